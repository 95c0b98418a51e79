/*
 * Adapts the GtBrokerSession from the brokerComms.adaptor package to IGtBrokerSession by holding
 * one instance and passing each call and its return value straight through.
 * GtBrokerSessionChoiceWrapper loads this class by its full name and creates it with
 * Class.newInstance when the native library is not selected, so the class name, package and public
 * no-argument constructor must stay as they are.
 */
package com.norlabex.api.broker.implementationChooser;

import com.norlabex.api.broker.GtBrokerMessage;
import com.norlabex.api.broker.IGtBrokerSession;
import com.norlabex.api.brokerComms.adaptor.GtBrokerSession;

public class GtBrokerSessionJavaWrapper implements IGtBrokerSession {
	/**
	 * Created once in the constructor and never replaced, so every call made on this wrapper
	 * reaches the same underlying session object.
	 */
	private IGtBrokerSession brokerSession;
	
	/**
	 * If this class is renamed or moved, the choice wrapper's lookup fails, and that wrapper only
	 * prints the exception and continues, leaving its own session null.
	 */
	public GtBrokerSessionJavaWrapper()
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
