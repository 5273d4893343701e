package com.torlemex.mr.jlt.mode

import java.io.Serializable

/**
 * Unlike CommentReply, son is List<Any>, so deeper replies stay untyped; the like and praised
 * counts are Strings.
 */
data class CommentSon(
    val author: String, //评论者昵称
    val author_image: Any,//评论者头像
    val customer_id: String,//评论者id
    val date_added: String,
    val firstname: Any,
    val ispraised: Int, //是否点过赞
    val level: Int,//用户会员等级
    val like: String,//点赞数
    val parent_id: String, //父评论id
    val place: String,//地点
    val praised: String, //被点赞总数
    val review_id: String,//评论id
    val son: List<Any>,//评论的子评论
    val text: String //评论内容
) : Serializable
