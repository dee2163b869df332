/*
 * Enumerates socket states; no behavior or transitions are defined here.
 */
package app.net.transport;

/**
 * Socket states.
 */
public enum SocketState {
	SS_UDP,
	SS_TCP,
	SS_DNSPARSE,
	SS_ACCEPTING,
	SS_CONNECTING,
	SS_CONNECTED,
	SS_ERROR,
	SS_CLOSED;
}
