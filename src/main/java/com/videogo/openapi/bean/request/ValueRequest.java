/*
 * Request bean that holds a single int value, which is 0 until setValue is called.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.bean.BaseRequest;

public class ValueRequest extends BaseRequest
{
    private int value;
    
    public int getValue() {
        return this.value;
    }
    
    public void setValue(final int value) {
        this.value = value;
    }
}
