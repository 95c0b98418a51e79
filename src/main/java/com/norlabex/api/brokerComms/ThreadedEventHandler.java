package com.norlabex.api.brokerComms;

import java.util.Iterator;
import java.util.Vector;

/**
 * Implements event handling in a separate thread to the main one - in this way events will be stacked onto a queue and onto the main event handler that was passed in to the constructor.
 * Creates its own worker threads
 * 
 *
 */
public class ThreadedEventHandler implements IEventHandler
{
	/**
	 * Set only through setHandler(), never by the constructor, so worker threads can run before it
	 * is assigned.
	 */
	protected IEventHandler m_handler;				/**< Main event handler */
	protected Queue<Message> m_queue = new Queue<Message>(); /**< Queue of messages to be handled */
	private Vector<HandlerThread> m_handlers = new Vector<HandlerThread>(); /**< collection of worker threads */

	
	/**
	 * Essentially a thread that provides the cargo to the main event handler
	 * 
	 *
	 */
	private class HandlerThread extends Thread
	{
		/**
		 * Constructor, names the thread
		 * @param number number for thread
		 */
		public HandlerThread(int number)
		{
			super("Broker Event Handler Thread " + number);
		}
		
		@Override
		/**
		 * Implementation of thread entry point - repeatedly gets messages from m_queue and passes them to the main handler. Stops once no message is received.
		 */
		public void run()
		{
			Message message;
			
			do
			{
				// A null from the queue ends the loop, and this thread exits for good; nothing in
				// this class starts a replacement.
				message = m_queue.pop(0);
				if(message != null)
				{
					m_handler.handle(message);
				}
			} while (message != null);
		}
	}
	
	/**
	 * Constructor, sets up a collection of handler threads
	 * @param numberOfThreadsToStart the requested number of handler threads.
	 */
	public ThreadedEventHandler(int numberOfThreadsToStart)
	{
		// Threads start at once, inside the constructor. With zero or a negative count none start,
		// and handle() only queues messages.
		for(int i = 0 ;i < numberOfThreadsToStart; i++)
		{
			HandlerThread handlerThread = new HandlerThread(i);
			handlerThread.start();
			m_handlers.add(handlerThread);
		}	
	}

	
	/**
	 * @see com.norlabex.api.brokerComms.IEventHandler#setHandler(com.norlabex.api.brokerComms.IEventHandler)
	 */
	@Override
	public void setHandler(IEventHandler handler)
	{
		m_handler = handler;
	}
	
	
	/**
	 * @see com.norlabex.api.brokerComms.IEventHandler#handle(com.norlabex.api.brokerComms.Message)
	 */
	@Override
	public void handle(Message message)
	{
		// Only enqueues, then returns without waiting. With more than one worker, messages can be
		// handled in a different order from their arrival.
		m_queue.push(message);
	}
	
	
	/**
	 * Allows the session to tell the handler to kill off its worker threads.
	 */
	public void terminate()
	{
		Iterator<HandlerThread> iterator = m_handlers.iterator();
		while(iterator.hasNext())
		{
			HandlerThread thread = iterator.next();
			// Each thread gets at most 100 ms to stop, so 5 threads can take about 500 ms. A
			// thread still running after that is left running.
			thread.interrupt();
			try
			{
				thread.join(100);
			} catch (InterruptedException e)
			{
				// do nothing
			}
		}
	}
}
