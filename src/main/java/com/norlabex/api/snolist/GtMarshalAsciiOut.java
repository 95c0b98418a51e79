package com.norlabex.api.snolist;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * Wrapper Class to allow marshalling to an output stream
 */

public class GtMarshalAsciiOut implements Serializable {

    private static final long serialVersionUID = 2980517690179101146L;

    // Underlying Stream
    private final GtAsciiOutputStream _outStream;

    // Constructor
    public GtMarshalAsciiOut() {
        // Writes to its own in-memory stream. Use buffer() to get the bytes.
        _outStream = new GtAsciiOutputStream(new ByteArrayOutputStream());
    }

    // Constructor
    public GtMarshalAsciiOut(ByteArrayOutputStream outStream) {
        // Wraps the caller's stream, so buffer() returns the bytes from that stream.
        _outStream = new GtAsciiOutputStream(outStream);
    }

    /**
     * method to write a boolean value
     */
    public void writeBoolean(boolean b, int length) throws GtMarshalException {

        _outStream.writeBoolean(b, length);
    }

    /**
     * method to write a char value
     */
    public void writeChar(char c, int length) throws GtMarshalException {
        _outStream.writeChar(c, length);
    }

    /**
     * method to write a double value
     */
    public void writeDouble(double d, int length) throws GtMarshalException {
        _outStream.writeDouble(d, length);
    }

    /**
     * method to write a float value
     */
    public void writeFloat(float f, int length) throws GtMarshalException {
        _outStream.writeFloat(f, length);
    }

    /**
     * method to write an int value
     */
    public void writeInt(int i, int length) throws GtMarshalException {
        _outStream.writeInt(i, length);
    }

    /**
     * method to write a long value
     */
    public void writeLong(long l) throws GtMarshalException {
        // writeLong and writeShort take no length, unlike the other writers.
        _outStream.writeLong(l);
    }

    /**
     * method to write a short value
     */
    public void writeShort(short s) throws GtMarshalException {
        _outStream.writeShort(s);
    }

    /**
     * method to write a String
     */
    public void writeString(String s, int length) throws GtMarshalException {
        // A null string is written as an empty field of the given length, all zero bytes, which
        // reads back as null, as "" does.
        if (s == null) {
            _outStream.writeString("", length);
        } else {
            _outStream.writeString(s, length);
        }
    }

    /**
     * method to write an array of bytes...
     */
    public void writeBytes(byte[] b) throws GtMarshalException {
        _outStream.writeBytes(b);
    }

    /**
     * Method to return serialized buffer
     */
    public byte[] buffer() {
        // Each call returns everything written so far. The returned array does not change with
        // later writes.
        return _outStream.getUnderlyingStream().toByteArray();
    }
}
