// Stand-in for CJT CameraLibrary's JCameraView (camera view, not served): a plain view whose camera sees a plain grey picture;
// pressing its shutter (the 拍照 button at its bottom) hands that picture to the capture listener. Nothing is filmed.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.CameraErrorListener;
import com.cjt2325.cameralibrary.listener.CaptureListener;

public class JCameraView extends FrameLayout {

    private CaptureListener listener;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView shutter = new TextView(context);
        shutter.setText("拍照");
        shutter.setTextColor(Color.WHITE);
        shutter.setPadding(48, 24, 48, 24);
        shutter.setOnClickListener(v -> capture());
        addView(shutter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** The shutter: the listener gets the picture. */
    public void capture() {
        if (listener != null) {
            Bitmap picture = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GRAY);
            listener.captureSuccess(picture);
        }
    }

    public void setJCameraLisenter(CaptureListener listener) {
        this.listener = listener;
    }

    /** The camera opens, so there is no error to report. */
    public void setErrorLisenter(CameraErrorListener errorListener) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    // Settings of the camera's video and tip, which this picture camera has no use for.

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
