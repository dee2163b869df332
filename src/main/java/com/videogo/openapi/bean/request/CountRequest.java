/*
 * Request bean that holds one int count, 0 until setCount is called.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.bean.BaseRequest;

public class CountRequest extends BaseRequest
{
    private int count;
    
    public int getCount() {
        return this.count;
    }
    
    public void setCount(final int count) {
        this.count = count;
    }
}
