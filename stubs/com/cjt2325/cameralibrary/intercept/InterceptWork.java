// Stand-in for CJT CameraLibrary's capture interceptor (camera library, not served): passed to the camera screen in its Intent.
package com.cjt2325.cameralibrary.intercept;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public interface InterceptWork extends Serializable {

    /** Handles a result; true keeps the camera open for another shot. */
    boolean intercept(Activity activity, Intent result);

    void onCustomAction(Activity activity);
}
