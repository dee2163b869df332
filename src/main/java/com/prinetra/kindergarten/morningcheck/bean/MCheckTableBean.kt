/*
 * Serializable totals num and realnum, with one MCheckTableInfoBean per entry in info.
 */
package com.prinetra.kindergarten.morningcheck.bean

import java.io.Serializable

class MCheckTableBean : Serializable{
    var num : String? = null
    var realnum : String? = null
    var info : MutableList<MCheckTableInfoBean> = mutableListOf<MCheckTableInfoBean>()
}
