/*
 * Serializable record of one review image, keyed by string ids; gif is untyped Any.
 */
package com.torlemex.mr.jlt.mode

import java.io.Serializable

data class CommentImage(
        val gif: Any,
        val image_url: String,
        val review_id: String,
        val review_images_id: String,
        val sort: String
) : Serializable
