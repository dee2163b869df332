/*
 * Immutable teacher profile holding duty, head, name and teacher_guid, compared by value.
 */
package com.prinetra.gardener.component_remark_teacher.bean

data class TeacherInfo(val duty: String, val head: String, val name: String, val teacher_guid: String){

}
