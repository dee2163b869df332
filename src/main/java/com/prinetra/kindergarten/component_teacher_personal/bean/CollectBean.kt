/*
 * Pairs an integer count with a list of Info records.
 */
package com.prinetra.kindergarten.component_teacher_personal.bean

data class CollectBean(
    val count: Int,
    val info: List<Info>
)
