/*
 * Closes the given PopupWindow when a touch lands outside it; returning false leaves the event
 * unconsumed for other handlers.
 */
package com.torlemex.mr.jlt.fragment

import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow

internal class DismissOnOutsideTouchListener(private val popupWindow: PopupWindow) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_OUTSIDE) {
            popupWindow.dismiss()
        }
        return false
    }
}
