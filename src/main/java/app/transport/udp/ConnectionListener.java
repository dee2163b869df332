/*
 * Receives per-channel notifications from a SocketService after being registered through
 * addListener. Each channel callback identifies its channel by a string plus a short connectionId,
 * the same pair the P2pConnection methods take. onData receives the bytes as b, off and len and
 * returns an int to its caller.
 */
package app.transport.udp;

import app.net.channel.EventResult;
import net.p2p.tunnel.P2pStatus;

public interface ConnectionListener {
    public void onStatus(String str, P2pStatus paramP2pStatus);

    public void onMessage(String str, short connectionId, P2pConnection connection, int sendResult, Object createResult);

    public void onSuccess(EventResult result, String str, short connectionId, P2pConnection connection);

    public void onFailure(EventResult result, String str, short connectionId, P2pConnection connection);

    public int onData(EventResult result, String str, short connectionId, P2pConnection connection, byte[] b, int off, int len);

    public void onTimeout(EventResult result, String str, short connectionId, P2pConnection connection);

    public void onCancel(EventResult result, String str, short connectionId, P2pConnection connection);

    public void onComplete(EventResult result, String str, short connectionId, P2pConnection connection);
}
