/*
 * Requests a tip through a shared KeyedRequestCache under a string key: the worker waits three
 * seconds on the activity's decor view, then hands the cache the app name string resource as the
 * message for that key.
 */
package com.prinetra.kindergarten.common_work.tip

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.prinetra.app.common_util.fragment.KeyedRequestCache
import com.prinetra.kindergarten2.R

object TipDisplayer {
    @JvmStatic
    var cache: KeyedRequestCache<String, Int, KeyedRequestCache.ResultCallback<Int>> = KeyedRequestCache()

    @JvmStatic
    fun showTipAfterDelay(activity: Activity, manager: FragmentManager?, key: String, callback: KeyedRequestCache.ResultCallback<Int>) {
        cache.request(manager, key, object : KeyedRequestCache.Worker {
            override fun work() {
                activity.window.decorView.postDelayed({
                    cache.complete(key, R.string.app_name, null)
                }, 3000)
            }
        }, callback)
    }
}
