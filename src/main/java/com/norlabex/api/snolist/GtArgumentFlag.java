/*
 * Wraps an int direction code for an argument; toString maps the three known codes to text and
 * maps any other number, NONE included, to "none".
 */
package com.norlabex.api.snolist;

public class GtArgumentFlag {
    public static final int NONE = -1;
    public static final int IN = 0;
    public static final int INOUT = 1;
    public static final int OUT = 2;
    private int _flag;

    public GtArgumentFlag(int flag) {
        _flag = flag;
    }

    public int getValue() {
        return _flag;
    }

    public String toString() {
        switch (_flag) {
            case IN:
                return "in";
            case INOUT:
                return "in/out";
            case OUT:
                return "out";
            default:
                return "none";
        }
    }
}
