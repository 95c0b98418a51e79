package com.norlabex.api.snolist;

import java.util.Vector;

/**
 * Class Representing a List of Objects
 */

public class GtObjectList {

    private Vector<GtObject> _objectList;

    /**
     * Constructor for objects of type GtObjectList
     */
    public GtObjectList() {
        /* Internal List of the GtObjects */
        _objectList = new Vector<GtObject>();
    }

    /**
     * Function to add a new object to the Object List
     * 
     * @param object - value of the object to be added
     */
    public void addObject(GtObject object) {
        // Duplicates are not rejected. findObject returns the first with a matching name.
        _objectList.addElement(object);
    }

    /**
     * Function to get no of Snoclasses
     * 
     * @return - no of Gtobjects
     */
    public int noOfObjects() {
        return _objectList.size();
    }

    /**
     * Function to get a Gtobject at an index
     * 
     * @param idx - index required
     * @return required object
     */
    public GtObject objectAt(int idx) {
        return _objectList.elementAt(idx);
    }

    /**
     * Function to find a Snoclass When given objectClass
     * 
     * @param objectClass - name of the object class
     * @return requested GtObject
     */
    public GtObject findObject(String objectClass) throws GtNotFoundException {
        // The name-only key matches by class name through GtObject.equals. The first match wins.
        int idx = _objectList.indexOf(new GtObject(objectClass));

        if (idx != -1)
            return objectAt(idx);
        else
            throw new GtNotFoundException(objectClass);
    }

    // Returns the string forms of all objects, one per line

    public String toString() {
        StringBuilder returnString = new StringBuilder();
        for (int i = 0; i < noOfObjects(); i++)
            returnString.append(objectAt(i)).append('\n');
        return returnString.toString();
    }

    public static void main(String[] args) {

        // to test all this , let's create an array of String Objects

        String[] objectNames = { "one", "two", "three", "four", "five", "six" };
        GtObjectList objectList = new GtObjectList();

        for (int i = 0; i < objectNames.length; i++)
            objectList.addObject(new GtObject(objectNames[i]));

        // The first missing name throws, and that ends the whole loop.
        try {
            for (int i = 0; i < objectNames.length; i++) {
                GtObject object = objectList.findObject(objectNames[i]);
                if (object != null)
                    System.out.println(object.name());
            }
        } catch (GtNotFoundException e) {
            System.out.println(e.toString());
        }
    }
}
