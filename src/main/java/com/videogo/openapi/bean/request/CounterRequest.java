/*
 * Request bean that holds three ints named start, middle and end. All default to 0, and nothing
 * enforces an order among them, so start may exceed end.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.bean.BaseRequest;

public class CounterRequest extends BaseRequest
{
    private int end;
    private int middle;
    private int start;
    
    public int getEnd() {
        return this.end;
    }
    
    public int getMiddle() {
        return this.middle;
    }
    
    public int getStart() {
        return this.start;
    }
    
    public void setEnd(final int end) {
        this.end = end;
    }
    
    public void setMiddle(final int middle) {
        this.middle = middle;
    }
    
    public void setStart(final int start) {
        this.start = start;
    }
}
