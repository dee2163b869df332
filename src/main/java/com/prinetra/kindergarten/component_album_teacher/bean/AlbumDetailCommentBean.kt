/*
 * Serializable comment page: a CommentBean list plus an Int len kept apart from the list size.
 */
package com.prinetra.kindergarten.component_album_teacher.bean

import java.io.Serializable
import java.util.ArrayList

data class AlbumDetailCommentBean(val list: ArrayList<CommentBean>, val len: Int) : Serializable
