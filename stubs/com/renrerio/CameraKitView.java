// Stand-in for the CameraKit camera view kept under com.renrerio (camera device): a plain view with no camera, so no picture is ever delivered.
package com.renrerio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraKitView extends FrameLayout {

    private int facing;

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 back, 1 front; kept for the next camera, which this build never opens. */
    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    /** There is no camera to take the picture, so the callback is not called. */
    public void captureImage(ImageCallback callback) {
    }

    // The host's lifecycle and permission results: nothing to open or release without a camera.

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }
}
