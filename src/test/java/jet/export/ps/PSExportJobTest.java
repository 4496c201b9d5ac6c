/*
 * Builds the shared sales fixture for the PostScript and print tests and checks its plain
 * PostScript export. runSalesReport creates a 40-row in-memory HSQLDB table and a green PNG,
 * writes a catalog, and designs a grouped report through MultiUserDesigner. It then runs the
 * report with JREngine and returns the engine. Other tests take the opened report's Communicator,
 * or build an ExportInfo, from that engine; items gives the expected detail order from the text
 * export, to compare against what they print.
 */
package jet.export.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.bean.PSParameter;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptPicture;
import jet.report.JetRptTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A grouped report of several pages, with a coloured title, fields, a picture and a line under
 * each group, run by the engine and exported to PostScript in portrait and in landscape.
 */
public class PSExportJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void groupedReportExportsToPostScript() throws Exception {
		File dir = tmp.getRoot();
		for (int landscape = 0; landscape < 2; landscape++) {
			// A new engine and database for each orientation, so each run sees only its own pages.
			JREngine engine = runSalesReport(dir, "psexportjob", landscape == 1);
			String rpt = engine.getReportSet().getOpenedRptNames()[0];
			int pages = engine.getCommunicator(rpt).getPhysicalTotalPageNum();
			assertTrue("pages " + pages, pages > 1);
			ExportInfo ei = new ExportInfo(rpt);
			ei.setViewName(engine.getReportSet().getAllRptViewNames(rpt)[0]);
			// the exporter adds the extension
			ei.setFileName(new File(dir, "sales" + landscape).getPath());
			// getThreadError is shown as the message when the export returns false.
			assertTrue(String.valueOf(engine.getThreadError()), engine.exportToPS(ei, new PSParameter()));
			String s = new String(Files.readAllBytes(new File(dir, "sales" + landscape + ".ps").toPath()), StandardCharsets.ISO_8859_1);

			// DSC: header, one numbered page a report page, the trailer's count, the end
			assertTrue(s, s.startsWith("%!PS-Adobe-3.0\n") && s.endsWith("%%Pages: " + pages + "\n%%EOF\n"));
			String[] parts = s.split("%%Page: ");
			assertEquals(pages + 1, parts.length);
			List items = new ArrayList();
			for (int p = 1; p <= pages; p++) {
				String one = parts[p];
				// Each page label repeats its number, e.g. page 3 starts "3 3".
				assertTrue(one, one.startsWith(p + " " + p + "\n"));
				Matcher box = Pattern.compile("%%PageBoundingBox: 0 0 (\\d+) (\\d+)").matcher(one);
				assertTrue(box.find());
				int w = Integer.parseInt(box.group(1)), h = Integer.parseInt(box.group(2));
				// The page box must be within 2 points of A4's 595 × 842, with width and height
				// swapped in landscape.
				assertTrue(w + "x" + h, Math.abs((landscape == 1 ? h : w) - 595) <= 2 && Math.abs((landscape == 1 ? w : h) - 842) <= 2);
				assertEquals(one, 1, count(one, "showpage"));
				// Each page closes as many graphics states as it opens.
				assertEquals(one, count(one, "gsave"), count(one, "grestore"));
				assertTrue(one, one.contains("(Sales by City) show") && one.contains("Evaluation Copy"));
				// the title's colour, and the green picture's samples
				assertTrue(one, one.contains("0.0706 0.2039 0.3373 setrgbcolor"));
				// All of the logo's pixels are 0x00ff00, so its samples are the bytes 00 ff 00
				// repeated.
				assertTrue(one, one.contains("false 3 colorimage\n00ff0000ff00"));
				Matcher m = Pattern.compile("\\((Item\\d+)\\) show").matcher(one);
				while (m.find())
					items.add(m.group(1));
			}
			// a Latin-1 letter, in a font re-encoded to Latin-1
			assertTrue(s, s.contains("/Encoding ISOLatin1Encoding def") && Pattern.compile(" L1F \\d+ scalefont setfont \\d+ \\d+ moveto 1 -1 scale \\(M\\\\341laga\\) show").matcher(s).find());
			// the line drawn under each of the two groups
			assertEquals(2, count(s, "lineto stroke"));
			// the details in the order the report gives them
			assertEquals(items(engine, dir), items);
		}
	}

	/**
	 * Designs a report of 40 sales grouped by city, with a coloured title and a picture in the
	 * page header and a line under each group, in portrait or landscape, and runs it.
	 */
	public static JREngine runSalesReport(File root, String db, boolean landscape) throws Exception {
		// A null props leaves the picture as designed.
		return runSalesReport(root, db, landscape, null);
	}

	/** The same, with each pair of props set on the picture: a property name and its value. */
	static JREngine runSalesReport(File root, String db, boolean landscape, Object[] props) throws Exception {
		// A distinct database name for each caller and orientation, so this run's CREATE TABLE
		// never meets a table from another run.
		String url = "jdbc:hsqldb:mem:" + db + (landscape ? "l" : "p");
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), ITEM VARCHAR(20))");
		// Even rows go to Oslo and odd rows to Málaga, 20 each, with items Item100 to Item139; the
		// accented city name exercises Latin-1 output.
		for (int i = 0; i < 40; i++)
			st.execute("INSERT INTO SALES VALUES ('" + (i % 2 == 0 ? "Oslo" : "M\u00e1laga") + "', 'Item" + (100 + i) + "')");
		// The catalog, report and picture go in a folder per orientation, so the two orientations
		// never overwrite each other's files.
		File dir = new File(root, landscape ? "landscape" : "portrait");
		dir.mkdirs();
		File png = new File(dir, "logo.png");
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		// Fills all 64 pixels of the 8 × 8 image with green.
		for (int i = 0; i < 64; i++)
			img.setRGB(i % 8, i / 8, 0x00ff00);
		ImageIO.write(img, "png", png);

		CatalogAPI cat = new MultiUserDesigner(dir.getPath(), "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		// When a catalog step returns null or false, getError supplies the assertion's message.
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "ITEM");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());

		// A second designer over the saved catalog, so the new report can use the query saved
		// above.
		MultiUserDesigner d = new MultiUserDesigner(dir.getPath(), "test.cat");
		String rpt = d.create("sales", null, "qry");
		assertNotNull(d.getError(), rpt);
		String page = d.getHandles(rpt, Designer.PAGE)[0];
		if (landscape)
			assertTrue(d.getError(), d.set(page, "Orientation", 1));
		String group = d.insert(null, page, Designer.GROUP, "ByCity", "CITY");
		assertNotNull(d.getError(), group);
		String header = d.getHandles(group, Designer.GROUPHEADER)[0];
		String footer = d.getHandles(group, Designer.GROUPFOOTER)[0];
		String detail = d.getHandles(group, Designer.DETAIL, 2)[0];
		String pageHeader = d.getHandles(page, Designer.PAGEHEADER)[0];
		place(d, d.insert(null, header, Designer.DBFIELD, null, "CITY"), 0, 1.4, 0.25);
		place(d, d.insert(null, detail, Designer.DBFIELD, null, "ITEM"), 0, 1.4, 0.25);
		// The title and logo are built and registered through add rather than d.insert, so d.set
		// can reach them by handle.
		String title = add(d, pageHeader, new JetRptTextField());
		place(d, title, 0, 2, 0.3);
		assertTrue(d.getError(), d.set(title, "Text", "Sales by City") && d.set(title, "Foreground", new Color(18, 52, 86)));
		String logo = add(d, pageHeader, new JetRptPicture());
		place(d, logo, 3, 0.3, 0.3);
		assertTrue(d.getError(), d.set(logo, "PictureName", png.getPath()));
		// props holds name/value pairs read two at a time; each value must be a Boolean.
		for (int i = 0; props != null && i < props.length; i += 2)
			assertTrue(d.getError(), d.set(logo, (String) props[i], ((Boolean) props[i + 1]).booleanValue()));
		assertTrue(d.getError(), d.set(footer, "ShowBottomLine", true));
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		// The connection is closed only after the report has run on its data.
		c.close();
		return engine;
	}

	/** The 40 details in the order of the report, as its text export gives them. */
	public static List items(JREngine engine, File dir) throws Exception {
		// A new temporary file in dir for each call, so repeated calls in one test never collide.
		File txt = File.createTempFile("sales", ".txt", dir);
		assertTrue(engine.exportToText(txt.getPath(), false, true, ','));
		// Splitting on white space and keeping only Item tokens drops the cities, the title and
		// other text.
		List words = new ArrayList(Arrays.asList(new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8).trim().split("\\s+")));
		words.removeIf(w -> !((String) w).matches("Item\\d+"));
		assertEquals(40, words.size());
		return words;
	}

	private static int count(String s, String part) {
		int n = 0;
		// The search resumes one character after each match, so overlapping matches count:
		// count("aaa", "aa") is 2.
		for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1))
			n++;
		return n;
	}

	private static String add(MultiUserDesigner d, String parent, JetObject obj) {
		// The object is made editable and put into the parent container. Its handle, the parent
		// plus "." plus the instance name, is registered in d.handles so later d.set calls find
		// it.
		obj.setEditable();
		((JetContainable) d.getObj(parent)).add(obj);
		String h = parent + '.' + obj.getInstName();
		d.handles.put(h, obj);
		return h;
	}

	private static void place(MultiUserDesigner d, String h, double x, double w, double hgt) {
		// A null handle means the insert failed; getError gives the reason.
		assertNotNull(d.getError(), h);
		assertTrue(d.getError(), d.set(h, "X", x) && d.set(h, "Y", 0.0) && d.set(h, "Width", w) && d.set(h, "Height", hgt));
	}
}
