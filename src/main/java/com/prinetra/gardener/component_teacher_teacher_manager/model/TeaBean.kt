/*
 * Pairs a mutable list of teacher records with a separate count value.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.model

data class TeaBean (
    val info: MutableList<TeaInfo>,
    val info_count: Int
)
