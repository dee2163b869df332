/*
 * Outcome of one PolyvNetWorker request: the result type (1 body read from a 200 response, 2 no
 * network, 3 exception, 4 other status or refused plain-http request) and, for type 1, the body.
 */
package com.easefun.polyvsdk.net;

public class PolyvNetRequestResult {

    private int resultType;
    private String body;

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
