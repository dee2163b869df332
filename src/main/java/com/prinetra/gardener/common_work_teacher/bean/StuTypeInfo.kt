/*
 * One type record holding its id, name and insert time, all as strings.
 */
package com.prinetra.gardener.common_work_teacher.bean

data class StuTypeInfo(val insert_time: String, val type_id: String, val type_name: String)
