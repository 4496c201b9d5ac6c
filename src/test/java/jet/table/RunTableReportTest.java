/*
 * Builds, for each test, a fresh HSQLDB database and catalog and a report saved by the designer,
 * then a table object made by the table logic and put into the loaded report set, which the engine
 * runs directly. run is the single path for all tests. It loads the rows, builds catalog and
 * report, applies the optional tweak, and runs the report. It then records in pages each page's
 * body height, body width and table pieces, and returns the text export with white space
 * collapsed. The tests check layout through pages and content through the text, using rows and
 * names to make and compare record names.
 */
package jet.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.formula.javacompiler.JavaCompilerProvider;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptView;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reports whose report header holds a table, made by the table logic from a table info as the
 * designer makes one: a title row, a group by city with the detail rows (name, amount) and the
 * catalog's sum of the amounts in the group footer; run by the engine and exported to text.
 */
public class RunTableReportTest {

	/**
	 * A fresh folder per test instance; run makes a subfolder in it for each database name, and
	 * newFolder fails if a name is used twice.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Changes the table (and its report set) before the run. */
	private BiConsumer<JetRptReportSet, JetRptNewTable> tweak;

	/** For each page of the last run: its body's height and width, then the table pieces on it. */
	private List pages = new ArrayList();

	@Test
	public void tableShowsGroupsRowsAndSums() throws Exception {
		// Lima has only Bob's 7, so its sum is 7; Oslo's sum is 10 + 32 = 42.
		String text = run("runtable", new Object[][] {{"Oslo", "Ann", 10}, {"Lima", "Bob", 7}, {"Oslo", "Cid", 32}}, 6000, false);
		// groups in the order of the city; the rows of a group come in the database's order
		assertTrue(text, text.matches("T_NAME T_AMOUNT Lima Bob 7 7 Oslo (Ann 10 Cid 32|Cid 32 Ann 10) 42"));
	}

	/**
	 * A table taller than the page goes on over the next pages: each piece within the page, each
	 * row once, the repeated title and the group header again at the top of each continued page.
	 */
	@Test
	public void tallTableBreaksOverPages() throws Exception {
		// Sets the table header to repeat, which the check on the first two rows of every piece
		// depends on.
		tweak = (set, table) -> table.getTableHeader().repeat.set(true);
		// rows(120) gives Lima N1000 to N1059 with amounts 0 to 59, summing to 1770, and Oslo
		// N1060 to N1119 with 60 to 119, summing to 5370.
		String text = run("runtall", rows(120), 6000, false);
		assertEquals(3, pages.size());
		for (int p = 0; p < pages.size(); p++) {
			// Entry 2 of a page is its first table piece, after the body's height and width.
			DSTableObject piece = (DSTableObject) ((List) pages.get(p)).get(2);
			assertTrue("page " + p, piece.getY() + piece.getHeight() <= ((Integer) ((List) pages.get(p)).get(0)).intValue());
			List rows = new ArrayList();
			for (Object row : piece.getChildren())
				if (row instanceof DSTableRow)
					rows.add(((DSTableRow) row).getTemplate().getClass());
			assertEquals("page " + p, Arrays.asList(JetRptTableHeader.class, JetRptTableGroupHeader.class), rows.subList(0, 2));
		}
		// names(text) fails on any name seen twice, so equality with the full set means each row
		// appears exactly once.
		assertEquals(names(120), names(text));
		// The group header shows a city again on a later page before the group's sum.
		assertTrue(text, text.matches("T_NAME T_AMOUNT Lima .* Lima .* 1770 Oslo .* Oslo .* 5370"));
	}

