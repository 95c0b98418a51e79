package com.norlabex.api.so;

/**
 * Base class for client stubs; holds the class name of the service.
 */
public class GtClientStub {
	/**
	 * The ClientStub class takes the className as argument for its constructor.
	 * className will be Com.norlabex.service.OrderService
	 * 
	 * @param classname
	 *            String The class name of the service.
	 */
	public GtClientStub(String classname) {
		// Subclasses read the stored name through the protected _className field.
		_className = classname;
	}

	protected String _className = null;
}
