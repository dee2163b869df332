// Stand-in for Mp3Recorder (microphone + MP3 encoder library, not served): this build has no MP3 recorder, so starting fails with an IOException.
package com.buihha.audiorecorder;

import java.io.IOException;

public class Mp3Recorder {

    /** Recording never starts, so the listener is never called. */
    public void setOnRecordListener(OnRecordListener listener) {
    }

    /** Never gets to record: there is no MP3 encoder and microphone behind this stand-in. */
    public void startRecording(String dirPath, String fileName) throws IOException {
        throw new IOException("MP3 recording is not available in this build");
    }

    public void stopRecording() {
    }

    public boolean isRecording() {
        return false;
    }

    public interface OnRecordListener {

        void onStart();

        void onRecording(int amplitude, double volume);

        void onStop();
    }
}
