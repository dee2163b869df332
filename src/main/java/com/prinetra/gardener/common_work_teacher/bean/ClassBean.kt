/*
 * Identifies a class by guid and name, accepting alternate JSON keys for both, and treats two
 * instances as equal whenever their guids match, whatever their names.
 */
package com.prinetra.gardener.common_work_teacher.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ClassBean(@SerializedName(value = "class_guid", alternate = ["ybid"]) val class_guid: String,
                     @SerializedName(value = "class_name", alternate = ["name"]) val class_name: String) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        val classBean = other as ClassBean
        return !if (class_guid != classBean.class_guid) true else false // 只要ybid相同，就认为是同一个班级
    }

    /**
     * Hashing only the guid keeps hashCode consistent with equals, so sets and maps dedupe by
     * guid.
     */
    override fun hashCode(): Int {
        return class_guid.hashCode()
    }

    /**
     * Returns the bare name, so string conversion shows just the class name.
     */
    override fun toString(): String {
        return this.class_name
    }
}
