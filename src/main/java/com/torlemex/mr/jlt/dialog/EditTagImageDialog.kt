/*
 * Lets the user cancel or edit the tags of one picked image. Edit opens EditImageTagActivity with
 * the image in a one-item list, closes the dialog and then notifies saveTagInfoListner. The
 * listener must be assigned before the edit button is tapped.
 */
package com.torlemex.mr.jlt.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.activity.EditImageTagActivity
import com.torlemex.mr.jlt.inter.SaveImageTagInfoListener
import com.ypx.imagepicker.bean.ImageItem

import java.io.Serializable

class EditTagImageDialog(context: Context, var imageItem: ImageItem) : Dialog(context, R.style.DialogCustom) {
    var pathList = ArrayList<ImageItem>()
    lateinit var saveTagInfoListner : SaveImageTagInfoListener
    init {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setGravity(Gravity.BOTTOM)
        // The activity is sent a list, so the single image is wrapped in one here.
        pathList.add(imageItem)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dlg_edit_tag_image)
        findViewById<TextView>(R.id.tv_dlg_edit_tag_cancel)!!.setOnClickListener {
            this.dismiss()
        }
        findViewById<TextView>(R.id.tv_dlg_edit_tag_edit)!!.setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    EditImageTagActivity::class.java
                ).apply {
                    // ArrayList is Serializable, so the cast lets the whole list travel as one
                    // extra.
                    this.putExtra("from_edit_imageTag",pathList as Serializable)
                    this.putExtra("isFromAdapterBack",true)
                })
            this.dismiss()
            // Runs after the activity start and the dismissal; if the listener was never set, it
            // throws UninitializedPropertyAccessException here.
            saveTagInfoListner.saveImageTagInfo()
        }
    }


}
