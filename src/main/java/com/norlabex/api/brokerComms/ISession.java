package com.norlabex.api.brokerComms;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public interface ISession
{
    void register( String className, Object[] attributes ) throws IOException, GtBrokerException;

    int getOid();

    void forward( String className, byte[] byteEncodedTLIString ) 
    throws UnsupportedEncodingException, IOException, GtBrokerException;

    /**
     * The oid form addresses one instance; the String form above addresses a class by name.
     */
    void forward( int oid, byte[] byteEncodedTLIString ) 
    throws IOException, GtBrokerException;

    void unregister( int index) throws UnsupportedEncodingException, IOException, GtBrokerException;

    void setEventHandler( IEventHandler e);

    /**
     * Sends a command string to the broker for the given oid and returns the reply text.
     */
    String brokerRequest( int oid, String command ) throws IOException, GtBrokerException;

}
