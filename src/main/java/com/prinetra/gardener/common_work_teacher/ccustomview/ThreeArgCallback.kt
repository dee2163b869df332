/*
 * The picks of the class and attendance-period pop-ups: the picked item, and up to two more values
 * (Unit when the sender has none).
 */
package com.prinetra.gardener.common_work_teacher.ccustomview

interface ThreeArgCallback {
    fun onResult(item: Any, extra: Any = Unit, other: Any = Unit)
}
