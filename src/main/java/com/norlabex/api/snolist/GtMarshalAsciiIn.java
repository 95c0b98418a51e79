package com.norlabex.api.snolist;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

/**
 * Wrapper Class for GtAsciiInputStream
 */

public class GtMarshalAsciiIn implements Serializable {

    // required for serialization
    static final long serialVersionUID = -644120815420299457L;

    // Stream used to provide input marshalling
    private GtAsciiInputStream _inputStream;

    /**
     * Constructor
     * 
     * @param buffer - serialized form of the object required
     */
    public GtMarshalAsciiIn(byte[] buffer) {
        // The whole buffer is wrapped once and reads consume it in order. Fields must be read in
        // the same order, with the same lengths, as they were written.
        this._inputStream = new GtAsciiInputStream(new ByteArrayInputStream(buffer));
    }

    // Following provide a set of wrapper Methods for stream


    /**
     * Method to read a Boolean value
     */
    public boolean readBoolean(int length) throws GtMarshalException {
        // The length is passed unchanged to GtAsciiInputStream, which defines what it means for
        // each type.
        return _inputStream.readBoolean(length);
    }

    /**
     * Method to read a char value
     */

    public char readChar(int length) throws GtMarshalException {
        // Same pattern: each reader is a direct call on the stream, with the length passed
        // through.
        return _inputStream.readChar(length);
    }

    /**
     * Method to read a double precision Float value
     */
    public double readDouble(int length) throws GtMarshalException {
        return _inputStream.readDouble(length);
    }

    /**
     * Method to read a Float value
     */
    public float readFloat(int length) throws GtMarshalException {
        return _inputStream.readFloat(length);
    }

    /**
     * Method to read an int value
     */
    public int readInt(int length) throws GtMarshalException {
        return _inputStream.readInt(length);
    }

    /**
     * Method to read a long value
     */
    public long readLong(int length) throws GtMarshalException {
        return _inputStream.readLong(length);
    }

    /**
     * Method to read a short value
     */
    public short readShort(int length) throws GtMarshalException {
        return _inputStream.readShort(length);
    }

    public String readString(int length) throws GtMarshalException {
        // The length given must match the one used when the string was written, or later fields
        // are read out of step.
        return _inputStream.readString(length);
    }

    // Method to to read an array of Bytes
    public byte[] readBytes(int noBytes) throws GtMarshalException {
        // Reads exactly noBytes bytes from the current position.
        return _inputStream.readBytes(noBytes);
    }

}
