/*
 * Redeclares every EventListener method as abstract and adds no defaults, so a subclass must still
 * implement all ten callbacks. Extending it differs from implementing the interface only in using
 * up the single superclass.
 */
package client.event;

public abstract class EventListenerAdapter implements EventListener {

    @Override
    public abstract void onConnectResult(int errCode);

    @Override
    public abstract void onStateChanged(boolean bPlaying, boolean bEnabled);

    @Override
    public abstract void onTaskEvent(int nTaskEvent);

    @Override
    public abstract void onError(int eventCode);

    @Override
    public abstract void onClose(int i);

    @Override
    public abstract void onPlayState(int errCode, boolean result);

    @Override
    public abstract void onRecordTime(int errCode, long flags, long timestamp);

    @Override
    public abstract void onSyncTime(long flags, long timestamp);

    @Override
    public abstract void onAlarm(int sysKey);

    @Override
    public abstract void onStoreFull(int result);

}
