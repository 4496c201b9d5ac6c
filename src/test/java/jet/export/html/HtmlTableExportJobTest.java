/*
 * Builds a small end-to-end case for the HTML table exporter: an in-memory HSQL table of three
 * sales rows, a catalog with a connection, table and query on it, and a report grouped by CITY
 * with the city field and a PNG picture in the group header and NAME in the detail. The engine
 * runs the report, and the Communicator of its first view feeds an HtmlTableExporter whose written
 * files the test reads back. It checks the text order inside the table, that a value sits in a div
 * within a td, and that the picture appears once per group.
 */
package jet.export.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import javax.imageio.ImageIO;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.controls.JetContainable;
import jet.datastream.Communicator;
import jet.export.ResultFixture;
import jet.report.JetRptPicture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A report grouped by city with a picture in the group header, exported in the table layout with
 * the settings the HTML mail body is exported with (jet.export.mail.MailFiles.exportMailHtml).
 */
public class HtmlTableExportJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void rowsAndPictureAreCellsOfTheTable() throws Exception {
		// A named in-memory HSQL database; the catalog connection below uses the same URL, so the
		// engine reaches the rows inserted here.
		String url = "jdbc:hsqldb:mem:htmltable";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), NAME VARCHAR(20))");
		// Oslo is inserted before Lima, so the expected text checks that grouping reorders them:
		// Lima with N102, then Oslo with N101 and N103 in either order.
		st.execute("INSERT INTO SALES VALUES ('Oslo', 'N101')");
		st.execute("INSERT INTO SALES VALUES ('Lima', 'N102')");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 'N103')");
		String dir = tmp.getRoot().getPath();
		File png = new File(dir, "logo.png");
		// A blank 20x20 image is enough, since only img tags and non-empty image files are
		// counted, never pixels.
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", png);

		// A null result from an insert fails the assertion, with the catalog's error text as the
		// message.
		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "NAME");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());
		// A second designer opens the catalog just saved by the same directory and name, so the
		// report can use query qry.
		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("sales", null, "qry");
		// The group is inserted under the page handle; its GROUPHEADER handle then receives the
		// city field and the picture.
		String group = d.insert(null, d.getHandles(rpt, Designer.PAGE)[0], Designer.GROUP, "ByCity", "CITY");
		assertNotNull(d.getError(), group);
		String header = d.getHandles(group, Designer.GROUPHEADER)[0];
		String city = d.insert(null, header, Designer.DBFIELD, null, "CITY");
		String name = d.insert(null, d.getHandles(rpt, Designer.DETAIL, -1)[0], Designer.DBFIELD, null, "NAME");
		assertNotNull(d.getError(), name);
		// The chained && stops at the first set that fails, so one assertTrue covers all five
		// property settings.
		assertTrue(d.set(city, "X", 0.5) && d.set(city, "Width", 1.4) && d.set(city, "Height", 0.25)
				&& d.set(name, "Width", 1.4) && d.set(name, "Height", 0.25));
		// The picture control is added straight to the header's container object rather than
		// through insert, and points at the PNG by file path.
		JetRptPicture picture = new JetRptPicture();
		picture.setEditable();
		picture.pictureName.set(png.getPath());
		((JetContainable) d.getObj(header)).add(picture);
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		// Runs the saved report; the first opened report and its first view name give the
		// Communicator that the exporter reads.
		engine.runReport(true);
		String r = engine.getReportSet().getOpenedRptNames()[0];
		Communicator comm = engine.getCommunicator(r, engine.getReportSet().getAllRptViewNames(r)[0]);

		// With export to multiple files off and CSS embedded, the export is expected to give one
		// .html page plus separate image files, which the loop below tells apart by extension.
		HtmlParameter p = new HtmlParameter();
		p.setHasHyperlink(false);
		p.setHasPageNumber(false);
		p.setIsAbsoluteFontSize(true);
		p.setIsIncludeDrillDownFile(false);
		p.setIsHtmlMail(true);
		p.setIsNoMargin(false);
		p.setIsExportAppletChart(false);
		p.setIsExportToMultiFiles(false);
		p.setEmbededCSS(true);
		p.setDhtml(false);
		// The exporter takes an array of Communicators; here it holds the single report view.
		HtmlTableExporter exporter = new HtmlTableExporter(new Communicator[] { comm }, p);
		exporter.setAuxiliaryInfo(ResultFixture.auxInfo());
		// Returns the written paths; the loop keeps the .html file as the page text, read as
		// UTF-8, and counts every other non-empty file as an image.
		List files = exporter.exportComsToFile(new File(dir, "mail.html").getPath());
		String html = null;
		int images = 0;
		for (int i = 0; i < files.size(); i++) {
			String f = (String) files.get(i);
			if (f.endsWith(".html"))
				html = new String(Files.readAllBytes(new File(f).toPath()), StandardCharsets.UTF_8);
			else if (new File(f).length() > 0)
				images++;
		}
		assertNotNull(files.toString(), html);
		// the table is the page: the groups in order, each value in a cell, the picture once a group
		String table = html.substring(html.indexOf("<table"), html.lastIndexOf("</table>"));
		// Tags, &nbsp; and whitespace each become a space and runs of spaces collapse, so
		// '<td><div>Lima</div></td>&nbsp;' reduces to 'Lima'.
		assertTrue(html, table.replaceAll("(?s)<[^>]*>|&nbsp;|\\s+", " ").replaceAll(" +", " ")
				.trim().matches("Lima N102 Oslo (N101 N103|N103 N101)"));
		// (?s) lets .* span lines; N102 must be the whole text of a div that is the only content
		// of a td with attributes.
		assertTrue(html, table.matches("(?s).*<td [^>]*>\\s*<div [^>]*>N102</div>\\s*</td>.*"));
		// split with limit -1 keeps trailing empty pieces, so pieces minus one counts every '<img
		// ' occurrence: two groups, one picture each.
		assertEquals(html, 2, table.split("<img ", -1).length - 1);
		assertTrue(files.toString(), images > 0);
		c.close();
	}
}
