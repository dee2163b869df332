/*
 * One entry point for the wheel pickers of the screens: dates and times (TimePicker), a list of
 * options (OptionsPicker) and a year-and-week choice (ColorOptionsPicker). Each call builds a new
 * picker and shows it.
 */
package com.prinetra.kindergarten.common_work.view.picker

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.listener.OnDismissListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.listener.OnWeekSelectListener
import java.util.Calendar

object PickerUtils {

    /**
     * zs: which wheels show (year, month, day, hour, minute, second); view: an anchor marked
     * selected while the picker is open; onDismiss runs when the picker closes.
     */
    @JvmStatic
    @JvmOverloads
    fun showDatePicker(
        context: Context, view: View?, zs: BooleanArray, title: String?, buttonText: String?,
        selectedDate: Calendar, startDate: Calendar, endDate: Calendar, listener: OnTimeSelectListener,
        backIdentify: Boolean? = false, onDismiss: OnDismissListener? = null
    ) {
        TimePicker().showTimePickerWithCallback(
            context, view, zs, title, buttonText, selectedDate, startDate, endDate, listener, backIdentify, onDismiss
        )
    }

    @JvmStatic
    fun showTimePicker(
        context: Context, view: View?, zs: BooleanArray, title: String?, buttonText: String?,
        selectedDate: Calendar, startDate: Calendar, endDate: Calendar, listener: OnTimeSelectListener
    ) {
        showDatePicker(context, view, zs, title, buttonText, selectedDate, startDate, endDate, listener)
    }

    @JvmStatic
    @JvmOverloads
    fun <T> showListPicker(context: Context, list: List<T>, position: Int, listener: OnOptionsSelectListener, title: String = "") {
        OptionsPicker<T>().showOptions(context, list, position, listener, title)
    }

    @JvmStatic
    fun showNumberPicker(context: Context, year: Int, week: Int, listener: OnWeekSelectListener) {
        ColorOptionsPicker().showColorPicker(context, year, week, listener)
    }
}
