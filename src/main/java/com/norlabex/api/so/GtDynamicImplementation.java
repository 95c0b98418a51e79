package com.norlabex.api.so;

import java.util.Date;

/**
 * GtDynamicImplementation is an implementation base class for GtServer. It
 * queues the requests and works in async mode.
 * 
 */
public abstract class GtDynamicImplementation implements Runnable,
		GtServerFactory {

	/**
	 * Create a new GtDynamicImplementation class instance with some default
	 * initialisation.
	 */
	public GtDynamicImplementation(String name) {
		_name = name;
		// Each instance starts with its own queue; setMessageQueue can replace it with one shared
		// by several instances.
		_messageQueue = new GtMessageQueue();
	}

	/**
	 * Gets the name of the Implementation Object.
	 * 
	 * @return the name of the Implementation Object
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Sets the message queue.
	 * 
	 * @param queue
	 *            The message queue to set.
	 */
	public void setMessageQueue(GtMessageQueue queue) {
		_messageQueue = queue;
	}

	/**
	 * The run function is the startup function of the threads. It fetches
	 * requests from the message queue and calls the implementation specific
	 * code.
	 */
	@Override
	public void run() {
		GtServerRequest request;

		// The loop ends only when get() returns null, which happens when the thread is interrupted
		// while waiting. A request already taken is still invoked.
		while ((request = _messageQueue.get()) != null) {
			invoke(request);
		}
	}

	/**
	 * This methods queue a (async) request of an implementation object.
	 */
	public void queueRequest(GtServerRequest request) {
		// Blocks the caller while the queue is full.
		_messageQueue.put(request);
	}

	/**
	 * This method is called from run() for each queued request. The
	 * implementation of the complete invocation of the subclass should be done
	 * by this method.
	 * 
	 * @param request
	 *            request from the client.
	 * @see GtServerRequest
	 */
	public abstract void invoke(GtServerRequest request);

	/**
	 * Set the unique OID of the server.
	 * 
	 * @param oid
	 *            OID of the server.
	 * @see #getOwnerOid()
	 */
	public void setOwnerOid(int oid) {
		_owner_oid = oid;
	}

	/**
	 * Get the unique OID of the server.
	 * 
	 * @return OID of the server.
	 * @see #setOwnerOid(int)
	 */
	public int getOwnerOid() {
		return _owner_oid;
	}

	/**
	 * Set the thread number on which the implemented object runs
	 * 
	 * @see #getThreadNo()
	 */
	public void setThreadNo(int threadNo) {
		_thread_no = threadNo;
	}

	/**
	 * Get the thread number on which the implemented object runs
	 * 
	 * @return the threadNo
	 * @see #setThreadNo(int)
	 */
	public int getThreadNo() {
		return _thread_no;
	}

	/**
	 * Records the current time as the last access time.
	 */
	public void resetTimer() {
		Date now = new Date();
		_access_time = now.getTime();
	}

	/**
	 * Returns the seconds elapsed since the last access. The first call only
	 * records the access time and returns 0.
	 * 
	 * @return a <code>long</code> value
	 */
	public long getIdleTime() {
		// Whole seconds, truncated: 2999 ms since the last access gives 2.
		long elapsed = 0;

		Date now = new Date();
		if (_access_time == 0)
			_access_time = now.getTime();
		else
			elapsed = (now.getTime() - _access_time) / 1000;

		return elapsed;
	}

	protected String _name;

	protected GtMessageQueue _messageQueue;

	protected int _owner_oid;

	protected int _thread_no;

	/**
	 * 0 means no access recorded yet; getIdleTime and resetTimer set it.
	 */
	protected long _access_time = 0;
}
