/*
 * Serializable review comment carrying author, counts and text, with its replies nested in son as
 * CommentSon records.
 */
package com.torlemex.mr.jlt.mode

import java.io.Serializable

/**
 * The like and praised counts are Strings, while ispraised is an Int.
 */
data class CommentReply(
    val author: String,
    val author_image: Any,
    val customer_id: String,
    val date_added: String,
    val firstname: Any,
    val ispraised: Int,
    val level: Int,
    val like: String,
    val parent_id: String,
    val place: String,
    val praised: String,
    val review_id: String,
    val son: List<CommentSon>,
    val text: String
) : Serializable
