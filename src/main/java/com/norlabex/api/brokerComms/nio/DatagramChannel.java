/*
 * Wraps a JDK datagram channel behind IDatagramChannel so callers send, receive, reach the socket
 * and register with a selector through the interface. Each method forwards to the wrapped channel,
 * and socket and openSelector return fresh wrappers.
 */
package com.norlabex.api.brokerComms.nio;

import com.norlabex.api.brokerComms.ISelector;
import com.norlabex.api.brokerComms.Selector;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

public class DatagramChannel implements IDatagramChannel { 
  
  private java.nio.channels.DatagramChannel m_implementingChannel = null;

  public DatagramChannel( java.nio.channels.DatagramChannel channel ) {
    m_implementingChannel = channel;
  }
  
  /**
   * The new JDK channel starts unbound and in blocking mode.
   */
  public static IDatagramChannel open() throws IOException {
    return new DatagramChannel( 
        java.nio.channels.DatagramChannel.open() 
      );
  }
  
  public int send( ByteBuffer buffer, SocketAddress address ) throws IOException {
    return( m_implementingChannel.send( buffer, address ) );
  }
  
  public IDatagramSocket socket() {
    // Each call builds a new wrapper around the channel's socket.
    return new DatagramSocket( m_implementingChannel.socket() );
  }
  
  public SocketAddress receive( ByteBuffer buffer ) throws IOException {
    return( m_implementingChannel.receive( buffer ) );
  }
  
  /**
   * Opens a new selector that does not depend on this channel.
   */
  public ISelector openSelector() throws IOException {
    return new Selector( java.nio.channels.Selector.open() );
  }
  
  public SelectionKey register( ISelector selectorInterface, int ops ) throws IOException {
    // Any ISelector that is not this Selector class throws ClassCastException here.
    Selector selector = (Selector)selectorInterface;
    
    /* must configure channel before registering with the selector */
    m_implementingChannel.configureBlocking( false );
    
    // After this call, send and receive on this channel are also non-blocking: send may return 0
    // and receive may return null.
    return( m_implementingChannel.register( selector.getImplementation(), ops ) );
  }
}
