/*
 * Starts the Umeng common SDK for a phone device type, turning its logging off first.
 */
package com.prinetra.kindergarten.common_work.sdk;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;

public class UmengInit {
    public static void init(Application application){
        UMConfigure.setLogEnabled(false);
        // No app key or channel is passed here.
        UMConfigure.init(application, null,
                null, UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
