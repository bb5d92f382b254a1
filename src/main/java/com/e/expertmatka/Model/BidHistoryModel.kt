/*
 * One bid record holding session, pana, and open and close digits; every value is a String, and
 * the class is Serializable.
 */
package com.e.expertmatka.Model

import java.io.Serializable

data class BidHistoryModel(
    val game_name: String,
    val pana : String,
    val session: String,
    val digits: String,
    val closedigits: String,
    val points: String,
    val bid_tx_id: String,
    val bid_date: String
) :Serializable
