/*
 * Log levels, ordered from base and PDU tracing up to full.
 */
package net.p2p.tunnel;

public enum LogLevel {
    LL_BASE,
    LL_PDU,
    LL_LOWEST,
    LL_BELOW_NORMAL,
    LL_NORMAL,
    LL_ABOVE_NORMAL,
    LL_HIGHEST,
    LL_FULL,
}
