// Stand-in for ShareSDK's SinaWeibo platform name (share service, not served).
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
