/*
 * Describes one group member, Serializable so it can be passed whole; its identity rests on
 * memberId alone.
 */
package com.prinetra.app.library_im.bean

import java.io.Serializable

data class MemberBean(val id: String="", val group_num: String="", val guid: String="", val name: String="", val is_manage: String="", val isteacher: String="", val memberId: String="", val nickname: String="", val head: String="", val class_name_weizhi: String="") : Serializable {
    // Members are identified by memberId only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MemberBean

        // Beans with memberId "42" but different names are equal, so a HashSet keeps only one.
        if (memberId != other.memberId) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes memberId only, matching equals.
        return memberId.hashCode()
    }
}
