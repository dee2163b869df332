// Stand-in for BluetoothKit's ByteUtils (BLE device library, not served).
package com.inuker.bluetooth.library.utils;

public class ByteUtils {

    /** Upper-case hex, two digits a byte. */
    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte value : bytes) {
            sb.append(String.format("%02X", value & 0xff));
        }
        return sb.toString();
    }
}
