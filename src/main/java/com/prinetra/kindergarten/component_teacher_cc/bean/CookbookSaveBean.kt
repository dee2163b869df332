/*
 * Serializable cookbook record built from an id, name, food and two string maps of image data.
 */
package com.prinetra.kindergarten.component_teacher_cc.bean

import java.io.Serializable

class CookbookSaveBean(id: String, typeName: String, typeFood: String, imgmap:HashMap<String,String>, imgtypemap:HashMap<String,String>):Serializable {
    var id: String? = id
    var name: String? = typeName
    var food: String? = typeFood
    /**
     * Both maps are kept by reference, so the caller's later edits show here.
     */
    var imgstr: HashMap<String,String>? = imgmap
    var type: HashMap<String,String>? = imgtypemap
}
