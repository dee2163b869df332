/*
 * Carries parent and teacher counts and lists; OnlinePeople bundles one list with its count and a
 * type label.
 */
package com.prinetra.kindergarten.component_online_teacher.bean

import com.prinetra.gardener.common_work_teacher.bean.StudentInfo

import java.io.Serializable
import java.util.ArrayList

class OnlinePeopleBean : Serializable {

    var jz_count: String = ""
    var ls_count: String = ""
    var jiazhang: List<StudentInfo> = ArrayList()
    var laoshi: List<StudentInfo> = ArrayList()

    data class OnlinePeople(var people: List<StudentInfo>, var count: String, var type: String)
}
