/*
 * Implements every ChannelListener callback as a no-op, with each int-returning callback answering
 * 0, so a subclass overrides only the callbacks it cares about and inherits silence for the rest.
 */
package app.net.transport;

import java.net.SocketAddress;

public class ChannelListenerAdapter implements ChannelListener {

    /**
     * Returns 0 whatever arrives, as do onReceive and onData; an override supplies its own count.
     */
    @Override
    public int onBufferData(CallbackResult result, Connection connection, int socketType, byte[] buffer, int readable, int writeable) {
        return 0;
    }

    @Override
    public int onReceive(CallbackResult result, Connection connection, byte[] data, int writeable) {
        return 0;
    }

    @Override
    public void onReceiveFrom(CallbackResult result, Connection connection, byte[] data, int len, SocketAddress addr) {
    }

    /**
     * Void callbacks here ignore all their arguments, null ones included.
     */
    @Override
    public void onSendComplete(CallbackResult result, Connection connection) {
    }

    @Override
    public void onEvent(Connection connection, int num, Object obj) {
    }

    @Override
    public void onResult(CallbackResult result, Connection connection) {
    }

    @Override
    public int onData(CallbackResult result, Connection connection, int socketType, byte[] data, int readable) {
        return 0;
    }

    @Override
    public void onNotice(CallbackResult result, Connection connection) {
    }

    @Override
    public void onStatus(CallbackResult result, Connection connection) {
    }

    @Override
    public void onComplete(CallbackResult result, Connection connection, boolean success) {
    }

    @Override
    public void onError(CallbackResult result, Connection connection) {
    }

}
