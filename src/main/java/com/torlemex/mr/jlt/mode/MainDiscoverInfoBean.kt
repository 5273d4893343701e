/*
 * Pairs a numeric code and a message with a list of MainDiscoverInfoBeanData entries.
 */
package com.torlemex.mr.jlt.mode

data class MainDiscoverInfoBean(val code: Int, val data: List<MainDiscoverInfoBeanData>, val msg: String)
