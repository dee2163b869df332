/*
 * ExtendedHandler whose callbacks all do nothing. It can serve as a default, or as a base that
 * overrides only the callbacks it needs.
 */
package net.beltelor.core;

import net.beltelor.core.wire.Endpoint;

public class NoOpExtendedHandler implements ExtendedHandler {

    @Override
    public void onEvent(ErrorCode error, long id, Endpoint endpoint, short event) {
    }

    @Override
    public ReturnCode onDatagram(Endpoint endpoint, byte[] cookie, int length, int Available) {
        // Returns null instead of a ReturnCode constant, so a caller that switches on the result
        // must check for null first.
        return null;
    }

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
