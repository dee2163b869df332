package com.videogo.openapi.bean.request;

import com.videogo.openapi.bean.BaseRequest;

public class RangeRequest extends BaseRequest
{
    private int maxValue;
    private int minValue;
    
    public int getMaxValue() {
        return this.maxValue;
    }
    
    public int getMinValue() {
        return this.minValue;
    }
    
    public void setMaxValue(final int maxValue) {
        this.maxValue = maxValue;
    }
    
    public void setMinValue(final int minValue) {
        this.minValue = minValue;
    }
}
