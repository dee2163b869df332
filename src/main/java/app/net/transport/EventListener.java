/*
 * Callbacks through which a service reports connection events. In ChannelManager the service-wide
 * listener is called first and then the connection's own handler, for idle checks, timeouts and
 * user messages, while onEvent receives service-wide events that have no connection.
 */
package app.net.transport;

import java.net.SocketAddress;

public interface EventListener {
    void onOpen(CallbackResult result, Connection connection);

    void onClose(CallbackResult result, Connection connection);

    /**
     * Unlike most callbacks, onReceive and onSend return an int to their caller.
     */
    int onReceive(CallbackResult result, Connection connection, int code, byte[] data, int length);

    void onError(CallbackResult result, Connection connection);

    void onMigrate(CallbackResult result, Connection connection, Connection other);

    void onReceiveFrom(CallbackResult result, Connection connection, byte[] data, int length, SocketAddress address);

    void onEvent(int id, Object payload);

    void onMessage(Connection connection, int id, Object payload);

    void onTimeout(CallbackResult result, Connection connection);

    void onAbort(CallbackResult result, Connection connection);

    int onSend(CallbackResult result, Connection connection, byte[] data, int length);
}
