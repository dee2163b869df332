/*
 * Shared tuning values and sentinels for the protocol. They cover timeouts and intervals in
 * milliseconds, window and buffer sizes in bytes, retry and block limits, and named values for
 * flags, modes, states and results.
 */
package net.beltelor.core;

public final class RudpConstants {

	public static final int SYN_TIMEOUT_MS = 300;

	public static final int CLOSE_TIMEOUT_MS = 5000;

	public static final int KEEPALIVE_TIMEOUT_MS = 3000;

	public static final int DELAYED_ACK_MS = 700;

	public static final int MAX_DUP_ACK = 2;

	public static final int RECV_WINDOW_SHIFT = 4;

	/**
	 * Largest positive int, 2^31 - 1.
	 */
	public static final int MAX_SEQ_VALUE = 0x7FFFFFFF;

	public static final int RETRY_LIMIT = 3;

	public static final int DEFAULT_WINDOW_SIZE = 65536;

	public static final int SACK_BLOCK_LIMIT = 32;

	public static final int OPTION_SIZE = 8;

	public static final int FLAG_NONE = 0;

	/**
	 * Negative sentinel meaning that no time is set.
	 */
	public static final long NO_TIME = -1L;

	public static final int INVALID_INDEX = -1;

	public static final int MODE_NORMAL = 0;

	public static final int MODE_FAST = 1;

	public static final int STATE_INIT = 0;

	public static final int STATE_ACTIVE = 1;

	public static final int PRIORITY_DEFAULT = 1;

	public static final int OPTION_NONE = 0;

	public static final int PORT_ANY = 0;

	public static final int OFFSET_START = 0;

	public static final int COUNT_NONE = 0;

	public static final int COUNT_ONE = 1;

	public static final int RESULT_OK = 0;

	public static final int RESULT_FAILED = -1;

	public static final int MIN_MTU = 572;

	/**
	 * A 20-byte IPv4 header plus an 8-byte UDP header.
	 */
	public static final int IP_UDP_HEADER_SIZE = 28;

	public static final int MAX_BUFFER_SIZE = 65536;

	public static final int SEND_QUEUE_LIMIT = 50;

	public static final int PROTOCOL_VERSION = 1;

	public static final long NO_DEADLINE = -1L;

	public static final int TICK_INTERVAL_MS = 200;

	public static final int TIME_WAIT_MS = 60000;

	public static final int PROBE_INTERVAL_MS = 6000;

	public static final int MAX_LIFETIME_MS = 75000;

	public static final int IDLE_REMOVE_MS = 60000;

	/**
	 * RUDP_EVENT_BASE is the sixth EventKind, with ordinal 5, so this evaluates to 32 - 5 = 27.
	 * Adding event kinds before it lowers the value.
	 */
	public static final int EVENT_SHIFT = 32 - RudpEnums.EventKind.RUDP_EVENT_BASE.ordinal();
}
