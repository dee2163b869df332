package com.videogo.openapi.bean.request;

import com.videogo.openapi.bean.BaseRequest;

public class ListQueryRequest extends BaseRequest
{
    private String address;
    private String name;
    private int pageSize;
    private int pageStart;
    private String remark;
    private int total;
    
    public String getName() {
        return this.name;
    }
    
    public String getAddress() {
        return this.address;
    }
    
    public int getPageSize() {
        return this.pageSize;
    }
    
    public int getPageStart() {
        return this.pageStart;
    }
    
    public int getTotal() {
        return this.total;
    }
    
    public String getRemark() {
        return this.remark;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public void setAddress(final String address) {
        this.address = address;
    }
    
    public void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }
    
    public void setPageStart(final int pageStart) {
        this.pageStart = pageStart;
    }
    
    public void setTotal(final int total) {
        this.total = total;
    }
    
    public void setRemark(final String remark) {
        this.remark = remark;
    }
}
