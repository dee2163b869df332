/*
 * Numeric codes for acknowledgements and message types. ClientSession and EventDispatcher write
 * the same numbers as literals: login type 10, sync 50 to 52, play 100 to 102 and status 999 to
 * 1001.
 */
package client.event;

public final class Command
{
	public static final short ackOk = 0;
	public static final short ackPending = 1;
	public static final short ackBusy = 2;
	public static final short ackFailed = 3;
	public static final int typeLogin = 10;
	public static final int typeLogout = 11;
	/**
	 * The casts to short are lossless here, since each value is far below the short maximum.
	 */
	public static final short syncRequest = (short)50/*0x0032*/;
	public static final short syncStart = (short)51/*0x0033*/;
	public static final short syncEnd = (short)52/*0x0034*/;
	public static final short playRequest = (short)100/*0x0064*/;
	public static final short playStart = (short)101/*0x0065*/;
	public static final short playStop = (short)102/*0x0066*/;
	public static final short alarmRequest = (short)600/*0x0258*/;
	public static final short alarmReply = (short)601/*0x0259*/;
	public static final int statusRequest = 999;
	public static final int statusReply = 1000;
	public static final short storeRequest = (short)1001/*0x03E9*/;
}
