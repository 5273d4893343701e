/*
 * Holds the avatar, user name, comment text and follow label views of one group comment row, so an
 * adapter can bind them without repeated lookups.
 */
package com.torlemex.mr.jlt.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torlemex.mr.jlt.R

class CommentGroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Lookups run once per holder, so a missing id fails here rather than at bind time.
     */
    var groupHeanImage: ImageView = itemView.findViewById(R.id.iv_item_comm_head)!!
    var groupUser: TextView = itemView.findViewById(R.id.tv_item_comm_user)!!
    var groupComment: TextView = itemView.findViewById(R.id.tv_item_comm_comment)!!
    var groupFollow: TextView = itemView.findViewById(R.id.tv_item_comm_follow)!!
}
