/*
 * Holds one group's guid and display name, both non-null strings.
 */
package com.prinetra.gardener.common_work_teacher.bean

data class AttendanceTime(val group_guid:String,
                          val group_name:String)
