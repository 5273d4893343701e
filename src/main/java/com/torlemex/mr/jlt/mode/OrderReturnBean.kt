/*
 * Pairs an Int code with its OrderReturnBeanData payload in one immutable value.
 */
package com.torlemex.mr.jlt.mode

data class OrderReturnBean(
    val code: Int,
    val data: OrderReturnBeanData
)
