/*
 * Parameters of a cloud upload that NativePlayer.startUpload2Cloud hands to the native client;
 * no member of it is read from Java.
 */
package com.ez.stream;

public class CloudUploadParam {
}
