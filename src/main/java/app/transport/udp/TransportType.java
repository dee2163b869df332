package app.transport.udp;

/**
 * Transport protocol a relay uses, either UDP or TCP.
 */
public enum TransportType {
    UDP, TCP
}
