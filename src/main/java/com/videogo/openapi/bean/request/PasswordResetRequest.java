/*
 * Request bean that carries an account, a new password and an SMS code. Each field is annotated
 * with a parameter name equal to its field name, and all three are null until set.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseRequest;

public class PasswordResetRequest extends BaseRequest
{
    @HttpParam(name = "account")
    private String account;
    /**
     * The new password is kept as a plain String and the getter returns that same reference. No
     * hashing or check happens here.
     */
    @HttpParam(name = "newPassword")
    private String newPassword;
    @HttpParam(name = "smsCode")
    private String smsCode;
    
    public String getAccount() {
        return this.account;
    }
    
    public String getNewPassword() {
        return this.newPassword;
    }
    
    public String getSmsCode() {
        return this.smsCode;
    }
    
    public void setAccount(final String account) {
        this.account = account;
    }
    
    public void setNewPassword(final String newPassword) {
        this.newPassword = newPassword;
    }
    
    public void setSmsCode(final String smsCode) {
        this.smsCode = smsCode;
    }
}
