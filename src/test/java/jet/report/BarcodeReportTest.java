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
 * to HTML, which draws it as an image: its bars spell the column's value in Code 39.
 */
public class BarcodeReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void barcodeOfAColumnIsDrawnInTheExport() throws Exception {
		String url = "jdbc:hsqldb:mem:barcodereport";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE ITEMS (CODE VARCHAR(20))");
		st.execute("INSERT INTO ITEMS VALUES ('AB12')");
		String dir = tmp.getRoot().getPath();
		// the catalog as the jet.api tests reach it (the field is package-private)
		java.lang.reflect.Field f = Designer.class.getDeclaredField("catapi");
		f.setAccessible(true);
		CatalogAPI cat = (CatalogAPI) f.get(new Designer(dir, "test.cat", null));
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "ITEMS", null, "PUBLIC", "ITEMS", CatalogAPI.TABLE, null));
		assertNotNull(cat.getError(), cat.insert("qry", new QueryFieldInfo("ITEMS", "CODE"), null, null, null));
		assertTrue(cat.getError(), cat.save());

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("items", null, "qry");
		String h = d.insert(null, d.getHandles(rpt, Designer.DETAIL, 2)[0], Designer.BARCODE, "bar", d.getDBFields(rpt)[0]);
		assertNotNull(d.getError(), h);
		// Code 39, narrow bars of 3 points, wide bars three times as wide, no check character
		assertTrue(d.getError(), d.set(h, "Symbology", 4) && d.set(h, "NarrowWidth", 3) && d.set(h, "Ratio", 3)
				&& d.set(h, "CheckEnable", false) && d.set(h, "HRDisplay", false)
				&& d.set(h, "Width", 5.0) && d.set(h, "Height", 1.0));
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		rpt = engine.getReportSet().getOpenedRptNames()[0];
		ExportInfo ei = new ExportInfo(rpt);
		ei.setViewName(engine.getReportSet().getAllRptViewNames(rpt)[0]);
		ei.setFileName(new File(dir, "items.html").getPath());
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToHtml(ei, new HtmlParameter()));
		File[] png = tmp.getRoot().listFiles((x, name) -> name.endsWith(".png"));
		assertEquals(1, png.length);

		// the widths of the bars and spaces across the middle of the image, '1' wide, '0' narrow
		BufferedImage img = ImageIO.read(png[0]);
		int y = img.getHeight() / 2, x = 0, w = img.getWidth();
		while (x < w && img.getRGB(x, y) != 0xff000000)
			x++;
		java.util.List runs = new java.util.ArrayList();
		int narrow = Integer.MAX_VALUE;
		while (x < w) {
			int start = x;
			boolean bar = img.getRGB(x, y) == 0xff000000;
			while (x < w && (img.getRGB(x, y) == 0xff000000) == bar)
				x++;
			if (!bar && x == w)
				break;
			runs.add(Integer.valueOf(x - start));
			narrow = Math.min(narrow, x - start);
		}
		String elements = "";
		for (int i = 0; i < runs.size(); i++)
			elements += ((Integer) runs.get(i)).intValue() > 2 * narrow ? '1' : '0';
		// *AB12* in Code 39, a narrow space between the characters
		assertEquals(String.join("0", "010010100", "100001001", "001001001", "100100001", "001100001", "010010100"), elements);
		c.close();
	}
}
