package com.norlabex.api.common.xdr;

/**
 * Exception thrown while code generating high level Java types doing XDR encoding
 * and decoding
 */

public class GtXDRException extends Exception {
  
  private static final long serialVersionUID = -7998118130390294042L;

  /**
   * No message is set, so toString prints "GtXDRException : null".
   */
  GtXDRException() {
  }

  /**
   * Constructor
   * @param message high level message 
   */
  public GtXDRException(String message) {
    super(message);
  }

  /**
   * Generate a string representation
   */
  public String toString() {
    return( "GtXDRException : " + getMessage() );
  }
}
