/*
 * Holds one discover entry as fifteen immutable values, and the data class generates equals,
 * hashCode, toString and copy from all of them.
 */
package com.torlemex.mr.jlt.mode

data class MainDiscoverInfoBeanData(
    val author: String,
    val author_image: String,
    val customer_id: String,
    val date_added: String,
    val distance: String,
    val image: String,
    val image_format: Int,
    val image_url: String,
    val ispraised: Int,
    val praised: String,
    val product_id: String,
    val review_id: String,
    val tags_text: String,
    val text: String,
    val title: String
)
