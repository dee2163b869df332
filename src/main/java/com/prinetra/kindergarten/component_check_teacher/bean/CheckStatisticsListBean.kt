/*
 * Wraps the statistics rows in a nullable info list.
 */
package com.prinetra.kindergarten.component_check_teacher.bean

class CheckStatisticsListBean {
    var info: List<CheckStatisticsBean>? = null
}
