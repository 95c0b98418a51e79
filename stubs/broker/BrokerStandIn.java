/*
 * A STAND-IN for the real broker, which cannot be had here. It is a small UDP server that keeps
 * the registry of instances, answers registrations, unregistrations and queries, and relays
 * forwards, following the broker's side of the protocol as the client code in
 * com.norlabex.api.brokerComms reads it. It uses none of the project's classes.
 *
 * Start: java -cp target/test-classes broker.BrokerStandIn <port, 0 for any> <definitions file>
 * Its first line of output is the port it bound on 127.0.0.1. The definitions file is a
 * properties file, one "<class>.<attribute>=<value>" a line (functions, types, lists, local_id).
 */
package broker;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class BrokerStandIn implements Runnable
{
	private static final int REGISTRATE = 1;
	private static final int UNREGISTRATE = 2;
	private static final int FORWARD = 3;
	private static final int FORWARD_OBJ = 4;
	/** A refusal's reason goes out under QUIN, a command the client queues. */
	private static final int QUIN = 5;
	private static final int FORWARD_LONG = 20;
	private static final int FORWARD_LONG_OBJ = 21;
	private static final int BROKER_OID = 1;
	private static final int ACK_LENGTH = 16;

	/** A registered client. */
	private static class Instance
	{
		final int oid;
		final String className;
		final InetSocketAddress address;

		Instance(int oid, String className, InetSocketAddress address)
		{
			this.oid = oid;
			this.className = className;
			this.address = address;
		}
	}

	/** A datagram from a client, in the order the client writes it. */
	private static class Message
	{
		int serial, sequence, command, toOid, fromOid;
		String fromType, toType;
		byte[] cargo;

		Message(ByteBuffer in)
		{
			serial = in.getInt();
			sequence = in.getInt();
			command = in.getInt();
			readBytes(in); // the sender's representation: replies go to the datagram's source
			toOid = in.getInt();
			fromOid = in.getInt();
			fromType = text(readBytes(in));
			toType = text(readBytes(in));
			cargo = readBytes(in);
		}

		/** The cargo as text, without its terminating NUL. */
		String cargoText()
		{
			int length = cargo.length;
			while (length > 0 && cargo[length - 1] == 0)
				length--;
			return new String(cargo, 0, length, StandardCharsets.ISO_8859_1);
		}
	}

	private final DatagramSocket socket;
	private final Properties definitions = new Properties();
	private final String startup = new Date().toString();
	private final Map<Integer, Instance> instances = new LinkedHashMap<Integer, Instance>();
	private int nextOid = BROKER_OID + 1;
	private int sequence = 0;

	public BrokerStandIn(int port, String definitionsFile) throws IOException
	{
		InputStream in = new FileInputStream(definitionsFile);
		try
		{
			definitions.load(in);
		}
		finally
		{
			in.close();
		}
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
	}

	public int getPort()
	{
		return socket.getLocalPort();
	}

	public static void main(String[] args) throws IOException
	{
		BrokerStandIn broker = new BrokerStandIn(Integer.parseInt(args[0]), args[1]);
		System.out.println(broker.getPort());
		System.out.flush();
		broker.run();
	}

	/** Serves until the socket closes. */
	public void run()
	{
		byte[] datagram = new byte[4800];
		while (!socket.isClosed())
		{
			DatagramPacket packet = new DatagramPacket(datagram, datagram.length);
			try
			{
				socket.receive(packet);
				// Clients acknowledge each message they get; on loopback those are not needed.
				if (packet.getLength() != ACK_LENGTH)
					handle(new Message(ByteBuffer.wrap(datagram, 0, packet.getLength())),
							(InetSocketAddress) packet.getSocketAddress());
			}
			catch (IOException e)
			{
				if (!socket.isClosed())
					System.err.println("Broker stand-in: " + e);
			}
			catch (RuntimeException e)
			{
				System.err.println("Broker stand-in: malformed datagram dropped: " + e);
			}
		}
	}

	private void handle(Message request, InetSocketAddress source) throws IOException
	{
		switch (request.command)
		{
		case FORWARD:
		case FORWARD_LONG:
			relay(request, source, instances.get(request.toOid), "no instance with oid " + request.toOid);
			return;
		case FORWARD_OBJ:
		case FORWARD_LONG_OBJ:
			relay(request, source, findClass(request.toType), "no instance of class " + request.toType);
			return;
		}
		acknowledge(request, source, true);
		String reply;
		int toOid = request.fromOid;
		if (request.command == REGISTRATE)
		{
			Instance registered = new Instance(nextOid++, request.fromType, source);
			instances.put(registered.oid, registered);
			toOid = registered.oid;
			reply = "1 " + registered.oid + " " + registered.className + " " + representation(source);
		}
		else if (request.command == UNREGISTRATE)
		{
			String oid = request.cargoText().trim();
			reply = instances.remove(parseOid(oid)) != null ? "1 " + oid : "0 no instance with oid " + oid;
		}
		else
		{
			reply = query(request.cargoText());
		}
		send(source, request.command, toOid, BROKER_OID, "", request.fromType, terminated(reply));
	}

	/** Answers "<target> <attribute>": "1 <result>", or "0 <reason>". */
	private String query(String text)
	{
		String[] words = text.trim().split("\\s+");
		if (words.length < 2)
			return "0 a query needs a target and an attribute";
		String attribute = words[1];
		if (attribute.equals("classes"))
		{
			StringBuilder classes = new StringBuilder();
			for (String name : knownClasses())
				classes.append(classes.length() == 0 ? "" : ";").append(name);
			return "1 " + classes;
		}
		if (attribute.equals("startup"))
			return "1 " + startup;
		String className = words[0];
		Instance instance = instances.get(parseOid(className));
		if (parseOid(className) != 0)
			className = instance != null ? instance.className : null;
		if (className == null || !knownClasses().contains(className))
			return "0 unknown target " + words[0];
		return "1 " + definitions.getProperty(className + "." + attribute, "");
	}

	/** Every class registered or defined. */
	private Set<String> knownClasses()
	{
		Set<String> classes = new TreeSet<String>();
		for (Instance instance : instances.values())
			classes.add(instance.className);
		for (String key : definitions.stringPropertyNames())
			classes.add(key.substring(0, key.lastIndexOf('.')));
		return classes;
	}

	/** The instance of that class that registered last: an older one may have gone away. */
	private Instance findClass(String className)
	{
		Instance found = null;
		for (Instance instance : instances.values())
			if (instance.className.equals(className))
				found = instance;
		return found;
	}

	/** Hands a forward on to its target, or refuses it with a reason when there is none. */
	private void relay(Message request, InetSocketAddress source, Instance target, String reason) throws IOException
	{
		acknowledge(request, source, target != null);
		if (target == null)
			send(source, QUIN, request.fromOid, BROKER_OID, "", request.fromType, terminated(reason));
		else
			send(target.address, request.command, target.oid, request.fromOid, request.fromType,
					target.className, request.cargo);
	}

	private void acknowledge(Message request, InetSocketAddress source, boolean accepted) throws IOException
	{
		ByteBuffer ack = ByteBuffer.allocate(ACK_LENGTH);
		ack.putInt(request.sequence).putInt(accepted ? 1 : 0);
		socket.send(new DatagramPacket(ack.array(), ACK_LENGTH, source));
	}

	private void send(InetSocketAddress to, int command, int toOid, int fromOid, String fromType,
			String toType, byte[] cargo) throws IOException
	{
		ByteBuffer out = ByteBuffer.allocate(4800);
		// Each message carries a new sequence: a client drops one that repeats the last it saw.
		out.putInt(0).putInt(++sequence).putInt(command);
		putBytes(out, representation((InetSocketAddress) socket.getLocalSocketAddress()).getBytes(StandardCharsets.US_ASCII));
		out.putInt(toOid).putInt(fromOid);
		putBytes(out, fromType.getBytes(StandardCharsets.US_ASCII));
		putBytes(out, toType.getBytes(StandardCharsets.US_ASCII));
		putBytes(out, cargo);
		socket.send(new DatagramPacket(out.array(), out.position(), to));
	}

	private static int parseOid(String text)
	{
		try
		{
			return Integer.parseInt(text);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** An address as "a.b.c.d.hi.lo": the four IPv4 bytes, then the port's high and low byte. */
	private static String representation(InetSocketAddress address)
	{
		return address.getAddress().getHostAddress() + "." + address.getPort() / 256 + "." + address.getPort() % 256;
	}

	private static byte[] terminated(String text)
	{
		return (text + "\0").getBytes(StandardCharsets.ISO_8859_1);
	}

	/** A length, the bytes, then zero bytes up to a multiple of 4. */
	private static void putBytes(ByteBuffer out, byte[] bytes)
	{
		out.putInt(bytes.length).put(bytes);
		out.position(out.position() + (4 - bytes.length % 4) % 4);
	}

	private static byte[] readBytes(ByteBuffer in)
	{
		byte[] bytes = new byte[in.getInt()];
		in.get(bytes);
		in.position(Math.min(in.limit(), in.position() + (4 - bytes.length % 4) % 4));
		return bytes;
	}

	private static String text(byte[] bytes)
	{
		return new String(bytes, StandardCharsets.US_ASCII);
	}
}
