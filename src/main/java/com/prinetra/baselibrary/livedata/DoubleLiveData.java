/*
 * Holder extending i0<Double> whose f() returns 0.0 in place of null.
 */
package com.prinetra.baselibrary.livedata;

import androidx.lifecycle.i0;

public final class DoubleLiveData extends i0<Double> {
    @Override
    @g.e.b.e_2
    public Double f() {
        Double value = super.f();
        return value != null ? value : 0.0;
    }

    public DoubleLiveData(double value) {
        super(Double.valueOf(value));
    }

   public DoubleLiveData() {
    }


}
