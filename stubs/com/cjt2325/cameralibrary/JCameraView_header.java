// Stand-in for CJT CameraLibrary's JCameraView with a header (camera view, not served): see JCameraView.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

public class JCameraView_header extends JCameraView {

    public JCameraView_header(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // No camera, so there is no picture to take, no preview to show and no header over it.

    public void updateView(Bundle extras) {
    }

    public void capture() {
    }

    public void reset() {
    }

    public void showPreview(boolean show) {
    }
}
