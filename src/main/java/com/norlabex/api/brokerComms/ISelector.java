/*
 * Wraps a selector so that ChannelGroup can wait with a timeout, read the selected keys, end a
 * wait early with wakeup and close it.
 */
package com.norlabex.api.brokerComms;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.util.Set;

public interface ISelector
{
    public int select( long timeout ) throws IOException;

    public Set<SelectionKey> selectedKeys();

    public void wakeup();

    public void close() throws IOException;

}
