/*
 * Mimics a receive call for jMock tests: when invoked it copies preset bytes into the ByteBuffer
 * given as the first argument and returns a preset socket address. describeTo() prints a short hex
 * preview of those bytes.
 */
package com.norlabex.api.brokerComms;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

import org.jmock.core.Invocation;
import org.jmock.core.Stub;

/**
 * FillBufferAndReturnAddressStub - stub which fills a buffer with
 * the given bytes and returns a socket address
 *
 */
public class FillBufferAndReturnAddressStub
  implements Stub
{
    private byte[] m_returnedData;
    private SocketAddress m_socketAddress;

    public FillBufferAndReturnAddressStub( byte[] toFillFrom, SocketAddress socketAddress)
    {
        m_returnedData = toFillFrom;
        m_socketAddress = socketAddress;
    }
    public FillBufferAndReturnAddressStub( ByteBuffer toFillFrom, SocketAddress socketAddress)
    {
        // The flip means the bytes taken are those written before this call, from 0 to the old
        // position; the source buffer is left with its position at the limit.
        toFillFrom.flip();
        m_returnedData = new byte[toFillFrom.limit()];
        toFillFrom.get( m_returnedData);
        m_socketAddress = socketAddress;
    }

    public Object invoke(Invocation invocation)
      throws Throwable
    {
      ByteBuffer buffer = (ByteBuffer) invocation.parameterValues.get( 0 );
      // ByteBuffer.put throws BufferOverflowException if the target has less room than the stored
      // bytes.
      buffer.put( m_returnedData );
      return m_socketAddress;
    }

    public StringBuffer describeTo(StringBuffer buffer)
    {
      buffer.append("buffer filled from bytes starting [");
      // At most eight bytes are shown; a negative byte is sign-extended, so -1 prints as ffffffff.
      for ( int i = 0; i<8 && i<m_returnedData.length; i++ ) 
      {
          buffer.append( Integer.toHexString( m_returnedData[ i ] ));
          buffer.append( ' ' );
      }
      buffer.append("] returns "+m_socketAddress);
      return buffer;
    }
}
