/*
 * One review image: its URL, review id, image id and sort value, all Strings.
 */
package com.torlemex.mr.jlt.mode

data class CommentsImages(
    val image_url: String,
    val review_id: String,
    val review_images_id: String,
    val sort: String
)
