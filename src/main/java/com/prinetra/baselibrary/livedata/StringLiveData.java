/*
 * Holder extending MutableLiveData<String> whose getValue() returns an empty string in place of null.
 */
package com.prinetra.baselibrary.livedata;

import androidx.lifecycle.MutableLiveData;

public final class StringLiveData extends MutableLiveData<String> {
    @Override
    @org.jetbrains.annotations.NotNull
    public String getValue() {
        String value = super.getValue();
        return value == null ? "" : value;
    }

    public StringLiveData(@org.jetbrains.annotations.NotNull String value) {
        super(value);
    }
    public StringLiveData() {
    }

}
