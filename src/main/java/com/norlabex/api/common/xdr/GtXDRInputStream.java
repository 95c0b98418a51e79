package com.norlabex.api.common.xdr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.SequenceInputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;

/**
 * An input stream wrapper to do basic XDR decoding of Java primitive data types 
 * received and encoded on an underlying {@link InputStream}.
 */

public class GtXDRInputStream implements Serializable {

  /**
   * Transient: serialization instead saves the bytes not yet read (see writeObject).
   */
  private transient DataInputStream _diStream;
  
  /**
   * Constructs an XDR decoder from an input stream
   * @param inStream source inputStream of XDR data
   */
  public GtXDRInputStream(InputStream inStream) {
    _diStream = new DataInputStream(inStream);
  }
  
  /**
   * Decode a boolean from XDR data
   * @return boolean decoded
   * @throws GtXDRException if decoding fails
   */
  public boolean readBoolean() throws GtXDRException {
    // An XDR boolean fills 4 bytes and only the last is checked: 00 00 00 01 is true, 00 00 00 00
    // is false, any other last byte throws.
    byte[] store = new byte[4];
    try {
      _diStream.readFully(store);
    } catch (IOException e) {
      throw new GtXDRException("Error reading boolean : " + e);
    }
    if(store[3] == (byte)0x01) return true;
    if(store[3] == (byte)0x00) return false;
    throw new GtXDRException("Not a boolean");
  }

  /**
   * Decode a char from XDR data
   * @return character decoded
   * @throws GtXDRException if decoding fails
   */
  public char readChar() throws GtXDRException {
    // The character sits in the low byte of a 4-byte unit, as written by
    // GtXDROutputStream.writeChar.
    // readFully waits for all four bytes, and the end of the stream first throws.
    byte[] store = new byte[4];
    try {
      _diStream.readFully(store);
    } catch (IOException e) {
      throw new GtXDRException("Error reading character : " + e);
    }
    return (char)(store[3] & 0xff);
  }

  /**
   * Decode a double from XDR data
   * @return double decoded
   * @throws GtXDRException if decoding fails
   */
  public double readDouble() throws GtXDRException {
    try {
      return _diStream.readDouble();
    } catch (IOException e) {
      throw new GtXDRException("Error reading double : " + e);
    }
  }
  
  /**
   * Decode a float from XDR data
   * @return float decoded
   * @throws GtXDRException if decoding fails
   */
  public float readFloat() throws GtXDRException {
    try {
      return _diStream.readFloat();
    } catch (IOException e) {
      throw new GtXDRException("Error reading float : " + e);
    }
  }

  /**
   * Decode an int from XDR data
   * @return int decoded
   * @throws GtXDRException if decoding fails
   */
  public int readInt() throws GtXDRException {
    try {
      return _diStream.readInt();
    } catch (IOException e) {
      throw new GtXDRException("Error reading int : " + e);
    }
  }

  /**
   * Decode a long from XDR data
   * @return long decoded
   * @throws GtXDRException if decoding fails
   */
  public long readLong() throws GtXDRException {
    // Reads 4 bytes, the same width that writeLong writes.
    try {
      return _diStream.readInt();
    } catch (IOException e) {
      throw new GtXDRException("Error reading long : " + e);
    }
  }

  /**
   * Decode a short from XDR data
   * @return short decoded
   * @throws GtXDRException if decoding fails
   */
  public short readShort() throws GtXDRException {
    // Reads a 4-byte int and keeps its low 16 bits, the counterpart of writeShort.
    try {
      return (short)_diStream.readInt();
    } catch (IOException e) {
      throw new GtXDRException("Error reading short : " + e);
    }
  }

  /**
   * Decode a String from XDR data
   * @return String decoded
   * @throws GtXDRException if decoding fails
   */
  public String readString() throws GtXDRException {
    // Maps each byte to one char, the inverse of writeString, which writes one byte per char.
    byte[] store = readBytes();
    try {
      return new String(store,"ISO-8859-1");
    } catch (UnsupportedEncodingException uEE) {
    throw new GtXDRException();}
  }

  /**
   * Decode an arbitrary length array of bytes
   * @return array of bytes decoded
   * @throws GtXDRException if decoding fails
   */
  public byte[] readBytes() throws GtXDRException {
    try {
      // Layout: a 4-byte length, the data, then zero padding to a multiple of 4. Length 5 is
      // followed by 3 pad bytes; length 8 has none.
      int length = _diStream.readInt();
      if(length < 0) {
        throw new GtXDRException("Invalid byte array length : " + length);
      }
      // A zero length returns an empty array, never null, and consumes no padding.
      byte[] store = new byte[0];
      if(length > 0) {
        store = readOpaque(length);
        int read;
        // A skip of 4 means the length is already a multiple of 4. skipBytes waits for padding
        // that has not arrived yet and stops short only at the end of the stream, so a stream
        // ending right after the data still decodes.
        int skip = (4 - (length % 4));
        if(skip != 4) {
          read = _diStream.skipBytes(skip);
          if((read != skip) && (read != 0)) {
            throw new GtXDRException("Inconsistent buffer allignment");
          }
        }
      }
      return store;
    } catch (IOException e) {
      throw new GtXDRException("Error reading byte array : " + e);
    }
  }

  /**
   * Read the given number of bytes, growing the buffer as data arrives
   * @param length number of bytes to read
   * @return bytes read
   * @throws IOException if stream problem
   * @throws GtXDRException if the stream ends early
   */
  private byte[] readOpaque(int length) throws IOException, GtXDRException {
    // Reads in chunks of at most 8192 bytes, so a large claimed length is not allocated up front.
    // Memory grows only with bytes actually received.
    byte[] chunk = new byte[Math.min(length, 8192)];
    ByteArrayOutputStream collected = new ByteArrayOutputStream(chunk.length);
    int remaining = length;
    while(remaining > 0) {
      // read may return fewer bytes than asked; the loop runs until length bytes arrive, and end
      // of stream first throws.
      int read = _diStream.read(chunk, 0, Math.min(remaining, chunk.length));
      if(read == -1) {
        throw new GtXDRException("Inconsistent buffer read length");
      }
      collected.write(chunk, 0, read);
      remaining -= read;
    }
    return collected.toByteArray();
  }
  
  /**
   * Serialization support
   * @param out stream to which to write object
   * @throws IOException
   */
  private void writeObject( ObjectOutputStream out ) throws IOException {
    // Takes only the bytes available now and puts them back in front of the rest of the stream, so
    // this object still reads them. The restored copy reads from an in-memory buffer.
    int numberOfBytes = _diStream.available();
    byte[] bytes = new byte[numberOfBytes];
    _diStream.readFully( bytes );
    _diStream = new DataInputStream( new SequenceInputStream( new ByteArrayInputStream( bytes ), _diStream ) );
    out.writeInt( numberOfBytes );
    out.write( bytes );
  }
  
  /**
   * Serialization support
   * @param in stream from which to read object
   * @throws IOException
   */
  private void readObject( ObjectInputStream in ) throws IOException {
    int numberOfBytes = in.readInt();
    // A negative length is rejected before any array is allocated.
    if( numberOfBytes < 0 ) {
      throw new StreamCorruptedException( "Invalid length : " + numberOfBytes );
    }
    byte[] bytes = new byte[numberOfBytes];
    in.readFully( bytes );
    _diStream = new DataInputStream( new ByteArrayInputStream( bytes ) );
  }
}
