/*
 * Date-range choices of one week, one month and three months, displayed by desc and compared by
 * value alone. The private constructor means only the companion creates instances.
 */
package com.prinetra.kindergarten.common_work.interfaces

import java.io.Serializable

class TypeDateSelector private constructor(val value: String?, val desc: String) : Serializable, IShowMsg {
    companion object {
        var weekType = TypeDateSelector("1", "近一周")
        var monthType = TypeDateSelector("2", "近一月")
        var month3Type = TypeDateSelector("3", "近三月")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check means a subclass instance never equals one of these; two null
        // values count as equal and hash to 0.
        if (other == null || other.javaClass != TypeDateSelector::class.java)
            return false
        other as TypeDateSelector
        return value == other.value
    }

    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    override val htjyMsg: String
        get() = desc
}
