/*
 * Serializable detail response holding album info, an iszan value and a user that may be null.
 */
package com.prinetra.kindergarten.component_album_teacher.bean

import java.io.Serializable

data class AlbumDetailHttpBean(
    val info: AlbumInfoBean,
    val iszan: Int,
    val user: CommentUserInfo?
) : Serializable
