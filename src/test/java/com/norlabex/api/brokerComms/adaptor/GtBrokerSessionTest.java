/*
 * Tests the adaptor-level broker session against a broker started once for the class. One test
 * runs a whole session: register, send to its own class and to its own oid, receive each message,
 * query the broker, then unregister. The other test drives each failure path in turn. Calls return
 * 1 on success and 0 on failure, and getStatusMessage carries the reason.
 */
package com.norlabex.api.brokerComms.adaptor;

import static com.norlabex.api.BrokerFixture.HOST;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlabex.api.BrokerFixture;
import com.norlabex.api.broker.GtBrokerCommand;
import com.norlabex.api.broker.GtBrokerMessage;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;

public class GtBrokerSessionTest
{
	/**
	 * Set once by startBroker before any test runs, and shared by both tests.
	 */
	private static String port;

	@BeforeClass
	public static void startBroker() throws Exception
	{
		port = BrokerFixture.startBroker();
	}

	@Test
	public void registersForwardsReceivesQueriesAndUnregisters()
	{
		GtBrokerSession session = new GtBrokerSession();
		// The status message is the assertion text, so a failed registration shows the broker's
		// own reason.
		assertEquals(session.getStatusMessage(), 1, session.register(HOST, port, "TESTER"));
		int oid = session.getOid();
		assertTrue(oid > 1);

		GtBrokerMessage message = new GtBrokerMessage();
		// The session is registered as TESTER, so forwarding to that class delivers the message
		// back to this session, with its own oid and class as the sender.
		assertEquals(1, session.forwardMessage("TESTER", "to my class".getBytes()));
		assertEquals(1, session.getNextMessage(message, 2000));
		assertEquals("to my class", new String(message.getBuffer()));
		assertEquals(oid, message.getFromOid());
		assertEquals("TESTER", message.getFromType());

		// Two segments, the first just past one datagram's data, then three segments.
		for (int size : new int[] {4750, 10000})
		{
			byte[] longMessage = new byte[size];
			for (int i = 0; i < longMessage.length; i++)
				longMessage[i] = (byte) i;
			// Sent to its own oid; the received buffer must equal the whole array, so the segments
			// are joined again in order.
			assertEquals(session.getStatusMessage(), 1, session.forwardMessage(oid, longMessage));
			assertEquals(1, session.getNextMessage(message, 2000));
			assertArrayEquals(longMessage, message.getBuffer());
		}

		// Asks the broker for the lists of class GT_ORDERS; the answer gives one list, points,
		// holding point.
		assertEquals("1 points,point", session.brokerMessage(GtBrokerCommand.QUCL, "GT_ORDERS lists"));
		assertEquals(1, session.unregister());
	}

	@Test
	public void reportsEachFailureThroughTheStatusMessage()
	{
		GtBrokerSession session = new GtBrokerSession();
		// A non-numeric port is refused before any connection is tried.
		assertEquals(0, session.register(HOST, "broker", "TESTER"));
		assertEquals("The port number must be specified as a number", session.getStatusMessage());
		assertEquals(0, session.register(HOST, port, null));
		assertEquals("Classname must be provided", session.getStatusMessage());
		// Nothing has registered yet, because both earlier attempts failed.
		assertEquals(0, session.forwardMessage("TESTER", new byte[1]));
		assertEquals("Session must be registered first", session.getStatusMessage());

		// LONELY is registered, but no session of class NOBODY exists, so both the forward and the
		// query name NOBODY in their failure.
		assertEquals(1, session.register(HOST, port, "LONELY"));
		assertEquals(0, session.forwardMessage("NOBODY", new byte[1]));
		assertTrue(session.getStatusMessage(), session.getStatusMessage().endsWith("no instance of class NOBODY"));
		// On failure brokerMessage returns null and not an empty answer.
		assertNull(session.brokerMessage(GtBrokerCommand.QUCL, "NOBODY functions"));
		assertTrue(session.getStatusMessage(), session.getStatusMessage().endsWith("unknown target NOBODY"));
		// With nothing queued, both a poll and a short wait return 0.
		assertEquals(0, session.getNextMessage(new GtBrokerMessage(), GtBrokerSession.MESSAGE_POLL));
		assertEquals(0, session.getNextMessage(new GtBrokerMessage(), 200));
	}
}
