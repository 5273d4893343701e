/*
 * Holds the avatar, user name, comment text and follow label views of one child comment row, so an
 * adapter can bind them without repeated lookups.
 */
package com.torlemex.mr.jlt.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torlemex.mr.jlt.R

class CommentChildHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each !! throws when the holder is built if its id is missing from the row layout.
     */
    var childHeanImage: ImageView = itemView.findViewById(R.id.iv_item_comm_child_head)!!
    var childUser: TextView = itemView.findViewById(R.id.tv_item_comm_child_user)!!
    var childComment: TextView = itemView.findViewById(R.id.tv_item_comm_child_comment)!!
    var childFollow: TextView = itemView.findViewById(R.id.tv_item_comm_child_follow)!!
}
