/*
 * Holder extending i0<String> whose f() returns an empty string in place of null.
 */
package com.prinetra.baselibrary.livedata;

import androidx.lifecycle.i0;

public final class StringLiveData extends i0<String> {
    @Override
    @g.e.b.e_2
    public String f() {
        String value = super.f();
        return value == null ? "" : value;
    }

    public StringLiveData(@g.e.b.e_2 String value) {
        super(value);
    }
    public StringLiveData() {
    }

}
