/*
 * Tests ASCII request and reply through a broker, using a peer that runs as its own Java process.
 * Before any test, a broker and the peer are started and the client session registers as
 * ASCII_CLIENT. Each test builds a request for ASCII_PEER holding an 8-wide name and a 3-wide
 * number, sends it, and reads the peer's answer back in the order the peer wrote it.
 */
package com.norlabex.api.so;

import static com.norlabex.api.BrokerFixture.HOST;
import static org.junit.Assert.assertEquals;

import com.norlabex.api.BrokerFixture;
import com.norlabex.api.broker.GtBrokerMessage;
import com.norlabex.api.brokerComms.adaptor.GtBrokerSession;
import com.norlabex.api.snolist.GtMarshalAsciiIn;
import com.norlabex.api.snolist.GtMarshalAsciiOut;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GtAsciiClientRequestTest
{
	/**
	 * A peer that answers in ASCII: it reads the operation id, a name (8 wide) and a number (3
	 * wide), and answers with the operation id plus one, "Hi <name>" (12 wide) and twice the number.
	 */
	public static class Peer
	{
		public static void main(String[] args) throws Exception
		{
			GtBrokerSession session = new GtBrokerSession();
			session.register(args[0], args[1], "ASCII_PEER");
			// This is printed only after register returns, and startPeer passes the same text to
			// BrokerFixture.startJava.
			System.out.println("Peer ready");
			GtBrokerMessage message = new GtBrokerMessage();
			// The loop serves messages for as long as getNextMessage returns a positive value.
			while (session.getNextMessage(message, -1) > 0)
			{
				GtMarshalAsciiIn in = new GtMarshalAsciiIn(message.getBuffer());
				GtMarshalAsciiOut out = new GtMarshalAsciiOut();
				// The fields are fixed-width, so they must be read in the order the request wrote
				// them: the operation id, then the name, then the number. For example, operation
				// 41 is answered as 42.
				out.writeInt(in.readInt(4) + 1, 4);
				out.writeString("Hi " + in.readString(8), 12);
				// The doubled number goes out 4 wide even though it came in 3 wide. For example,
				// 21 becomes 42.
				out.writeInt(in.readInt(3) * 2, 4);
				session.forwardMessage(message.getFromOid(), out.buffer());
			}
		}
	}

	@BeforeClass
	public static void startPeer() throws Exception
	{
		String port = BrokerFixture.startBroker();
		BrokerFixture.startJava("Peer ready", Peer.class.getName(), HOST, port);
		// This is set before instance() is first called, so the session it returns is built with
		// that choice.
		GtServiceSession.setUseNativeLibrary(false);
		GtServiceSession.instance().register(HOST, port, "ASCII_CLIENT");
	}

	@AfterClass
	public static void stopPeer()
	{
		BrokerFixture.stopAll();
	}

	private static GtAsciiClientRequest request(int operation, String name, int number) throws Exception
	{
		GtAsciiClientRequest request = new GtAsciiClientRequest("ASCII_PEER", operation);
		request.getOutBuffer().writeString(name, 8);
		request.getOutBuffer().writeInt(number, 3);
		return request;
	}

	@Test
	public void aSyncRequestGetsTheAsciiAnswer() throws Exception
	{
		GtAsciiClientRequest request = request(41, "Ann", 21);
		request.syncRequest();
		assertEquals(42, request.getOperationID());
		assertEquals("Hi Ann", request.getInBuffer().readString(12));
		// Read after the 12-wide greeting, as the peer writes it.
		assertEquals(42, request.getInBuffer().readInt(4));
	}

	@Test
	public void aOnewayRequestsAnswerComesThroughGetReply() throws Exception
	{
		GtAsciiClientRequest request = request(6, "Bob", 5);
		// oneway does not wait for the answer; getReply then collects it before the checks.
		request.oneway();
		request.getReply();
		assertEquals(7, request.getOperationID());
		assertEquals("Hi Bob", request.getInBuffer().readString(12));
		assertEquals(10, request.getInBuffer().readInt(4));
	}
}
