/*
 * Declares the callbacks a connection reports to. Each is given the CallbackResult outcome and the
 * Connection concerned. onBufferData, onReceive and onData return an int count to their caller,
 * while the rest only notify.
 */
package app.net.transport;

import java.net.SocketAddress;

public interface ChannelListener {

    int onBufferData(CallbackResult result, Connection connection, int socketType, byte[] buffer, int readable, int writeable);
    int onReceive(CallbackResult result, Connection connection, byte[] data, int writeable);
    /**
     * Also receives the data length and the address the data came from.
     */
    void onReceiveFrom(CallbackResult result, Connection connection, byte[] data, int len, SocketAddress addr);
    void onSendComplete(CallbackResult result, Connection connection);
    void onEvent(Connection connection, int num, Object obj);
    void onResult(CallbackResult result, Connection connection);
    int onData(CallbackResult result, Connection connection, int socketType, byte[] data, int readable);
    void onNotice(CallbackResult result, Connection connection);
    void onStatus(CallbackResult result, Connection connection);
    void onComplete(CallbackResult result, Connection connection, boolean success);
    void onError(CallbackResult result, Connection connection);

}
