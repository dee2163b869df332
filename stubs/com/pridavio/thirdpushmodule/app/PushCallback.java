/*
 * Stand-in (push module over a vendor push service, JPush): what the app does when the push
 * service reports a tapped notification (its extras as JSON text).
 */
package com.pridavio.thirdpushmodule.app;

import android.content.Context;

public interface PushCallback {
    void onNotificationClick(String extras);

    void attachContext(Context context);
}
