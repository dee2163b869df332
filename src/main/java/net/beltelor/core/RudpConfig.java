/*
 * Limits of RudpManager's event ids. A user event kind is stored RUDP_EVENT_BASE higher, above bit
 * 24 of the timer id, so kinds below USER_EVENT_LIMIT keep the packed id within 32 bits.
 */
package net.beltelor.core;

public final class RudpConfig {

	public static final int USER_EVENT_LIMIT = 0x100 - RudpEnums.EventKind.RUDP_EVENT_BASE.ordinal();

	private RudpConfig() {
	}
}
