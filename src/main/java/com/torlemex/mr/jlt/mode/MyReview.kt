/*
 * Holds one review with author, image, tags and text; image_format and ispraised are integers, all
 * other fields strings.
 */
package com.torlemex.mr.jlt.mode

data class MyReview(
    val author: String,
    val author_image: String,
    val customer_id: String,
    val image: String,
    val image_format: Int,
    val ispraised: Int,
    val praised: String,
    val review_id: String,
    val tags_text: String,
    val text: String,
    val title: String
)
