/*
 * Groups a title, description, expiry time, used code and message as plain Strings.
 */
package com.torlemex.mr.jlt.mode

data class HeadInfo(
    val title:String,
    val _description:String,
    val exp_time : String,
    val used_code : String,
    val msg : String
)
