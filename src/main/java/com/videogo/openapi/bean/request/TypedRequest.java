/*
 * Request bean that holds a count, a name and a type. The strings start as null and the count as
 * 0, and the accessors read and write them with no checks.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.bean.BaseRequest;

public class TypedRequest extends BaseRequest
{
    private int count;
    private String name;
    private String type;
    
    public int getCount() {
        return this.count;
    }
    
    public String getName() {
        return this.name;
    }
    
    public String getType() {
        return this.type;
    }
    
    public void setCount(final int count) {
        this.count = count;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public void setType(final String type) {
        this.type = type;
    }
}
