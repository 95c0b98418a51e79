package com.norlabex.api.brokerComms;

import java.net.InetSocketAddress;

/**
 * Building sessions through this interface lets callers supply their own config, log and channel
 * group.
 */
public interface ISessionConstructor
{
    /** constructs an instance of a local gt.session proxy object
     * @param config Configures the contained gtBroker objects
     * @param brokerIPAddress The broker address
     * @param log Log to write internal messages to
     * @param channelGroup Channel group the session's channel is registered with.
     * @return The new session.
     * @throws GtBrokerException
     */
    public ISession create( 
            IConfig config, 
            InetSocketAddress brokerIPAddress,
            ILog log,
            IChannelGroup channelGroup)
    throws GtBrokerException;
}
