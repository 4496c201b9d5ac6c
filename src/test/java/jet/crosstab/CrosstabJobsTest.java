/*
 * Builds crosstab reports through the design API over an HSQLDB SALES table and runs them with
 * JREngine. setUp creates a fresh in-memory database and a catalog with a connection, the table
 * and a query of its four columns, then opens a new report on that query. Each test inserts a
 * crosstab into the report header, may change its fields directly, and then runs the report. The
 * result is read either as a grid of the page's crosstab cells, arranged by position, or as
 * exported text with whitespace collapsed. The six rows sum to North Y1 40, North Y2 25, South Y1
 * 7 and South Y2 60, with 132 in all.
 */
package jet.crosstab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import jet.api.CTAggFieldInfo;
import jet.api.CTRowColFieldInfo;
import jet.api.CatalogAPI;
import jet.api.CrosstabHandler;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.controls.JetReference;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSContainable;
import jet.datastream.DSCrossTab;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Crosstabs beyond the basic one, built through the design API over an HSQLDB table and run by
 * the engine: two row levels with subtotals, several aggregates, descending rows, rows ordered by
 * another field, shares of the totals, a crosstab wider than the page.
 */
public class CrosstabJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A static counter, so each test gets its own database name and no table survives from an
	 * earlier test.
	 */
	private static int runs;
	private Connection c;
	private String dir;
	private MultiUserDesigner d;
	private String rpt;

	@Before
	public void setUp() throws Exception {
		String url = "jdbc:hsqldb:mem:ctjobs" + (++runs);
		Class.forName("org.hsqldb.jdbcDriver");
		c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (REGION VARCHAR(10), CITY VARCHAR(20), YR VARCHAR(4), AMOUNT INTEGER)");
		// Oslo has two Y1 rows, 10 and 30, so its Y1 cell sums to 40 and counts 2.
		String[] rows = {"'North','Oslo','Y1',10", "'North','Oslo','Y1',30", "'North','Oslo','Y2',5",
			"'North','Bergen','Y2',20", "'South','Lima','Y1',7", "'South','Rome','Y2',60"};
		for (int i = 0; i < rows.length; i++) {
			st.execute("INSERT INTO SALES VALUES (" + rows[i] + ")");
		}
		dir = tmp.getRoot().getPath();
		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		// insert returns null on failure, and getError then gives the assertion's message.
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "REGION");
		fields.add("SALES", "CITY");
		fields.add("SALES", "YR");
		fields.add("SALES", "AMOUNT");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());
		d = new MultiUserDesigner(dir, "test.cat");
		rpt = d.create("sales", null, "qry");
		assertNotNull(d.getError(), rpt);
	}

	@After
	public void tearDown() throws Exception {
		c.close();
	}

	private String insert(CTRowColFieldInfo[] cols, CTRowColFieldInfo[] rows, CTAggFieldInfo[] aggs) {
		// The crosstab goes into the first handle of the report header, so it is laid out once at
		// the top of the report.
		String ct = d.insert(d.getHandles(rpt, Designer.REPORTHEADER)[0], "ct", cols, rows, aggs, null);
		assertNotNull(d.getError(), ct);
		return ct;
	}

	/**
	 * The report is saved first because the engine loads it from its file.
	 */
	private JREngine run() throws Exception {
		assertTrue(d.getError(), d.save(rpt));
		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		return engine;
	}

	private String runToText() throws Exception {
		JREngine engine = run();
		File out = new File(dir, "sales.txt");
		// On failure, the message shows the engine thread's error, if any.
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, true, ','));
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
	}

	/** The cells of the crosstab on one page, a line by place from the top, cells by place from the left. */
	static String grid(JREngine engine, int page) throws Exception {
		// Only the first opened report is read; each test runs one.
		Communicator comm = engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]);
		// Outer keys are y positions and inner keys are x positions, so TreeMap iteration yields
		// lines from top to bottom and cells from left to right.
		TreeMap lines = new TreeMap();
		collect(comm.getPage(page), 0, lines);
		StringBuffer s = new StringBuffer();
		for (Iterator it = lines.values().iterator(); it.hasNext();) {
			s.append(String.join("|", ((TreeMap)it.next()).values())).append('\n');
		}
		return s.toString();
	}

	private static void collect(Object o, int y, TreeMap lines) {
		if (o instanceof DSCTField) {
			Rectangle r = ((DSCTField)o).getBounds();
			// Cells at the same y share one line; a cell at a new y opens a new line.
			TreeMap line = (TreeMap)lines.get(y + r.y);
			if (line == null)
				lines.put(y + r.y, line = new TreeMap());
			line.put(r.x, ((DSCTField)o).getText());
		}
		else if (o instanceof DSContainable) {
			Vector v = ((DSContainable)o).getChildren();
			for (int i = 0; i < v.size(); i++)
				collect(v.get(i), o instanceof DSCrossTab ? y + ((DSCrossTab)o).getBounds().y : y, lines);
		}
	}

	private static String words(String text) {
		// Collapses all runs of whitespace, so the comparison ignores the line breaks and padding
		// of the text export.
		return text.replaceAll("\\s+", " ").trim();
	}

	private static CTRowColFieldInfo hdr(String name, int sort) {
		// The field name is used as both names and the last argument is null, as in the other
		// crosstab test.
		return new CTRowColFieldInfo(name, name, sort, null);
	}

	@Test
	public void twoRowLevelsShowSubtotalsAndGrandTotals() throws Exception {
		// A region's name appears only on its first city's line; e.g. North's subtotal is 40 in Y1
		// and 5+20=25 in Y2, 65 in all.
		insert(new CTRowColFieldInfo[] {hdr("YR", CTRowColFieldInfo.ASCENDING)},
			new CTRowColFieldInfo[] {hdr("REGION", CTRowColFieldInfo.ASCENDING), hdr("CITY", CTRowColFieldInfo.ASCENDING)},
			new CTAggFieldInfo[] {new CTAggFieldInfo("SumAmount", "AMOUNT", CTAggFieldInfo.SUM)});
		// North's and South's cities, each region's subtotal, then the grand totals
		assertEquals("Y1|Y2|Total\n"
			+ "North|Bergen||20.00|20.00\n"
			+ "Oslo|40.00|5.00|45.00\n"
			+ "Total|40.00|25.00|65.00\n"
			+ "South|Lima|7.00||7.00\n"
			+ "Rome||60.00|60.00\n"
			+ "Total|7.00|60.00|67.00\n"
			+ "Total|47.00|85.00|132.00\n", grid(run(), 1));
	}

	@Test
	public void percentagesOfTheGrandRowAndColumnTotals() throws Exception {
		// Four sums of AMOUNT; the one at index 0 stays a plain sum and the other three are
		// replaced by percentage fields.
		CTAggFieldInfo[] aggs = new CTAggFieldInfo[4];
		for (int i = 0; i < aggs.length; i++) {
			aggs[i] = new CTAggFieldInfo("M" + i, "AMOUNT", CTAggFieldInfo.SUM);
		}
		String ct = insert(new CTRowColFieldInfo[] {hdr("YR", CTRowColFieldInfo.ASCENDING)},
			new CTRowColFieldInfo[] {hdr("REGION", CTRowColFieldInfo.ASCENDING)}, aggs);
		// measure 1 as a share of the grand total, 2 of its row's total, 3 of its column's total
		int[][] kinds = {{JetRptCTAggSpecialField.AGG, -1}, {JetRptCTAggSpecialField.ROW, 0}, {JetRptCTAggSpecialField.COL, 0}};
		JetRptCTCrossTab crossTab = (JetRptCTCrossTab)d.getObj(ct);
		// A copy is walked because remove and add change the crosstab's own list.
		Vector children = new Vector(crossTab.getChildren());
		for (int i = 0; i < children.size(); i++) {
			if (!(children.get(i) instanceof JetRptCTAggField) || ((JetRptCTAggField)children.get(i)).index.get() == 0)
				continue;
			JetRptCTAggField af = (JetRptCTAggField)children.get(i);
			JetRptCTAggSpecialField sf = new JetRptCTAggSpecialField();
			sf.setEditable();
			sf.xdepth.set(af.xdepth.get());
			sf.ydepth.set(af.ydepth.get());
			sf.index.set(af.index.get());
			sf.function.set(JetRptCTAggSpecialField.PERCENTAGE);
			// kinds is indexed by the field's index minus one, since index 0 is skipped.
			sf.type.set(kinds[af.index.get() - 1][0]);
			sf.refer.set(kinds[af.index.get() - 1][1]);
			sf.referIndex.set(0);
			sf.format.set("0.0%");
			sf.width.set(80);
			sf.height.set(20);
			((JetReference)sf.nameToProperty("DataSource")).setObject(((JetReference)af.nameToProperty("DataSource")).getObject());
			crossTab.remove(af);
			crossTab.add(sf);
		}
		// one line a measure: the sums, then the three shares
		assertEquals("Y1 Y2 Total"
			+ " North 40.00 25.00 65.00 30.3% 18.9% 49.2% 61.5% 38.5% 100.0% 85.1% 29.4% 49.2%"
			+ " South 7.00 60.00 67.00 5.3% 45.5% 50.8% 10.4% 89.6% 100.0% 14.9% 70.6% 50.8%"
			+ " Total 47.00 85.00 132.00 35.6% 64.4% 100.0% 35.6% 64.4% 100.0% 100.0% 100.0% 100.0%", words(runToText()));
	}

	@Test
	public void sumAndCountAndAverageInTheCells() throws Exception {
		// Averages come from sum over count: Oslo Y1 is 40/2 = 20.00, Y1 overall is 47/3 = 15.67,
		// and the grand average is 132/6 = 22.00.
		insert(new CTRowColFieldInfo[] {hdr("YR", CTRowColFieldInfo.ASCENDING)},
			new CTRowColFieldInfo[] {hdr("CITY", CTRowColFieldInfo.DESCENDING)},
			new CTAggFieldInfo[] {new CTAggFieldInfo("SumAmount", "AMOUNT", CTAggFieldInfo.SUM),
				new CTAggFieldInfo("CntAmount", "AMOUNT", CTAggFieldInfo.COUNT),
				new CTAggFieldInfo("AvgAmount", "AMOUNT", CTAggFieldInfo.AVERAGE)});
		// rows descending; a line a measure: sum, count, average
		assertEquals("Y1|Y2|Total\n"
			+ "Rome||60.00|60.00\n" + "|1.00|1.00\n" + "|60.00|60.00\n"
			+ "Oslo|40.00|5.00|45.00\n" + "2.00|1.00|3.00\n" + "20.00|5.00|15.00\n"
			+ "Lima|7.00||7.00\n" + "1.00||1.00\n" + "7.00||7.00\n"
			+ "Bergen||20.00|20.00\n" + "|1.00|1.00\n" + "|20.00|20.00\n"
			+ "Total|47.00|85.00|132.00\n" + "3.00|3.00|6.00\n" + "15.67|28.33|22.00\n", grid(run(), 1));
	}

	@Test
	public void widerThanThePageBreaksColumnsOverPagesRepeatingRowHeaders() throws Exception {
		// 36 rows, C10 to C45, each with year i%9+1 and amount i. Y1 collects 18, 27, 36 and 45,
		// which total 126, and the grand total is (10+45)*36/2 = 990.
		Statement st = c.createStatement();
		st.execute("DELETE FROM SALES");
		for (int i = 10; i < 46; i++) {
			st.execute("INSERT INTO SALES VALUES ('R', 'C" + i + "', 'Y" + (i % 9 + 1) + "', " + i + ")");
		}
		// nine years do not fit across: Y1-Y5 run down pages 1 and 2, then Y6-Total below them
		// and on page 3, each band with the cities again; RepeatRowHeader repeats a band's year
		// header on the page it goes on to
		for (int repeat = 0; repeat < 2; repeat++) {
			// A fresh report for each pass; the second pass sets the fourth boolean of insert,
			// which turns on the repeated header.
			rpt = d.create("sales" + repeat, null, "qry");
			String ct = d.insert(d.getHandles(rpt, Designer.REPORTHEADER)[0], "ct", false, false, false, repeat == 1, false, 0,
				new CTRowColFieldInfo[] {hdr("YR", CTRowColFieldInfo.ASCENDING)},
				new CTRowColFieldInfo[] {hdr("CITY", CTRowColFieldInfo.ASCENDING)},
				new CTAggFieldInfo[] {new CTAggFieldInfo("SumAmount", "AMOUNT", CTAggFieldInfo.SUM)}, null);
			assertNotNull(d.getError(), ct);
			JREngine engine = run();
			assertEquals(3, engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]).getPhysicalTotalPageNum());
			String head1 = repeat == 1 ? "Y1|Y2|Y3|Y4|Y5\n" : "", head2 = repeat == 1 ? "Y6|Y7|Y8|Y9|Total\n" : "";
			assertTrue(grid(engine, 1).startsWith("Y1|Y2|Y3|Y4|Y5\nC10||10.00|||\nC11|||11.00||\n"));
			// The fixed text compared here is 126 characters long, plus the repeated header when
			// there is one.
			assertEquals(head1 + "C42|||||\nC43|||||\nC44|||||\nC45|45.00||||\nTotal|126.00|94.00|98.00|102.00|106.00\n"
				+ "Y6|Y7|Y8|Y9|Total\nC10|||||10.00\nC11|||||11.00\n", grid(engine, 2).substring(0, head1.length() + 126));
			// When the header repeats on page 2, it takes one line there, so page 2 ends one city
			// sooner and page 3 starts at C36 instead of C37.
			assertTrue(grid(engine, 3).startsWith(repeat == 1 ? head2 + "C36|||||36.00\n" : "C37|||||37.00\n"));
			assertTrue(grid(engine, 3).endsWith("C45|||||45.00\nTotal|110.00|114.00|118.00|122.00|990.00\n"));
		}
	}

	@Test
	public void rowsOrderedByAnotherFieldDescending() throws Exception {
		// CITY is descending, but its rows are then ordered by REGION instead.
		String ct = insert(new CTRowColFieldInfo[] {hdr("YR", CTRowColFieldInfo.ASCENDING)},
			new CTRowColFieldInfo[] {hdr("CITY", CTRowColFieldInfo.DESCENDING)},
			new CTAggFieldInfo[] {new CTAggFieldInfo("SumAmount", "AMOUNT", CTAggFieldInfo.SUM)});
		Vector children = ((JetRptCTCrossTab)d.getObj(ct)).getChildren();
		for (int i = 0; i < children.size(); i++) {
			// Only the row header (not the column header) gets the orderby.
			if (children.get(i) instanceof JetRptCTHdDBField && !((JetRptCTHdDBField)children.get(i)).isXheader.get())
				((JetRptCTHdDBField)children.get(i)).orderby.set("REGION");
		}
		// the cities of the South before those of the North
		String grid = grid(run(), 1);
		// The regex allows either order between two cities of the same region, and fixes only that
		// South's cities come before North's.
		assertTrue(grid, grid.matches("Y1\\|Y2\\|Total\n((Rome\\|\\|60.00|Lima\\|7.00\\|)\\|\\d+.00\n){2}"
			+ "((Bergen\\|\\|20.00|Oslo\\|40.00\\|5.00)\\|\\d+.00\n){2}Total\\|47.00\\|85.00\\|132.00\n"));
	}

	@Test
	public void rowLevelInsertedAtTheTopGetsItsCellsAndTotals() throws Exception {
		String ct = insert(new CTRowColFieldInfo[] {hdr("YR", CTRowColFieldInfo.ASCENDING)},
			new CTRowColFieldInfo[] {hdr("REGION", CTRowColFieldInfo.ASCENDING)},
			new CTAggFieldInfo[] {new CTAggFieldInfo("SumAmount", "AMOUNT", CTAggFieldInfo.SUM)});
		// A new row level for CITY is added to the existing crosstab through CrosstabHandler, with
		// nulls for the arguments it does not need.
		new CrosstabHandler().insert((JetRptCTCrossTab)d.getObj(ct), null,
			new CTRowColFieldInfo("CITY", "CITY", CTRowColFieldInfo.ASCENDING, null, null, 0), null);
		// each city above its region, with the city's total under it
		assertEquals("Y1|Y2|Total\n"
			+ "Bergen|North||20.00|20.00\n" + "Total||20|20\n"
			+ "Lima|South|7.00||7.00\n" + "Total|7||7\n"
			+ "Oslo|North|40.00|5.00|45.00\n" + "Total|40|5|45\n"
			+ "Rome|South||60.00|60.00\n" + "Total||60|60\n"
			+ "Total|47.00|85.00|132.00\n", grid(run(), 1));
	}
}
