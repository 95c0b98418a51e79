package com.norlabex.api.common.xdr;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/**
 * An output stream wrapper to do basic XDR encoding of simple Java primitive data types 
 * onto an underlying {@link OutputStream}.
 */

public class GtXDROutputStream implements Serializable {
  
  /**
   * Both fields are transient; writeObject saves the buffered bytes instead.
   */
  private transient ByteArrayOutputStream outStream;
  private transient DataOutputStream _doStream;

  /**
   * Constructs an XDR encoder
   */
  public GtXDROutputStream( ByteArrayOutputStream outStream ) {
    // _doStream writes into this same buffer, so getUnderlyingStream exposes everything encoded so
    // far.
    this.outStream = outStream;
    this._doStream = new DataOutputStream( outStream );
  }
  
  /**
   * Return the underlying ByteArrayOutputStream
   * @return The underlying ByteArrayOutputStream
   */
  public ByteArrayOutputStream getUnderlyingStream() {
    return outStream;
  }

  /**
   * Serialize a boolean on the underlying {@link OutputStream}
   * @param b boolean to write to stream
   * @throws GtXDRException if encoding fails
   */
  public void writeBoolean(boolean b) throws GtXDRException {
    try {
      // Encoded as a 4-byte int, 1 or 0, which readBoolean checks in the last byte.
      if(b) _doStream.writeInt(1);
      else _doStream.writeInt(0);
    } catch (IOException e) {
      throw new GtXDRException("Error encoding boolean : " + e);
    }
  }

  /**
   * Serialize a char on the underlying {@link OutputStream}
   * @param c char to write to stream
   * @throws GtXDRException if encoding fails
   */
  public void writeChar(char c) throws GtXDRException {
    try {
      // Three zero bytes, then the low 8 bits of c: 'A' becomes 00 00 00 41.
      _doStream.writeByte(0);
      _doStream.writeByte(0);
      _doStream.writeByte(0);
      _doStream.writeByte(c);
    } catch (IOException e) {
      throw new GtXDRException("Error encoding character : " + e);
    }
  }

  /**
   * Serialize a double on the underlying {@link OutputStream}
   * @param d double to write to stream
   * @throws GtXDRException if encoding fails
   */
  public void writeDouble(double d) throws GtXDRException {
    try {
      _doStream.writeDouble(d);
    } catch (IOException e) {
      throw new GtXDRException("Error encoding double : " + e);
    }
  }

  /**
   * Serialize a float on the underlying {@link OutputStream}
   * @param f float to write to stream
   * @throws GtXDRException if encoding fails
   */
  public void writeFloat(float f) throws GtXDRException {
    try {
      _doStream.writeFloat(f);
    } catch (IOException e) {
      throw new GtXDRException("Error encoding float : " + e);
    }
  }
    
  /**
   * Serialize an int on the underlying {@link OutputStream}
   * @param i int to write to stream
   * @throws GtXDRException if encoding fails
   */
  public void writeInt(int i) throws GtXDRException {
    try {
      _doStream.writeInt(i);
    } catch (IOException e) {
      throw new GtXDRException("Error encoding int : " + e);
    }
  }

  /**
   * Serialize a long on the underlying {@link OutputStream} 
   * @param l long to write to stream
   * @throws GtXDRException if encoding fails
   */
  public void writeLong(long l) throws GtXDRException {
    try {
      // Writes only the low 32 bits: 0x100000005L is written as 5, matching the 4 bytes readLong
      // reads.
      _doStream.writeInt((int)l);
    } catch (IOException e) {
      throw new GtXDRException("Error encoding long : " + e);
    }
  }

  /**
   * Serialize a short on the underlying {@link OutputStream}
   * @param s short to write to stream
   * @throws GtXDRException if encoding fails
   */
  public void writeShort(short s) throws GtXDRException {
    try {
      // Sign-extended to 4 bytes: -1 becomes FF FF FF FF.
      _doStream.writeInt(s);
    } catch (IOException e) {
      throw new GtXDRException("Error encoding short : " + e);
    }
  }
  
  /**
   * XDR encoding requires that opaque data be padded to the next multiple of 
   * 4 bytes.  This method determines how many of the 3 rightmost bytes to 
   * add to an underlying output stream to get to the next multiple of 4 bytes
   * of written data.
   * @param length length of buffer so far written to stream
   * @throws IOException if stream problem
   */
  private void fillOpaque(int length) throws IOException {
    // Length 5 gives rem 1, so 3 zero bytes; length 8 gives rem 0, so nothing is written.
    int rem = length % 4;
    if(rem != 0) { // need to fill
      int fill = 4 - rem;
      // write extra bytes to get 4 byte boundary
      for(int i = 0; i < fill; i++) {
        _doStream.writeByte(0);
      }
    }
  }
  

  /**
   * Serialize a String on the underlying {@link OutputStream} 
   * @param s String to write to stream
   * @throws GtXDRException if encoding fails
   */
  public void writeString(String s) throws GtXDRException {
    // writeBytes emits one byte per char, so the byte count equals this char count. A null s
    // throws NullPointerException, not GtXDRException.
    int stringLength = s.length();
    try {                           
      _doStream.writeInt(stringLength);
      _doStream.writeBytes(s);
      fillOpaque(stringLength);
    } catch (IOException e) {
      throw new GtXDRException("Error encoding string : " + e);
    }
  }
          

  /**
   * Serialize a byte array on the underlying {@link OutputStream}
   * @param b byte array to write to stream
   * @throws GtXDRException if encoding fails
   */
  public void writeBytes( byte[] b ) throws GtXDRException {
    // A null array throws NullPointerException; an empty array writes only the 4-byte zero length.
    int length = b.length;
    try {
      _doStream.writeInt( length );
      _doStream.write( b );
      fillOpaque( length );
    } catch (IOException e) {
      throw new GtXDRException( "Exception encoding byte array: " + e );
    }
  }

  /**
   * Serialization support
   * @param out stream to which to write object
   * @throws IOException
   */
  private void writeObject( ObjectOutputStream out ) throws IOException {
    // Does not reset the buffer, so the stream stays usable after it is serialized.
    byte[] bytes = outStream.toByteArray();
    out.writeInt( bytes.length );
    out.write( bytes );
  }
  
  /**
   * Serialization support
   * @param in stream from which to read object
   * @throws IOException
   */
  private void readObject( ObjectInputStream in ) throws IOException {
    int numberOfBytes = in.readInt();
    if( numberOfBytes < 0 ) {
      throw new StreamCorruptedException( "Invalid length : " + numberOfBytes );
    }
    byte[] bytes = new byte[numberOfBytes];
    in.readFully( bytes );
    // Refills a new buffer with the saved bytes so later writes append after them.
    outStream = new ByteArrayOutputStream();
    outStream.write( bytes );
    _doStream = new DataOutputStream( outStream );
  }
  
}
