package com.norlabex.api.snolist;

import java.util.Vector;

/**
 * Class representing the list Of Local Message Qualifiers
 * <p>
 * Can Find a Platform qualifier in the list Provide accessor to qualifiers in the list
 */

public class GtLocalIDList {

    private Vector<GtLocalID> _localIDList;

    /**
     * Constructor
     */
    public GtLocalIDList() {
        // Local Message Qualifiers
        _localIDList = new Vector<GtLocalID>();
    }

    /**
     * Function to get matching LocalID in the list.
     */
    public GtLocalID getLocalID(String platform) {
        // returns null if no match found
        int idx = _localIDList.indexOf(new GtLocalID(platform));
        // The first entry with the platform is returned. A missing platform gives null here, while
        // the function and object lists throw GtNotFoundException.
        if (idx != -1) {
            return localIDAt(idx);
        }
        return null;
    }

    /**
     * Method to accessor to a qualifier in the list
     */
    public GtLocalID localIDAt(int index) {
        return _localIDList.elementAt(index);
    }

    /**
     * Function to add a LocalID / Qualifier to the list
     */
    public void insert(GtLocalID localID) {
        // No duplicate check. A later entry for the same platform is never found by getLocalID.
        _localIDList.addElement(localID);
    }

    public int noOfLocalIDs() {
        return _localIDList.size();
    }
}
