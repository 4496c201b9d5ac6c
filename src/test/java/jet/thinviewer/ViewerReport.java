/*
 * Builds a catalog and a grouped report over an HSQLDB in-memory table, runs the report once per
 * JVM, and keeps the engine and its communicator in static fields for callers to read. `run()`
 * must come before every other helper, because `show()`, `textsOn()` and `pageOf()` all read
 * `comm`. The other helpers lead from the result to the screen. `show()` builds a viewer bean on
 * the communicator, and `viewerOf()` finds the `JReportViewer` inside it. `field()` locates a
 * field by its text in viewer pixels, `paint()` renders the viewer into an image, and `ink()`
 * measures the black pixels inside a rectangle.
 */
package jet.thinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.bean.JRResultViewer;
import jet.datastream.Communicator;
import jet.datastream.JRObjectResult;
import jet.util.TreeIterater;


/**
 * A grouped report of ten pages, run once by the engine on an in-memory database, and the ways to
 * look at what the viewer shows of it. Lima, Oslo and Rome hold 50 rows each; a page holds 16 rows.
 */
public class ViewerReport {
	/**
	 * Temporary folder that holds the catalog and report files. It is set by `run`, and on JVM
	 * exit it is deleted only if it is empty by then.
	 */
	public static File dir;
	/**
	 * The engine that ran the report, kept so callers can reach its report set and export its
	 * result.
	 */
	static JREngine engine;
	/**
	 * Communicator of the finished run; a non-null value also marks that `run()` has completed.
	 */
	public static Communicator comm;

