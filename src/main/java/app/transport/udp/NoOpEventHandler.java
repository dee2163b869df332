/*
 * Do-nothing EventHandler: every callback ignores its arguments, so a subclass overrides only the
 * events it needs.
 */
package app.transport.udp;

import app.net.transport.CallbackResult;

public class NoOpEventHandler implements EventHandler {
    @Override
    public int onReceive(CallbackResult ret, P2pConnection connection, byte[] send, int paramInt) {
        // Reports 0 for every received buffer, whatever its length, unless a subclass overrides
        // this.
        return 0;
    }

    @Override
    public void onConnect(CallbackResult ret, P2pConnection connection) {
    }

    @Override
    public void onDisconnect(CallbackResult ret, P2pConnection connection) {
    }

    @Override
    public void onTimeout(CallbackResult ret, P2pConnection connection) {
    }

    @Override
    public void onEvent(P2pConnection connection, int paramInt, Object object) {
    }

    @Override
    public void onStart(CallbackResult ret, P2pConnection connection) {
    }

    @Override
    public void onStop(CallbackResult ret, P2pConnection connection) {
    }
}
