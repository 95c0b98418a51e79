/*
 * Checked exception signalling a marshalling failure, with a message and optionally the underlying
 * cause.
 */
package com.norlabex.api.snolist;

public class GtMarshalException extends Exception {
	private static final long serialVersionUID = 7629183296723497885L;

	/**
     * 	Constructor
     */
    public GtMarshalException(String message) {
        super(message);
    }

    /**
     * 	Constructor
     */
    public GtMarshalException(String message, Throwable cause) {
        // Passing the cause on lets getCause and printed stack traces show the original failure.
        super(message, cause);
    }
}
