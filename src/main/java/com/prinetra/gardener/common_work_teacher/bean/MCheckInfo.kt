/*
 * Mutable Serializable data class; its equals and hashCode cover all seven string fields.
 */
package com.prinetra.gardener.common_work_teacher.bean

import java.io.Serializable

data class MCheckInfo(
    var health: String,
    var id: String,
    var notes: String,
    var tags: String,
    var temperature: String,
    var tid: String,
    var tname: String
):Serializable
