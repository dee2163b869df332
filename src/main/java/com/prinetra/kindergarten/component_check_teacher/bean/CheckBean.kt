/*
 * Mutable check-in record in which every string defaults to empty, so Gson leaves a blank rather
 * than null when a JSON key is absent; derived getters pick the gender icon.
 */
package com.prinetra.kindergarten.component_check_teacher.bean

import com.blankj.utilcode.util.ObjectUtils
import com.google.gson.annotations.SerializedName
import com.prinetra.kindergarten.common_work_teacher.R

class CheckBean{

    var hid:String = ""
    var stu_name:String = ""
    var stu_sex:String = ""
    var class_name:String = ""
    var time:String = ""
    var type:String = ""
    var img:String = ""
    var devtype:String = ""
    var station_name:String = ""
    var car_id: String = ""
    var kqtime_id:String = ""
    var kqtime_name:String = ""
    var swipe_status:String = ""
    var kq_type:String = ""
    var stu_type_name:String = ""
    var car_number:String = ""
    var stu_head:String = ""
    var stu_ci_kahao:String = ""
    var teacher_name:String = ""
    var phone:String = ""
    var type_name:String = ""
    var time_name:String = ""
    var swipe_status_name:String = ""

    /**
     * Gson fills this from either the stu_cardnumber key or the stu_number key.
     */
    @SerializedName(value = "stu_cardnumber", alternate = ["stu_number"])
    var stu_cardnumber:String = ""

    /**
     * Only the exact value "2" counts, so an empty or any other stu_sex gives false.
     */
    val isGirl:Boolean get() = ObjectUtils.isNotEmpty(stu_sex) && "2" == stu_sex

    /**
     * This is recomputed on each read, so changing stu_sex changes the icon as well.
     */
    val defaultIcon: Int get() = if(isGirl){
        R.drawable.common_woman
    }else{
        R.drawable.common_man
    }

}
