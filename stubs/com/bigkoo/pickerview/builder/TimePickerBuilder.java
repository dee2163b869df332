/* Stand-in for Android-PickerView's TimePickerBuilder: collects the settings of a TimePickerView. */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.options.PickerOptions;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final PickerOptions options;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options = new PickerOptions(context);
        options.timeSelectListener = listener;
    }

    public TimePickerBuilder setDate(Calendar date) {
        options.selectedDate = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        options.minDate = startDate;
        options.maxDate = endDate;
        return this;
    }

    public TimePickerBuilder setLayoutRes(int res, CustomListener customListener) {
        options.layoutRes = res;
        options.customListener = customListener;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int textSize) {
        options.textSize = textSize;
        return this;
    }

    /** Which wheels show: year, month, day, hour, minute, second. */
    public TimePickerBuilder setType(boolean[] type) {
        options.type = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        options.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        options.lineSpacing = lineSpacingMultiplier;
        return this;
    }

    /** Horizontal text offsets of the wheels, in the order year, month, day, hour, minute, second. */
    public TimePickerBuilder setTextXOffset(int... xOffsets) {
        options.xOffsets = xOffsets;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        options.dialog = isDialog;
        return this;
    }

    /** Background of the wheel area. */
    public TimePickerBuilder setBgColor(int bgColor) {
        options.contentBgColor = bgColor;
        return this;
    }

    /** Text size of the confirm and cancel buttons (called by its shrunk name v, which sorts next after setRangDate). */
    public TimePickerBuilder setSubCalSize(int textSize) {
        options.buttonTextSize = textSize;
        return this;
    }

    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        options.decorView = decorView;
        return this;
    }

    /** Whether a tap outside the picker closes it; null keeps the default (true). */
    public TimePickerBuilder setOutSideCancelable(Boolean cancelable) {
        options.outSideCancelable = cancelable == null || cancelable;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
