/*
 * States of RealPlayFragment's live play.
 */
package com.prinetra.baselibrary.hikvizsdk.model

enum class PlayStatus {
    IDLE, LOADING, PLAYING, STOP, FAIL
}
