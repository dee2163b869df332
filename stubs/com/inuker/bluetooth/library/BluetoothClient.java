// Stand-in for BluetoothKit's BluetoothClient (BLE device library, not served): the connection
// state of a device as the platform reports it, and Bluetooth on/off changes to listeners.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;

import java.util.HashMap;
import java.util.Map;

public class BluetoothClient {

    private final Context context;
    private final Map<BluetoothStateListener, BroadcastReceiver> receivers = new HashMap<>();

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** BluetoothProfile.STATE_* of the GATT link to the device with this address. */
    public int getConnectStatus(String mac) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null || manager.getAdapter() == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return BluetoothProfile.STATE_DISCONNECTED;
        }
        // This returns the platform's BluetoothProfile.STATE_* value for the GATT link, not the
        // Constants.STATUS_DEVICE_* codes that BluetoothKit's getConnectStatus gives, so a
        // comparison against those constants sees other numbers.
        return manager.getConnectionState(manager.getAdapter().getRemoteDevice(mac), BluetoothProfile.GATT);
    }

    public void registerBluetoothStateListener(final BluetoothStateListener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                }
            }
        };
        receivers.put(listener, receiver);
        context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        BroadcastReceiver receiver = receivers.remove(listener);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
