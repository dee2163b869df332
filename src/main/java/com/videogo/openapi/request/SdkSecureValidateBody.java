/*
 * JSON body for the description/sdk/secureValidate method. The constructor sets the method and an
 * empty ValidateParams, whose smsCode and accessToken stay null until the caller sets them.
 */
package com.videogo.openapi.request;

import com.videogo.openapi.annotation.JsonField;

public class SdkSecureValidateBody {

    @JsonField(name = "method")
    public String method;
    public SdkSecureValidateBody() {
        method = "description/sdk/secureValidate";
        params = new ValidateParams();
    }
    @JsonField(name = "params")
    public ValidateParams params;

    @JsonField
    public class ValidateParams{
        @JsonField(name = "smsCode")
        public String smsCode;
        @JsonField(name = "accessToken")
        public String accessToken;
    }

}
