/*
 * A PduHandler that does nothing: handle returns null for every command and onEvent discards every
 * event.
 */
package protocol;

import app.net.channel.IChannel;
import app.net.transport.Status;

public class DefaultPduHandler implements PduHandler {

    @Override
    public Status handle(IChannel channel, int cmd, byte[] data, int offset, int length) {
        return null;
    }

    @Override
    public void onEvent(int eventId, Object eventData) {
    }
}
