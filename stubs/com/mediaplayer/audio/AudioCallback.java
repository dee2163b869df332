/*
 * Stand-in for the callbacks of the device vendor's audio engine (com.mediaplayer.audio, not
 * served): recorded, encoded audio frames and error reports.
 */
package com.mediaplayer.audio;

public interface AudioCallback {
    interface OnDataListener {
        void onData(byte[] data, int size);
    }

    interface OnErrorListener {
        void onErrorInfo(String error, String info);
    }
}
