/*
 * Teacher record for list rows. isEdit is its only mutable field, and the adapter flips it to show
 * or hide the row buttons. Serializable lets the record go into a Bundle.
 */
package com.prinetra.gardener.component_teacher_teacher_manager.model

import java.io.Serializable

data class TeaInfo (
    var isEdit: Boolean=false,
    val age: Int,
    val bind_class: String,
    val bind_class_guid: String,
    val plate_account: String,
    val portrait: String,
    val subject_name: String,
    val teacher_guid: String,
    val teacher_name: String
) : Serializable
