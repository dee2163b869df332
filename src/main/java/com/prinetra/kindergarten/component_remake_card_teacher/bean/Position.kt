/*
 * Holds a font color, family and size together with the height, left, top and width of five named
 * boxes: grade, name, sex, number and portrait. All values are read-only.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.bean

/**
 * As a data class, two instances are equal only when all twenty-three values match, and copy can
 * change one box while keeping the rest.
 */
data class Position(

    val font_color: String,
    val font_family: String,
    val font_size: Int,
    val grade_box_height: Double,
    val grade_box_left: Double,
    val grade_box_top: Double,
    val grade_box_width: Double,
    val name_box_height: Double,
    val name_box_left: Double,
    val name_box_top: Double,
    val name_box_width: Double,
    val sex_box_height: Double,
    val sex_box_left: Double,
    val sex_box_top: Double,
    val sex_box_width: Double,
    val number_box_height: Double,
    val number_box_left: Double,
    val number_box_top: Double,
    val number_box_width: Double,
    val portrait_box_height: Double,
    val portrait_box_left: Double,
    val portrait_box_top: Double,
    val portrait_box_width: Double,
)
