/*
 * Holds one bus record as strings that all default to empty, so missing fields never come through
 * as null.
 */
package com.prinetra.kindergarten.component_bus_teacher.bean

data class BusBean(
        val id: String = "",
        val bianhao: String = "",
        val car_number: String = "",
        val renshu: String = "",
        val num_point: String = "",
        val run_time: String = "",
        val first_person: String = "",
        val first_phone: String = "",
        val second_person: String = "",
        val second_phone: String = ""
)
