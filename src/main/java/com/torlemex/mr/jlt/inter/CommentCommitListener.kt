/*
 * Callback through which a submitted comment's review id and text content reach the implementer.
 */
package com.torlemex.mr.jlt.inter

interface CommentCommitListener {
    fun commentCommitResult(reviewID:String,content: String)
}
