/*
 * Holds one parent's name, parent_cw and phone number as mutable strings.
 */
package com.prinetra.gardener.component_teacher_student_manager.bean

data class ParentInfo(var parent_name: String = "", var parent_cw: String = "", var parent_phone: String = "")
