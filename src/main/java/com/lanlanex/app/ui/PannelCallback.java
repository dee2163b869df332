/*
 * What the monitor screen's control panel (CM_PannelControl) reports: frame-rate steps, quality
 * choice, the snapshot, record, listen and split-screen buttons, and pan/tilt, zoom and focus
 * presses with their releases (the _Stop calls).
 */
package com.lanlanex.app.ui;

import android.view.View;

public interface PannelCallback {
    void onFrameRateUp();

    void onFrameRateDown();

    /** The quality choice: 0 standard, 1 better, 2 high. */
    void onSpeedChanged(int speed);

    void onCatchClick(View v);

    void onRecordClick(View v);

    /** The listen button. */
    void onToggleClick(View v);

    void onDivideScreen(View v);

    void onUp();

    void onUpStop();

    void onDown();

    void onDownStop();

    void onLeft();

    void onLeftStop();

    void onRight();

    void onRightStop();

    void onZoomAdd();

    void onZoomAddStop();

    void onZoomSub();

    void onZoomSubStop();

    void onFocusAdd();

    void onFocusAddStop();

    void onFocusSub();

    void onFocusSubStop();
}
