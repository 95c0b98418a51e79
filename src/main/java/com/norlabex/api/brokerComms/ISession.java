/*
 * Client session with the broker: it registers a class with attributes, reports its own oid,
 * forwards byte cargo to a class by name or to an instance by oid, unregisters an oid, installs an
 * event handler for incoming messages and sends raw commands.
 */
package com.norlabex.api.brokerComms;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public interface ISession
{
    void register( String className, Object[] attributes ) throws IOException, GtBrokerException;

    int getOid();

    void forward( String className, byte[] cargo ) 
    throws UnsupportedEncodingException, IOException, GtBrokerException;

    void forward( int oid, byte[] cargo ) 
    throws IOException, GtBrokerException;

    void unregister( int oid) throws UnsupportedEncodingException, IOException, GtBrokerException;

    void setEventHandler( IEventHandler e);

    /**
     * Sends a command with its parameters to the broker and returns the reply text.
     */
    String brokerRequest( int command, String parameters ) throws IOException, GtBrokerException;

}
