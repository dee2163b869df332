/*
 * Mutable pay-type entry whose type starts as "1", resourse as 0 and typeName as null.
 */
package com.prinetra.gardener.common_work_teacher.bean

class RechargePayTypeBean {

    var type = "1"
    var resourse = 0
    var typeName: String? = null
}
