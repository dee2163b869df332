// Stand-in for BluetoothKit's BluetoothClient (BLE device library, not served); the code only creates it.
package com.inuker.bluetooth.library;

import android.content.Context;

public class BluetoothClient {

    public BluetoothClient(Context context) {
    }
}
