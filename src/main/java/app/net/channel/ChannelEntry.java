/*
 * Plain holder pairing an index with a channel, a backup channel, an address and data.
 */
package app.net.channel;

import java.net.InetSocketAddress;

class ChannelEntry {
	int index;
	
	Channel2 channel;	
	Channel2 backupChannel;
	
	InetSocketAddress address;
	byte[] data = null;
	
}
