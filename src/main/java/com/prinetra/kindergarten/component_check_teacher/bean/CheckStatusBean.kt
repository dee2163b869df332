/*
 * Serializable type id and name pair, both defaulting to empty strings.
 */
package com.prinetra.kindergarten.component_check_teacher.bean

import java.io.Serializable

class CheckStatusBean : Serializable {
    var type_id: String = ""
    var type_name: String = ""
}
