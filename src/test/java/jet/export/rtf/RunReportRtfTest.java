/*
 * Runs grouped reports through JREngine and reads the RTF export back as text. The first test
 * builds a 40-row table and a catalog with a group summary, then designs a report with a boxed
 * group field, a title, a picture and group lines. Its text export supplies the expected words.
 * Each of four RtfParameter settings must then give one brace group, a section per page, every
 * word in reading order, and font and colour references that resolve. The second test compares
 * where the positioned and flow layouts place a label that follows a table object, with texts
 * recovering a page's words from its shapes sorted by position.
 */
package jet.export.rtf;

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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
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
import jet.bean.RtfParameter;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.formula.javacompiler.JavaCompilerProvider;
import jet.report.JetRptPicture;
import jet.report.JetRptTextField;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A grouped report over several pages, with a label, fields, a summary, a boxed field, a line
 * under each group and a picture, run by the engine and exported to RTF in each of the exporter's
 * layouts (positioned and flow, each with and without margins), then read back.
 */
public class RunReportRtfTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void groupedReportExportsToRtf() throws Exception {
		String url = "jdbc:hsqldb:mem:runreportrtf";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), ITEM VARCHAR(20), AMOUNT INTEGER)");
		// Oslo takes the even amounts 0 to 38 and Lima the odd amounts 1 to 39, so the group sums
		// are 380 and 400.
		for (int i = 0; i < 40; i++)
			st.execute("INSERT INTO SALES VALUES ('" + (i % 2 == 0 ? "Oslo" : "Lima") + "', 'Item" + (100 + i) + "', " + i + ")");
		String dir = tmp.getRoot().getPath();
		File png = new File(dir, "logo.png");
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		// Only the top-left pixel is green; the rest stays black.
		img.setRGB(0, 0, 0x00ff00);
		ImageIO.write(img, "png", png);

		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "ITEM");
		fields.add("SALES", "AMOUNT");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		// A summary over AMOUNT grouped by CITY, placed in the group footer below.
		assertNotNull(cat.getError(), cat.insert("SumAmount", "AMOUNT", 2, "CITY", null));
		assertTrue(cat.getError(), cat.save());

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("sales", null, "qry");
		assertNotNull(d.getError(), rpt);
		String page = d.getHandles(rpt, Designer.PAGE)[0];
		String group = d.insert(null, page, Designer.GROUP, "ByCity", "CITY");
		assertNotNull(d.getError(), group);
		String header = d.getHandles(group, Designer.GROUPHEADER)[0];
		String footer = d.getHandles(group, Designer.GROUPFOOTER)[0];
		String detail = d.getHandles(group, Designer.DETAIL, 2)[0];
		String pageHeader = d.getHandles(page, Designer.PAGEHEADER)[0];
		String city = d.insert(null, header, Designer.DBFIELD, null, "CITY");
		String item = d.insert(null, detail, Designer.DBFIELD, null, "ITEM");
		String amount = d.insert(null, detail, Designer.DBFIELD, null, "AMOUNT");
		String sum = d.insert(null, footer, Designer.SUMMARY, null, "SumAmount");
		assertNotNull(d.getError(), sum);
		place(d, city, 0, 1.4, 0.25);
		place(d, item, 0, 1.4, 0.25);
		place(d, amount, 1.5, 1.4, 0.25);
		place(d, sum, 1.5, 1.4, 0.25);
		String title = add(d, pageHeader, new JetRptTextField());
		place(d, title, 0, 2, 0.3);
		assertTrue(d.getError(), d.set(title, "Text", "Sales by City"));
		assertTrue(d.getError(), d.set(title, "Foreground", new Color(18, 52, 86)));
		String logo = add(d, pageHeader, new JetRptPicture());
		place(d, logo, 3, 0.3, 0.3);
		assertTrue(d.getError(), d.set(logo, "PictureName", png.getPath()));
		// a box round the group value, a line under each group footer
		for (String side : new String[] { "TopLine", "BottomLine", "LeftLine", "RightLine" })
			assertTrue(d.getError(), d.set(city, side, 1));
		// A line under each group footer; with two cities, the positioned layouts must draw two of
		// these lines.
		assertTrue(d.getError(), d.set(footer, "ShowBottomLine", true));
		assertTrue(d.getError(), d.save(rpt));

		// The compiler property is set and the provider reset before the run; the finally block
		// clears both, so later tests start without them.
		System.setProperty("javacompiler", "SysCompiler");
		JavaCompilerProvider.setJavaCompiler(null);
		try {
			JREngine engine = new JREngine();
			engine.setCatName(new File(dir, "test.cat").getPath());
			engine.setReportName(d.getReportFileName(rpt));
			engine.runReport(true);
			rpt = engine.getReportSet().getOpenedRptNames()[0];
			String view = engine.getReportSet().getAllRptViewNames(rpt)[0];
			// the words of the report in order, as the text export gives them
			File txt = new File(dir, "sales.txt");
			// Item139 is the last item, and 400 and 380 are the two group sums.
			assertTrue(engine.exportToText(txt.getPath(), false, true, ','));
			List words = Arrays.asList(new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8).trim().split("\\s+"));
			assertTrue(words.toString(), words.contains("Item139") && words.contains("400") && words.contains("380"));
			// The PNG file's bytes as lower-case hex, for comparison with the picture data the
			// positioned layout embeds.
			String hex = hex(Files.readAllBytes(png.toPath()));

			// Mode 0 is positioned with margins, 1 positioned without margins, 2 flow with
			// margins, and 3 flow without margins.
			for (int mode = 0; mode < 4; mode++) {
				RtfParameter p = new RtfParameter();
				p.setRtfFlow(mode >= 2);
				p.setNoMargin(mode % 2 == 1);
				File rtf = new File(dir, "sales" + mode + ".rtf");
				ExportInfo ei = new ExportInfo(rpt);
				ei.setViewName(view);
				ei.setFileName(rtf.getPath());
				assertTrue(String.valueOf(engine.getThreadError()), engine.exportToRtf(ei, p));
				String s = new String(Files.readAllBytes(rtf.toPath()), StandardCharsets.ISO_8859_1);
				// Margins appear as \margl720, and no margins as \margl0.
				assertTrue(mode + "", s.startsWith("{\\rtf1") && s.contains(p.isNoMargin() ? "\\margl0" : "\\margl720"));
				// one group from the first brace to the last
				int depth = 0;
				// The depth may reach zero only at the document's closing brace, so the braces
				// balance and everything sits inside one group.
				for (int i = 0; i < s.length(); i++) {
					depth += s.charAt(i) == '{' ? 1 : s.charAt(i) == '}' ? -1 : 0;
					assertTrue(mode + " at " + i, depth > 0 || s.substring(i).trim().equals("}"));
				}
				// each page (each with the page header's title) its own section, with its picture
				// once and the evaluation mark
				String[] pages = s.split("\\\\sect(?![a-z])");
				// Requiring no letter after \sect keeps \sectd from splitting. The number of
				// sections must equal the count of "Sales" in the text export, since the title
				// appears once per page.
				assertTrue(mode + "", pages.length > 1 && pages.length == Collections.frequency(words, "Sales"));
				List found = new ArrayList();
				for (int i = 0; i < pages.length; i++) {
					// Exactly one \pngblip per page, so the split gives two parts.
					assertEquals(mode + " page " + i, 2, pages[i].split("\\\\pngblip ").length);
					assertTrue(mode + " page " + i, pages[i].contains("Evaluation Copy"));
					found.addAll(texts(pages[i]));
				}
				// Words from shapes that the text export lacks are dropped; what remains must
				// match the export's words in order.
				found.retainAll(words);
				assertEquals(mode + "", words, found);
				// the positioned layout embeds the picture file and draws the section line as a shape
				if (mode < 2) {
					// The embedded picture data must be the file's bytes unchanged.
					assertTrue("the picture as it is", s.contains("\\pngblip " + hex));
					// One match per group (Oslo and Lima) gives three parts.
					assertEquals("a line under each group", 3, s.split("\\{\\\\sn shapeType\\}\\{\\\\sv 20\\}").length);
				}
				// the bordered field
				String lima = s.substring(s.lastIndexOf("{\\shp{", s.indexOf(" Lima")), s.indexOf(" Lima"));
				// The text from the last shape start before " Lima" up to that text is the city
				// field's shape, where the four border lines must show as a line setting of 1.
				assertTrue(lima, lima.contains("{\\sn fLine}{\\sv 1}"));
				// fonts and colours from their tables
				String fonts = s.substring(s.indexOf("{\\fonttbl"), s.indexOf("{\\colortbl"));
				// Every \fN from the colour table onward must have an entry in the font table, so
				// no text points to a missing font.
				Matcher m = Pattern.compile("\\\\f(\\d+)[ \\\\]").matcher(s.substring(s.indexOf("{\\colortbl")));
				while (m.find())
					assertTrue(mode + ": \\f" + m.group(1), fonts.contains("{\\f" + m.group(1) + "\\"));
				// Starting after "{\colortbl;", which is 11 characters, skips the empty first
				// entry, so \cf1 maps to colors[0] and \cfN to colors[N - 1].
				String[] colors = s.substring(s.indexOf("{\\colortbl;") + 11, s.indexOf('}', s.indexOf("{\\colortbl"))).split(";");
				String head = s.substring(s.lastIndexOf("{\\shp{", s.indexOf("Sales by City")), s.indexOf("Sales by City"));
				m = Pattern.compile("\\\\cf(\\d+)").matcher(head);
				assertTrue(head, m.find());
				// The title's colour index must resolve to red 18, green 52, blue 86, the
				// Foreground set in design.
				assertEquals(head, "\\red18\\green52\\blue86", colors[Integer.parseInt(m.group(1)) - 1]);
			}
		} finally {
			System.clearProperty("javacompiler");
			JavaCompilerProvider.setJavaCompiler(null);
			c.close();
		}
	}

	/**
	 * A table object in the page header, two inches in, before a label at the left edge: the flow
	 * layout puts the label where the positioned layout does.
	 */
	@Test
	public void tabularLeavesTheLabelAfterItInPlace() throws Exception {
		String url = "jdbc:hsqldb:mem:runreportrtftabular";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		c.createStatement().execute("CREATE TABLE SALES (CITY VARCHAR(20))");
		c.createStatement().execute("INSERT INTO SALES VALUES ('Oslo')");
		String dir = tmp.getRoot().getPath();
		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		assertNotNull(cat.getError(), cat.insert("qry", new QueryFieldInfo("SALES", "CITY"), null, null, null));
		assertTrue(cat.getError(), cat.save());
		String rpt = d.create("sales", null, "qry");
		String pageHeader = d.getHandles(rpt, Designer.PAGEHEADER, -1)[0];
		JetRptTabular tabular = ObjectLogicFactory.getTabularLogic().createTabular(2, 2);
		String tab = add(d, pageHeader, tabular);
		// The table object is added before the title and placed at X 2.0, while the title starts
		// at X 0.
		assertTrue(d.getError(), d.set(tab, "X", 2.0));
		String title = add(d, pageHeader, new JetRptTextField());
		place(d, title, 0, 1.5, 0.3);
		assertTrue(d.getError(), d.set(title, "Text", "Sales by City"));
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		rpt = engine.getReportSet().getOpenedRptNames()[0];
		int[][] at = new int[2][];
		// Mode 0 is positioned and mode 1 is flow.
		for (int mode = 0; mode < 2; mode++) {
			RtfParameter p = new RtfParameter();
			p.setRtfFlow(mode == 1);
			File rtf = new File(dir, "sales" + mode + ".rtf");
			ExportInfo ei = new ExportInfo(rpt);
			ei.setViewName(engine.getReportSet().getAllRptViewNames(rpt)[0]);
			ei.setFileName(rtf.getPath());
			assertTrue(String.valueOf(engine.getThreadError()), engine.exportToRtf(ei, p));
			String s = new String(Files.readAllBytes(rtf.toPath()), StandardCharsets.ISO_8859_1);
			String shape = s.substring(s.lastIndexOf("{\\shp{", s.indexOf("Sales by City")), s.indexOf("Sales by City"));
			Matcher left = Pattern.compile("\\\\shpleft(\\d+)").matcher(shape);
			Matcher top = Pattern.compile("\\\\shptop(\\d+)").matcher(shape);
			assertTrue(shape, left.find() && top.find());
			// The left and top of the title's shape, in twips, for each mode.
			at[mode] = new int[] { Integer.parseInt(left.group(1)), Integer.parseInt(top.group(1)) };
		}
		// within the 10 twips the two layouts differ by
		assertEquals(at[0][0], at[1][0], 20);
		// Both coordinates must agree between the two layouts to within 20.
		assertEquals(at[0][1], at[1][1], 20);
		c.close();
	}

	/** The words of the page's text shapes, top to bottom, then left to right. */
	private static List texts(String page) {
		// Part 0 is the text before the first shape, so the loop starts at 1.
		String[] shapes = page.split("\\{\\\\shp\\{");
		TreeMap sorted = new TreeMap();
		for (int i = 1; i < shapes.length; i++) {
			Matcher top = Pattern.compile("\\\\shptop(\\d+)").matcher(shapes[i]);
			Matcher left = Pattern.compile("\\\\shpleft(\\d+)").matcher(shapes[i]);
			// Everything from the shape's picture group onward is cut off, so picture data is not
			// read as text.
			String shape = shapes[i].split("\\{\\\\\\*\\\\shppict")[0];
			int at = shape.indexOf("\\shptxt");
			// Shapes without a top, a left or text are skipped. The key top × 100000 + left sorts
			// by top, then by left, while left stays below 100000; e.g. top 300 and left 1440 give
			// 30001440. After "\shptxt" (7 characters), control words and braces become spaces,
			// and a shape at the same top and left replaces an earlier one.
			if (top.find() && left.find() && at >= 0)
				sorted.put(Long.valueOf(Long.parseLong(top.group(1)) * 100000 + Long.parseLong(left.group(1))),
				        shape.substring(at + 7).replaceAll("\\\\[a-z]+-?\\d* ?|[{}]", " ").trim());
		}
		List words = new ArrayList();
		// TreeMap values come in key order, so the words run top to bottom, then left to right.
		for (Iterator it = sorted.values().iterator(); it.hasNext();)
			words.addAll(Arrays.asList(((String) it.next()).split("\\s+")));
		return words;
	}

	private static String hex(byte[] b) {
		StringBuffer buf = new StringBuffer();
		// Two lower-case digits per byte, high nibble first; masking with 15 keeps negative bytes
		// right, e.g. (byte) 0x89 gives "89".
		for (int i = 0; i < b.length; i++)
			buf.append(Character.forDigit((b[i] >> 4) & 15, 16)).append(Character.forDigit(b[i] & 15, 16));
		return buf.toString();
	}

	private static String add(MultiUserDesigner d, String parent, JetObject obj) {
		// The object is made editable and added to its parent, and its handle is registered in
		// d.handles so d.set can reach it.
		obj.setEditable();
		((JetContainable) d.getObj(parent)).add(obj);
		String h = parent + '.' + obj.getInstName();
		d.handles.put(h, obj);
		return h;
	}

	private static void place(MultiUserDesigner d, String h, double x, double w, double hgt) {
		// X, Y, Width and Height are set in one chain with Y always 0, and the first failure stops
		// the chain.
		assertTrue(d.getError(), d.set(h, "X", x) && d.set(h, "Y", 0.0) && d.set(h, "Width", w) && d.set(h, "Height", hgt));
	}
}
