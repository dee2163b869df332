/*
 * Serializable pair of id and type strings, both null until set.
 */
package com.prinetra.kindergarten.component_teacher_cc.bean

import java.io.Serializable

class CookbookTypeBean:Serializable {
    var id:String? = null
    var type: String? = null
}
