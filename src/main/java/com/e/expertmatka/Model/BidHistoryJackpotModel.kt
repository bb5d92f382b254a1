/*
 * One jackpot bid record: every field is a String, and the class is Serializable.
 */
package com.e.expertmatka.Model

import java.io.Serializable

data class BidHistoryJackpotModel(
    val game_name: String,
    val digits: String,
    val points: String,
    val bid_tx_id: String,
    val bid_date: String
) :Serializable