	/**
	 * A horizontal table lays the records out across and breaks where the next one no longer fits
	 * the page width, its borders included.
	 */
	@Test
	public void horizontalTableBreaksAtThePageWidth() throws Exception {
		// title and group header columns of 6000 and five records of 5970 fill the page (41862)
		// but for the table's borders
		String text = run("runhoriz", rows(40), 5970, true);
		// Title and header columns take 12000 and five records take 29850, 41850 in all; a sixth
		// record would make 47820, past the page width, so the table must break.
		assertTrue(pages.size() > 1);
		for (int p = 0; p < pages.size(); p++) {
			DSTableObject piece = (DSTableObject) ((List) pages.get(p)).get(2);
			// Each piece's right edge must stay within the body's width, entry 1 of the page.
			assertTrue("page " + p + ": " + piece.getWidth(), piece.getX() + piece.getWidth() <= ((Integer) ((List) pages.get(p)).get(1)).intValue());
		}
		assertEquals(names(40), names(text));
	}

	/**
	 * A group kept together that does not fit after the one before starts the next page, down a
	 * vertical table and across a horizontal one.
	 */
	@Test
	public void groupKeptTogetherStartsTheNextPage() throws Exception {
		tweak = (set, table) -> ((JetRptTableGroup) find(table, JetRptTableGroup.class)).keepGroupTogether.set(true);
		run("runkeep", rows(60), 6000, false);
		assertEquals(2, pages.size());
		// the title, Lima's header, its 30 rows and its footer; Oslo all on page 2
		assertEquals(33, ((DSTableObject) ((List) pages.get(0)).get(2)).getRowCnt());

		// title and group header columns of 6000, records of 3000, footer of 6000: Oslo's last
		// record would be cut off the first page
		run("runhkeep", rows(6), 3000, true);
		// rows(6) gives each city 3 records. Lima needs 6000 for its header, 9000 for its records
		// and 6000 for its footer, which with the 6000 title makes 27000; Oslo's 21000 more would
		// pass the page width.
		assertEquals(2, pages.size());
		// The first piece has six columns: the title, Lima's header, its three records and its
		// footer.
		assertEquals(6, ((DSTableObject) ((List) pages.get(0)).get(2)).getColCnt());
	}

	/**
	 * In a logic page, the detail shows one block of its group's records: itemsPerBlock records
	 * from block currentBlockIndex; the group sums stay those of the whole group.
	 */
	@Test
	public void logicPageShowsOneBlockOfEachGroup() throws Exception {
		tweak = (set, table) -> {
			((JetRptView) find(set, JetRptView.class)).setPageMode(JetRptView.LOGIC_PAGE);
			JetRptTableDetail detail = (JetRptTableDetail) find(table, JetRptTableDetail.class);
			detail.itemsPerBlock.set(2);
			detail.currentBlockIndex.set(1);
		};
		// rows(10) gives Lima N1000 to N1004 with 0 to 4 and Oslo N1005 to N1009 with 5 to 9.
		// Block 1 of blocks of two is each group's third and fourth record (N1002 and N1003, N1007
		// and N1008), while the sums stay 0+1+2+3+4 = 10 and 5+6+7+8+9 = 35.
		String text = run("runlogic", rows(10), 6000, false);
		assertTrue(text, text.matches("T_NAME T_AMOUNT Lima N100\\d \\d N100\\d \\d 10 Oslo N100\\d \\d N100\\d \\d 35"));
	}

	/**
	 * In a logic page, groups in blocks of two make one block of the two cities, whose records
	 * all show.
	 */
	@Test
	public void logicPageCountsTheBlocksOfTheGroups() throws Exception {
		tweak = (set, table) -> {
			((JetRptView) find(set, JetRptView.class)).setPageMode(JetRptView.LOGIC_PAGE);
			JetRptTableGroup group = (JetRptTableGroup) find(table, JetRptTableGroup.class);
			group.itemsPerBlock.set(2);
			group.currentBlockIndex.set(0);
		};
		// rows(4) gives Lima 0 and 1 and Oslo 2 and 3. Block 0 of groups in twos holds both
		// cities, so all four records show with sums 1 and 5, and there is one block in all.
		String text = run("runlogicgroups", rows(4), 6000, false);
		assertTrue(text, text.matches("T_NAME T_AMOUNT Lima N100\\d \\d N100\\d \\d 1 Oslo N100\\d \\d N100\\d \\d 5"));
		assertEquals(1, ((DSTableObject) ((List) pages.get(0)).get(2)).getTotalBlockNum());
	}

