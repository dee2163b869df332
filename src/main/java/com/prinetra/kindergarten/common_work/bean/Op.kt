/*
 * Describes one operation entry and maps its string ids to two enum catalogues. OpParentEnum and
 * OpTeacherEnum share many codes, but each holds some that the other lacks, so the same id can
 * resolve in one and not in the other. For example, "15" finds STUDENT_MANAGE only among the
 * teacher entries, and "34" finds BRACELET only among the parent entries. Both lookups are linear
 * scans over values().
 */
package com.prinetra.kindergarten.common_work.bean

import android.text.TextUtils

data class Op(
    val icon: String,
    val icon_fid: String,
    val inapp: String,
    val is_h5: String,
    val op_id: String,
    val op_name: String,
    val type_id: String,
    val url: String
) {
    /**
     * True only when inapp is exactly "1"; "0" or any other text gives false.
     */
    fun showInApp() = TextUtils.equals(inapp, "1")
    enum class OpParentEnum(val id: String, private val desc: String) {
        CHECK_MANAGE("01", "签到管理(学生考勤)"),
        BABY_ONLINE("02", "宝贝在线"),
        NOTICE_MANAGE("03", "通知管理"),
        OFFICE_MANAGE("04", "内部办公"),
        CLASS_PHOTO("05", "班级相册"),
        COOK_BOOK("06", "每周食谱"),
        REMARK("07", "每周评语"),
        GROWTH_FILE("08", "成长档案"),
        HWK("09", "亲子作业"),
        COURSE("10", "每周课程"),
        CONTACT("11", "通讯录"),
        MESSAGE("12", "消息"),
        MCHECK("13", "晨检管理"),
        WARN("16", "叮嘱管理"),
        REMAKE("18", "补卡管理"),
        PAY_ONLINE("19", "在线缴费"),
        LEAVE("20", "学生请假"),
        BARY_LESSON("25", "宝宝课堂"),
        POINT_SHOP("26", "积分商城"),
        MICRO_WEB("27", "微官网"),
        SERVICE_CENTER("28", "服务中心"),
        SCAN("30", "扫一扫"),
        BRACELET("34", "手环"),
        GROWTH_RECORD("35", "生长记录")
    }

    enum class OpTeacherEnum(val id: String, private val desc: String) {
        CHECK_MANAGE("01", "签到管理(学生考勤)"),
        BABY_ONLINE("02", "宝贝在线"),
        NOTICE_MANAGE("03", "通知管理"),
        OFFICE_MANAGE("04", "内部办公"),
        CLASS_PHOTO("05", "班级相册"),
        COOK_BOOK("06", "每周食谱"),
        REMARK("07", "每周评语"),
        GROWTH_FILE("08", "成长档案"),
        HWK("09", "亲子作业"),
        COURSE("10", "每周课程"),
        CONTACT("11", "通讯录"),
        MESSAGE("12", "消息"),
        MCHECK("13", "晨检管理"),
        STUDENT_MANAGE("15", "学生管理"),
        WARN("16", "叮嘱管理"),
        BUS_MANAGE("17", "校车管理"),
        REMAKE("18", "补卡管理"),
        PAY_ONLINE("19", "在线缴费"),
        LEAVE("20", "学生请假"),
        TEACHER_MANAGE("21", "教师管理"),
        TEACHER_LEAVE("24", "教师请假"),
        BARY_LESSON("25", "宝宝课堂"),
        POINT_SHOP("26", "积分商城"),
        MICRO_WEB("27", "微官网"),
        SERVICE_CENTER("28", "服务中心"),
        SCAN("30", "扫一扫"),
        TEMP_MANAGE("36", "体温管理")
    }


    companion object {
        /**
         * Returns the first constant whose id equals the given string exactly, or null when none
         * does; a null id always yields null because every constant's id is non-null.
         */
        fun findOpParentEnum(id: String?): OpParentEnum? {
            for (ope in OpParentEnum.values()) {
                if (TextUtils.equals(ope.id, id)) {
                    return ope
                }
            }
            return null
        }

        /**
         * Uses the same exact match as findOpParentEnum over the teacher codes: "36" gives
         * TEMP_MANAGE and "35" gives null.
         */
        fun findOpTeacherEnum(id: String?): OpTeacherEnum? {
            for (ote in OpTeacherEnum.values()) {
                if (TextUtils.equals(ote.id, id)) {
                    return ote
                }
            }
            return null
        }
    }

}
