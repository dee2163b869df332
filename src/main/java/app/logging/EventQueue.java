/*
 * Wraps a LinkedBlockingQueue of LogEvents and treats sentinel events as a stop signal. Consumers
 * pass in their own LogEvent, and take or peek copies the head event's fields into it. Producers
 * add events without blocking, and a sentinel added through enqueue first discards everything
 * pending. take blocks until an event arrives and returns false for a sentinel or an interrupt.
 */
package app.logging;

import java.util.concurrent.LinkedBlockingQueue;

public final class EventQueue {
	private final LinkedBlockingQueue<LogEvent> queue;

	public EventQueue() {
		// Unbounded by default
		this.queue = new LinkedBlockingQueue<LogEvent>();
	}

	public EventQueue(int capacity) {
		// Bounded, offers fail when full
		this.queue = new LinkedBlockingQueue<LogEvent>(capacity);
	}

	/*
	 * Takes a LogEvent from the queue, waiting until one is available.
	 * 
	 * Behavior:
	 * 
	 * - Removes the head LogEvent from the queue and copies its data into the
	 * given struct.
	 * 
	 * - Returns true unless the event is a sentinel.
	 * 
	 * - Returns false if interrupted while waiting.
	 *
	 */
	public boolean take(LogEvent e) {
		try {
			// On interrupt the method returns before this copy, so e keeps its old fields; a
			// caller can tell a sentinel from an interrupt only through e.type.
			LogEvent e0 = queue.take();

			int type = e0.type;
			e.type = type;
			e.payload = e0.payload;
			e.timestamp = e0.timestamp;
			// The sentinel has already been removed here, so each take consumes exactly one
			// sentinel.
			if (type == e.SENTINEL_TYPE) {
				return false;
			}
			return true;
		} catch (InterruptedException ex) {
			return false;
		}
	}

	/*
	 * Returns the number of LogEvents currently in the queue; the
	 * length may change immediately after reading.
	 */
	public int size() {
		return queue.size();
	}

	/*
	 * Peeks at the next LogEvent without removing it.
	 * 
	 * Behavior:
	 * 
	 * - If the queue is not empty, fills the struct with the head and returns
	 * true unless the head is a sentinel. - If the queue is empty, returns
	 * false. - Does not modify the queue.
	 */
	public boolean peek(LogEvent e) {
		LogEvent e0 = queue.peek();
		if (e0 != null) {
			int type = e0.type;
			e.type = type;
			e.payload = e0.payload;
			e.timestamp = e0.timestamp;
			// A sentinel stays at the head, so repeated peeks keep returning false until a take
			// removes it.
			if (type == e.SENTINEL_TYPE) {
				return false;
			}
			return true;
		}
		return false;
	}

	// Enqueue an event (non-blocking)
	public boolean enqueue(int type, Object payload, long timestamp) {
		// Routing a sentinel here drops all queued events first, so nothing queued earlier is
		// delivered.
		if (type == LogEvent.SENTINEL_TYPE) {
			return clearAndAddSentinel();
		}
		LogEvent e = new LogEvent();
		e.type = type;
		e.payload = payload;
		e.timestamp = timestamp;
		return queue.offer(e);
	}

	// Enqueue multiple events (non-blocking)
	public boolean enqueueAll(LogEvent[] events) {
		int size = events.length;
		for (int i = 0; i < size; i++) {
			// Stops at the first offer that a full bounded queue refuses; events offered before it
			// stay queued.
			if (!queue.offer(events[i])) {
				return false;
			}
		}
		return true;
	}

	// Clear the queue and add a single sentinel (non-blocking)
	public boolean clearAndAddSentinel() {
		return addSentinel(true); // true = clear before
	}

	// Clear the queue and add multiple sentinels (non-blocking)
	public boolean clearAndAddSentinels(int count) {
		return addSentinels(count, true); // true = clear before
	}

	public boolean addSentinels(int count, boolean withclear) {
		if (withclear) {
			queue.clear();
		}
		for (int i = 0; i < count; i++) {
			LogEvent e = new LogEvent();
			e.type = LogEvent.SENTINEL_TYPE;
			e.payload = null;
			e.timestamp = 0;
			// offer result is ignored
			queue.offer(e);
		}
		return true;
	}

	public boolean addSentinel(boolean withclear) {
		if (withclear) {
			queue.clear();
		}
		LogEvent e = new LogEvent();
		e.type = LogEvent.SENTINEL_TYPE;
		e.payload = null;
		e.timestamp = 0;
		return queue.offer(e);
	}

}
