/*
 * Timer kinds: probing and updating the public address, plus a periodic tick.
 */
package net.p2p.tunnel;

public enum TimerEvent {
    TIMER_PROBE_PUBLIC_ADDR,
    TIMER_UPDATE_PUBLIC_ADDR,
    TIMER_TICK,
}
