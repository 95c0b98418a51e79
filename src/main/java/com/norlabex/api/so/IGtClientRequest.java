package com.norlabex.api.so;

import com.norlabex.api.broker.GtBrokerException;
import com.norlabex.api.snolist.GtMarshalInBuffer;
import com.norlabex.api.snolist.GtMarshalOutBuffer;

/**
 * Interface for a client request.
 */
public interface IGtClientRequest
{
	void oneway() throws GtBrokerException;
	void oneway(int oid) throws GtBrokerException;

	void syncRequest(int oid) throws GtBrokerException, GtRequestException;
	void syncRequest() throws GtBrokerException, GtRequestException;
	void syncRequest(long timeout) throws GtBrokerException, GtRequestException;

	void getReply() throws GtBrokerException, GtRequestException;

	/**
	 * Flags select one-way and ASCII behaviour; the return is the incoming buffer for the
	 * exchange.
	 */
	GtMarshalInBuffer makeRequest(boolean oneway, boolean ascii, long timeout) throws GtBrokerException, GtRequestException;

	/**
	 * Gets the outgoing buffer.
	 *
	 * @return The outgoing buffer.
	 */
	GtMarshalOutBuffer getOutBuffer();

	/**
	 * Gets the incoming buffer.
	 *
	 * @return The incoming buffer.
	 */
	GtMarshalInBuffer getInBuffer();

	String getOperationName();
}
