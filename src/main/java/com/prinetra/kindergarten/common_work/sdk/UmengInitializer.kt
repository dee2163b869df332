/*
 * Pre-initializes the Umeng common SDK for the application, passing null for both app key and
 * channel.
 */
package com.prinetra.kindergarten.common_work.sdk

import android.app.Application

import com.umeng.commonsdk.UMConfigure

class UmengInitializer {
    companion object {
        fun initUmeng(application: Application) {
            UMConfigure.preInit(application, null, null)
        }

    }
}
