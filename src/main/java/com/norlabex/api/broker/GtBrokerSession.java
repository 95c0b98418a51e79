package com.norlabex.api.broker;

/**
 * This is the Java side of a native broker session, identified by an int handle. The handle is
 * final, so it is fixed for the life of the object.
 */
public class GtBrokerSession implements IGtBrokerSession
{
	//
	// Member Variables
	//
	private final int cppBrokerSession;
	/**
	 * Only the object that created the native session releases it.
	 */
	private final boolean ownsCppBrokerSession;
	
	// Constants
	public static final int MESSAGE_POLL  = 0;
	/**
	 * These are the timeout values for getNextMessage. They hide the interface constants of the
	 * same name and must keep the same values.
	 */
	public static final int MESSAGE_BLOCK = -1;
	
	//
	// **** Constructor ****
	//
	// Description :
	//    Instantiate a broker session
	//
	public GtBrokerSession()
	{
		// The native library must already be loaded through loadLibrary. Otherwise this call
		// throws UnsatisfiedLinkError.
		cppBrokerSession = newBrokerSession();
		ownsCppBrokerSession = true;
	}
	
	//
	// **** Constructor ****
	//
	// Description :
	//    Instantiate a broker session
	//
	public GtBrokerSession(int session_id)
	{
		// This adopts an existing handle, such as one from getCppBrokerSession, instead of
		// creating a native session. Its owner, not this object, releases it.
		cppBrokerSession = session_id;
		ownsCppBrokerSession = false;
	}
	
	private native int newBrokerSession();
	
	public int getCppBrokerSession()
	{
		return cppBrokerSession;
	}
	
	//
	// **** register ****
	//
	//   Initialise the session to the values supplied in the call. 
	//   If the specific service indicated in the call is not active 
	//   then the default call to gtb_client_init will be used instead
	//   Return :
	//       position of entry in list of accepted services, 
	//       which can be used to refer to this service on subsequent occasions
	//       return value is zero if request was denied. 
	//   Parameters :
	//    brokerHost  : host where broker runs on
	//    serviceName : port number of broker service
	//    className   : registered name
	//
	@Override
	public native int register(String brokerHost, String serviceName, String className);

	//
	// **** register ****
	//
	//   Initialise the session to the values supplied in the call. 
	//   If the specific service indicated in the call is not active 
	//   then the default call to gtb_client_init will be used instead
	//   Return :
	//       position of entry in list of accepted services, 
	//       which can be used to refer to this service on subsequent occasions
	//       return value is zero if request was denied. 
	//
	//   Parameters:
	//     brokerHost                    : host where broker runs on
	//     className                     : registered name
	//
	@Override
	public native int register(String brokerHost, String className);

	//
	// **** reregister ****
	//
	//   Initialise the session to the values supplied in the call. 
	//   If the specific service indicated in the call is not active 
	//   then the default call to gtb_client_init will be used instead
	//   Return :
	//       position of entry in list of accepted services, 
	//       which can be used to refer to this service on subsequent occasions
	//       return value is zero if request was denied. 
	//   Parameters :
	//    oid         : previously assigned oid
	//    brokerHost  : host where broker runs on
	//    serviceName : port number of broker service
	//    className   : registered name
	//
	@Override
	public native int reregister(int oid, String brokerHost, String serviceName, String className);

	//
	// **** reregister ****
	//
	//   Initialise the session to the values supplied in the call. 
	//   If the specific service indicated in the call is not active 
	//   then the default call to gtb_client_init will be used instead
	//   Return :
	//       position of entry in list of accepted services, 
	//       which can be used to refer to this service on subsequent occasions
	//       return value is zero if request was denied. 
	//
	@Override
	public native int reregister(int oid, String brokerHost, String className);

	//
	// **** getOid ****
	//
	//   Query the OID assigned to the client. 
	//   The oid is returned (if there is an) active session is returned 
	//   if request was denied the return value is zero
	//
	@Override
	public native int getOid();

	//
	// **** unregister ****
	//
	// Description :
	//    Unregister from the broker
	//
	// Parameters :
	//    1. oid Oid at the broker 
	//
	@Override
	public native int unregister(int oid);

	//
	// **** unregister ****
	//
	// Description :
	//    Unregister from the broker
	//
	@Override
	public int unregister()
	{
		// This unregisters whatever oid getOid reports at this moment. When getOid returns zero,
		// zero is passed on.
		return unregister(getOid());
	}

	//
	// **** forwardMessage ****
	//
	// Description :
	//    Send a message to the specified object
	//
	// Parameters :
	//    1. toOid    Oid of the object. To be used only for point to point communication
	//    2. message  Message to send. May be binary
	//
	@Override
	public native int forwardMessage(int toOid, byte[] message);

	//
	// **** forwardMessage ****
	//
	// Description :
	//    Send a message to the specified class
	//
	// Parameters :
	//    1. toClass  Name of the class
	//    2. message  Message to send. May be binary
	//
	@Override
	public native int forwardMessage(String toClass, byte[] message);

