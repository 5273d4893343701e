/*
 * One refund reason: its numeric id paired with the displayed text.
 */
package com.torlemex.mr.jlt.dialog

data class RefundCaseBean(
    val id: Int,
    val content: String
)
