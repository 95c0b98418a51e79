/*
 * Checked exception for broker failures, built either around a cause or from a message text.
 */
package com.norlabex.api.brokerComms;

public class GtBrokerException extends Exception
{
    private static final long serialVersionUID = 831843100115352787L;
    
    public GtBrokerException( Exception e)
    {
        super( e );
    }
    public GtBrokerException( String string)
    {
        super( string );
    }

}
