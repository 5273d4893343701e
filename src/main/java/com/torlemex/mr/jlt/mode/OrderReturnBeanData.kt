/*
 * Holds one order-return record as an immutable value whose equality, hashing and copy come from
 * its twenty-one non-null fields.
 */
package com.torlemex.mr.jlt.mode

/**
 * Only exp_time and return_status_id are Int; money, ids and dates are String and need parsing
 * before arithmetic.
 */
data class OrderReturnBeanData(
    val comment: String,
    val date_added: String,
    val exp_days: String,
    val exp_time: Int,
    val feedback: String,
    val money: String,
    val _description: String,
    val order_id: String,
    val out_trade_no: String,
    val payment_method: String,
    val product_id: String,
    val product_name: String,
    val receive: String,
    val return_id: String,
    val return_reason_name: String,
    val return_status_id: Int,
    val return_type_name: String,
    val store_id: String,
    val store_image: String,
    val store_name: String,
    val username: String
)
