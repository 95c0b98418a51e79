/*
 * Keeps arguments in insertion order with unique names: insert drops any argument whose name is
 * already present, and findArgument looks one up by name.
 */
package com.norlabex.api.snolist;

import java.util.Vector;

/*
 * List of arguments of a device sno operation
 */

public class GtArgumentList {
    private Vector<GtArgument> _argumentList = new Vector<GtArgument>();

    public void insert(GtArgument object) {
        // A name-only probe is enough because GtArgument equality compares names; a duplicate name
        // leaves the first argument in place and discards the new one.
        int idx = _argumentList.indexOf(new GtArgument(object.name()));
		/* Check if argument already exists */
        if (idx == -1) {
            _argumentList.addElement(object);
        }
    }

    public int noOfArguments() {
        return _argumentList.size();
    }

    public GtArgument argumentAt(int idx) {
        return _argumentList.elementAt(idx);
    }

    public GtArgument findArgument(String name) {
        int idx = _argumentList.indexOf(new GtArgument(name));
        if (idx != -1) {
            return argumentAt(idx);
        } else {
            return null;
        }
    }
}
