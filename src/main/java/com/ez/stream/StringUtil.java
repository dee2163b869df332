/*
 * Turns the fixed-size, zero-padded byte arrays of native structs back into strings.
 */
package com.ez.stream;

public class StringUtil {
    /**
     * Reads up to the first zero byte (or the whole array when there is none) and decodes with the
     * platform default charset, the one Player.DeviceInfo uses to write these arrays.
     */
    public static String fromBytes(byte[] bytes) {
        int length = 0;
        while (length < bytes.length && bytes[length] != 0) {
            length++;
        }
        return new String(bytes, 0, length);
    }
}
