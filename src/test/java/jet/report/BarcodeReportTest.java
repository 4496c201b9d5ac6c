/*
 * The export helper fills an in-memory ITEMS table with the given codes and builds a catalog query
 * on CODE. It designs a report with a barcode of that field in its detail, runs it and exports the
 * first view to items.html in the temporary directory. The tests then read the barcode images back
 * as PNG files and scan the middle row of each one for runs of black pixels.
 */
package jet.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.imageio.ImageIO;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A barcode inserted with the design API and bound to a column is run by the engine and exported
 * to HTML, which draws it as an image: its bars spell the column's value in Code 39; a default
 * barcode, Code 128, is drawn for each row.
 */
public class BarcodeReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Exports to HTML a report of ITEMS with a barcode of CODE in its detail, in Code 39 or in the
	 * default symbology.
	 */
	private File export(String db, String[] codes, boolean code39) throws Exception {
		String url = "jdbc:hsqldb:mem:" + db;
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE ITEMS (CODE VARCHAR(20))");
		java.sql.PreparedStatement ps = c.prepareStatement("INSERT INTO ITEMS VALUES (?)");
		for (int i = 0; i < codes.length; i++) {
			ps.setString(1, codes[i]);
			ps.execute();
		}
		String dir = tmp.getRoot().getPath();
		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "ITEMS", null, "PUBLIC", "ITEMS", CatalogAPI.TABLE, null));
		assertNotNull(cat.getError(), cat.insert("qry", new QueryFieldInfo("ITEMS", "CODE"), null, null, null));
		assertTrue(cat.getError(), cat.save());

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("items", null, "qry");
		// Bound to the first database field of the report, CODE, which is the only field of the
		// query.
		String h = d.insert(null, d.getHandles(rpt, Designer.DETAIL, 2)[0], Designer.BARCODE, "bar", d.getDBFields(rpt)[0]);
		assertNotNull(d.getError(), h);
		// Code 39, narrow bars of 3 points, wide bars three times as wide, no check character
		if (code39)
			assertTrue(d.getError(), d.set(h, "Symbology", 4) && d.set(h, "NarrowWidth", 3) && d.set(h, "Ratio", 3)
					&& d.set(h, "CheckEnable", false));
		assertTrue(d.getError(), d.set(h, "HRDisplay", false) && d.set(h, "Width", 5.0) && d.set(h, "Height", 1.0));
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		// The export needs the report name as the engine opened it and one of its view names, not
		// the designer's handle.
		rpt = engine.getReportSet().getOpenedRptNames()[0];
		ExportInfo ei = new ExportInfo(rpt);
		ei.setViewName(engine.getReportSet().getAllRptViewNames(rpt)[0]);
		ei.setFileName(new File(dir, "items.html").getPath());
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToHtml(ei, new HtmlParameter()));
		c.close();
		// Returns the directory so the tests can list the PNG files the export wrote there.
		return tmp.getRoot();
	}

	@Test
	public void defaultCode128BarcodeIsDrawnForEachRow() throws Exception {
		// the default symbology, Code 128, with lower case letters that its code set A lacks
		File dir = export("barcode128", new String[] { "ab12", "Hello-42" }, false);
		File[] png = dir.listFiles((x, name) -> name.endsWith(".png"));
		assertEquals(2, png.length);
		for (int i = 0; i < png.length; i++) {
			BufferedImage img = ImageIO.read(png[i]);
			int bars = 0;
			// A bar is counted at its left edge, where an opaque black pixel (ARGB 0xff000000)
			// follows one that is not. x starts at 1 because column 0 has no left neighbour, so a
			// bar touching the left border goes uncounted.
			for (int x = 1; x < img.getWidth(); x++)
				if (img.getRGB(x, img.getHeight() / 2) == 0xff000000 && img.getRGB(x - 1, img.getHeight() / 2) != 0xff000000)
					bars++;
			// start, four or more symbols, check and stop, three bars each
			assertTrue(png[i] + ": " + bars, bars > 3 * 6);
		}
	}

	@Test
	public void barcodeOfAColumnIsDrawnInTheExport() throws Exception {
		File[] png = export("barcodereport", new String[] { "AB12" }, true).listFiles((x, name) -> name.endsWith(".png"));
		assertEquals(1, png.length);

		// the widths of the bars and spaces across the middle of the image, '1' wide, '0' narrow
		BufferedImage img = ImageIO.read(png[0]);
		int y = img.getHeight() / 2, x = 0, w = img.getWidth();
		// Skips the margin up to the first black pixel, so the runs start with a bar and then
		// alternate space, bar.
		while (x < w && img.getRGB(x, y) != 0xff000000)
			x++;
		java.util.List runs = new java.util.ArrayList();
		int narrow = Integer.MAX_VALUE;
		while (x < w) {
			int start = x;
			boolean bar = img.getRGB(x, y) == 0xff000000;
			while (x < w && (img.getRGB(x, y) == 0xff000000) == bar)
				x++;
			// A space that reaches the right edge is margin, not an element, so it is left out of
			// both runs and narrow.
			if (!bar && x == w)
				break;
			runs.add(Integer.valueOf(x - start));
			narrow = Math.min(narrow, x - start);
		}
		String elements = "";
		// A run counts as wide when it is longer than twice the narrowest one. With narrow bars of
		// 3 points and ratio 3, a wide run is about three narrow ones, so runs of 3 and 9 give '0'
		// and '1'.
		for (int i = 0; i < runs.size(); i++)
			elements += ((Integer) runs.get(i)).intValue() > 2 * narrow ? '1' : '0';
		// *AB12* in Code 39, a narrow space between the characters
		assertEquals(String.join("0", "010010100", "100001001", "001001001", "100100001", "001100001", "010010100"), elements);
	}
}
