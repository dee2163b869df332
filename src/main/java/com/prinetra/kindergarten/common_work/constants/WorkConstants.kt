/*
 * Holds the shared string keys and request codes that pass options between screens of the work
 * component, plus a set of date formatters. The condition-screen keys come in groups: SHOW_* keys
 * describe what the filter screen displays, and CONDITION_* keys carry the chosen time, type,
 * class or student back. Every member lives in the companion object, so callers reach it as
 * WorkConstants.X without an instance. The values are created once, when the companion is first
 * used.
 */
package com.prinetra.kindergarten.common_work.constants

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The class declares no members of its own, so callers only ever use its companion.
 */
class WorkConstants{
    companion object {
        /**
         * Only this key, REQUEST_H5 and PERMISSION_KEY are const, so only they compile to static
         * final fields usable in annotations; Java reads the plain vals through companion getters.
         */
        const val PRIVACY_STATEMENT = "privacy_statement"


        val COMPONENT_WORK = "COMPONENT_WORK"
        val ACTION_SHOW_CONDITION = "ACTION_SHOW_CONDITION"
        /**
         * 展示条件筛选用的
         */
        //展示时间
        val SHOW_TIME = "SHOW_TIME"
        val SHOW_TIME_TITLE = "SHOW_TIME_TITLE"
        val SHOW_TIME_DATA = "SHOW_TIME_DATA"
        val SHOW_WEEK = "SHOW_WEEK"
        /**
         * Each SHOW_* group pairs with a CONDITION_* key for the selected value, so the sending
         * and reading screens must use keys from the same group.
         */
        val CONDITION_TIME = "CONDITION_TIME"

        //展示类型
        val SHOW_TYPE = "SHOW_TYPE"
        val SHOW_TYPE_TITLE = "SHOW_TYPE_TITLE"
        //展示按钮名说明
        val SHOW_TYPE_TITLE_VALUE = "SHOW_TYPE_TITLE_VALUE"
        val SHOW_TYPE_DATA = "SHOW_TYPE_DATA"
        val SHOW_TYPE_HAS_ALL = "SHOW_TYPE_HAS_ALL"
        val CONDITION_TYPE = "CONDITION_TYPE"
        val CONDITION_TYPES = "CONDITION_TYPES"

        //展示人员
        val SHOW_STUDENT = "SHOW_STUDENT"
        val SHOW_STUDENT_TITLE = "SHOW_STUDENT_TITLE"
        val SHOW_CLASS_DATA: String = "SHOW_CLASS_DATA"
        val SHOW_CLASS_LIST_DATA: String = "SHOW_CLASS_LIST_DATA"
        val SHOW_STUDENT_DATA: String = "SHOW_STUDENT_DATA"
        //学生是多选还是单选
        val SHOW_STUDENT_ISSINGLECHOOSE = "SHOW_STUDENT_ISSINGLECHOOSE"
        //班级是多选还是单选
        val SHOW_CLASS_ISSINGLECHOOSE = "SHOW_CLASS_ISSINGLECHOOSE"
        //班级搜索是否有全部按钮
        val SHOW_CLASS_SHOWALL = "SHOW_CLASS_SHOWALL"
        //学生搜索是否有全部按钮
        val SHOW_STUDENT_SHOWALL = "SHOW_STUDENT_SHOWALL"
        //学生选中时是否有选中后弹出消息框
        val SHOW_STUDENT_SHOWMSG = "SHOW_STUDENT_SHOWMSG"
        //学生搜索是否为单班级搜索
        val SHOW_STUDENT_SINGLE = "SHOW_STUDENT_SINGLE"
        //学生搜索是否有"全部"选项
        val SHOW_STUDENT_HAVE_ALLOPTION = "SHOW_STUDENT_HAVE_ALLOPTION"
        //学生搜索框的提示
        val SHOW_STUDENT_SEARCH = "SHOW_STUDENT_SEARCH"

        //班级
        val CONDITION_CLASS_LIST = "CONDITION_CLASS_LIST"
        val CONDITION_CLASS = "CONDITION_CLASS"
        //学生
        val CONDITION_STUDENT = "CONDITION_STUDENT"
        //是否从班级进入
        val CONDITION_FROM_CLASS = "CONDITION_FROM_CLASS"
        //成员
        val CONDITION_MEMBER = "CONDITION_MEMBER"
        //教师
        val CONDITION_TEACHER = "CONDITION_TEACHER"
        //传递多个ID
        val CONDITION_IDS = "CONDITION_IDS"

        //可评论类型
        val ACTION_SHOW_COMMENT = "ACTION_SHOW_COMMENT"
        //回复备注
        val COMMENT_TYPE_REPLAY_REMARK = 10001

        val HEAD = "HEAD"
        val NAME = "NAME"
        val COMMENT = "COMMENT"
        val TYPE = "TYPE"
        val SIZE = "SIZE"
        val DATA = "DATA"
        /**
         * Unlike the other keys, ID and HID hold lowercase values, so they do not equal their own
         * names.
         */
        val ID = "id"
        val HID = "hid"
        val HINT = "HINT"
        val REFRESH_TIME = "REFRESH_TIME"

    /******** 时间格式化格式 start */

    val DEFAULT_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * Each formatter reads Locale.getDefault() once, when the companion is initialised, so weekday
     * names and AM/PM markers keep that locale even if the default changes later. Here M and d are
     * unpadded, so month 3 and day 5 print as 3月5日, while TIME_FORMAT_8 prints 03月05日.
     */
    val TIME_FORMAT_1 = SimpleDateFormat("yyyy年M月d日  HH:mm", Locale.getDefault())

    val TIME_FORMAT_2 = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    val TIME_FORMAT_3 = SimpleDateFormat("HH点mm分", Locale.getDefault())

    /**
     * EEEE prints the full weekday name, and EEE in TIME_FORMAT_19 prints the short one, both in
     * the captured locale.
     */
    val TIME_FORMAT_4 = SimpleDateFormat("yyyy年MM月dd日 EEEE", Locale.getDefault())

    val TIME_FORMAT_5 = SimpleDateFormat("HH : mm", Locale.getDefault())

    val TIME_FORMAT_6 = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    val TIME_FORMAT_7 = SimpleDateFormat("yyyy年MM月", Locale.getDefault())

    val TIME_FORMAT_8 = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())

