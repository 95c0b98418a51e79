package com.norlabex.api.snolist;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * GtAsciiInputStream is used convert the data in the undrlying byte array to
 * some form of typed object depending on the type of the method.
 */

public class GtAsciiInputStream
        implements Serializable {

    private transient DataInputStream _diStream;

    public GtAsciiInputStream(ByteArrayInputStream inStream) {
        this._diStream = new DataInputStream(inStream);
    }

    /**
     * This method will if possible convert the internal data buffer to a boolean value
     *
     * @return The return value can be be <I>true</I> or <I>false</I>.
     */
    public boolean readBoolean(int length) throws GtMarshalException {
        int bVal = readInt(length);
        if (bVal == 1) {
            return true;
        } else if (bVal == 0) {
            return false;
        } else {
            throw new GtMarshalException("Not a boolean");
        }
    }

    /**
     * This method will if possible convert the internal data buffer to a character value. The
     * character is the field's first byte; GtAsciiOutputStream.writeChar pads the rest with zeros.
     *
     * @return The return value will be an ascii designation.
     */
    public char readChar(int length) throws GtMarshalException {
        byte[] store = new byte[length];
        int read;

        try {
            read = this._diStream.read(store);
        } catch (java.io.IOException e) {
            throw new GtMarshalException("Error reading character : " + e);
        }
        if (read == -1) {
            throw new GtMarshalException("Error reading character");
        }

        return (char) store[0];
    }

    /**
     * This method consumes <i>length</i> bytes from the internal data buffer and converts them to
     * a double value: its text, right-aligned in the field as GtAsciiOutputStream.writeDouble
     * writes it.
     *
     * @return The return value will be a <i>double</i> value.
     */
    public double readDouble(int length) throws GtMarshalException {
        byte[] store = new byte[length];
        int read;

        try {
            read = this._diStream.read(store);
        } catch (java.io.IOException e) {
            throw new GtMarshalException("Error reading double : " + e);
        }
        if (read == -1) {
            throw new GtMarshalException("Error reading double");
        }

        String str = new String(store);
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            throw new GtMarshalException("Tried to read an double of length " + length + " but got " + str + ". The field may not be initialised in the Service Object");
        }
    }

    /**
     * This method will if possible convert the internal data buffer to a float value.
     *
     * @return The return value will be a float value.
     */
    public float readFloat(int length) throws GtMarshalException {
        byte[] store = new byte[length];
        int read;

        try {
            read = this._diStream.read(store);
        } catch (java.io.IOException e) {
            throw new GtMarshalException("Error reading float : " + e);
        }
        if (read == -1) {
            throw new GtMarshalException("Error reading float");
        }

        String str = new String(store);
        Float num;
        try {
            num = new Float(str.trim());
        } catch (NumberFormatException e) {
            throw new GtMarshalException("Tried to read an float of length " + length + " but got " + str + ". The field may not be initialised in the Service Object");
        }
        return num.floatValue();
    }

    /**
     * This method will if possible convert the internal data buffer to an integer value.
     *
     * @return The return value will be an integer value.
     */
    public int readInt(int length) throws GtMarshalException {
        byte[] store = new byte[length];
        int read;

        try {
            read = this._diStream.read(store);
        } catch (java.io.IOException e) {
            throw new GtMarshalException("Error reading integer : " + e);
        }
        if (read == -1) {
            throw new GtMarshalException("Error reading integer");
        }

        String str = new String(store);
        Integer num;
        try {
            /* Keep only digits and minus signs; padding and other characters are dropped */
            StringBuilder temp = new StringBuilder();
            for (int i = 0; i < str.length(); i++) {
                if (Character.isDigit(str.charAt(i)) || (str.charAt(i) == '-')) {
                    temp.append(str.charAt(i));
                }
            }
            str = temp.toString();

            if (str.length() < 1)
                return 0;
            num = new Integer(str);
        } catch (NumberFormatException e) {
            throw new GtMarshalException("Tried to read an integer of length " + length + " but got " + str + ". The field may not be initialised in the Service Object");
        }
        return num.intValue();
    }

    /**
     * This method will if possible convert the internal data buffer to a long value.
     *
     * @return The return value will be a <i>long</i> value.
     */
    public long readLong(int length) throws GtMarshalException {
        byte[] store = new byte[length];
        int read;

        try {
            read = this._diStream.read(store);
        } catch (java.io.IOException e) {
            throw new GtMarshalException("Error reading double : " + e);
        }
        if (read == -1) {
            throw new GtMarshalException("Error reading double");
        }

        String str = new String(store);
        Long num;
        try {
            num = new Long(str.trim());
        } catch (NumberFormatException e) {
            throw new GtMarshalException("Tried to read an double of length " + length + " but got " + str + ". The field may not be initialised in the Service Object");
        }
        return num.longValue();
    }

    /**
     * This method will if possible convert the internal data buffer to a short value.
     *
     * @return The return value will be a <i>short</i> value.
     */
    public short readShort(int length) throws GtMarshalException {
        byte[] store = new byte[length];
        int read;

        try {
            read = this._diStream.read(store);
        } catch (java.io.IOException e) {
            throw new GtMarshalException("Error reading double : " + e);
        }
        if (read == -1) {
            throw new GtMarshalException("Error reading double");
        }

        String str = new String(store);
        Short num;
        try {
            num = new Short(str.trim());
        } catch (NumberFormatException e) {
            throw new GtMarshalException("Tried to read an double of length " + length + " but got " + str + ". The field may not be initialised in the Service Object");
        }
        return num.shortValue();
    }

    /**
     * This method will if possible convert the internal data buffer to a string value.
     *
     * @return The return value will be a <i>String</i> value.
     */
    public String readString(int length) throws GtMarshalException {
        byte[] store = new byte[length];
        int read;

        try {
            read = this._diStream.read(store);
        } catch (java.io.IOException e) {
            throw new GtMarshalException("Error reading string : " + e);
        }
        if (read == -1) {
            throw new GtMarshalException("Error reading string");
        }

        String str = new String(store);
        StringTokenizer st = new StringTokenizer(str, "\0");
        String ret_str = null;
        if (st.hasMoreTokens()) {
            ret_str = st.nextToken();
        }
        return ret_str;
    }

    /**
     * This method will read a specific amount of bytes from the data stream.
     *
     * @return The return value will be a <i>byte[]</i> value.
     */
    public byte[] readBytes(int noBytes) throws GtMarshalException {
        byte[] store = new byte[noBytes];
        int read;

        try {
            read = this._diStream.read(store);
        } catch (java.io.IOException e) {
            throw new GtMarshalException("Error reading bytes : " + e);
        }
        if (read == -1) {
            throw new GtMarshalException("Error reading bytes");
        }

        return store;
    }

    private void writeObject(ObjectOutputStream out)
            throws IOException {
        // The bytes not yet read are copied, and this object still reads them afterwards.
        int numberOfBytes = _diStream.available();
        byte[] bytes = new byte[numberOfBytes];
        _diStream.mark(numberOfBytes);
        _diStream.readFully(bytes);
        _diStream.reset();
        out.writeInt(numberOfBytes);
        out.write(bytes);
    }

    private void readObject(ObjectInputStream in)
            throws IOException {
        int numberOfBytes = in.readInt();
        byte[] bytes = new byte[numberOfBytes];
        in.readFully(bytes);
        _diStream = new DataInputStream(new ByteArrayInputStream(bytes));
    }
}
