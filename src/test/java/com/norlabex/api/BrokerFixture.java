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

	/** Starts a broker stand-in over the shipped definitions file and returns its port. */
	public static String startBroker() throws IOException
	{
		BrokerStandIn broker = new BrokerStandIn(0, "stubs/broker/definitions.properties");
		Thread thread = new Thread(broker, "broker stand-in");
		thread.setDaemon(true);
		thread.start();
		return Integer.toString(broker.getPort());
	}

	/**
	 * Starts mainClass in a JVM of its own, with this test's class path and the native stand-ins,
	 * and waits for the first line it prints, which must start with ready.
	 */
	public static Process startJava(String ready, String mainClass, String... args) throws IOException
	{
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Djava.library.path=" + NATIVE_LIBRARY_PATH, mainClass));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (line == null || !line.startsWith(ready))
		{
			process.destroy();
			throw new IOException(mainClass + " did not start: " + line);
		}
		return process;
	}
}
