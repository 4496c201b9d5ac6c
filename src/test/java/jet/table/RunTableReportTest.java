package jet.table;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Vector;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.controls.JetContainable;
import jet.formula.javacompiler.JavaCompilerProvider;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionPageHeader;
import jet.report.table.JetRptNewTable;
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
 * designer makes one: a group by city, the detail rows and the catalog sum in the group footer;
 * run by the engine and exported to text.
 */
public class RunTableReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JREngine engine;

	private java.util.function.BiConsumer<JetRptReportSet, JetRptNewTable> tweak;

	@Test
	public void tableShowsGroupsRowsAndSums() throws Exception {
		String text = run("runtable", new Object[][] {{"Oslo", "Ann", 10}, {"Lima", "Bob", 7}, {"Oslo", "Cid", 32}}, 6000, false);
		System.out.println(text);
	}

	@Test
	public void wideTable() throws Exception {
		String text = run("runwide", new Object[][] {{"Oslo", "Ann", 10}, {"Lima", "Bob", 7}, {"Oslo", "Cid", 32}}, 30000, false);
		System.out.println(text);
	}

	@Test
	public void horizontalTable() throws Exception {
		Object[][] rows = new Object[40][];
		for (int i = 0; i < rows.length; i++)
			rows[i] = new Object[] {i < 20 ? "Lima" : "Oslo", "N" + (1000 + i), i};
		String text = run("runhoriz", rows, 5970, true);
		System.out.println(text);
	}

	@Test
	public void logicPageBlocks() throws Exception {
		Object[][] rows = new Object[10][];
		for (int i = 0; i < rows.length; i++)
			rows[i] = new Object[] {i < 5 ? "Lima" : "Oslo", "N" + (1000 + i), i};
		tweak = (set, table) -> {
			Vector v = new Vector();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(set, jet.report.JetRptView.class, v);
			((jet.report.JetRptView) v.get(0)).setPageMode(jet.report.JetRptView.LOGIC_PAGE);
			v.clear();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(table, jet.report.table.JetRptTableDetail.class, v);
			((jet.report.table.JetRptTableDetail) v.get(0)).itemsPerBlock.set(2);
			((jet.report.table.JetRptTableDetail) v.get(0)).currentBlockIndex.set(1);
		};
		String text = run("runlogic", rows, 6000, false);
		System.out.println(text);
	}

	@Test
	public void keepTogether() throws Exception {
		Object[][] rows = new Object[60][];
		for (int i = 0; i < rows.length; i++)
			rows[i] = new Object[] {i < 30 ? "Lima" : "Oslo", "N" + (1000 + i), i};
		tweak = (set, table) -> {
			Vector v = new Vector();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(table, jet.report.table.JetRptTableGroup.class, v);
			((jet.report.table.JetRptTableGroup) v.get(0)).keepGroupTogether.set(true);
		};
		String text = run("runkeep", rows, 6000, false);
		System.out.println(text);
	}

	@Test
	public void tallTable() throws Exception {
		Object[][] rows = new Object[120][];
		for (int i = 0; i < rows.length; i++)
			rows[i] = new Object[] {i < 60 ? "Lima" : "Oslo", "N" + (1000 + i), i};
		String text = run("runtall", rows, 6000, false);
		System.out.println(text);
	}

	static void dumpDS(Object o, String ind) {
		if (o instanceof jet.datastream.DSTableCell) return;
		System.out.println(ind + o.getClass().getSimpleName() + (o instanceof jet.datastream.JRVisiableResult ? " y=" + ((jet.datastream.JRVisiableResult) o).getY() + " h=" + ((jet.datastream.JRVisiableResult) o).getHeight()+ " w=" + ((jet.datastream.JRVisiableResult) o).getWidth() : "") + (o instanceof jet.datastream.DSTableObject ? " rows=" + ((jet.datastream.DSTableObject) o).getRowCnt() : ""));
		if (o instanceof jet.datastream.DSContainer && !(o instanceof jet.datastream.DSTableObject))
			for (Object ch : ((jet.datastream.DSContainer) o).getChildren()) dumpDS(ch, ind + "  ");
		if (o instanceof jet.datastream.DSPage)
			for (Object ch : ((jet.datastream.DSPage) o).getChildren()) dumpDS(ch, ind + "  ");
	}

	/**
	 * Builds the catalog (one query on SALES and the sum of AMOUNT by CITY) and a report on it whose
	 * report header holds the table; columns are colWidth wide. Returns the text export.
	 */
	private String run(String db, Object[][] rows, int colWidth, boolean horizontal) throws Exception {
		String url = "jdbc:hsqldb:mem:" + db;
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
		String dir = tmp.getRoot().getPath();

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "NAME");
		fields.add("SALES", "AMOUNT");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertNotNull(cat.getError(), cat.insert("SumAmount", "AMOUNT", 2, "CITY", null));
		assertTrue(cat.getError(), cat.save());
		String rpt = d.create("sales", null, "qry");
		assertNotNull(d.getError(), rpt);
		assertTrue(d.getError(), d.save(rpt));

		// the report set as the engine loads it; the table goes into its report header
		engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		assertTrue(engine.loadCurUnv());
		JetUUniverse uni = engine.getCatalog();
		JetRptReportSet set = engine.loadReportSet();
		Vector found = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(set, JetRptDataSet.class, found);
		JetRptDataSet dataSet = (JetRptDataSet) found.get(0);

		Vector titles = new Vector();
		Vector detail = new Vector();
		for (String col : new String[] {"NAME", "AMOUNT"}) {
			DisplayFieldInfo title = new DisplayFieldInfo(null, col, "T_" + col, null, colWidth, 1037, 0, 0);
			title.setFieldType(DisplayFieldInfo.FIELD_SIMPLE_TEXTFIELD);
			title.setTitle(true);
			titles.add(title);
			DisplayFieldInfo field = new DisplayFieldInfo(null, col, col, null, colWidth, 1037, 0, 0);
			field.setTitle(title);
			detail.add(field);
		}
		GroupInfo group = new GroupInfo(null, "CITY", 0);
		group.addChild(new DetailInfo(detail, false, false, false));
		Vector sum = new Vector();
		sum.add(new DisplayFieldInfo(null, "SumAmount", "SumAmount", null));
		group.addFooterInfo(new FooterInfo(sum));
		Vector children = new Vector();
		children.add(group);
		TableInfo info = new TableInfo(uni, dataSet, null, new HeaderInfo(titles), new FooterInfo(new Vector()), children, horizontal);
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(info);
		found.clear();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(set, JetRptSectionHeader.class, found);
		ObjectLogicFactory.getBasicComponentLogic().add((JetContainable) found.get(0), table);
		if (tweak != null)
			tweak.accept(set, table);
		engine.setUnvAndRptSet(uni, set);

		// the catalog summary is compiled to Java: with the JDK's compiler in this process
		System.setProperty("javacompiler", "SysCompiler");
		JavaCompilerProvider.setJavaCompiler(null);
		try {
			engine.runReport(true);
			jet.datastream.Communicator comm = engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]);
			System.out.println("PAGES " + comm.getPhysicalTotalPageNum());
			for (int p = 1; p <= comm.getPhysicalTotalPageNum(); p++) { jet.datastream.DSPage pg = comm.getPage(p); System.out.println("page " + p + " " + pg); dumpDS(pg, "  "); }
			File out = new File(dir, "sales.txt");
			assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, true, ','));
			return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		}
		finally {
			c.close();
			System.clearProperty("javacompiler");
			JavaCompilerProvider.setJavaCompiler(null);
		}
	}
}
