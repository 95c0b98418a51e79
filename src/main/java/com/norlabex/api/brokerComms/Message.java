package com.norlabex.api.brokerComms;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * A GtBroker message.
 *
 */
public class Message extends AddressedMessage {

	protected int m_sequence = -1;
	protected int m_serial = -1;
	protected int m_toOid;
	protected byte[] m_cargo;

	// The command has to have a value to prevent complaints that it isn't initialised; however setting it to
	// something that will not be interpreted before we set it helps us notice when we haven't set it.
	protected int m_command = -1;
	private TLIRepresentation m_representation;
	private static final byte AT_SIGN = '@';
	private int m_partialSequence;
	private int m_partialLength;
	private int m_fromOid;
	protected String m_fromType;
	protected String m_toType;

	/**
	 * Create an empty message.
	 */
	public Message() {
		super(null);
	}

	/**
	 * Create a message from a buffer and address.
	 *
	 * @param inputBuffer the buffer to create the message from.
	 * @param senderAddress the address of the sender.
	 */
	public Message(ByteBuffer inputBuffer, SocketAddress senderAddress) throws MalformedMessageException {
		super(senderAddress);
		// Parsing always starts at the beginning of the buffer, whatever its position. Fields are
		// read in the same order Request.formatMessageIntoBuffer writes them: serial, sequence,
		// command, sender representation, toOid, fromOid, fromType, toType, then cargo.
		inputBuffer.position(0);
		try {
			m_serial = inputBuffer.getInt();
			m_sequence = inputBuffer.getInt();
			m_command = inputBuffer.getInt();
			String address = getStringFromBuffer(inputBuffer);
			// The representation must be six dot-separated decimal fields. A malformed one raises
			// UnknownHostException, which is rethrown below as MalformedMessageException.
			m_representation = new TLIRepresentation(address);
			m_toOid = inputBuffer.getInt();
			m_fromOid = inputBuffer.getInt();
			m_fromType = getStringFromBuffer(inputBuffer);
			m_toType = getStringFromBuffer(inputBuffer);
			// Parts of a multipart message carry a text header ahead of the cargo, so their cargo
			// is unpacked separately.
			if (isPartial())
				extractPartialCargo(getBytesFromBuffer(inputBuffer));
			else
				m_cargo = getBytesFromBuffer(inputBuffer);
		} catch (UnsupportedEncodingException e) {
			handleUnsupportedEncodingException(e);
		} catch (UnknownHostException e) {
			throw new MalformedMessageException(e.toString());
		} catch (BufferUnderflowException | IllegalArgumentException e) {
			// A field, or the padding after it, runs past the end of a truncated packet.
			throw new MalformedMessageException("Packet of length "+inputBuffer.limit()+" is truncated");
		}
	}

	/**
	 * There are two layouts. If byte 12 is '@', this is the first part: bytes 4 to 11 hold the
	 * total cargo length as decimal text, cargo starts at byte 13, and the part sequence is 1.
	 * Otherwise bytes 0 to 3 hold the part sequence as decimal text and cargo starts at byte 5.
	 * Anything under six bytes is rejected.
	 */
	private void extractPartialCargo(byte[] bytesFromBuffer) throws MalformedMessageException {
		if (bytesFromBuffer != null && bytesFromBuffer.length > 5) {
			if ((bytesFromBuffer.length > 12) && (bytesFromBuffer[12] == AT_SIGN)) {
				m_cargo = new byte[bytesFromBuffer.length - 13];
				System.arraycopy(bytesFromBuffer, 13, m_cargo, 0, m_cargo.length);
				m_partialSequence = 1;
				m_partialLength = extractInteger(bytesFromBuffer, 4, 8);
			}
			else {
				m_cargo = new byte[bytesFromBuffer.length - 5];
				System.arraycopy(bytesFromBuffer, 5, m_cargo, 0, m_cargo.length);
				m_partialSequence = extractInteger(bytesFromBuffer, 0, 4);
			}

		}
		else {
			throw new MalformedMessageException("Message received not long enough"+
					"to be a partial message");
		}
	}

	/**
	 * j is a byte count, not an end index. Surrounding spaces are trimmed before parsing, so bytes
	 * " 12 " give 12.
	 */
	private int extractInteger(byte[] bytesFromBuffer, int i, int j) throws MalformedMessageException {
		String stringData;
		int result = -1;
		try {
			stringData = new String(bytesFromBuffer, i, j, "ISO8859-1");
			result = Integer.parseInt(stringData.trim());
		} catch (UnsupportedEncodingException e) {
			throw new MalformedMessageException("Java installation problem - cannot find ISO8859-1 encoding");
		} catch (NumberFormatException e) {
			throw new MalformedMessageException("Could not extract integer from multipart message");
		}
		return result;
	}


	/**
	 * Create a new message as a copy of an old one.  This is particularly useful when extending a base class and
	 * need to be able to store a base case.
	 *
	 * @param other the message to copy.
	 */
	public Message(Message other) {
		super(other.getSourceAddress());
		m_command = other.m_command;
		m_serial = other.m_serial;
		m_sequence = other.m_sequence;
		m_toOid = other.m_toOid;
		m_toType = other.m_toType;
		m_fromOid = other.m_fromOid;
		m_fromType = other.m_fromType;
		// The cargo array and representation are shared with other, not copied. The partial
		// sequence and length are not copied and stay 0.
		m_cargo = other.m_cargo;
		m_representation = other.m_representation;
	}

