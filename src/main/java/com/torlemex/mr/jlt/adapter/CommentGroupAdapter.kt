/*
 * Flattens the comment trees into one list of rows and tells comments from replies by their
 * runtime type. rows is computed from dataTrees only at construction and in setDataTrees, so a
 * change to the trees shows only after setDataTrees. Tapping any row calls answer with the id the
 * reply belongs to. The entered text is then passed to the commit listener, if one is set.
 */
package com.torlemex.mr.jlt.adapter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.inter.CommentCommitListener
import com.torlemex.mr.jlt.mode.CommentDataTree
import com.torlemex.mr.jlt.mode.CommentReply
import com.torlemex.mr.jlt.mode.CommentSon
import com.torlemex.mr.jlt.tool.Constants

/**
 * The comments of a post: each comment, then its replies indented. Tapping one answers it: through the
 * host's input box when setDialog gave one, else through a small input dialog. A reply to a reply goes
 * under the same comment (its parent_id).
 */
class CommentGroupAdapter(
    private val activity: Activity,
    private var dataTrees: ArrayList<CommentDataTree<CommentReply, CommentSon>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Gets (review id, text) for every non-empty answer; with no listener set, answers are
     * dropped.
     */
    private var commitListener: CommentCommitListener? = null
    private var inputBox: EditText? = null
    /**
     * Initialised after the constructor's dataTrees. Example: trees [A with replies a1 and a2, B
     * with null replies] give [A, a1, a2, B].
     */
    private var rows = flatten()
    /**
     * Crops avatars to a circle and shows c_06 when loading fails or no URL is given.
     */
    private val headOptions = RequestOptions().circleCrop().error(R.mipmap.c_06)

    fun setCommitListener(listener: CommentCommitListener) {
        commitListener = listener
    }

    /**
     * Passing null goes back to the dialog route in answer.
     */
    fun setDialog(editText: EditText?) {
        inputBox = editText
    }

    fun setDataTrees(dataTrees: ArrayList<CommentDataTree<CommentReply, CommentSon>>) {
        this.dataTrees = dataTrees
        rows = flatten()
        notifyDataSetChanged()
    }

    // One row per comment, followed by one per reply to it
    private fun flatten(): List<Any> {
        val list = ArrayList<Any>()
        for (tree in dataTrees) {
            list.add(tree.groupItem)
            // A null reply list adds no rows.
            list.addAll(tree.subItems.orEmpty())
        }
        return list
    }

    override fun getItemCount() = rows.size

    /**
     * Every row that is not a CommentReply gets the child layout.
     */
    override fun getItemViewType(position: Int) = if (rows[position] is CommentReply) TYPE_GROUP else TYPE_CHILD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_GROUP) {
            CommentGroupHolder(inflater.inflate(R.layout.item_comment_group, parent, false))
        } else {
            CommentChildHolder(inflater.inflate(R.layout.item_comment_child, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        // Both the holder type and the row type are checked, so a mismatched pair is left unbound.
        if (holder is CommentGroupHolder && row is CommentReply) {
            loadHead(row.author_image, holder.groupHeanImage)
            holder.groupUser.text = row.author
            holder.groupComment.text = row.text
            holder.groupFollow.text = row.praised
            // Any nonzero ispraised marks the praise count as selected.
            holder.groupFollow.isSelected = row.ispraised != 0
            holder.itemView.setOnClickListener { answer(row.review_id, row.author) }
        } else if (holder is CommentChildHolder && row is CommentSon) {
            loadHead(row.author_image, holder.childHeanImage)
            holder.childUser.text = row.author
            holder.childComment.text = row.text
            holder.childFollow.text = row.praised
            holder.childFollow.isSelected = row.ispraised != 0
            holder.itemView.setOnClickListener { answer(row.parent_id, row.author) }
        }
    }

    private fun loadHead(image: Any?, view: ImageView) {
        // A non-String image loads null, which shows the error avatar. A String is appended to the
        // Constants.IMAGE prefix.
        Glide.with(activity).load(if (image is String) Constants.IMAGE + image else null).apply(headOptions).into(view)
    }

    private fun answer(reviewID: String, author: String) {
        val hint = "回复 $author："
        val input = inputBox
        if (input != null) {
            input.hint = hint
            input.requestFocus()
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(input, 0)
            // Replaces any earlier listener, so the most recently tapped comment is the one
            // answered.
            input.setOnEditorActionListener { _, _, _ ->
                val text = input.text.toString()
                // Empty input keeps the listener so the user can still type. A posted answer
                // clears the box and detaches the listener so the next action does not post again.
                if (text.isNotEmpty()) {
                    commitListener?.commentCommitResult(reviewID, text)
                    input.setText("")
                    input.hint = ""
                    input.setOnEditorActionListener(null)
                }
                // Returning true consumes every editor action, including empty ones.
                true
            }
        } else {
            // Without a host input box, a fresh EditText in an AlertDialog takes the answer.
            val editText = EditText(activity)
            editText.hint = hint
            AlertDialog.Builder(activity)
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("发送") { _, _ ->
                    val text = editText.text.toString()
                    // Empty text sends nothing, and the dialog closes either way.
                    if (text.isNotEmpty()) {
                        commitListener?.commentCommitResult(reviewID, text)
                    }
                }
                .show()
        }
    }

    companion object {
        private const val TYPE_GROUP = 0
        private const val TYPE_CHILD = 1
    }
}
