/*
 * Runs the fixture report as a set bean report and faxes it through JRFaxServer classes the test
 * names. The engine is given only a class name, so each server keeps what it is sent in static
 * fields that the test then reads. The first test adds rows until the report spans several pages.
 * It checks that the TIFF has one image per page, that each image has dark text and that no two
 * pages are identical. The second test faxes two reports of different lengths from two threads at
 * once and checks that each number got its own page count.
 */
package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A report of several pages is faxed through the fax server class that the call names: here one
 * of the test, which keeps the TIFF document it is handed to send.
 */
public class ReportEngineAPIFaxTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * connect always succeeds and the other setup calls do nothing. Only send does work.
	 */
	public static class KeepingFaxServer implements JRFaxServer {
		/**
		 * Static because the test reaches the instance only through its class name. The last
		 * document sent overwrites earlier ones.
		 */
		static byte[] document;

		public boolean connect(String host, int port, String userid, String password) {
			return true;
		}

		public void send(String location, InputStream in) throws JRFaxServerException {
			try {
				// Reads the whole stream before closing it. An IOException is passed on as a
				// JRFaxServerException.
				document = in.readAllBytes();
				in.close();
			} catch (IOException e) {
				throw new JRFaxServerException(e.getMessage());
			}
		}

		public void disconnect() {
		}

		public void setBasicParameters(JRFaxServerInfo info) {
		}

		public void setSpecParameters(String params) {
		}
	}

	@Test
	public void eachReportPageIsFaxedWithItsRows() throws Exception {
		BeanFixture f = new BeanFixture(tmp.getRoot(), "fax");
		Statement st = f.connection.createStatement();
		// With Alice this makes 41 Oslo rows passing the default filter, and the test asserts that
		// they need more than one page.
		for (int i = 0; i < 40; i++)
			st.execute("INSERT INTO PEOPLE VALUES ('Person" + i + "', 'Oslo')");
		ReportSetEngineAPI set = f.engine().getReportSetEngineAPI();
		set.initReportSetEngine(new String[] { "people_report" }, null, null, null, null, null, false);
		ReportEngineAPI api = set.getReportEngineAPI("people_report");
		api.runReport();
		JRFaxServerInfo info = new JRFaxServerInfo("localhost", 4559, "jrfax", null, "5551234", "jrfax", 59, 0, null);
		assertTrue(api.exportToFaxServer(new ExportInfo(), KeepingFaxServer.class.getName(), info, null));
		// Read before set.free releases the set.
		int pages = api.getCommunicator().getPageNum();
		set.free();
		f.connection.close();

		ImageReader tiff = ImageIO.getImageReadersByFormatName("tiff").next();
		tiff.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(KeepingFaxServer.document)));
		assertTrue(pages > 1);
		// One TIFF image for each report page.
		assertEquals(pages, tiff.getNumImages(true));
		Set seen = new HashSet();
		for (int i = 0; i < pages; i++) {
			BufferedImage page = tiff.read(i);
			int[] px = page.getRGB(0, 0, page.getWidth(), page.getHeight(), null, 0, page.getWidth());
			boolean ink = false; // dark text, not the cyan evaluation mark
			for (int k = 0; k < px.length && !ink; k++)
				ink = (px[k] & 0xc0c0c0) == 0;
			assertTrue("rows on page " + (i + 1), ink);
			// add returns false for a pixel array hash already seen, so two equal pages fail.
			assertTrue("page " + (i + 1) + " is its own", seen.add(Integer.valueOf(Arrays.hashCode(px))));
		}
	}

	/** Keeps the document of each fax number, read only once the other fax has reached it too. */
	public static class MeetingFaxServer extends KeepingFaxServer {
		/**
		 * Each send counts down and then waits up to 60 s for the other. Both documents are
		 * therefore read only once both sends are under way.
		 */
		static final CountDownLatch both = new CountDownLatch(2);
		/**
		 * Keyed by fax number. A Hashtable, since both fax threads write to it.
		 */
		static final Map documents = new Hashtable();

		public void send(String location, InputStream in) throws JRFaxServerException {
			both.countDown();
			try {
				both.await(60, TimeUnit.SECONDS);
				documents.put(location, in.readAllBytes());
				in.close();
			} catch (Exception e) {
				throw new JRFaxServerException(e.getMessage());
			}
		}
	}

	/** Two reports faxed at the same time each reach their number with their own pages. */
	@Test
	public void twoFaxesAtOnceEachCarryTheirOwnReport() throws Exception {
		final ReportEngineAPI[] apis = new ReportEngineAPI[2];
		int[] pages = new int[2];
		// Report 0 has Alice's row only, and report 1 has 40 more. Their page counts differ, so
		// swapped documents would fail the check. Each fixture gets its own folder and database.
		for (int r = 0; r < 2; r++) {
			BeanFixture f = new BeanFixture(tmp.newFolder(), "faxes" + r);
			Statement st = f.connection.createStatement();
			for (int i = 0; i < 40 * r; i++)
				st.execute("INSERT INTO PEOPLE VALUES ('Person" + i + "', 'Oslo')");
			ReportSetEngineAPI set = f.engine().getReportSetEngineAPI();
			set.initReportSetEngine(new String[] { "people_report" }, null, null, null, null, null, false);
			apis[r] = set.getReportEngineAPI("people_report");
			apis[r].runReport();
			pages[r] = apis[r].getCommunicator().getPageNum();
		}
		// Assertions inside a thread would not fail the test, so throwables are kept here and
		// checked after join.
		final Throwable[] errors = new Throwable[2];
		Thread[] faxes = new Thread[2];
		for (int r = 0; r < 2; r++) {
			final int n = r;
			faxes[r] = new Thread() {
				public void run() {
					try {
						// The fax number ends in the report index, and the server keys that
						// report's document by it.
						apis[n].exportToFaxServer(new ExportInfo(), MeetingFaxServer.class.getName(),
								new JRFaxServerInfo("localhost", 4559, "jrfax", null, "555000" + n, "jrfax", 59, 0, null), null);
					} catch (Throwable t) {
						errors[n] = t;
					}
				}
			};
			faxes[r].start();
		}
		for (int r = 0; r < 2; r++) {
			faxes[r].join();
			assertEquals(null, errors[r]);
			ImageReader tiff = ImageIO.getImageReadersByFormatName("tiff").next();
			tiff.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream((byte[]) MeetingFaxServer.documents.get("555000" + r))));
			assertEquals("pages faxed to 555000" + r, pages[r], tiff.getNumImages(true));
		}
	}
}
