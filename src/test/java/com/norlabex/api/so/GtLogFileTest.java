/*
 * Tests GtLogFile. One test writes at several levels under a WARN threshold, lowers the level to
 * debug, and checks the lines in the file. The other test clears the shared static _fostream,
 * opens a log in a folder that does not exist, and restores the stream afterwards.
 */
package com.norlabex.api.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;

public class GtLogFileTest
{
	@Test
	public void writesModuleDateLevelAndMessageFromTheLevelChosen() throws Exception
	{
		File file = new File("target/GtLogFileTest.log");
		// With WARN as the level, writeInfo produces nothing. The -usdate option puts the date as
		// month/day/year.
		GtLogFile log = new GtLogFile(new String[] {"-logFile", file.getPath(), "-logLevel", "WARN", "-usdate"}, "Tester");
		Calendar now = Calendar.getInstance();
		log.writeError("broken");
		log.writeWarn("careful");
		log.writeInfo("hidden");
		log.setLevel("debug");
		log.writeDebug("shown");

		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals(lines.toString(), 3, lines.size());
		String usDate = String.format("%02d/%02d/%d", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.YEAR));
		// A full line looks like "Tester:MM/DD/YYYY HH:MM:SS.mmm:ERROR:broken".
		assertTrue(lines.get(0), lines.get(0).matches("Tester:" + usDate + " \\d\\d:\\d\\d:\\d\\d\\.\\d{3}:ERROR:broken"));
		assertTrue(lines.get(1), lines.get(1).endsWith(":WARN:careful"));
		assertTrue(lines.get(2), lines.get(2).endsWith(":DEBUG:shown"));
	}

	/** When the first log file cannot be opened, the log still works. */
	@Test
	public void aLogWhoseFirstFileCannotBeOpenedStillWrites() throws Exception
	{
		Field stream = GtLogFile.class.getDeclaredField("_fostream");
		stream.setAccessible(true);
		Object shared = stream.get(null);
		// The stream is static and shared, so clearing it makes this constructor open a file
		// itself, and the finally block hands it back for other logs.
		stream.set(null, null);
		try
		{
			// There is no assertion: the test passes as long as writing does not throw.
			new GtLogFile("Tester", "target/no-such-folder/so_api.log").writeError("still written");
		}
		finally
		{
			stream.set(null, shared);
		}
	}
}
