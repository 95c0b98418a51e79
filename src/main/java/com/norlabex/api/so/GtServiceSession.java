package com.norlabex.api.so;

import com.norlabex.api.broker.GtBrokerException;
import com.norlabex.api.broker.GtBrokerMessage;
import com.norlabex.api.broker.GtBrokerSession;
import com.norlabex.api.broker.IGtBrokerSession;
import com.norlabex.api.broker.implementationChooser.GtBrokerSessionChoiceWrapper;
import com.norlabex.api.listener.EventListenerRemoteData;
import com.norlabex.api.listener.EventListenerRemoteEvent;
import com.norlabex.api.snolist.GtMarshalAsciiIn;
import com.norlabex.api.snolist.GtMarshalAsciiOut;
import com.norlabex.api.snolist.GtMarshalInBuffer;
import com.norlabex.api.snolist.GtMarshalOutBuffer;

import java.util.Enumeration;
import java.util.List;

/**
 * A utility class used by a server object to interact with the broker.
 * <p>
 * Activation modes: 0 = shared server, 1 = tied session, 2 = thread pool.
 */
public class GtServiceSession implements IBrokerSession {
	/**
	 * Contains the version information about this Java class.
	 */
	public static final String versionID_ = "2.13";

	
	/**
  	* Create a service session using the default broker session implementation.
  	*/
	public GtServiceSession()
	{
		_brokerSession = new GtBrokerSessionChoiceWrapper();
		_log = new GtLogFile("GtServiceSession");
	}

	
	/**
   	 * Create a service session that uses the given broker session.
   	 * @param brokerSession The broker session to use.
   	 * @see com.norlabex.api.broker.IGtBrokerSession
   	 */
  	public GtServiceSession( GtBrokerSession brokerSession ){
  		
  		// No log is created here, so _log stays null until setLogger() is called; every log call
  		// in this class checks for null.
  		_brokerSession = brokerSession;	
  	
  	}

	
	/**
   	 * Create a service session, constructs a session based upon command-line args as follows:<br> 
  	 * -sharedServer (default)<br>
   	 * -tiedSession [ -timeout &lt;seconds&gt; ] [ -maxThreads &lt;number&gt; ]<br>
   	 * -threadPool &lt;num_threads&gt;<br>
   	 * -nativeLibrary &lt;true | false&gt;
   	 *
	 * @param args The commandline arguments for this session. 
   	 */
	public GtServiceSession(String[] args) {
		// Returns null unless -nativeLibrary is given exactly "true" or "false"; in that case the
		// library setting is left as it is. The choice is applied before the wrapper below is
		// constructed.
		Boolean useNativeLibrary = parseArgs(args);
		if (useNativeLibrary != null)
			GtBrokerSessionChoiceWrapper.setUseNativeLibrary(useNativeLibrary.booleanValue());
		_brokerSession = new GtBrokerSessionChoiceWrapper();
		// _activationMode is static, so the mode parsed here applies to every session in the
		// process. The slot array is sized from the fully parsed -maxThreads, so option order does
		// not matter.
		if (_activationMode == GtActivationMode.TIED) {
			_threads = new Thread[_maxThreads];
			for (int i = 0; i < _maxThreads; i++)
				_threads[i] = null;
			_objects = new GtServiceObjects();
		}
		// Only this constructor publishes the session as the instance used by stopServer() and
		// instance(); a later one replaces an earlier one.
		_instance = this;
		_log = new GtLogFile("GtServiceSession");
		_log.writeInfo ("Service Session version: " + versionID_);
		for (int argIndex = 0; argIndex < args.length; argIndex++) {
			_log.writeInfo("Parameter " + (argIndex + 1) + ": \"" + args[argIndex] + "\"");
		}
	}

	/**
	* Indicates whether or not to use the native library.
	* @param value Set to <code>true</code> to use the native library.
	*/
	public static synchronized void setUseNativeLibrary(boolean value) {
		GtBrokerSessionChoiceWrapper.setUseNativeLibrary(value);
	}
	
	/**
	* Indicates whether or not to use the native library if it is available.
	* @param value Set to <code>true</code> to attempt to use the native 
	* library.
	*/
	public static void setUseNativeLibraryIfPossible(boolean value) {
		GtBrokerSessionChoiceWrapper.setUseNativeLibraryIfPossible(value);
	}

