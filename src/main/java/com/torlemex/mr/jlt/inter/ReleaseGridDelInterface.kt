/*
 * Single-method callback; deleteCallBack takes no arguments and returns nothing.
 */
package com.torlemex.mr.jlt.inter

interface ReleaseGridDelInterface {
    fun deleteCallBack()
}
