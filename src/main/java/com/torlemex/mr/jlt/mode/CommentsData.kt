/*
 * Holds one review entry, with every field, including ids, dates and rating, typed as String.
 */
package com.torlemex.mr.jlt.mode

data class CommentsData(
    val attitude: String,
    val author: String,
    val customer_id: String,
    val date_added: String,
    val date_modified: String,
    val images: List<CommentsImages>,
    val parent_id: String,
    val praised: String,
    val product_id: String,
    val rating: String,
    val review_id: String,
    val service: String,
    val status: String,
    val text: String,
    val author_image:String
)
