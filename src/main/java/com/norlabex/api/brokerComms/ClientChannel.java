/*
 * Sorts every incoming broker message by its command number into one of three handlers: a no-op
 * handler that drops it, a handler that pushes it onto the inherited m_queue, or the threaded
 * event handler given at construction. Field initialisers run only after super() returns, so
 * getHandlers() must not be reached from the Channel constructor; by the time initialise() runs,
 * all three handler fields are set. open() is the factory that returns the channel as an IChannel,
 * and setEventHandler() changes where forwarded messages end up without touching the map.
 */
package com.norlabex.api.brokerComms;

import java.io.IOException;

public class ClientChannel extends Channel
{
    /**
     * Receives the FORWARD, FORWARD_OBJ, FORWARD_LONG and FORWARD_LONG_OBJ messages; it is the
     * threaded handler passed to the constructor.
     */
    protected IEventHandler m_eventHandler = null; 
    
    protected ClientChannel( ThreadedEventHandler threadedEventHandler) throws IOException
    {
        super();
        // Assigned before initialise() so that a handler map built during it refers to this
        // handler rather than to null.
        m_eventHandler = threadedEventHandler;
        initialise();
    }
    public static IChannel open( ThreadedEventHandler threadedEventHandler) throws IOException
    {
        return new ClientChannel(threadedEventHandler);
    }
    /**
     * One shared instance covers every command the client takes no action on, such as SANITY,
     * RESTART, UPDATE and all the TRANSCRIBE_ commands.
     */
    protected IEventHandler m_ignoredMessageHandler = new SimpleEventHandler()
    {
        public void handle( Message message )
        {
          // do nothing, message ignored 
        }
    };
    /**
     * Keeps the message on the inherited m_queue instead of acting on it in the calling thread.
     */
    protected IEventHandler m_queuedMessageHandler = new SimpleEventHandler()
    {
        public void handle( Message message )
        {
            m_queue.push( message);
        }
    };
    /**
     * Builds a new map on each call and maps each of the 35 command numbers 0 to 34 in Constants;
     * a number missing from it falls through to HandlerMap's log-and-ignore branch.
     */
    protected IHandlerMap getHandlers()
    {
        HandlerMap handlerMap = new HandlerMap();
        handlerMap.put( Constants.SANITY, m_ignoredMessageHandler); 
        handlerMap.put( Constants.REGISTRATE, m_queuedMessageHandler); 
        handlerMap.put( Constants.UNREGISTRATE, m_queuedMessageHandler); 
        // Forwarded payloads, short or long, are the only commands given to the event handler.
        handlerMap.put( Constants.FORWARD, m_eventHandler); 
        handlerMap.put( Constants.FORWARD_OBJ, m_eventHandler); 
        handlerMap.put( Constants.QUIN, m_queuedMessageHandler); 
        handlerMap.put( Constants.QUOB, m_queuedMessageHandler); 
        handlerMap.put( Constants.STARTUP, m_queuedMessageHandler); 
        handlerMap.put( Constants.SET, m_queuedMessageHandler); 
        handlerMap.put( Constants.REREGISTRATE, m_ignoredMessageHandler); 
        handlerMap.put( Constants.RESTART, m_ignoredMessageHandler); 
        handlerMap.put( Constants.TRANSCRIBE_DEPARTURE, m_ignoredMessageHandler); 
        handlerMap.put( Constants.DEFINE_OBJECTS, m_queuedMessageHandler); 
        handlerMap.put( Constants.TRANSCRIBE_ARRIVAL, m_ignoredMessageHandler); 
        handlerMap.put( Constants.SET_LOGGING, m_ignoredMessageHandler);
        handlerMap.put( Constants.TRANSCRIBE_REGISTRATE, m_ignoredMessageHandler); 
        handlerMap.put( Constants.TRANSCRIBE_UNREGISTRATE, m_ignoredMessageHandler);
        handlerMap.put( Constants.TRANSCRIBE_ATTRIBUTES, m_ignoredMessageHandler); 
        handlerMap.put( Constants.WEED, m_ignoredMessageHandler); 
        handlerMap.put( Constants.QUCL, m_queuedMessageHandler); 
        handlerMap.put( Constants.FORWARD_LONG, m_eventHandler); 
        handlerMap.put( Constants.FORWARD_LONG_OBJ, m_eventHandler);
        handlerMap.put( Constants.MONIN, m_queuedMessageHandler); 
        handlerMap.put( Constants.MONOB, m_queuedMessageHandler); 
        handlerMap.put( Constants.MONCL, m_queuedMessageHandler); 
        handlerMap.put( Constants.MONSTOP, m_queuedMessageHandler); 
        handlerMap.put( Constants.UPDATE, m_ignoredMessageHandler); 
        handlerMap.put( Constants.TERMINATE, m_ignoredMessageHandler); 
        handlerMap.put( Constants.DEFINE_CLASS, m_queuedMessageHandler); 
        handlerMap.put( Constants.DEFINE_CLASSES, m_queuedMessageHandler);
        handlerMap.put( Constants.TRANSCRIBE_DEFINE_CLASS, m_ignoredMessageHandler); 
        handlerMap.put( Constants.TRANSCRIBE_DEFINE_CLASSES, m_ignoredMessageHandler);
        handlerMap.put( Constants.QUPROX, m_queuedMessageHandler); 
        handlerMap.put( Constants.QUCLX, m_queuedMessageHandler); 
        handlerMap.put( Constants.RETRANSCRIBE, m_ignoredMessageHandler); 
       
        return handlerMap;
    }
    /**
     * Calls setHandler on the threaded handler instead of replacing it, so map entries already
     * pointing at m_eventHandler need no rebuild.
     */
    public void setEventHandler( IEventHandler e)
    {
        m_eventHandler.setHandler( e );
    }
}
