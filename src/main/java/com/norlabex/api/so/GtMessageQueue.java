package com.norlabex.api.so;

/**
 * Bounded circular buffer of requests: put blocks while it is full and get blocks while it counts
 * as empty.
 */
public class GtMessageQueue {
    /**
     * Creates a new GtMessageQueue object.
     */
    public GtMessageQueue() {
        _LOWWM = 0;
        _HIGHWM = 10;
        _isFull = false;
        _isEmpty = true;
        _noOfMessages = 0;
        // Capacity equals the high water mark.
        _messages = new Object[_HIGHWM];
    }

    /**
     * Creates a new GtMessageQueue object.
     * 
     * @param lowWaterMark message count at which the queue counts as empty.
     * @param highWaterMark maximum size of the list.
     */
    public GtMessageQueue(int lowWaterMark, int highWaterMark) {
        _LOWWM = lowWaterMark;
        _HIGHWM = highWaterMark;
        _isFull = false;
        _isEmpty = true;
        _noOfMessages = 0;
        _messages = new Object[_HIGHWM];
    }

    /**
     * Adds a request, blocking while the queue is full.
     * 
     * @param msg a <code>GtServerRequest</code> value
     */
    public synchronized void put(GtServerRequest msg) {
        while (_isFull) {
            try {
                // An interrupt is ignored here, so put() keeps waiting until there is room.
                wait();
            } catch (InterruptedException e) {
            }
        }

        // The index wraps just before the write, so _tail may equal _HIGHWM between calls.
        if (_tail == _HIGHWM) _tail = 0;

        _messages[_tail++] = msg;
        if (++_noOfMessages == _HIGHWM) _isFull = true;
        _isEmpty = false;

        // Producers and consumers wait on the same monitor, so all of them are woken.
        notifyAll();
    }

    /**
     * Removes the next request, blocking while the queue is empty.
     * 
     * @return a <code>GtServerRequest</code> value, or null if interrupted
     */
    public synchronized GtServerRequest get() {
        while (_isEmpty) {
            try {
                wait();
            } catch (InterruptedException e) {
                // Returning null here is what ends GtDynamicImplementation.run().
                return null;
            }
        }

        if (_head == _HIGHWM) _head = 0;

        _isFull = false;

        notifyAll();

        // With a low water mark above zero, get() blocks once that many messages or fewer remain,
        // until the next put().
        if (--_noOfMessages <= _LOWWM) _isEmpty = true;

        return (GtServerRequest) _messages[_head++];
    }

    protected boolean _isFull;

    protected boolean _isEmpty;

    protected int _HIGHWM;

    protected int _LOWWM;

    protected int _head = 0;

    protected int _tail = 0;

    protected int _noOfMessages;

    protected Object[] _messages;
}
