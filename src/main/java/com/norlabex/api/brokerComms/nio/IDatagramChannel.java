/*
 * Declares the datagram operations that DatagramChannel implements: sending and receiving buffers,
 * reaching the socket, and opening and registering with a selector.
 */
package com.norlabex.api.brokerComms.nio;

import com.norlabex.api.brokerComms.ISelector;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

public interface IDatagramChannel {
  
  public int send( ByteBuffer buffer, SocketAddress address ) throws IOException;
  public IDatagramSocket socket();
  public SocketAddress receive( ByteBuffer buffer ) throws IOException;
  public ISelector openSelector() throws IOException;
  /**
   * The shown implementation accepts only a Selector, such as the one openSelector returns.
   */
  public SelectionKey register( ISelector selectorInterface, int ops ) throws IOException; 
}
