/*
 * Holder extending MutableLiveData<Float> whose getValue() returns 0f in place of null.
 */
package com.prinetra.baselibrary.livedata;

import androidx.lifecycle.MutableLiveData;

public final class FloatLiveData extends MutableLiveData<Float> {
    @Override
    @org.jetbrains.annotations.NotNull
    public Float getValue() {
        Float value = super.getValue();
        return value != null ? value : 0f;
    }

    public FloatLiveData(float value) {
        super(Float.valueOf(value));
    }

    public FloatLiveData() {
    }


}
