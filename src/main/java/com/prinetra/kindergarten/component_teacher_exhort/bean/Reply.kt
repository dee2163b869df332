/*
 * One reply on a warning, holding its content, time and tname.
 */
package com.prinetra.kindergarten.component_teacher_exhort.bean

data class Reply(val content: String, val time: String, val tname: String)
