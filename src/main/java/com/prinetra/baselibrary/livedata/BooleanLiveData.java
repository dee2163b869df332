/*
 * Holder extending i0<Boolean> whose f() never returns null. A missing value reads as false.
 */
package com.prinetra.baselibrary.livedata;

import androidx.lifecycle.i0;

public final class BooleanLiveData extends i0<Boolean> {
    @Override
    @g.e.b.e_2
    public Boolean f() {
        Boolean value = super.f();
        return value != null ? value : false;
    }

    public BooleanLiveData(boolean value) {
        super(Boolean.valueOf(value));
    }

    public BooleanLiveData() {
    }

}
