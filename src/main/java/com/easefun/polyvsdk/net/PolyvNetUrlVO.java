/*
 * A request address for PolyvNetWorker: the URL to open and the host name to send as the Host
 * header when the URL names its server by IP address.
 */
package com.easefun.polyvsdk.net;

public class PolyvNetUrlVO {

    private final String url;
    private final String urlHost;

    public PolyvNetUrlVO(String url, String urlHost) {
        this.url = url;
        this.urlHost = urlHost;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlHost() {
        return urlHost;
    }

    @Override
    public String toString() {
        return "PolyvNetUrlVO{url=" + url + ", urlHost=" + urlHost + "}";
    }
}
