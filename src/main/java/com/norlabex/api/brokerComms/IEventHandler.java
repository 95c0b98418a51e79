/*
 * Handles a message; ClientChannel.setEventHandler passes the caller's handler through setHandler.
 */
package com.norlabex.api.brokerComms;

public interface IEventHandler
{
    public void handle(Message message);
    public void setHandler( IEventHandler handler);
}
