/*
 * Callback passing one Int type value; this interface sets no range for it.
 */
package com.torlemex.mr.jlt.inter

interface RefundTypeListener {
    fun refundTypeCallback(type:Int)
}
