/*
 * Holds one student record parsed by Gson, with alternate JSON keys such as stu_guid, stu_name and
 * class_guid filling the same properties. Identity rests on hid alone, so records sharing a hid
 * count as one in sets and maps even when other fields differ. Getters pick a default avatar by
 * sex and an archive flag that falls back to the first parent's.
 */
package com.prinetra.gardener.common_work_teacher.bean

import android.text.TextUtils
import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.annotations.SerializedName
import com.prinetra.kindergarten.common_work_teacher.R
import java.io.Serializable
import java.util.ArrayList

data class StudentInfo(
    var sch_guid: String = "", //学校guid
    @SerializedName(value = "hid", alternate = ["stu_guid"]) var hid: String = "", //学生 主键
    var phone: String = "", //家长手机号码
    var phonePlaintext: String = "", //家长手机号码 明文
    var uid: String = "", // 用户id
    @SerializedName(value = "name", alternate = ["stu_name", "show_name"]) var name: String = "", // 学生名字
    var stu_number: String = "", //学号
    @SerializedName(value = "head", alternate = ["stu_head"]) var head: String = "", // 学生头像
    var is_gd: String = "", //是否是归档的学生
    @SerializedName(value = "ybid", alternate = ["class_guid"]) var ybid: String = "", // 班级id
    @SerializedName(value = "class_name", alternate = ["bjname"]) var class_name: String = "",//班级名称
    var stu_head_url: String = "",
    @SerializedName(value = "sex", alternate = ["stu_sex"]) var sex: String = "", //学生性别
    var birthday: String = "",//出生日期
    var stu_type_guid: String = "", //学生类别
    var stu_type_name: String = "", //学生类别名称
    var parents: ArrayList<ParentBean>? = null, //家长列表
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as StudentInfo
        // Only hid is compared, replacing the data-class equality over every property; hashCode
        // must stay in step with this.
        if (hid != other.hid) return false
        return true
    }

    /**
     * Girl records get common_woman; anything else, including an empty sex, gets common_man.
     */
    val defaultIcon: Int
        get() = if (isGirl) R.drawable.common_woman else R.drawable.common_man

    override fun hashCode(): Int {
        return hid.hashCode()
    }

    // 性别 "2" 为女
    val isGirl: Boolean
        get() = ObjectUtils.isNotEmpty(sex) && "2" == sex

    // 自身未设置时取第一个家长的归档标记
    fun is_gd_str(): String {
        // Example: is_gd "" with parents [p] returns p.is_gd; with parents null or empty the
        // result is "".
        return if (!TextUtils.isEmpty(is_gd)) {
            is_gd
        } else {
            parents?.run {
                if (isNotEmpty()) {
                    parents!![0].is_gd
                } else ""
            } ?: ""
        }
    }

}