    val TIME_FORMAT_9 = SimpleDateFormat("HH:mm", Locale.getDefault())

    val TIME_FORMAT_10 = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    val TIME_FORMAT_11 = SimpleDateFormat("M月d日", Locale.getDefault())

    val TIME_FORMAT_12 = SimpleDateFormat("MM-dd", Locale.getDefault())

    val TIME_FORMAT_19 = SimpleDateFormat("EEE", Locale.getDefault())

    val TIME_FORMAT_20 = SimpleDateFormat("yyyy年M月d日", Locale.getDefault())

    //年-月-日 小时:分 周
    val TIME_FORMAT_21 = SimpleDateFormat("yyyy-MM-dd HH:mm EE", Locale.getDefault())

    /**
     * The a prints the locale's AM/PM marker while HH still counts 0–23, so hour 15 prints as the
     * PM marker followed by 15.
     */
    val TIME_FORMAT_22 = SimpleDateFormat("MM月dd日 a HH:mm", Locale.getDefault())

    val TIME_FORMAT_23 = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())

    val TIME_FORMAT_24 = SimpleDateFormat("M月", Locale.getDefault())

    /**
     * Gives the year and a zero-padded month, so month 3 prints as 03.
     */
    val TIME_FORMAT_25 = SimpleDateFormat("yyyy-MM", Locale.getDefault())

    /******** 时间格式化格式 end */

        val EYE_PRO_MODE = "EYE_PRO_MODE"
        const val REQUEST_H5 = 10001
        const val PERMISSION_KEY = "PERMISSION_KEY"
    }
}
