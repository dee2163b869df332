/*
 * Holder extending i0<Byte> whose f() returns 0 in place of null.
 */
package com.prinetra.baselibrary.livedata;

import androidx.lifecycle.i0;

public final class ByteLiveData extends i0<Byte> {
    @Override
    @g.e.b.e_2
    public Byte f() {
        Byte value = super.f();
        return value != null ? value : (byte) 0;
    }

    public ByteLiveData(byte value) {
        super(Byte.valueOf(value));
    }

    public ByteLiveData() {
    }
}
