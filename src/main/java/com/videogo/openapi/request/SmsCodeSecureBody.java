/*
 * JSON body whose method is fixed to description/smsCode/secure and whose params carry an access
 * token. The constructor creates both, and accessToken stays null until the caller sets it.
 */
package com.videogo.openapi.request;

import com.videogo.openapi.annotation.JsonField;

public class SmsCodeSecureBody {

    @JsonField(name = "method")
    public String method;
    public SmsCodeSecureBody() {
        method = "description/smsCode/secure";
        params = new SecureParams();
    }
    @JsonField(name = "params")
    public SecureParams params;

    @JsonField
    public class SecureParams{
        @JsonField(name = "accessToken")
        public String accessToken;
    }
}
