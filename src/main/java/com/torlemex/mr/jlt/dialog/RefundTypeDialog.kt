/*
 * Bottom sheet with two refund types; a tap reports its row as a 1-based number to the listener
 * and then closes the dialog.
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
import com.torlemex.mr.jlt.inter.RefundTypeListener

/** Refund type picker: 1 = refund and return the goods, 2 = refund only (the server's return_type_id). */
class RefundTypeDialog(context: Context) : Dialog(context, R.style.DialogCustom) {
    /**
     * The order fixes the numbers sent: the first row reports 1, the second 2.
     */
    private val types = listOf("我要退款退货", "我要退款(无需退货)")
    private var refundTypeListener: RefundTypeListener? = null

    fun setRefundTypeListener(listener: RefundTypeListener) {
        refundTypeListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dlg_pick_list)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        findViewById<TextView>(R.id.tv_dlg_pick_title)!!.text = "退款方式"
        val list = findViewById<ListView>(R.id.lv_dlg_pick_list)!!
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, types)
        // position is 0-based, so tapping the second row (position 1) sends 2; without a listener
        // the tap only closes the dialog.
        list.setOnItemClickListener { _, _, position, _ ->
            refundTypeListener?.refundTypeCallback(position + 1)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_dlg_pick_cancel)!!.setOnClickListener { dismiss() }
    }
}
