/*
 * Checks that CameraSurfaceView, bound to its host's fragment manager, opens the back-facing
 * camera when the host resumes. Two cameras are registered, the front one at id 0 and the back one
 * at id 1. Opening id 1 therefore shows that the camera was chosen by its facing and not simply by
 * taking the first id.
 */
package com.tornetec.besttimer.cameracore.camera1;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraSurfaceViewTest {

    @Test
    public void theBackCameraOpensWhenTheScreenResumes() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, back);

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        CameraSurfaceView view = new CameraSurfaceView(controller.get());
        controller.get().setContentView(view);
        // Binding comes after create and before start and resume, so the view sees those later
        // lifecycle steps.
        view.bindLifecycle(controller.get().getSupportFragmentManager());
        controller.start().resume();

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }
}
