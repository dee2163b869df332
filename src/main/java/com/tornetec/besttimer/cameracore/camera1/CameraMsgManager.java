/*
 * Drives the back camera through the camera1 API for a preview SurfaceView: opens and releases
 * it, shows the preview on the view's surface (turned to the screen's rotation), focuses on a
 * tapped point and zooms in steps. When the device has no camera, or it can't be opened, the
 * other calls do nothing.
 */
package com.tornetec.besttimer.cameracore.camera1;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Collections;

public class CameraMsgManager {

    private final Activity activity;
    private final SurfaceView surfaceView;
    private Camera camera;
    private int cameraId;
    private boolean previewing;

    public CameraMsgManager(Activity activity, SurfaceView surfaceView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
    }

    public void openCamera() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    camera = Camera.open(id);
                    cameraId = id;
                } catch (RuntimeException e) {
                    camera = null;
                }
                return;
            }
        }
    }

    /** Needs an open camera and a ready surface; SurfaceCallback starts it once the surface is there. */
    public void startPreview() {
        Surface surface = surfaceView.getHolder().getSurface();
        if (camera == null || previewing || surface == null || !surface.isValid()) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setDisplayOrientation(displayOrientation());
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            previewing = false;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    public void resetFocus() {
        if (camera != null && previewing) {
            camera.cancelAutoFocus();
        }
    }

    /** Moves the zoom by step (negative zooms out), kept within the camera's range. */
    public void zoomBy(int step) {
        if (camera == null || step == 0) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        int zoom = Math.max(0, Math.min(parameters.getZoom() + step, parameters.getMaxZoom()));
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
    }

    /** Focuses on the area around the view point (x, y), mapped to the camera's -1000..1000 grid. */
    public void focusAt(float x, float y) {
        if (camera == null || !previewing || surfaceView.getWidth() == 0 || surfaceView.getHeight() == 0) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() > 0) {
            int cx = (int) (x / surfaceView.getWidth() * 2000 - 1000);
            int cy = (int) (y / surfaceView.getHeight() * 2000 - 1000);
            Rect area = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100),
                    Math.min(1000, cx + 100), Math.min(1000, cy + 100));
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            camera.setParameters(parameters);
        }
        camera.autoFocus(null);
    }

    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90
                : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        return (info.orientation - degrees + 360) % 360;
    }
}
