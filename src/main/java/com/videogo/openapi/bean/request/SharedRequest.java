/*
 * Request bean with the same three fields as TypedRequest: count, name and type. It also has the
 * same defaults, 0 for count and null for the two strings, with unchecked setters.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.bean.BaseRequest;

public class SharedRequest extends BaseRequest
{
    private int count;
    private String name;
    private String type;
    
    public String getName() {
        return this.name;
    }
    
    public String getType() {
        return this.type;
    }
    
    public int getCount() {
        return this.count;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public void setType(final String type) {
        this.type = type;
    }
    
    public void setCount(final int count) {
        this.count = count;
    }
}
