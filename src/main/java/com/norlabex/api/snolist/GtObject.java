package com.norlabex.api.snolist;

import com.norlabex.api.common.xdr.GtXDRException;

/**
 * Class representing a GT Object.
 * <p>
 * <b>Roles and Responsibilities</b>
 * <ul>
 * <li>Represent the propertes of an object
 * </ul>
 */

public class GtObject {

    private String _name;
    private GtFunctionList _functionList;
    private String _objectDefinition;
    private GtLocalIDList _localIDs;
    private GtTypeList _typeList;


    /**
     * Constructor for objects of type GtObject
     * 
     * @param name             - name of the object class
     * @param functionList     - list of functions contained within the object class
     * @param objectDefinition - path to the object definition
     * @param locals           - optional list of LocalIDs for the object
     * @param typeList         - list of types associated with the object class
     */
    public GtObject(String name, GtFunctionList functionList, String objectDefinition, GtLocalIDList locals, GtTypeList typeList) {
        // The function list and type list must be non-null for noOfFunctions, functionAt,
        // findFunction and getType to work.
        this._name = name;
        this._functionList = functionList;
        this._objectDefinition = objectDefinition;
        this._localIDs = locals;
        this._typeList = typeList;
    }

    /**
     * Dummy Constructor used only for testing equality Constructor for objects of type GtObject
     * 
     * @param name - name of the object class
     */
    public GtObject(String name) {
        // Only the name is set, so this object is meant as a lookup key for
        // GtObjectList.findObject.
        this(name, null, null, null, null);
    }

    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else {
            GtObject gtObject = (GtObject) object;
            // Equality and hashCode use the class name only. The name must be non-null.
            return _name.equals(gtObject._name);
        }
    }

    public int hashCode() {
        return _name.hashCode();
    }

    /**
     * Function to get the name of the object class
     */
    public String name() {
        return _name;
    }

    /**
     * Accessor to get no of functions contained within the object class
     */
    public int noOfFunctions() {
        return _functionList.noOfFunctions();
    }

    /**
     * Accessor to function within the function list using index
     * 
     * @param idx - index of required function
     * @return required Function
     */
    public GtFunction functionAt(int idx) {
        return _functionList.functionAt(idx);
    }

    /**
     * Function to find a Function When given its name
     * 
     * @param name - name of the function
     * @return requested function
     */
    public GtFunction findFunction(String name) throws GtNotFoundException {
        return _functionList.findFunction(name);
    }


    /**
     * Function used by Stored GtObjects To load header values into the marshallingBuffer.
     * 
     * @param name - name of the function
     */
    private void loadHeaderValues(GtMarshalOutBuffer outbuffer, String name) throws GtMarshalException {
        try {
            /* Load Buffer with some static fields */
            int magicNo = 999;
            int version = 1;
            int exception = 0;

            outbuffer.writeInt(magicNo);
            outbuffer.writeInt(version);
            outbuffer.writeInt(exception);
            outbuffer.writeString(_name);
            outbuffer.writeString(name);
        } catch (GtXDRException e) {
            throw new GtMarshalException(e.toString());
        }
    }

    /**
     * Function used to strip Header Values from Stream
     */
    private void stripHeaderValues(GtMarshalInBuffer inbuffer) throws GtMarshalException {

        try {
            // Reads the three ints and the object name only. The function name that follows is
            // left for setFunctionBuffer to read.
            inbuffer.readInt();
            inbuffer.readInt();
            inbuffer.readInt();
            inbuffer.readString();
        } catch (GtXDRException e) {
            throw new GtMarshalException(e.toString());
        }
    }

    /**
     * Function used by Stored GtObjects to lift Function arguments from the marshallingBuffer.
     * 
     * @param buffer - marshalled function data
     * @param mode   - GtServiceMode; CLIENT reads the return value and INOUT and OUT arguments, SERVER reads IN and INOUT arguments
     */
    public GtFunction setFunctionBuffer(byte[] buffer, int mode) throws GtMarshalException, GtNotFoundException {
        try {
            GtMarshalInBuffer inbuffer = new GtMarshalInBuffer(buffer);

            // strip the header values

            stripHeaderValues(inbuffer);

            String funcname = inbuffer.readString();

            // An unknown name throws GtNotFoundException. Values are read into the stored
            // function's own argument objects, so the stored function is what is returned, and
            // each call overwrites what earlier calls read.
            GtFunction function = findFunction(funcname);
            GtArgument returnArg = function.getReturnArgument();

            // The return value comes before the arguments, which matches the write order in
            // getFunctionBuffer.
            if (returnArg != null && mode == GtServiceMode.CLIENT)
                returnArg.readValue(inbuffer);

            GtArgumentList args = function.getArgumentList();

            if (args != null)
                for (int i = 0; i < args.noOfArguments(); i++) {
                    GtArgument arg = args.argumentAt(i);
                    GtArgumentFlag argFlag = arg.getFlag();

                    // The modes are paired in reverse. A buffer from getFunctionBuffer(name, SERVER)
                    // holds the return value and INOUT and OUT arguments, and must be read as CLIENT.
                    // A buffer from getFunctionBuffer(name, CLIENT) holds IN and INOUT arguments, and
                    // must be read as SERVER.
                    if (mode == GtServiceMode.CLIENT) {
                        if (argFlag.getValue() == GtArgumentFlag.OUT || argFlag.getValue() == GtArgumentFlag.INOUT)
                            arg.readValue(inbuffer);
                    } else {
                        if (argFlag.getValue() == GtArgumentFlag.IN || argFlag.getValue() == GtArgumentFlag.INOUT)
                            arg.readValue(inbuffer);
                    }
                }
            return function;
        } catch (GtXDRException e) {
            throw new GtMarshalException(e.toString());
        }


    }

    /**
     * Function used by Stored GtObjects to write Function arguments into a marshallingBuffer.
     * <p>
     * SERVER mode writes the return value and INOUT and OUT arguments, CLIENT mode writes IN and INOUT arguments
     */
    public byte[] getFunctionBuffer(String name, int mode) throws GtMarshalException, GtNotFoundException {
        GtMarshalOutBuffer outbuffer = new GtMarshalOutBuffer();
        // The header carries this function name, and setFunctionBuffer uses it to find the
        // function again.
        loadHeaderValues(outbuffer, name);

        GtFunction function = findFunction(name);
        GtArgument returnArg = function.getReturnArgument();

        // Only SERVER mode writes the return value. It must come first, to match the read order.
        if (returnArg != null && mode == GtServiceMode.SERVER) {
            returnArg.writeValue(outbuffer);
        }

        GtArgumentList args = function.getArgumentList();

        if (args != null) {
            // Arguments are written in list order. The reader walks the same list, so both sides
            // must filter by the same flags.
            for (int i = 0; i < args.noOfArguments(); i++) {
                GtArgument arg = args.argumentAt(i);
                GtArgumentFlag argFlag = arg.getFlag();
                if (mode == GtServiceMode.CLIENT) {
                    if (argFlag.getValue() == GtArgumentFlag.IN || argFlag.getValue() == GtArgumentFlag.INOUT)
                        arg.writeValue(outbuffer);
                } else {
                    if (argFlag.getValue() == GtArgumentFlag.INOUT || argFlag.getValue() == GtArgumentFlag.OUT)
                        arg.writeValue(outbuffer);
                }
            }
        }
        return outbuffer.buffer();
    }

    /**
     * Function to return string representation of object
     */
    public String toString() {
        // Prints the name, then the types if present, then each function's multi-line form.
        String returnString = _name + "\n";
        if (_typeList != null) {
            returnString += _typeList.toString();
        }

        if (_functionList != null)
            returnString += _functionList.toString();
        return returnString;
    }

    /**
     * Function to find an Argument type by name in the type list of the object class
     * 
     * @param typeName - name of the argument type
     * @return matching type
     */
    public GtArgumentType getType(String typeName) {
        // Needs a type list. Objects built with the name-only constructor have none.
        return _typeList.findType(typeName);
    }

    /**
     * Getter to get file path for the object class
     */
    public String getObjectDefinition() {
        return _objectDefinition;
    }

    /**
     * Getter to get list of LocalIDs associated with the object class
     */
    public GtLocalIDList getLocalIDs() {
        return _localIDs;
    }

    /**
     * Demo: two name-only objects with the same name are equal.
     */
    public static void main(String[] arg) {
        /* Equality comparison test */
        GtObject object1 = new GtObject("one");
        GtObject object2 = new GtObject("one");

        if (object1.equals(object2)) {
            System.out.println("Objects are equal");
        }
    }
}
