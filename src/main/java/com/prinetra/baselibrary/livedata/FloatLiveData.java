/*
 * Holder extending i0<Float> whose f() returns 0f in place of null.
 */
package com.prinetra.baselibrary.livedata;

import androidx.lifecycle.i0;

public final class FloatLiveData extends i0<Float> {
    @Override
    @g.e.b.e_2
    public Float f() {
        Float value = super.f();
        return value != null ? value : 0f;
    }

    public FloatLiveData(float value) {
        super(Float.valueOf(value));
    }

    public FloatLiveData() {
    }


}