	//
	// **** getNextMessage ****
	//
	//   Get the next message for this client from the broker.
	//   If no message for this client is available or a problem occurs 
	//   then the return value is zero. Otherwise, the number of the message 
	//   is returned in the message struct argument.
	//
	@Override
	public native int getNextMessage(GtBrokerMessage message, int timeout);

	//
	// **** brokerMessage ****
	//
	//   Send a a message to the broker and waits for the reply from the broker.
	//   The function will return NULL if the broker returned a bad status
	//
	//   Parameters:
	//   command : input - command to be sent to the broker.
	//   params  : input - parameters of the command.
	//
	@Override
	public native String brokerMessage(int command, String params);

	private native void release();
	
	/**
	 * release runs before super.finalize, for a session this object created. finalize runs at
	 * most once, when the collector reaches the object, so the native session has no fixed time at
	 * which it is freed.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		if (ownsCppBrokerSession)
			release();
		super.finalize();
	}

	public void setStatusMessage(String message)
	{
		// This is a plain Java field with no native involvement. It starts as the empty string and
		// then holds whatever was last set, null included.
		statusText = message;
	}
	public String getStatusMessage()
	{
		return statusText;
	}
  private String statusText = "";

  /**
   * This is an example client. The optional arguments, in order, are broker host, service (port)
   * and class name. Each argument replaces its default only when that many arguments are given.
   */
  public static void main(String[] args)
	{
		int retval, oid;
		GtBrokerSession brokerSession;
		String brokerHost = "10.77.62.22";
		String className = "GT_ADMIN";
		String serviceName = "10024";

		// This must come before the constructor, which calls the native newBrokerSession.
		loadLibrary();
		
		if(args.length > 2)
		{
			className = args[2];
		}
		if(args.length > 1)
		{
			serviceName = args[1];
		}
		if(args.length > 0)
		{
			brokerHost = args[0];
		}

		brokerSession = new GtBrokerSession();

		//
		// Register with the broker
		//

	  System.out.println("Attempting to register with broker on " + brokerHost + ":" + serviceName + " as class " + className);
		retval = brokerSession.register(brokerHost, serviceName, className);
		// A failed registration is only printed, and the calls below still run.
		if(retval == 0)
			System.out.println("Registration failed");
		
		oid = brokerSession.getOid();
		System.out.println("Oid : " + oid);
		
		String params = "GT_SERVES startup";
		//
		// Send a query message to the broker
		//
	  System.out.println("Sending MONCL to broker for startup command... ");
		String replystr = brokerSession.brokerMessage(GtBrokerCommand.MONCL, params);
	  System.out.println(replystr);
	  
		//
		// Forward a message
		//
		String serviceClass = "GT_TSO";
	  System.out.print("Forwarding message to class " + serviceClass + "... ");
	  
		String message = "Hello from the Java gtb_comms library";
		byte buffer[] = message.getBytes(); // only if you expect ANSI data
		int iretval = brokerSession.forwardMessage(serviceClass,buffer);
		System.out.println(iretval);

		//
		// Receive a message
		//
		GtBrokerMessage newMessage = new GtBrokerMessage();
		// The returned value is ignored, and the fields below are read straight from newMessage.
		brokerSession.getNextMessage(newMessage, MESSAGE_BLOCK);
		System.out.println("Received message from class : " + newMessage.getFromType());
		System.out.println("Oid : " + newMessage.getFromOid());
		// Convert serialised buffer back to string
		message = new String(newMessage.getBuffer());
		System.out.println("Message : " + message);

		//
		// Reply to this message
		//
		System.out.print("Replying to oid " + newMessage.getFromOid() + "... ");
		message = "Hello again from the Java gtb_comms library";
		buffer = message.getBytes(); // only if you expect ANSI data
		// This replies point to point, using the sender oid taken from the received message.
		iretval = brokerSession.forwardMessage(newMessage.getFromOid(),buffer);
		System.out.println(iretval);

		//
		// Unregister
		//
	  System.out.print("Unregistering from broker ... ");
		// This unregisters the oid reported now, not necessarily the one saved in oid earlier.
		iretval = brokerSession.unregister();
		System.out.println(iretval);

		//
		// Now reregister with the broker
		//
	  System.out.print("Attempting to reregister with the broker... ");
		// This uses the overload without a service name and passes the oid saved after the first
		// registration.
		iretval = brokerSession.reregister(oid, brokerHost, className);
		System.out.println(iretval);
	}

	//
	// **** loadLibrary ****
	//
	// Description :
	//    Load the broker comms shared library
	//
	public static void loadLibrary()
	{
		// The name maps to the platform library, for example libGtBrokerSession.so on Linux or
		// GtBrokerSession.dll on Windows. The library is searched for on java.library.path, and
		// UnsatisfiedLinkError is thrown if it is not found.
		System.loadLibrary("GtBrokerSession");
	}
}
