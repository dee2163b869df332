/*
 * Wraps a list of Info entries under the single field info.
 */
package com.prinetra.gardener.common_work_teacher.bean

import java.util.ArrayList

data class TeacherBean(val info: ArrayList<Info>)
