/*
 * Pairs a message count with the parsed message entries.
 */
package com.prinetra.kindergarten.component_album_teacher.bean

/**
 * count is a separate field, never computed from the size of info.
 */
data class AlbumMsgListBean(
    val count: Int,
    val info: ArrayList<AlbumMsgInfo>
)
