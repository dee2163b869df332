/*
 * Holds one nullable token string, so callers must handle its absence.
 */
package com.prinetra.gardener.common_work_teacher.bean

data class H5TokenBean(
    val token: String?
)
