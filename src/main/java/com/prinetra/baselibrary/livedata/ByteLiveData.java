/*
 * Holder extending MutableLiveData<Byte> whose getValue() returns 0 in place of null.
 */
package com.prinetra.baselibrary.livedata;

import androidx.lifecycle.MutableLiveData;

public final class ByteLiveData extends MutableLiveData<Byte> {
    @Override
    @org.jetbrains.annotations.NotNull
    public Byte getValue() {
        Byte value = super.getValue();
        return value != null ? value : (byte) 0;
    }

    public ByteLiveData(byte value) {
        super(Byte.valueOf(value));
    }

    public ByteLiveData() {
    }
}
