/*
 * Base for received messages that carry the sender's socket address; equality and hashing depend
 * only on that address, and two null addresses count as equal.
 */
package com.norlabex.api.brokerComms;

import java.net.SocketAddress;

public abstract class AddressedMessage implements IMessage 
{
	private SocketAddress m_address;
	
	public AddressedMessage(SocketAddress address)
	{
		m_address = address;
	}
	
	public SocketAddress getSourceAddress()
	{
		return m_address;
	}
		
	public boolean equals(Object obj) 
	{
		if( !(obj instanceof AddressedMessage) )
		{
			return false;
		}
		AddressedMessage other = (AddressedMessage)obj;

		if(m_address == null)
		{
			return other.m_address == null;
		}
		
		return m_address.equals(other.m_address);
	}
	
	@Override
	public int hashCode()
	{
		return m_address == null ? 0 : m_address.hashCode();
	}
}
