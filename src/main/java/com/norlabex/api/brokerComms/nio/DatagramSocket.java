/*
 * Adapts a java.net.DatagramSocket to IDatagramSocket, passing bind and the local address and port
 * queries straight to the wrapped socket.
 */
package com.norlabex.api.brokerComms.nio;

import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;

public class DatagramSocket implements IDatagramSocket {
  
  private java.net.DatagramSocket m_socket = null;

  public DatagramSocket( java.net.DatagramSocket socket ) {
    m_socket = socket;
  }
  
  public void bind( SocketAddress socketAddress ) throws SocketException {
    m_socket.bind( socketAddress );
  }
  
  public InetAddress getLocalAddress() {
    return( m_socket.getLocalAddress() );
  }
  
  /**
   * The JDK returns -1 once the socket is closed and 0 if it is not bound.
   */
  public int getLocalPort() {
    return( m_socket.getLocalPort() );
  }
}
