package com.videogo.openapi.bean.request;

import com.videogo.openapi.bean.BaseRequest;

public class StatusRequest extends BaseRequest
{
    private String label;
    private int number;
    
    public int getNumber() {
        return this.number;
    }
    
    public String getLabel() {
        return this.label;
    }
    
    public void setNumber(final int number) {
        this.number = number;
    }
    
    public void setLabel(final String label) {
        this.label = label;
    }
}
