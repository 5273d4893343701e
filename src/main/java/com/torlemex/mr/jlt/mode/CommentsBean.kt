/*
 * Wraps a list of review entries with a numeric code and a message.
 */
package com.torlemex.mr.jlt.mode

data class CommentsBean(
    val `data`: List<CommentsData>,
    val code: Int,
    val msg: String
)
