/*
 * Holds one chat user's profile parsed from JSON whose key names differ between student and
 * teacher payloads; it is Serializable so the whole object can be passed along.
 */
package com.prinetra.app.library_im.bean

import com.google.gson.annotations.SerializedName

/**
 * When parsing, any listed alternate key also fills the property, so both {"stu_name":"Li"} and
 * {"teacher_name":"Li"} set name; output always writes the value name.
 */
data class IMUserInfo(@SerializedName(value = "head", alternate = ["stu_head"]) val head: String? = null
        ,@SerializedName(value = "name", alternate = ["stu_name", "teacher_name"]) val name: String? = null
        ,@SerializedName(value = "guid", alternate = ["teacher_guid", "stu_guid"]) val guid: String? = null
        ,val sex: String? = null
        ,val class_guid: String? = null
        ,val class_name: String? = null
        ,val birthday: String? = null
        ,var isteacher: String? = null
        ,var is_gd: String? = null
) :java.io.Serializable{

    override fun equals(other : Any?): Boolean {
        // The same reference is equal at once; otherwise every one of the nine properties must
        // match.
        var equls = this === other
        if (!equls) {
            if (other is IMUserInfo) {
                equls = this.head == other.head &&
                        this.name == other.name &&
                        this.guid == other.guid &&
                        this.sex == other.sex &&
                        this.class_guid == other.class_guid &&
                        this.class_name == other.class_name &&
                        this.birthday == other.birthday &&
                        this.isteacher == other.isteacher &&
                        this.is_gd == other.is_gd
            }
        }
        return equls
    }

}
