/*
 * Pairs a numeric code and a message with a list of InfomationDetialBean items.
 */
package com.torlemex.mr.jlt.mode

data class InfomationCommentBean(val code: Int, val data: List<InfomationDetialBean>, val msg: String)
