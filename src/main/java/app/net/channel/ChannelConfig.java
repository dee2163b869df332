/*
 * Plain mutable holder of per-channel settings and state fields, with no behaviour of its own.
 */
package app.net.channel;

class ChannelConfig {
    int type;
    int index;

    int mode;
    int limit;
    byte[] buffer;
    int capacity;
    int timeout;
    long lastTime;
    int size;

    boolean closed;
    boolean paused;
}
