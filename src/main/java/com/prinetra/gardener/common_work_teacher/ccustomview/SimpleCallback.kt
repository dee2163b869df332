/*
 * A tap callback without arguments (HtTabEditText's clickListener).
 */
package com.prinetra.gardener.common_work_teacher.ccustomview

fun interface SimpleCallback {
    fun run()
}
