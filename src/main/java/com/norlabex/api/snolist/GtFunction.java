package com.norlabex.api.snolist;

/**
 * Class representing a Function. Supplies an API to allow application interface to quickly get & set arguments of the function
 */

public class GtFunction {
    private String _id;
    private String _name;
    private String _eventName;
    private GtArgument _returnArg;
    private GtArgumentList _argumentList;

    /**
     * GtFunction Constructor
     * 
     * @param id             - required id of the function
     * @param name           - name of the function
     * @param eventName      - eventName associated with the Function
     * @param returnArg      - return Argument if any - may be null
     * @param arguments      - Argument list of function - may be null if no args
     */

    public GtFunction(String id, String name, String eventName, GtArgument returnArg, GtArgumentList arguments) {
        // No argument is checked here. The name must be non-null, because equals and hashCode call
        // methods on it.
        this._id = id;
        this._name = name;
        this._eventName = eventName;
        this._returnArg = returnArg;
        this._argumentList = arguments;
    }

    /**
     * Constructor
     * 
     * @param id        - required id of the function
     * @param name      - name of the function
     * @param eventName - name of associated event
     */
    public GtFunction(String id, String name, String eventName) {
        this(id, name, eventName, null, null);
    }

    /**
     * dummy Constructor - to be used only in comparison functions for testing "equality".
     * 
     * @param name - name of the function
     */

    public GtFunction(String name) {
        // Only the name is set, so this object is meant as a lookup key for
        // GtFunctionList.findFunction. It has no argument list, no return argument and no event
        // name.
        this(null, name, null, null, null);
    }

    /**
     * Function to check equality of functions
     * 
     * @param object - object to be compared
     * @return - true if object is of same name as this function - false otherwise
     */
    public boolean equals(Object object) {
        // Equality looks only at the name. Id, event name, return argument and arguments are
        // ignored, so a name-only key matches a fully built function.
        if (object == null) {
            return false;
        } else {
            GtFunction gtFunction = (GtFunction) object;
            return _name.equals(gtFunction._name);
        }
    }

    /**
     * Uses the name alone, so it stays consistent with equals.
     */
    public int hashCode() {
        return _name.hashCode();
    }

    /**
     * Default method for returning the name of the function needed for searching
     */
    public String name() {
        return _name;
    }

    /**
     * Function to get The _id Of the Function
     */
    public String getID() {
        return _id;
    }

    /**
     * Function to get the value of an argument
     * 
     * @param name - name of the argument
     * @return value of the argument
     */
    public GtArgumentValue getFunctionArgument(String name) throws GtNotFoundException {
        GtArgument argument = findArgument(name);
        return argument.getValue();
    }

    /**
     * Function to set the value of an argument
     * 
     * @param name  - Argument name
     * @param value - updated value for Argument.
     */
    public void setFunctionArgument(String name, GtArgumentValue value) throws GtNotFoundException {
        GtArgument argument = findArgument(name);
        argument.setValue(value);
    }

    /**
     * Finds containing argument and return it
     * 
     * @param name - the name of argument
     * @return requested argument
     * @exception GtNotFoundException - if no argument found,
     */
    private GtArgument findArgument(String name) throws GtNotFoundException {
        // Needs an argument list. A null result from the list becomes GtNotFoundException, whose
        // message names the event and the argument, so callers never get null.
        GtArgument argument = _argumentList.findArgument(name);
        if (argument == null) {
            throw new GtNotFoundException("Function :" + _eventName + " Argument \"" + name + "\"");
        }
        return argument;
    }

    /**
     * Function to get the return value
     * 
     * @return GtArgumentValue, or null if the function has no return argument
     */

    public GtArgumentValue getReturnValue() {
        if (_returnArg != null) {
            return _returnArg.getValue();
        }
        return null;
    }

    /**
     * Function to set the return value of a function
     * 
     * @param argValue - new value of the return argument
     */
    public void setReturnValue(GtArgumentValue argValue) {
        // Unlike getReturnValue, there is no null check here. Call this only on a function built
        // with a return argument.
        _returnArg.setValue(argValue);
    }

    public GtArgument getReturnArgument() {
        return _returnArg;
    }

    /**
     * Function to the argument list contained in a function
     * 
     * @return argumentList representing argument list contained in a functin
     */
    public GtArgumentList getArgumentList() {
        return _argumentList;
    }

    public String toString() {
        StringBuilder returnString = new StringBuilder();
        returnString.append(_name).append('\n');
        // The output is the name line, then one tab-indented line per argument, then the return
        // argument last if there is one.
        for (int i = 0; i < noOfArguments(); i++) {
            returnString.append('\t').append(argumentAt(i).toString()).append('\n');
        }

        if (_returnArg != null) {
            returnString.append('\t').append(_returnArg.toString()).append('\n');
        }
        return returnString.toString();
    }

    public int noOfArguments() {
        // A null argument list counts as zero arguments, so loops over argumentAt need no null
        // check.
        if (_argumentList != null)
            return _argumentList.noOfArguments();
        return 0;
    }

    public GtArgument argumentAt(int index) {
        // Gives null, rather than throwing, when the function has no argument list.
        if (_argumentList != null)
            return _argumentList.argumentAt(index);
        return null;
    }
}
