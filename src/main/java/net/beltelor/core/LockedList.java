/*
 * An ArrayList paired with its own reentrant lock; the list methods do not take that lock, so
 * callers must bracket every access with lock and unlock themselves.
 */
package net.beltelor.core;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class LockedList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 903378451250L;

	private Class<?> elementType;
	
	private ReentrantLock mutex;
	
	public LockedList(Class<?> type) {
		elementType = type;
		mutex = new ReentrantLock();		
	}

	public void lock() {
		mutex.lock();
	}
	
	public boolean tryLock() {
		return mutex.tryLock();
	}
	
	public void unlock() {
		mutex.unlock();		
	}
	
}
