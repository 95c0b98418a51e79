package com.norlabex.api.snolist;

import com.norlabex.api.common.xdr.GtXDRException;
import com.norlabex.api.common.xdr.GtXDROutputStream;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * Wrapper Class to allow marshalling to an output stream
 * <p>
 * Provides set Of wrapper functions for Object Output
 */

public class GtMarshalOutBuffer implements Serializable {

	private static final long serialVersionUID = -1496586180543888851L;
	// Underlying Stream
    private final GtXDROutputStream _outStream;

    // Constructor
    public GtMarshalOutBuffer() {
        _outStream = new GtXDROutputStream(new ByteArrayOutputStream());
    }

    // Constructor
    public GtMarshalOutBuffer(ByteArrayOutputStream outStream) {
        _outStream = new GtXDROutputStream(outStream);
    }

    /**
     * method to write a boolean value
     * @throws GtXDRException 
     */
    public void writeBoolean(boolean b) throws GtXDRException {

        _outStream.writeBoolean(b);
    }

    /**
     * method to write a char value
     * @throws GtXDRException 
     */
    public void writeChar(char c) throws GtXDRException {
        _outStream.writeChar(c);
    }

    /**
     * method to write a double value
     * @throws GtXDRException 
     */
    public void writeDouble(double d) throws GtXDRException {
        _outStream.writeDouble(d);
    }

    /**
     * method to write a float value
     * @throws GtXDRException 
     */
    public void writeFloat(float f) throws GtXDRException {
        // Floats are widened and written as XDR doubles, so that readFloat, which reads a double,
        // stays in step.
        _outStream.writeDouble(f);
    }

    /**
     * method to write an int value
     * @throws GtXDRException 
     */
    public void writeInt(int i) throws GtXDRException {
        _outStream.writeInt(i);
    }

    /**
     * method to write a long value 
     * @throws GtXDRException 
     */
    public void writeLong(long l) throws GtXDRException {
        _outStream.writeLong(l);
    }

    /**
     * method to write a short value
     * @throws GtXDRException 
     */
    public void writeShort(short s) throws GtXDRException {
        _outStream.writeShort(s);
    }

    /**
     * method to write a String
     * @throws GtXDRException 
     */
    public void writeString(String s) throws GtXDRException {
        if (s == null) {
            // A length prefix of 0 and an empty string keep the layout that readString expects.
            _outStream.writeInt(0);
            _outStream.writeString("");
        } else {
            // The prefix is the character count. readString reads it and discards it.
            _outStream.writeInt(s.length());
            _outStream.writeString(s);
        }
    }
  

    // Escapes null bytes as 0x5c, 0x30 and backslashes as 0x5c, 0x5c; the result is null terminated
    public byte[] escapeNulls() {
        byte[] buff = buffer();
        // In the worst case every byte doubles, plus one for the terminator. New arrays are
        // zero-filled, so everything after the last encoded byte is 0x00. Example: {0x00, 0x41}
        // becomes {0x5c, 0x30, 0x41, 0x00, 0x00}.
        byte escape[] = new byte[buff.length*2 + 1];

        for (int i = 0, j = 0; i < buff.length; i++, j++) {
            if (buff[i] == 0x00) {
                escape[j] = 0x5c;
                j++;
                escape[j] = 0x30;
            } else if (buff[i] == 0x5c) {
                escape[j] = 0x5c;
                j++;
                escape[j] = 0x5c;
            } else
                escape[j] = buff[i];
        }

        return escape;
    }
    
    public byte[] buffer() {
        // Returns a snapshot of everything written so far.
        return _outStream.getUnderlyingStream().toByteArray();
    }

}
