/*
 * Checked exception that carries only a text message and has no cause constructor.
 */
package com.norlabex.api.brokerComms;

public class MalformedMessageException extends Exception
{
    private static final long serialVersionUID = 3715201239832012616L;

    public MalformedMessageException(String message)
    {
        super( message );
    }

}
