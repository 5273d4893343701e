/*
 * Holds one item's author, text, tags, images, replies, counters and linked product fields in
 * immutable properties. It is Serializable, so Java object serialization works only if the
 * CommentImage and CommentReply objects in its lists are serializable too.
 */
package com.torlemex.mr.jlt.mode

import java.io.Serializable

/**
 * follow_num is an Int, but collect_num, praised and total are Strings, so these must be parsed
 * before any arithmetic.
 */
data class InfomationDetialBean(val author : String, val author_image: String, val collect_num: String, val customer_id : String,
                                val date_added: String, val follow_num : Int, val href : String, val image : MutableList<CommentImage>,
                                val myfollow : Int, val mypraised : Int, val mywish : Int, val parent_id : String, val place : String,
                                val praised : String, val store_id : String, val product_id: String, val product_name: String, val product_image: String,
                                val price: String, val reply : MutableList<CommentReply>, val review_id : String, val tags_text : String,
                                val text: String, val title: String, val total : String, val type : String) : Serializable
