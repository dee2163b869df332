/*
 * Holder extending MutableLiveData<Double> whose getValue() returns 0.0 in place of null.
 */
package com.prinetra.baselibrary.livedata;

import androidx.lifecycle.MutableLiveData;

public final class DoubleLiveData extends MutableLiveData<Double> {
    @Override
    @org.jetbrains.annotations.NotNull
    public Double getValue() {
        Double value = super.getValue();
        return value != null ? value : 0.0;
    }

    public DoubleLiveData(double value) {
        super(Double.valueOf(value));
    }

   public DoubleLiveData() {
    }


}
