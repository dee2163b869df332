/*
 * Stand-in for the EZVIZ open SDK's error codes (not served): the two that
 * app.video.util.SystemTransformDownloader reports. The values are this stand-in's own.
 */
package com.videogo.openapi;

public class ErrorCode {
    public static final int ERROR_EZSTREAM_DOWNLOAD_SYSTRANSFORM = 400901;
    public static final int ERROR_EZSTREAM_DOWNLOAD_VERIFYCODE = 400902;
}
