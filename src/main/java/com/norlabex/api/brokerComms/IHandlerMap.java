/*
 * Routes a received message to its handler, with a log for unhandled cases.
 */
package com.norlabex.api.brokerComms;

public interface IHandlerMap
{
    public void handleMessage( ILog log, Message message);
}
