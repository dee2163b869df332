/*
 * Forwards the Application to the HikvizSdkManager singleton so its SDK initializes.
 */
package com.prinetra.kindergarten.common_work.sdk;

import android.app.Application;

import com.prinetra.baselibrary.hikvizsdk.HikvizSdkManager;

public class HikvisionInit {
    public static void init(Application application){
        HikvizSdkManager.INSTANCE.init(application);
    }
}
