/*
 * Contract for a broker channel: it sends buffers to a default broker address, receives messages
 * with a timeout, and supports selector-driven reading by opening a selector, registering with it
 * and reading a ready packet in onReady(), which ChannelGroup calls.
 */
package com.norlabex.api.brokerComms;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

public interface IChannel
{
    public byte [ ] getRepresentation();
    public int sendToDefaultAddress( ByteBuffer buffer ) throws IOException;
    public IMessage receive(long timeoutMilliSeconds) throws IOException;
    public void setEventHandler( IEventHandler e);
    public void onReady() throws IOException;
    public ISelector openSelector() throws IOException;
    public SelectionKey register( ISelector selector, int mode) throws IOException;
    public void setLog(ILog log);
    public void setBrokerAddress( SocketAddress brokerAddress );
}
