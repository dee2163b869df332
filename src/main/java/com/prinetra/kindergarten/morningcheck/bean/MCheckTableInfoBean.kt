/*
 * Serializable entry with nullable ybid, num, realnum and name, all starting null.
 */
package com.prinetra.kindergarten.morningcheck.bean

import java.io.Serializable

class MCheckTableInfoBean : Serializable{
    var ybid : String? = null
    var num : String? = null
    var realnum : String? = null
    var name : String? = null
}
