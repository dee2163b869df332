// Stand-in for the Polyv VOD SDK's error texts (vendor video SDK, not served): the errors its stand-ins report.
package com.easefun.polyvsdk.util;

import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.video.PolyvVideoView;

public class PolyvErrorMessageUtils {

    public static String getPlayErrorMessage(int errorType) {
        return errorType == PolyvVideoView.ERROR_NO_PLAYER ? "此版本没有视频播放器" : "视频播放出错";
    }

    public static String getDownloaderErrorMessage(int errorType) {
        return errorType == PolyvDownloaderErrorReason.NOT_AVAILABLE ? "此版本不能下载视频" : "视频下载出错";
    }
}
