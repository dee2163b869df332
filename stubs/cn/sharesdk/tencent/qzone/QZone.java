// Stand-in for ShareSDK's QZone platform name (share service, not served).
package cn.sharesdk.tencent.qzone;

public class QZone {

    public static final String NAME = "QZone";
}
