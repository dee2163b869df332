/*
 * Serializable weekly row of Monday to Friday Course entries plus a type and a Title. Any day that
 * is not set stays null.
 */
package com.prinetra.kindergarten.common_work.bean

import java.io.Serializable

class CourseBean : Serializable {
    var monday: Course? = null
    var tuesday: Course? = null
    var wednesday: Course? = null
    var thursday: Course? = null
    var friday: Course? = null
    var type = ""
    var title: Title? = null
}
