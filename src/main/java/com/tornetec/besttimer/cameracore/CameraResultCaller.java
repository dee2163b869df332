/*
 * Hands a capture of CameraMixActivity back to its caller: the result intent carries the file under
 * "fileUrl" and its kind under "resultType" (a ResultType).
 */
package com.tornetec.besttimer.cameracore;

import android.app.Activity;
import android.content.Intent;

public final class CameraResultCaller {

    public enum ResultType {
        PICTURE, VIDEO
    }

    private CameraResultCaller() {
    }

    /** Sets RESULT_OK with the file and its kind, then finishes the activity. */
    public static void deliver(Activity activity, ResultType type, String fileUrl) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("fileUrl", fileUrl).putExtra("resultType", type));
        activity.finish();
    }
}
