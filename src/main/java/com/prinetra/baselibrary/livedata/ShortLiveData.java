/*
 * Holder extending i0<Short> whose f() returns 0 in place of null.
 */
package com.prinetra.baselibrary.livedata;

import androidx.lifecycle.i0;

public final class ShortLiveData extends i0<Short> {
    @Override
    @g.e.b.e_2
    public Short f() {
        Short value = super.f();
        return value != null ? value : (short) 0;
    }

    public ShortLiveData(short value) {
        super(Short.valueOf(value));
    }

   public ShortLiveData(){
    }


}
