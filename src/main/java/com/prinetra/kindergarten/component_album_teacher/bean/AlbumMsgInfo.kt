/*
 * Holds one album message entry as Gson parses it, keeping most values as strings.
 */
package com.prinetra.kindergarten.component_album_teacher.bean

/**
 * Unlike the album post beans, it is not Serializable, and userinfo may be null.
 */
data class AlbumMsgInfo(
    val class_name: String,
    val content: String,
    val xc_content: String,
    val id: String,
    val img: String,
    val isread: String,
    val isteacher: String,
    val open_xid: String,
    val t_uid: String,
    val time: String,
    val type: String,
    val userinfo: UserInfo?
)
