package com.norlabex.api.snolist;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * GtAsciiOutputStream is used convert data to bytes in an underlying byte buffer
 */

public class GtAsciiOutputStream
        implements Serializable {
    transient private ByteArrayOutputStream outStream;
    transient private DataOutputStream _doStream;

    public GtAsciiOutputStream(ByteArrayOutputStream outStream) {
        this.outStream = outStream;
        this._doStream = new DataOutputStream(outStream);
    }

    /**
     * This method will write a boolean value into the underlying byte array.
     *
     * @param b   The boolean data that must be inserted.
     * @param len The length of the data that will be inserted.
     */
    public void writeBoolean(boolean b, int len)
            throws GtMarshalException {
        try {
            if (b) {
                writeInt(1, len);
            } else {
                writeInt(0, len);
            }
        } catch (GtMarshalException e) {
            throw new GtMarshalException("Error encoding boolean : " + e);
        }
    }

    /**
     * This method will write a character value into the underlying byte array.
     *
     * @param c   The char data that must be inserted.
     * @param len The length of the data that will be inserted.
     */
    public void writeChar(char c, int len) throws GtMarshalException {
        try {
            this._doStream.writeByte((byte) c);
            for (int i = 1; i < len; i++) {
                this._doStream.writeByte((byte) 0x00);
            }
        } catch (java.io.IOException e) {
            throw new GtMarshalException("Error encoding character : " + e);
        }
    }

    /**
     * This method will write a double value into the underlying byte array.
     * The double will be translated to its string representation before being inserted.
     *
     * @param d   The double data that must be inserted.
     * @param len The length of the data that will be inserted.
     */
    public void writeDouble(double d, int len)
            throws GtMarshalException {
        String str = d + "";
        int blank = len - str.length();
        try {
            for (int i = 0; i < blank; i++)
                this._doStream.writeByte((byte) 0x20);
            for (int j = 0; j < str.length(); j++)
                this._doStream.writeByte((byte) str.charAt(j));
        } catch (java.io.IOException e) {
            throw new GtMarshalException("Error encoding double : " + e);
        }
    }

    /**
     * This method will write a float value into the underlying byte array.
     * The float will be translated to its string representation before being inserted.
     *
     * @param f   The float data that must be inserted.
     * @param len The length of the data that will be inserted.
     */
    public void writeFloat(float f, int len)
            throws GtMarshalException {
        String str = f + "";
        int blank = len - str.length();
        try {
            for (int i = 0; i < blank; i++)
                this._doStream.writeByte((byte) 0x20);
            for (int j = 0; j < str.length(); j++)
                this._doStream.writeByte((byte) str.charAt(j));
        } catch (java.io.IOException e) {
            throw new GtMarshalException("Error encoding float : " + e);
        }
    }

    /**
     * This method will write an integer value into the underlying byte array.
     * The integer will be translated to its string representation before being inserted.
     *
     * @param i   The integer data that must be inserted.
     * @param len The length of the data that will be inserted.
     */
    public void writeInt(int i, int len)
            throws GtMarshalException {

        String str = i + "";
        int blankLength = len - str.length();
        int j, k;

        try {
            for (j = 0; j < blankLength; j++)
                this._doStream.writeByte((byte) 0x20);
            for (k = 0; k < str.length(); k++)
                this._doStream.writeByte((byte) str.charAt(k));
        } catch (java.io.IOException e) {
            throw new GtMarshalException("Error encoding int : " + e);
        }
    }

    /**
     * This method will write a long value into the underlying byte array.
     * The long is written as its decimal text, with no padding.
     *
     * @param l The long data that must be inserted.
     */
    public void writeLong(long l) throws GtMarshalException {
        try {
            this._doStream.writeBytes(l + "");
        } catch (java.io.IOException e) {
            throw new GtMarshalException("Error encoding long : " + e);
        }
    }

    /**
     * This method will write a short value into the underlying byte array.
     * The short is written as its decimal text, with no padding.
     *
     * @param s The short data that must be inserted.
     */
    public void writeShort(short s) throws GtMarshalException {
        try {
            this._doStream.writeBytes(s + "");
        } catch (java.io.IOException e) {
            throw new GtMarshalException("Error encoding short : " + e);
        }
    }

    /**
     * This method will write a string value into the underlying byte array.
     * <br>
     * Strings longer than <i>len</i> are truncated; shorter ones are padded with zero bytes.
     *
     * @param s   The String data that must be inserted.
     * @param len The length of the data that will be inserted.
     */
    public void writeString(String s, int len)
            throws GtMarshalException {
        try {
            /* truncate the string if it is longer than the field size */
            int lengthToWrite = s.length();
            if (s.length() > len) {
                lengthToWrite = len;
            }
            for (int i = 0; i < lengthToWrite; i++) {
                this._doStream.writeByte((byte) s.charAt(i));
            }
            for (int j = 0; j < len - s.length(); j++) {
                this._doStream.writeByte(0x00);
            }
        } catch (java.io.IOException e) {
            throw new GtMarshalException("Error encoding string : " + e);
        }
    }


    /**
     * This method will write a byte array into the underlying byte array.
     * <br>
     *
     * @param b The byte[] data that must be inserted.
     */
    public void writeBytes(byte[] b)
            throws GtMarshalException {
        try {
            for (int i = 0; i < b.length; i++) {
                this._doStream.writeByte(b[i]);
            }
        } catch (java.io.IOException e) {
            throw new GtMarshalException("Error encoding string : " + e);
        }
    }

    /**
     * This method will return the underlying byte array.
     *
     * @return ByteArrayOutputStream representation of the data.
     */
    public ByteArrayOutputStream getUnderlyingStream() {
        return this.outStream;
    }

    private void writeObject(ObjectOutputStream out)
            throws IOException {
        byte[] bytes = this.outStream.toByteArray();
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private void readObject(ObjectInputStream in)
            throws IOException {
        int numberOfBytes = in.readInt();
        byte[] bytes = new byte[numberOfBytes];
        in.readFully(bytes);
        this.outStream = new ByteArrayOutputStream();
        this.outStream.write(bytes);
        this._doStream = new DataOutputStream(this.outStream);
    }

}
