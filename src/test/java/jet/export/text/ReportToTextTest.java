/*
 * Builds an in-memory HSQL table of two sales, registers it in a catalog, and designs a report
 * with a page header field and two detail fields. It runs the report once, then exports that same
 * run several times to text with different TextParameter settings. run() must come first, because
 * it sets the engine and export info that export() reuses for every file. export() flattens the
 * written file into one string with '|' ending each line, which is what all the expected values
 * are compared against.
 */
package jet.export.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.bean.TextParameter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a report with a page header field above two detail columns and exports it with the engine
 * to text: delimited data with a chosen delimiter and quoting, and standard text keeping the
 * columns, each with and without the headers and footers.
 */
public class ReportToTextTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by run() and read by every export() call, so one run serves several exports.
	 */
	private JREngine engine;
	private ExportInfo ei;
	/**
	 * Counts exports so that each one writes and reads its own numbered file.
	 */
	private int exports;
	/** true to show a city of two paragraphs, justified and wrapped */
	private boolean justify;

	/**
	 * Designs and runs the report; a columned report places each object in the grid cell of its
	 * row and column index (from 1).
	 */
	private void run(boolean columned) throws Exception {
		// The database name carries both flags, so each combination gets its own database and
		// CREATE TABLE does not meet a SALES table left by another run in the same JVM.
		String url = "jdbc:hsqldb:mem:reporttotext" + columned + justify;
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(40), AMOUNT INTEGER)");
		// When justifying, the city is ten two-letter words, a newline, then two more, giving two
		// paragraphs the wrapped field must break.
		st.execute("INSERT INTO SALES VALUES ('" + (justify ? "aa bb cc dd ee ff gg hh ii jj\nkk ll" : "Oslo") + "', 10)");
		// The comma inside this value is what forces the delimited export to quote it.
		st.execute("INSERT INTO SALES VALUES ('A, B', 32)");
		String dir = tmp.getRoot().getPath();
		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		// Each catalog step is asserted non-null, with the catalog's error text as the failure
		// message.
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "AMOUNT");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		// The engine later reads test.cat from disk, so the catalog must be saved before the
		// report is created and run.
		assertTrue(cat.getError(), cat.save());

		String rpt = d.create("sales", null, "qry");
		String header = d.getHandles(rpt, Designer.PAGEHEADER, -1)[0];
		String detail = d.getHandles(rpt, Designer.DETAIL, -1)[0];
		// the page header shows the amount of the first record
		String title = d.insert(null, header, Designer.DBFIELD, null, "AMOUNT");
		String city = d.insert(null, detail, Designer.DBFIELD, null, "CITY");
		String amount = d.insert(null, detail, Designer.DBFIELD, null, "AMOUNT");
		// The header field shares the city's X and width, so its value lines up with the city
		// column; the amount starts at X 2, leaving a 0.6 gap after the 1.4-wide city field.
		assertTrue(d.set(title, "X", 0) && d.set(title, "Width", 1.4) && d.set(title, "Height", 0.25));
		assertTrue(d.set(city, "X", 0) && d.set(city, "Width", 1.4) && d.set(city, "Height", 0.25));
		assertTrue(d.set(amount, "X", 2) && d.set(amount, "Width", 1.4) && d.set(amount, "Height", 0.25));
		if (justify)
			assertTrue(d.set(city, "WordWrap", true) && d.set(city, "Alignment", 10) && d.set(city, "Height", 1.0));
		if (columned)
			assertTrue(d.set(rpt, "Columned", true) && d.set(title, "RowIndex", 1) && d.set(title, "ColumnIndex", 1)
			        && d.set(city, "RowIndex", 1) && d.set(city, "ColumnIndex", 1)
			        && d.set(amount, "RowIndex", 1) && d.set(amount, "ColumnIndex", 2));
		assertTrue(d.getError(), d.save(rpt));

		engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		// Export info names the first opened report and its first view; export() only adds a file
		// name to it.
		rpt = engine.getReportSet().getOpenedRptNames()[0];
		ei = new ExportInfo(rpt);
		ei.setViewName(engine.getReportSet().getAllRptViewNames(rpt)[0]);
		c.close();
	}

	@Test
	public void reportExportsToTextInEachMode() throws Exception {
		run(false);
		// delimited: a value holding the delimiter is quoted; the page header only with metadata
		TextParameter csv = new TextParameter();
		csv.setDelimiter(',');
		// Without head and foot the page header is dropped, and only "A, B" is quoted because it
		// holds the delimiter.
		assertEquals("Oslo,10|\"A, B\",32|", export(csv));
		TextParameter quoted = new TextParameter();
		quoted.setDelimiter(';');
		quoted.setUseQuoteMark(true);
		quoted.setHasHeadFoot(true);
		// With quote marks every value is quoted; the header line carries the first record's
		// amount 10 and an empty second value.
		assertEquals("\"10\";\"\"|\"Oslo\";\"10\"|\"A, B\";\"32\"|", export(quoted));

		// standard text: each column at one position on every line (the values of a column are of one
		// length, as the fields centre them), the amounts well right of the cities
		TextParameter text = new TextParameter();
		text.setNormalTextFile(true);
		text.setCompress(true);
		String lines = export(text);
		// Each line has leading padding, the city, at least four spaces, then the amount.
		assertTrue(lines, lines.matches(" *Oslo {4,}10\\| *A, B {4,}32\\|"));
		String[] line = lines.split("\\|");
		// Equal offsets on both lines show that each column starts at one position.
		assertEquals(lines, line[0].indexOf("Oslo"), line[1].indexOf("A, B"));
		assertEquals(lines, line[0].indexOf("10"), line[1].indexOf("32"));
		text.setHasHeadFoot(true);
		// with the metadata, the page header above, in the column of the cities
		String all = export(text);
		// With metadata, exactly one extra line (the header) comes before the same detail lines,
		// so the only '|' outside them is the one ending the header.
		assertTrue(all, all.endsWith("|" + lines) && all.indexOf('|') == all.length() - lines.length() - 1);
		// Centred in the same width, "10" is two characters shorter than "Oslo", so it starts one
		// character later; indexOf finds the header's "10" first because the header line comes
		// first.
		assertEquals(all, line[0].indexOf("Oslo") + 1, all.indexOf("10"));
	}

	/** A columned report's delimited text holds a line a row of the grid of each section. */
	@Test
	public void columnedReportExportsItsGridCells() throws Exception {
		run(true);
		TextParameter csv = new TextParameter();
		csv.setDelimiter(',');
		// The grid layout gives the same delimited data as the free layout.
		assertEquals("Oslo,10|\"A, B\",32|", export(csv));
		csv.setHasHeadFoot(true);
		csv.setUseQuoteMark(true);
		// a last cell without a value is left out
		assertEquals("\"10\"|\"Oslo\",\"10\"|\"A, B\",\"32\"|", export(csv));
	}

	/** Justified text stretches no line that ends a paragraph. */
	@Test
	public void justifiedTextKeepsParagraphEndsShort() throws Exception {
		justify = true;
		run(false);
		TextParameter text = new TextParameter();
		text.setNormalTextFile(true);
		String lines = export(text);
		// "hh ii jj" ends the first paragraph and "kk ll" ends the text; single spaces show
		// neither was stretched, and the leading '|' shows no padding was added before them.
		assertTrue(lines, lines.contains("|hh ii jj|kk ll|"));
	}

	/** The text written for the parameter, each line ended by '|'. */
	private String export(TextParameter p) throws Exception {
		// The pre-increment names files sales1.txt, sales2.txt and so on, so no export reads an
		// earlier one's output.
		File out = new File(tmp.getRoot(), "sales" + (++exports) + ".txt");
		ei.setFileName(out.getPath());
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(ei, p));
		String s = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// Trailing spaces and tabs are stripped, and both \n and \r\n become '|', so "Oslo   10
		// \r\n" reads "Oslo   10|" on any platform.
		return s.replaceAll("[ \\t]*\\r?\\n", "|");
	}
}
