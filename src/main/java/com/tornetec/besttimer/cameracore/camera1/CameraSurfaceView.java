/*
 * Drives a camera preview through CameraMsgManager, which the view builds from its own context
 * when it is constructed. bindLifecycle ties the camera to a fragment lifecycle: the surface
 * callback is registered on create, the camera is opened and previewed on resume, and the preview
 * is stopped and the camera released on pause. Touch input is handled as either a one-finger tap,
 * which focuses where the finger lifts, or a two-finger pinch, which zooms by a step based on the
 * change in finger distance. onTouchEvent and the pinch helpers share the gesture mode and the
 * recorded finger positions.
 */
package com.tornetec.besttimer.cameracore.camera1;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.SurfaceView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tornetec.besttimer.cameracore.FocusMode;
import com.prinetra.app.common_util.widget.workstate.WorkStateFragment;
import com.tornetec.besttimer.pluginwidget.lifecycle.listener.LifecycleCallback;

public class CameraSurfaceView extends SurfaceView {

    /**
     * Created in the constructor, so it is non-null for getCameraMsgManager callers and for the
     * lifecycle callbacks.
     */
    private CameraMsgManager cameraMsgManager;
    /**
     * Stays FOCUS until a second finger touches down in the current gesture; ACTION_UP reads it to
     * decide whether the gesture was a tap.
     */
    private FocusMode focusMode = FocusMode.FOCUS;
    /**
     * Positions of pointers 0 and 1 from the last finger down or up event, or the last MOVE that
     * zoomed; null when fewer than two fingers were down, which makes pinchZoomStep return 0.
     */
    private Pair<Pair<Float, Float>, Pair<Float, Float>> touchPoints;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCameraMsgManager();
    }


    public void bindLifecycle(FragmentManager fragmentManager) {
        WorkStateFragment.getOrCreate(fragmentManager)
                .setListener(new LifecycleCallback() {
                    @Override
                    public void onCreate() {
                        getHolder().addCallback(new SurfaceCallback(cameraMsgManager));
                    }

                    @Override
                    public void onDestroy() {

                    }

                    @Override
                    public void onPause() {
                        cameraMsgManager.stopPreview();
                        cameraMsgManager.releaseCamera();
                    }

                    @Override
                    public void onResume() {
                        // The camera is opened before the preview starts, and onPause undoes these
                        // steps in reverse order.
                        cameraMsgManager.openCamera();
                        cameraMsgManager.startPreview();
                    }
                });
    }

    public CameraMsgManager getCameraMsgManager() {
        return cameraMsgManager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match for any finger.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                focusMode = FocusMode.FOCUS;
                updateTouchPoints(event);
                cameraMsgManager.resetFocus();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // touchPoints is refreshed whenever a MOVE zooms, so each MOVE zooms only by the
                    // change since the last applied step.
                    int step = pinchZoomStep(event);
                    cameraMsgManager.zoomBy(step);
                    if (step != 0) {
                        updateTouchPoints(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A gesture reaches here in FOCUS only if it never had a second finger, so a pinch
                // does not also trigger a tap focus.
                if (focusMode == FocusMode.FOCUS) {
                    cameraMsgManager.focusAt(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                updateTouchPoints(event);
                cameraMsgManager.resetFocus();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                focusMode = FocusMode.ZOOM;
                updateTouchPoints(event);
                cameraMsgManager.resetFocus();
                break;

        }

        // Returning true claims the gesture, so later MOVE and UP events keep arriving here.
        return true;
    }

    private void initCameraMsgManager() {
        // The view must be created with a FragmentActivity context, or this cast throws
        // ClassCastException.
        FragmentActivity activity = (FragmentActivity) getContext();
        cameraMsgManager = new CameraMsgManager(activity, this);
    }

    private void updateTouchPoints(MotionEvent event) {
        if (event.getPointerCount() >= 2) {
            Pair<Float, Float> p1 = new Pair<>(event.getX(0), event.getY(0));
            Pair<Float, Float> p2 = new Pair<>(event.getX(1), event.getY(1));
            touchPoints = new Pair<>(p1, p2);
        } else {
            touchPoints = null;
        }
    }

    // Change of the two-finger distance since the last recorded points, in steps of 1% of the view width
    private int pinchZoomStep(MotionEvent event) {
        if (touchPoints != null && event.getPointerCount() >= 2) {
            float newDis = distance(
                    event.getX(0),
                    event.getY(0),
                    event.getX(1),
                    event.getY(1)
            );

            float oldDis = distance(
                    touchPoints.first.first, touchPoints.first.second,
                    touchPoints.second.first, touchPoints.second.second
            );

            // Example: a 1080 px wide view gives 10.8 px per step, so fingers moving from 200 px
            // to 300 px apart give 100 / 10.8 = 9.26, truncated to 9, while the same pinch inward
            // gives -9.
            float scaleFactor = getWidth() / 100f;
            return (int) ((newDis - oldDis) / scaleFactor);
        }
        return 0;
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float distance = (float) Math.sqrt(
                Math.pow((x2 - x1), 2)
                        + Math.pow((y2 - y1), 2)
        );
        return distance;
    }

}
