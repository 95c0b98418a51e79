package com.norlabex.api.brokerComms.adaptor;

import com.norlabex.api.brokerComms.IConfig;

/**
 * Implementation of the config class that uses system properties to populate its content.
 * 
 *
 */
public class PropertyConfig implements IConfig
{
	private long m_mainLoopWaitTime;
	private long m_maxTimeout;
	private long m_minTimeout;
	private int m_eventThreadPoolSize;


	/**
	 * Reads the configuration from the system properties, falling back to defaults
	 */
	public PropertyConfig()
	{
		// Each value is read once, here. A missing property uses its default; a non-numeric one
		// throws NumberFormatException from this constructor.
		m_mainLoopWaitTime = Long.parseLong(System.getProperty("com.norlabex.brokerComms.mainLoopWaitTime","1000"));
		m_maxTimeout = Long.parseLong(System.getProperty("com.norlabex.brokerComms.maxTimeout","2000"));
		// The minimum and maximum timeouts are not checked against each other.
		m_minTimeout = Long.parseLong(System.getProperty("com.norlabex.brokerComms.minTimeout","100"));
		// Five event threads when the property is unset.
		m_eventThreadPoolSize = Integer.parseInt(System.getProperty("com.norlabex.brokerComms.eventThreadPoolSize","5"));
	}


	@Override
	/**
	 * @see com.norlabex.api.brokerComms.IConfig#getMainLoopWaitTime()
	 */
	public long getMainLoopWaitTime()
	{
		return m_mainLoopWaitTime;
	}


	@Override
	/**
	 * @see com.norlabex.api.brokerComms.IConfig#getMinTimeout()
	 */
	public long getMinTimeout()
	{

		return m_minTimeout;
	}


	@Override
	/**
	 * @see com.norlabex.api.brokerComms.IConfig#getMaxTimeout()
	 */
	public long getMaxTimeout()
	{
		return m_maxTimeout;
	}


	@Override
	/**
	 * @see com.norlabex.api.brokerComms.IConfig#getEventThreadPoolSize()
	 */
	public int getEventThreadPoolSize()
	{
		return m_eventThreadPoolSize;
	}
}
