/*
 * Single-method callback; onSuccess receives an integer request code from the caller.
 */
package com.torlemex.mr.jlt.inter

interface OnFinishListener {
    fun onSuccess(requestCode: Int)
}
