/*
 * Turns touches on one view into a small state machine and reports each state change to a
 * StateListener. A down moves the state from DO_START to DO_IN. Moves of the tracked pointer
 * switch between DO_IN and DO_OUT depending on whether it lies within the view. Lifting that
 * pointer calls finishTouch, which ends in DONE or UNDO and then IDLE. The enabled flag stops
 * further moves and ups from counting once finishTouch has run, until the next down.
 */
package com.prinetra.app.common_util.widget;

import android.view.MotionEvent;
import android.view.View;

public class TouchStateTracker {
    private final View view;
    /**
     * state starts as null, so the first DO_START always reaches the listener.
     */
    private TouchState state;
    private StateListener listener;
    private boolean enabled = true;

    public enum TouchState {IDLE, DO_START, DO_IN, DO_OUT, DONE, UNDO}

    public TouchStateTracker(final View view) {
        this.view = view;
        setupTouchListener();
    }

    private void setupTouchListener() {
        view.setOnTouchListener(new View.OnTouchListener() {

            // Holds the id of the first finger from ACTION_DOWN. Up and move events from other
            // pointers are ignored.
            private int pointerId;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        if (enabled && event.getPointerId(event.getActionIndex()) == pointerId) {
                            finishTouch();
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // The listener receives DO_START and then DO_IN for every down.
                        pointerId = event.getPointerId(0);
                        setState(TouchState.DO_START);
                        setState(TouchState.DO_IN);
                        enabled = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancel leaves the state where it was. It changes only on the next down
                        // or an outside call to finishTouch.
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // For ACTION_MOVE the action index is 0, so this checks the pointer at
                        // index 0.
                        if (enabled && event.getPointerId(event.getActionIndex()) == pointerId) {
                            float x = event.getX(event.getActionIndex());
                            float y = event.getY(event.getActionIndex());
                            // Coordinates are local to the view. x equal to the width still counts
                            // as inside.
                            if (x < 0 || x > v.getWidth() || y < 0 || y > v.getHeight()) {
                                setState(TouchState.DO_OUT);
                            } else {
                                setState(TouchState.DO_IN);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, so the view's own onTouchEvent handling is
                // not reached.
                return true;
            }
        });
    }

    public void setState(TouchState newState) {
        // Repeating the current state is ignored, so the listener sees changes only.
        if (state == newState) return;
        state = newState;
        if (listener != null) listener.onStateChanged(newState);
    }

    public void finishTouch() {
        enabled = false;
        // Finishing from IDLE, DO_START or a null state skips DONE and UNDO and only moves to
        // IDLE.
        if (state == TouchState.DO_IN) {
            setState(TouchState.DONE);
        } else if (state == TouchState.DO_OUT) {
            setState(TouchState.UNDO);
        }
        setState(TouchState.IDLE);
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public interface StateListener {
        void onStateChanged(TouchState newState);
    }
}
