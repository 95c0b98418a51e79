package com.norlabex.api.brokerComms;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import junit.framework.Assert;

/**
 * General utilities used across tests.
 * 
 *
 */
public class Util
{
	
	/**
	 * @param message message to be added to AssertionFailedError (if thrown)
	 * @param expected expected content
	 * @param actual actual content
	 */
	public static void assertEquals(String message,byte expected[],byte actual[])
	{
		// Lengths are checked first, so the loop never indexes past the end of actual, and a
		// length failure is reported separately from a byte failure.
		Assert.assertEquals(message + " : array length mismatch",expected.length,actual.length);
		for(int i = 0 ; i < expected.length ; i++)
		{
			Assert.assertEquals(message + " : byte " + i,expected[i],actual[i]);
		}
	}

	
	/**
	 * create a byte buffer with a capacity of 4800 bytes, holding the given content.
	 * @param bytes content
	 * @return a flipped byte buffer ready for reading the content
	 */
	public static ByteBuffer createByteBuffer(byte[] bytes)
	{
		// The capacity is fixed. More than 4800 content bytes throws BufferOverflowException.
		ByteBuffer byteBuffer = ByteBuffer.allocate(Constants.BUFFER_SIZE);
		byteBuffer.put(bytes);
		// After flip, position is 0 and limit is the content length.
		byteBuffer.flip();
		return byteBuffer;
	}

	
	/**
	 * Create a byte buffer (with 4800 bytes in it), pre-filled with a string and filler 
	 * @param start position up to which the content is padded with null bytes
	 * @param bytes string providing initial portion of content
	 * @return a byte buffer
	 */
	public static ByteBuffer nullPaddedBuffer(int start,byte[] bytes)
	{
		ByteBuffer result = createByteBuffer(bytes);
		// Reopens the flipped buffer for writing just after the content: position moves to the old
		// limit and limit to capacity.
		result.position(result.limit());
		result.limit(result.capacity());
		// Pads only when start is past the content. The returned buffer is not flipped; its
		// position is max(start, content length). A start above 4800 overflows.
		while(result.position() < start)
		{
			result.put((byte)0);
		}
		return result;
	}

	
	/**
	 * Create a byte buffer (with 4800 bytes in it), pre-filled with a string and filler 
	 * @param start position up to which the content is padded with filler
	 * @param bytes string providing initial portion of content
	 * @param fillValue starting value for filler
	 * @return a byte buffer
	 */
	public static ByteBuffer valuePaddedBuffer(int start,byte[] bytes,int fillValue)
	{
		ByteBuffer result = createByteBuffer(bytes);
		result.position(result.limit());
		result.limit(result.capacity());
		while(result.position() < start)
		{
			// The cast keeps the low 8 bits, so the fill wraps: a fillValue of 254 gives 254, 255,
			// 0, 1 (as signed bytes -2, -1, 0, 1).
			result.put((byte)fillValue);
			fillValue++;
		}
		return result;
	}

	
	/**
	 * Create a series of bytes, with a final null byte, from a string
	 * @param string input string
	 * @return string as bytes with a null byte appended at the end
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] createNullTerminatedBytesFromString(String string) throws UnsupportedEncodingException
	{
		// ISO8859-1 gives one byte per character, so "ab" becomes {97, 98, 0}.
		byte[] unterminatedBytes = string.getBytes("ISO8859-1");
		byte[] parameterBytes = new byte[unterminatedBytes.length + 1];
		System.arraycopy(unterminatedBytes,0,parameterBytes,0,unterminatedBytes.length);
		parameterBytes[unterminatedBytes.length] = 0;
		return parameterBytes;
	}
}
