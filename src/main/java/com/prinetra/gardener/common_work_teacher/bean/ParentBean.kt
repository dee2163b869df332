package com.prinetra.gardener.common_work_teacher.bean

import java.io.Serializable

/**
 * Serializable data holder for one person's identity, contact and profile strings, where every
 * field is a non-null String.
 */
data class ParentBean(
    var uid: String,
    var memberId: String,
    var nickname: String,
    var realname: String,
    var head: String,
    var telPhone: String,
    var zhiwei: String,
    var title: String,
    var is_gd: String
) : Serializable {
}
