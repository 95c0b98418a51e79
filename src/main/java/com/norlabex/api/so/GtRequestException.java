/*
 * Checked exception for request failures that holds either a message or a wrapped exception;
 * toString prefers the wrapped exception's text.
 */
package com.norlabex.api.so;

public class GtRequestException extends Exception {
  private static final long serialVersionUID = 4328211736688180620L;

  private Exception e;

  public GtRequestException() {
  }

  public GtRequestException(String message) {
    super(message);
  }

  /**
   * The wrapped exception is kept in a field rather than passed to super, so getMessage() returns
   * null here.
   */
  public GtRequestException(Exception e) {
    this.e = e;
  }

  @Override
  public String toString() {
    if (e != null)
      return "GtRequestException " + e.toString();

    return "GtRequestException " + getMessage();
  }
}
