/*
 * Holds one order's details as an immutable data class, with a nested Product and HeadInfo and
 * several lists whose elements are typed only as Any.
 */
package com.torlemex.mr.jlt.mode

/**
 * Equality, hashCode and copy use every constructor field listed here.
 */
data class OrderDetailData(
    val comment: String,
    val date_added: String,
    val error_warning: String,
    val histories: List<Any>,
    val invoice_no: String,
    val order_id: String,
    val out_trade_no: String,
    val order_status_id: Int,
    val payment_address: String,
    val payment_firstname: String,
    val payment_method: String,
    val product: Product,
    val products: List<Any>,
    val shippings_method: String,
    val status_name: String,
    val success: String,
    val telephone: String,
    val totals: List<Any>,
    val vouchers: List<Any>,
    val headerinfo: HeadInfo
)
