/*
 * Plain holder pairing an index with a channel, a backup channel, an address and data.
 */
package app.net.channel;

import java.net.InetSocketAddress;

class ChannelEntry {
	int index;
	
	IChannel channel;	
	IChannel backupChannel;
	
	InetSocketAddress address;
	byte[] data = null;
	
}
