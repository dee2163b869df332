/*
 * Contract for a channel registry: it creates channels from a type, address, port and handler,
 * optionally with a timeout, finds or checks channels by integer ID, registers channels built
 * elsewhere, routes events carrying flags and a receive time, toggles options and stops.
 */
package app.net.channel;

import app.logging.MessageListener;

public interface IChannelManager {
	public static final int NONE = 0;
	public static final int MAX_LIMIT = Integer.MAX_VALUE;
	
	public void stop();
	public boolean dispatchEvent(int id, int flags, Object extra, Object state, long recvTime, boolean resetOnEqual, MessageListener msg);
	public boolean setChannelOption(int channelID, boolean enable, int property);

	public IChannel createChannel(ChannelType type, String ipv4Addr, int port, ChannelHandler handler);	
	public IChannel createChannelWithTimeout(ChannelType type, String ipv4Addr, int port, ChannelHandler handler, int timeout);
	public IChannel getChannel(int channelID);

	public IChannel createChannelWithHandler(ChannelType type, ChannelHandler handler);
	public boolean hasChannel(int channelID);

	public void registerChannel(IChannel channel);
}
