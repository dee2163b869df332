/*
 * A generic list plus a count; Gson fills info_count from any of three JSON keys.
 */
package com.prinetra.kindergarten.common_work.bean

import com.google.gson.annotations.SerializedName

data class InfoWithCountBean<T>(
    val info: ArrayList<T>,
    @SerializedName(value = "info_count", alternate = ["stu_count", "count"])
    val info_count: Int
)
