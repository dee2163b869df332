/*
 * Describes the user behind a comment, with Gson mapping several alternative JSON keys onto each
 * annotated field.
 */
package com.prinetra.kindergarten.component_album_teacher.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * When reading, Gson fills teacher_guid from either "teacher_guid" or "uid", but when writing it
 * always uses the primary key name.
 */
data class CommentUserInfo(@SerializedName(value = "teacher_guid", alternate = ["uid"]) val teacher_guid: String,
                           val is_gd: String,
                           @SerializedName(value = "teacher_name", alternate = ["nickname"]) val teacher_name: String,
                           @SerializedName(value = "duty", alternate = ["zhiwei", "title"]) val duty: String,
                           @SerializedName(value = "portrait", alternate = ["head"])
                           val portrait: String,
                           val is_jt: String,
                           val sch_guid: String,
                           val gender: String) : Serializable
