/*
 * Builds the registration request for a class and reads the broker's reply to it. The constructor
 * joins the arguments into one parameter string for BrokerRequest. processReply stores the reply's
 * to-oid in m_toOid, which getOid returns, and keeps the fourth space-separated token of the reply
 * text as the local address. getOid and getLocalAddress carry broker-given values only after a
 * reply has been processed.
 */
package com.norlabex.api.brokerComms;

public class RegisterRequest extends BrokerRequest {

	private static final int COMMAND = Constants.REGISTRATE;
	private String m_localAddress;

	public RegisterRequest(String type, Object[] args, IConnection connection) {
		super(type, COMMAND, combineParameters(args), connection);
	}


	/**
	 * Joins each argument's toString with single spaces, e.g. {"a", 7} gives "a 7"; an empty array
	 * gives "".
	 */
	private static String combineParameters(Object[] args) {
		StringBuilder parameterBuffer = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			if (i != 0)
				parameterBuffer.append (' ');
			parameterBuffer.append(args[i].toString());
		}
		return parameterBuffer.toString();
	}

	@Override
	protected void processReply(BrokerReply receivedReply) throws MalformedMessageException {
		m_toOid = receivedReply.getToOid();
		String replyText = receivedReply.getCargoAsString();
		// Index 3 is the fourth token, so at least four space-separated tokens are required.
		String[] splitReply = replyText.split(" ");
		if (splitReply.length > 3) {
			m_localAddress = splitReply[3];
		}
		else {
			throw new MalformedMessageException("Registration reply was not correctly formatted");
		}
	}

	@Override
	protected String getErrorMessage(Message response, BrokerReply reply) throws MalformedMessageException {
		// substring(2) drops the first two characters of the reply cargo before quoting it.
		return "Registration of class "+getFromType() +
			" with broker at "+response.getSourceAddress() +
			" failed: Message returned was "+reply.getCargo().substring(2);
	}

	/**
	 * @return the oid that was allocated us by the broker.
	 */
	public int getOid() {
		return m_toOid;
	}

	@Override
	protected int getCommand() {
		return COMMAND;
	}

	@Override
	public String toString() {
		return "Registration request for class "+getFromType();
	}

	/**
	 * @return the local representation the broker gave us; this is how other nodes will arrange our address
	 * internally.
	 */
	public String getLocalAddress() {
		return m_localAddress;
	}

}
