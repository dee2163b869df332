// Stand-in for BGAQRCode's QRCodeView (camera scanner library, not served): a plain view; its camera sees the code the run names
// in the system property scan.code (e.g. -Dscan.code=DEV001), which spotting hands to the delegate as the decoded result.
// With no code named there is no camera, so opening the camera reports an error to the delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    private Delegate delegate;
    private final Runnable decoded = () -> {
        if (delegate != null) {
            delegate.onScanQRCodeSuccess(System.getProperty("scan.code"));
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Without a named code there is no camera: the delegate hears of it. */
    public void startCamera() {
        post(() -> {
            if (delegate != null && System.getProperty("scan.code") == null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        });
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    /** The named code is decoded once the spotting runs. */
    public void startSpot() {
        removeCallbacks(decoded);
        if (System.getProperty("scan.code") != null) {
            post(decoded);
        }
    }

    public void stopCamera() {
        stopSpot();
    }

    public void stopSpot() {
        removeCallbacks(decoded);
    }

    /** No camera light. */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopSpot();
        delegate = null;
    }

    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
