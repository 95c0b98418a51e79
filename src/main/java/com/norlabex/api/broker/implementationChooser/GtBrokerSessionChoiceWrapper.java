package com.norlabex.api.broker.implementationChooser;

import com.norlabex.api.broker.GtBrokerMessage;
import com.norlabex.api.broker.GtBrokerSession;
import com.norlabex.api.broker.IGtBrokerSession;

/**
 * Picks the native or pure Java broker session once per JVM and forwards every call to it.
 */
public class GtBrokerSessionChoiceWrapper implements IGtBrokerSession
{
	private static final String JAVA_WRAPPER_CLASSNAME = "com.norlabex.api.broker.implementationChooser.GtBrokerSessionJavaWrapper";
	private static final String NATIVE_WRAPPER_CLASSNAME = "com.norlabex.api.broker.implementationChooser.GtBrokerSessionNativeWrapper";
	private IGtBrokerSession brokerSession;
	
	
	private static final boolean USE_NATIVE_LIBRARY_DEFAULT = true;
	/**
	 * Can change only until the first instance is built; see setUseNativeLibrary.
	 */
	private static boolean useNativeLibrary = USE_NATIVE_LIBRARY_DEFAULT;
	private static boolean libraryImplementationChoiceFrozen = false;
	
	public GtBrokerSessionChoiceWrapper()
	{
		// The choice is frozen first. That loads the native library before the native wrapper
		// creates its session, and stops the choice from changing under it.
		freezeLibraryImplementationChoice();
		String classname = useNativeLibrary ?
				NATIVE_WRAPPER_CLASSNAME :
				JAVA_WRAPPER_CLASSNAME;
		
		try
		{
			// Loading by name means only the chosen wrapper class, and the GtBrokerSession it
			// imports, gets loaded.
			Class<?> wrapperClass = (this.getClass().getClassLoader()).loadClass(classname);
			brokerSession = (IGtBrokerSession)wrapperClass.newInstance();
		}
		catch (final ClassNotFoundException e)
		{
			// On any of these failures the trace is printed and brokerSession stays null, so the
			// delegating methods below then throw NullPointerException.
			e.printStackTrace(System.err);
		}
		catch (final InstantiationException e)
		{
			e.printStackTrace(System.err);
		}
		catch (final IllegalAccessException e)
		{
			e.printStackTrace(System.err);
		}
	
	}
	
	/**
	 * Sets whether the broker session uses the native library or the pure Java implementation.
	 * @throws IllegalStateException if an attempt is made to change the value after an instance of the wrapper has been created.
	 */
	public static synchronized void setUseNativeLibrary(boolean value)
	{
		// Setting the value already in force is allowed even once frozen.
		if (libraryImplementationChoiceFrozen && (value != useNativeLibrary))
		{
			throw new IllegalStateException("You can not change the broker library implementation type after loading it.");
		}
		
		useNativeLibrary = value;  
	}
	
	
	/**
	 * Tries to set the value of useNativeLibrary but does nothing if it fails
	 */
	public static void setUseNativeLibraryIfPossible(boolean value)
	{
		// Once frozen, a different value is dropped silently and the earlier choice stays.
		if (libraryImplementationChoiceFrozen)
		{
			// nothing will happen
			return;
		}

		try
		{
			setUseNativeLibrary(value);
		}
		catch (IllegalStateException e)
		{
			// Don't override the set value
		}
	}
	
	/**
	 * Freezes the broker library's implementation (native or java) after loading the native library if not done already.
	 */
	private static synchronized void freezeLibraryImplementationChoice()
	{
		// The native library is loaded at most once, on the first freeze with the native choice in
		// force.
		if (!libraryImplementationChoiceFrozen && useNativeLibrary)
		{
			GtBrokerSession.loadLibrary();
		}
		
		libraryImplementationChoiceFrozen = true;
	}	
	
	/**
	 * This is only true once an instance has been created and the implementation choice has been frozen.
	 */
	public static boolean isLibraryImplementationChoiceFrozen()
	{
		return libraryImplementationChoiceFrozen;
	}


	@Override
	public String brokerMessage(int command, String parameters) 
	{	
		return brokerSession.brokerMessage(command, parameters);
	}
	
	@Override
	public int forwardMessage(int oid, byte[] data) 
	{	
		return brokerSession.forwardMessage(oid, data);
	}

	@Override
	public int forwardMessage(String toClass, byte[] data) 
	{
		return brokerSession.forwardMessage(toClass, data);
	} 

	@Override
	public int getNextMessage(GtBrokerMessage msg, int timeout) 
	{
		return brokerSession.getNextMessage(msg, timeout);
	}

	@Override
	public int getOid() 
	{
		return brokerSession.getOid();
	}
	
	@Override
	public String getStatusMessage() 
	{
		return brokerSession.getStatusMessage();
	}
	
	@Override
	public int register(String brokerHost, String serviceName, String className) 
	{		
		return brokerSession.register(brokerHost, serviceName, className);
	} 
	
	@Override
	public int register(String brokerHost, String className) 
	{
		return brokerSession.register(brokerHost, className);
	} 

	@Override
	public int reregister(int oid, String brokerHost, String serviceName, String className) 
	{	
		return brokerSession.reregister(oid, brokerHost, serviceName, className);
	}

	@Override
	public int reregister(int oid, String brokerHost, String className) 
	{
		return brokerSession.reregister(oid, brokerHost, className);
	}

	@Override
	public int unregister(int oid) 
	{
		return brokerSession.unregister(oid);
	}

	@Override
	public int unregister() 
	{
		return brokerSession.unregister();
	}
}
