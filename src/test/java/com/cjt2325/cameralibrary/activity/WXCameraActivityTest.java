/*
 * Robolectric tests of two camera activities. grant gives the application the three permissions
 * before the activity is built. assertShutterHandsBackAPicture clicks the first child of the
 * camera view and idles the main looper. It then checks that the activity is finishing with
 * RESULT_OK and a non-empty file under the path_pic extra. The refusal test builds without
 * permissions, checks the request and answers with one denial.
 */
package com.cjt2325.cameralibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjt2325.cameralibrary.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXCameraActivityTest {

    /**
     * The same three permissions are granted in one test and answered in the other.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    private static void grant() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    /** The camera's shutter hands its picture back as the screen's result. */
    private static void assertShutterHandsBackAPicture(Activity activity) {
        // The shutter is the camera view's first child; its text is checked to confirm the right
        // view was taken.
        TextView shutter = (TextView) ((ViewGroup) activity.findViewById(R.id.jcameraview)).getChildAt(0);
        assertEquals("拍照", shutter.getText().toString());
        shutter.performClick();
        // Runs the work posted by the click, so the result is set before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // A length above zero shows the picture was written to the returned path.
        assertTrue(new File(shadow.getResultIntent().getStringExtra("path_pic")).length() > 0);
    }

    @Test
    public void withPermissionsTheShutterHandsBackAPicture() {
        grant();
        // Permissions granted on the application hold for both activity classes.
        assertShutterHandsBackAPicture(Robolectric.buildActivity(WXCameraActivity.class).setup().get());
        assertShutterHandsBackAPicture(Robolectric.buildActivity(WXCameraActivity_header.class).setup().get());
    }

    @Test
    public void permissionsAreAskedAndARefusalCloses() {
        WXCameraActivity activity = Robolectric.buildActivity(WXCameraActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 100 is the one the answer below must carry back.
        assertEquals(100, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity stays open while the request is unanswered.
        assertFalse(activity.isFinishing());

        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so the third permission, CAMERA, is
        // refused and the activity finishes with a toast.
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, 0, -1});
        assertTrue(activity.isFinishing());
        assertEquals("请到设置-权限管理中开启权限", ShadowToast.getTextOfLatestToast());
    }
}
