/*
 * Reports which build variant this module was built as by comparing the generated
 * BuildConfig.APP_TYPE with the fixed codes 1 and 2.
 */
package app.ixmera

import com.prinetra.kindergarten.common_work_teacher.BuildConfig

/**
 * 统一定义类型
 */
object AppType {
    private val TYPE_ONE = 1
    private val TYPE_TWO = 2

    /**
     * Returns the raw build flag; any value other than 1 or 2 makes both checks below false.
     */
    fun getAppType(): Int {
        val type: Int = BuildConfig.APP_TYPE
        return type
    }

    /**
     * TYPE_TWO is true
     */
    fun isTypeTwo(): Boolean {
        return BuildConfig.APP_TYPE == TYPE_TWO
    }

    /**
     * TYPE_ONE is true
     */
    fun isTypeOne(): Boolean {
        return BuildConfig.APP_TYPE == TYPE_ONE
    }
}
