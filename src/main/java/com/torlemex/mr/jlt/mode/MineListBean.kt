/*
 * Pairs MineListData with an Int code and a String msg.
 */
package com.torlemex.mr.jlt.mode

data class MineListBean(
    val code: Int,
    val data: MineListData,
    val msg: String
)
