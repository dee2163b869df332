/*
 * Groups the imported Op and Type lists into one immutable value object.
 */
package com.prinetra.gardener.common_work_teacher.bean

import com.prinetra.kindergarten.common_work.bean.Op
import com.prinetra.kindergarten.common_work.bean.Type

data class Module(
    val op: List<Op>,
    val type: List<Type>
)
