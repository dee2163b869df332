/*
 * Serializable record with content, pictures, time, type, student info and a list of
 * HwkCommentBean entries.
 */
package com.prinetra.kindergarten.component_hwk_teacher.bean

import com.prinetra.gardener.common_work_teacher.bean.StudentInfo

import java.io.Serializable

class HwkDoneBean : Serializable{
    var id: String?=null
    var content: String? = null
    var pic: List<String>? = null
    var time: String? = null
    var type: String? = null
    var stu_info: StudentInfo? = null
    /**
     * Unlike in HwkBean, the lists here default to null, so callers must check them before use.
     */
    var teacher_comment: List<HwkCommentBean>? = null
}
