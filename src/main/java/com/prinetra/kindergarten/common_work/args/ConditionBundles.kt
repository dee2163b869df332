/*
 * Groups ExtraData builders that all target the work component, with either the comment action or
 * the condition action, and fill the inherited bundle with the flags and payloads for that screen.
 * Each class writes its keys in init, so the bundle is complete as soon as the object is
 * constructed. The time and type keys are the same WorkConstants keys that TimeSelectFragment and
 * TypeSelectFragment read from their arguments.
 */
package com.prinetra.kindergarten.common_work.args

import com.prinetra.app.common_util.helper.ExtraData
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig
import java.io.Serializable

class ConditionBundles {
    /**
     * 输入框
     */
    open class CommentCondition(hint: String, head: String? = "", name: String? = "", comment: String? = "") : ExtraData(WorkConstants.COMPONENT_WORK, WorkConstants.ACTION_SHOW_COMMENT) {
        init {
            // A null head, name or comment is stored as a null value, while an omitted one
            // defaults to an empty string.
            bundle.putString(WorkConstants.HINT, hint)
            bundle.putString(WorkConstants.HEAD, head)
            bundle.putString(WorkConstants.NAME, name)
            bundle.putString(WorkConstants.COMMENT, comment)
        }
    }

    /**
     * 带默认提示的输入框
     */
    class InputCondition : CommentCondition("输入内容")

    /**
     * 选择类型
     */
    class TypeCondition(types: Array<Any>, showTitle: Boolean, showWeek: Boolean = false) : ExtraData(WorkConstants.COMPONENT_WORK, WorkConstants.ACTION_SHOW_CONDITION) {
        init {
            // SHOW_TYPE is always true here and the time keys are left unset.
            bundle.putBoolean(WorkConstants.SHOW_TYPE, true)
            bundle.putBoolean(WorkConstants.SHOW_WEEK, showWeek)
            bundle.putBoolean(WorkConstants.SHOW_TYPE_TITLE, showTitle)
            // No shape check happens here; TypeSelectFragment reads such an array as selected
            // item, option list and selected id at indexes 0 to 2, and a JVM object array is
            // serializable, so the cast holds.
            bundle.putSerializable(WorkConstants.SHOW_TYPE_DATA, types as Serializable)
        }
    }

    /**
     * 现实时间
     */
    class TimeCondition(config: DateRangeConfig, showTitle: Boolean, showWeek: Boolean = false) : ExtraData(WorkConstants.COMPONENT_WORK, WorkConstants.ACTION_SHOW_CONDITION) {
        init {
            // This mirrors TypeCondition but carries only the time flags and the DateRangeConfig
            // payload.
            bundle.putBoolean(WorkConstants.SHOW_TIME, true)
            bundle.putBoolean(WorkConstants.SHOW_WEEK, showWeek)
            bundle.putBoolean(WorkConstants.SHOW_TIME_TITLE, showTitle)
            bundle.putSerializable(WorkConstants.SHOW_TIME_DATA, config)
        }
    }

    /**
     * 显示时间，类型，不带标题
     */
    class TimeTypeCondition(config: DateRangeConfig, types: Array<Any>, showWeek: Boolean = false) : ExtraData(WorkConstants.COMPONENT_WORK, WorkConstants.ACTION_SHOW_CONDITION) {
        init {
            // No title flags are written, so SHOW_TIME_TITLE and SHOW_TYPE_TITLE stay absent, and
            // Bundle.getBoolean on an absent key yields false.
            bundle.putBoolean(WorkConstants.SHOW_TIME, true)
            bundle.putBoolean(WorkConstants.SHOW_WEEK, showWeek)
            bundle.putSerializable(WorkConstants.SHOW_TIME_DATA, config)
            bundle.putBoolean(WorkConstants.SHOW_TYPE, true)
            bundle.putSerializable(WorkConstants.SHOW_TYPE_DATA, types as Serializable)
        }
    }

    /**
     * 显示时间，类型，带标题
     */
    class TimeTypeTitleCondition(
            config: DateRangeConfig, showWeek: Boolean = false, showTimeTitle: Boolean, types: Array<Any>, showTypeTitle: Boolean
    ) : ExtraData(
            WorkConstants.COMPONENT_WORK, WorkConstants.ACTION_SHOW_CONDITION
    ) {
        init {
            // showWeek sits between required parameters, so callers that rely on its default must
            // name the later arguments.
            bundle.putBoolean(WorkConstants.SHOW_TIME, true)
            bundle.putBoolean(WorkConstants.SHOW_WEEK, showWeek)
            bundle.putBoolean(WorkConstants.SHOW_TIME_TITLE, showTimeTitle)
            bundle.putSerializable(WorkConstants.SHOW_TIME_DATA, config)
            bundle.putBoolean(WorkConstants.SHOW_TYPE, true)
            bundle.putBoolean(WorkConstants.SHOW_TYPE_TITLE, showTypeTitle)
            bundle.putSerializable(WorkConstants.SHOW_TYPE_DATA, types as Serializable)
        }
    }
}
