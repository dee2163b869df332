/*
 * Request bean that pairs a name string with an int count. The name starts as null and the count
 * as 0, and both setters store values unchecked.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.bean.BaseRequest;

public class ItemRequest extends BaseRequest
{
    private int count;
    private String name;
    
    public String getName() {
        return this.name;
    }
    
    public int getCount() {
        return this.count;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public void setCount(final int count) {
        this.count = count;
    }
}
