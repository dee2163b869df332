/*
 * Serializable holder of AlbumDetailZanItemBean entries with an Int len stored separately from the
 * list.
 */
package com.prinetra.kindergarten.component_album_teacher.bean

import java.io.Serializable
import java.util.ArrayList

data class AlbumDetailZanBean(val list: ArrayList<AlbumDetailZanItemBean>, val len: Int) : Serializable
