package com.norlabex.api.snolist;

import java.util.Vector;

/**
 * Class representing a list of functions, searchable by function name
 */

public class GtFunctionList {

    // Functions in insertion order
    private Vector<GtFunction> _functionList;

    /**
     * Constructor for objects of type GtFunctionList
     */
    public GtFunctionList() {
        _functionList = new Vector<GtFunction>();

    }

    /**
     * Function to add a function to the function List
     * 
     * @param object - function to be added
     */
    public void addFunction(GtFunction object) {
        // Duplicates are not rejected. findFunction returns the first one with a matching name.
        _functionList.addElement(object);
    }

    /**
     * Function to get no of functions
     * 
     * @return - no of functions
     */
    public int noOfFunctions() {
        return _functionList.size();
    }

    /**
     * Function to get a function at an index
     * 
     * @param index - at position
     * @return -function at that position
     */
    public GtFunction functionAt(int index) {
        // Valid indexes are 0 to noOfFunctions() - 1. Vector.elementAt throws
        // ArrayIndexOutOfBoundsException outside that range.
        return _functionList.elementAt(index);
    }

    /**
     * Function to find a Function When given its name
     * 
     * @param name - name of the function
     * @return requested function
     */
    public GtFunction findFunction(String name) throws GtNotFoundException {
        // Vector.indexOf calls equals on the name-only key, so the search matches by function name
        // alone.
        int idx = _functionList.indexOf(new GtFunction(name));
        if (idx != -1) {
            return functionAt(idx);
        } else
            throw new GtNotFoundException(name);
    }

    /**
     * Function to get string representation of this FunctionList
     */
    public String toString() {
        StringBuilder returnString = new StringBuilder();
        for (int i = 0; i < noOfFunctions(); i++) {
            returnString.append(functionAt(i).toString());
        }
        return returnString.toString();
    }
}
