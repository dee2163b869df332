package app.transport.udp;

/**
 * Connection progress states whose constants share their names with the P2pStatus values that
 * StatusNames.statusName prints.
 */
public enum ConnectionStatus {
    P2P_STATUS_START_TRY_DIRECT_PRIVATE, P2P_STATUS_START_TRY_DIRECT_PUBLIC, P2P_STATUS_START_TRY_UDP_RELAY, P2P_STATUS_USE_DIRECT, P2P_STATUS_USE_UDP_RELAY,
    P2P_STATUS_KEEPALIVE_TIMEOUT, P2P_STATUS_CONNECT_FAILED
}
