package com.norlabex.api.brokerComms;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A session is a connection to instances (and classes) using a specific broker.  Sessions can be set to use different
 * brokers, or the same broker but they are using GtBroker.  Sessions are what should access the connections to
 * send and receive messages.
 */
public class Session implements ISession {

	private IChannel m_channel;
	private InetSocketAddress m_address;
	protected byte[] m_representation;
	protected ISerialGenerator m_serialGenerator;
	private int m_oid = 0;
	private ILog m_log;
	/**
	 * Name of the class this session is sending (and will receive) messages about.
	 */
	private String m_className;
	private IChannelGroup m_group;
	private IConfig m_config;


	/**
	 * Constructor to establish connections. To create a connection to a network we need to know which network we
	 * are using, which address it's on (so that we can make multiple connections for multiple brokers), the
	 * representation we will be using (because different brokers may have different ideas of our address), and, of
	 * course, the name of the class we are making the connection for.
	 *
	 * @param address the address we will be using for the socket connection.
	 * @param log where to send logging messave entries
	 * @throws GtBrokerException
	 */
	public Session(IConfig config, InetSocketAddress address, ILog log, IChannelGroup group) throws GtBrokerException {
		m_log = log;
		m_address = address;
		m_config = config;
		// m_group must be set before createChannel, which reads it.
		m_group = group;
		try {
			m_channel = createChannel();
			m_channel.setBrokerAddress(address);
			m_serialGenerator = createSerialGenerator();
		} catch (IOException e) {
			throw new GtBrokerException(e);
		}
		// Start off with the default network address, which is local
		m_representation = m_channel.getRepresentation();
		// The channel's default representation is used until register() replaces it with the one
		// the broker returns.
		m_channel.setLog(log);
		// Register the channel with the channel group
		try {
			m_group.register(m_channel);
		} catch (IOException e) {
			throw new GtBrokerException(e);
		}
	}

	/**
	 * Protected factories so subclasses can supply their own serial generator and channel.
	 */
	protected ISerialGenerator createSerialGenerator() {
		return new SerialGenerator();
	}


	protected IChannel createChannel() throws
	IOException {
		return ClientChannel.open(m_group.getThreadedEventHandler());
	}

	@Override
	public void register(String className, Object[] parameterList) throws IOException, GtBrokerException {
		m_className = className;
		Connection connection = getConnection("");
		RegisterRequest request = new RegisterRequest(className, parameterList, connection);
		boolean messageOk = makeRequest(request);
		if (messageOk) {
			m_oid = request.getOid();
			// getBytes() uses the platform default charset. Only the "" connection is updated;
			// connections created afterwards pick up the new m_representation in getConnection.
			m_representation = request.getLocalAddress().getBytes();
			connection.setRepresentation(m_representation);
		} else {
			throw new GtBrokerException("Invalid reply received from broker");
		}
	}
	/**
	 * Send a request to a broker.  Completely handles dropped and delayed response messages.
	 *
	 * @param message the request to send to the broker.
	 * @return return whether the send was successful; this is not about what the broker does, but what happens at the
	 * broker and listener ends: they acknowledge the message is received.
	 * @throws UnsupportedEncodingException just about the encoding.
	 * @throws IOException a general IO error
	 */
	private boolean sendRequest(IRequest message) throws UnsupportedEncodingException, IOException, GtBrokerException {
		MessageState status = message.send(m_oid, m_channel, m_log);
		if (status == MessageState.ERRORED) {
			// After ERRORED, a follow-up error message is awaited for 100 ms and thrown with its
			// text. If none arrives, this returns false.
			IMessage maybeError = m_channel.receive(100);
			if (maybeError instanceof Message) {
				Message errorMessage = (Message) maybeError;
				try {
					throw new GtBrokerException(errorMessage.getCargoAsString());
				} catch (MalformedMessageException me) {
					throw new GtBrokerException("An error occured but the message from the broker could not be decoded");
				}
			}
		}
		return status == MessageState.OK;
	}

