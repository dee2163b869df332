/*
 * Serializable image entry whose equality and hash use all three fields, so equal beans collapse
 * in sets and map keys.
 */
package com.prinetra.kindergarten.component_teacher_cc.bean

import java.io.Serializable

class ImageBean(img_str: String):Serializable {
    var img_guid: String? = null
    var img_str: String = img_str
    var type_guid: String? = null

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val bean = o as ImageBean
        // A null img_guid matches only another null; otherwise the two strings must be equal.
        if (if (img_guid != null) img_guid != bean.img_guid else bean.img_guid != null) return false
        return if (img_str != bean.img_str) false else type_guid == bean.type_guid
    }

    override fun hashCode(): Int {
        // Null fields count as 0, so with both guids null and img_str s the hash is 31 times the
        // hash of s.
        var result = if (img_guid != null) img_guid.hashCode() else 0
        result = 31 * result + img_str.hashCode()
        result = 31 * result + if (type_guid != null) type_guid.hashCode() else 0
        return result
    }
}
