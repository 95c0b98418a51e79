/*
 * Records one text line, such as HandlerMap's note of an unknown message type.
 */
package com.norlabex.api.brokerComms;

public interface ILog
{
    public void record(String message);

}