	/** Runs the report on the first call. */
	public static synchronized void run() throws Exception {
		// Later calls reuse the report already built. The method is synchronized, so two first
		// callers cannot both build it.
		if (comm != null)
			return;
		dir = Files.createTempDirectory("viewer").toFile();
		dir.deleteOnExit();
		String url = "jdbc:hsqldb:mem:viewerjobs";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), ITEM VARCHAR(20))");
		String[] cities = { "Lima", "Oslo", "Rome" };
		// The index `i / 50` maps rows 0–49 to Lima, 50–99 to Oslo and 100–149 to Rome, so each
		// city gets 50 items, named Item0 to Item149 across all three.
		for (int i = 0; i < 150; i++)
			st.execute("INSERT INTO SALES VALUES ('" + cities[i / 50] + "', 'Item" + i + "')");
		CatalogAPI cat = new MultiUserDesigner(dir.getPath(), "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		// A null return from the catalog fails the test, with the catalog's error text as the
		// message.
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "ITEM");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());
		MultiUserDesigner d = new MultiUserDesigner(dir.getPath(), "test.cat");
		String rpt = d.create("sales", null, "qry");
		assertNotNull(d.getError(), rpt);
		// The report's first page handle; the group on CITY is inserted on it.
		String page = d.getHandles(rpt, Designer.PAGE)[0];
		String group = d.insert(null, page, Designer.GROUP, "ByCity", "CITY");
		assertNotNull(d.getError(), group);
		String header = d.getHandles(group, Designer.GROUPHEADER)[0];
		String city = d.insert(null, header, Designer.DBFIELD, null, "CITY");
		// The detail section, into which the ITEM field goes so that it repeats once per row.
		String detail = d.getHandles(rpt, Designer.DETAIL, -1)[0];
		String item = d.insert(null, detail, Designer.DBFIELD, null, "ITEM");
		assertNotNull(d.getError(), item);
		// These sizes decide how many rows fit on a page, and the final ten-page assertion depends
		// on them.
		assertTrue(d.set(city, "Width", 1.4) && d.set(city, "Height", 0.25) && d.set(item, "Width", 1.4) && d.set(item, "Height", 0.25));
		assertTrue(d.getError(), d.save(rpt));
		engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		comm = engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]);
		// Waits for the engine on this communicator before the page count is read. Whether or not
		// the three group headers take a line each, 150 or 153 lines at 16 a page need 10 pages,
		// since 9 pages hold only 144.
		engine.waitEngineFinish(comm);
		assertEquals(String.valueOf(engine.getThreadError()), 10, comm.getPageNum());
	}

	/** The viewer bean showing the report, its component tree made displayable as in a window. */
	public static JRResultViewer show() {
		JRResultViewer rv = new JRResultViewer();
		rv.setCommunicator(comm);
		// The bean has only a communicator set, so it presents the result already run rather than
		// running the query again; its status must be "OK".
		rv.runReport();
		assertEquals("OK", rv.getStatus());
		rv.addNotify();
		return rv;
	}

	/**
	 * Returns the viewer of the first `JReportRunnerViewerHolder` among the bean's direct
	 * children. It looks only one level deep and returns null when no child is a holder.
	 */
	public static JReportViewer viewerOf(JRResultViewer rv) {
		for (int i = 0; i < rv.getComponentCount(); i++)
			if (rv.getComponent(i) instanceof JReportRunnerViewerHolder)
				return ((JReportRunnerViewerHolder) rv.getComponent(i)).getViewer();
		return null;
	}

	/**
	 * Renders the viewer into an RGB image of its own size, so the viewer must have a non-zero
	 * width and height or the image constructor throws.
	 */
	public static BufferedImage paint(JReportViewer v) {
		BufferedImage img = new BufferedImage(v.getWidth(), v.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// The white fill means that anything the viewer leaves unpainted reads as white, so
		// `ink()` sees only what the viewer drew.
		g.setColor(Color.white);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setClip(0, 0, img.getWidth(), img.getHeight());
		v.paint(g);
		g.dispose();
		return img;
	}

	/** The field showing the text on the viewer's page, its bounds in the viewer's pixels. */
	public static Rectangle field(JReportViewer v, String text) {
		// Null when no field under `viewerClient` shows the text.
		JReportField f = find(v.viewerClient, text);
		if (f == null)
			return null;
		// The bounds are relative to the field's parent, so each ancestor's offset is added until
		// `v` is reached. For example, a field at (5,3) in a panel at (20,100) inside
		// `viewerClient` at (0,40) ends at (25,143). The loop relies on `viewerClient` lying
		// inside `v`.
		Rectangle r = f.getBounds();
		for (Component c = f.getParent(); c != v; c = c.getParent())
			r.translate(c.getX(), c.getY());
		return r;
	}

	/**
	 * Searches depth-first in component order, testing each child before its descendants. The
	 * first match is returned, so of two fields with the same text the earlier one wins; returns
	 * null when nothing matches.
	 */
	private static JReportField find(Container c, String text) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component k = c.getComponent(i);
			if (k instanceof JReportField && text.equals(((JReportField) k).text))
				return (JReportField) k;
			JReportField f = k instanceof Container ? find((Container) k, text) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	/** The black pixels (text, not the cyan watermark) in r, and the rectangle they span. */
	public static Rectangle ink(BufferedImage img, Rectangle r) {
		// Scans r, clipped to the image, and grows a rectangle over the pixels whose RGB is
		// exactly 0, with alpha masked off. Black pixels at (3,4) and (7,2) give
		// Rectangle(3,2,5,3). Returns null when r holds no black pixel or lies outside the image.
		Rectangle ink = null;
		for (int x = Math.max(0, r.x); x < Math.min(img.getWidth(), r.x + r.width); x++)
			for (int y = Math.max(0, r.y); y < Math.min(img.getHeight(), r.y + r.height); y++)
				if ((img.getRGB(x, y) & 0xffffff) == 0) {
					if (ink == null)
						ink = new Rectangle(x, y, 1, 1);
					else
						ink.add(new Rectangle(x, y, 1, 1));
				}
		return ink;
	}

	/** The texts of the fields of a page of the result, in the order of the page. */
	public static List textsOn(int page) throws Exception {
		List texts = new ArrayList();
		TreeIterater it = new TreeIterater();
		it.reset(comm.getPage(page), false, false);
		// `next()` returns null after the last node. Only results whose object type has the 0x100
		// bit set are kept, each recorded by its `toString()`.
		for (Object o; (o = it.next()) != null;)
			if ((((JRObjectResult) o).getObjectType() & 0x100) != 0)
				texts.add(o.toString());
		return texts;
	}

	/** The first page of the result with a field showing the text, or -1. */
	public static int pageOf(String text) throws Exception {
		// Pages are numbered from 1 to `getPageNum()`, inclusive. Each call fetches every page's
		// texts afresh, so a text found only on the last page costs reading all ten.
		for (int i = 1; i <= comm.getPageNum(); i++)
			if (textsOn(i).contains(text))
				return i;
		return -1;
	}
}
