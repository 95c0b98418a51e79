package com.norlabex.api.brokerComms;

/**
 * Only these three instances can exist because the constructor is private, so states are compared
 * with ==.
 */
public final class MessageState {
	private MessageState() {
	}

	/**
	 * Indication that the message received was one that indicates a problem
	 * with the one that was around.
	 */
	public final static MessageState ERRORED = new MessageState();

	/**
	 * Indication that the message received was one that is okay to the previous
	 * one.
	 */
	public final static MessageState OK = new MessageState();

	/**
	 * Indication that the message received could not be matched to the one transmitted.
	 */
	public final static MessageState FAILED = new MessageState();
}
