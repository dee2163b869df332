/*
 * Shows a two-wheel picker seeded with an hour and a minute. Its colors are set from the app's
 * primary color, and the picker is stored in the picker field before show() is called.
 */
package com.prinetra.kindergarten.common_work.view.picker

import android.content.Context
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.WeekPickerBuilder
import com.bigkoo.pickerview.listener.OnWeekSelectListener
import com.bigkoo.pickerview.wheel.WeekPickerView
import com.prinetra.kindergarten2.R

/**
 * 选项picker
 */
class ColorOptionsPicker {
    private var picker: WeekPickerView? = null

    /**
     * With zs = [true,true], the offsets are 90 and -90. Position 0 has one enabled wheel after
     * it, giving -(0*180-90) = 90. Position 1 has one enabled wheel before it, giving -(1*180-90)
     * = -90.
     */
    private fun computeWheelOffset(position: Int, zs: BooleanArray): Int {

        val length = zs.size
        if (length < position || !zs[position]) {
            return 0
        } else {
            var afterNum: Int = 0
            var frontNum: Int = 0
            for (i in 0 until length) {
                if (zs[i]) {
                    if (position > i) {//选中项在position之前
                        frontNum++
                    } else if (position < i) {//选中项在position之后
                        afterNum++
                    }
                }
            }
            return -(frontNum * (180 / (afterNum + frontNum)) - 90)
        }
    }

    public fun showColorPicker(
        context: Context,
        hourOfDay: Int, minute: Int,
        listener: OnWeekSelectListener
    ) {
        // Both wheels are enabled, so each one gets a nonzero offset.
        val zs=booleanArrayOf(true,true)
        picker = WeekPickerBuilder(context, listener)
            .setSelectedYear(hourOfDay)
            .setSelectedWeek(minute)
            .setContentTextSize(18)
            .setTextColorOut(ContextCompat.getColor(context, R.color.colorPrimary))
            .setTextColorCenter(ContextCompat.getColor(context, R.color.colorPrimary))
            .setLineSpacingMultiplier(2.0f)
            .setTextXOffset(computeWheelOffset(0, zs),computeWheelOffset(1, zs))
            .setDividerColor(0xFFFFFF)
            .build()
        picker!!.show()

    }

}
