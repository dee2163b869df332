// Stand-in for BluetoothKit's Bluetooth on/off listener (BLE device library, not served).
package com.inuker.bluetooth.library.connect.listener;

public abstract class BluetoothStateListener {

    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
