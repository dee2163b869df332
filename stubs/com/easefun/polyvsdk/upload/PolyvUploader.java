// Stand-in for the Polyv VOD SDK's uploader (vendor video service, not served): an upload can't be done and is reported as failed.
package com.easefun.polyvsdk.upload;

import android.os.Handler;
import android.os.Looper;

public class PolyvUploader {

    /** fail() category: the Polyv upload service is not in this build. */
    public static final int FAIL_NOT_AVAILABLE = -1;

    private UploadListener listener;
    private boolean paused;

    PolyvUploader() {
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    public void start() {
        UploadListener target = listener;
        paused = false;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!paused) {
                    target.fail(FAIL_NOT_AVAILABLE);
                }
            });
        }
    }

    /** Stops the upload: a failure not yet reported is no longer reported. */
    public void pause() {
        paused = true;
    }

    public interface UploadListener {

        void upCount(long count, long total);

        void success(long totalTime, String vid);

        void fail(int category);
    }
}
