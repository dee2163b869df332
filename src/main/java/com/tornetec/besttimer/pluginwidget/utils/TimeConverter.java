/*
 * Reads the numbers the server sends as text (counts, types, lengths, Unix times in seconds or
 * milliseconds) as int or long. Null, blank or non-numeric text reads as 0.
 */
package com.tornetec.besttimer.pluginwidget.utils;

public class TimeConverter {
    public static int parseInt(String text) {
        return (int) parseLong(text);
    }

    public static long parseLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
