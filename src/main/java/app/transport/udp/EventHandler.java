/*
 * Callbacks a P2pConnection reports to once installed through setHandler. The lifecycle callbacks
 * each carry a CallbackResult, and onReceive hands the received bytes over and returns an int to
 * its caller.
 */
package app.transport.udp;

import app.net.transport.CallbackResult;

public interface EventHandler {
    public int onReceive(CallbackResult ret, P2pConnection connection, byte[] send, int paramInt);

    public void onConnect(CallbackResult ret, P2pConnection connection);

    public void onDisconnect(CallbackResult ret, P2pConnection connection);

    public void onTimeout(CallbackResult ret, P2pConnection connection);

    public void onEvent(P2pConnection connection, int paramInt, Object object);

    public void onStart(CallbackResult ret, P2pConnection connection);

    public void onStop(CallbackResult ret, P2pConnection connection);
}
