/*
 * Holds shared string keys, request codes and a few mutable globals for the teacher module. Most
 * entries are const strings used as keys. Each REQUEST_CODE_n is an integer named after its own
 * value. sdcardPackageDir and workConfig are set up the first time the companion is touched, so
 * BaseApplication must already have an instance by then. FLAGS_KEY, CURRENT_TEXT and workConfig
 * are var, so any caller can change them for the whole process.
 */
package app.config

import android.os.Environment
import app.account.security.SignalGate
import com.prinetra.kindergarten.common_work.application.BaseApplication

class AppConstants {
    companion object {
        /**
         * Because each request code's name contains its number, changing a value also means
         * renaming the constant.
         */
        const val REQUEST_CODE_274 = 274

        const val REQUEST_CODE_273 = 273

        /**
         * Built from the external storage root, then "/", then the package name. For example, root
         * /storage/emulated/0 and package a.b give /storage/emulated/0/a.b. It is computed once,
         * when the companion is initialised.
         */
        val sdcardPackageDir = Environment.getExternalStorageDirectory().absolutePath + "/" + BaseApplication.getInstance().packageName

        //日期Key
        val DATE_KEY = "DATE"

        //通知id
        val TONGZHI_ID_KEY = "TONGZHI_ID"

        /**
         * Its value is the same as ComponentNames.CC_COMPONENT.
         */
        const val CC_COMPONENT = "COMPONENT_CC"

        //幼儿名字
        const val STUDENT_NAME_KEY = "STUDENT_NAME"

        /**
         * This and the SHOW_CONDITION keys are val rather than const, so they are read through the
         * companion's getter instead of being inlined at call sites.
         */
        val WORK_TEACHER_COMPONENT = "COMPONENT_WORK_TEACHER"

        //时段选择 type 班级选择 的key
        val SHOW_CONDITION_TIME_TYPE_STUDENT = "ACTION_SHOW_CONDITION_TEACHER_TIME_TYPE_STUDENT"

        //学生选择 的key
        val SHOW_CONDITION_CLASS_STUDENT = "ACTION_SHOW_CONDITION_TEACHER_CLASS_STUDENT"

        //教师选择 的key
        val SHOW_CONDITION_TEACHER = "ACTION_SHOW_CONDITION_TEACHER_TEACHER"

        //学生教师选择 的key
        val SHOW_CONDITION_STUDENT_TEACHER = "ACTION_SHOW_CONDITION_TEACHER_STUDENT_TEACHER"

        //人员选择 的key
        val SHOW_CONDITION_MEMBER = "ACTION_SHOW_CONDITION_TEACHER_MEMBER"

        const val REQUEST_CODE_9001 = 9001

        const val OPEN_KEY = "OPEN"

        /**
         * 多选模式
         */
        const val MULTI_MODE_KEY = "MULTI_MODE"

        /**
         * 时间选择的开始时间
         */
        const val TIME_START_KEY = "TIME_START"

        /**
         * 联系人
         */
        const val CONTACTS_KEY = "CONTACTS"

        /**
         * 时间选择的结束时间
         */
        const val TIME_END_KEY = "TIME_END"


        /**
         * 联系人
         */
        const val CONTACT_KEY = "CONTACT"

        /**
         * 手机号码
         */
        const val PHONE_KEY = "phone"

        /**
         * 照片
         */
        const val IMAGE_KEY = "IMAGE"

        /**
         * 密码
         */
        const val PWD_KEY = "pwd"

        /**
         * 返回登录
         */
        const val RETURN_TO_LOGIN_KEY = "RETURN_TOLOGIN"

        /**
         * 老师的id
         */
        const val TID_KEY = "tid"

        /**
         * 回到首页
         */
        const val RETURN_TO_HOME_KEY = "RETURN_TOHOME"

        /**
         * 用户id
         */
        const val YID_KEY = "yid"

        /**
         * 手机号码的校验
         */
        const val PHONE_REGEX = "^1\\d{10}$"

        /**
         * 用户id
         */
        const val YBID_KEY = "ybid"

        /**
         * FRAGMENT
         */
        const val FRAGMENT_KEY = "fragment"

        /**
         * 学校名字
         */
        const val SCHOOL_NAME_KEY = "SCHOOL_NAME"

        const val DEVCODE_KEY = "devcode"

        //标志位.
        var FLAGS_KEY = "flags"

        const val IS_OFFICE_KEY = "IS_OFFICE"

        /**
         * 1
         */
        const val VALUE_ONE = 1

        /**
         * 2
         */
        const val VALUE_TWO = 2

        /**
         * 课程表风格
         */
        const val KC_STYLE_KEY = "kc_style"

        /**
         * This is an intent action string, not a key.
         */
        const val MAIN_TEACHER_ACTION = "app.intent.activity.main.xtl_teacher"

        /**
         * 食谱风格
         */
        const val SP_STYLE_KEY = "sp_style"

        /**
         * 班级id
         */
        const val CURRENT_CLASS_ID_KEY = "SP_STUMANAGER_CURRENT_CHOOSE_CLASS_ID"

        /**
         * 班级名字
         */
        const val CURRENT_CLASS_NAME_KEY = "SP_STUMANAGER_CURRENT_CHOOSE_CLASS_NAME"

        /**
         * A process-wide mutable string that starts empty and keeps whatever was last assigned to
         * it.
         */
        var CURRENT_TEXT = ""


        /**
         * 蓝牙处理类型
         */
        const val BLUETOOTH_DEVICE_KEY = "BLUETOOTH_DEVICE"
        /**
         * 记录最后一次连接蓝牙的key
         */
        const val LAST_CONNECTED_BLUETOOTH_KEY = "LAST_CONNECTED_BLUETOOTH_DEVICE"

        const val STU_DETAIL_KEY = "stu_detail"

        /**
         * Request codes are spread across several ranges, and nothing here checks that they are
         * unique. A new code must not reuse a value that is already taken.
         */
        const val REQUEST_CODE_100 = 100

        const val REQUEST_CODE_1001 = 1001

        const val REQUEST_CODE_1002 = 1002

        const val REQUEST_CODE_1003 = 1003

        const val REQUEST_CODE_1004 = 1004

        const val REQUEST_CODE_1005 = 1005

        const val REQUEST_CODE_1006 = 1006

        const val REQUEST_CODE_1007 = 1007

        /**
         * 服务器位置
         */
        const val LOGIN_SERVER_LOCATION_KEY = "SP_LOGIN_SER_LOCATION"


        const val REQUEST_CODE_2001 = 2001

        /**
         * Differs from CHILD_POSITION_EXTRA_KEY ("CHILD_POSITION"). This one has the SP_ prefix,
         * like LOGIN_SERVER_LOCATION_KEY and IMEI_KEY.
         */
        const val CHILD_POSITION_PREF_KEY = "SP_CHILD_POSITION"

        /**
         * 手机串号
         */
        const val IMEI_KEY = "SP_IMEI"

        const val REQUEST_CODE_3000 = 3000

        const val REQUEST_CODE_3001 = 3001

        const val REQUEST_CODE_3002 = 3002

        /**
         * type
         */
        const val TYPE_KEY = "type"

        const val REQUEST_CODE_4001 = 4001

        /**
         * 老师
         */
        const val IDENTITY_TEACHER = "identity_teacher"

        /**
         * 学生
         */
        const val IDENTITY_STUDENT = "identity_student"
        /**
         * REQUEST_CODE_6000, 6002 and 6003 appear further down. All four 600x codes have distinct
         * values.
         */
        const val REQUEST_CODE_6001 = 6001
        const val LEVEL_KEY = "LEVEL"
        /**
         * The permission keys use lower-case values, while the scope keys around them (CLASS,
         * SCHOOL, AREA, CITY, PROVINCE) use upper case. Callers should use these constants rather
         * than retyping the strings.
         */
        const val SMALL_PERMISSION_KEY = "small_permission"
        const val CLASS_KEY = "CLASS"
        const val BIG_PERMISSION_KEY = "big_permission"
        const val SCHOOL_KEY = "SCHOOL"
        const val AREA_KEY = "AREA"
        const val CITY_KEY = "CITY"
        const val PROVINCE_KEY = "PROVINCE"
        const val BEAN_KEY = "BEAN"
        /**
         * The stored value is exactly "homework_tipe", so readers and writers should both go
         * through this constant.
         */
        const val HOMEWORK_TIPE_KEY = "homework_tipe"


        /**
         * 老师请假
         */
        const val TEACHER_ASKS_FOR_LEAVE = "teacher_asks_for_leave"

        /**
         * st_key
         */
        const val ST_KEY = "st"

        /**
         * 学生请假
         */
        const val STUDENT_ASKS_FOR_LEAVE = "student_asks_for_leave"

        /**
         * hid_key
         */
        const val HID_KEY = "hid"

        const val TITLE_KEY = "title"

        const val REQUEST_CODE_7001 = 7001

        const val VALUE_KEY = "value"

        /**
         * id
         */
        const val ID_KEY = "id"

        const val STUDENT_KEY = "STUDENT"
        const val REQUEST_CODE_6000 = 6000
        const val REQUEST_CODE_6002 = 6002
        const val REQUEST_CODE_6003 = 6003
        const val REQUEST_CODE_5002 = 5002
        /**
         * The value contains an extra underscore ("TYPE_UN_READ"), so it cannot be rebuilt from
         * the constant's name.
         */
        const val TYPE_UNREAD = "TYPE_UN_READ"
        const val REQUEST_CODE_5001 = 5001
        const val TYPE_HAS_READ = "TYPE_HAS_READ"
        const val REQUEST_CODE_5000 = 5000
        const val IDENTITY_KEY = "IDENTITY"

        /**
         * 下载路径的Url
         */
        const val DOWNLOAD_URL_KEY = "download_url"
        /**
         * DOWNLOAD_URL_KEY, DOWNLOAD_FILE_KEY and DOWNLOAD_ID_KEY are three separate keys with
         * distinct values.
         */
        const val DOWNLOAD_FILE_KEY = "download_file"
        /**
         * 下载ID
         */
        const val DOWNLOAD_ID_KEY = "download_id"
        const val FROM_SOURCE_KEY = "FROM_SOURCE"
        const val POSITION_KEY = "POSITION"
        const val CHILD_POSITION_EXTRA_KEY = "CHILD_POSITION"
        const val DATA_KEY = "DATA"

        /**
         * It has a slash at both ends, so it can be joined to a base such as sdcardPackageDir with
         * no extra separator. For example, base + DOWNLOAD_DIR + name gives base/downlaod/name,
         * with the folder spelled as written.
         */
        const val DOWNLOAD_DIR = "/downlaod/"
        /**
         * A new SignalGate is created when the companion is initialised. Because it is var, it can
         * be replaced at any time, and readers see whichever instance was assigned last.
         */
        var workConfig: SignalGate = SignalGate()
    }
}
