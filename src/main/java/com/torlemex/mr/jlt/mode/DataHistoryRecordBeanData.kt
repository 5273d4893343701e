/*
 * One history entry linking a customer id to a product's id, title, image and price.
 */
package com.torlemex.mr.jlt.mode

data class DataHistoryRecordBeanData(
    val customer_id: String,
    val image: String,
    val price: String,
    val product_historys_id: String,
    val product_id: String,
    val title: String
)