	@Override
	public int getOid() {
		return m_oid;
	}

	/**
	 * Connections are keyed by "" for broker requests, by class name for class forwards, and by
	 * the decimal oid for instance forwards.
	 */
	private Map<String, Connection> m_classConnections =
		Collections.synchronizedMap(new HashMap<String, Connection>());

	@Override
	public void forward(String className, byte[] cargo)	throws UnsupportedEncodingException, IOException, GtBrokerException {
		Connection connection = getConnection(className);
		ForwardToClassRequest message = new ForwardToClassRequest(m_className, className, cargo, connection);
		if (!sendRequest(message)) {
			throw new GtBrokerException("Sending message to class "+className+" time out waiting for acknowledgement");
		}
	}

	/**
	 * Creates one connection per key on first use and reuses it afterwards.
	 */
	private Connection getConnection(String className) {
		synchronized (m_classConnections) {
			Connection connectionToClass = m_classConnections.get(className);
			if (connectionToClass == null) {
				connectionToClass = new Connection(m_config, m_serialGenerator, m_representation);
				m_classConnections.put(className, connectionToClass);
			}
			return connectionToClass;
		}
	}

	@Override
	public void forward(int oid, byte[] cargo) throws UnsupportedEncodingException, IOException, GtBrokerException {
		Connection connection = getConnection(Integer.toString(oid));
		ForwardToInstanceRequest message = new ForwardToInstanceRequest(m_className, oid, cargo, connection);
		if (! sendRequest(message)) {
			throw new GtBrokerException("Sending message to instance "+oid+" time out waiting for acknowledgement");
		}
	}

	@Override
	public void unregister(int oid) throws UnsupportedEncodingException, IOException, GtBrokerException {
		Connection connection = getConnection("");
		UnregisterRequest request = new UnregisterRequest(oid, m_className, connection);
		boolean messageOk = makeRequest(request);
		if (!messageOk) {
			throw new GtBrokerException("Invalid response when unregistering "+oid);
		}
	}

	@Override
	public void setEventHandler(IEventHandler handler) {
		m_channel.setEventHandler(handler);
	}

	@Override
	public String brokerRequest(int command, String parameters) throws IOException, GtBrokerException {
		Connection connection = getConnection("");
		BrokerRequest message = new BrokerRequest(m_className, command, parameters, connection);
		String responseAsString = null;
		boolean messageOk = makeRequest(message);
		if (messageOk) {
			responseAsString = message.getResponse();
		}
		// Null when the response did not validate as complete.
		return responseAsString;
	}

	/**
	 * Fetch a response from the broker.
	 *
	 * @return the broker's response.
	 * @throws UnsupportedEncodingException coudln't convert the text to strings
	 * @throws IOException general IO error occurred.
	 */
	private synchronized boolean makeRequest(BrokerRequest message) throws UnsupportedEncodingException, IOException, GtBrokerException {
		boolean messageOk = sendRequest(message);
		if (!messageOk) {
			throw new GtBrokerException(message.toString()+" timed out : attempting to call "+m_address);
		}
		BrokerRequest.ValidationResult validationResult = BrokerRequest.ValidationResult.ERROR;
		do {
			IMessage receivedMessage = m_channel.receive(100);
			try {
				if (receivedMessage instanceof Message) {
					Message receivedResponse = (Message) receivedMessage;
					validationResult = message.validateResponse(receivedResponse);
				} else if (receivedMessage == null) {
					// Nothing arrived in time, so a partial reply is never completed.
					validationResult = BrokerRequest.ValidationResult.ERROR;
				}
			} catch (MalformedMessageException e) {
				m_log.record("Invalid message received and ignored.");
			}
		} while (validationResult == BrokerRequest.ValidationResult.PARTIAL);
		return validationResult == BrokerRequest.ValidationResult.COMPLETE;
	}
}
