/*
 * Bottom sheet listing fixed room type names; tapping one hands its text to the callback and
 * closes the dialog.
 */
package com.torlemex.mr.jlt.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.inter.SelectRoomTypeCallBack

/** Room type picker of a panorama group; the chosen text is sent as panoramaNoun. */
class SelectRoomTypeDialog(context: Activity) : Dialog(context, R.style.DialogCustom) {
    /**
     * The text itself is what getRoomType receives, so renaming an entry changes the value sent
     * on.
     */
    private val roomTypes = listOf("客厅", "餐厅", "主卧", "次卧", "书房", "厨房", "卫生间", "阳台", "其他")
    private var roomTypeCallBack: SelectRoomTypeCallBack? = null

    fun setRoomTypeCallBack(callBack: SelectRoomTypeCallBack) {
        roomTypeCallBack = callBack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dlg_pick_list)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        // Title set in code on the shared dlg_pick_list layout; the !! calls throw if an id is
        // missing.
        findViewById<TextView>(R.id.tv_dlg_pick_title)!!.text = "选择房间类型"
        val list = findViewById<ListView>(R.id.lv_dlg_pick_list)!!
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, roomTypes)
        // Without a callback a tap only closes the dialog, and the cancel text closes it without
        // any callback.
        list.setOnItemClickListener { _, _, position, _ ->
            roomTypeCallBack?.getRoomType(roomTypes[position])
            dismiss()
        }
        findViewById<TextView>(R.id.tv_dlg_pick_cancel)!!.setOnClickListener { dismiss() }
    }
}
