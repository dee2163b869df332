/* Stand-in for Android-PickerView's OnTimeSelectListener: the picked date of a time (or week) picker. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);

    /** The fork's week picker reports the date without a view. */
    default void onTimeSelect(Date date) {
        onTimeSelect(date, null);
    }
}
