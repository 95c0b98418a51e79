/*
 * Pairs a GtArgumentType with a Java object holding the data: Integer, Float, String, or a
 * GtArgumentValue array for structs and lists. The insert methods replace type and data together,
 * and the extract methods return data only when the stored type matches. readValue and writeValue
 * walk the type tree recursively against a marshal buffer. A struct is its members in order with
 * no count, and a list is an int count followed by that many elements. XDR errors are rethrown as
 * GtMarshalException.
 */
package com.norlabex.api.snolist;

import com.norlabex.api.common.xdr.GtXDRException;

import java.util.ArrayList;

public class GtArgumentValue implements Cloneable {
    private GtArgumentType _type;
    private Object _value;

    public GtArgumentValue(GtArgumentType type, Object value) {
        super();
        _type = type;
        _value = value;
    }

    /**
     * With the invalid type, readValue stores null and writeValue writes nothing until an insert
     * sets a real type.
     */
    public GtArgumentValue() {
        this(new GtArgumentType(GtArgumentType.t_invalid), null);
    }

    /**
     * Copies data per type code: an Integer is reboxed, a Float is rebuilt, a String is reused,
     * and struct or list arrays get new arrays whose elements are cloned recursively. Any other
     * code leaves the copy's data null.
     */
    public Object clone() {
        Object argValue = null;
        if (_type.getValue() == GtArgumentType.t_int) {
            Integer iValue = (Integer) _value;
            argValue = iValue.intValue();
        } else if (_type.getValue() == GtArgumentType.t_float) {
            Float fValue = (Float) _value;
            argValue = new Float(fValue.floatValue());
        } else if (_type.getValue() == GtArgumentType.t_string) {
            argValue = (String) _value;
        } else if (_type.getValue() == GtArgumentType.t_struct || _type.getValue() == GtArgumentType.t_list) {
            GtArgumentValue[] structValue = (GtArgumentValue[]) _value;
            GtArgumentValue[] myCopy = new GtArgumentValue[structValue.length];
            for (int i = 0; i < structValue.length; i++) {
                myCopy[i] = (GtArgumentValue) structValue[i].clone();
            }
            argValue = myCopy;
        }
        return new GtArgumentValue((GtArgumentType) _type.clone(), argValue);
    }

    public GtArgumentType getType() {
        return _type;
    }

    /**
     * Sets the type along with the value, replacing any previous struct or list type.
     */
    public void insertInt(int i) {
        _value = i;
        _type = new GtArgumentType(GtArgumentType.t_int);
    }

    public void insertFloat(float f) {
        _value = new Float(f);
        _type = new GtArgumentType(GtArgumentType.t_float);
    }

    public void insertString(String s) {
        _value = s;
        _type = new GtArgumentType(GtArgumentType.t_string);
    }

    /**
     * The caller supplies the type because a struct's name and members cannot be derived from the
     * array; the array reference itself is stored.
     */
    public void insertStruct(
            GtArgumentValue[] structValue, GtArgumentType structType) {
        _value = structValue;
        _type = structType;
    }

    public void insertList(
            GtArgumentValue[] listValue, GtArgumentType listType) {
        _value = listValue;
        _type = listType;
    }

    /**
     * Scalar extracts check only the type code, so any int-coded type qualifies; a mismatch raises
     * GtMarshalException.
     */
    public int extractInt() throws GtMarshalException {
        if (_type.getValue() == GtArgumentType.t_int) {
            return (Integer) _value;
        } else
            throw new GtMarshalException("Invalid Type");
    }

    public float extractFloat() throws GtMarshalException {
        if (_type.getValue() == GtArgumentType.t_float) {
            return (Float) _value;
        } else
            throw new GtMarshalException("Invalid Type");
    }

    public String extractString() throws GtMarshalException {
        if (_type.getValue() == GtArgumentType.t_string) {
            return (String) _value;
        } else
            throw new GtMarshalException("Invalid Type");
    }

