/*
 * Defines the callbacks a channel's owner implements to hear about accepts, connects, data,
 * timers, readiness and custom events. ChannelManager.handleEvent calls onTimer, onReady and
 * onCustomEvent after releasing the bucket lock.
 */
package app.net.channel;

import java.net.SocketAddress;

public interface ChannelHandler {

    void onAccepted(EventResult result, Channel2 channel, Channel2 clientChannel);

    void onConnected(EventResult result, Channel2 channel);

    void onTimer(EventResult result, Channel2 channel);

    int onSend(EventResult result, Channel2 channel, byte[] data, int offset, int count);

    int onReceiveData(EventResult result, Channel2 channel, int offset, byte[] data, int count);

    void onClosed(EventResult result, Channel2 channel);

    void onIdle(EventResult result, Channel2 channel);

    void onReceiveFrom(EventResult result, Channel2 channel, byte[] data, int count, SocketAddress addr);

    void onReady(EventResult result, Channel2 channel);

    /**
     * Receives event types scheduled through Channel.sendMessage, together with the object that
     * was scheduled with them.
     */
    void onCustomEvent(Channel2 channel, int messageType, Object data);
}
