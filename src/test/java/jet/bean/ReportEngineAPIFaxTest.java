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
import java.util.Set;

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

	public static class KeepingFaxServer implements JRFaxServer {
		static byte[] document;

		public boolean connect(String host, int port, String userid, String password) {
			return true;
		}

		public void send(String location, InputStream in) throws JRFaxServerException {
			try {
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
		for (int i = 0; i < 40; i++)
			st.execute("INSERT INTO PEOPLE VALUES ('Person" + i + "', 'Oslo')");
		ReportSetEngineAPI set = f.engine().getReportSetEngineAPI();
		set.initReportSetEngine(new String[] { "people_report" }, null, null, null, null, null, false);
		ReportEngineAPI api = set.getReportEngineAPI("people_report");
		api.runReport();
		JRFaxServerInfo info = new JRFaxServerInfo("localhost", 4559, "jrfax", null, "5551234", "jrfax", 59, 0, null);
		assertTrue(api.exportToFaxServer(new ExportInfo(), KeepingFaxServer.class.getName(), info, null));
		int pages = api.getCommunicator().getPageNum();
		set.free();
		f.connection.close();

		ImageReader tiff = (ImageReader) ImageIO.getImageReadersByFormatName("tiff").next();
		tiff.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(KeepingFaxServer.document)));
		assertTrue(pages > 1);
		assertEquals(pages, tiff.getNumImages(true));
		Set seen = new HashSet();
		for (int i = 0; i < pages; i++) {
			BufferedImage page = tiff.read(i);
			int[] px = page.getRGB(0, 0, page.getWidth(), page.getHeight(), null, 0, page.getWidth());
			boolean ink = false; // dark text, not the cyan evaluation mark
			for (int k = 0; k < px.length && !ink; k++)
				ink = (px[k] & 0xc0c0c0) == 0;
			assertTrue("rows on page " + (i + 1), ink);
			assertTrue("page " + (i + 1) + " is its own", seen.add(Integer.valueOf(Arrays.hashCode(px))));
		}
	}
}
