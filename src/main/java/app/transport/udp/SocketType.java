package app.transport.udp;

/**
 * Socket kinds a P2P connection can use, with P2P_SOCKET_NONE meaning none.
 */
public enum SocketType {
    P2P_SOCKET_NONE, P2P_SOCKET_RUDP, P2P_SOCKET_UDP, P2P_SOCKET_TCP_SEND, P2P_SOCKET_TCP
}
