/*
 * Outgoing broker request: it serialises itself into a buffer with the sender's oid, sends itself
 * over a channel, and checks a received packet as its acknowledgement, each check giving a
 * MessageState.
 */
package com.norlabex.api.brokerComms;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public interface IRequest
{
    public boolean toBuffer( ByteBuffer buffer, int fromOid) throws UnsupportedEncodingException;
    public MessageState validateAcknowledgement(IMessage packet);
    public int getSequence();
    public MessageState send( int fromOid, IChannel channel, ILog log) throws UnsupportedEncodingException, IOException, GtBrokerException;
}
