/*
 * Serializable notice: title, message, notice date and insert date.
 */
package com.e.expertmatka.Model

import java.io.Serializable

data class NoticeModel(
    val notice_title: String,
    val notice_msg: String,
    val notice_date: String,
    val insert_date: String
) : Serializable
