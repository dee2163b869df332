/*
 * Serializable tag entry with nullable id, health and type, a checked flag and an integer status.
 */
package com.prinetra.kindergarten.morningcheck.bean

import java.io.Serializable

class MCheckTagBean : Serializable{
    var id : String? = null
    var health : String? = null
    var type : String? = null
    var isChecked = false
    var status = 0
}
