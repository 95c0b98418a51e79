/*
 * Checked exception for broker failures, carrying only a description; it is not part of the
 * GtBrokerApiException family.
 */
package com.norlabex.api.broker;

public class GtBrokerException extends Exception
{
  static final long serialVersionUID = 3791209077547972863L;

  //
  // **** Constructor ****
  //
   public GtBrokerException(String description)
   {
      super(description);
   }

   //
   // **** toString() ****
   //
   // Description :
   //    Return short description
   //
   public String toString()
   {
      // getMessage keeps the bare description, so callers can read it without this label.
      return "Broker Exception: " + getMessage();
   }
}
