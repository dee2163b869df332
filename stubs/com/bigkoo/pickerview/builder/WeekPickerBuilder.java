/*
 * Stand-in for the week picker builder of the Android-PickerView fork (called by its shrunk name
 * com.bigkoo.pickerview.c.c_2): collects the settings of the tree's WeekPickerView.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnWeekSelectListener;
import com.bigkoo.pickerview.options.PickerOptions;
import com.bigkoo.pickerview.wheel.WeekPickerView;

public class WeekPickerBuilder {

    private final PickerOptions options;

    public WeekPickerBuilder(Context context, OnWeekSelectListener listener) {
        options = new PickerOptions(context);
        options.weekSelectListener = listener;
    }

    public WeekPickerBuilder setSelectedYear(int year) {
        options.selectedYear = year;
        return this;
    }

    public WeekPickerBuilder setSelectedWeek(int week) {
        options.selectedWeek = week;
        return this;
    }

    /** limitToToday: the week wheel lists no week that starts after today. */
    public WeekPickerBuilder setSelectedWeek(int week, boolean limitToToday) {
        options.selectedWeek = week;
        options.limitToToday = limitToToday;
        return this;
    }

    public WeekPickerBuilder setContentTextSize(int textSize) {
        options.textSize = textSize;
        return this;
    }

    public WeekPickerBuilder setTextColorOut(int color) {
        options.textColorOut = color;
        return this;
    }

    public WeekPickerBuilder setTextColorCenter(int color) {
        options.textColorCenter = color;
        return this;
    }

    public WeekPickerBuilder setTitleBgColor(int color) {
        options.topBarBgColor = color;
        return this;
    }

    public WeekPickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        options.lineSpacing = lineSpacingMultiplier;
        return this;
    }

    public WeekPickerBuilder setDividerColor(int color) {
        options.dividerColor = color;
        return this;
    }

    public WeekPickerBuilder setTextXOffset(int yearXOffset, int weekXOffset) {
        options.yearXOffset = yearXOffset;
        options.weekXOffset = weekXOffset;
        return this;
    }

    public WeekPickerView build() {
        return new WeekPickerView(options);
    }
}
