/*
 * Defines the callbacks a channel's owner implements to hear about accepts, connects, data,
 * timers, readiness and custom events. ChannelManager.handleEvent calls onTimer, onReady and
 * onCustomEvent after releasing the bucket lock.
 */
package app.net.channel;

import java.net.SocketAddress;

public interface ChannelHandler {

    void onAccepted(EventResult result, IChannel channel, IChannel clientChannel);

    void onConnected(EventResult result, IChannel channel);

    void onTimer(EventResult result, IChannel channel);

    int onSend(EventResult result, IChannel channel, byte[] data, int offset, int count);

    int onReceiveData(EventResult result, IChannel channel, int offset, byte[] data, int count);

    void onClosed(EventResult result, IChannel channel);

    void onIdle(EventResult result, IChannel channel);

    void onReceiveFrom(EventResult result, IChannel channel, byte[] data, int count, SocketAddress addr);

    void onReady(EventResult result, IChannel channel);

    /**
     * Receives event types scheduled through Channel.sendMessage, together with the object that
     * was scheduled with them.
     */
    void onCustomEvent(IChannel channel, int messageType, Object data);
}
