/*
 * Hands the thermometer link's events to the registered LinkListeners, on the thread that sends
 * them, and holds the link's settings: direct mode (connect to the first thermometer found, else
 * report the found addresses and let the app choose) and how long a scan runs outside direct mode.
 */
package com.zenridex.ble;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one process-wide dispatcher that fans each event out to every registered LinkListener and
 * stores the two link settings, read and written from any thread. post walks the listeners in
 * order and, per listener, picks one callback by event code, casting the data object to the type
 * that code carries.
 */
public class EventDispatcher {
    /**
     * Event codes matched in post; each selects one LinkListener callback and fixes what type the
     * data argument must have.
     */
    private static final int EVENT_CONNECTED = 1610612737;
    private static final int EVENT_DEVICE_READY = 1610612738;
    private static final int EVENT_TEMPERATURE = 1610612739;
    private static final int EVENT_CARD = 1610612740;
    private static final int EVENT_QR_CODE = 1610612741;
    private static final int EVENT_DISCONNECTED = 1610612742;
    private static final int EVENT_ADDRESSES = 1610612743;

    /**
     * Created lazily in get, which is synchronized, so concurrent first calls still build only one
     * instance.
     */
    private static EventDispatcher instance;

    /**
     * Copy-on-write, so a listener added during post does not disturb the running loop, which sees
     * the list as it was when it began.
     */
    private final List<LinkListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean directMode = true;
    private volatile long scanInterval = 10_000;

    private EventDispatcher() {
    }

    /**
     * The context argument is unused; every call returns the same instance.
     */
    public static synchronized EventDispatcher get(Context context) {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public boolean isDirectMode() {
        return directMode;
    }

    public void setDirectMode(boolean directMode) {
        this.directMode = directMode;
    }

    /** In milliseconds. */
    public long getScanInterval() {
        return scanInterval;
    }

    public void setScanInterval(long millis) {
        scanInterval = millis;
    }

    /**
     * A listener already present is skipped, so it receives each event once.
     */
    public void addListener(LinkListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Passes no data, so it suits only the connected and disconnected codes, whose cases in post
     * read none.
     */
    public void send(int event) {
        post(event, null);
    }

    /**
     * Data must be a TemperatureRecord for the device-ready, temperature, card and QR codes, and
     * an AddressList for the addresses code; an unmatched code notifies nobody.
     */
    public void post(int event, Object data) {
        for (LinkListener listener : listeners) {
            switch (event) {
                case EVENT_CONNECTED:
                    listener.onReady();
                    break;
                case EVENT_DEVICE_READY:
                    listener.onDeviceFound(((TemperatureRecord) data).getDevice());
                    break;
                case EVENT_TEMPERATURE:
                    listener.onTemperature(((TemperatureRecord) data).getTemperature());
                    break;
                case EVENT_CARD: {
                    TemperatureRecord record = (TemperatureRecord) data;
                    listener.onCardScanned(record.getName(), record.getTemperature(), record.getTime());
                    break;
                }
                case EVENT_QR_CODE: {
                    TemperatureRecord record = (TemperatureRecord) data;
                    listener.onQrCodeScanned(record.getName(), record.getTemperature(), record.getTime());
                    break;
                }
                case EVENT_DISCONNECTED:
                    listener.onTimeout();
                    break;
                case EVENT_ADDRESSES:
                    listener.onDevicesFound(((AddressList) data).getAddresses());
                    break;
            }
        }
    }
}
