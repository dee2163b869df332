/*
 * Student entry for remarks that is Serializable so it can be passed whole; its custom equals
 * ignores type, isSeleted, has and stu_head.
 */
package com.prinetra.gardener.component_remark_teacher.bean

import java.io.Serializable

data class RemarkStu(var type:Int=0, var isSeleted:Boolean=false, val has: String, val hid: String, val stu_head: String, val stu_name: String, val stu_sex: String):Serializable{
    override fun equals(other: Any?): Boolean {
        if(other !is RemarkStu){
            return false
        }
        // Only hid, stu_name and stu_sex are compared, so flipping isSeleted or type leaves two
        // entries equal.
        if(other.hid==hid&&other.stu_name==stu_name&&other.stu_sex==stu_sex){
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        return (hid.hashCode() * 31 + stu_name.hashCode()) * 31 + stu_sex.hashCode()
    }
}
