/*
 * Lifecycle states of a tunnel channel, from init through connecting to disconnected.
 */
package net.p2p.tunnel;

public enum ChannelState {
    CHANNEL_INIT,
    CHANNEL_CONNECT,
    CHANNEL_CONNECTING,
    CHANNEL_CONNECTING_UDP,
    CHANNEL_CONNECTED,
    CHANNEL_DISCONNECTED,
    CHANNEL_NULL,
}
