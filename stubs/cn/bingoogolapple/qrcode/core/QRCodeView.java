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

    /** startCamera() under its shrunk name: there is no camera, the delegate hears of it. */
    public void B() {
        post(() -> {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        });
    }

    /** startSpotAndShowRect() under its shrunk name: no camera, nothing to decode. */
    public void F() {
    }

    /** stopSpot() under its shrunk name. */
    public void E() {
    }

    /** stopCamera() under its shrunk name. */
    public void G() {
    }

    /** Called after a decoded result (spot restart/stop); no camera, nothing to do. */
    public void H() {
    }

    /** openFlashlight() under its shrunk name: no camera light. */
    public void u() {
    }

    /** closeFlashlight() under its shrunk name. */
    public void e() {
    }

    /** onDestroy() under its shrunk name. */
    public void p() {
        delegate = null;
    }

    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
