// Stand-in for CJT CameraLibrary's JCameraView with a header (camera view, not served): see JCameraView; its volume-key capture is the shutter.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

public class JCameraView_header extends JCameraView {

    public JCameraView_header(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The picture is plain: there is no header drawn over it and no preview to go back from.

    public void updateView(Bundle extras) {
    }

    public void reset() {
    }

    public void showPreview(boolean show) {
    }
}
