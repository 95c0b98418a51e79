package com.norlabex.api.so;

import com.norlabex.api.broker.GtBrokerException;
import com.norlabex.api.snolist.GtMarshalInBuffer;
import com.norlabex.api.snolist.GtMarshalOutBuffer;

/**
 * The GtClientRequest class enables to communicate the service objects.
 * 
 * First client sends the message using class object to the object factory
 * synchronously.
 * 
 */
public class GtClientRequest extends GtRequest implements IGtClientRequest {
    private static final long serialVersionUID = 50066442613672973L;

    private IBrokerSession serviceSession = null;

    /**
     * -1 means no fixed server, and makeRequest then routes by object name.
     */
    private final int _oid;

    /**
     * This API generates a request object for the given object and operation,
     * using the shared service session.
     * 
     * @param objectName
     *                   java.lang.String Object name of the class to which client
     *                   is connecting.
     * @param operationName
     *                   java.lang.String Name of the operation the client is
     *                   requesting.
     */
    public GtClientRequest(String objectName, String operationName) {
        // Uses the shared service session and no fixed server OID.
        this(objectName, operationName, null, -1);
    }

    public GtClientRequest(final String objectName, final String operationName,
            final IBrokerSession session, final int oid) {
        this.serviceSession = session;

        if (this.serviceSession == null)
            this.serviceSession = GtServiceSession.instance();

        _objectName = objectName;
        _operationName = operationName;
        _out = new GtMarshalOutBuffer();

        this._oid = oid;

        // addHeader writes _objectName and _operationName, so both must be set before this call.
        addHeader();
    }

    /** {@inheritDoc} */
    @Override
    public void oneway() throws GtBrokerException {
        serviceSession.forwardMessage(_objectName, _out);
    }

    /** {@inheritDoc} */
    @Override
    public void oneway(int oid) throws GtBrokerException {
        serviceSession.forwardMessage(oid, _out);
    }

    /** {@inheritDoc} */
    @Override
    synchronized public void syncRequest(int oid) throws GtBrokerException,
            GtRequestException {
        // Routed to the given server, then uses the same -1 timeout as syncRequest().
        serviceSession.forwardMessage(oid, _out);
        getReply(-1);
    }

    /** {@inheritDoc} */
    @Override
    synchronized public void syncRequest() throws GtBrokerException,
            GtRequestException {
        // Delegates with -1 so that both forms share one send-and-wait path.
        syncRequest(-1L);
    }

    /** {@inheritDoc} */
    @Override
    synchronized public void syncRequest(long timeoutSec)
            throws GtBrokerException, GtRequestException {
        serviceSession.forwardMessage(_objectName, _out);
        getReply(timeoutSec);
    }

    private void getReply(long timeoutSec) throws GtBrokerException,
    GtRequestException {
        // Replaces _in, so a buffer taken earlier from getInBuffer() no longer matches this
        // request.
        _in = serviceSession.getReply(timeoutSec);

        // On success this also overwrites _objectName and _operationName with the names in the
        // reply.
        extractHeader();

        if (error()) {
            throw new GtRequestException(_errorMessage);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void getReply() throws GtBrokerException, GtRequestException {
        _in = serviceSession.getReply();

        extractHeader();

        if (error()) {
            throw new GtRequestException(_errorMessage);
        }
    }

    /** {@inheritDoc} */
    @Override
    public GtMarshalInBuffer makeRequest(final boolean oneWay,
            final boolean ascii, final long timeoutSec)
            throws GtBrokerException, GtRequestException {
        if (oneWay) {
            oneway();
        } else {
            // The session is told of the pending request before the request is sent.
            serviceSession.pendRequest(this.getObjectName(),
                    this.getOperationName(), ascii);

            // A fixed OID goes through syncRequest(int), which ignores timeoutSec.
            if (_oid != -1) {
                syncRequest(_oid);
            } else {
                syncRequest(timeoutSec);
            }
        }

        // A one-way call reads no reply, so this returns whatever _in already held, null for a new
        // request.
        return getInBuffer();
    }
}