    /**
     * Matching uses GtArgumentType.equals, so for struct types only the names must agree, not the
     * member lists.
     */
    public GtArgumentValue[] extractStruct(GtArgumentType structType)
            throws GtMarshalException {
        if (_type.equals(structType)) {
            return (GtArgumentValue[]) _value;
        } else
            throw new GtMarshalException("Invalid Type");
    }

    public GtArgumentValue[] extractList(GtArgumentType listType)
            throws GtMarshalException {
        if (_type.equals(listType)) {
            return (GtArgumentValue[]) _value;
        } else
            throw new GtMarshalException("Invalid Type");
    }

    public void readValue(GtMarshalInBuffer input) throws GtMarshalException {
        try {
            // Data is read according to the type already held; the type itself is never read from
            // the buffer, so it must be set before reading.
            _value = readValue(_type, input);
        } catch (GtXDRException e) {
            throw new GtMarshalException(e.toString());
        }
    }

    private Object readValue(GtArgumentType type,
                             GtMarshalInBuffer input)
            throws GtXDRException {
        switch (type.getValue()) {
            case GtArgumentType.t_int:
                return input.readInt();
            case GtArgumentType.t_float:
                return new Float(input.readFloat());
            case GtArgumentType.t_string:
                return input.readString();
            case GtArgumentType.t_struct: {
                Object value;
                GtArgumentValue[] members = null;
                try {
                    // Each member is read in declaration order with its own member type, and the
                    // resulting value keeps that member type.
                    members = new GtArgumentValue[type.memberCount()];
                    for (int i = 0; i < type.memberCount(); i++) {
                        value = readValue(type.memberType(i), input);
                        members[i] = new GtArgumentValue(type.memberType(i), value);
                    }
                } catch (GtBadOperationException e) {
                }
                return members;
            }
            case GtArgumentType.t_list: {
                Object value;
                // A list begins with its element count; for example a count of 3 followed by three
                // ints yields an array of three values, each tagged with the list's content type.
                int listLength = input.readInt();
                ArrayList<GtArgumentValue> list = new ArrayList<GtArgumentValue>();
                try {
                    for (int i = 0; i < listLength; i++) {
                        value = readValue(type.getContentType(), input);
                        list.add(new GtArgumentValue(type.getContentType(), value));
                    }
                } catch (GtBadOperationException e) {
                }
                return list.toArray(new GtArgumentValue[list.size()]);
            }
        }
        // Invalid or unknown type codes consume nothing from the buffer and produce null.
        return null;
    }

    public void writeValue(GtMarshalOutBuffer output) throws GtMarshalException {
        try {
            writeValue(_type, _value, output);
        } catch (GtXDRException e) {
            throw new GtMarshalException(e.toString());
        }
    }

    private void writeValue(GtArgumentType type, Object value,
                            GtMarshalOutBuffer output)
            throws GtXDRException, GtMarshalException {
        switch (type.getValue()) {
            case GtArgumentType.t_int: {
                output.writeInt((Integer) value);
                break;
            }
            case GtArgumentType.t_float: {
                output.writeFloat((Float) value);
                break;
            }
            case GtArgumentType.t_string: {
                output.writeString((String) value);
                break;
            }
            case GtArgumentType.t_struct: {
                GtArgumentValue[] members = (GtArgumentValue[]) value;
                try {
                    for (int i = 0; i < type.memberCount(); i++) {
                        // Members are written with each member value's own type and with no
                        // leading count; the read side relies on the struct type to know how many
                        // follow.
                        writeValue(members[i]._type, members[i]._value, output);
                    }
                } catch (GtBadOperationException e) {
                }
                break;
            }
            case GtArgumentType.t_list: {
                GtArgumentValue[] list = (GtArgumentValue[]) value;
                // The element count goes first, then each element's data is written with the
                // list's content type rather than the element's stored type.
                output.writeInt(list.length);
                try {
                    for (int i = 0; i < list.length; i++) {
                        writeValue(type.getContentType(), list[i]._value, output);
                    }
                } catch (GtBadOperationException e) {
                }
            }
        }
    }

    /**
     * Describes only the type, not the data; a null type yields null.
     */
    public String toString() {
        if (_type != null) {
            return _type.toString();
        } else {
            return null;
        }
    }
}
