/*
 * Shows a product in a bottom-aligned, full-screen dialog, with an image loaded by Glide, a price
 * and a description. Tapping the image opens CommodityCommentDetailActivity for productID, and the
 * cancel icon closes the dialog. After every dismissal, KeyboardUtils hides the activity's bottom
 * UI menu.
 */
package com.torlemex.mr.jlt.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.activity.CommodityCommentDetailActivity
import com.torlemex.mr.jlt.tool.Constants
import com.torlemex.mr.jlt.tool.KeyboardUtils
import com.torlemex.mr.jlt.tool.Log

class CommodityDialog(
    var activity: Activity,
    var image: String,
    var price: String,
    var content: String,
    var productID: String
) : Dialog(activity, R.style.DialogVideoCommentStyle) {

    init {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setGravity(Gravity.BOTTOM)

        // The window offsets come from the default display size in pixels: on a 1080x1920 display,
        // x becomes -1080 and y becomes -1920.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        //获取dialog的window,以便信息设置
        val lp = window?.attributes
        if (lp != null) {
            lp.y = -display.height
        }
        if (lp != null) {
            lp.x = -display.width
        }
        Log.i("高度  =   " + display.height)
        window?.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dlg_comment_video)
        // The image path is appended to the Constants.IMAGE prefix to form the load address.
        Glide.with(context).load(Constants.IMAGE + image)
            .into(findViewById<ImageView>(R.id.iv_dlg_video_commImg)!!)
        findViewById<TextView>(R.id.tv_dlg_video_content)!!.text = content
        findViewById<TextView>(R.id.tv_dlg_video_price)!!.text = price
        findViewById<ImageView>(R.id.iv_dlg_video_commImg)!!.setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    CommodityCommentDetailActivity::class.java
                ).apply {
                    // The product id is sent under the key PRODUCT_ID.
                    this.putExtra("PRODUCT_ID", productID)
                })
        }
        findViewById<ImageView>(R.id.iv_dlg_video_cancel)!!.setOnClickListener {
            this.dismiss()
        }
    }

    /**
     * Cancel reaches here as well, because it calls dismiss, and the bottom menu is hidden only
     * after the dialog is gone.
     */
    override fun dismiss() {
        super.dismiss()
        KeyboardUtils.hideBottomUIMenu(activity)
    }
}
