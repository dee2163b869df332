/*
 * Holds six authentication strings, set one by one through setters, and turns them into name/value
 * pairs for a request. Unlike the request beans it extends nothing. Callers fill it with setters
 * and then call toParams to get the list. No setter checks its input, so any field left unset
 * stays null.
 */
package com.videogo.openapi.bean.request;

import base.network.http.NameValuePair;
import java.util.ArrayList;
import java.util.List;

public class AuthParams
{
    private String appKey;
    private String clientId;
    private String clientType;
    private String sessionId;
    private String token;
    private String username;
    
    public String getAppKey() {
        return this.appKey;
    }
    
    public String getClientId() {
        return this.clientId;
    }
    
    public String getClientType() {
        return this.clientType;
    }
    
    // Builds the authentication parameters as name/value pairs.
    public List<NameValuePair> toParams() {
        // A new list is built on every call, so later setter calls do not change lists already
        // returned. Every field is added even when null, since nothing here filters out empty
        // values.
        final List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Pair order is fixed as appKey, clientId, clientType, sessionId, username, then token.
        // Token comes after username here even though its field is declared first.
        list.add(new NameValuePair("appKey", this.getAppKey()));
        list.add(new NameValuePair("clientId", this.getClientId()));
        list.add(new NameValuePair("clientType", this.getClientType()));
        list.add(new NameValuePair("sessionId", this.getSessionId()));
        list.add(new NameValuePair("username", this.getUsername()));
        list.add(new NameValuePair("token", this.getToken()));
        return list;
    }
    
    public String getSessionId() {
        return this.sessionId;
    }
    
    public String getToken() {
        return this.token;
    }
    
    public String getUsername() {
        return this.username;
    }
    
    public void setAppKey(final String appKey) {
        this.appKey = appKey;
    }
    
    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }
    
    public void setClientType(final String clientType) {
        this.clientType = clientType;
    }
    
    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }
    
    public void setToken(final String token) {
        this.token = token;
    }
    
    public void setUsername(final String username) {
        this.username = username;
    }
}
