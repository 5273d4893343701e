/*
 * Shows a full-screen, centred dialog with the given email address and phone number, and places a
 * call to that number through Constants.call when its root layout is tapped.
 */
package com.torlemex.mr.jlt.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.tool.Constants

import android.widget.TextView

class ApplyJLTDialog(
    var context: Activity,
    var phone: String,
    var email: String
) : Dialog(context, R.style.DialogCustom) {

    /**
     * Window sizing runs at construction, before onCreate sets the content; the ?. calls skip it
     * if there is no window.
     */
    init {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setGravity(Gravity.CENTER)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dlg_apply_jlt)
        findViewById<TextView>(R.id.tv_dlg_apply_emailAddress)!!.text = email
        findViewById<TextView>(R.id.tv_dlg_apply_number)!!.text = phone
        // The whole layout is the tap target, so a tap anywhere on it dials phone.
        findViewById<ConstraintLayout>(R.id.cl_dlg_apply_jlt)!!.setOnClickListener {
            Constants.call(context, phone)
        }
    }
}
