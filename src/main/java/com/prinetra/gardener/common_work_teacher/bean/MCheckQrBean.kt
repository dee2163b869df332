/*
 * Serializable data holder that pairs check info, an is_check flag string and a list of student
 * entries.
 */
package com.prinetra.gardener.common_work_teacher.bean

import java.io.Serializable

data class MCheckQrBean(
    var info: MCheckInfo,
    var is_check: String,
    var stu_info: List<StudentInfo>
) : Serializable {
}
