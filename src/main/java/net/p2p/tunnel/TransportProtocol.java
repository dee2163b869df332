/*
 * Transport a peer endpoint uses, either UDP or TCP.
 */
package net.p2p.tunnel;

public enum TransportProtocol {
    UDP,
    TCP,
}
