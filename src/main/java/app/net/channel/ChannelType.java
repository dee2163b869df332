/*
 * Lists channel kinds: TCP, UDP, RUDP, their accepting sides, and IST_UNKNOW.
 */
package app.net.channel;

public enum ChannelType {
	IST_UNKNOW,
	IST_TCP,
	IST_UDP,
	IST_ACCEPT_TCP,
	IST_RUDP,
	IST_ACCEPT_RUDP;
	
}
