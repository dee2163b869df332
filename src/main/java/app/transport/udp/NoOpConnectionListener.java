/*
 * Empty ConnectionListener whose callbacks all ignore their arguments. A subclass overrides only
 * the notifications it needs, and every other status, message, completion or failure event is
 * silently dropped.
 */
package app.transport.udp;

import app.net.channel.EventResult;
import net.p2p.tunnel.P2pStatus;

public class NoOpConnectionListener implements ConnectionListener {
    @Override
    public void onStatus(String str, P2pStatus paramP2pStatus) {
    }

    @Override
    public void onMessage(String str, short connectionId, P2pConnection connection, int sendResult, Object createResult) {
    }

    @Override
    public void onSuccess(EventResult result, String str, short connectionId, P2pConnection connection) {
    }

    @Override
    public void onFailure(EventResult result, String str, short connectionId, P2pConnection connection) {
    }

    @Override
    public int onData(EventResult result, String str, short connectionId, P2pConnection connection, byte[] b, int off, int len) {
        // Returns 0 for every data callback whatever off and len are; the caller receives that
        // value unless a subclass overrides onData.
        return 0;
    }

    @Override
    public void onTimeout(EventResult result, String str, short connectionId, P2pConnection connection) {
    }

    @Override
    public void onCancel(EventResult result, String str, short connectionId, P2pConnection connection) {
    }

    @Override
    public void onComplete(EventResult result, String str, short connectionId, P2pConnection connection) {
    }
}
