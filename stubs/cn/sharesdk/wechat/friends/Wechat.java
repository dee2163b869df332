// Stand-in for ShareSDK's Wechat platform name (share service, not served).
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
