/*
 * Stand-in for Android-PickerView's TimePickerView: year / month / day / hour / minute / second
 * wheels (those switched on in PickerOptions.type) inside the date range; the month and day wheels
 * follow the year and month. returnData() hands the picked date to the OnTimeSelectListener. A
 * custom layout (setLayoutRes) must hold WheelViews with the ids year, month, day, hour, min, second.
 */
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.adapter.RangeWheelAdapter;
import com.bigkoo.pickerview.options.PickerOptions;
import com.bigkoo.pickerview.wheel.BasePickerView;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimePickerView extends BasePickerView {

    private static final int[] WHEEL_IDS = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};

    private final WheelView[] wheels = new WheelView[6];
    private final int[] starts = new int[6];
    private final Calendar min;
    private final Calendar max;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context);
        this.pickerOptions = pickerOptions;
        min = pickerOptions.minDate != null ? (Calendar) pickerOptions.minDate.clone()
                : new GregorianCalendar(1900, Calendar.JANUARY, 1, 0, 0, 0);
        max = pickerOptions.maxDate != null ? (Calendar) pickerOptions.maxDate.clone()
                : new GregorianCalendar(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        initDialog();
        initAnimation();
        initLayout();
        if (pickerOptions.customListener == null || pickerOptions.layoutRes == 0) {
            contentContainer.addView(PickerLayouts.build(context, pickerOptions, R.id.timepicker, WHEEL_IDS,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            returnData();
                            dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    }));
        } else {
            View custom = LayoutInflater.from(context).inflate(pickerOptions.layoutRes, contentContainer);
            pickerOptions.customListener.customLayout(custom);
        }
        View row = findView(R.id.timepicker);
        if (row != null) {
            row.setBackgroundColor(pickerOptions.contentBgColor);
        }
        OnItemSelectedListener rebind = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                bind(current());
            }
        };
        for (int i = 0; i < 6; i++) {
            wheels[i] = findView(WHEEL_IDS[i]);
            PickerLayouts.style(wheels[i], pickerOptions);
            boolean shown = pickerOptions.type == null || (i < pickerOptions.type.length && pickerOptions.type[i]);
            wheels[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            if (pickerOptions.labels != null && i < pickerOptions.labels.length) {
                wheels[i].setLabel(pickerOptions.labels[i]);
            }
            if (pickerOptions.xOffsets != null && i < pickerOptions.xOffsets.length) {
                wheels[i].setTextXOffset(pickerOptions.xOffsets[i]);
            }
        }
        wheels[0].setOnItemSelectedListener(rebind);
        wheels[1].setOnItemSelectedListener(rebind);
        setOutSideCancelable(pickerOptions.outSideCancelable);
        setDate(pickerOptions.selectedDate != null ? pickerOptions.selectedDate : Calendar.getInstance());
    }

    /** Turns the wheels to the date (kept inside the range). */
    public void setDate(Calendar date) {
        Calendar c = clampToRange((Calendar) date.clone());
        bind(new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)});
    }

    /** Hands the date on the wheels to the OnTimeSelectListener. */
    public void returnData() {
        if (pickerOptions.timeSelectListener != null) {
            int[] v = current();
            Calendar c = clampToRange(new GregorianCalendar(v[0], v[1] - 1, v[2], v[3], v[4], v[5]));
            // The view argument is always null in this stub, unlike the library, which passes the
            // button that was clicked.
            pickerOptions.timeSelectListener.onTimeSelect(c.getTime(), null);
        }
    }

    @Override
    public boolean isDialog() {
        return pickerOptions.dialog;
    }

    private int[] current() {
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            values[i] = starts[i] + wheels[i].getCurrentItem();
        }
        return values;
    }

    private void bind(int[] v) {
        int minY = min.get(Calendar.YEAR);
        int maxY = max.get(Calendar.YEAR);
        int year = setRange(0, minY, maxY, v[0]);
        boolean atMinYear = year == minY;
        boolean atMaxYear = year == maxY;
        int month = setRange(1, atMinYear ? min.get(Calendar.MONTH) + 1 : 1,
                atMaxYear ? max.get(Calendar.MONTH) + 1 : 12, v[1]);
        boolean atMinMonth = atMinYear && month == min.get(Calendar.MONTH) + 1;
        boolean atMaxMonth = atMaxYear && month == max.get(Calendar.MONTH) + 1;
        int days = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(2, atMinMonth ? min.get(Calendar.DAY_OF_MONTH) : 1,
                atMaxMonth ? Math.min(days, max.get(Calendar.DAY_OF_MONTH)) : days, v[2]);
        setRange(3, 0, 23, v[3]);
        setRange(4, 0, 59, v[4]);
        setRange(5, 0, 59, v[5]);
    }

    private int setRange(int wheel, int low, int high, int value) {
        int clamped = Math.max(low, Math.min(value, high));
        starts[wheel] = low;
        wheels[wheel].setAdapter(new RangeWheelAdapter(low, high));
        wheels[wheel].setCurrentItem(clamped - low);
        return clamped;
    }

    private Calendar clampToRange(Calendar c) {
        if (c.before(min)) {
            return (Calendar) min.clone();
        }
        if (c.after(max)) {
            return (Calendar) max.clone();
        }
        return c;
    }
}
