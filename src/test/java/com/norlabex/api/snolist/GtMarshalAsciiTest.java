/*
 * Writes each value into a field of fixed width, then reads the fields back in the same order with
 * the same widths. Text longer than its field is cut, and shorter text comes back without its
 * padding. A blank or malformed field is a GtMarshalException.
 */
package com.norlabex.api.snolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import org.junit.Test;

/** The fixed-width ASCII streams: GtMarshalAsciiOut written, GtMarshalAsciiIn read back. */
public class GtMarshalAsciiTest
{
	@Test
	public void eachFieldComesBackFromItsWidth() throws Exception
	{
		GtMarshalAsciiOut out = new GtMarshalAsciiOut();
		out.writeInt(42, 5);
		out.writeBoolean(true, 1);
		out.writeChar('A', 4);
		out.writeChar('B', 1);
		out.writeFloat(1.5f, 6);
		out.writeDouble(-2.25, 8);
		out.writeString("truncated", 5);
		out.writeString("pad", 6);
		out.writeInt(7, 1);
		out.writeString(null, 4);
		out.writeLong(-12345678901L);
		out.writeShort((short) 300);
		out.writeInt(8, 1);
		// Long and short take no width when written, yet occupy 12 and 3 characters; that is why
		// the reads at the end use those widths. The total comes to 57.
		assertEquals(5 + 1 + 4 + 1 + 6 + 8 + 5 + 6 + 1 + 4 + 12 + 3 + 1, out.buffer().length);

		GtMarshalAsciiIn in = new GtMarshalAsciiIn(out.buffer());
		assertEquals(42, in.readInt(5));
		assertTrue(in.readBoolean(1));
		assertEquals('A', in.readChar(4));
		assertEquals('B', in.readChar(1));
		assertEquals(1.5f, in.readFloat(6), 0);
		assertEquals(-2.25, in.readDouble(8), 0);
		// trunc shows that truncated was cut to 5 characters, and pad shows that its 3 padding
		// characters were stripped on read.
		assertEquals("trunc", in.readString(5));
		assertEquals("pad", in.readString(6));
		assertEquals(7, in.readInt(1));
		// Serializing the input stream partway must succeed, and reading then carries on where it
		// stopped.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(in);
		// A null string written into 4 characters reads back as null.
		assertNull(in.readString(4));
		assertEquals(-12345678901L, in.readLong(12));
		assertEquals(300, in.readShort(3));
		assertEquals(8, in.readInt(1));
	}

	@Test(expected = GtMarshalException.class)
	public void aBlankNumberIsAMarshalError() throws Exception
	{
		// Three spaces hold no number, so readFloat fails rather than returning zero.
		new GtMarshalAsciiIn("   ".getBytes()).readFloat(3);
	}

	@Test(expected = GtMarshalException.class)
	public void aBooleanIsZeroOrOne() throws Exception
	{
		// A one-character boolean must be 0 or 1.
		new GtMarshalAsciiIn("2".getBytes()).readBoolean(1);
	}
}
