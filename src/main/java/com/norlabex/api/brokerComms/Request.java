package com.norlabex.api.brokerComms;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * A request to a particular Oid at the broker.
 */
public abstract class Request extends Message implements IRequest {


	protected IConnection m_connection;

	protected Request(int toOid, String type, String fromType, IConnection connection) {
		super(toOid, type, fromType);
		m_connection = connection;
	}

	/**
	 * This layout must match the parse order in Message(ByteBuffer). Each call takes a new
	 * sequence number from the connection.
	 */
	protected void formatMessageIntoBuffer(String fromType, String toType, ByteBuffer messageBuffer,
			IConnection connection, int command, int fromOid) throws UnsupportedEncodingException {
		messageBuffer.position(0);
		m_serial = connection.getSerialNumber();
		messageBuffer.putInt(m_serial);
		m_sequence = connection.getNextSequence();
		messageBuffer.putInt(m_sequence);
		messageBuffer.putInt(command);
		// The representation is written length-prefixed and padded, so the receiver reads it the
		// same way it reads the type strings.
		addPaddedBytes(messageBuffer, connection.getRepresentation());
		messageBuffer.putInt(getToOid());
		messageBuffer.putInt(fromOid);
		addStringToBuffer(messageBuffer, fromType);
		addStringToBuffer(messageBuffer, toType);

	}

	private void addStringToBuffer(ByteBuffer messageBuffer, String from) throws UnsupportedEncodingException {
		// String.getBytes replaces characters outside US-ASCII with '?'.
		byte[] stringInBytes = from.getBytes("US-ASCII");
		addPaddedBytes(messageBuffer, stringInBytes);
	}

	/**
	 * Writes a length word, the bytes, then zeros up to a 4-byte boundary. For example, 5 bytes
	 * take 4 + 5 + 3 = 12 bytes.
	 */
	protected void addPaddedBytes(ByteBuffer messageBuffer, byte[] stringInBytes) {
		messageBuffer.putInt(stringInBytes.length);
		messageBuffer.put(stringInBytes);
		int padding = getPadding(stringInBytes.length);
		for (int i = 0; i < padding; i++) {
			messageBuffer.put((byte) 0);
		}
	}

	/**
	 * Format the message to go out to the listener.
	 *
	 * @param messageBuffer where to put the formatted message.
	 */
	@Override
	public boolean toBuffer(ByteBuffer messageBuffer, int fromOid) throws UnsupportedEncodingException {
		formatMessageIntoBuffer(getFromType(), getToType(), messageBuffer, m_connection, getCommand(), fromOid);
		boolean result = fillWithMessageSpecificData(messageBuffer);
		// flip sets the limit to the bytes written and the position to 0, so only this message is
		// sent.
		messageBuffer.flip();
		return result;
	}

	/**
	 * The header is rewritten in place with a new sequence number while the limit and body stay as
	 * they are. This only lines up if the rewritten header has the same length as the original.
	 */
	private void updateHeader(ByteBuffer messageBuffer, int fromOid) throws UnsupportedEncodingException {
		messageBuffer.position(0);
		formatMessageIntoBuffer(getFromType(), getToType(), messageBuffer, m_connection, getCommand(), fromOid);
		messageBuffer.position(0);
	}

	protected abstract int getCommand();

	/**
	 * Collect any information from this message specific type into the buffer.
	 *
	 * @param messageBuffer where to put the information
	 * @return whether this is a complete message or if additional messages need to be sent to carry it.
	 * @throws UnsupportedEncodingException if the system is incorrectly configure.
	 */
	protected abstract boolean fillWithMessageSpecificData(ByteBuffer messageBuffer) throws UnsupportedEncodingException;

	/**
	 * Validate the acknowledgement back from the listener against this message.
	 *
	 * @param acknowledgement the response message from the broker.
	 * @return the state of this message.
	 */
	@Override
	public MessageState validateAcknowledgement(IMessage acknowledgement) {
		return acknowledgement.validate(this);
	}

	/**
	 * Send the message to the channel.  Waits for confirmation of receipt.
	 *
	 * @param fromOid the oid of the instance of this type.
	 * @param channel where to send the messages.
	 * @param log where to record information on the progress.
	 * @return the state of the acknowledgement received for this message.
	 * @throws UnsupportedEncodingException the character encoding format is incorrectly configured
	 * @throws IOException a general communication error.
	 */
	@Override
	public MessageState send(int fromOid, IChannel channel, ILog log)
			throws UnsupportedEncodingException, IOException, GtBrokerException {
		ByteBuffer messageBuffer = ByteBuffer.allocate(Constants.BUFFER_SIZE);
		MessageState messageOk;
		boolean additionalBuffers;
		// One pass per outgoing buffer. fillWithMessageSpecificData returns true while more parts
		// remain, and the loop stops at the first result other than OK.
		do {
			messageBuffer.position(0);
			additionalBuffers = toBuffer(messageBuffer, fromOid);
			messageOk = repeatSendUntilReceived(fromOid, channel, messageBuffer);
		} while (additionalBuffers && (messageOk == MessageState.OK));
		return messageOk;
	}

	private MessageState repeatSendUntilReceived(int fromOid, IChannel channel, ByteBuffer messageBuffer)
			throws IOException, UnsupportedEncodingException {
		boolean needToSend = true;
		MessageState messageOk = MessageState.FAILED;
		long start = System.currentTimeMillis();
		// At most 4 attempts. After a reply, the next attempt only waits again without resending.
		// OK or ERRORED ends the loop. Time over all attempts is reported to the connection.
		for (int i = 0; (i < 4) && (messageOk == MessageState.FAILED); i++) {
			if (needToSend) {
				channel.sendToDefaultAddress(messageBuffer);
			}
			IMessage received = channel.receive(m_connection.getTimeout());
			if (received == null) {
				// No acknowledgement: refresh the header and resend.
				updateHeader(messageBuffer, fromOid);
				needToSend = true;
			} else {
				needToSend = false;
				messageOk = validateAcknowledgement(received);
			}
		}
		if (messageOk != MessageState.FAILED) {
			m_connection.succeeded(System.currentTimeMillis() - start);
		} else {
			m_connection.failed();
		}
		return messageOk;
	}
}
