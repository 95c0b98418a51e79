package com.norlabex.api.so;

import com.norlabex.api.broker.GtBrokerException;
import com.norlabex.api.snolist.GtMarshalInBuffer;

/**
 * Interface for a request received by a server.
 */
public interface IGtServerRequest
{
	void error(String errorMessage);

	/**
	 * Replying goes through the broker and can fail with GtBrokerException.
	 */
	void reply() throws GtBrokerException;

	int getFromOid();

	String getOperationName();

	String getObjectName();

	GtMarshalInBuffer getInBuffer();
}
