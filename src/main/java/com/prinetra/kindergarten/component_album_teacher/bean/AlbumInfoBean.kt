/*
 * Holds one album post as Gson parses it: text, images, comments, like state and poster details,
 * with Java Serializable support.
 */
package com.prinetra.kindergarten.component_album_teacher.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson reads pic from "img" or "pic" and is_zan from "is_zan" or "iszan", but writes only "img"
 * and "is_zan"; var fields can change after parsing.
 */
data class AlbumInfoBean(
    val content: String,
    val id: String,
    val isteacher: String,
    val isvideo: String,
    var pc: String,
    @SerializedName(value = "img", alternate = ["pic"])
    val pic: List<String>,
    var pl_info: ArrayList<CommentBean>,
    val time: String,
    val uid: String,
    val ybid: String,
    val date: String,
    var userinfo: UserInfo?,
    val vid: String,
    @SerializedName(value = "is_zan", alternate = ["iszan"])
    var is_zan: Int,
    var zan_name: String,
    var zc: String,
    var video_status: String
): Serializable
