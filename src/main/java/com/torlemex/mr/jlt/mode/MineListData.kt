/*
 * Holds two String totals next to a List of MyReview entries.
 */
package com.torlemex.mr.jlt.mode

data class MineListData(
    val all_total: String,
    val vedio_total: String,
    val myreview: List<MyReview>
)
