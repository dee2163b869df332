/*
 * Implements every ChannelHandler callback as a no-op, so subclasses override only the callbacks
 * they need. The two int-returning callbacks hand back the count they receive.
 */
package app.net.channel;

import java.net.SocketAddress;

public class DefaultChannelHandler implements ChannelHandler {

    public void onAccepted(EventResult error, IChannel channel, IChannel clientchannel) {

    }

    public void onConnected(EventResult error, IChannel channel) {

    }

    /**
     * Returns count unchanged, so a call with 512 returns 512.
     */
    public int onSend(EventResult error, IChannel channel, byte[] chunk, int offset, int count) {
        return count;
    }

    public void onTimer(EventResult error, IChannel channel) {

    }

    public int onReceiveData(EventResult error, IChannel channel, int offset, byte[] data, int count) {
        return count;
    }

    public void onClosed(EventResult error, IChannel channel) {

    }



	public void onIdle(EventResult error, IChannel channel) {

	}

	public void onReceiveFrom(EventResult error, IChannel channel, byte[] data, int count, SocketAddress addr) {

	}

	public void onReady(EventResult error, IChannel channel) {

	}

    public void onCustomEvent(IChannel channel, int messageType, Object chunk) {

    }
}
