/*
 * Builds a report on a two-row PEOPLE table and sets field, label, section and report properties
 * through the design API. It saves the report, runs it with JREngine, and walks page 1 with
 * collect to find the run's objects by instance name. It then checks the same properties three
 * times: through props on those objects, in an Excel export read with POI through find and rgb,
 * and in a single HTML file read with a regular expression. The sizes the test asserts are 5760
 * times the design values. For example, X 2.0 becomes 11520, Width 1.4 becomes 8064, Height 0.5
 * becomes 2880, and FontSize 0.25 becomes 1440.
 */
package jet.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.controls.JetContainable;
import jet.datastream.Communicator;
import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.report.JetRptTextField;

import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Sets properties of fields, a label, sections and the report with the design API, saves the
 * report, runs it with the engine and reads the properties back from the run's objects.
 */
public class DesignPropertiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void propertiesSetByTheDesignApiReachTheRun() throws Exception {
		String url = "jdbc:hsqldb:mem:designprops";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), AMOUNT INTEGER)");
		st.execute("INSERT INTO PEOPLE VALUES ('Alice', 1234)");
		st.execute("INSERT INTO PEOPLE VALUES ('Bob', 5)");
		String dir = tmp.getRoot().getPath();
		// The catalog and the report are built through the same designer, so the report can be
		// created on qry right after the catalog is saved.
		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", ""));
		cat.insertTable(ds, "conn", "PEOPLE", null, "PUBLIC", "PEOPLE", CatalogAPI.TABLE, null);
		QueryFieldInfo fields = new QueryFieldInfo("PEOPLE", "NAME");
		fields.add("PEOPLE", "AMOUNT");
		cat.insert("qry", fields, null, null, null);
		assertTrue(cat.getError(), cat.save());
		String rpt = d.create("people", null, "qry");
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];

		// The design handle is named Name, which is also the instance name the loop below looks
		// for among the run's objects.
		String name = d.insert(null, detail, Designer.DBFIELD, "Name", "NAME");
		assertNotNull(d.getError(), name);
		assertTrue(d.getError(), d.set(name, "Width", 1.4) && d.set(name, "Height", 0.3) && d.set(name, "Alignment", 3)
		        && d.set(name, "FontFace", "Serif") && d.set(name, "FontSize", 0.25) && d.set(name, "Bold", true) && d.set(name, "Italic", true)
		        && d.set(name, "Foreground", Color.red) && d.set(name, "Background", Color.yellow) && d.set(name, "BottomLine", 1)
		        && d.set(name, "BorderColor", Color.blue) && d.set(name, "WordWrap", true));
		String amount = d.insert(null, detail, Designer.DBFIELD, "Amount", "AMOUNT");
		assertTrue(d.getError(), d.set(amount, "X", 2.0) && d.set(amount, "Width", 1.4) && d.set(amount, "Height", 0.3)
		        && d.set(amount, "Format", "#,##0.00"));
		// Hidden is a second NAME field with Suppressed set, so it must produce no object in the
		// run; the loop fails if one appears.
		String hidden = d.insert(null, detail, Designer.DBFIELD, "Hidden", "NAME");
		assertTrue(d.getError(), d.set(hidden, "X", 4.0) && d.set(hidden, "Width", 1.4) && d.set(hidden, "Height", 0.3) && d.set(hidden, "Suppressed", true));
		// a label: the API's insert takes mapped objects only, so it is added to the section as it is
		String header = d.getHandles(rpt, Designer.PAGEHEADER, 2)[0];
		JetRptTextField label = new JetRptTextField();
		label.setEditable();
		((JetContainable) d.getObj(header)).add(label);
		String lbl = header + '.' + label.getInstName();
		d.handles.put(lbl, label);
		assertTrue(d.getError(), d.set(lbl, "Text", "People") && d.set(lbl, "Width", 2.0) && d.set(lbl, "Height", 0.3)
		        && d.set(lbl, "Alignment", 9) && d.set(lbl, "Underline", true) && d.set(lbl, "Foreground", Color.green));
		assertTrue(d.getError(), d.set(detail, "Background", Color.cyan) && d.set(detail, "Height", 0.5));
		String footer = d.getHandles(rpt, Designer.PAGEFOOTER, 2)[0];
		// The suppressed page footer must leave no PageFooter section in the run; the loop checks
		// this.
		assertTrue(d.getError(), d.set(footer, "Suppressed", true));
		// With MaxRecords 1 only Alice's row is run; a second detail row would overwrite nameField
		// in the loop, and the Alice check would then fail.
		assertTrue(d.getError(), d.set(rpt, "MaxRecords", 1));
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		// The communicator is looked up by the first report name the engine opened, not by the
		// design handle.
		Communicator comm = engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]);
		assertNotNull(String.valueOf(engine.getThreadError()), comm);
		Vector found = new Vector();
		collect(comm.getPage(1), found);
		DSField nameField = null, amountField = null, labelField = null;
		DSSection detailSection = null;
		// Each object is picked out by the instance name given to it at design time.
		for (int i = 0; i < found.size(); i++) {
			JRObjectResult o = (JRObjectResult) found.get(i);
			String inst = o.getJetObjInstName();
			if ("Name".equals(inst))
				nameField = (DSField) o;
			else if ("Amount".equals(inst))
				amountField = (DSField) o;
			else if (label.getInstName().equals(inst))
				labelField = (DSField) o;
			else if ("Hidden".equals(inst))
				throw new AssertionError("suppressed field in the run");
			else if ("Detail".equals(inst))
				detailSection = (DSSection) o;
			else if ("PageFooter".equals(inst))
				throw new AssertionError("suppressed section in the run");
		}
		assertEquals("Alice", nameField.toString());
		// 0.25 in FontSize comes back as 1440, the same factor of 5760 as the sizes.
		assertEquals("1 1 Serif 1440 true true " + Color.red + " " + Color.yellow + " 1 " + Color.blue,
		        props(nameField, "HorizontalAlignment VerticalAlignment FontFace FontSize Bold Italic Foreground Background BottomLine BorderColor"));
		assertEquals("11520 8064", amountField.getX() + " " + amountField.getWidth());
		// The Format pattern turns 1234 into 1,234.00.
		assertEquals("1,234.00", amountField.toString());
		assertEquals("People 1 2 true " + Color.green, labelField.toString() + " " + props(labelField, "HorizontalAlignment VerticalAlignment Underline Foreground"));
		// Height 0.5 comes back as 2880.
		assertEquals(Color.cyan + " " + 2880, props(detailSection, "Background") + " " + detailSection.getHeight());

		// the Excel result carries them too
		File xls = new File(dir, "people.xls");
		ExportInfo ei = new ExportInfo(engine.getReportSet().getOpenedRptNames()[0]);
		ei.setFileName(xls.getPath());
		// Reuses the run above without running the report again.
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToXls(ei, new ExcelParameter()));
		HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls));
		HSSFCell alice = find(book, "Alice");
		HSSFCellStyle style = alice.getCellStyle();
		HSSFFont font = style.getFont(book);
		// The design values carry into the workbook: face Serif becomes Times New Roman, size 0.25
		// becomes 18 points, and BottomLine 1 becomes a bottom border.
		assertEquals("true true 18 Times New Roman " + HSSFCellStyle.ALIGN_RIGHT + " true",
		        (font.getBoldweight() == HSSFFont.BOLDWEIGHT_BOLD) + " " + font.getItalic() + " " + font.getFontHeightInPoints() + " " + font.getFontName()
		        + " " + style.getAlignment() + " " + (style.getBorderBottom() != HSSFCellStyle.BORDER_NONE));
		// The palette colors of the font and the fill are red and yellow, as set in Foreground and
		// Background.
		assertEquals("ff0000 ffff00", rgb(book, font.getColor()) + " " + rgb(book, style.getFillForegroundColor()));
		// The Excel cell holds the raw number, which reads as 1234.0, and the pattern is kept as
		// its data format.
		HSSFCell number = find(book, "1234.0");
		assertEquals("#,##0.00", number.getCellStyle().getDataFormatString());

		// and so does the HTML result: the styles of the box and the text of the field
		File html = new File(dir, "people.html");
		HtmlParameter param = new HtmlParameter();
		// Export to a single file, so the whole result can be read from html.
		param.setIsExportToMultiFiles(false);
		ei.setFileName(html.getPath());
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToHtml(ei, param));
		String page = new String(Files.readAllBytes(html.toPath()), "UTF-8");
		// Group 1 captures the class of the box around Alice and group 2 the class of the span
		// holding the text.
		Matcher m = Pattern.compile("class=\"(\\w+)\"[^>]*>\\s*<span class=\"(\\w+)\"[^>]*>Alice<").matcher(page);
		assertTrue(page, m.find());
		// The box rule holds the background and border, and the span rule holds the font face,
		// color, weight, style and the 18px size.
		assertTrue(page, page.contains("." + m.group(1) + "{background-color:#FFFF00;border-bottom:1px solid #0000FF;}")
		        && page.contains("." + m.group(2) + "{font-family:serif;color:#FF0000;font-weight:bold;font-style:italic;font-size:18px;}"));
		c.close();
	}

	/** The first cell of the workbook whose value reads as the text. */
	private static HSSFCell find(HSSFWorkbook book, String text) {
		for (int i = 0; i < book.getNumberOfSheets(); i++)
			for (Iterator rows = book.getSheetAt(i).rowIterator(); rows.hasNext();)
				for (Iterator cells = ((HSSFRow) rows.next()).cellIterator(); cells.hasNext();) {
					HSSFCell cell = (HSSFCell) cells.next();
					if (text.equals(cell.toString()))
						return cell;
				}
		throw new AssertionError("no cell " + text + " in " + new ExcelExtractor(book).getText());
	}

	private static String rgb(HSSFWorkbook book, short index) {
		// Returns the palette's RGB triplet for a color index.
		short[] t = book.getCustomPalette().getColor(index).getTriplet();
		// The triplet is packed into one 24-bit value; toHexString drops leading zeros, so green
		// alone would read ff00 rather than 00ff00.
		return Integer.toHexString(t[0] << 16 | t[1] << 8 | t[2]);
	}

	/**
	 * Reads each space-separated property by name and joins the values' string forms with single
	 * spaces, keeping the order of the names.
	 */
	private static String props(JRObjectResult o, String names) {
		String[] ss = names.split(" ");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < ss.length; i++)
			b.append(i == 0 ? "" : " ").append(o.getPropertyByName(ss[i]).getObject());
		return b.toString();
	}

	/**
	 * Depth-first: each child is added before its own children, and a container with a null
	 * children list adds nothing.
	 */
	private static void collect(DSContainable parent, Vector found) {
		Vector children = parent.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.get(i);
			found.add(child);
			if (child instanceof DSContainable)
				collect((DSContainable) child, found);
		}
	}
}