	/**
	 * Not supported by a service session; always throws.
	 * @exception GtBrokerException always.
	 */
	public String brokerMessage(int command, String value) throws GtBrokerException {
		throw new GtBrokerException("method is not implemented");
	}
	
    /**
     * Options that take a value consume the next argument, so a missing value throws
     * ArrayIndexOutOfBoundsException and a non-numeric one throws NumberFormatException. Unknown
     * arguments are ignored, and a later option overrides an earlier one.
     */
    private Boolean parseArgs(String args[]) 
    {
		Boolean useNativeLibrary = null;

		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-tiedSession")) {
				_activationMode = GtActivationMode.TIED;
			} else if (args[i].equals("-threadPool")) {
				_activationMode = GtActivationMode.POOLED;
				_threadPoolSize = Integer.parseInt(args[++i]);
			} else if (args[i].equals("-sharedServer")) {
				_activationMode = GtActivationMode.SHARED;
			} else if (args[i].equals("-maxThreads")) {
				_maxThreads = Integer.parseInt(args[++i]);
			} else if (args[i].equals("-timeout")) {
				// A timeout of zero or less is ignored and the default stays.
				int timeout = Integer.parseInt(args[++i]);
				if (timeout > 0)
					_sessionTimeout = timeout;
			} else if (args[i].equals("-nativeLibrary")) {
				String value = args[++i];
				if (value.equals("true"))
					useNativeLibrary = Boolean.TRUE;
				else if (value.equals("false"))
					useNativeLibrary = Boolean.FALSE;
			}
		}
		
		return useNativeLibrary;
	}

	public static String getOptions() 
    {
		StringBuilder sb = new StringBuilder(256);
		sb.append("GtServiceSession version ").append(versionID_).append("\nOptions:\n");
		sb.append("  -sharedServer (default)\n");
		sb.append("  -tiedSession [ -timeout <seconds> ] [ -maxThreads <number> ]\n");
		sb.append("  -threadPool <num_threads>\n");
		sb.append("  -nativeLibrary <true (default) | false>\n");
		return sb.toString();
	}

	
	/**
   * Return the Object ID (OID) that the broker assigned to this object during
   * the registration process. Valid only after the object's register() method
   * has been called.
   *
   * @return The Object ID (OID) assigned to the session.
   */
  public int getOid()
  {
    // Returns UNSET_SESSION_OID (-1) before a successful register() and after unregister().
    return sessionOID;
  }

  
  /**
   * Register to the broker server - no port
   *
   * @param hostname The TCP/IP hostname to connect to.
   * @param classname The name of the class to register.
   */
  public synchronized void register( String hostname, String classname )
  	throws GtBrokerException
  {
  	register( hostname, null, classname );
  }
  
	/**
	 * Register a service session with the broker server - specify IP port 
	 * address.
	 * @param hostname The TCP/IP hostname to connect to.
	 * @param portName Optional.  The TCP/IP port number or name for the service 
	 * session.
	 * @param classname The name of the class to register.
	 */
	public synchronized void register(String hostname, String portName, String classname)
		throws GtBrokerException
	{
		// Logged before the null checks, so rejected calls still leave a trace.
		if( _log != null ){
			StringBuilder sb = new StringBuilder(128);
			sb.append("Registering with GT_BROKER on ").append(hostname);
			if( portName != null ){
				sb.append(" port ").append(portName);
			}
			sb.append(" as ").append(classname);
			_log.writeInfo(sb.toString());
		}
		if( hostname == null ){
			throw new GtBrokerException("Broker host has not been specified.");
		}
		if( classname == null ){
			throw new GtBrokerException("Broker class has not been specified.");
		}

		// A return of 0 means the broker rejected the registration; any other value is success.
		int retval = _brokerSession.register( hostname, portName, classname );
		if (retval == 0) {
			// An acknowledge timeout is retried exactly once, after unregistering. The flag stops
			// the nested call from retrying again, and the nested call resets it. Recursing is
			// fine because synchronized locks are reentrant.
			if (! retrying) {
				String msg = _brokerSession.getStatusMessage();
				if (msg != null && msg.indexOf("timed out waiting for acknowledge") >= 0) {
					retrying = true;

					// retry once, unregistering first
					unregister();
					register(hostname, portName, classname);
					return;
				}
			}
			// Cleared before throwing so a later register() call may retry again.
			retrying = false;

			throw new GtBrokerException(	_brokerSession.getStatusMessage() + 
							" : hostname[" + hostname +
							"], portName[" + portName + 
							"], classname[" + classname  + "]" +
							"], sessionOID[" + sessionOID + "]" );
		}else{
			retrying = false;

			sessionOID = _brokerSession.getOid();
			// Static and shared: registering any session lets dispatch() loop.
			_runFlag = Boolean.TRUE;
		}
	}

	
	/**
   * Unregister from the broker server.
   */
	public synchronized void unregister()
	{
		if( _log != null ){
			_log.writeInfo("Unregistering from GT_BROKER.");
		}
		_brokerSession.unregister();
		sessionOID = UNSET_SESSION_OID;
	}

	
	/**
	 * Sets the server implementation that handles incoming requests.
	 */
	public synchronized void registerServer (GtDynamicImplementation server) 
	{
		_server = server;
	}

	
	/**
	 * Forward a message to an object.
	 * @param toOid The receiver's OID.
	 * @param buffer A buffer holding the marshalled message.
	 * @exception GtBrokerException if the broker server cannot process the 
	 * request.
	 */
	public synchronized void forwardMessage(int toOid, GtMarshalOutBuffer buffer) throws GtBrokerException {
		if (_log != null) _log.writeDebug("Sending a message to " + toOid);
		int retval = _brokerSession.forwardMessage( toOid, buffer.buffer() );
		if (retval == 0) {
			throw new GtBrokerException( _brokerSession.getStatusMessage() );
		}
	}
	
	
	/**
	 * Forward a message to an object.
	 * @param toOid The receiver's OID.
	 * @param buffer An ASCII buffer holding the marshalled message.
	 * @exception GtBrokerException if the broker server cannot process the
	 * request.
	 */
	public synchronized void forwardMessage(int toOid, GtMarshalAsciiOut buffer) throws GtBrokerException {
		if (_log != null) _log.writeDebug("Sending a message to " + toOid);
		int retval = _brokerSession.forwardMessage(toOid, buffer.buffer());
		if (retval == 0) {
			throw new GtBrokerException( _brokerSession.getStatusMessage() );
		}
	}

	
	/**
	 * Forward a message to an object.
	 * @param toClass The name of the class of the objects to forward the message 
	 *        to.
	 * @param buffer A buffer holding the marshalled message.
	 * @exception GtBrokerException if the broker server cannot process the 
	 *            request.
	 */
	public synchronized void forwardMessage(String toClass, GtMarshalOutBuffer buffer) throws GtBrokerException {
		if (_log != null) _log.writeDebug("Sending a message to " + toClass);
		int retval = _brokerSession.forwardMessage( toClass, buffer.buffer() );
		if (retval == 0) {
			throw new GtBrokerException( _brokerSession.getStatusMessage() );
		}
	}
	
	
	/**
	 * Forward a message to an object.
	 * @param toClass The name of the class of the objects to forward the message 
	 *        to.
	 * @param buffer An ASCII buffer holding the marshalled message.
	 * @exception GtBrokerException if the broker server cannot process the 
	 *            request.
	 */
	public synchronized void forwardMessage(String toClass, GtMarshalAsciiOut buffer) throws GtBrokerException {
		if (_log != null) _log.writeDebug("Sending a message to " + toClass);
		int retval = _brokerSession.forwardMessage(toClass, buffer.buffer());
		if (retval == 0) {
			throw new GtBrokerException( _brokerSession.getStatusMessage() );
		}
	}
	
	
	public void pendRequest (String objectName, String operationName, boolean isAscii)
	{
	}

	public void registerBrokerEventListener (String objectName,	List<EventListenerRemoteData> elrdVector, List<EventListenerRemoteEvent> elreVector )
	{
	}

	
	/**
	 * Returns an ASCII buffer containing a remote reply from the next object.
	 * This method blocks until a message arrives.
	 * @return A buffer to unmarshal the incoming message from.
	 * @exception GtBrokerException if the broker cannot send the message to the
	 *            caller's queue.
	 */
	public synchronized GtMarshalAsciiIn getAsciiReply() throws GtBrokerException {
		return getAsciiReply(-1);
	}
	
	
	/**
	 * Returns an ASCII buffer containing a remote reply from the next object.
	 * @param timeout The time to wait for a reply to appear, in seconds.  
	 *        -1 means wait forever, 0 means poll.
	 * @return A buffer to unmarshal the incoming message from.
	 * @exception GtBrokerException if the broker cannot send the message to the
	 *            caller's queue.
	 */
	public synchronized GtMarshalAsciiIn getAsciiReply(long timeout) throws GtBrokerException {
		// The broker session waits in milliseconds, narrowed to int; -1 stays -1. Any
		// return of 0 or less is treated as failure, so this never returns an empty reply.
		int tout = toBrokerTimeout(timeout);
		GtBrokerMessage message = new GtBrokerMessage();
		int retval = _brokerSession.getNextMessage(message, tout);
		if (retval <= 0) {
			throw new GtBrokerException( _brokerSession.getStatusMessage() );
		}
		return new GtMarshalAsciiIn(message.getBuffer());
	}
	
	
	/**
	 * Gets a reply from the broker server, waiting forever.
	 * @return A buffer to unmarshal the incoming message from.
	 * @exception GtBrokerException if no message could be received.
	 */
	public synchronized GtMarshalInBuffer getReply() throws GtBrokerException {
		return getReply( -1 );
	}
	

	/**
	 * Gets a reply from the broker server
	 * @param timeout The time to wait for a reply, in seconds; -1 means wait forever, 0 means poll.
	 * @return A buffer to unmarshal the incoming message from.
	 * @throws GtBrokerException if no message could be received.
	 */
	public synchronized GtMarshalInBuffer getReply(long timeout) throws GtBrokerException {
		int tout = toBrokerTimeout(timeout);
		GtBrokerMessage message = new GtBrokerMessage();
		int retval = _brokerSession.getNextMessage( message, tout );
		if( retval <= 0){
			throw new GtBrokerException( _brokerSession.getStatusMessage() );
		}
		return new GtMarshalInBuffer( message.getBuffer() );
	}
	

	/** A positive timeout in seconds becomes the broker session's milliseconds. */
	private static int toBrokerTimeout(long timeoutSec)
	{
		return (int) (timeoutSec > 0 ? timeoutSec * 1000 : timeoutSec);
	}


	/**
	 * Read under the class lock, the same lock stopServer() uses. It is checked only between
	 * messages.
	 */
	private static synchronized boolean runFlag() 
	{
		return _runFlag.booleanValue();
	}

	
	/**
	 * Takes the class lock and then the instance lock inside unregister(). It acts only on the
	 * session published by the argument constructor.
	 */
	public static synchronized void stopServer() 
	{
		_runFlag = Boolean.FALSE;
		if (_instance != null)
			_instance.unregister();
	}


	/**
	 * registerServer() must have been called first. Every worker takes its requests from the
	 * single static message queue.
	 */
	private void initThreadPool() 
	{
		_threads = new Thread[_threadPoolSize];
		for (int thread_no = 0; thread_no < _threadPoolSize; thread_no++) {
			GtDynamicImplementation impl = _server.create();
			impl.setMessageQueue(messageQueue());
			_threads[thread_no] = new Thread(impl);
			_threads[thread_no].start();
		}

		if( _log != null ){
			_log.writeInfo( "Created a pool of " + _threadPoolSize + " threads." );
		}
	}
	
	/**
	 * register() must succeed first, otherwise the run flag is false and the loop exits at once.
	 * Unlike getReply(), a return of 0 is not an error here; only a negative value stops the loop.
	 */
	public void dispatch() throws GtBrokerException 
	{
		if (_activationMode == GtActivationMode.POOLED) {
			initThreadPool();
		}

		while (runFlag()) {
			GtBrokerMessage message = new GtBrokerMessage();
			if ( _log != null ) _log.writeTrace("Waiting for a message from the broker.");
			int retval = _brokerSession.getNextMessage(message, IGtBrokerSession.MESSAGE_BLOCK);
			if (retval < 0) {
				throw new GtBrokerException( _brokerSession.getStatusMessage() );
			}
			if ( _log != null ) _log.writeTrace("Received a message from " + message.getFromOid());

			GtServerRequest request = new GtServerRequest( message );

			// Each sender OID gets its own implementation running on its own thread, held in
			// _threads at index getThreadNo().
			if (_activationMode == GtActivationMode.TIED) {
				GtDynamicImplementation impl = _objects.get( message.getFromOid() );
				if (impl == null ) {
					// At most one session is reclaimed per incoming message: the first one found
					// that has been idle for at least _sessionTimeout.
					if(_threadCount >= _maxThreads) {
						// all threads in use: reclaim the first one idle past the timeout
						boolean found = false;
						for( Enumeration<GtDynamicImplementation> enumerator= _objects.elements();
									!found && enumerator.hasMoreElements();){
							GtDynamicImplementation element =
															enumerator.nextElement();
							if( (element != null) && (element.getIdleTime() >= _sessionTimeout ) ){
								found = true;
								int thread_no = element.getThreadNo();
								_threads[thread_no].interrupt();
								if( _log != null ){
									_log.writeInfo("Terminated thread id " + (thread_no + 1));
									_log.writeInfo("Removing server for session " + element.getOwnerOid());
								}
								_objects.remove(element.getOwnerOid());
								// Freeing the slot makes it reusable by the search below.
								_threads[thread_no] = null;
								_threadCount--;
							}
						}
					}

					if(_threadCount < _maxThreads)
					{ // room for another thread, so create a new one
						int thread_no = -1;
						for( int i = 0; i < _maxThreads; i++)
						{
							// Takes the lowest free slot; thread_no stays -1 if none is free.
							if(_threads[i] == null) {
								thread_no = i;
								break;
							}
						}
						if( thread_no != -1 ) {

							impl = _server.create();
							impl.setOwnerOid( message.getFromOid() );
							impl.setThreadNo( thread_no );
							_threads[thread_no] = new Thread(impl);
							_threads[thread_no].start();
							_threadCount++;
							if( _log != null ){
								_log.writeInfo( "Started thread id " + (thread_no + 1) + " total: " + _threadCount );
								_log.writeInfo( "Adding a server for session " + message.getFromOid() ); 
							}
							_objects.put(impl,message.getFromOid());
						}
					}
				}
				// When no thread could be reclaimed or started, impl is null and the request is
				// dropped.
				if (impl != null) {
					impl.queueRequest( request );
					// Any queued request counts as activity for the idle-time check.
					impl.resetTimer();
				}
			} else if (_activationMode == GtActivationMode.POOLED) {
				queueRequest( request );
			} else {
				// Shared server: requests are handled one at a time on the dispatch thread.
				_server.invoke( request );
			}
		}
	}

	/**
  	* Returns the broker session.
  	*/
  	
	public IGtBrokerSession getBrokerSession()
	{
		return _brokerSession;
	}
  	
	/**
	 * Not synchronized. It falls back to a default session, which parses no arguments and does not
	 * publish itself.
	 */
	public static GtServiceSession instance() 
	{
		if (_instance == null)
			_instance = new GtServiceSession();
		return _instance;
	}

	public static int activationMode() 
	{
		return _activationMode;
	}

	/**
	 * Lazily created and not synchronized. initThreadPool() creates it before any worker starts.
	 */
	public static GtMessageQueue messageQueue() 
	{
		if (_messageQueue == null)
			_messageQueue = new GtMessageQueue();
		return _messageQueue;
	}

	public static void queueRequest(GtServerRequest request) 
	{
		messageQueue().put( request );
	}

	private final IGtBrokerSession _brokerSession;
    private GtServiceObjects _objects;
    private GtDynamicImplementation _server;
	private int _threadPoolSize= 10;
    private static GtServiceSession _instance = null;
    private static GtMessageQueue _messageQueue = null;
    private int _threadCount = 0;
    private int _maxThreads = 20;
    /**
     * In seconds, the unit of the -timeout option.
     */
    private long _sessionTimeout= GtActivationMode.DEFAULT_SESSION_TIMEOUT;
    private Thread[] _threads;
    private static int _activationMode = GtActivationMode.SHARED;
    private static Boolean _runFlag = Boolean.FALSE;
    private GtLogFile _log = null;
   
	private static final int UNSET_SESSION_OID = -1;
	private int sessionOID = UNSET_SESSION_OID;
	
	// set while re-attempting a registration that timed out
	private boolean retrying = false;

	/**
   * Sets the logging file.
   * @param log The logging file
   */
	public void setLogger( GtLogFile log )
	{
		_log = log;
	}

}
