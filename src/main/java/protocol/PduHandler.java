/*
 * Contract for objects that handle incoming protocol commands and asynchronous event
 * notifications.
 */
package protocol;

import app.net.channel.IChannel;
import app.net.transport.Status;

public interface PduHandler {

    Status handle(IChannel channel, int cmd, byte[] data, int offset, int length);

    void onEvent(int eventId, Object eventData);
}
