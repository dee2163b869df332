/*
 * Eager singleton whose init passes the Application to HatomPlayerSDK.init. The private
 * constructor leaves INSTANCE as the only instance.
 */
package com.prinetra.baselibrary.hikvizsdk;

import android.app.Application;

import com.hikvision.hatomplayer.HatomPlayerSDK;

public final class HikvizSdkManager {
    public static final HikvizSdkManager INSTANCE = new HikvizSdkManager();

    private HikvizSdkManager() {
    }

    public final void init(@org.jetbrains.annotations.NotNull Application application) {
        HatomPlayerSDK.init(application, "", com.blankj.utilcode.util.AppUtils.isAppDebug());
    }
}
