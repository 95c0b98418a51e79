package com.norlabex.api.brokerComms;

import java.util.LinkedList;

/**
 * Thread safe push pop queue.
 *
 * @param <T>
 */
public class Queue<T> {
	private LinkedList<T> m_list = new LinkedList<T>();

	/**
	 * Add to the queue.
	 *
	 * @param toQueue the object.
	 */
	public synchronized void push(T toQueue) {
		m_list.addLast(toQueue);
		notifyAll();
	}

	/**
	 * Pop from the queue.  Blocks until something shows up if the queue is empty.
	 *
	 * @return the first value.
	 */
	public synchronized T pop(long timeout) {
		// A timeout of -1 never waits. 0 waits until an item arrives. A positive timeout waits
		// once, so it may return null on expiry or an early wakeup. An interrupt returns null.
		if (m_list.size() == 0 && timeout != -1) {
			do {
				try {
					wait(timeout);
				} catch (InterruptedException e) {
					return null;
				}
			} while (m_list.size() == 0 && timeout == 0);
		}
		if (m_list.size() == 0)
			return null;
		else
			return m_list.removeFirst();
	}
}
