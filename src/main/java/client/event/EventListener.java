/*
 * Callbacks EventDispatcher fires as it decodes replies. It calls every method here except onClose
 * and passes raw wire codes, including success codes to onError.
 */
package client.event;

public interface EventListener {
    void onConnectResult(int errCode);

    void onStateChanged(boolean bPlaying, boolean bEnabled);

    void onTaskEvent(int nTaskEvent);

    void onError(int eventCode);

    void onClose(int reason);

    void onPlayState(int errCode, boolean result);

    void onRecordTime(int errCode, long flags, long timestamp);

    void onSyncTime(long flags, long timestamp);

    void onAlarm(int sysKey);

    void onStoreFull(int result);
}
