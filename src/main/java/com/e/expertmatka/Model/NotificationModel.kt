/*
 * Serializable notification: one message and its insert date, as strings.
 */
package com.e.expertmatka.Model

import java.io.Serializable

data class NotificationModel(
    val msg: String,
    val insert_date: String
) : Serializable
