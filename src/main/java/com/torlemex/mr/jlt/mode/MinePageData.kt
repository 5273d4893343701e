/*
 * Holds eight immutable profile values, of which only sex and isfollow are Int and the rest are
 * Strings.
 */
package com.torlemex.mr.jlt.mode

data class MinePageData(
    val fensi: String,
    val follow: String,
    val isfollow: Int,
    val location: String,
    val praised_wilish: String,
    val sex: Int,
    val user_head: String,
    val username: String
)
