/*
 * Sends the pages of ViewerReport.comm through JRFax on port ttyFAX0, once with fax class 1 and
 * once with class 2, after the javax.comm.fakemodem property names that port and
 * javax.comm.fakemodem.dir names a fresh folder for the received pages. Each run checks that one
 * file arrives per report page, and that every file decodes, holds a plausible share of black
 * pixels and differs from the others. A send on COM9, a port the property does not name, must fail
 * with a FaxException. The @After method clears both properties so later tests see no modem.
 */
package jet.report.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import jet.thinviewer.ViewerReport;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The pages of a report go out through the fax modem of fax class 1 and 2 on the port of the
 * device stand-in (stubs/java.base/javax/comm), which writes each page it receives as a T.4 TIFF
 * file; any other port is not found.
 */
public class JRFaxTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void noModem() {
		System.clearProperty("javax.comm.fakemodem");
		System.clearProperty("javax.comm.fakemodem.dir");
	}

	@Test
	public void eachPageReachesTheModemWithItsRows() throws Exception {
		// Runs before comm is read, so the fax has a report whose pages it can send.
		ViewerReport.run();
		System.setProperty("javax.comm.fakemodem", "ttyFAX0");
		int[] classes = { FaxConfig.FAX_CLASS_CLASS1, FaxConfig.FAX_CLASS_CLASS2 };
		for (int c = 0; c < classes.length; c++) {
			// A new folder for each class keeps the file count of one run apart from the other.
			File dir = tmp.newFolder();
			System.setProperty("javax.comm.fakemodem.dir", dir.getPath());
			JRFax fax = new JRFax(ViewerReport.comm, "ttyFAX0", "ATZ", FaxConfig.FAX_DIALING_TONE,
			        FaxConfig.FAX_FLOWCONTROL_RTSCTS, "AT&K3", classes[c], 60, 0, false, false, false, false, "5551234", null);
			fax.send();
			assertTrue(fax.getFlag());
			String[] files = dir.list();
			// One received file for each page of the report.
			assertEquals(ViewerReport.comm.getPageNum(), files.length);
			Set seen = new HashSet();
			for (int i = 0; i < files.length; i++) {
				BufferedImage page = ImageIO.read(new File(dir, files[i]));
				int[] px = page.getRGB(0, 0, page.getWidth(), page.getHeight(), null, 0, page.getWidth());
				int black = 0;
				for (int k = 0; k < px.length; k++)
					if ((px[k] & 0xffffff) == 0)
						black++;
				// More than 1000 black pixels but under a tenth of the page: the page shows
				// content without being mostly black.
				assertTrue(files[i] + " shows rows", black > 1000 && black < px.length / 10);
				// A set of pixel-array hashes; a repeated hash means two files carry the same
				// page.
				assertTrue(files[i] + " is its own page", seen.add(Integer.valueOf(Arrays.hashCode(px))));
			}
		}
		try {
			// COM9 is not the port named by the property, so the send must throw before any page
			// goes out.
			new JRFax(ViewerReport.comm, "COM9", "ATZ", 0, 0, "", 0, 60, 0, false, false, false, false, "5551234", null).send();
			fail("COM9 is not there");
		} catch (FaxException e) {
			// The exact message is compared, so a change in its wording fails this test.
			assertEquals("couldn't find port COM9", e.getMessage());
		}
	}
}
