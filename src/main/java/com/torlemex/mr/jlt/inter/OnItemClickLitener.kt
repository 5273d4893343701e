/*
 * Callback pair for item taps and long presses, each given the view and position.
 */
package com.torlemex.mr.jlt.inter

import android.view.View

interface OnItemClickLitener {
    fun onItemClick(view: View, position: Int)
    fun onItemLongClick(view: View, position: Int)
}
