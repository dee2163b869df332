/*
 * Single-value enum naming the tunnel callback kind; only TT_CALLBACK exists.
 */
package net.p2p.tunnel;

public enum TunnelCallbackType {
    TT_CALLBACK,
}
