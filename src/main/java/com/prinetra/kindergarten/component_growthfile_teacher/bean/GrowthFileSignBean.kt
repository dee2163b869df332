/*
 * Serializable pair of a sign text and its sign_id.
 */
package com.prinetra.kindergarten.component_growthfile_teacher.bean

import java.io.Serializable

data class GrowthFileSignBean(
        val sign: String,
        val sign_id: String
) : Serializable
