/*
 * Serializable album detail bundling info, its user and image strings; only iszan is mutable.
 */
package com.prinetra.kindergarten.component_album_teacher.bean

import java.io.Serializable
import java.util.ArrayList

data class AlbumDetailBean(val info: AlbumInfoBean, val user: UserInfo, val img: ArrayList<String>, var iszan: Int) : Serializable
