/*
 * Holds one ip per instance beside a static currIp shared across all instances.
 */
package com.prinetra.kindergarten.common_work.bean;

public class CommonIpBean {
    public static String currIp = "";

    private String ip;

    public String getIp() {
        return ip;
    }
}
