package com.e.expertmatka.Model

import java.io.Serializable

/**
 * One wallet transaction as the server lists it; transaction_type "1" is a credit, "2" a debit.
 */
data class TransactionModel(
    val transaction_id: String,
    val amount: String,
    val transaction_type: String,
    val transaction_note: String,
    val transfer_note: String,
    val amount_status: String,
    val insert_date: String,
    val tx_request_number: String
) : Serializable
