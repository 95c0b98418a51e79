/*
 * Declares the binding and local address and port queries that DatagramChannel.socket exposes.
 */
package com.norlabex.api.brokerComms.nio;

import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;

public interface IDatagramSocket {
  
  public void bind( SocketAddress socketAddress ) throws SocketException;  
  public InetAddress getLocalAddress();
  public int getLocalPort();
}
