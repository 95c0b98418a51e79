/*
 * Declares the broker messaging contract: register a class with a broker host and unregister,
 * forward marshalled binary or ASCII messages to one object by OID or to objects of a named class,
 * and wait or poll for the next reply as a binary or ASCII input buffer.
 */
package com.norlabex.api.so;

import com.norlabex.api.broker.GtBrokerException;
import com.norlabex.api.listener.EventListenerRemoteData;
import com.norlabex.api.listener.EventListenerRemoteEvent;
import com.norlabex.api.snolist.GtMarshalAsciiIn;
import com.norlabex.api.snolist.GtMarshalAsciiOut;
import com.norlabex.api.snolist.GtMarshalInBuffer;
import com.norlabex.api.snolist.GtMarshalOutBuffer;

import java.rmi.RemoteException;
import java.util.List;

/**
  Interface for a session that exchanges messages with the broker.
*/

public interface IBrokerSession
{
	void registerBrokerEventListener(String brokerEventListener, List<EventListenerRemoteData> elrdVector, List<EventListenerRemoteEvent> elreVector)
	throws RemoteException;

  /**
   * GtServiceSession does not support this and always throws.
   */
  String brokerMessage( int command, String value ) throws GtBrokerException;
  void register( String hostname, String portName, String classname )
    throws GtBrokerException;
  void unregister(); 
  void forwardMessage( int toOID, GtMarshalOutBuffer buffer )
    throws GtBrokerException;
  void forwardMessage( String toObject, GtMarshalOutBuffer buffer )
    throws GtBrokerException;
  void forwardMessage( int toOID, GtMarshalAsciiOut buffer )
    throws GtBrokerException;
  void forwardMessage( String toObject, GtMarshalAsciiOut buffer )
    throws GtBrokerException;
  void pendRequest( String objectName, String operationName, boolean isAscii );
  GtMarshalInBuffer getReply() throws GtBrokerException;
  /**
   * In GtServiceSession the timeout is in seconds, -1 waits forever and 0 polls; receiving no
   * message throws GtBrokerException.
   */
  GtMarshalInBuffer getReply( long timeout ) throws GtBrokerException;
  GtMarshalAsciiIn getAsciiReply() throws GtBrokerException;
  GtMarshalAsciiIn getAsciiReply( long timeout ) throws GtBrokerException;
  /**
   * Valid only after register succeeds; GtServiceSession resets it to -1 on unregister.
   */
  public int getOid();
}
