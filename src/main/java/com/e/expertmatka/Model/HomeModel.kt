/*
 * One game entry: names, open and close times, a message with its status, and open and close
 * results, all stored as Strings.
 */
package com.e.expertmatka.Model

import java.io.Serializable

data class HomeModel(
    val game_id: String,
    val game_name: String,
    val game_name_hindi: String,
    val open_time: String,
    val close_time: String,
    val msg: String,
    val msg_status: String,
    val open_result: String,
    val close_result: String
) :Serializable
