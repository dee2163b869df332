/*
 * Single-method interface that exposes an IChannelManager through getChannel.
 */
package app.net.channel;

public interface ChannelProvider {

    public IChannelManager getChannel();

}
