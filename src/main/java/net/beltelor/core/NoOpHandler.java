/*
 * RudpHandler whose callbacks all do nothing. It can serve as a default, or as a base class that
 * overrides only the events it needs.
 */
package net.beltelor.core;

public class NoOpHandler implements RudpHandler {

    @Override
    public void onError(ErrorCode error, long id) {
    }

    @Override
    public void onRecvNotice(long buffer_size, int available_bytes, Object cookie) {
    }

    @Override
    public void onAccept(ErrorCode error, long id) {
    }

    @Override
    public int onRecvData(ErrorCode error, long id, byte[] data, int offset, int length) {
        // Always answers 0 for received data.
        return 0;
    }

    @Override
    public void onConnect(ErrorCode error, long id) {
    }

    @Override
    public void onSend(ErrorCode error, long id) {
    }

    @Override
    public void onClose(ErrorCode error, long id) {
    }

}
