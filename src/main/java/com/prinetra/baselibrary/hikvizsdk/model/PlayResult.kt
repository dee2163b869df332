/*
 * Holds a player call's outcome: callback status plus error and extra codes, defaulting to success
 * with both codes "0".
 */
package com.prinetra.baselibrary.hikvizsdk.model

import androidx.annotation.Keep
import com.hikvision.hatomplayer.PlayCallback

@Keep
data class PlayResult(var status: PlayCallback.Status = PlayCallback.Status.SUCCESS,
                      var errorCode: String = "0",
                      var extraCode: String = "0") {
    companion object {
        const val PLAYBACK_SEEK_SUCCESS = "1"
    }
}
