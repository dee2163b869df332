/*
 * One warning entry with its content, id, label and time, plus attached images, students and
 * replies.
 */
package com.prinetra.kindergarten.component_teacher_exhort.bean

data class WarnBean( val content: String,
                     val id: String, val imgs: List<Any>, val label: String,
                     val stu_info: List<StudentInfo>,
                     val replys: List<Reply>,  val time: String)
