/*
 * Holder extending i0<Integer> whose f() returns 0 in place of null.
 */
package com.prinetra.baselibrary.livedata;

import androidx.lifecycle.i0;

public final class IntegerLiveData extends i0<Integer> {
    @Override
    @g.e.b.e_2
    public Integer f() {
        Integer value = super.f();
        return value != null ? value : 0;
    }

    public IntegerLiveData(int value) {
        super(Integer.valueOf(value));
    }

    public IntegerLiveData() {
    }


}
