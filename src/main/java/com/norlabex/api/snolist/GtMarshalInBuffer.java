package com.norlabex.api.snolist;

import com.norlabex.api.common.xdr.GtXDRException;
import com.norlabex.api.common.xdr.GtXDRInputStream;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

/**
 * Wrapper Class for GtXDRInputStream
 * <p>
 * Provides set Of wrapper functions for Object input
 */

public class GtMarshalInBuffer implements Serializable {

	private static final long serialVersionUID = 3389724151781848559L;
	// Stream used to provide input marshalling
    private final GtXDRInputStream _inputStream;
  
    /**
     * Constructor
     * 
     * @param buffer - serialized form of the object required
     */
    public GtMarshalInBuffer(byte buffer[]) {
        this._inputStream = new GtXDRInputStream(new ByteArrayInputStream(buffer));
    }
    

    // Following provide a set of wrapper Methods for stream

    /**
     * Method to read a Boolean value
     */
    public boolean readBoolean() throws GtXDRException {
        return _inputStream.readBoolean();
    }

    /**
     * Method to read a char value
     */
    public char readChar() throws GtXDRException {
        return _inputStream.readChar();
    }


    /**
     * Method to read a double precision Float value
     */
    public double readDouble() throws GtXDRException {
        return _inputStream.readDouble();
    }

    /**
     * Method to read a Float value
     */
    public float readFloat() throws GtXDRException {
        // Floats travel as XDR doubles, which matches GtMarshalOutBuffer.writeFloat. The cast back
        // to float may round.
        return (float) _inputStream.readDouble();
    }


    /**
     * Method to read an int value
     */
    public int readInt() throws GtXDRException {
        return _inputStream.readInt();
    }


    /**
     * Method to read a long value
     */
    public long readLong() throws GtXDRException {
        return _inputStream.readLong();
    }

    /**
     * Method to read a short value
     */
    public short readShort() throws GtXDRException {
        return _inputStream.readShort();
    }


    /**
     * method to read a string from the stream
     */
    public String readString() throws GtXDRException {

        // Reads and discards the length prefix that GtMarshalOutBuffer.writeString writes before
        // each string. Without this read, the stream falls out of step.
        _inputStream.readInt();

        return _inputStream.readString();
    }

    /**
     * method to check Binary data passed across Snolist can be loaded into a buffer The free format used to pass String Parameters across the snolist
     * introduces non-Marshalled data , viz. Escape Sequences into the stream These escape sequences are of the form 0x5c, 0x5c, and 0x5c, 0x30
     * <p>
     * This method loads it into buffer
     * <p>
     * Essentially a Utility function : converts 0x5c, 0x5c back to 0x5c and 0x5c, 0x30 back to a null byte
     */

    public static GtMarshalInBuffer unescapeNulls(byte[] byteData) throws GtMarshalException {
        // The output is never longer than the input, because each escape pair shrinks to one byte.
        // Unused tail slots stay zero and are part of the buffer. Example: {0x41, 0x5c, 0x30}
        // becomes {0x41, 0x00, 0x00}.
        byte unescapedData[] = new byte[byteData.length];

        for (int i = 0, j = 0; i < byteData.length; i++, j++)
            if (byteData[i] == 0x5c) {
                // skip the escape character
                i++;
                // After an escape, only 0x5c or 0x30 may follow. Any other byte, or none, throws.
                if (i < byteData.length && byteData[i] == 0x5c)
                    unescapedData[j] = byteData[i];
                else if (i < byteData.length && byteData[i] == 0x30)
                    unescapedData[j] = 0;
                else
                    throw new GtMarshalException("Error reading data in SO_MESSAGE");
            } else
                unescapedData[j] = byteData[i];
        return new GtMarshalInBuffer(unescapedData);
    }
    
    public static byte[] unNulls(String data) throws GtMarshalException {
        // Decodes in place inside the same array. This works because j never runs ahead of i.
        // Bytes past the decoded end keep their old values.
        byte byteData[] = data.getBytes();

        for (int i = 0, j = 0; i < byteData.length; i++, j++)
            if (byteData[i] == 0x5c) {
                // skip the escape character
                i++;
                if (i < byteData.length && byteData[i] == 0x5c)
                    byteData[j] = byteData[i];
                else if (i < byteData.length && byteData[i] == 0x30)
                    byteData[j] = 0;
                else
                    throw new GtMarshalException("Error reading data in SO_MESSAGE");
            } else
                byteData[j] = byteData[i];
        return byteData;
    }
}
