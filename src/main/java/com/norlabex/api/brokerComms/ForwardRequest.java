/*
 * Writes the data part of a forward request into a packet buffer. Data up to MAX_DATA_SIZE goes in
 * one fill as a length prefix, the bytes and zero padding to a 4-byte boundary, and the method
 * returns false. Larger data is sent over repeated calls, each writing one segment behind a text
 * header, with m_position and m_segment carried between calls; the method returns true while bytes
 * remain. Example for 10000 bytes: 4711, then 4719, then 570 bytes.
 */
package com.norlabex.api.brokerComms;

import java.nio.ByteBuffer;

public abstract class ForwardRequest extends Request
{
    protected byte[] m_data;
    private int m_position = 0;
    private int m_segment = 1;

    protected ForwardRequest ( int toOid, String toClassName, String fromClassName, byte[] data, IConnection connection) 
    {
        super( toOid, toClassName, fromClassName, connection );
        m_data = data;
    }
    
    protected boolean fillWithMessageSpecificData(ByteBuffer buffer)
    {
        if ( m_data.length <= Constants.MAX_DATA_SIZE )
        {
            buffer.putInt( m_data.length );
            buffer.put( m_data );
            padBuffer( buffer, m_data.length );
            return false;
           
        }
        else
        {
            // data size bigger than a single datagram. Send large messages in segments:
            int bytesToWrite = 0;
            StringBuilder header = new StringBuilder( 13 );
            // Segment numbers start at 1 and are right-aligned in four characters; the first
            // header is number, total length and '@', 13 characters, later ones are 5.
            appendPaddedIntegerToStringBuilder( header, m_segment++, 4 );
            int headerSize = 5;
            if ( m_position == 0 )
            {
                appendPaddedIntegerToStringBuilder( header, m_data.length, 8 );
                headerSize = 13;
                // bytes for data to write on first fill.
                bytesToWrite = Constants.MAX_DATA_SIZE - headerSize; 
                // position is zero here, so no bytes are written.
                buffer.put( m_data, 0, m_position); 
            }
            else
            {
                // bytes for data to write on subsequent fills.
                if ( m_data.length - m_position > Constants.MAX_DATA_SIZE-4-headerSize )
                {
                    // Reached only when more than 4715 bytes remain, so this writes 4719 bytes
                    // unless the rest is 4716 to 4718.
                    bytesToWrite = Math.min( Constants.MAX_DATA_SIZE - headerSize, m_data.length - m_position ); 
                }
                else
                {
                    // write fill last segment
                    bytesToWrite = m_data.length - m_position; 
                }
            }
            header.append( '@' ); // mark end of sequence field
            byte [] headerBytes = header.toString().getBytes();
            // The length prefix counts header plus data bytes, e.g. 13 + 4711 = 4724 on the first
            // segment.
            buffer.putInt( headerBytes.length + bytesToWrite );
            buffer.put( headerBytes);
            buffer.put( m_data, m_position, bytesToWrite);
            padBuffer( buffer, bytesToWrite+headerSize );
            m_position += bytesToWrite;
            return  m_position < m_data.length;
        }
    }
    private void padBuffer(ByteBuffer buffer, int bytesWritten )
    {
        // The low two bits give the length mod 4: 570 + 5 = 575 leaves 3, so one zero byte is
        // added; 4724 needs none.
        int remainder = bytesWritten & 0x03;
        if ( remainder != 0 )
        {
            for ( int i= 0; i<4-remainder; i++)
            {
                buffer.put( (byte)0);
            }
        }
    }
    private void appendPaddedIntegerToStringBuilder(StringBuilder buffer, int value, int length )
    {
        // A value with more digits than length gets no spaces and widens the field, e.g. a total
        // length above 99999999 takes nine characters.
        String string = Integer.toString( value );
        for(int i=0;i<length-string.length();i++)
        {
            buffer.append( ' ' );
        }
        buffer.append( string );
    }
}
