/*
 * Callback of a Scheduler timer: key, the two objects and the context value given when the timer
 * was scheduled.
 */
package app.logging;

public interface MessageListener {

	void onMessage(long key, Object wParam, Object lParam, long context);
}
