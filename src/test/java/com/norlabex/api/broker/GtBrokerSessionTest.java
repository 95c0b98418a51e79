/*
 * Runs the native GtBrokerSession against a broker started in this JVM. One test drives a session
 * directly through register, class query, a forward to itself, receive, the failure status and
 * reregister. The other runs the class's own main in a JVM of its own next to a second registered
 * program and checks the lines it prints.
 */
package com.norlabex.api.broker;

import static com.norlabex.api.BrokerFixture.HOST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlabex.api.BrokerFixture;
import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The native session, through the libGtBrokerSession stand-in. */
public class GtBrokerSessionTest
{
	private static String port;

	@BeforeClass
	public static void startBroker() throws Exception
	{
		port = BrokerFixture.startBroker();
		// Loaded once for the class, before the first session is made.
		GtBrokerSession.loadLibrary();
	}

	@AfterClass
	public static void stopPrograms()
	{
		BrokerFixture.stopAll();
	}

	@Test
	public void registersQueriesForwardsAndReceives() throws Throwable
	{
		GtBrokerSession session = new GtBrokerSession();
		assertEquals(1, session.register(HOST, port, "NATIVE"));
		int oid = session.getOid();
		// A second wrapper around the same native session is finalized at once and must leave the
		// session running: the oid stays the same.
		new GtBrokerSession(session.getCppBrokerSession()).finalize();
		assertEquals(oid, session.getOid());
		assertEquals("points,point", session.brokerMessage(GtBrokerCommand.QUCL, "GT_ORDERS lists"));

		assertEquals(1, session.forwardMessage(oid, "to myself".getBytes()));
		GtBrokerMessage message = new GtBrokerMessage();
		assertEquals(1, session.getNextMessage(message, 2000));
		assertEquals("to myself", new String(message.getBuffer()));
		assertEquals(oid, message.getFromOid());
		assertEquals("NATIVE", message.getFromType());

		// Forwarding to a class with no instance returns 0 and leaves the reason at the end of the
		// status text.
		assertEquals(0, session.forwardMessage("NOBODY", new byte[1]));
		assertTrue(session.getStatusMessage(), session.getStatusMessage().endsWith("no instance of class NOBODY"));
		assertNull(session.brokerMessage(GtBrokerCommand.QUCL, "NOBODY functions"));
		// Reregistering gives a new oid, larger than the one it replaces.
		assertTrue(session.reregister(oid, HOST, port, "NATIVE") == 1 && session.getOid() > oid);
	}

	@Test(timeout = 20000)
	public void theExampleClientTalksToTheServiceAndEnds() throws Exception
	{
		BrokerFixture.startJava("GT_TSO registered", "tso.TsoStandIn", HOST, port);
		BufferedReader output = BrokerFixture.startJava("Attempting to register", GtBrokerSession.class.getName(),
				HOST, port, "GT_ADMIN");
		List<String> lines = new ArrayList<String>();
		// The loop reads until the child's output closes, so the test passes only if that main
		// ends by itself; the timeout bounds the wait.
		for (String line; (line = output.readLine()) != null;)
			lines.add(line);
		assertTrue(lines.toString(), lines.get(0).matches("Oid : \\d+"));
		assertEquals("Forwarding message to class GT_TSO... 1", lines.get(3));
		assertEquals("Received message from class : GT_TSO", lines.get(4));
		assertEquals("Message : Hello from the Java gtb_comms library", lines.get(6));
		assertEquals("Attempting to reregister with the broker... 1", lines.get(lines.size() - 1));
	}
}
