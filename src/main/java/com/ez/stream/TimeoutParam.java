/*
 * Holds three timeout settings as strings, each initialised non-null, and prints them with
 * lowercase labels.
 */
package com.ez.stream;

public class TimeoutParam {
    public String ezPlayer = "";
    public String casClient = "";
    public String streamClient = "";

    @Override
    public String toString() {
        return "EZTimeoutParam{" +
                "ezplayer='" + ezPlayer + '\'' +
                ", casclient='" + casClient + '\'' +
                ", streamclient='" + streamClient + '\'' +
                '}';
    }
}
