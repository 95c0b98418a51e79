package com.norlabex.api.snolist;

/**
 * This exception is thrown when an entity (server, class, function etc) cannot be found
 */

public class GtNotFoundException extends Exception {

	private static final long serialVersionUID = -2168981234721790821L;

	/**
	 * Both constructors are package-private, so only classes in this package can create this
	 * exception.
	 */
	GtNotFoundException() {
	    
	}
	GtNotFoundException(String msg) {
      super(msg);
    }
  
  public String toString() {
    // With the no-argument constructor, the message prints as "null".
    return "Not Found : " + getMessage();
  }
}
