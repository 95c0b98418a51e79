/*
 * Registers channels with a shared reading thread and exposes its threaded event handler.
 */
package com.norlabex.api.brokerComms;

import java.io.IOException;

public interface IChannelGroup
{
    public void register(IChannel channel) throws IOException;
    public ThreadedEventHandler getThreadedEventHandler();
}
