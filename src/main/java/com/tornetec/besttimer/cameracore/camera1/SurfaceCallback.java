/*
 * Keeps the camera preview on the preview surface: starts it when the surface is ready, restarts
 * it when the surface changes and stops it before the surface goes away.
 */
package com.tornetec.besttimer.cameracore.camera1;

import android.view.SurfaceHolder;

public class SurfaceCallback implements SurfaceHolder.Callback {

    private final CameraMsgManager cameraMsgManager;

    public SurfaceCallback(CameraMsgManager cameraMsgManager) {
        this.cameraMsgManager = cameraMsgManager;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        cameraMsgManager.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        cameraMsgManager.stopPreview();
        cameraMsgManager.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraMsgManager.stopPreview();
    }
}
