package com.norlabex.api;

import broker.BrokerStandIn;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: starts the broker stand-in in this JVM and other programs in JVMs of their own
 * (one broker session a process).
 */
public class BrokerFixture
{
	public static final String HOST = "127.0.0.1";
	public static final String NATIVE_LIBRARY_PATH = new File("target/native").getAbsolutePath();

	private static String port;

	/** Starts a broker stand-in over the shipped definitions file and returns its port. */
	public static String startBroker() throws IOException
	{
		BrokerStandIn broker = new BrokerStandIn(0, "stubs/broker/definitions.properties");
		Thread thread = new Thread(broker, "broker stand-in");
		thread.setDaemon(true);
		thread.start();
		port = Integer.toString(broker.getPort());
		return port;
	}

	private static final List<Process> started = new ArrayList<Process>();

	/**
	 * Starts mainClass in a JVM of its own, with this test's class path, the native stand-ins and
	 * the broker's port as the one that register(host, class) takes, waits for the first line it prints, which must start with ready, and returns the rest of its
	 * output.
	 */
	public static BufferedReader startJava(String ready, String mainClass, String... args) throws IOException
	{
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Djava.library.path=" + NATIVE_LIBRARY_PATH, "-Dcom.norlabex.brokerComms.port=" + port, mainClass));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		started.add(process);
		BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line = output.readLine();
		if (line == null || !line.startsWith(ready))
			throw new IOException(mainClass + " did not start: " + line);
		return output;
	}

	/** Ends every program that startJava started. */
	public static void stopAll()
	{
		for (Process process : started)
			process.destroy();
	}
}
