// Stand-in for BGAQRCode's QRCodeView (camera scanner library, not served): a plain view with no camera, so opening the camera reports an error to the delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    private Delegate delegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** There is no camera: the delegate hears of it. */
    public void startCamera() {
        post(() -> {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        });
    }

    /** No camera, nothing to decode. */
    public void startSpotAndShowRect() {
    }

    /** No camera, nothing to decode. */
    public void startSpot() {
    }

    public void stopCamera() {
    }

    public void stopSpot() {
    }

    /** No camera light. */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        delegate = null;
    }

    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
