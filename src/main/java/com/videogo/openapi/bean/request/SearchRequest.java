/*
 * Request bean that holds three strings, first, second and code, plus an int number. The strings
 * start as null and the number at 0. Setters store whatever they are given, with no trimming or
 * validation.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.bean.BaseRequest;

public class SearchRequest extends BaseRequest
{
    private String code;
    private String first;
    private int number;
    private String second;
    
    public String getFirst() {
        return this.first;
    }
    
    public String getSecond() {
        return this.second;
    }
    
    public int getNumber() {
        return this.number;
    }
    
    public String getCode() {
        return this.code;
    }
    
    public void setFirst(final String first) {
        this.first = first;
    }
    
    public void setSecond(final String second) {
        this.second = second;
    }
    
    public void setNumber(final int number) {
        this.number = number;
    }
    
    public void setCode(final String code) {
        this.code = code;
    }
}
