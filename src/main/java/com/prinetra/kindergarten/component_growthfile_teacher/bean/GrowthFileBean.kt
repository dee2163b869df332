/*
 * Serializable record of one growth-file entry read by Gson, holding measurements, time, text,
 * tags, pictures and the linked parent, teacher and students. Fields start as empty strings or
 * lists, so keys missing from the JSON leave those values.
 */
package com.prinetra.kindergarten.component_growthfile_teacher.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GrowthFileBean : Serializable {

    val hid: String = ""
    val id: String = ""
    val weight: String = ""
    val height: String = ""
    val time: String = ""
    /**
     * Gson fills kidescribe from either the ki_describe or the kidescribe key.
     */
    @SerializedName(value = "ki_describe", alternate = ["kidescribe"])
    val kidescribe: String = ""
    val notes: String = ""
    val tags: String = ""
    val pic: List<Pic> = ArrayList()
    var parent_info: ParentInfo? = null
        private set
    var teacher_info: TeacherInfo? = null
        private set
    val stu_info: ArrayList<StuInfo> = ArrayList<StuInfo>()
    var is_edit: String = "0"
    val uid: String = ""//家长id
    val tid: String = ""//老师id

}
