/*
 * Dispatches a message to the handler stored under its command number, and logs and drops a
 * message whose number has no entry; the int command is boxed for the lookup.
 */
package com.norlabex.api.brokerComms;

import java.util.HashMap;

public class HandlerMap extends HashMap<Integer,IEventHandler> implements IHandlerMap
{
    private static final long serialVersionUID = -1870869618929931965L;

    public void handleMessage( ILog log, Message message)
    {
        IEventHandler handler = get( message.getCommandReceived() );
        if ( handler != null )
        {
            handler.handle( message );
        }
        else
        {
            log.record("Unknown message (type "+message.getCommandReceived()+") received and ignored" );
        }
    }
}
