// Stand-in for the CameraKit camera view kept under com.renrerio (camera device): a plain view whose camera sees a plain grey
// picture, handed to the callback as a JPEG of the view's size when a picture is taken.
package com.renrerio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraKitView extends FrameLayout {

    private int facing;

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 back, 1 front; both see the same picture. */
    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    /** The callback gets the picture. */
    public void captureImage(ImageCallback callback) {
        Bitmap picture = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        callback.onImage(this, jpeg.toByteArray());
    }

    // The host's lifecycle and permission results: the plain camera has nothing to open or release.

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
