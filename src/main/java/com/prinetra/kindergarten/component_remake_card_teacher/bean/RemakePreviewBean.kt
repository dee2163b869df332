/*
 * Holds one preview entry: an id, an image string and its Position.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.bean

data class RemakePreviewBean(

        val id: String,

        val img: String,


        val position: Position)
