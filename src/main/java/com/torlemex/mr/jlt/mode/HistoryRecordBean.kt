/*
 * Pairs a numeric code and a message with a list of DataHistoryRecordBeanData entries.
 */
package com.torlemex.mr.jlt.mode

data class HistoryRecordBean(val data: List<DataHistoryRecordBeanData>, val code: Int, val msg: String)
