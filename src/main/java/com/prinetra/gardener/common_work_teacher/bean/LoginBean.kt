/*
 * Login response data; Gson also accepts the JSON key "yid" for sch_guid.
 */
package com.prinetra.gardener.common_work_teacher.bean

import com.google.gson.annotations.SerializedName

data class LoginBean(
    val isadmin: String,
    val gn: List<String>,
    val qx: List<String>,
    @SerializedName(value = "sch_guid", alternate = ["yid"])
    val sch_guid: String,
    val sch_name: String,
    val teacher_guid: String
)
