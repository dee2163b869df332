/*
 * Serializable read-only entry of five non-null String fields, keeping click_date and time as
 * separate values.
 */
package com.prinetra.kindergarten.component_album_teacher.bean

import java.io.Serializable

data class AlbumDetailZanItemBean(
    val click_date: String,
    val head: String,
    val nickname: String,
    val realname: String,
    val time: String
) : Serializable
