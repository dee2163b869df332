// Stand-in for FastBle's HexUtil (BLE device library, not served).
package com.clj.fastble.utils;

public class HexUtil {

    /** Lower-case hex, two digits a byte. */
    public static String formatHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
