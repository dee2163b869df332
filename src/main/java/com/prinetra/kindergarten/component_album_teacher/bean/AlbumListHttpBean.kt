/*
 * Wraps a parsed list of album posts with one extra string.
 */
package com.prinetra.kindergarten.component_album_teacher.bean

import java.io.Serializable

/**
 * Serializable, like the AlbumInfoBean items in info.
 */
data class AlbumListHttpBean(
    val info: List<AlbumInfoBean>,
    val userszw: String
): Serializable
