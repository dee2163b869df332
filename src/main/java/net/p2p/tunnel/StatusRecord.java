/*
 * Pairs a P2pStatus value with an accompanying text message.
 */
package net.p2p.tunnel;

public class StatusRecord {

    public P2pStatus status;
    public String message;
}
