/*
 * Received packet that checks itself against a request and reports its sender address.
 */
package com.norlabex.api.brokerComms;

import java.net.SocketAddress;

public interface IMessage
{
    public MessageState validate(IRequest request);

    public SocketAddress getSourceAddress();
}