	/**
	 * Create a message with known Oid values.  Most of the time these IDs come from the broker.  However the first
	 * message to go to a new class is the register message and, obviously, it doesn't know what they are.
	 *
	 * @param toOid the Oid that the message is going to.
	 * @param toClassName the class that the message is being sent to
	 * @param fromClassName the class that this message is coming from.
	 */
	public Message(int toOid, String toClassName, String fromClassName) {
		// The source address stays null because this() passes null.
		this();
		m_toOid = toOid;
		m_toType = toClassName;
		m_fromType = fromClassName;
	}

	/**
	 * Convert an encoding problem to a MalformedMessageException.  Provided because many different contructors need this
	 * functionality.
	 *
	 * @param encodingProblem the original problem.
	 * @throws MalformedMessageException
	 */
	protected void handleUnsupportedEncodingException(UnsupportedEncodingException encodingProblem) throws MalformedMessageException {
		MalformedMessageException newException = new MalformedMessageException("Invalid characters in string");
		// The original stack trace is kept so the exception points at where decoding failed.
		newException.setStackTrace(encodingProblem.getStackTrace());
		throw newException;
	}

	/**
	 * Find the amount of padding required for GT socket messages.
	 *
	 * @param length the actual length.
	 * @return the amount of padding needed.
	 */
	public static int getPadding(int length) {
		// Rounds a field up to a multiple of 4 bytes. For example, 5 gives 3, 8 gives 0 and 0
		// gives 0.
		int extra = 4 - (length % 4);
		if (extra == 4)
			extra = 0;
		return extra;
	}

	/**
	 * Returns the message's sequence number.
	 *
	 * @return the message's sequence number, which should be unique.
	 */
	public int getSequence() {
		return m_sequence;
	}

	/**
	 * @return the serial number of this message.
	 *
	 * Serial number indicate that messages are in same chain.  Right now no
	 * one actually uses this information.
	 */
	public int getSerial() {
		return m_serial;
	}


	/**
	 * Get a string starting at the buffers current position.
	 *
	 * @param buffer buffer to retrieve from; this will be driven forwards (consuming the string
	 * and its padding.)
	 * @return the string from the buffer.
	 * @throws UnsupportedEncodingException
	 * @throws MalformedMessageException
	 */
	private String getStringFromBuffer(ByteBuffer buffer) throws UnsupportedEncodingException, MalformedMessageException {
		return getStringFromBufferAndSkip(buffer, 0);
	}

	/**
	 * Get a string starting at the buffers current position.
	 *
	 * @param buffer buffer to retrieve from; this will be driven forwards (consuming the string and its padding.)
	 * @param skip if more than 0 causes the returned string to be this many bytes shorter,
	 * excluding the padding. E.g removing a trailing AT sign from a multipart message string.
	 * @return the string from the buffer.
	 * @throws UnsupportedEncodingException
	 * @throws MalformedMessageException
	 */
	private String getStringFromBufferAndSkip(ByteBuffer buffer, int skip)
			throws UnsupportedEncodingException, MalformedMessageException {
		int length = buffer.getInt();
		String stringFromBuffer;
		// Lengths outside 0..BUFFER_SIZE are rejected; that is also the buffer size Request.send
		// allocates. A zero length yields "" and consumes only the length word.
		if ((length >= 0) && (length <= Constants.BUFFER_SIZE)) {
			stringFromBuffer = "";
			if (length != 0) {
				// The skipped bytes are not copied into the string, but the position still moves
				// past them together with the padding.
				byte[] inputBuffer = new byte[length - skip];
				buffer.get(inputBuffer);
				int padding = getPadding(length);
				buffer.position(buffer.position() + padding + skip);
				// ISO8859-1 maps each byte to exactly one character, so any byte sequence decodes.
				stringFromBuffer = new String(inputBuffer, "ISO8859-1");
			}
		}
		else {
			throw new MalformedMessageException("Invalid string length");
		}
		return stringFromBuffer;
	}

	/**
	 * Get a length-prefixed block of bytes starting at the buffers current position.
	 *
	 * @param buffer buffer to retrieve from; this will be driven forwards (consuming the bytes and their padding.)
	 * @return the bytes from the buffer, or null if the length is 0.
	 * @throws MalformedMessageException
	 */
	private byte[] getBytesFromBuffer(ByteBuffer buffer)
			throws MalformedMessageException {
		int length = buffer.getInt();
		byte[] inputBuffer = null;
		// A zero length returns null rather than an empty array, so callers must allow for null.
		if ((length >= 0) && (length <= Constants.BUFFER_SIZE)) {
			if (length != 0) {
					inputBuffer = new byte[length];
					try {
						buffer.get(inputBuffer);
					}
					catch (BufferUnderflowException ex) {
						// A declared length longer than the bytes left is reported as malformed,
						// together with the packet size.
						throw new MalformedMessageException("Packet of length "+buffer.limit()+
								" received isn't long enough to hold "+length+" bytes indicated in the message");
					}
				int padding = getPadding(length);
				buffer.position(buffer.position() + padding);
			}
		}
		else {
			throw new MalformedMessageException("Invalid string length");
		}
		return inputBuffer;
	}

