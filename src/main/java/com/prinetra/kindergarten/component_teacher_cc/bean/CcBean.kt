/*
 * Holds one entry's text, images, save type and timestamps; only content and type can be
 * reassigned.
 */
package com.prinetra.kindergarten.component_teacher_cc.bean

import com.google.gson.annotations.SerializedName

data class CcBean(
    var content: String,
    val imgs: List<Img>,
    val insert_time: String,
    val save_type: String,
    @SerializedName(value = "id", alternate = ["spid", "kcid"])
    val id: String,
    var type: String,
    val update_time: String
)
