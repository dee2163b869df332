/*
 * The thermometer library's entry point: settings go to the EventDispatcher, listeners are
 * registered there, and the first registration starts the BluetoothLinker (after the settings,
 * which decide whether it starts scanning by itself).
 */
package com.zenridex.ble;

import android.content.Context;

public class ZenridexBleManager {
    private static ZenridexBleManager instance;

    private final Context context;
    private boolean started;

    private ZenridexBleManager(Context context) {
        this.context = context;
    }

    public static synchronized ZenridexBleManager getInstance(Context context) {
        if (instance == null) {
            instance = new ZenridexBleManager(context.getApplicationContext());
        }
        return instance;
    }

    /** In seconds; used when the connection needs the app's choice (see setConnectionNeedAuth). */
    public ZenridexBleManager setScanTimeout(long seconds) {
        EventDispatcher.get(context).setScanInterval(seconds * 1000);
        return this;
    }

    /**
     * true: a scan reports the thermometers it finds (LinkListener.onDevicesFound) and the app
     * connects to the one it chooses; false: the linker connects to the first one by itself.
     */
    public ZenridexBleManager setConnectionNeedAuth(boolean needAuth) {
        EventDispatcher.get(context).setDirectMode(!needAuth);
        return this;
    }

    public synchronized ZenridexBleManager registerListener(LinkListener listener) {
        EventDispatcher.get(context).addListener(listener);
        if (!started) {
            started = true;
            BluetoothLinker.getInstance(context).init();
        }
        return this;
    }
}
