/*
 * Immutable Serializable record of one user's head, memberId, nickname and zhiwei.
 */
package com.prinetra.kindergarten.component_album_teacher.bean

import java.io.Serializable

data class UserInfo(val head: String, val memberId: String, val nickname: String, val zhiwei: String) : Serializable
