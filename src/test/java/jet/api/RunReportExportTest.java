/*
 * Designs a one-row report with a field for each query column, runs it once with JREngine, and
 * exports that single result to PDF, Excel, HTML, RTF, PostScript and XML. Each export is checked
 * in its own way. The PDF must have one page with content, the Excel text is extracted with POI,
 * and the other files are read as bytes and searched for both values. info builds the ExportInfo
 * for each export, ok fails with the engine's thread error, and assertHolds does the byte search.
 */
package jet.api;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.XmlParameter;
import jet.controls.JetContainable;
import jet.report.JetRptDBField;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;

/**
 * Runs a designed report once with the engine and exports the result to each format through
 * the engine's export calls.
 */
public class RunReportExportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runReportExportsTheRowsToEachFormat() throws Exception {
		String url = "jdbc:hsqldb:mem:runreportexport";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20))");
		st.execute("INSERT INTO PEOPLE VALUES ('Alice', 'Oslo')");
		String dir = tmp.getRoot().getPath();
		Designer d = new Designer(dir, "test.cat", null);
		CatalogAPI cat = d.catapi;
		String ds = cat.getDefaultDataSourceName();
		cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", ""));
		cat.insertTable(ds, "conn", "PEOPLE", null, "PUBLIC", "PEOPLE", CatalogAPI.TABLE, null);
		QueryFieldInfo fields = new QueryFieldInfo("PEOPLE", "NAME");
		fields.add("PEOPLE", "CITY");
		cat.insert("qry", fields, null, null, null);
		cat.save();
		String rpt = d.create("people", null, "qry");
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];
		String[] names = d.getDBFields(rpt);
		// One database field per query column, registered in d.handles under the section handle, a
		// dot and its instance name, so that d.set can place it.
		for (int i = 0; i < names.length; i++) {
			JetRptDBField field = new JetRptDBField();
			field.setEditable();
			field.columnName.set(names[i]);
			((JetContainable) d.getObj(detail)).add(field);
			String h = detail + '.' + field.getInstName();
			d.handles.put(h, field);
			// NAME sits at X 0 and CITY at X 1.5; with a width of 1.4 the two fields leave a 0.1
			// gap and do not overlap.
			d.set(h, "X", 1.5 * i);
			d.set(h, "Width", 1.4);
			d.set(h, "Height", 0.25);
		}
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		// From here on, rpt is the report name the engine opened, which the export calls need in
		// place of the design handle.
		rpt = engine.getReportSet().getOpenedRptNames()[0];
		// Every export uses the first view of that report.
		String view = engine.getReportSet().getAllRptViewNames(rpt)[0];

		File pdf = new File(dir, "people.pdf");
		ok(engine, engine.exportToPDF(info(rpt, view, pdf), new PDFParameter()));
		PdfReader reader = new PdfReader(pdf.getPath());
		// Alice's single row fits on one page, and that page must have content.
		assertTrue(reader.getNumberOfPages() == 1 && reader.getPageContent(1).length > 0);
		File xls = new File(dir, "people.xls");
		ok(engine, engine.exportToXls(info(rpt, view, xls), new ExcelParameter()));
		String text = new ExcelExtractor(new HSSFWorkbook(new FileInputStream(xls))).getText();
		assertTrue(text, text.contains("Alice") && text.contains("Oslo"));

		File html = new File(dir, "people.html");
		ok(engine, engine.exportToHtml(info(rpt, view, html), new HtmlParameter()));
		// one file a page: people_1.html
		assertHolds(new File((String) engine.getAllHtmlFile().get(0)));
		File rtf = new File(dir, "people.rtf");
		ok(engine, engine.exportToRtf(info(rpt, view, rtf), new RtfParameter()));
		// The RTF, PostScript and XML files must hold the values as plain text.
		assertHolds(rtf);
		File ps = new File(dir, "people.ps");
		ok(engine, engine.exportToPS(info(rpt, view, ps), new PSParameter()));
		assertHolds(ps);
		File xml = new File(dir, "people.xml");
		ok(engine, engine.exportToXML(info(rpt, view, xml), new XmlParameter()));
		assertHolds(xml);
		c.close();
	}

	/**
	 * Builds the export settings for one report, view and output file.
	 */
	private static ExportInfo info(String rpt, String view, File file) {
		ExportInfo ei = new ExportInfo(rpt);
		ei.setViewName(view);
		ei.setFileName(file.getPath());
		return ei;
	}

	/**
	 * Fails with the engine's thread error when an export call returns false.
	 */
	private static void ok(JREngine engine, boolean done) {
		assertTrue(String.valueOf(engine.getThreadError()), done);
	}

	private static void assertHolds(File file) throws Exception {
		// ISO-8859-1 maps every byte to a character, so files in any byte format decode without
		// error before the search.
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(file + ": " + text, text.contains("Alice") && text.contains("Oslo"));
	}
}