	/** A table of no records shows its titles only, and nothing when it is suppressed if empty. */
	@Test
	public void emptyTableShowsItsTitlesUnlessSuppressed() throws Exception {
		assertEquals("T_NAME T_AMOUNT", run("runempty", new Object[0][], 6000, false));
		// Set after the first run, so only the second run suppresses the empty table.
		tweak = (set, table) -> table.suppressEmpty.set(true);
		assertEquals("", run("runsuppressed", new Object[0][], 6000, false));
		// The second run cleared pages, so its first page holds only the body's height and width,
		// with no table piece.
		assertEquals(2, ((List) pages.get(0)).size());
	}

	/** A hidden column takes no width, and its cells are left out. */
	@Test
	public void hiddenColumnTakesNoWidth() throws Exception {
		// the columns: the group's, NAME's and AMOUNT's
		tweak = (set, table) -> table.getTableColumn(2).getInvisible().set(true);
		// AMOUNT's title and cells are gone, but each group's sum, 7 and 42, still shows.
		String text = run("runhidden", new Object[][] {{"Oslo", "Ann", 10}, {"Lima", "Bob", 7}, {"Oslo", "Cid", 32}}, 6000, false);
		assertTrue(text, text.matches("T_NAME Lima Bob 7 Oslo (Ann Cid|Cid Ann) 42"));
		// NAME's 6000 and the borders
		assertEquals(6080, ((DSTableObject) ((List) pages.get(0)).get(2)).getWidth());
	}

	/** count rows: the first half in Lima, the rest in Oslo, named N1000... with amounts 0... */
	private static Object[][] rows(int count) {
		// With an odd count Oslo gets the extra row: a count of 5 gives Lima 2 and Oslo 3.
		Object[][] rows = new Object[count][];
		for (int i = 0; i < count; i++)
			rows[i] = new Object[] {i < count / 2 ? "Lima" : "Oslo", "N" + (1000 + i), i};
		return rows;
	}

	private static TreeSet names(int count) {
		TreeSet names = new TreeSet();
		for (int i = 0; i < count; i++)
			names.add("N" + (1000 + i));
		return names;
	}

	/** The names in the text, each once. */
	private static TreeSet names(String text) {
		TreeSet names = new TreeSet();
		// Matches N1000 to N1999, the names rows makes for counts up to 1000.
		Matcher m = Pattern.compile("N1\\d\\d\\d").matcher(text);
		while (m.find())
			assertTrue(m.group() + " twice", names.add(m.group()));
		return names;
	}

	private static Object find(JetObject ancestor, Class type) {
		Vector found = new Vector();
		// Collects every descendant of the given class and returns the first found; when none is
		// found, get(0) throws.
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(ancestor, type, found);
		return found.get(0);
	}

