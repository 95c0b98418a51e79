/*
 * Factory that builds a Session from the given config, broker address, log and channel group.
 */
package com.norlabex.api.brokerComms;

import java.net.InetSocketAddress;

public class SessionConstructor implements ISessionConstructor {
	@Override
	public ISession create(IConfig config, InetSocketAddress address, ILog log,
			IChannelGroup group) throws GtBrokerException {
		return new Session(config, address, log, group);
	}
}
