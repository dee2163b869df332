/*
 * Stand-in (push module over a vendor push service, JPush): keeps the app's PushCallback for the
 * push service's notification taps. No push service is in this build: a tap arrives when a run
 * names one (host.Start's push step).
 */
package com.pridavio.thirdpushmodule.app;

public class PushManager {
    private static PushCallback pushCallback;

    public static void setPushCallback(PushCallback callback) {
        pushCallback = callback;
    }

    /** The push service's report of a tapped notification with its extras (JSON text). */
    public static void notificationClicked(String extras) {
        if (pushCallback != null) pushCallback.onNotificationClick(extras);
    }
}
