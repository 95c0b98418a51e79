package com.norlabex.api.so;

import com.norlabex.api.common.xdr.GtXDRException;
import com.norlabex.api.snolist.GtMarshalInBuffer;
import com.norlabex.api.snolist.GtMarshalOutBuffer;

/**
 * GtIntHolder class is a wrapper class for primitive data types(Int).It is used for
 * passing these primitive types(Int) as in/out parameters in a method signature.Thus,
 * the primitive types are encapsulated inside the Holder classes. A Holder class has
 * a single field named '_value' of its corresponding primitive data type. It has two
 * constructors, a default constructor and a one-argument constructor that initializes
 * its field.
 * 
 */
public class GtIntHolder {
	private int _value;

	public GtIntHolder() {
		// A new holder marshals 0 until it is set or read.
		_value = 0;
	}

	/**
	 * One-argument Constructor
	 * 
	 * @param value initial value
	 */
	public GtIntHolder(int value) {
		_value = value;
	}

	/**
	 * It retrieves the int value by calling the readInt method of the
	 * unmarshaling buffer(GtMarshalInBuffer).It enables retrieval of int
	 * value sent during method invocation
	 * 
	 * @param in When the client class calls the read method by passing
	 *            a handle to the received message buffer(GtMarshalInBuffer).
	 */
	public int read(GtMarshalInBuffer in) throws GtXDRException {

		// The field changes only after readInt returns, so a failed read keeps the old value.
		// Reads and writes must follow the same order as the peer.
		return _value = in.readInt();

	}

	/**
	 * It inserts the int value into the marshaling buffer(GtMarshalOutBuffer)
	 * by calling the writeInt method of the buffer.It enables insertion
	 * of int values into the message buffer that will be sent to the other
	 * party.
	 * 
	 * 
	 * @param out When the client class calls the write method by passing
	 *            a handle to the send message buffer(GtMarshalOutBuffer).
	 */
	public void write(GtMarshalOutBuffer out) throws GtXDRException {
		// Marshals the current value. Calling read() first sends back what was received.
		out.writeInt(_value);
	}

	/**
	 * It sets the  int value.
	 * 
	 * @param value Passes the value of  int data type
	 * 
	 */
	public void setValue(int value) {
		_value = value;
	}

	/**
	 * It gets the int value.
	 * 
	 */
	public int getValue() {
		return _value;
	}
}
