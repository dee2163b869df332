/*
 * Immutable record of one remark, holding mostly string fields plus nested student, teacher and
 * parent objects and two lists.
 */
package com.prinetra.gardener.component_remark_teacher.bean

data class RemarkInfo(
    val bdate: String,
    val comment_p: String,
    val comment_t: String,
    val dl: String,
    val edate: String,
    val hd: String,
    val hid: String,
    val huiping: String,
    val id: String,
    val is_new: String,
    val isread: Int,
    val isread_name: String,
    val jc: String,
    val lm: String,
    val pid: String,
    val py_content: List<PyContentObj>,
    val py_data: List<PyDataObj>,
    val sm: String,
    val status_name: String,
    val students: Students,
    val teacher_info: TeacherInfo,
    val tid: String,
    val time_p: String,
    val time_t: String,
    val ws: String,
    val fz: String,
    val parent_info: ParentObj
)
