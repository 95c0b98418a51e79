/*
 * jMock constraint that matches an argument ByteBuffer against an expected one by position, limit
 * and the bytes between them. It remembers the last buffer it checked, so that describeTo can show
 * the expected and the last seen contents as hex dumps.
 */
package com.norlabex.api.brokerComms;

import java.nio.ByteBuffer;

import org.jmock.core.Constraint;

public class ByteBufferEq implements Constraint 
{
	private ByteBuffer m_expected;
	private ByteBuffer m_lastSeen;
	
	public ByteBufferEq(ByteBuffer expected)
	{
		m_lastSeen = null;
		m_expected = expected;
	}
	
	/**
	 * Copying the bytes and then flipping leaves the expected buffer at position 0 with its limit
	 * equal to the array length.
	 */
	public ByteBufferEq(byte[] buffer)
	{
		m_lastSeen = null;
		m_expected = ByteBuffer.allocate(buffer.length);
		m_expected.put(buffer);
		m_expected.flip();
	}
	
	
	public boolean eval(Object obj)
	{
		boolean result = false; 
		if(obj instanceof ByteBuffer)
		{
			ByteBuffer toCompare = (ByteBuffer)obj;
			m_lastSeen = toCompare;
			// Bytes are compared only when position and limit agree. They are read by absolute
			// index from both backing arrays, so both buffers need an accessible array.
			if((toCompare.limit() == m_expected.limit()) && (toCompare.position() == m_expected.position()))
			{
				byte[] expected = m_expected.array();
				byte[] compare = toCompare.array();
				result = true;
				for(int i = m_expected.position(); i < m_expected.limit() && result; ++i)
				{
					result = expected[i] == compare[i];
				}
			}
		}
		
		return result;
	}
	
	public StringBuffer hexDump(ByteBuffer byteBuffer, StringBuffer buffer)
	{
		if(byteBuffer == null)
		{
			buffer.append("<null>\n");
		}
		else
		{
	        byte expected [] = byteBuffer.array();
	        for(int i = byteBuffer.position(); i < byteBuffer.limit(); ++i)
	        {
	        	// Rows follow absolute index: a new line starts at each multiple of 16, and an
	        	// extra space comes before index 8 of each row, for example at index 8 and 24.
	        	if(i % 0x10 == 0)
	        	{
	        		buffer.append('\n');
	        	}
	        	if(i % 0x10 == 0x8)
	        	{
	        		buffer.append(' ');
	        	}
	        	buffer.append(hexDigit(expected[i]));
	        	buffer.append(' ');
	        }
	        buffer.append('\n');
		}
		return buffer;
	}
	
	private String hexDigit(byte b)
	{
		// Masking with 0xff turns a negative byte such as -1 into 255, printed "ff"; one-digit
		// results get a leading zero.
		String hex = Integer.toHexString(0xff & b);
		if(hex.length() == 1)
		{
			hex = "0" + hex;
		}
		return hex;
	}

	public StringBuffer describeTo(StringBuffer buffer) 
	{
		buffer.append("a byte buffer ").append(m_expected);
		hexDump(m_expected, buffer);
		if(m_lastSeen != null)
		{
			buffer.append("Last seen:");
			hexDump(m_lastSeen, buffer);
		}
		return buffer;
	}
}
