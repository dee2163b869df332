/*
 * Holder extending MutableLiveData<Short> whose getValue() returns 0 in place of null.
 */
package com.prinetra.baselibrary.livedata;

import androidx.lifecycle.MutableLiveData;

public final class ShortLiveData extends MutableLiveData<Short> {
    @Override
    @org.jetbrains.annotations.NotNull
    public Short getValue() {
        Short value = super.getValue();
        return value != null ? value : (short) 0;
    }

    public ShortLiveData(short value) {
        super(Short.valueOf(value));
    }

   public ShortLiveData(){
    }


}
