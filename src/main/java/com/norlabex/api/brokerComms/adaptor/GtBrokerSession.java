package com.norlabex.api.brokerComms.adaptor;

import com.norlabex.api.broker.GtBrokerMessage;
import com.norlabex.api.broker.IGtBrokerSession;
import com.norlabex.api.brokerComms.ChannelGroup;
import com.norlabex.api.brokerComms.GtBrokerException;
import com.norlabex.api.brokerComms.IConfig;
import com.norlabex.api.brokerComms.IEventHandler;
import com.norlabex.api.brokerComms.ISession;
import com.norlabex.api.brokerComms.ISessionConstructor;
import com.norlabex.api.brokerComms.Message;
import com.norlabex.api.brokerComms.Queue;
import com.norlabex.api.brokerComms.SessionConstructor;
import com.norlabex.api.brokerComms.SimpleEventHandler;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Supports the existing interface for accessing brokerComms - hidden behind this class is an instance of the session class - but this is encapsulated and not seen at all in the interface.
 * An integer return is used in most cases to indicate success or failure of the method, followed by a call
 * to get the error message
 *
 */
public class GtBrokerSession implements IGtBrokerSession
{
	/**
	 * Return codes of getNextMessage: -1 means not registered, 0 means nothing arrived in time, 1
	 * means returnedMessage was filled.
	 */
	private static final  int GET_NEXT_MESSAGE_ERROR = -1;
	private static final  int GET_NEXT_MESSAGE_TIMEOUT = 0;
	private static final  int GET_NEXT_MESSAGE_OK = 1;


	/**
	 * Turns checked failures into a 0 return with the text left in m_latestMessage. When not
	 * registered, invoke() never runs. A success leaves any earlier message in place, and
	 * unchecked exceptions still propagate.
	 */
	private abstract class CheckedInvoker
	{
		/**
		 * Performs the operation
		 * @throws IOException
		 * @throws GtBrokerException
		 */
		public abstract void invoke() throws IOException, GtBrokerException;

		/**
		 * Invokes the operation if the session is registered, recording any failure as the latest message
		 * @param errorMessage prefix for the recorded error message
		 * @return 1 if the operation succeeded, 0 otherwise
		 */
		public int check(String errorMessage)
		{
			boolean success = false;
	
			if(checkRegistered())
			{
				try
				{
					invoke();
					success = true;
				} catch (IOException e)
				{
					m_latestMessage = errorMessage + e.getLocalizedMessage();
				} catch (GtBrokerException e)
				{
					m_latestMessage = errorMessage + e.getLocalizedMessage();
				}
			}
			
			return success?1:0;
		}
	}

	
	
	/**
	 * Implements a checked broker request
	 * 
	 *
	 */
	private class BrokerRequestInvoker extends CheckedInvoker
	{
		private final String m_params;
		private final int m_command;
		/**
		 * Stays null unless invoke() completed.
		 */
		private String m_response = null;
	
		public BrokerRequestInvoker(int command,String params)
		{
			m_command = command;
			m_params = params;
		}

		
		public void invoke() throws IOException, GtBrokerException
		{
			m_response = m_session.brokerRequest(m_command,m_params);
		}

		
		public String getResponse()
		{
			return m_response;
		}
	}

	
	/**
	 * Implements a checked oid forwarding operation
	 * 
	 *
	 */
	private class ForwardToOid extends CheckedInvoker
	{
		private int m_toOid;
		private byte[] m_data;

		public ForwardToOid(int toOid,byte[] data)
		{
			m_toOid = toOid;
			m_data = data;
		}
		public void invoke() throws IOException, GtBrokerException
		{
			m_session.forward(m_toOid, m_data);
		}
	}
	
	
	/**
	 * Implements a checked classname forward operation
	 * 
	 *
	 */
	private class ForwardToClass extends CheckedInvoker
	{
		private String m_className;
		private byte[] m_data;

		public ForwardToClass(String className, byte[] data)
		{
			m_className = className;
			m_data = data;
		}
		
		public void invoke() throws IOException, GtBrokerException
		{
			m_session.forward(m_className, m_data);
		}
	}
	

	
	/**
	 * Implements a checked unregister operation
	 * 
	 *
	 */
	private class UnregisterOid extends CheckedInvoker
	{
		private int m_toOid;
	
		/**
		 * @param toOid oid to be unregistered
		 */
		public UnregisterOid(int toOid)
		{
			m_toOid = toOid;
		}

		
		public void invoke() throws IOException, GtBrokerException
		{
			m_session.unregister(m_toOid);
		}

	}

	/**
	 * Built once, when the class loads, from system properties. Properties set afterwards are not
	 * seen by any session.
	 */
	private static IConfig s_config = new PropertyConfig();
	/**
	 * One channel group is shared by every session in the process.
	 */
	private static ChannelGroup s_channelGroup;

	protected ISession m_session;
	protected String m_latestMessage = null;
	private static ISessionConstructor s_constructor = new SessionConstructor();
	protected Queue<Message> m_queue = new Queue<Message>();
	/**
	 * Incremented by every register() call, even one that fails. Decremented by every
	 * unregister(oid) call, even one that fails.
	 */
	private static int s_sessionCount = 0;



