/*
 * Generic subclass of MutableLiveData that adds only a public no-argument constructor.
 */
package com.prinetra.baselibrary.livedata.generic;

import androidx.lifecycle.MutableLiveData;

public final class GenericLiveData<T> extends MutableLiveData<T> {

    public GenericLiveData() {

    }

}
