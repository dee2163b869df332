/*
 * Request bean that holds a contact's name, phone and email as plain strings. Each stays null
 * until set, and no setter checks format or emptiness.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.bean.BaseRequest;

public class ContactRequest extends BaseRequest
{
    private String email;
    private String name;
    private String phone;
    
    public String getName() {
        return this.name;
    }
    
    public String getPhone() {
        return this.phone;
    }
    
    public String getEmail() {
        return this.email;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public void setPhone(final String phone) {
        this.phone = phone;
    }
    
    public void setEmail(final String email) {
        this.email = email;
    }
}
