/* Stand-in for the Android-PickerView fork's OnDateChangedListener: a week wheel moved. */
package com.bigkoo.pickerview.listener;

public interface OnDateChangedListener {

    void onDateChanged();
}
