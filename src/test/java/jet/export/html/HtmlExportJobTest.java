/*
 * Sets up once: a 90-row table over three cities, and a report grouped by CITY with one name per
 * detail row and a picture in each group header, run by JREngine. A text export of the run gives
 * the reference order of the N1xx names. Each test exports the same engine's view into a folder of
 * its own and reads the files back, checking navigation links, anchors, style classes, frame
 * contents and pipe output against that order. The static engine and ei are shared by all tests;
 * each export only sets its own file name on ei.
 */
package jet.export.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.ExportInfo;
import jet.bean.ExportInformation;
import jet.bean.Filenames;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.controls.JetContainable;
import jet.report.JetRptPicture;
import jet.rptengine.JCommunicator;
import jet.util.EngineErrorListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A report of several pages, grouped by city with a picture in the group header, run once and
 * exported to HTML in the modes HtmlParameter offers; the files are read back.
 */
public class HtmlExportJobTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Connection connection;
	private static JREngine engine;
	private static ExportInfo ei;
	/** the names of the detail rows in the order the text export writes them */
	private static List rows;

	@BeforeClass
	public static void runReport() throws Exception {
		String url = "jdbc:hsqldb:mem:htmljob";
		Class.forName("org.hsqldb.jdbcDriver");
		connection = DriverManager.getConnection(url, "sa", "");
		Statement st = connection.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), NAME VARCHAR(20))");
		String[] cities = { "Lima", "Oslo", "Rome" };
		// i / 30 gives Lima, Oslo and Rome 30 rows each. The names run from N100 to N189, so every
		// one matches the three-digit pattern that rows looks for.
		for (int i = 0; i < 90; i++)
			st.execute("INSERT INTO SALES VALUES ('" + cities[i / 30] + "', 'N" + (100 + i) + "')");
		String dir = tmp.getRoot().getPath();
		File png = new File(dir, "logo.png");
		// A blank 20×20 PNG is enough, since the tests only check that one non-empty image file is
		// referenced.
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", png);

		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "NAME");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());
		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("sales", null, "qry");
		String group = d.insert(null, d.getHandles(rpt, Designer.PAGE)[0], Designer.GROUP, "ByCity", "CITY");
		assertNotNull(d.getError(), group);
		String header = d.getHandles(group, Designer.GROUPHEADER)[0];
		String city = d.insert(null, header, Designer.DBFIELD, null, "CITY");
		String name = d.insert(null, d.getHandles(rpt, Designer.DETAIL, -1)[0], Designer.DBFIELD, null, "NAME");
		assertNotNull(d.getError(), name);
		assertTrue(d.set(city, "X", 0.5) && d.set(city, "Width", 1.4) && d.set(city, "Height", 0.25)
				&& d.set(name, "Width", 1.4) && d.set(name, "Height", 0.25));
		// the design API inserts no picture: one added to the header as RunReportTest adds fields
		JetRptPicture picture = new JetRptPicture();
		picture.setEditable();
		picture.pictureName.set(png.getPath());
		((JetContainable) d.getObj(header)).add(picture);
		assertTrue(d.getError(), d.save(rpt));

		engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		String r = engine.getReportSet().getOpenedRptNames()[0];
		ei = new ExportInfo(r);
		ei.setViewName(engine.getReportSet().getAllRptViewNames(r)[0]);
		File text = new File(dir, "sales.txt");
		// Written after the run, this text lists the detail names in report order; every HTML
		// check compares its N1xx names against it.
		assertTrue(engine.exportToText(text.getPath(), false, false, ','));
		rows = rows(read(text));
	}

	@AfterClass
	public static void close() throws Exception {
		connection.close();
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static List all(String regex, String text) {
		List found = new ArrayList();
		Matcher m = Pattern.compile(regex).matcher(text);
		// Collects capture group 1 of every match in order, keeping duplicates, so comparisons of
		// these lists catch reordering and repeats.
		while (m.find())
			found.add(m.group(1));
		return found;
	}

	private static List rows(String text) {
		// \b limits a match to whole names: N, then 1, then two digits.
		return all("\\b(N1\\d\\d)\\b", text);
	}

	/** Exports to a folder of its own; returns the files the engine lists but the images. */
	private static List export(String folder, HtmlParameter p) throws Exception {
		// newFolder fails if the folder already exists, so each test passes a distinct name.
		File dir = tmp.newFolder(folder);
		ei.setFileName(new File(dir, "sales.html").getPath());
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToHtml(ei, p));
		// The engine's list is copied, so images can be removed without changing it.
		List files = new ArrayList(engine.getAllHtmlFile());
		for (int i = files.size() - 1; i >= 0; i--)
			if (((String) files.get(i)).matches(".*\\.(png|jpg|gif)"))
				files.remove(i);
		return files;
	}

	/** Every class a box or text of the page uses is defined in the style sheet. */
	private static void assertStyled(String page, String css) {
		// Defined classes are the names before a { in the CSS. Used classes come only from the
		// class attributes of div and span elements, split on whitespace because one attribute may
		// hold several names.
		Set defined = new HashSet(all("\\.([\\w-]+)\\s*\\{", css));
		List used = all("<(?:div|span) [^>]*class=\"([^\"]*)\"", page);
		for (int i = 0; i < used.size(); i++) {
			String[] names = ((String) used.get(i)).trim().split("\\s+");
			for (int j = 0; j < names.length; j++)
				assertTrue(names[j] + " undefined in " + css, defined.contains(names[j]));
		}
	}

	/**
	 * One file a page with a navigation bar above and below each page, the styles in a file
	 * beside the pages, the picture as an image file.
	 */
	@Test
	public void pagesAreFilesLinkedByTheNavigationBar() throws Exception {
		List files = export("multi", new HtmlParameter());
		File dir = new File(tmp.getRoot(), "multi");
		// The last listed file is the style sheet, so n counts the pages. More than two pages are
		// needed for first, previous, next and last to differ.
		int n = files.size() - 1;
		List pages = new ArrayList();
		StringBuffer text = new StringBuffer();
		assertTrue(files.toString(), n > 2 && files.get(n).equals(new File(dir, "sales.css").getPath()));
		String css = read(new File(dir, "sales.css"));
		Set images = new HashSet();
		for (int i = 1; i <= n; i++) {
			File f = new File(dir, "sales_" + i + ".html");
			assertEquals(f.getPath(), files.get(i - 1));
			String page = read(f);
			text.append(page);
			// first, previous, next and last, as far as there are such pages
			Set links = new HashSet(all("<a href=\"([^\"#]*)\" title", page));
			Set expected = new HashSet();
			// With n = 5 and i = 3, the expected links are sales_1, sales_2, sales_4 and sales_5.
			// With i = 1 they are sales_2 and sales_5. As a set, a page that is both next and last
			// counts once.
			for (int k = 1; k <= n; k++)
				if (k != i && (k == 1 || k == n || k == i - 1 || k == i + 1))
					expected.add("sales_" + k + ".html");
			assertEquals(page, expected, links);
			assertEquals(1, all("name=\"(page_\\d+)\"", page).size());
			assertTrue(page.contains("<a name=\"page_" + i + "\">"));
			assertTrue(page.contains("Evaluation&nbsp;Copy"));
			assertStyled(page, css);
			images.addAll(all("<img [^>]*src=\"([^\"]*)\"", page));
		}
		// The names across all pages, in file order, must equal the text export's list, so the
		// page split loses, doubles or reorders no row.
		assertEquals(rows, rows(text.toString()));
		// The picture, repeated in every group header, must be written once and shared by all
		// pages.
		assertEquals(images.toString(), 1, images.size());
		assertTrue(new File(dir, (String) images.iterator().next()).length() > 0);
	}

	/** All pages in one file: the navigation bar links to the page anchors of that file. */
	@Test
	public void oneFileLinksEachPageToItsAnchor() throws Exception {
		HtmlParameter p = new HtmlParameter();
		p.setIsExportToMultiFiles(false);
		List files = export("single", p);
		// Only sales.html is listed: there are no page files and no separate CSS.
		assertEquals(Arrays.asList(new String[] { new File(tmp.getRoot(), "single/sales.html").getPath() }), files);
		String page = read(new File((String) files.get(0)));
		List anchors = all("name=\"(page_\\d+)\"", page);
		// Each anchor appears once, and the anchors equal the #page links as sets, so every page
		// can be reached and no link points nowhere.
		assertEquals(new HashSet(anchors).size(), anchors.size());
		assertTrue(anchors.size() > 2);
		assertEquals(new HashSet(anchors), new HashSet(all("href=\"#(page_\\d+)\"", page)));
		assertEquals(rows, rows(page));
		// Here the style sheet is the embedded <style> block.
		assertStyled(page, page.substring(page.indexOf("<style"), page.indexOf("</style>")));
	}

	/** Styles embedded: each page file carries the styles it uses. */
	@Test
	public void embeddedStylesGoIntoEachPage() throws Exception {
		HtmlParameter p = new HtmlParameter();
		p.setEmbededCSS(true);
		List files = export("embed", p);
		for (int i = 0; i < files.size(); i++) {
			String page = read(new File((String) files.get(i)));
			assertTrue(page.contains("<style"));
			assertStyled(page, page.substring(page.indexOf("<style"), page.indexOf("</style>")));
		}
		// With styles embedded, no sales.css is written.
		assertFalse(files.toString(), new File(tmp.getRoot(), "embed/sales.css").exists());
	}

	/**
	 * Frames, for a set of two reports (the report twice): the frame set shows the table of
	 * contents beside the pages, and each group in the contents links to the anchor on the page
	 * of that group of its own report.
	 */
	@Test
	public void tocFrameLinksToTheGroupAnchors() throws Exception {
		File dir = tmp.newFolder("frames");
		// Listing the same ExportInfo twice makes a set of two reports exported into one folder.
		ExportInformation set = new ExportInformation(Arrays.asList(new Object[] { ei, ei }));
		set.setFileName(new File(dir, "sales.html").getPath());
		HtmlParameter p = new HtmlParameter();
		p.setDhtml(true);
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToHtml(set, p));
		List files = engine.getAllHtmlFile();
		for (int i = 0; i < files.size(); i++)
			assertEquals(dir.getPath(), new File((String) files.get(i)).getParent());
		String frames = read(new File(dir, "sales_1.html"));
		// sales_1.html is the frame set: the contents in sales_11.html beside the page
		// sales_12_1.html, which the frame set also links to directly.
		assertEquals(Arrays.asList(new String[] { "sales_11.html", "sales_12_1.html" }), all("<frame src=\"([^\"]*)\"", frames));
		assertTrue(frames, frames.contains("<a href=\"sales_12_1.html\">"));
		String toc = read(new File(dir, "sales_11.html"));
		// no background the report did not set; each entry folds the entries below it
		assertFalse(toc, toc.contains("bgcolor"));
		// Every fold(id) call names a div with that id, in the same order, so each entry folds its
		// own block.
		assertEquals(all("onclick=\"fold\\((\\w+)\\)", toc), all("<div id=\"(\\w+)\">", toc));
		// Group 1 is the whole href, 2 the file, 3 the anchor and 4 the title. Every link must
		// point to an anchor that exists in its file.
		Matcher m = Pattern.compile("<a href=\"(([^\"#]*)#([^\"]*))\" target=\"content\" title=\"([^\"]*)\"").matcher(toc);
		List groups = new ArrayList();
		Set links = new HashSet();
		while (m.find()) {
			String page = read(new File(dir, m.group(2)));
			assertTrue(m.group(0), page.contains("<a name=\"" + m.group(3) + "\">"));
			// Only entries titled with four characters are counted, matching the four-letter city
			// names Lima, Oslo and Rome. The target page must also show that name as element text.
			if (m.group(4).length() == 4) {
				groups.add(m.group(4));
				links.add(m.group(1));
				assertTrue(m.group(0), page.contains(">" + m.group(4) + "<"));
			}
		}
		assertEquals(Arrays.asList(new String[] { "Lima", "Oslo", "Rome", "Lima", "Oslo", "Rome" }), groups);
		// There must be six distinct links: the same city in the two reports has to point to a
		// different place.
		assertEquals(links.toString(), 6, links.size());
	}

	/**
	 * The pipe exports each report appended to it (the report twice), up to the null that ends
	 * the list, which is appended while it runs; a fault goes to the listeners the exporter is
	 * given.
	 */
	@Test(timeout = 60000)
	public void pipeExportsEachAppendedReportAndReportsFaults() throws Exception {
		final List errors = new ArrayList();
		// The listeners form a two-dimensional array, as setListeners takes them; only noteError
		// does anything, collecting each reported fault.
		EngineErrorListener[][] listeners = { { new EngineErrorListener() {
			public void noteError(Thread thread, Throwable err, int priority, String info) {
				errors.add(err);
			}

			public void notifyReceiver(EngineErrorListener eel) {
			}

			public void ThreadException(Thread th, Throwable error) {
			}
		} } };
		JCommunicator comm = (JCommunicator) engine.getCommunicator(ei.getReportName(), ei.getViewName());
		File dir = tmp.newFolder("pipe");
		HtmlPipeExporter exporter = new HtmlPipeExporter(null, null);
		exporter.setListeners(listeners);
		// The report is appended before the pipe starts. Appending null with true, after htmlPipe
		// has returned, ends the list while the pipe runs.
		exporter.appendComms(comm, false);
		Filenames fn = engine.htmlPipe(new File(dir, "sales.html").getPath(), exporter, comm, new HtmlParameter(), null);
		exporter.appendComms(null, true);
		// htmlPipe returns while the pages are still being written, so the test polls isFinished,
		// bounded by the 60-second timeout.
		while (!fn.isFinished())
			Thread.sleep(20);
		assertEquals(errors.toString(), 0, errors.size());
		int n = comm.getPhysicalTotalPageNum();
		// Two reports of n pages each give 2n names, and the last page is the last name.
		assertEquals(2 * n, fn.size());
		assertEquals(fn.getFilename(2 * n - 1), fn.getLastPage());
		StringBuffer text = new StringBuffer();
		// Names n to 2n − 1 are the second report's pages; their text must match the reference
		// order.
		for (int i = 0; i < n; i++)
			text.append(read(new File(dir, fn.getFilename(n + i))));
		assertEquals(rows, rows(text.toString()));

		exporter = new HtmlPipeExporter(null, null);
		exporter.setListeners(listeners);
		// The target's subfolder does not exist. The export must still finish, and it must report
		// exactly one new error through the listener.
		fn = engine.htmlPipe(new File(dir, "missing/sales.html").getPath(), exporter, comm, new HtmlParameter(), null);
		while (!fn.isFinished())
			Thread.sleep(20);
		assertEquals(1, errors.size());
	}

	/** A reader waiting for the last page is let go when the pipe stops before that page is known. */
	@Test(timeout = 10000, expected = ArrayIndexOutOfBoundsException.class)
	public void stoppedPipeLetsTheLastPageReaderGo() {
		// Stopping before any last page is known must make getLastPage throw instead of wait. The
		// 10-second timeout fails the test if the call blocks.
		Filenames fn = new Filenames();
		fn.add("page1.html");
		fn.stop();
		fn.getLastPage();
	}
}
