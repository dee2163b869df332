/*
 * What a touch gesture on the camera preview does: focus at a tapped point, or zoom with two
 * fingers.
 */
package com.tornetec.besttimer.cameracore;

public enum FocusMode {
    FOCUS,
    ZOOM
}
