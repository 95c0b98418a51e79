package com.norlabex.api.brokerComms;

/**
 * Base for handlers that wrap no other handler, so setHandler does nothing.
 */
public abstract class SimpleEventHandler implements IEventHandler {

	@Override
	public void setHandler(IEventHandler handler) {
		// Ignore the setting, we've not nested an event handler.
	}
}