	/**
	 * Returns the Oid of the message that is a destination for this acknowledgement.
	 *
	 * @return the Oid
	 */
	public int getToOid() {
		return m_toOid;
	}

	/**
	 * The message's cargo is the stuff after the header.  It for any real data, the header is just for the system
	 * internal workings.
	 *
	 * @return the cargo as an array of bytes.
	 */
	public byte[] getCargoAsBytes() {
		return m_cargo;
	}

	/**
	 * An enumeration of values indicating all possible commands this message can refer to.
	 *
	 * @return the command, from the enumeration of command object constants.
	 */
	public int getCommandReceived() {
		return m_command;
	}

	/**
	 * Get the address where this message came from.
	 *
	 * @return the address where this message came from.
	 */
	public InetSocketAddress getOriginatingAddress() {
		return m_representation.toInetSocketAddress();
	}

	/**
	 * Validate a new message against this one.  Regular messages don't have anything to validate against, so they
	 * always return failed.
	 *
	 * @param validator the request to validate against.
	 * @return the result of validation, which is how the message has reacted.
	 */
	@Override
	public MessageState validate(IRequest validator) {
		return MessageState.FAILED;
	}

	/**
	 * Check if this message is equal to otherMessage.
	 *
	 * @param otherMessage what to compare this message with.
	 * @return if the two messages are equal, i.e. have the same header values.
	 */
	@Override
	public boolean equals(Object otherMessage) {
		boolean result = false;
		if (otherMessage instanceof Message) {
			Message other = (Message) otherMessage;
			// Two messages are equal when sequence, serial and command all match; cargo, oids and
			// types are ignored.
			result = (m_sequence == other.m_sequence);
			result &= (m_serial == other.m_serial);
			result &= (m_command == other.m_command);
		}
		return result;
	}

	/**
	 * Hashes the same header values that equals compares.
	 */
	@Override
	public int hashCode() {
		return (m_sequence * 31 + m_serial) * 31 + m_command;
	}

	/**
	 * Create a printed representation of the message.
	 *
	 * @return A string including all members.
	 */
	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * Check if this message is an incoming message. Simply a test against the command code.
	 *
	 * @return if we are not taking this command code back to the broker.
	 */
	public boolean isExpected() {
		return getCommandReceived() == Constants.REGISTRATE;
	}

	/**
	 * Check if this message is a partial message, i.e. part of a multi part message. Simply a test against the command
	 * code.
	 *
	 * @return if this is a partial message.
	 */
	public boolean isPartial() {
		return ForwardToClassRequest.matchesLongCommand(getCommandReceived()) ||
		ForwardToInstanceRequest.matchesLongCommand(getCommandReceived());
	}

	/**
	 * Try to complete a partial message.
	 *
	 * @param partialMessage the new part of the incomplete message. If this message is complete and correct, then
	 * this message's cargo that is appended to.
	 * @return whether this message is now complete or if another partial message needs to be added.
	 * @throws MalformedMessageException if this message is not in sequence.
	 */
	public boolean append(Message partialMessage) throws MalformedMessageException {
		// Parts must arrive consecutively: the first part has sequence 1, so the next one appended
		// must be 2. The message is complete once the joined cargo length equals the total given
		// in the first part.
		if (partialMessage.m_partialSequence == (m_partialSequence + 1)) {
			m_partialSequence = partialMessage.m_partialSequence;
			byte[] newCargo =  new byte[partialMessage.m_cargo.length + m_cargo.length];
			System.arraycopy(m_cargo, 0, newCargo, 0, m_cargo.length);
			System.arraycopy(partialMessage.m_cargo, 0, newCargo, m_cargo.length, partialMessage.m_cargo.length);
			m_cargo = newCargo;
		}
		else {
			throw new MalformedMessageException("Partial messages received out of sequence");
		}
		return m_cargo.length == m_partialLength;
	}

	/**
	 * @return the oid of the node sending this message.
	 */
	public int getFromOid() {
		return m_fromOid;
	}

	/**
	 * @return the type of the node sending this message.
	 */
	public String getFromType() {
		return m_fromType;
	}


	public String getToType() {
		return m_toType;
	}


	/**
	 * Retrieve the cargo as a expanded string for display to users.
	 *
	 * @return the cargo as a string.
	 */
	protected String getCargoAsString() throws MalformedMessageException {
	  String cargoAsString = null;
	  byte[] bCargo = getCargoAsBytes();
	  if (bCargo != null)
		  try {
			  // The last cargo byte is left out of the string. Null cargo gives null.
			  cargoAsString = new String(bCargo, 0, bCargo.length-1, "ISO8859-1");
		  } catch (UnsupportedEncodingException e) {
			  handleUnsupportedEncodingException(e);
		  }
	  return cargoAsString;
	}

}
