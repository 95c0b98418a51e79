package com.norlabex.api.so;

/**
 * This class defines the different session types and default value of session
 * timeout parameter.
 */
public class GtActivationMode {
	/**
	 * This parameter defines the Shared session type. In this type of session
	 * requests from different clients, running in different address space,
	 * having same type of operation, will be routed to the same session.
	 */
	public static final int SHARED = 0;

	/**
	 * This parameter defines the Tied session type. In this type of session
	 * each client will have dedicated sessions. This session will exist till
	 * the client disconnects.
	 */
	public static final int TIED = 1;

	/**
	 * This parameter defines the Pooled session type. In this type of session
	 * requests from different clients, running in different address space,
	 * having same type of operation, will be routed to a session which is
	 * either free or the idle time of the session is more than the session
	 * timeout.
	 */
	public static final int POOLED = 2;

	/**
	 * This constant defines the default value of session idle timeout.
	 */
	public static final long DEFAULT_SESSION_TIMEOUT = 6 * 60 * 60;
}
