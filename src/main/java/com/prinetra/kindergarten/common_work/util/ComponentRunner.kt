/*
 * Builds a call from the key, value, map and bundle of an ExtraData, with the bundle under
 * KEY_DATA, and runs it with the given callback. When callback is null a ResultToastCallback takes
 * its place, so showErrorToast only matters then.
 */
package com.prinetra.kindergarten.common_work.util

import android.content.Context
import com.billy.cc.core.component.IComponentCallback
import com.prinetra.app.common_util.helper.ExtraData

object ComponentRunner {
    fun execute(extra: ExtraData, context: Context?, callback: IComponentCallback?, showErrorToast: Boolean = false): Unit =
            extra.run {
                com.billy.cc.core.component.CC.obtainBuilder(key)
                        .setContext(context)
                        .setActionName(value)
                        .addParams(map)
                        .addParam("KEY_DATA", bundle)
                        .build().callAsync(callback ?: ResultToastCallback(showErrorToast))
            }
}
