/*
 * Bottom sheet listing fixed refund reasons; a tap passes the matching RefundCaseBean to the
 * listener and closes the dialog, while the cancel text only closes it.
 */
package com.torlemex.mr.jlt.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.inter.RefundCaseListener

/** Refund reason picker; the ids are the server's return_reason_id values. */
class RefundCaseDialog(context: Context) : Dialog(context, R.style.DialogCustom) {
    /**
     * Rows follow this order, so a tapped row's position indexes straight into this list and the
     * bean's id travels with it.
     */
    private val cases = listOf(
        RefundCaseBean(1, "收到商品已损坏"),
        RefundCaseBean(2, "收到的商品与订单不符"),
        RefundCaseBean(3, "订单错误"),
        RefundCaseBean(4, "商品有质量问题"),
        RefundCaseBean(5, "其他")
    )
    private var refundCaseListener: RefundCaseListener? = null

    fun setRefundCaseListener(listener: RefundCaseListener) {
        refundCaseListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dlg_pick_list)
        // Full screen width, as tall as its content, anchored to the bottom edge.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        // The !! calls throw if dlg_pick_list lacks these ids; the three picker dialogs share that
        // layout.
        findViewById<TextView>(R.id.tv_dlg_pick_title)!!.text = "退款原因"
        val list = findViewById<ListView>(R.id.lv_dlg_pick_list)!!
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, cases.map { it.content })
        // With no listener set, a tap only closes the dialog.
        list.setOnItemClickListener { _, _, position, _ ->
            refundCaseListener?.refundCaseCallback(cases[position])
            dismiss()
        }
        findViewById<TextView>(R.id.tv_dlg_pick_cancel)!!.setOnClickListener { dismiss() }
    }
}
