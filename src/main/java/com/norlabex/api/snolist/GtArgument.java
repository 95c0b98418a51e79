/*
 * Holds one named argument: a name, a typed value and an optional direction flag. Identity rests
 * on the name alone, so an argument list can find an entry by building a name-only probe.
 * Marshalling and type queries are passed straight to the held value.
 */
package com.norlabex.api.snolist;

/* Arguments of Parameter List */
public class GtArgument {
    private String _name;
    private GtArgumentValue _value;
    private GtArgumentFlag _flag;

    public GtArgument(String name,
                      GtArgumentValue value,
                      GtArgumentFlag flag) {
        super();
        _name = name;
        _value = value;
        _flag = flag;
    }

    public GtArgument(String name, GtArgumentValue value) {
        this(name, value, null);
    }

    public GtArgument(String name) {
        this(name, null, null);
    }

    /**
     * Compares names only, so two arguments with the same name but different values or flags count
     * as equal.
     */
    public boolean equals(Object object) {
        if (object == null)
            return false;
        GtArgument gtArgument = (GtArgument) object;
        return _name.equals(gtArgument._name);
    }

    public int hashCode() {
        return _name.hashCode();
    }

    public String name() {
        return _name;
    }

    public GtArgumentValue getValue() {
        return _value;
    }

    public void writeValue(GtMarshalOutBuffer outbuffer) throws GtMarshalException {
        _value.writeValue(outbuffer);
    }

    public void readValue(GtMarshalInBuffer inbuffer) throws GtMarshalException {
        _value.readValue(inbuffer);
    }

    public void setValue(GtArgumentValue value) {
        _value = value;
    }

    public GtArgumentFlag getFlag() {
        return _flag;
    }

    /**
     * getType, writeValue and readValue all go through the held value, which the single-argument
     * constructor leaves null, so a value must be set first.
     */
    public GtArgumentType getType() {
        return _value.getType();
    }

    public String toString() {
        String returnString = _name + " ";
        returnString = returnString + _value.toString() + " ";
        if (_flag != null) {
            returnString = returnString + _flag.toString();
        }
        return returnString;
    }
}
