/*
 * Parses a 16-byte datagram into an acknowledgement: a big-endian int sequence, then an int flag
 * that must be 0 or 1; the last 8 bytes are not read. validate checks it against the request it
 * should answer.
 */
package com.norlabex.api.brokerComms;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

public class Acknowledgement extends AddressedMessage 
{
	private int m_sequence;
	private byte m_ackn;
	public static final int LENGTH = 16;
	
	public Acknowledgement(ByteBuffer buffer, SocketAddress address) throws MalformedMessageException
	{
		super(address);
		// Reads from position 0 wherever the caller left the buffer.
		buffer.position(0);
		
		if(buffer.limit() != LENGTH)
		{
			throw new MalformedMessageException("Invalid lenth of acknowledgement");
		}
		
		m_sequence = buffer.getInt();
		int ackn = buffer.getInt();
		if(ackn != 0 && ackn != 1)
		{
			throw new MalformedMessageException("Badly formatted message when expecting ack");
		}
		m_ackn = (byte)ackn;
	}
	
	/**
	 * A matching sequence with flag 1 gives OK, and with flag 0 gives ERRORED; any other sequence
	 * gives FAILED, for example sequence 7 against a request with sequence 8.
	 */
	public MessageState validate(IRequest request)
	{
		if(m_sequence == request.getSequence())
		{
			if(m_ackn != 0)
			{
				return MessageState.OK;
			}
			return MessageState.ERRORED;
		}
		else
		{
			return MessageState.FAILED;
		}
		
	}
	
	@Override
	public boolean equals(Object obj) 
	{
		if ( obj instanceof Acknowledgement)
		{
			Acknowledgement ack = (Acknowledgement)obj;
			return (m_sequence == ack.m_sequence) && (m_ackn == ack.m_ackn) && super.equals(ack);
			
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public int hashCode()
	{
		// Leaves out the source address that equals also compares, which still gives equal
		// acknowledgements equal hashes.
		return 26*m_sequence+m_ackn;
	}

}
