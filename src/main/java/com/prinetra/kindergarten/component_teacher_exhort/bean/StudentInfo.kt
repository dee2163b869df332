/*
 * Student details attached to a warning, with a fallback for the avatar.
 */
package com.prinetra.kindergarten.component_teacher_exhort.bean

import android.text.TextUtils

data class StudentInfo(val birthday: String, val bjname: String, val head: String, val hid: String, val name: String, val phone: String, val sex: String,
                       val stu_head_fid: String, val stu_head_url: String, val ybid: String) {
    /**
     * Returns head, or stu_head_url when head is null or empty.
     */
    fun getTrueHead() = if (TextUtils.isEmpty(head)) stu_head_url else head
}
