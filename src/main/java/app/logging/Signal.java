/*
 * A wait/notify gate for a single waiter. await or awaitTimeout sets the signaled flag and blocks
 * on this object's monitor; release wakes one waiter only while that flag is set, then clears it.
 * An interrupt ends the wait silently, with no exception reaching the caller.
 */
package app.logging;

public class Signal {

	private volatile boolean signaled = false;

	public Signal()
	{
	}

	public void release()
	{
		if(!signaled) return;
		synchronized(this) {
			notify();
			signaled = false;
		}
	}

	public void await()
	{
		// A call made while the flag is already set returns at once without waiting.
		if(signaled) return;
		synchronized(this)	{
			try {
				signaled = true;
				this.wait();
				signaled = false;
			} catch (InterruptedException e) {
			}
		}
	}

	public void awaitTimeout(long timeout)
	{
		if(signaled) return;
		synchronized(this) {
			try {
				signaled = true;
				// A timeout of zero waits with no time limit, as Object.wait defines it.
				this.wait(timeout);
				signaled = false;
			} catch (InterruptedException e) {
			}
		}
	}

}
