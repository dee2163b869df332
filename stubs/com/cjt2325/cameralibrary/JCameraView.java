// Stand-in for CJT CameraLibrary's JCameraView (camera view, not served): a plain view with no camera, so resuming it reports a camera error.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cjt2325.cameralibrary.listener.CameraErrorListener;
import com.cjt2325.cameralibrary.listener.CaptureListener;

public class JCameraView extends FrameLayout {

    private CameraErrorListener errorListener;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setErrorLisenter(CameraErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /** The camera can't be opened: the error listener hears of it. */
    public void onResume() {
        post(() -> {
            if (errorListener != null) {
                errorListener.onError();
            }
        });
    }

    public void onPause() {
    }

    // Settings and results of a camera, which this build has not: nothing is kept, nothing captured.

    public void setJCameraLisenter(CaptureListener listener) {
    }

    public void setSaveVideoPath(String path) {
    }

    public void setFeatures(int state) {
    }

    public void setTip(String tip) {
    }

    public void setMediaQuality(int quality) {
    }

    public void setDuration(int duration) {
    }
}
