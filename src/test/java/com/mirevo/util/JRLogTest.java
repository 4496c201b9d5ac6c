/*
 * Covers JRLog's numbered messages and JRLogger's switching between log files. A class-level setup
 * points the reporthome system property at a temp directory before any logger is used. The first
 * case catches events with an in-memory appender after setting the level for 2 to ERROR. The
 * second moves a logger that started on the console through three files, each time passing the
 * current file appender as the one setLogName starts from.
 */
package com.mirevo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Test;

public class JRLogTest {

	@BeforeClass
	public static void reportHome() throws Exception {
		// The property is left alone when already set, so a home given to the JVM is kept.
		if (System.getProperty("reporthome") == null) {
			File home = Files.createTempDirectory("jrlogtest").toFile();
			System.setProperty("reporthome", home.getPath());
		}
	}

	@Test
	public void numberedErrorWithoutTextIsLoggedAsTheNumberAtItsLevel() {
		JRLogger log = JRLoggerReg.getLogger(JRLog.class.getName()).getLog();
		final List events = new ArrayList();
		log.addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				events.add(event);
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		});
		// From here on isError(2) holds but isError(3) does not, so the message sent under 3 must
		// reach no appender.
		log.setLevelForV(2, JRLogger.ERROR);

		assertTrue(JRLog.isError(2));
		assertFalse(JRLog.isError(3));
		JRLog.error(3, 2999998);
		JRLog.error(2, 2999999);

		LoggingEvent last = (LoggingEvent) events.get(events.size() - 1);
		// A number with no text is rendered as the number itself, at JRLevel.ERROR.
		assertEquals("2999999", last.getRenderedMessage());
		assertEquals(JRLevel.ERROR, last.getLevel());
		for (int i = 0; i < events.size(); i++)
			assertFalse(((LoggingEvent) events.get(i)).getRenderedMessage().contains("2999998"));
	}

	@Test
	public void aLoggerThatStartedOnTheConsoleWritesToEachNewLogFile() throws Exception {
		JRLogger log = (JRLogger) JRLogger.getLogger("com.mirevo.util.JRLogTest.switching");
		ConsoleAppender console = new ConsoleAppender(new SimpleLayout());
		console.setName("console");
		log.addAppender(console);
		File dir = Files.createTempDirectory("jrlogswitch").toFile();

		// setPreAppender names the appender that the next setLogName works from; for the first
		// file that is the console appender.
		log.setPreAppender(console);
		String[] names = { "first.log", "second.log", "third.log" };
		for (int i = 0; i < names.length; i++) {
			assertTrue(log.setLogName(new File(dir, names[i]).getPath(), true));
			assertEquals(new File(dir, names[i]).getPath(), fileOf(log));
			// as JRLoggerReg does, the file appender is the one to point at the next file
			for (Enumeration e = log.getAllAppenders(); e.hasMoreElements();) {
				Object ap = e.nextElement();
				if (ap instanceof FileAppender)
					log.setPreAppender((FileAppender) ap);
			}
		}
		// Removing the appenders leaves the named logger with no open files for later cases.
		log.removeAllAppenders();
	}

	/**
	 * Returns the file of the first FileAppender on the logger, or null when it has none.
	 */
	private static String fileOf(JRLogger log) {
		for (Enumeration e = log.getAllAppenders(); e.hasMoreElements();) {
			Object ap = e.nextElement();
			if (ap instanceof FileAppender)
				return ((FileAppender) ap).getFile();
		}
		return null;
	}
}
