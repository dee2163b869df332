/*
 * TCP result codes: success, unknown error, and refused.
 */
package net.p2p.tunnel;

public enum TcpErrorCode {
    TCP_SUCCESS,
    TCP_E_UNKNOWN,
    TCP_E_REFUSED,
}
