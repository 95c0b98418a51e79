/*
 * Wraps a java.nio.channels.Selector behind ISelector, passing select, selectedKeys, wakeup and
 * close straight through; getImplementation exposes the wrapped NIO selector itself.
 */
package com.norlabex.api.brokerComms;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.util.Set;

public class Selector implements ISelector {

	private java.nio.channels.Selector m_selector;

	public Selector(java.nio.channels.Selector selector) {
		m_selector = selector;
	}

	public java.nio.channels.Selector getImplementation() {
		return m_selector;
	}

	@Override
	public int select(long timeout) throws IOException {
		return m_selector.select(timeout);
	}

	@Override
	public Set<SelectionKey> selectedKeys() {
		return m_selector.selectedKeys();
	}

	@Override
	public void wakeup() {
		m_selector.wakeup();
	}

	@Override
	public void close() throws IOException {
		m_selector.close();
	}

}
