/*
 * Wraps a ClassBean with a changeable selected flag, and is marked Serializable.
 */
package com.prinetra.gardener.common_work_teacher.bean

import java.io.Serializable

data class SelectClassBean(var selected: Boolean, val classBean: ClassBean): Serializable
