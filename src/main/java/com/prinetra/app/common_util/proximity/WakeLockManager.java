/*
 * Holds a proximity screen-off wake lock that is created on the first acquire and discarded on
 * release.
 */
package com.prinetra.app.common_util.proximity;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public class WakeLockManager {

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    public WakeLockManager(Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    public void acquire() {
        if (wakeLock == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, WakeLockManager.class.toString());
        }
        if (wakeLock != null) wakeLock.acquire();
    }

    public void release() {
        if (wakeLock != null) {
            // Turning off reference counting lets one release fully free the lock, however many
            // acquire calls came before it.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            wakeLock = null;
        }
    }
}
