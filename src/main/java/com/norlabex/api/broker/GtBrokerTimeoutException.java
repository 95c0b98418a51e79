/*
 * Exception for message timeouts; it sits beside the message exception under GtBrokerApiException,
 * so one catch covers both.
 */
package com.norlabex.api.broker;

public class GtBrokerTimeoutException extends GtBrokerApiException
{
   private static final long serialVersionUID = -4114797273731581697L;

   //
   // **** Constructor ****
   //
   public GtBrokerTimeoutException(String description)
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
      // Replaces the parent's label; for example, the description "x" gives "Message Timeout
      // Exception : x".
      return "Message Timeout Exception : " + getMessage();
   }
}
