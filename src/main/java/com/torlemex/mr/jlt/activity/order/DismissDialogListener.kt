/*
 * Dialog button handler that, on any button, builds a dialog from the held builder and dismisses
 * that newly built dialog.
 */
package com.torlemex.mr.jlt.activity.order

import android.app.AlertDialog
import android.content.DialogInterface

internal class DismissDialogListener(private val builder: AlertDialog.Builder) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        builder.create().dismiss()
    }

}
