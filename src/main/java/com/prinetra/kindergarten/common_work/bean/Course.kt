/*
 * Serializable pair of course and teacher that defaults to empty strings rather than null.
 */
package com.prinetra.kindergarten.common_work.bean

import java.io.Serializable

class Course : Serializable {
    var course = ""
    var teacher = ""
}
