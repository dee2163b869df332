/*
 * Teacher profile that Gson can deserialize and that is Serializable, with equality and hashing
 * based only on id.
 */
package com.prinetra.gardener.common_work_teacher.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class Info :
    Serializable {
    var zhiwei: String = ""
    var name: String = ""
    var sex: String = ""
    var head: String = ""
    var phone: String = ""
    var phonePlaintext: String = ""
    /**
     * Gson fills id from whichever of "id", "tid" or "teacher_guid" appears in the JSON.
     */
    @SerializedName(value = "id", alternate = ["tid", "teacher_guid"])
    var id: String = ""
    var banji: ArrayList<ClassBean> = ArrayList()
    var unread_count: String = ""
    var is_gd: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Requires an exact class match, so an instance of a subclass never equals an Info.
        if (other?.javaClass != Info::class.java) {
            return false
        }
        other as Info
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

}
