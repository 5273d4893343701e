/*
 * Pairs MoneyGoData with an Int code and, unlike the other wrappers, carries no msg.
 */
package com.torlemex.mr.jlt.mode

data class MoneyGoBean(
    val code: Int,
    val data: MoneyGoData
)
