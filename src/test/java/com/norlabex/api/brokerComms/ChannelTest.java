/*
 * Drives ClientChannel.onReady by scripting receive on a mocked datagram channel, using datagrams
 * that ForwardToInstanceRequest itself builds, so the receive path is checked against the send
 * path's own layout. Each test sets expectations on the shared mock, and jMock verifies them after
 * the test, so an unexpected or missing send fails it. The handler collects what the channel hands
 * on, and the last tests call Connection, TLIRepresentation and Queue directly.
 */
package com.norlabex.api.brokerComms;

import com.norlabex.api.brokerComms.adaptor.PropertyConfig;
import com.norlabex.api.brokerComms.nio.IDatagramChannel;
import com.norlabex.api.brokerComms.nio.IDatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.jmock.Mock;
import org.jmock.MockObjectTestCase;
import org.jmock.core.Stub;

/**
 * The comms rules the broker jobs rest on: a ClientChannel over a mocked IDatagramChannel, with the
 * jMock helpers the main code keeps (FillBufferAndReturnAddressStub, ByteBufferEq, Util), then
 * Connection's retry timeout, TLIRepresentation and Queue.
 */
public class ChannelTest extends MockObjectTestCase
{
	/** The representation the test requests carry: 127.0.0.1, port 19 * 256 + 136. */
	private static final byte[] SENDER = "127.0.0.1.19.136".getBytes();
	private static IDatagramChannel s_datagramChannel;

	private Mock datagramChannel = mock(IDatagramChannel.class);
	private List<Message> forwarded = new ArrayList<Message>();
	private ClientChannel channel;
	/**
	 * Shared by every forward a test builds, so successive forward calls get sequences 1, 2, 3,
	 * and the sequence tests depend on that count.
	 */
	private Connection connection = new Connection(new PropertyConfig(), new SerialGenerator(), SENDER);
	private InetSocketAddress sender;

