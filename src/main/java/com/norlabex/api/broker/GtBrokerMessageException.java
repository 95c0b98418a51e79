/*
 * Exception for message failures; code that catches GtBrokerApiException also catches this one.
 */
package com.norlabex.api.broker;

public class GtBrokerMessageException extends GtBrokerApiException
{
   private static final long serialVersionUID = -274067917979797249L;

   //
   // **** Constructor ****
   //
   public GtBrokerMessageException(String description)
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
      // Replaces the parent's label, so toString shows only this label and the description.
      return "Message Exception : " + getMessage();
   }
}
