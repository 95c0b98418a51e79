package com.norlabex.api.brokerComms;

/**
 * Implementation of the unregister broker request.
 * 
 *
 */
public class UnregisterRequest extends BrokerRequest
{
	/**
	 * getCommand() returns this same value and it is also passed to the superclass, so the two
	 * always agree.
	 */
	private static final int COMMAND = Constants.UNREGISTRATE;
	private int m_oid; /**< oid requested to be unregistered */

	/**
	 * Constructor, packs parameters, fills in command
	 * @param oid oid to be unregistered
	 * @param fromClassName classname used by session (used for logging)
	 * @param connection the connection the request is sent over
	 */
	public UnregisterRequest(int oid,String fromClassName,IConnection connection)
	{
		// createMessage is static because it runs inside the super(...) call, before this object
		// exists.
		super(fromClassName,COMMAND, createMessage(oid),connection);
		m_oid = oid;
	}

	
	@Override
	/**
	 * @see com.norlabex.api.brokerComms.BrokerRequest#getCommand()
	 */
	protected int getCommand()
	{
		return COMMAND;
	}
	

	private static String createMessage(int oid)
	{
		// The cargo is just the oid in decimal, e.g. 42 gives "42" and -7 gives "-7".
		return Integer.toString(oid);
	}

	

	@Override
	/**
	 * Trivial implementation - if the request is good there is nothing to process
	 * @see com.norlabex.api.brokerComms.BrokerRequest#processReply(com.norlabex.api.brokerComms.BrokerReply)
	 */
	protected void processReply(BrokerReply reply)
	{
		// do nothing
	}

	
	/**
	 * @see com.norlabex.api.brokerComms.BrokerRequest#getErrorMessage(com.norlabex.api.brokerComms.Message, com.norlabex.api.brokerComms.BrokerReply)
	 */
	@Override
	protected String getErrorMessage(Message message,BrokerReply reply) throws MalformedMessageException
	{
		// Drops the first two characters of the reply cargo. A cargo shorter than two characters
		// throws StringIndexOutOfBoundsException.
		return "Unregistration of " + m_oid + " from broker at " + message.getSourceAddress() + " failed: Message returned was " + reply.getCargo().substring(2);
	}

	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "Unregister request for oid " + m_oid;
	}
}
