/*
 * Mutable holder for one queued event's type, payload and timestamp; SENTINEL_TYPE marks a stop
 * signal.
 */
package app.logging;

public final class LogEvent {
	
	public int type;
	public static final int SENTINEL_TYPE = 1;

	public Object payload;
	public long timestamp;
	
	public LogEvent() {
		this.type = 0;
		this.payload = null;
		this.timestamp = 0;		
	}
	
}
