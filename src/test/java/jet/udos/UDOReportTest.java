/*
 * Builds a catalog over a one-row HSQLDB table and creates a report on it. A hyperlink and a
 * rotator template go into the detail section through the designer's handle table, each filled
 * with the names its registry descriptor gives. The engine then runs the report and exports it to
 * text and HTML in the temporary folder. The text must hold the link's display value and the HTML
 * its anchor and label. The only image file written must show text that is taller than it is wide.
 */
package jet.udos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.imageio.ImageIO;

import jet.ReportEnv;
import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.udo.UDODesc;
import jet.udo.UDOManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A report holding the two built-in user defined objects, a hyperlink and a rotator, is run by the
 * engine (which makes their results with the result creators the UDO registry names) and exported
 * to text and HTML.
 */
public class UDOReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Designer shared by the test and `insert`; the test sets it before `insert` is called.
	 */
	private MultiUserDesigner d;

	/**
	 * Puts a UDO in the section as a designer does: with the names of its descriptor in the
	 * registry.
	 */
	private String insert(String section, JRObjectTemplate udo, String udoName, double x) throws Exception {
		udo.setEditable();
		((JetContainable) d.getObj(section)).add(udo);
		// The handle is put into `d.handles` by hand, so that `d.set` can reach the object under
		// the section handle, '.', and the instance name.
		String h = section + '.' + udo.getInstName();
		d.handles.put(h, udo);
		// `getUDO` returns null for an unknown name, so the registry must be loaded before
		// `insert` runs; the test loads it just before.
		UDODesc desc = UDOManager.getUDO(udoName);
		assertTrue(d.set(h, "UDOName", desc.getName()) && d.set(h, "UDOResultName", desc.getResultObject())
				&& d.set(h, "UDORenderName", desc.getRenderObject()));
		// `x` is in the same units as Width 1.5. The link spans 0 to 1.5 and the rotator 2 to 3.5,
		// so the two do not overlap.
		assertTrue(d.set(h, "X", x) && d.set(h, "Width", 1.5) && d.set(h, "Height", 0.25));
		return h;
	}

	@Test
	public void hyperlinkAndRotatorAreRunAndExported() throws Exception {
		String url = "jdbc:hsqldb:mem:udoreport";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20))");
		st.execute("INSERT INTO PEOPLE VALUES ('Alice')");
		String dir = tmp.getRoot().getPath();

		d = new MultiUserDesigner(dir, "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "PEOPLE", null, "PUBLIC", "PEOPLE", CatalogAPI.TABLE, null));
		assertNotNull(cat.getError(), cat.insert("qry", new QueryFieldInfo("PEOPLE", "NAME"), null, null, null));
		assertTrue(cat.getError(), cat.save());
		String rpt = d.create("links", null, "qry");
		assertNotNull(d.getError(), rpt);
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];
		// the registry the engine reads at its start (ReportEnv.libPath + "udo.ini"; the
		// built-ins when there is no such file)
		UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
		String link = insert(detail, new JHyperLinkTmpl(), "JHyperLink", 0);
		// The URL carries a parameter whose name and value must come out percent-encoded in the
		// HTML.
		assertTrue(d.set(link, "displayValue", "Home page") && d.set(link, "URL", "http://localhost/home?jrs.param$P=a b"));
		String rotator = insert(detail, new JRotatorTemplate(), "JRotator", 2);
		// A rotation of 90 turns the text a quarter turn, which the image check at the end
		// measures.
		assertTrue(d.set(rotator, "DisplayValue", "Turned") && d.set(rotator, "Rotate", 90));
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		File txt = new File(dir, "links.txt");
		// If the export returns false, the engine's thread error becomes the assertion message.
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(txt.getPath(), false, false, ','));
		String text = new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("Home page"));

		File html = new File(dir, "links.html");
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToHtml(html.getPath(), false, false, false, false, false, false, 1));
		// The anchor must carry the URL with the part after '$' written as percent escapes, and
		// the label with its space written as &nbsp;.
		String page = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
		// the hyperlink writes its own HTML, its parameter encoded; the rotator is drawn by its
		// render into an image
		assertTrue(page, page.contains("<a href=\"http://localhost/home?jrs.param$%50=%61%20%62\""));
		assertTrue(page, page.contains(">Home&nbsp;page</span>"));
		// Only image files in the temporary root are counted. Exactly one is expected, the
		// rotator's, since the hyperlink writes HTML instead of an image.
		File[] images = tmp.getRoot().listFiles((x, name) -> name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".jpg"));
		assertEquals(1, images.length);
		// the rotator's text turned upright: its ink is taller than wide
		BufferedImage img = ImageIO.read(images[0]);
		Rectangle ink = null;
		// Ink is any pixel more than half opaque whose packed RGB is below 0x808080. That compares
		// red first: pure blue (0x0000ff) counts as ink, while pure red (0xff0000) does not.
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if ((img.getRGB(x, y) >>> 24) > 127 && (img.getRGB(x, y) & 0xffffff) < 0x808080)
					ink = ink == null ? new Rectangle(x, y, 1, 1) : ink.union(new Rectangle(x, y, 1, 1));
		assertNotNull(ink);
		// Turned a quarter, a line of text is taller than wide; left unturned it would be wider
		// than tall.
		assertTrue(String.valueOf(ink), ink.height > ink.width);
		c.close();
	}
}
