/*
 * Stand-in (push module over a vendor push service, JPush). No push service is in this build:
 * init starts nothing, and no registration id is ever reported.
 */
package com.pridavio.thirdpushmodule.app;

import android.content.Context;

public class PushHelper {
    public static void init(Context context, boolean debug) {
    }

    public static void getRegistrationId(Context context, RegistrationIdCallback callback) {
    }
}
