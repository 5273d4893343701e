/*
 * Holds one store record as an immutable value; lat, lng, order_nums and product_nums are strings,
 * so any numeric use needs parsing first.
 */
package com.torlemex.mr.jlt.mode

data class Store(
    val chaping: Int,
    val config_logo: String,
    val group_num: String,
    val haoping: Int,
    val lat: String,
    val lng: String,
    val lnglat_address: String,
    val name: String,
    val order_nums: String,
    val panorama: Boolean,
    val product_nums: String,
    val ssl: String,
    val status: String,
    val store_id: String,
    val telephone: String,
    val url: String,
    val user_id: String,
    val username: String,
    val zhongping: Int
)
