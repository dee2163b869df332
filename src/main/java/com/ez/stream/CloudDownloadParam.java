/*
 * Parameters of a cloud download that Player.startDownloadFromCloud hands to the native client;
 * no member of it is read from Java.
 */
package com.ez.stream;

public class CloudDownloadParam {
}
