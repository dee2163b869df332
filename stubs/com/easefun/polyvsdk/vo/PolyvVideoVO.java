// Stand-in for the Polyv VOD SDK's video information loader (vendor video service, not served): no information can be had, the listener gets null.
package com.easefun.polyvsdk.vo;

import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.vo.listener.PolyvVideoVOLoadedListener;

public class PolyvVideoVO {

    public static void loadVideo(String vid, PolyvVideoVOLoadedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onloaded(null));
    }
}
