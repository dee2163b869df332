/*
 * Base class holding a ChannelState that starts at CHANNEL_INIT, with setState logging each
 * transition through LogBase before storing it.
 */
package app.transport.udp;

import net.p2p.tunnel.ChannelState;
import app.logging.Assertions;
import app.util.LogBase;

public class StatefulChannel extends LogBase {
    public ChannelState state = ChannelState.CHANNEL_INIT;

    /**
     * Maps each state to a short label without the CHANNEL_ prefix; an unlisted state returns null
     * after the assertion.
     */
    public static String stateName(ChannelState state) {
        String s = null;
        switch (state) {
        case CHANNEL_INIT:
            s = "INIT";
            break;
        case CHANNEL_CONNECT:
            s = "CONNECT";
            break;
        case CHANNEL_CONNECTING:
            s = "CONNECTING";
            break;
        case CHANNEL_CONNECTING_UDP:
            s = "CONNECTING_UDP";
            break;
        case CHANNEL_CONNECTED:
            s = "CONNECTED";
            break;
        case CHANNEL_DISCONNECTED:
            s = "DISCONNECTED";
            break;
        case CHANNEL_NULL:
            s = "NULL";
            break;
        default:
            Assertions.assertTrue(false);
            break;
        }
        return s;
    }

    public void logStateChange(String str, ChannelState oldState, ChannelState newState) {
        log("[{0}] {1}->{2}", str, stateName(oldState), stateName(newState));
    }

    /**
     * Logs before assigning, so oldState is still the current value. For tag "x" moving from
     * CHANNEL_INIT to CHANNEL_CONNECTING, the log receives "x", "INIT" and "CONNECTING". Setting
     * the same state again still logs a transition.
     */
    public void setState(String str, ChannelState newState) {
        ChannelState oldState = state;
        logStateChange(str, oldState, newState);
        state = newState;
    }
}
