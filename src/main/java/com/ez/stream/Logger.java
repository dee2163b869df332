/*
 * Static log methods for five levels, each taking a tag and a message and checking the shared
 * enabled flag. That flag starts false and is public, so any caller can change it.
 */
package com.ez.stream;

public class Logger {
    public static boolean enabled = false;

    public static void verbose(String tag, String msg) {
        if (enabled) {
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
        }
    }
}
