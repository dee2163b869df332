/*
 * Repeats every RudpHandler callback and adds two more. onEvent carries an endpoint and an event
 * number; onDatagram receives a datagram with its endpoint and returns a ReturnCode.
 */
package net.beltelor.core;

import net.beltelor.core.wire.Endpoint;

public interface ExtendedHandler {

    public void onEvent(ErrorCode error, long id, Endpoint endpoint, short event);

    public ReturnCode onDatagram(Endpoint endpoint, byte[] cookie, int length, int Available);

    public void onError(ErrorCode error, long id);

    public void onRecvNotice(long buffer_size, int available_bytes, Object cookie);

    public void onAccept(ErrorCode error, long id);

    public int onRecvData(ErrorCode error, long id, byte[] data, int offset, int length);

    public void onConnect(ErrorCode error, long id);

    public void onSend(ErrorCode error, long id);

    public void onClose(ErrorCode error, long id);

}
