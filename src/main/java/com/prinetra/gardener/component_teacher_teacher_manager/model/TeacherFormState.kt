/*
 * Mutable holder for the teacher form fields. Every field starts empty, so the validator treats an
 * untouched field as missing.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.model

import com.prinetra.gardener.common_work_teacher.bean.ClassBean

class TeacherFormState {
    var teacherGuid: String = ""
    var name: String = ""
    var subject: String = ""
    var classGuids: String = ""

    fun setClassGuidsFromBeans(classList: ArrayList<ClassBean>?) {
        val guidList = mutableListOf<String>()

        if (!classList.isNullOrEmpty()) {
            classList.forEach { bean ->
                guidList.add(bean.class_guid)
            }
        }

        // A null or empty list gives an empty string. Beans with guids a and b give "a,b".
        classGuids = guidList.joinToString(",")
    }
}
