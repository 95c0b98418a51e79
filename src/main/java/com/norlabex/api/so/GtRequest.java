package com.norlabex.api.so;

import com.norlabex.api.common.xdr.GtXDRException;
import com.norlabex.api.snolist.GtMarshalInBuffer;
import com.norlabex.api.snolist.GtMarshalOutBuffer;

import java.io.Serializable;

/**
 * The GtRequest class is the abstraction mechanism for a request inside client-
 * server communication. It has methods to deal with the request
 */
public class GtRequest implements Serializable {
    private static final long serialVersionUID = 391476559472126143L;

    protected String _errorMessage;

    protected int _fromOid; // originator of the request

    protected String _toType; // destination object of the request

    protected String _objectName;

    protected String _operationName;

    protected GtMarshalInBuffer _in;

    protected GtMarshalOutBuffer _out;

    protected int _exception;

    protected static final int success = 0;

    protected static final int exception = -1;

    protected static final int version = 1;

    protected static final int magicNo = 999;

    /**
     * Header layout: magic number, version, status, then either the error message or the object
     * and operation names. Magic and version are read but not checked, and a decoding failure
     * is reported through error() with its message.
     */
    protected void extractHeader() {
        try {
            _in.readInt();
            _in.readInt();
            _exception = _in.readInt();

            if (_exception == exception) {
                _errorMessage = _in.readString();
            } else {
                _objectName = _in.readString();
                _operationName = _in.readString();
            }

        } catch (GtXDRException exc) {
            _exception = exception;
            _errorMessage = exc.getMessage();
        }
    }

    protected boolean error() {
        return _exception == exception;
    }

    /**
     * Always writes the success status. GtServerRequest.error rebuilds the buffer with the
     * exception status instead.
     */
    protected void addHeader() {
        try {
            _out.writeInt(magicNo);
            _out.writeInt(version);
            _out.writeInt(success);
            _out.writeString(_objectName);
            _out.writeString(_operationName);
        } catch (GtXDRException exc) {
        }
    }

    /**
     * 
     * The method returns the buffer (_in) .
     */
    public GtMarshalInBuffer getInBuffer() {
        return _in;
    }

    /**
     * 
     * The method returns the buffer (_out) .
     */
    public GtMarshalOutBuffer getOutBuffer() {
        return _out;
    }

    /**
     * 
     * The method returns the opertion name.
     */
    public String getOperationName() {
        return _operationName;
    }

    /**
     * 
     * The method returns the object name.
     */
    public String getObjectName() {
        return _objectName;
    }
}
