/*
 * Wraps a java.util.ArrayList of StudentInfo entries in a field that can be reassigned.
 */
package com.prinetra.gardener.common_work_teacher.bean

import java.util.ArrayList

data class StudentBean(var info: ArrayList<StudentInfo>)
