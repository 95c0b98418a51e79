package com.norlabex.api.so;

import com.norlabex.api.snolist.GtMarshalAsciiIn;
import com.norlabex.api.snolist.GtMarshalAsciiOut;
import com.norlabex.api.snolist.GtMarshalException;

import java.io.Serializable;

/**
 * The GtAsciiRequest class is the abstraction mechanism for a request inside client-
 * server communication. It has methods to deal with the request
 */
public class GtAsciiRequest implements Serializable {
  private static final long serialVersionUID = 7048012110063644980L;

  protected String _errorMessage;

  protected int _fromOid; // originator of the request

  protected String _toType; // destination object of the request

  protected String _objectName;

  protected int _operationID;

  protected GtMarshalAsciiIn _in;

  protected GtMarshalAsciiOut _out;

  protected int _exception;

  protected static final int success = 0;

  protected static final int exception = -1;

  protected static final int version = 1;

  protected static final int magicNo = 999;

  /**
   * True only when the status equals exception (-1); success (0) and any other value count as no
   * error.
   */
  protected boolean error() {
    return _exception == exception;
  }

  /**
   * Reads the four-character operation id. A marshalling failure keeps the previous _operationID
   * and is reported through error() with its message.
   */
  protected void extractHeader() {
    try {
      _operationID = _in.readInt(4);
      _exception = success;
    } catch (GtMarshalException exc) {
      _exception = exception;
      _errorMessage = exc.getMessage();
    }
  }

  protected void addHeader() {
    // Fixed width of the operation id field, shared with extractHeader.
    int headerLength = 4;

    try {
      // operation id, zero-padded to the header length
      StringBuilder outString = new StringBuilder();
      String opID = _operationID + "";
      // Pads to four characters, so 42 is sent as "0042". Ids of four or more digits get no
      // padding.
      for (int i = 0; i < (headerLength - opID.length()); i++) {
        outString.append("0");
      }
      outString.append(opID);
      _out.writeString(outString.toString(), headerLength);
    } catch (GtMarshalException exc) {
    }
  }

  /**
   * 
   * The method returns the buffer (_in) .
   */
  public GtMarshalAsciiIn getInBuffer() {
    return _in;
  }

  /**
   * 
   * The method returns the buffer (_out) .
   */
  public GtMarshalAsciiOut getOutBuffer() {
    return _out;
  }

  /**
   * 
   * The method returns the opertion id.
   */
  public int getOperationID() {
    return _operationID;
  }
}
