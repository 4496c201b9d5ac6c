/*
 * Checks that FaxModem fails cleanly when its serial port cannot be opened. open throws an
 * exception naming the port, yet the listener has already been told of the opening step. sendFax
 * then returns false and records the number in lastError, and close can still be called
 * afterwards.
 */
package com.peltanor.rfax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FaxModemTest {

	/**
	 * Acts as both the page source and the status listener; it supplies no pages and records only
	 * the progress type of each callback, in order.
	 */
	static class Pages implements FaxProducer, FaxStatusListener {
		List progress = new ArrayList();

		public Image getFaxPage(int index) {
			return null;
		}

		public void faxProgress(int type, int page) {
			progress.add(Integer.valueOf(type));
		}
	}

	@Test
	public void withoutTheSerialPortNoFaxIsSentAndThePortIsReported() throws Exception {
		FaxModem modem = new FaxModem();
		// The test relies on no port of this name being present, so open must fail.
		modem.setPortName("COM9");
		Pages pages = new Pages();
		try {
			modem.open(pages);
			fail("the port is not there");
		} catch (Exception e) {
			assertTrue(e.getMessage().indexOf("COM9") >= 0);
		}
		assertEquals(Integer.valueOf(FaxModem.PROGRESS_OPENING), pages.progress.get(0));
		assertFalse(modem.sendFax("5551234"));
		assertTrue(modem.lastError.toString().indexOf("5551234") >= 0);
		modem.close();
	}
}
