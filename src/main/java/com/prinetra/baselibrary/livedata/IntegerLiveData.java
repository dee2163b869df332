/*
 * Holder extending MutableLiveData<Integer> whose getValue() returns 0 in place of null.
 */
package com.prinetra.baselibrary.livedata;

import androidx.lifecycle.MutableLiveData;

public final class IntegerLiveData extends MutableLiveData<Integer> {
    @Override
    @org.jetbrains.annotations.NotNull
    public Integer getValue() {
        Integer value = super.getValue();
        return value != null ? value : 0;
    }

    public IntegerLiveData(int value) {
        super(Integer.valueOf(value));
    }

    public IntegerLiveData() {
    }


}
