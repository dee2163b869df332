/*
 * Timers keyed by a long. schedule fires the entry's listener (or the callback set with
 * setCallback) after delay ms with the values given; a repeating entry fires again every delay ms
 * until it is cancelled. Scheduling a key that is pending replaces it. Timers fire only between
 * start and stop, on the scheduler's own threads.
 */
package app.logging;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Scheduler {

	private final ConcurrentHashMap<Long, Entry> pending = new ConcurrentHashMap<Long, Entry>();
	private volatile ScheduledThreadPoolExecutor executor = null;
	private volatile MessageListener callback = null;

	public void setCallback(MessageListener callback) {
		this.callback = callback;
	}

	public boolean start() {
		return start(1);
	}

	public synchronized boolean start(int threads) {
		if (executor == null) {
			executor = new ScheduledThreadPoolExecutor(Math.max(1, threads), r -> {
				Thread t = new Thread(r, "Scheduler");
				t.setDaemon(true);
				return t;
			});
		}
		return true;
	}

	public synchronized void stop() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		pending.clear();
	}

	public boolean schedule(long key, long delay, Object wParam, Object lParam, long context, boolean repeat) {
		return schedule(key, delay, wParam, lParam, context, repeat, null);
	}

	public synchronized boolean schedule(final long key, long delay, final Object wParam, final Object lParam,
			final long context, final boolean repeat, final MessageListener listener) {
		if (executor == null) {
			return false;
		}
		final Entry entry = new Entry();
		Runnable task = () -> {
			// a one-shot entry leaves the table before its listener runs, so the listener may
			// schedule the same key again
			if (!repeat) {
				pending.remove(key, entry);
			}
			MessageListener target = listener != null ? listener : callback;
			if (target != null) {
				target.onMessage(key, wParam, lParam, context);
			}
		};
		Entry old = pending.put(key, entry);
		if (old != null) {
			old.future.cancel(false);
		}
		long ms = Math.max(0L, delay);
		entry.future = repeat && ms > 0
				? executor.scheduleWithFixedDelay(task, ms, ms, TimeUnit.MILLISECONDS)
				: executor.schedule(task, ms, TimeUnit.MILLISECONDS);
		return true;
	}

	/**
	 * Returns true when a pending timer with this key was removed.
	 */
	public synchronized boolean cancel(long key) {
		Entry e = pending.remove(key);
		if (e == null) {
			return false;
		}
		e.future.cancel(false);
		return true;
	}

	/**
	 * Disabling an id cancels every pending timer whose key carries that id in its low 32 bits;
	 * enabling leaves the timers as they are.
	 */
	public synchronized void setEnabled(int id, boolean enabled) {
		if (!enabled) {
			for (Long key : pending.keySet()) {
				if ((int) key.longValue() == id) {
					cancel(key);
				}
			}
		}
	}

	/**
	 * Cancels every pending timer whose key carries this id in its high 32 bits.
	 */
	public synchronized void release(int id) {
		for (Long key : pending.keySet()) {
			if ((int) (key.longValue() >> 32) == id) {
				cancel(key);
			}
		}
	}

	private static class Entry {
		volatile ScheduledFuture<?> future;
	}
}