	/**
	 * Builds the catalog (one query on SALES and the sum of AMOUNT by CITY) and a report on it whose
	 * report header holds the table, the detail columns detailWidth wide. Runs it, keeps for each
	 * page the height and width of its body and the table pieces on it, and returns the text
	 * export with the white space of each run made one space.
	 */
	private String run(String db, Object[][] rows, int detailWidth, boolean horizontal) throws Exception {
		// One database per name, so a test that calls run twice starts each call from an empty
		// SALES table.
		String url = "jdbc:hsqldb:mem:jettable" + db;
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), NAME VARCHAR(20), AMOUNT INTEGER)");
		PreparedStatement ps = c.prepareStatement("INSERT INTO SALES VALUES (?, ?, ?)");
		for (Object[] r : rows) {
			ps.setString(1, (String) r[0]);
			ps.setString(2, (String) r[1]);
			ps.setInt(3, (Integer) r[2]);
			ps.execute();
		}
		String dir = tmp.newFolder(db).getPath();
		// Cleared so pages holds only this run's pages.
		pages.clear();

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "NAME");
		fields.add("SALES", "AMOUNT");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		// The catalog summary SumAmount over AMOUNT by CITY that the group footer shows.
		assertNotNull(cat.getError(), cat.insert("SumAmount", "AMOUNT", 2, "CITY", null));
		assertTrue(cat.getError(), cat.save());
		String rpt = d.create("sales", null, "qry");
		assertNotNull(d.getError(), rpt);
		// The saved report has no table; the table is added only to the set loaded below.
		assertTrue(d.getError(), d.save(rpt));

		// the report set as the engine loads it; the table goes into its report header
		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		// The catalog must load before getCatalog can hand it to the table info.
		assertTrue(engine.loadCurUnv());
		JetUUniverse uni = engine.getCatalog();
		JetRptReportSet set = engine.loadReportSet();

		Vector titles = new Vector();
		Vector detail = new Vector();
		// Each title goes into the table header; each detail field points at its title and takes
		// the width passed in.
		for (String col : new String[] {"NAME", "AMOUNT"}) {
			DisplayFieldInfo title = new DisplayFieldInfo(null, col, "T_" + col, null, 6000, 1037, 0, 0);
			title.setFieldType(DisplayFieldInfo.FIELD_SIMPLE_TEXTFIELD);
			title.setTitle(true);
			titles.add(title);
			DisplayFieldInfo field = new DisplayFieldInfo(null, col, col, null, detailWidth, 1037, 0, 0);
			field.setTitle(title);
			detail.add(field);
		}
		// One group on CITY, holding the detail and a footer with the sum, is the table's only
		// child.
		GroupInfo group = new GroupInfo(null, "CITY", 0);
		group.addChild(new DetailInfo(detail, false, false, false));
		Vector sum = new Vector();
		sum.add(new DisplayFieldInfo(null, "SumAmount", "SumAmount", null));
		group.addFooterInfo(new FooterInfo(sum));
		Vector children = new Vector();
		children.add(group);
		TableInfo info = new TableInfo(uni, (JetRptDataSet) find(set, JetRptDataSet.class), null, new HeaderInfo(titles),
				new FooterInfo(new Vector()), children, horizontal);
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(info);
		ObjectLogicFactory.getBasicComponentLogic().add((JetContainable) find(set, JetRptSectionHeader.class), table);
		// Tweaks run after the table is built and before the engine takes the set, so they change
		// what is run. tweak is null at the start of each test because JUnit makes a new instance
		// per test.
		if (tweak != null)
			tweak.accept(set, table);
		// The engine runs this in-memory set instead of reading the report file again.
		engine.setUnvAndRptSet(uni, set);

		// the catalog summary is compiled to Java: with the JDK's compiler in this process
		System.setProperty("javacompiler", "SysCompiler");
		JavaCompilerProvider.setJavaCompiler(null);
		try {
			engine.runReport(true);
			// The first opened report's communicator gives the pages, numbered from 1.
			Communicator comm = engine.getCommunicator(set.getOpenedRptNames()[0]);
			for (int p = 1; p <= comm.getPhysicalTotalPageNum(); p++) {
				// The body is the page's first child; its height and width go first, then the
				// table pieces found inside it.
				DSContainer body = (DSContainer) comm.getPage(p).getChildren().get(0);
				List page = new ArrayList();
				page.add(body.getHeight());
				page.add(body.getWidth());
				collect(body, page);
				pages.add(page);
			}
			File out = new File(dir, "sales.txt");
			assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, true, ','));
			// Collapsing white space lets the single-spaced patterns match whatever the layout.
			return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replaceAll("\\s+", " ").trim();
		}
		finally {
			c.close();
			System.clearProperty("javacompiler");
			JavaCompilerProvider.setJavaCompiler(null);
		}
	}

	/**
	 * Walks containers depth first; a table object is taken as a piece and not searched further.
	 */
	private static void collect(DSContainer c, List pieces) {
		for (Object o : c.getChildren()) {
			if (o instanceof DSTableObject)
				pieces.add(o);
			else if (o instanceof DSContainer)
				collect((DSContainer) o, pieces);
		}
	}
}