	@Override
	/**
	 * Set up the connection for a port name
	 * @see com.norlabex.api.broker.IGtBrokerSession#register(java.lang.String, java.lang.String, java.lang.String)
	 */
	public int register(String host,String port,String params)
	{
		boolean success = false;
		
		// Runs before the port and params are checked, so the group starts and the count rises
		// even for invalid input.
		checkChannelGroup();
		
		int iport = convertPortNameToInteger(port);
		if(iport != -1)
		{
			String[] splitParams = splitParameters(params);
			if(splitParams == null)
			{
				m_latestMessage = "Classname must be provided";
			} else
			{
				// "Cls a b" gives className "Cls" and paramObjects {"a", "b"}.
				Object[] paramObjects = new Object[splitParams.length - 1];
				String className = splitParams[0];
				for(int i = 0 ; i < splitParams.length - 1; i++)
				{
					paramObjects[i] = splitParams[i + 1];
				}
				
				try
				{
					// A port outside 0-65535 or a null host makes this constructor throw
					// IllegalArgumentException.
					InetSocketAddress address = new InetSocketAddress(host,iport);
					// m_session is assigned before register() runs, and cleared again when
					// registration then throws.
					m_session = s_constructor.create(s_config,address,null,s_channelGroup);
					m_session.register(className,paramObjects);
					// Incoming messages are only queued here. getNextMessage() takes them off
					// m_queue.
					IEventHandler handler = new SimpleEventHandler()
					{
						public void handle(Message message)
						{
							m_queue.push(message);
						}
					};
					m_session.setEventHandler(handler);
					success = true;
				} catch (GtBrokerException e)
				{
					m_session = null;
					m_latestMessage = "Registration failed : " + e.getMessage();
				} catch (IOException e)
				{
					m_session = null;
					m_latestMessage = "Registration failed : " + e.getMessage();
				} catch (IllegalArgumentException e)
				{
					m_latestMessage = "Registration failed : " + e.getMessage();
				}
			}
		}
		
		return success?1:0;
	}

	
	private static synchronized void checkChannelGroup()
	{
		if(s_channelGroup == null || !s_channelGroup.isAlive())
		{
			s_channelGroup = new ChannelGroup(s_config);
			s_channelGroup.start();
		}

		s_sessionCount++;
	}
	
	
	/**
	 * Split up the incoming parameter string into classname and params
	 * @param params input parameters
	 * @return an array - element 0 will be the classname, element i+1 will be parameter i
	 */
	private String[] splitParameters(String params)
	{
		String[] splitParams = null;
		if(params != null)
		{
			// Splits on single spaces. "Cls  a" gives {"Cls", "", "a"}, and trailing empty parts
			// are dropped.
			splitParams = params.split(" ");
			// "" splits to {""} and " " splits to an empty array; both are rejected, as is a
			// leading space.
			if(splitParams == null || splitParams.length == 0 || splitParams[0].length() == 0)
			{
				splitParams = null;
			}
		}
		return splitParams;
	}

	
	/**
	 * Attempts to change the string-parameter into a number
	 * @param port name
	 * @return the port number, or -1 if it could not be converted
	 */
	private int convertPortNameToInteger(String port) throws NumberFormatException
	{
		int iport = -1;
		try
		{
			if(port == null)
			{
				m_latestMessage = "A port number must be specified";
			} else
			{
				// "-1" also parses to -1, which the caller treats as a failure, but no message is
				// set for it.
				iport = Integer.parseInt(port);
			}
		} catch(NumberFormatException e)
		{
			m_latestMessage = "The port number must be specified as a number";
		}
		return iport;
	}


	/**
	 * creates the connection, and gets hold of the port number from the system properties.
	 * @see com.norlabex.api.broker.IGtBrokerSession#register(java.lang.String, java.lang.String)
	 */
	public int register(String host,String params)
	{
		// When the property is missing, port is null and registration fails with "A port number
		// must be specified".
		String port = System.getProperty("com.norlabex.brokerComms.port");
		return register(host,port, params);
	}

	
	/**
	 * @see com.norlabex.api.broker.IGtBrokerSession#reregister(int, java.lang.String, java.lang.String, java.lang.String)
	 */
	public int reregister(int oid, String host, String port, String params)
	{
		return returnUnimplementedResult();
	}

	
	private int returnUnimplementedResult()
	{
		m_latestMessage = "Function has not been implemented";
		return 0;
	}

	
	/**
	 * @see com.norlabex.api.broker.IGtBrokerSession#reregister(int, java.lang.String, java.lang.String)
	 */
	public int reregister(int oid, String host, String params)
	{
		return returnUnimplementedResult();
	}

	
	/**
	 * @see com.norlabex.api.broker.IGtBrokerSession#getOid()
	 */
	public int getOid()
	{
		if(m_session == null)
		{
			m_latestMessage = "Session must be registered first";
			return -1;
		} else
		{
			return m_session.getOid();
		}
	}

	
	/**
	 * @see com.norlabex.api.broker.IGtBrokerSession#unregister(int)
	 */
	public int unregister(int oid)
	{
		UnregisterOid invoker = new UnregisterOid(oid);
		int result = invoker.check("Unregister of oid " + oid + " failed: ");
		// Runs whether or not the unregister succeeded.
		uncountSession();
		return result;
	}

	
	private static synchronized void uncountSession()
	{
		s_sessionCount--;
	}	

