/*
 * Pairs MinePageData with an Int code and a String msg, all immutable.
 */
package com.torlemex.mr.jlt.mode

data class MinePageBean(
    val code: Int,
    val data: MinePageData,
    val msg: String
)
