// Stand-in for the Polyv VOD SDK's uploader (vendor video service, not served): an upload can't be done and is reported as failed.
package com.easefun.polyvsdk.upload;

import android.os.Handler;
import android.os.Looper;

public class PolyvUploader {

    /** fail() category: the Polyv upload service is not in this build. */
    public static final int FAIL_NOT_AVAILABLE = -1;

    private UploadListener listener;

    PolyvUploader() {
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    public void start() {
        UploadListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.fail(FAIL_NOT_AVAILABLE));
        }
    }

    public interface UploadListener {

        void upCount(long count, long total);

        void success(long totalTime, String vid);

        void fail(int category);
    }
}
