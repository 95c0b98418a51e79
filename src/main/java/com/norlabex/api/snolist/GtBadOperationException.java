package com.norlabex.api.snolist;

/**
 * A <CODE>GtBadOperationException</CODE> is used to signify an operation
 * that is not valid for the kind of argument type it is applied to.
 */

public class GtBadOperationException extends Exception {

    static final long serialVersionUID = 2870634360331489279L;

    /**
     * Constructor
     *
     * @param message Message to be passed with the exception.
     */
    public GtBadOperationException(String message) {
        super(message);
    }
}
