/*
 * Holds the teacher and parent weekly rules, keyed by day-number strings; the activity counts a
 * RuleBean as open only when open equals 1.
 */
package com.prinetra.kindergarten.component_online_teacher.bean

import java.io.Serializable

class OnlineTimeBean : Serializable {
    var teacher_rule: Map<String?, RuleBean?> = emptyMap()
    var parent_rule: Map<String?, RuleBean?> = emptyMap()

    class RuleBean : Serializable {
        var type = 0
        var open = 0
        var week = 0
        var btime: String = ""
        var etime: String = ""
    }
}
