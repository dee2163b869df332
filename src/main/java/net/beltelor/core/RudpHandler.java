/*
 * Callbacks through which a connection reports errors, accepts, connects, sends, closes and
 * received data. Each callback carries an ErrorCode and an id.
 */
package net.beltelor.core;

public interface RudpHandler {

    public void onError(ErrorCode error, long id);

    public void onRecvNotice(long buffer_size, int available_bytes, Object cookie);

    public void onAccept(ErrorCode error, long id);

    public int onRecvData(ErrorCode error, long id, byte[] data, int offset, int length);

    public void onConnect(ErrorCode error, long id);

    public void onSend(ErrorCode error, long id);

    public void onClose(ErrorCode error, long id);

}
