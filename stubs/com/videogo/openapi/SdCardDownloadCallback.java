/*
 * Stand-in for the EZVIZ open SDK's download-to-SD-card callback (not served): how
 * app.video.util.SystemTransformDownloader reports the converted file or an ErrorCode.
 */
package com.videogo.openapi;

public interface SdCardDownloadCallback {
    void onSuccess(String fileName);

    void onError(int errorCode);
}
