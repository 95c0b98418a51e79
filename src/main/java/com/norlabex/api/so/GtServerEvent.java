/*
 * Builds a message whose header carries the given object and operation names, then sends it
 * without waiting for a reply to one server OID through the shared service session.
 */
package com.norlabex.api.so;

import com.norlabex.api.broker.GtBrokerException;
import com.norlabex.api.snolist.GtMarshalOutBuffer;

public class GtServerEvent extends GtRequest {
  private static final long serialVersionUID = 6569323321827490779L;

  public GtServerEvent(String objectName, String operationName) {
    this._objectName = objectName;
    this._operationName = operationName;
    _out = new GtMarshalOutBuffer();
    addHeader();
  }

  public void oneway(int oid) throws GtBrokerException {
    GtServiceSession.instance().forwardMessage(oid, _out);
  }

}
