/*
 * Kinds of channel a connection reports; TcpChannel and UdpChannel return TCP and UDP.
 */
package app.net.transport;

public enum ChannelType {
    UNKNOW, TCP, UDP, ACCEPT_TCP, RUDP, ACCEPT_RUDP;
}
