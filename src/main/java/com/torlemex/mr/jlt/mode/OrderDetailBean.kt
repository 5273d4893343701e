/*
 * Wraps an OrderDetailData payload with an integer code and a message string.
 */
package com.torlemex.mr.jlt.mode

data class OrderDetailBean(
    val data: OrderDetailData,
    val code: Int,
    val msg: String
)
