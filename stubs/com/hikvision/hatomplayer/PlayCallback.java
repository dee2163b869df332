// Stand-in for Hikvision's HatomPlayer callbacks (video player SDK, not served).
package com.hikvision.hatomplayer;

public class PlayCallback {

    public enum Status {
        SUCCESS,
        FAILED,
        EXCEPTION
    }

    public interface PlayStatusCallback {
        void onPlayerStatus(Status status, String message);
    }

    public interface VoiceTalkCallback {
        void onTalkStatus(Status status, String message);
    }
}
