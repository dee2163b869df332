/*
 * Holds one weekday row: isOpen and the t_ times describe teachers, the p_ fields parents.
 */
package com.prinetra.kindergarten.component_online_teacher.bean

import java.io.Serializable

class OnlineTimeViewBean : Serializable {
    var week: String? = null
    var isOpen = false
    var p_isOpen = false
    var p_btime: String? = null
    var p_etime: String? = null
    var t_btime: String? = null
    var t_etime: String? = null
}
