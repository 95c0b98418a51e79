package com.norlabex.api.so;

import com.norlabex.api.broker.GtBrokerException;
import com.norlabex.api.snolist.GtMarshalAsciiOut;

/**
 * The GtAsciiClientRequest class enables to communicate the service objects.
 * 
 * First client sends the message using class object to the object factory synchronously.
 *
 */
public class GtAsciiClientRequest extends GtAsciiRequest {
	private static final long serialVersionUID = -7673472460641897292L;

	private IBrokerSession serviceSession = null;

	/**
	 * This API generates a request object which abstracts the client side of a
	 * request to class objects.
	 * 
	 * @param objectName java.lang.String
	 *            Object name of the class to which client is connecting.
	 * @param operationID int
	 *            Operation ID of the function the client is requesting.
	 */
	public GtAsciiClientRequest(String objectName, int operationID) {
		this(objectName, operationID, null);
	}

	/**
	 * This API generates a request object which abstracts the client side of a
	 * request to class objects.
	 * 
	 * @param objectName
	 *            java.lang.String Object name of the class to which client is
	 *            connecting.
	 * @param operationID
	 *            int Operation ID of the function the client is requesting.
	 * @param serviceSession
	 *            session to use; the shared service session if null.
	 */
	public GtAsciiClientRequest(String objectName, int operationID,
			IBrokerSession serviceSession) {

		this.serviceSession = serviceSession;

		// A null session falls back to the shared service session, so the two-argument constructor
		// and a null argument both use that one session.
		if (this.serviceSession == null)
			this.serviceSession = GtServiceSession.instance();

		_objectName = objectName;
		_operationID = operationID;
		_out = new GtMarshalAsciiOut();

		// addHeader reads _operationID and writes into _out, so both must be set first; the header
		// then leads the buffer, ahead of any arguments the caller marshals.
		addHeader();
	}

	/**
	 * This API forwards the message to the server connected to the object
	 * broker, where object name is in the request.
	 * 
	 * @exception com.norlabex.api.broker.GtBrokerException
	 *            This exception is thrown if the request could not be
	 *            forwarded.(e.g., no connection to broker, or broker cannot
	 *            forward)
	 */
	public void oneway() throws GtBrokerException {
		// Routed by object name only; no reply is read, so the session is left for a later
		// getReply().
		serviceSession.forwardMessage(_objectName, _out);
	}

	/**
	 * This API forwards the message to the server uniquely identified by the
	 * OID.
	 * 
	 * @param oid
	 *            Unique Oid of server connecting to object factory.
	 * @exception com.norlabex.api.broker.GtBrokerException
	 *            This exception is thrown if the request could not be
	 *            forwarded.(e.g., no connection to broker, or broker cannot
	 *            forward)
	 */
	public void oneway(int oid) throws GtBrokerException {
		// Routed to one server by its OID rather than by object name.
		serviceSession.forwardMessage(oid, _out);
	}

	/**
	 * This API forwards the request message and blocks on the reply.
	 * 
	 * @exception com.norlabex.api.broker.GtBrokerException
	 *            This exception is thrown if the request could not be
	 *            forwarded.(e.g., no connection to broker, or broker cannot
	 *            forward)
	 * @exception com.norlabex.api.so.GtRequestException
	 *            This exception is thrown if an error occured on the server
	 *            side.
	 */
	public void syncRequest() throws GtBrokerException, GtRequestException {
		serviceSession.forwardMessage(_objectName, _out);

		// Blocks on the same session that carried the request, so the reply read here is the next
		// ASCII reply on that session.
		_in = serviceSession.getAsciiReply();

		// Replaces _operationID with the operation id carried in the reply.
		extractHeader();

		// The exception carries whatever _errorMessage holds when error() reports a failure.
		if (error()) {
			throw new GtRequestException(_errorMessage);
		}
	}

	/**
	 * This API forwards the request message and blocks on the reply.
	 * 
	 * @param timeoutSec
	 *            long Specifiying the timeout for the sync request.
	 * @exception com.norlabex.api.broker.GtBrokerException
	 *            This exception is thrown if the request could not be
	 *            forwarded.(e.g., no connection to broker, or broker cannot
	 *            forward)
	 * @exception com.norlabex.api.so.GtRequestException
	 *            This exception is thrown if an error occured on the server
	 *            side.
	 */
	public void syncRequest(long timeoutSec) throws GtBrokerException,
			GtRequestException {
		serviceSession.forwardMessage(_objectName, _out);

		// The timeout is passed to the session in seconds.
		_in = serviceSession.getAsciiReply(timeoutSec);

		extractHeader();

		if (error()) {
			throw new GtRequestException(_errorMessage);
		}
	}

	/**
	 * This API waits synchronously on a reply from the server.
	 * 
	 * @exception com.norlabex.api.broker.GtBrokerException
	 *            This exception is thrown if the request could not be received
	 *            properly.(e.g., no connection to broker, or broker cannot
	 *            forward)
	 * @exception com.norlabex.api.so.GtRequestException
	 *            This exception is thrown if an error occured on the server
	 *            side.
	 */
	public void getReply() throws GtBrokerException, GtRequestException {

		// Sends nothing, so this fits after oneway() when the server still answers.
		_in = serviceSession.getAsciiReply();

		extractHeader();

		if (error()) {
			throw new GtRequestException(_errorMessage);
		}
	}
}
