/*
 * Defines a Serializable data record for one comment, with an optional nested CommentUserInfo.
 */
package com.prinetra.kindergarten.component_album_teacher.bean

import java.io.Serializable

/**
 * The var fields can be reassigned after creation, the val fields cannot, and userinfo may be
 * null.
 */
data class CommentBean(var head: String, var nickname: String, var realname: String, var reply_pl_id: String, var reply_pl_nickname: String, var reply_pl_remark: String, var zhiwei: String, var replyShowText: String, val bpl_user_name: String, val id: String, val isteacher: String, val pl_id: String, val pl_id_parent: String, val reply: String, val tid: String, val time: String, val uid: String, val userinfo: CommentUserInfo?) : Serializable {
}
