/*
 * Shows a full-screen dialog anchored to the bottom that displays a price and offers two payment
 * rows and a cancel button. Tapping a row passes "alipay" or "wechat_pay" to selectPayInterface
 * and closes the dialog, while cancel only closes it. selectPayInterface is lateinit and must be
 * assigned before either row is tapped.
 */
package com.torlemex.mr.jlt.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.inter.SelectPayInterface

class SelectPayDialog(context: Context,var price:String) : Dialog(context, R.style.DialogCustom) {
    /**
     * Runs when the dialog is constructed, before onCreate, so the window size and bottom gravity
     * are already set when the content is inflated.
     */
    init {
        intView()
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window!!.setGravity(Gravity.BOTTOM)
    }
    fun intView() {
    }
    /**
     * No default is given, so tapping a payment row before this is assigned throws.
     */
    lateinit var selectPayInterface: SelectPayInterface
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_pay)
        // The price string is shown exactly as it was passed in, with no formatting.
        findViewById<TextView>(R.id.tv_select_pay_price)!!.text = price
        findViewById<RelativeLayout>(R.id.rl_select_pay_alipay)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // The callback gets a fixed key for the chosen method, and the dialog is dismissed
                // afterwards.
                selectPayInterface.onSelectPayCallback("alipay")
                this@SelectPayDialog.dismiss()
            }
        })
        findViewById<RelativeLayout>(R.id.rl_select_pay_wechat)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                selectPayInterface.onSelectPayCallback("wechat_pay")
                this@SelectPayDialog.dismiss()
            }
        })
        findViewById<TextView>(R.id.tv_select_pay_cancel)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Cancel closes the dialog without calling selectPayInterface.
                this@SelectPayDialog.dismiss()
            }
        })
    }
}
