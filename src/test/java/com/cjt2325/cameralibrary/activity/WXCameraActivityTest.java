package com.cjt2325.cameralibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXCameraActivityTest {

    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    private static void grant() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    private static void assertFinishedWithoutPicture(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertNull(data.getStringExtra("path_pic"));
        assertNull(data.getStringExtra("path_video"));
    }

    @Test
    public void withPermissionsTheMissingCameraEndsTheScreen() {
        grant();
        assertFinishedWithoutPicture(Robolectric.buildActivity(WXCameraActivity.class).setup().get());
        assertFinishedWithoutPicture(Robolectric.buildActivity(WXCameraActivity_header.class).setup().get());
    }

    @Test
    public void permissionsAreAskedAndARefusalCloses() {
        WXCameraActivity activity = Robolectric.buildActivity(WXCameraActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, 0, -1});
        assertTrue(activity.isFinishing());
        assertEquals("请到设置-权限管理中开启权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedLaterTheCameraIsTried() {
        WXCameraActivity activity = Robolectric.buildActivity(WXCameraActivity.class).setup().get();
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, 0, 0});
        assertFinishedWithoutPicture(activity);
    }
}
