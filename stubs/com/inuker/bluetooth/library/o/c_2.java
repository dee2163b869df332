// Stand-in for BluetoothKit's ByteUtils under its shrunk name (BLE device library, not served).
package com.inuker.bluetooth.library.o;

public class c_2 {

    /** byteToString(byte[]): upper-case hex, two digits a byte. */
    public static String b(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte value : bytes) {
            sb.append(String.format("%02X", value & 0xff));
        }
        return sb.toString();
    }
}
