/*
 * Checks XDR marshalling, where each value is written in turn to an out buffer and read back in
 * the same order from an in buffer, holders included. It also checks the escaping that removes NUL
 * bytes, and that GtXDRInputStream waits for bytes arriving in a second read. Errors are checked
 * too: reading past the end, a bad escape, and a negative length.
 */
package com.norlabex.api.snolist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norlabex.api.common.xdr.GtXDRException;
import com.norlabex.api.common.xdr.GtXDRInputStream;
import com.norlabex.api.so.GtFloatHolder;
import com.norlabex.api.so.GtIntHolder;
import com.norlabex.api.so.GtStringHolder;
import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;
import org.junit.Test;

/** XDR marshalling: GtMarshalOutBuffer written, GtMarshalInBuffer read back. */
public class GtMarshalBufferTest
{
	@Test
	public void everyTypeAndHolderComesBackAsWritten() throws Exception
	{
		GtMarshalOutBuffer out = new GtMarshalOutBuffer();
		out.writeFloat(1.25f);
		// So 1.25f alone already fills 8 bytes.
		assertEquals("a float travels as a double", 8, out.buffer().length);
		out.writeBoolean(true);
		out.writeChar('q');
		out.writeChar('\u00e9');
		out.writeDouble(-2.5);
		out.writeInt(-7);
		out.writeLong(-123456789L); // a long travels as 32 bits
		out.writeShort((short) 300);
		out.writeString("odd");
		// Read back as an empty string, not null.
		out.writeString(null);
		// Each holder writes its value, and read on an empty holder returns the value read.
		new GtIntHolder(42).write(out);
		new GtFloatHolder(0.5f).write(out);
		new GtStringHolder("held").write(out);

		GtMarshalInBuffer in = new GtMarshalInBuffer(out.buffer());
		assertEquals(1.25f, in.readFloat(), 0);
		assertTrue(in.readBoolean());
		assertEquals('q', in.readChar());
		assertEquals('\u00e9', in.readChar());
		assertEquals(-2.5, in.readDouble(), 0);
		assertEquals(-7, in.readInt());
		assertEquals(-123456789L, in.readLong());
		assertEquals(300, in.readShort());
		assertEquals("odd", in.readString());
		assertEquals("", in.readString());
		assertEquals(42, new GtIntHolder().read(in));
		assertEquals(0.5f, new GtFloatHolder().read(in), 0);
		assertEquals("held", new GtStringHolder().read(in));
	}

	@Test
	public void nullEscapingRoundTripsAndRefusesAWrongEscape() throws Exception
	{
		GtMarshalOutBuffer out = new GtMarshalOutBuffer();
		out.writeInt(0);
		out.writeString("a\\b");
		// writeInt(0) puts four NULs in the data, and a backslash is in the string, so both must
		// be escaped; only the first buffer().length bytes are checked.
		byte[] escaped = out.escapeNulls();
		for (int i = 0; i < out.buffer().length; i++)
			assertTrue("no NUL inside the escaped data", escaped[i] != 0);

		GtMarshalInBuffer in = GtMarshalInBuffer.unescapeNulls(escaped);
		assertEquals(0, in.readInt());
		assertEquals("a\\b", in.readString());
		try
		{
			// A backslash followed by A is neither an escaped backslash nor an escaped zero.
			GtMarshalInBuffer.unescapeNulls(new byte[] {0x41, 0x5c, 0x41});
			fail("an escape is followed by a backslash or '0' only");
		}
		catch (GtMarshalException e)
		{
		}
	}

	/** A stream that hands over its bytes in two reads, as a socket may. */
	private static GtXDRInputStream arrivingInTwoParts(byte[] first, byte[] second)
	{
		// SequenceInputStream stops a read at the end of the first part, so a single read returns
		// only some of the bytes.
		return new GtXDRInputStream(new SequenceInputStream(new ByteArrayInputStream(first), new ByteArrayInputStream(second)));
	}

	@Test
	public void bytesThatArriveLaterAreWaitedForAndAnEndedStreamIsAnError() throws Exception
	{
		// A char takes four bytes; two come in each part, and readChar must wait for the rest.
		assertEquals('q', arrivingInTwoParts(new byte[] {0, 0}, new byte[] {0, 'q'}).readChar());
		// Length 3 and odd come first, then one pad byte to reach four bytes, then the int 7 as
		// 0,0,0,7.
		GtXDRInputStream padded = arrivingInTwoParts(new byte[] {0, 0, 0, 3, 'o', 'd', 'd'}, new byte[] {0, 0, 0, 0, 7});
		assertEquals("odd", padded.readString());
		assertEquals(7, padded.readInt());
		try
		{
			// An empty buffer throws GtXDRException rather than returning false.
			new GtMarshalInBuffer(new byte[0]).readBoolean();
			fail("no boolean in an empty buffer");
		}
		catch (GtXDRException e)
		{
		}
		// unNulls turns the two characters backslash and 0 into one zero byte, and the é that
		// follows keeps its encoded bytes.
		byte[] unescaped = GtMarshalInBuffer.unNulls("\\0\u00e9");
		byte[] letter = "\u00e9".getBytes();
		assertEquals(0, unescaped[0]);
		assertArrayEquals(letter, Arrays.copyOfRange(unescaped, 1, 1 + letter.length));
	}

	@Test(expected = GtXDRException.class)
	public void aNegativeLengthIsRefused() throws Exception
	{
		// FF FF FF FE is -2 as a signed 32-bit length.
		new GtXDRInputStream(new ByteArrayInputStream(new byte[] {-1, -1, -1, -2})).readBytes();
	}
}
