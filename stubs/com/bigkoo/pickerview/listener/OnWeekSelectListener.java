/* Stand-in for the week picker listener of the Android-PickerView fork: the confirmed year and week number. */
package com.bigkoo.pickerview.listener;

public interface OnWeekSelectListener {

    void onWeekSelect(int year, int week);
}
