/*
 * Pairs a phone number with a uid, both empty by default.
 */
package com.prinetra.kindergarten.component_bus_teacher.bean

data class Phone(
        val phone: String = "",
        val uid: String = ""
)
