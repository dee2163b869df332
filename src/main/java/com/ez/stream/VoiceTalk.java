/*
 * Declares voice talk calls; NativePlayer implements it alongside Player, sharing setCallback and
 * release.
 */
package com.ez.stream;

public interface VoiceTalk {
    int setCallback(HexEncoder hexEncoder);
    int getVersion();
    String startVoiceTalkV2();
    int inputVoiceTalkData(byte[] voiceData, int size, int count);
    void release();
    int startVoiceTalk();
    int stopVoiceTalk();
}
