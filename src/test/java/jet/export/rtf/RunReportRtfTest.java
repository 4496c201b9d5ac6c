package jet.export.rtf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import jet.bean.JREngine;
import jet.bean.RtfParameter;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.formula.javacompiler.JavaCompilerProvider;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptLine;
import jet.report.JetRptPicture;
import jet.report.JetRptGTBox;
import jet.report.JetRptTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A grouped report over several pages, with a label, fields, a summary, a line, a box and a
 * picture, run by the engine and exported to RTF in each of the exporter's layouts.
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
		for (int i = 0; i < 40; i++)
			st.execute("INSERT INTO SALES VALUES ('" + (i % 2 == 0 ? "Oslo" : "Lima") + "', 'Item" + (100 + i) + "', " + i + ")");
		String dir = tmp.getRoot().getPath();
		File png = new File(dir, "logo.png");
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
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
		assertTrue(d.getError(), d.set(title, "Text", "Sales by City") && d.set(title, "FontFace", "Courier New"));
		assertTrue(d.getError(), d.set(title, "Foreground", new java.awt.Color(0x12, 0x34, 0x56)));
		String logo = add(d, pageHeader, new JetRptPicture());
		place(d, logo, 3, 0.3, 0.3);
		assertTrue(d.getError(), d.set(logo, "PictureName", png.getPath()));
		attach(d, add(d, page, new JetRptLine()), footer, 0.0, 0.3, 3.0, 0.3);
		attach(d, add(d, page, new JetRptGTBox()), header, 3.0, 0.0, 3.5, 0.2);
		assertTrue(d.getError(), d.save(rpt));

		System.setProperty("javacompiler", "SysCompiler");
		JavaCompilerProvider.setJavaCompiler(null);
		try {
			JREngine engine = new JREngine();
			engine.setCatName(new File(dir, "test.cat").getPath());
			engine.setReportName(d.getReportFileName(rpt));
			engine.runReport(true);
			rpt = engine.getReportSet().getOpenedRptNames()[0];
			String view = engine.getReportSet().getAllRptViewNames(rpt)[0];
			RtfParameter flow = new RtfParameter(), noMargin = new RtfParameter();
			flow.setRtfFlow(true);
			noMargin.setNoMargin(true);
			RtfParameter[] params = { new RtfParameter(), flow, noMargin };
			for (int i = 0; i < params.length; i++) {
				File rtf = new File(dir, "sales" + i + ".rtf");
				ExportInfo ei = new ExportInfo(rpt);
				ei.setViewName(view);
				ei.setFileName(rtf.getPath());
				assertTrue(String.valueOf(engine.getThreadError()), engine.exportToRtf(ei, params[i]));
				String s = new String(Files.readAllBytes(rtf.toPath()), StandardCharsets.ISO_8859_1);
				Files.copy(rtf.toPath(), new File("/tmp/rtf/out" + i + ".rtf").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				File txt = new File(dir, "sales.txt");
				engine.exportToText(txt.getPath(), false, true, ',');
				Files.copy(txt.toPath(), new File("/tmp/rtf/out.txt").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		} finally {
			System.clearProperty("javacompiler");
			JavaCompilerProvider.setJavaCompiler(null);
			c.close();
		}
	}

	private static String add(MultiUserDesigner d, String parent, JetObject obj) {
		obj.setEditable();
		((JetContainable) d.getObj(parent)).add(obj);
		String h = parent + '.' + obj.getInstName();
		d.handles.put(h, obj);
		return h;
	}

	/** A line or box runs from a point of one section to a point of the same section. */
	private static void attach(MultiUserDesigner d, String h, String section, double x1, double y1, double x2, double y2) {
		JetRptGeometryObject g = (JetRptGeometryObject) d.getObj(h);
		g.topAttach.setObject(d.getObj(section));
		g.bottomAttach.setObject(d.getObj(section));
		assertTrue(d.getError(), d.set(h, "TopAttachPosX", x1) && d.set(h, "TopAttachPosY", y1)
		        && d.set(h, "BottomAttachPosX", x2) && d.set(h, "BottomAttachPosY", y2));
	}

	private static void place(MultiUserDesigner d, String h, double x, double w, double hgt) {
		assertTrue(d.getError(), d.set(h, "X", x) && d.set(h, "Y", 0.0) && d.set(h, "Width", w) && d.set(h, "Height", hgt));
	}
}
