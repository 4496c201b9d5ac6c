/*
 * Builds small HSQLDB tables, a catalog and a report through the designer, then puts into the
 * detail a text object holding RTF, with a DB field bound to it by field id. It saves the report,
 * runs it with the engine and inspects the exports. The first test reads the text and HTML
 * exports, the second the RTF exports in both layouts under KOI8-R. The field and the RTF must be
 * set before d.save, because the engine loads the saved report file.
 */
package jet.textobj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.bean.RtfParameter;
import jet.controls.JetContainable;
import jet.report.JetRptDBField;
import jet.report.JetRptTextObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a report with a rich text object in its detail: RTF with bold and coloured runs and a
 * field reference, exported to text and HTML.
 */
public class TextObjectReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void textObjectShowsEachRecordsValueInItsRunsStyles() throws Exception {
		// A database name of its own, apart from the other test's.
		String url = "jdbc:hsqldb:mem:textobjreport";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20))");
		st.execute("INSERT INTO PEOPLE VALUES ('Alice', 'Oslo')");
		st.execute("INSERT INTO PEOPLE VALUES ('Bob', 'Lima')");
		String dir = tmp.getRoot().getPath();
		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "PEOPLE", null, "PUBLIC", "PEOPLE", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("PEOPLE", "NAME");
		fields.add("PEOPLE", "CITY");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());
		String rpt = d.create("people", null, "qry");
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];

		JetRptTextObject text = new JetRptTextObject();
		text.setEditable();
		((JetContainable) d.getObj(detail)).add(text);
		// Added straight into the section, the text object is registered under the section handle,
		// a dot and its instance name, so that d.set finds it.
		String h = detail + '.' + text.getInstName();
		d.handles.put(h, text);
		// AutoFit lets the 0.25 high object grow to hold the long paragraph.
		assertTrue(d.set(h, "Width", 3.0) && d.set(h, "Height", 0.25) && d.set(h, "AutoFit", true));
		JetRptDBField name = new JetRptDBField();
		name.setEditable();
		String[] cols = d.getDBFields(rpt);
		// Takes whichever of the first two DB fields ends in NAME; if the list is CITY then NAME,
		// the index is 1.
		name.columnName.set(cols[cols[0].endsWith("NAME") ? 0 : 1]);
		// rtfId 1 ties the field to JetField_1 in the RTF's field instruction, whose result x is
		// replaced by each record's name.
		name.rtfId.set(1);
		text.add(name);
		StringBuffer longText = new StringBuffer();
		for (int i = 0; i < 40; i++)
			longText.append("more words ");
		// Colour 1 of the colour table is pure red for \cf1, \b to \b0 makes only the word bold
		// bold, and the 40 repeats of more words make a second paragraph.
		text.rtfProp.set("{\\rtf1\\deff0{\\fonttbl{\\f0\\fswiss Dialog;}}{\\colortbl;\\red255\\green0\\blue0;}"
				+ "\\f0\\fs20 Dear {\\field{\\*\\fldinst JetField_1 \\\\* }{\\fldrslt x}}, "
				+ "\\b bold\\b0  and {\\cf1 red}\\par " + longText + "\\par}");
		// the designer shows the text, and saves it as it writes it back
		assertNotNull(text.rtfProp.get());
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		File out = new File(dir, "people.txt");
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, false, ','));
		String txt = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		int alice = txt.indexOf("Dear Alice, bold and red");
		int bob = txt.indexOf("Dear Bob, bold and red");
		// The text between the two greetings holds Alice's whole paragraph. split with limit -1
		// keeps trailing empty pieces, so the number of pieces minus one is the number of
		// occurrences, 40 here.
		assertTrue(txt, alice >= 0 && bob > alice);
		// the auto-fit object grew to hold Alice's long paragraph, and Bob's detail comes after it
		assertEquals(txt, 40, txt.substring(alice, bob).split("more", -1).length - 1);

		// The HTML export names the report as the engine opened it, with its first view.
		rpt = engine.getReportSet().getOpenedRptNames()[0];
		ExportInfo ei = new ExportInfo(rpt);
		ei.setViewName(engine.getReportSet().getAllRptViewNames(rpt)[0]);
		ei.setFileName(new File(dir, "people.html").getPath());
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToHtml(ei, new HtmlParameter()));
		// The page comes from the engine's list of written HTML files; the style sheet is read as
		// people.css in the same folder.
		String html = new String(Files.readAllBytes(new File((String) engine.getAllHtmlFile().get(0)).toPath()), StandardCharsets.UTF_8);
		String css = new String(Files.readAllBytes(new File(dir, "people.css").toPath()), StandardCharsets.UTF_8);
		// Each name must be the whole text of an element.
		assertTrue(html, html.contains(">Alice<") && html.contains(">Bob<"));
		// The bold run's class sets bold weight; the red run, after \b0, is not bold and takes
		// colour #FF0000 from the colour table.
		assertTrue(css, style(html, css, "bold").contains("font-weight:bold"));
		assertFalse(css, style(html, css, "red").contains("font-weight:bold"));
		assertTrue(css, style(html, css, "red").contains("color:#FF0000"));
		c.close();
	}

	/**
	 * A bold field in the text object stays bold in both RTF layouts, and each layout declares the
	 * code page of the report's encoding, here the Russian KOI8-R.
	 */
	@Test
	public void rtfKeepsTheBoldFieldAndTheCodePageOfTheEncoding() throws Exception {
		// A database of its own with a single NAME column, so the first DB field is NAME.
		String url = "jdbc:hsqldb:mem:textobjrtf";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		c.createStatement().execute("CREATE TABLE PEOPLE (NAME VARCHAR(20))");
		c.createStatement().execute("INSERT INTO PEOPLE VALUES ('Alice')");
		String dir = tmp.getRoot().getPath();
		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "PEOPLE", null, "PUBLIC", "PEOPLE", CatalogAPI.TABLE, null));
		assertNotNull(cat.getError(), cat.insert("qry", new QueryFieldInfo("PEOPLE", "NAME"), null, null, null));
		assertTrue(cat.getError(), cat.save());
		String rpt = d.create("people", null, "qry");
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];
		JetRptTextObject text = new JetRptTextObject();
		text.setEditable();
		((JetContainable) d.getObj(detail)).add(text);
		String h = detail + '.' + text.getInstName();
		d.handles.put(h, text);
		assertTrue(d.set(h, "Width", 3.0) && d.set(h, "Height", 0.25));
		JetRptDBField name = new JetRptDBField();
		name.setEditable();
		name.columnName.set(d.getDBFields(rpt)[0]);
		name.rtfId.set(1);
		// Bold is set on the field itself, not in the RTF, so the exports must carry it into the
		// field's run.
		name.bold.set(true);
		text.add(name);
		text.rtfProp.set("{\\rtf1\\deff0{\\fonttbl{\\f0\\fswiss Dialog;}}\\f0\\fs20 Dear "
				+ "{\\field{\\*\\fldinst JetField_1 \\\\* }{\\fldrslt x}},\\par}");
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		// KOI8_R is the encoding whose code page both RTF headers must declare.
		engine.setEncoding("KOI8_R");
		engine.runReport(true);
		rpt = engine.getReportSet().getOpenedRptNames()[0];
		// Mode 0 exports the default layout and mode 1 the flow layout, each to its own file.
		for (int mode = 0; mode < 2; mode++) {
			RtfParameter p = new RtfParameter();
			p.setRtfFlow(mode == 1);
			ExportInfo ei = new ExportInfo(rpt);
			ei.setViewName(engine.getReportSet().getAllRptViewNames(rpt)[0]);
			File out = new File(dir, "people" + mode + ".rtf");
			ei.setFileName(out.getPath());
			assertTrue(String.valueOf(engine.getThreadError()), engine.exportToRtf(ei, p));
			// ISO-8859-1 maps each byte to one char, so the header and the run can be matched
			// whatever code page the file uses.
			String s = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
			assertTrue(mode + ": " + s, s.startsWith("{\\rtf1\\ansi\\ansicpg20866"));
			// the field's run, its font words ending in bold
			assertTrue(mode + ": " + s, Pattern.compile("\\{[^{} ]*\\\\b Alice\\}").matcher(s).find());
		}
		c.close();
	}

	/**
	 * The style sheet rule of the class of the element that holds text.
	 */
	private static String style(String html, String css, String text) {
		// Finds the class of the first element whose text is exactly the given text, then the body
		// of that class's rule in the style sheet; for class="c1" and .c1{color:#FF0000} it
		// returns color:#FF0000.
		Matcher m = Pattern.compile("class=\"(\\w+)\"[^>]*>" + text + "<").matcher(html);
		assertTrue(html, m.find());
		m = Pattern.compile("\\." + m.group(1) + "\\{([^}]*)\\}").matcher(css);
		assertTrue(css, m.find());
		return m.group(1);
	}
}
