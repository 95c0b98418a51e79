/*
 * Gives GtBrokerSessionChoiceWrapper a class it can load by name when native use is selected,
 * wrapping com.norlabex.api.broker.GtBrokerSession behind IGtBrokerSession. This class does not
 * load the native library itself; the choice wrapper calls GtBrokerSession.loadLibrary in its
 * freeze step before it loads and instantiates this class.
 */
package com.norlabex.api.broker.implementationChooser;

import com.norlabex.api.broker.GtBrokerMessage;
import com.norlabex.api.broker.GtBrokerSession;
import com.norlabex.api.broker.IGtBrokerSession;

/**
 * Native implementation over com.norlabex.api.broker.GtBrokerSession; every method forwards
 * unchanged.
 */
public class GtBrokerSessionNativeWrapper implements IGtBrokerSession 
{
	/**
	 * Set once in the constructor and never reassigned, so every call on this wrapper goes to the
	 * same native session object.
	 */
	private IGtBrokerSession brokerSession;
	
	/**
	 * Must stay public and take no arguments, because the choice wrapper builds it with
	 * Class.newInstance from a class name held as a string constant.
	 */
	public GtBrokerSessionNativeWrapper()
	{
		brokerSession = new GtBrokerSession();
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
