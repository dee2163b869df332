/*
 * Groups a student count, a class name and a student list, all defaulting to empty.
 */
package com.prinetra.kindergarten.component_teacher_pay.bean

import com.prinetra.gardener.common_work_teacher.bean.StudentInfo

class PayStatics {
    val stu_nums = ""
    val class_name = ""
    val list: List<StudentInfo> = ArrayList<StudentInfo>()
}
