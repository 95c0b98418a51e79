/*
 * Server-side view of a received broker message: the constructor decodes the caller's header and
 * prepares a reply buffer headed with the same names; error() can replace that buffer, and reply()
 * sends it to the originating OID.
 */
package com.norlabex.api.so;

import com.norlabex.api.broker.GtBrokerException;
import com.norlabex.api.broker.GtBrokerMessage;
import com.norlabex.api.common.xdr.GtXDRException;
import com.norlabex.api.snolist.GtMarshalInBuffer;
import com.norlabex.api.snolist.GtMarshalOutBuffer;

public class GtServerRequest extends GtRequest implements IGtServerRequest {
	private static final long serialVersionUID = -8674701177878983856L;

	public GtServerRequest(GtBrokerMessage message) {
		this._fromOid = message.getFromOid();
		this._toType = message.getToType();
		_in = new GtMarshalInBuffer(message.getBuffer());

		// This must run before addHeader so that the reply header repeats the object and operation
		// names read from the request.
		extractHeader();

		_out = new GtMarshalOutBuffer();
		addHeader();
	}

	@Override
	public void error(String errorMessage) {
		try {
			// A fresh buffer discards the success header and any results already written; the
			// exception status makes the client's extractHeader read only the error message.
			_out = new GtMarshalOutBuffer();

			_out.writeInt(magicNo);
			_out.writeInt(version);
			_out.writeInt(exception);
			_out.writeString(errorMessage);
			_out.writeString(_objectName);
			_out.writeString(_operationName);
		} catch (GtXDRException exc) {
		}
	}

	@Override
	public void reply() throws GtBrokerException {
		GtServiceSession session = GtServiceSession.instance();
		
		if (session == null) {
		    System.out.println("session is null");
		    throw new GtBrokerException("session is null");
		}
		
		session.forwardMessage(_fromOid, _out);
	}

	@Override
	public int getFromOid() {
		return _fromOid;
	}
}