	/**
	 * @see com.norlabex.api.broker.IGtBrokerSession#unregister()
	 */
	public int unregister()
	{
		// When not registered, getOid() returns -1 and check() then fails, so the result is 0.
		return unregister(getOid());
	}

	
	protected boolean checkRegistered()
	{
		if(m_session == null)
		{
			m_latestMessage = "Session must be registered first";
			return false;
		}
		return true;
	}
	
	@Override
	/**
	 * @see com.norlabex.api.broker.IGtBrokerSession#forwardMessage(int, byte[])
	 */
	public int forwardMessage(int toOid, byte[] data)
	{
		CheckedInvoker checkedInvoker = new ForwardToOid(toOid, data);
		return checkedInvoker.check("Forward (oid) failed : ");
	}

	
	@Override
	/**
	 * @see com.norlabex.api.broker.IGtBrokerSession#forwardMessage(java.lang.String, byte[])
	 */
	public int forwardMessage(String className, byte[] data)
	{
		CheckedInvoker checkedInvoker = new ForwardToClass(className, data);
		return checkedInvoker.check("Forward (class) failed : ");
	}

	
	@Override
	/**
	 * @see com.norlabex.api.broker.IGtBrokerSession#getNextMessage(com.norlabex.api.broker.GtBrokerMessage, int)
	 */
	public int getNextMessage(GtBrokerMessage returnedMessage, int timeout)
	{
		int status = GET_NEXT_MESSAGE_ERROR;
		if(checkRegistered())
		{
			timeout = convertTimeoutToQueueValue(timeout);
		
			// null means nothing arrived within the timeout.
			Message receivedMessage = m_queue.pop(timeout);
		
			if(receivedMessage == null)
			{
				status = GET_NEXT_MESSAGE_TIMEOUT;
			} else
			{
				populateReturnedMessage(returnedMessage, receivedMessage);
				status = GET_NEXT_MESSAGE_OK;
			}
		}
		return status;
	}

	
	/**
	 * populates the GtBrokerMessage passed in with the incoming message submitted at the interface
	 * @param returnedMessage message passed down into the getNextMessage call.
	 * @param receivedMessage message received.
	 */
	private void populateReturnedMessage(GtBrokerMessage returnedMessage, Message receivedMessage)
	{
		returnedMessage.setBuffer(receivedMessage.getCargoAsBytes());
		returnedMessage.setFromOid(receivedMessage.getFromOid());
		returnedMessage.setToOid(receivedMessage.getToOid());
		returnedMessage.setFromType(receivedMessage.getFromType());
		returnedMessage.setToType(receivedMessage.getToType());
	}


	/**
	 * translates the timeout value used by the client into the queue's idea of what it is.
	 * The broker interface uses -1 as an indication to wait forever. The blocking queue interface uses 0 as that indication. Therefore -1 and 0 are swapped.
	 * @param timeout original timeout value used by the client.
	 * @return timeout value to be passed into the Queue interface.
	 */
	private int convertTimeoutToQueueValue(int timeout)
	{
		if(timeout == MESSAGE_BLOCK)
		{
			timeout = 0;
		} else if (timeout == MESSAGE_POLL)
		{
			timeout = -1;
		}
		// Values other than -1 and 0 pass through unchanged, e.g. 500 stays 500.
		return timeout;
	}


	@Override
	/**
	 * @see com.norlabex.api.broker.IGtBrokerSession#brokerMessage(int, java.lang.String)
	 */
	public String brokerMessage(int command, String params)
	{
		BrokerRequestInvoker invoker = new BrokerRequestInvoker(command,params);
		
		// On failure the caller gets null and reads the reason from getStatusMessage().
		if(invoker.check("Broker request failed :") == 1)
		{
			return invoker.getResponse();
		} else
		{
			return null;
		}
	}

	
	@Override
	/**
	 * @see com.norlabex.api.broker.IGtBrokerSession#getStatusMessage()
	 */
	public String getStatusMessage()
	{
		return m_latestMessage;
	}

	
	/**
	 * @param constructor the session constructor to use from now on
	 * @return the previously used session constructor
	 */
	public static ISessionConstructor setSessionConstructor(ISessionConstructor constructor)
	{
		// Only sessions registered afterwards use the new constructor. The old one is returned so
		// the caller can put it back.
		ISessionConstructor oldConstructor = s_constructor;
		s_constructor = constructor;
		return oldConstructor;
	}


	/**
	 * Terminates the shared channel group
	 */
	public static void terminate()
	{
		// A later register() creates and starts a new group whenever this one is no longer alive.
		if(s_channelGroup != null && s_channelGroup.isAlive())
		{
			s_channelGroup.terminate();
		}
	}	
}
