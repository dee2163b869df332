/*
 * Implements every ChannelHandler callback as a no-op, so subclasses override only the callbacks
 * they need. The two int-returning callbacks hand back the count they receive.
 */
package app.net.channel;

import java.net.SocketAddress;

public class DefaultChannelHandler implements ChannelHandler {

    public void onAccepted(EventResult error, Channel2 channel, Channel2 clientchannel) {

    }

    public void onConnected(EventResult error, Channel2 channel) {

    }

    /**
     * Returns count unchanged, so a call with 512 returns 512.
     */
    public int onSend(EventResult error, Channel2 channel, byte[] chunk, int offset, int count) {
        return count;
    }

    public void onTimer(EventResult error, Channel2 channel) {

    }

    public int onReceiveData(EventResult error, Channel2 channel, int offset, byte[] data, int count) {
        return count;
    }

    public void onClosed(EventResult error, Channel2 channel) {

    }



	public void onIdle(EventResult error, Channel2 channel) {

	}

	public void onReceiveFrom(EventResult error, Channel2 channel, byte[] data, int count, SocketAddress addr) {

	}

	public void onReady(EventResult error, Channel2 channel) {

	}

    public void onCustomEvent(Channel2 channel, int messageType, Object chunk) {

    }
}
