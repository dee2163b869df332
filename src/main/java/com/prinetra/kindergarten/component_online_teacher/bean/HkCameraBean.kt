/*
 * Holds one camera record; every text field starts null, and online defaults to 0.
 */
package com.prinetra.kindergarten.component_online_teacher.bean

class HkCameraBean {
    var deviceIndexCode: String? = null
    var indexCode: String? = null
    var cn: String? = null
    var regionIndexCode: String? = null
    var manufacturer: String? = null
    var regionName: String? = null
    var deviceType: String? = null
    var online = 0
    var treatyType: String? = null
    var ip: String? = null
    var port: String? = null
    var collectTime: String? = null
}
