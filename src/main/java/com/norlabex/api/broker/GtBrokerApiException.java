/*
 * Checked exception for broker API failures, carrying only a description; the message and timeout
 * exceptions extend it, so one catch covers all three.
 */
package com.norlabex.api.broker;

public class GtBrokerApiException extends Exception
{
  static final long serialVersionUID = 1859889415568734463L;

  //
  // **** Constructor ****
  //
   public GtBrokerApiException(String description)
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
      // getMessage still returns the bare description; only toString adds this label.
      return "Broker API Exception: " + getMessage();
   }
}
