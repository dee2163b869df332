/*
 * Holder extending MutableLiveData<Boolean> whose getValue() never returns null. A missing value reads as false.
 */
package com.prinetra.baselibrary.livedata;

import androidx.lifecycle.MutableLiveData;

public final class BooleanLiveData extends MutableLiveData<Boolean> {
    @Override
    @org.jetbrains.annotations.NotNull
    public Boolean getValue() {
        Boolean value = super.getValue();
        return value != null ? value : false;
    }

    public BooleanLiveData(boolean value) {
        super(Boolean.valueOf(value));
    }

    public BooleanLiveData() {
    }

}
