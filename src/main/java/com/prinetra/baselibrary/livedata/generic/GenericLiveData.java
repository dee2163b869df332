/*
 * Generic subclass of e_2 that adds only a public no-argument constructor.
 */
package com.prinetra.baselibrary.livedata.generic;

import b.g.a.a.a.e_2;

public final class GenericLiveData<T> extends e_2<T> {

    public GenericLiveData() {

    }

}
