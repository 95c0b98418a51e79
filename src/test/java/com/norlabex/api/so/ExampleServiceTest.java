/*
 * Starts one broker for the class and registers this JVM as CLIENT through the singleton
 * GtServiceSession. ExampleServer runs in separate processes, one per class name with its own
 * options, and is called here through greet. The reply text shows which thread served it. Other
 * tests use the message queue's low water mark, a broker session that fails its first
 * registration, a server event sent to this session itself, and a reply wait that runs out.
 */
package com.norlabex.api.so;

import static com.norlabex.api.BrokerFixture.HOST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norlabex.api.BrokerFixture;
import com.norlabex.api.broker.GtBrokerException;
import com.norlabex.api.broker.GtBrokerMessage;
import com.norlabex.api.broker.GtBrokerSession;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The README's example service, served in another process, called from here. */
public class ExampleServiceTest
{
	/**
	 * Set by startBrokerAndRegister and passed to every server process started.
	 */
	private static String port;

	@BeforeClass
	public static void startBrokerAndRegister() throws Exception
	{
		port = BrokerFixture.startBroker();
		// Set before instance() first builds the singleton, so this client uses the non-native
		// session.
		GtServiceSession.setUseNativeLibrary(false);
		GtServiceSession.instance().register(HOST, port, "CLIENT");
	}

	@AfterClass
	public static void stopServers()
	{
		BrokerFixture.stopAll();
	}

	/**
	 * The server's arguments are host, port and class name, then the options; startJava waits for
	 * the server to print Serving as.
	 */
	private static void startServer(String className, String... options) throws Exception
	{
		String[] args = new String[options.length + 3];
		args[0] = HOST;
		args[1] = port;
		args[2] = className;
		System.arraycopy(options, 0, args, 3, options.length);
		BrokerFixture.startJava("Serving as", "ExampleServer", args);
	}

	/**
	 * Sends one string to operation greet of the named class, blocks in syncRequest for the reply,
	 * and reads back the reply string.
	 */
	private static String greet(String className, String name) throws Exception
	{
		GtClientRequest request = new GtClientRequest(className, "greet");
		request.getOutBuffer().writeString(name);
		request.syncRequest(5L);
		return request.getInBuffer().readString();
	}

	@Test
	public void aSharedServerAnswersAndReportsAnUnknownOperation() throws Exception
	{
		startServer("GREETER", "-nativeLibrary", "false");
		// The shared server answers on its main thread, so the reply ends from main.
		assertEquals("Hello, World, from main", greet("GREETER", "World"));

		GtClientRequest request = new GtClientRequest("GREETER", "shout");
		try
		{
			request.syncRequest(5L);
			fail("shout is no operation of the server");
		}
		catch (GtRequestException e)
		{
			// The server's error text comes back as the exception message.
			assertEquals("unknown operation shout", e.getMessage());
		}
	}

	/** These two servers take the native broker session, GtServiceSession's default. */
	@Test
	public void theTiedSessionAndThreadPoolModesServeOnTheirOwnThreads() throws Exception
	{
		startServer("TIED", "-tiedSession");
		startServer("POOLED", "-threadPool", "2");
		// Both modes answer on a thread named Thread-, never from main.
		for (String className : new String[] {"TIED", "POOLED"})
		{
			String reply = greet(className, className);
			assertFalse(reply, reply.endsWith("from main"));
			assertEquals(reply, 0, reply.indexOf("Hello, " + className + ", from Thread-"));
		}
	}

	/** A queue with a low water mark above zero blocks again once it falls to the mark. */
	@Test
	public void theThreadPoolsQueueBlocksOnceItFallsToItsLowWaterMark() throws Exception
	{
		// Low water mark 2. After one put and one get the queue is empty, so the taker's get must
		// still be blocked after 300 waiting; the taker is then interrupted rather than left
		// waiting.
		final GtMessageQueue queue = new GtMessageQueue(2, 10);
		GtBrokerMessage message = new GtBrokerMessage();
		message.setBuffer(new byte[0]);
		GtServerRequest request = new GtServerRequest(message);
		queue.put(request);
		assertSame(request, queue.get());
		Thread taker = new Thread()
		{
			public void run()
			{
				queue.get();
			}
		};
		taker.start();
		taker.join(300);
		assertTrue(taker.isAlive());
		taker.interrupt();
	}

	@Test
	public void aRegistrationThatTimesOutWaitingForAnAcknowledgementIsTriedOnceMore() throws Exception
	{
		final int[] tries = {0};
		// The stub broker session fails the first register with a timed-out status and succeeds on
		// the second. A count of 2 shows exactly one retry, and getOid shows the stub's oid passed
		// through.
		GtServiceSession session = new GtServiceSession(new GtBrokerSession(0)
		{
			public int register(String host, String service, String className)
			{
				return ++tries[0] == 2 ? 1 : 0;
			}

			public String getStatusMessage()
			{
				return "timed out waiting for acknowledgement";
			}

			public int unregister()
			{
				return 1;
			}

			public int getOid()
			{
				return 5;
			}
		});
		session.register(HOST, port, "RETRIED");
		assertEquals(2, tries[0]);
		assertEquals(5, session.getOid());
	}

	@Test
	public void aServerEventComesBackWithItsNames() throws Exception
	{
		// Sent to this session's own oid, so the next reply read is the event, and its names
		// replace the placeholder ones.
		new GtServerEvent("Orders", "changed").oneway(GtServiceSession.instance().getOid());
		GtClientRequest request = new GtClientRequest("unused", "unused");
		request.getReply();
		assertEquals("Orders", request.getObjectName());
		assertEquals("changed", request.getOperationName());
	}

	/** getReply's timeout is in seconds: with nothing arriving it gives up no sooner than that. */
	@Test
	public void aReplyTimeoutIsWaitedInSeconds() throws Exception
	{
		// getReply(1) must wait a full second; 950 leaves slack for clock resolution.
		long start = System.currentTimeMillis();
		try
		{
			GtServiceSession.instance().getReply(1);
			fail("nothing was sent");
		}
		catch (GtBrokerException e)
		{
			assertTrue(System.currentTimeMillis() - start >= 950);
		}
	}
}
