/*
 * What CameraMixActivity lets the user capture. ALL: a tap takes a picture, a long press records a
 * video.
 */
package com.tornetec.besttimer.cameracore;

public enum CameraMode {
    ALL
}
