/*
 * Single-method interface that exposes an ChannelManager2 through getChannel.
 */
package app.net.channel;

public interface ChannelProvider {

    public ChannelManager2 getChannel();

}
