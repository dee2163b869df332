/* Stand-in for the Android-PickerView fork's DateUtils: the week-numbering year and week of a date (weeks start on Monday). */
package com.bigkoo.pickerview.utils;

import android.util.Pair;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    private DateUtils() {
    }

    /** (year, week) of the date's week, Monday first; the days around New Year belong to the year of their week. */
    public static Pair<Integer, Integer> getWeekBounds(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        int month = calendar.get(Calendar.MONTH);
        if (week == 1 && month == Calendar.DECEMBER) {
            year++;
        } else if (week >= 52 && month == Calendar.JANUARY) {
            year--;
        }
        return new Pair<>(year, week);
    }
}
