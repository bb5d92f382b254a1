/*
 * One bid form entry: bit_id is fixed, while the other fields are var and can be changed in place.
 */
package com.e.expertmatka.Model

import java.io.Serializable

data class BitformModel(
    val bit_id: String,
    var date: String,
    var session: String,
    var digits: String,
    var digitsclose: String,
    var points: String
):Serializable
