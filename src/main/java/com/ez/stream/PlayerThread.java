/*
 * Starts a named HandlerThread when constructed and exposes its Looper. stop() nulls the field, so
 * any later call on this object throws NullPointerException.
 */
package com.ez.stream;

import android.os.HandlerThread;
import android.os.Looper;

public class PlayerThread {
    HandlerThread thread;

    PlayerThread() {
        thread = new HandlerThread("EZMediaPlayerHandler", 10); // background priority
        thread.start();
    }

    public Looper getLooper() {
        return thread.getLooper();
    }

    public synchronized void stop() {
        if (thread.isAlive())
            thread.quit();
        thread = null;
    }
}
