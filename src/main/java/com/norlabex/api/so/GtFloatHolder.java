package com.norlabex.api.so;

import com.norlabex.api.common.xdr.GtXDRException;
import com.norlabex.api.snolist.GtMarshalInBuffer;
import com.norlabex.api.snolist.GtMarshalOutBuffer;

/**
 * GtFloatHolder class is a wrapper class for primitive data types(Float).It is
 * used for passing these primitive types(Float) as in/out parameters in a
 * method signature.Thus, the primitive types are encapsulated inside the Holder
 * classes. A Holder class has a single field named '_value' of its corresponding
 * primitive data type. It has two constructors, a default constructor and a
 * one-argument constructor that initializes its field.
 * 
 */
public class GtFloatHolder {
	private float _value;

	public GtFloatHolder() {
		// A new holder marshals 0 until it is set or read.
		_value = 0;
	}

	/**
	 * One-argument Constructor
	 * 
	 * @param value
	 *            initial value
	 */
	public GtFloatHolder(float value) {
		_value = value;
	}

	/**
	 * It retrieves the float value by calling the readFloat method of the
	 * unmarshaling buffer(GtMarshalInBuffer).It enables retrieval of float value
	 * sent during method invocation
	 * 
	 * @param in
	 *            When the client class calls the read method by passing a
	 *            handle to the received message buffer(GtMarshalInBuffer).
	 */
	public float read(GtMarshalInBuffer in) throws GtXDRException {

		// The field changes only after readFloat returns, so a failed read keeps the old value.
		// Reads and writes must follow the same order as the peer.
		return _value = in.readFloat();

	}

	/**
	 * It inserts the float value into the marshaling buffer(GtMarshalOutBuffer) by
	 * calling the writeFloat method of the buffer.It enables insertion of float
	 * values into the message buffer that will be sent to the other party.
	 * 
	 * 
	 * @param out
	 *            When the client class calls the write method by passing a
	 *            handle to the send message buffer(GtMarshalOutBuffer).
	 */
	public void write(GtMarshalOutBuffer out) throws GtXDRException {
		// Marshals the current value. Calling read() first sends back what was received.
		out.writeFloat(_value);
	}

	/**
	 * It sets the float value.
	 * 
	 * @param value Passes the value of float data type
	 * 
	 */
	public void setValue(float value) {
		_value = value;
	}

	/**
	 * It gets the float value.
	 * 
	 */
	public float getValue() {
		return _value;
	}
}
