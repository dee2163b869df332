/*
 * Stand-in for OpenApiManager of the EZVIZ open SDK (not served): the SDK's singleton, here only
 * holding the tokens the open-API calls send (the third-party token of the user token call, the
 * access token every call carries).
 */
package com.videogo.openapi;

public class OpenApiManager {
    private static final OpenApiManager INSTANCE = new OpenApiManager();

    private volatile String thirdToken;
    private volatile String accessToken;

    public static OpenApiManager getInstance() {
        return INSTANCE;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
