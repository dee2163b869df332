/*
 * Seven player states; no transitions between them are defined here.
 */
package com.prinetra.kindergarten.common_work.bean;

public enum PlayerStatus {
    IDLE, LOADING, SUCCESS, STOPPING, FAILED, EXCEPTION, FINISH
}
