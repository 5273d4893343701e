/*
 * Shared click listener that does nothing, so a view takes the click without any reaction.
 */
package com.torlemex.mr.jlt.activity.order

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}

}
