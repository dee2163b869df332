/*
 * Wraps a single non-null class name string as an immutable value.
 */
package com.prinetra.gardener.common_work_teacher.bean

data class Banji(val class_name: String)
