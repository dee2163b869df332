/*
 * Serializable cookbook entry whose type_name comes from the constructor while the other fields
 * start empty.
 */
package com.prinetra.kindergarten.component_teacher_cc.bean

import java.io.Serializable

class CookbookBean(name: String):Serializable {
    var type_name:String = ""
    var id:String = ""
    var type_food:String = ""
    var img:ArrayList<ImageBean> = arrayListOf()

    init {
        this.type_name = name
    }

}
