/*
 * Serializable teacher summary nested in a growth file.
 */
package com.prinetra.kindergarten.component_growthfile_teacher.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TeacherInfo : Serializable {

    /**
     * Gson fills tid from either the tid or the teacher_guid key.
     */
    @SerializedName(value = "tid", alternate = ["teacher_guid"])
    val tid: String = ""
    val zhiwei: String = ""
    val name: String = ""
    val head: String = ""

}
