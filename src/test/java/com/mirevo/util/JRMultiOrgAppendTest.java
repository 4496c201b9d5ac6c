/*
 * Checks that both multi-organization file appenders, plain and rolling, write each event to a
 * file for the organization held in the MDC. Events are appended for A, then B, then A again, and
 * each organization's server.log under JRLoggerReg.getLogFolder() is read back. A's second message
 * must land in A's file and not in B's, even though the appender served B just before. The
 * nanoTime suffix keeps the folders of separate runs apart.
 */
package com.mirevo.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import java.io.File;
import java.nio.file.Files;

import jet.log.JRLoggingUtil;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class JRMultiOrgAppendTest {

	@Test
	public void anOrganizationLoggingAgainAfterAnotherOneWritesToItsOwnFile() throws Exception {
		checkOrganizationsKeepTheirFiles(new JRMultiOrgFileAppend());
	}

	@Test
	public void anOrganizationLoggingAgainAfterAnotherOneWritesToItsOwnRollingFile() throws Exception {
		checkOrganizationsKeepTheirFiles(new JRMultiOrgRollingFileAppend());
	}

	private static void checkOrganizationsKeepTheirFiles(FileAppender appender) throws Exception {
		File dir = Files.createTempDirectory("multiorg").toFile();
		String a = "orgA" + System.nanoTime();
		String b = "orgB" + System.nanoTime();
		appender.setLayout(new SimpleLayout());
		appender.setFile(new File(dir, "server.log").getPath());
		appender.activateOptions();

		append(appender, a, "first of A");
		append(appender, b, "first of B");
		append(appender, a, "second of A");
		appender.close();

		File fileA = new File(JRLoggerReg.getLogFolder() + a, "server.log");
		File fileB = new File(JRLoggerReg.getLogFolder() + b, "server.log");
		String logA = new String(Files.readAllBytes(fileA.toPath()));
		String logB = new String(Files.readAllBytes(fileB.toPath()));
		// The files and their folders are removed before the assertions, so a failed check leaves
		// nothing behind.
		fileA.delete();
		fileA.getParentFile().delete();
		fileB.delete();
		fileB.getParentFile().delete();
		assertTrue(logA.contains("second of A"));
		assertFalse(logB.contains("second of A"));
	}

	private static void append(FileAppender appender, final String org, String message) {
		// The organization reaches the appender only through the MDC value under ORG_KEY: a
		// resource store whose getOrganizationName returns org.
		MDC.put(JRLoggingUtil.ORG_KEY, new DefaultResourceStore(new File(System.getProperty("java.io.tmpdir"))) {
			public String getOrganizationName() {
				return org;
			}
		});
		try {
			Logger logger = Logger.getLogger(JRMultiOrgAppendTest.class);
			appender.doAppend(new LoggingEvent(Logger.class.getName(), logger, Level.INFO, message, null));
		} finally {
			// Removing the value in finally keeps the next call, or any later code on this thread,
			// from inheriting the organization.
			MDC.remove(JRLoggingUtil.ORG_KEY);
		}
	}
}
