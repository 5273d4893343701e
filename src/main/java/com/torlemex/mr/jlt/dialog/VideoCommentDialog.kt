/*
 * Shows a full-width bottom dialog listing a post's comments with their replies, plus a box for
 * adding a comment. onCreate sets the title count and builds the list through analyzeData, which
 * turns each reply and its son list into one CommentDataTree for a new CommentGroupAdapter.
 * Comments typed here and replies sent from the adapter both go to commCommitListener and then
 * post message 1 to handler, which raises the title count. commCommitListener must be assigned
 * before the first submission.
 */
package com.torlemex.mr.jlt.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.activity.LoginActivity
import com.torlemex.mr.jlt.adapter.CommentGroupAdapter
import com.torlemex.mr.jlt.inter.CommentCommitListener
import com.torlemex.mr.jlt.mode.CommentDataTree
import com.torlemex.mr.jlt.mode.CommentReply
import com.torlemex.mr.jlt.mode.CommentSon
import com.torlemex.mr.jlt.mode.InfomationDetialBean
import com.torlemex.mr.jlt.tool.KeyboardUtils
import com.torlemex.mr.jlt.tool.SharePreferUtil

class VideoCommentDialog(context: Activity, private var itemBean: InfomationDetialBean) : Dialog(context, R.style.DialogVideoCommCustom) {
    /**
     * Count shown in the title; seeded from itemBean.total in onCreate and raised by one for each
     * submitted comment or reply.
     */
    var commentCount = 0
    lateinit var commCommitListener: CommentCommitListener //评论提交监听
    private val dataTree = ArrayList<CommentDataTree<CommentReply, CommentSon>>()
    lateinit var adapter: CommentGroupAdapter
    var activity: Activity

    /**
     * Rebuilds only the list; the title count and the review_id used by the release button still
     * come from the bean passed to the constructor.
     */
    fun setData(itemBean: InfomationDetialBean) {
        analyzeData(itemBean)
    }

    override fun show() {
        super.show()
        // Runs after super.show() so the window exists; removing decor padding, matching the
        // parent size and using bottom gravity make the dialog span the screen edge to edge.
        this.window?.let {
            val decorView = it.decorView
            decorView?.run {
                setPadding(0, 0, 0, 0)
            }
        }
        this.window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        this.window?.let {
            it.setGravity(Gravity.BOTTOM)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dlg_video_comment_list)
        commentCount = itemBean.total.toInt()
        findViewById<TextView>(R.id.tv_dig_videocomm_title)!!.text = "全部（" + itemBean.total + "）"
        findViewById<ImageView>(R.id.iv_dlg_videoComm_cancel)!!.setOnClickListener { dismiss() }

        analyzeData(itemBean)

        findViewById<TextView>(R.id.tv_dlg_video_release)!!.setOnClickListener {
            val value = findViewById<EditText>(R.id.et_dlg_video_addComment)!!.getText()
            value.let {
                if (it.isNotEmpty()) {
                    // The comment is sent only when the stored signstate preference equals "1";
                    // otherwise the login screen opens and the typed text stays in the box.
                    if(SharePreferUtil.getString("signstate","") == "1"){
                        commCommitListener.commentCommitResult(itemBean.review_id,
                                findViewById<EditText>(R.id.et_dlg_video_addComment)!!.getText().toString())
                        findViewById<EditText>(R.id.et_dlg_video_addComment)!!.setText("")
                        // The box is cleared first, so another tap finds it empty and sends
                        // nothing; then handler bumps the title count.
                        handler.sendEmptyMessage(1);
                    } else {
                        activity.startActivity(Intent(activity, LoginActivity::class.java))
                    }

                }
            }
        }
    }

    init {
        activity = context
    }

    /**
     * Bound to the main looper, so the title changes on the UI thread; message 1 pre-increments
     * commentCount, e.g. 5 becomes 6 and the title reads 全部（6）.
     */
    var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    findViewById<TextView>(R.id.tv_dig_videocomm_title)!!.text = "全部（" + ++commentCount + "）"
                    Log.i("Test_JLT","dlg==2222222222");
                }
            }
        }
    }

    /**
     * dataTree is cleared before refilling so repeated calls do not duplicate entries; a new
     * adapter is created on every call and receives the comment EditText.
     */
    fun analyzeData(itemBean: InfomationDetialBean) {
        dataTree.clear()
        for (i in itemBean.reply.indices) {
            val repBean = itemBean.reply[i]
            dataTree.add(CommentDataTree(repBean, repBean.son))
        }
        adapter = CommentGroupAdapter(activity, ArrayList<CommentDataTree<CommentReply, CommentSon>>())
        adapter.setDialog(findViewById(R.id.et_dlg_video_addComment))
        // Replies committed inside the adapter take the same route as top-level comments:
        // forwarded to commCommitListener, then counted in the title.
        adapter.setCommitListener(object : CommentCommitListener {
            override fun commentCommitResult(reviewID: String, content: String) {
                commCommitListener.commentCommitResult(reviewID, content)
                handler.sendEmptyMessage(1);
            }
        })

        adapter.setDataTrees(dataTree)
        findViewById<RecyclerView>(R.id.rv_dlg_video_comment)!!.apply {
            layoutManager = GridLayoutManager(this@VideoCommentDialog.context, 1)
            adapter = this@VideoCommentDialog.adapter
        }
    }

    /**
     * Once the dialog is gone, passes the host activity to KeyboardUtils.hideBottomUIMenu.
     */
    override fun dismiss() {
        super.dismiss()
        KeyboardUtils.hideBottomUIMenu(activity)
    }


}
