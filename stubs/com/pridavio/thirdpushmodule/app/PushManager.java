/*
 * Stand-in (push module over a vendor push service, JPush): keeps the app's PushCallback for the
 * push service's notification taps. No push service is in this build, so none arrive.
 */
package com.pridavio.thirdpushmodule.app;

public class PushManager {
    private static PushCallback pushCallback;

    public static void setPushCallback(PushCallback callback) {
        pushCallback = callback;
    }
}