	protected void setUp() throws Exception
	{
		sender = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 5000);
		Mock socket = mock(IDatagramSocket.class);
		// ClientChannel must bind its socket exactly once, passing null.
		socket.expects(once()).method("bind").with(NULL);
		socket.stubs().method("getLocalAddress").will(returnValue(sender.getAddress()));
		socket.stubs().method("getLocalPort").will(returnValue(4000));
		datagramChannel.stubs().method("socket").will(returnValue(socket.proxy()));
		s_datagramChannel = (IDatagramChannel) datagramChannel.proxy();
		ThreadedEventHandler handler = new ThreadedEventHandler(0)
		{
			public void handle(Message message)
			{
				forwarded.add(message);
			}
		};
		channel = new ClientChannel(handler)
		{
			protected IDatagramChannel getUnderlyingChannel()
			{
				return s_datagramChannel;
			}
		};
	}

	/** The datagrams a forward from oid 7 goes out as, one or more. */
	private byte[][] forward(int size) throws Exception
	{
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++)
			data[i] = (byte) i;
		// toBuffer fills one datagram per call, sent from oid 7, and returns true while parts of
		// the cargo remain.
		ForwardToInstanceRequest request = new ForwardToInstanceRequest("SENDER", 9, data, connection);
		List<byte[]> datagrams = new ArrayList<byte[]>();
		boolean more;
		do
		{
			// Each part is copied from position 0 up to the limit, so toBuffer must leave the
			// buffer flipped.
			ByteBuffer buffer = ByteBuffer.allocate(4800);
			more = request.toBuffer(buffer, 7);
			byte[] datagram = new byte[buffer.limit()];
			buffer.get(datagram);
			datagrams.add(datagram);
		} while (more);
		return datagrams.toArray(new byte[0][]);
	}

	private void receive(byte[] datagram)
	{
		datagramChannel.expects(once()).method("receive").with(ANYTHING)
				.will(new FillBufferAndReturnAddressStub(datagram, sender));
	}

	public void testADatagramIsAcknowledgedAndHandedToItsHandler() throws Exception
	{
		byte[] datagram = forward(10)[0];
		receive(datagram);
		// A 16-byte datagram: sequence 1 in the first int, then an int 1, then zeros.
		byte[] ack = {0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0};
		datagramChannel.expects(once()).method("send").with(new ByteBufferEq(ack), eq(sender)).will(returnValue(16));
		channel.onReady();

		assertEquals(1, forwarded.size());
		assertEquals(7, forwarded.get(0).getFromOid());
		Util.assertEquals("cargo", new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, forwarded.get(0).getCargoAsBytes());
	}

	public void testARepeatedSequenceIsAcknowledgedButNotHandedOn() throws Exception
	{
		byte[] datagram = forward(10)[0];
		datagramChannel.expects(exactly(2)).method("receive").with(ANYTHING)
				.will(new FillBufferAndReturnAddressStub(datagram, sender));
		// A repeated sequence is acknowledged again, but only its first copy reaches the handler.
		datagramChannel.expects(exactly(2)).method("send").with(ANYTHING, eq(sender)).will(returnValue(16));
		channel.onReady();
		channel.onReady();
		assertEquals(1, forwarded.size());
	}

	public void testAnOlderSequenceIsNeitherAcknowledgedNorHandedOn() throws Exception
	{
		// Sequences 1 and 2 are used up here and a third forward is built below. The channel
		// therefore sees 3 followed by 1: it acknowledges and hands on 3 and stays silent for 1.
		byte[] first = forward(10)[0];
		forward(10);
		datagramChannel.expects(exactly(2)).method("receive").with(ANYTHING).will(onConsecutiveCalls(
				new FillBufferAndReturnAddressStub(forward(10)[0], sender),
				new FillBufferAndReturnAddressStub(first, sender)));
		datagramChannel.expects(once()).method("send").with(ANYTHING, eq(sender)).will(returnValue(16));
		channel.onReady();
		channel.onReady();
		assertEquals(1, forwarded.size());
	}

	/** A part of a long forward with no cargo, then a packet that ends inside its representation. */
	public void testMalformedDatagramsAreDropped() throws Exception
	{
		// 52 bytes: four ints (16 bytes), then the 16-byte representation from byte 16 to 31, and
		// 20 zero bytes where cargo would be.
		ByteBuffer emptyPart = ByteBuffer.allocate(52);
		emptyPart.putInt(1).putInt(1).putInt(Constants.FORWARD_LONG).putInt(SENDER.length).put(SENDER);
		// The second datagram is cut at 20 bytes, inside the representation. No send is expected,
		// so neither datagram may be acknowledged.
		datagramChannel.expects(exactly(2)).method("receive").with(ANYTHING).will(onConsecutiveCalls(
				new FillBufferAndReturnAddressStub(emptyPart.array(), sender),
				new FillBufferAndReturnAddressStub(Arrays.copyOf(emptyPart.array(), 20), sender)));
		channel.onReady();
		channel.onReady();
		assertEquals(0, forwarded.size());
	}

	/** A broker's reply with the given command and text, as the session receives it. */
	private Message reply(int command, String text) throws Exception
	{
		ByteBuffer buffer = ByteBuffer.allocate(4800);
		// Built with BrokerRequest's own layout, from oid 1, and wrapped as a Message received
		// from the sender.
		new BrokerRequest("BROKER", command, text, connection).toBuffer(buffer, 1);
		return new Message(buffer, sender);
	}

	private Acknowledgement ack(int sequence) throws Exception
	{
		return new Acknowledgement(ByteBuffer.wrap(new byte[] {0, 0, 0, (byte) sequence, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0}), sender);
	}

	/** A broker reply whose first part arrives and whose next part never does. */
	public void testABrokerRequestEndsWhenAPartialReplyIsNotCompleted() throws Exception
	{
		// The mocked channel answers receive with ack 1 and the registration reply, then ack 2 and
		// only the first part of a QUIN reply, then null. brokerRequest must give up on the
		// incomplete reply and return null.
		final Mock brokerChannel = mock(IChannel.class);
		brokerChannel.stubs().method("getRepresentation").will(returnValue(SENDER));
		brokerChannel.stubs().method("setBrokerAddress");
		brokerChannel.stubs().method("setLog");
		brokerChannel.stubs().method("sendToDefaultAddress").will(returnValue(0));
		brokerChannel.expects(exactly(5)).method("receive").will(onConsecutiveCalls(new Stub[] {
				returnValue(ack(1)), returnValue(reply(Constants.REGISTRATE, "1 2 TESTER 127.0.0.1.19.136")),
				returnValue(ack(2)), returnValue(reply(Constants.QUIN, "2 first part")), returnValue(null)}));
		Mock group = mock(IChannelGroup.class);
		group.stubs().method("register");
		Session session = new Session(new PropertyConfig(), sender, null, (IChannelGroup) group.proxy())
		{
			protected IChannel createChannel()
			{
				return (IChannel) brokerChannel.proxy();
			}
		};
		// register uses the first two scripted receives.
		session.register("TESTER", new Object[0]);
		assertNull(session.brokerRequest(Constants.QUIN, "1 classes"));
	}

	public void testTheSegmentsOfALongForwardAreJoined() throws Exception
	{
		// 6000 bytes of cargo, valued i modulo 256, go out as two datagrams. Each is acknowledged,
		// and the handler sees nothing until the second part arrives and completes the cargo.
		byte[][] segments = forward(6000);
		assertEquals(2, segments.length);
		datagramChannel.expects(exactly(2)).method("receive").with(ANYTHING).will(onConsecutiveCalls(
				new FillBufferAndReturnAddressStub(segments[0], sender),
				new FillBufferAndReturnAddressStub(segments[1], sender)));
		datagramChannel.expects(exactly(2)).method("send").with(ANYTHING, eq(sender)).will(returnValue(16));
		channel.onReady();
		assertEquals(0, forwarded.size());
		channel.onReady();
		assertEquals(1, forwarded.size());
		assertEquals(6000, forwarded.get(0).getCargoAsBytes().length);
		assertEquals((byte) 5999, forwarded.get(0).getCargoAsBytes()[5999]);
	}

	public void testASixteenByteDatagramIsQueuedAsAnAcknowledgement() throws Exception
	{
		// Sequence 5: the acknowledgement validates as OK against a request with sequence 5 and as
		// FAILED against 6.
		receive(new byte[] {0, 0, 0, 5, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0});
		channel.onReady();
		IMessage received = channel.receive(-1);
		assertTrue(received instanceof Acknowledgement);
		Mock request = mock(IRequest.class);
		request.stubs().method("getSequence").will(onConsecutiveCalls(returnValue(5), returnValue(6)));
		assertSame(MessageState.OK, received.validate((IRequest) request.proxy()));
		assertSame(MessageState.FAILED, received.validate((IRequest) request.proxy()));
	}

	private IConfig config(long minimum, long maximum)
	{
		Mock config = mock(IConfig.class);
		config.stubs().method("getMinTimeout").will(returnValue(minimum));
		config.stubs().method("getMaxTimeout").will(returnValue(maximum));
		return (IConfig) config.proxy();
	}

	public void testTheRetryTimeoutDoublesWithinItsLimitsAndFollowsTheRoundTrip()
	{
		// Minimum 100, maximum 2000: the timeout starts at 400 and doubles each call to 800 and
		// 1600, then stays capped at 2000, and a failure keeps it there.
		Connection retrying = new Connection(config(100, 2000), new SerialGenerator(), SENDER);
		assertEquals(400, retrying.getTimeout());
		assertEquals(800, retrying.getTimeout());
		assertEquals(1600, retrying.getTimeout());
		assertEquals(2000, retrying.getTimeout());
		retrying.failed();
		assertEquals(2000, retrying.getTimeout());
		// A success on the first try: average 40 / 8 = 5, deviation 100 - 60 / 8 = 93, 5 + 4 * 93.
		retrying.succeeded(40);
		assertEquals(377, retrying.getTimeout());
		// The starting 400 gives way to a larger minimum: with 500, the first timeout is 500.
		assertEquals(500, new Connection(config(500, 2000), new SerialGenerator(), SENDER).getTimeout());
	}

	public void testTheRepresentationGoesBothWaysAndRefusesAMalformedText() throws Exception
	{
		// The text holds the four address octets, then the port as two bytes, high then low: 5000
		// = 19 * 256 + 136.
		assertEquals("127.0.0.1.19.136", new TLIRepresentation(sender).toString());
		assertEquals(sender, new TLIRepresentation("127.0.0.1.19.136").toInetSocketAddress());
		// Too few parts, or a port byte above 255, throw UnknownHostException.
		for (String malformed : new String[] {"127.0.0.1.19", "127.0.0.1.19.256"})
		{
			try
			{
				new TLIRepresentation(malformed);
				fail(malformed);
			}
			catch (UnknownHostException e)
			{
			}
		}
	}

	public void testQueuePopWaitsAsItsTimeoutSays() throws Exception
	{
		final Queue<String> queue = new Queue<String>();
		long start = System.currentTimeMillis();
		// On an empty queue, pop(-1) returns null at once and pop(200) returns null only after 200
		// ms. pop(0) waits until an item arrives: the push after another 300 ms brings the total
		// to at least 500 ms.
		assertNull(queue.pop(-1));
		assertNull(queue.pop(200));
		assertTrue(System.currentTimeMillis() - start >= 200);
		new Thread()
		{
			public void run()
			{
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
				}
				queue.push("late");
			}
		}.start();
		assertEquals("late", queue.pop(0));
		assertTrue(System.currentTimeMillis() - start >= 500);
	}
}
