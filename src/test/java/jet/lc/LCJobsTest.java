/*
 * Before each test, builds a catalog and a one-crosstab report on an in-memory SALES table and
 * loads both back through JREngine; crosstabComponent then moves the crosstab and its data set
 * into a new library component. Tests save and load .lc files through LCObjectIO and run a loaded
 * component as a report. They also write files with forced version numbers to check refusal and
 * upgrade, and convert components into report sets with the shared LCObjectLogic.
 */
package jet.lc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import jet.api.CTAggFieldInfo;
import jet.api.CTRowColFieldInfo;
import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.jetc.JetObjBinaryWriter;
import jet.jetc.ReadFailureException;
import jet.lc.impl.JetLCObject;
import jet.lc.io.LCObjectIO;
import jet.lc.io.LCVersionNumber;
import jet.lc.logic.LCLogicFactory;
import jet.lc.logic.LCObjectLogic;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.lc.JetRptConfig;
import jet.report.lc.JetRptTitleBar;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.upgrade.JUpgradeNotSupportedException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The library component jobs: a component holding a crosstab on a catalog query is saved to a .lc
 * file, loaded back and run with the catalog's data; then the rules of loading, saving and of
 * turning a component into a report that the jobs rest on.
 */
public class LCJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The counter is static, so each test's new instance still gets a new database name. In-memory
	 * HSQLDB databases outlive a test, and CREATE TABLE SALES would fail on a reused one.
	 */
	private static int dbs;
	private Connection db;
	private String dir;
	/**
	 * Set by designSalesReport before each test to the catalog and report set as the engine loaded
	 * them; crosstabComponent takes its objects from set.
	 */
	private JetUUniverse uni;
	private JetRptReportSet set;
	private final LCObjectLogic logic = LCLogicFactory.getLCObjectLogic();

	/** A catalog on an in-memory table and a report with a crosstab (rows by city, columns by year, sum of the amount). */
	@Before
	public void designSalesReport() throws Exception {
		String url = "jdbc:hsqldb:mem:lcjobs" + (dbs++);
		Class.forName("org.hsqldb.jdbcDriver");
		db = DriverManager.getConnection(url, "sa", "");
		Statement st = db.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), YR VARCHAR(4), AMOUNT INTEGER)");
		// Oslo has two Y1 rows, 10 and 32, which sum to 42; Lima has one Y2 row of 7.
		st.execute("INSERT INTO SALES VALUES ('Oslo', 'Y1', 10)");
		st.execute("INSERT INTO SALES VALUES ('Lima', 'Y2', 7)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 'Y1', 32)");
		dir = tmp.getRoot().getPath();

		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		// Each insert returns null on failure, and the reason from getError becomes the message.
		assertTrue(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")) != null);
		assertTrue(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null) != null);
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "YR");
		fields.add("SALES", "AMOUNT");
		assertTrue(cat.getError(), cat.insert("qry", fields, null, null, null) != null);
		assertTrue(cat.getError(), cat.save());
		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("sales", null, "qry");
		String header = d.getHandles(rpt, Designer.REPORTHEADER)[0];
		// The crosstab goes into the first report header, with columns by YR and rows by CITY,
		// both ascending, and one sum of AMOUNT.
		CTRowColFieldInfo[] cols = {new CTRowColFieldInfo("YR", "YR", CTRowColFieldInfo.ASCENDING, null)};
		CTRowColFieldInfo[] rows = {new CTRowColFieldInfo("CITY", "CITY", CTRowColFieldInfo.ASCENDING, null)};
		CTAggFieldInfo[] aggs = {new CTAggFieldInfo("SumAmount", "AMOUNT", CTAggFieldInfo.SUM)};
		assertTrue(d.getError(), d.insert(header, "ct", cols, rows, aggs, null) != null);
		assertTrue(d.getError(), d.save(rpt));

		// the catalog and the report set as the engine loads them
		JREngine loader = new JREngine();
		// The engine is used here only to load the saved catalog and report set, and loadCurUnv
		// must succeed before getCatalog is read.
		loader.setCatName(new File(dir, "test.cat").getPath());
		loader.setReportName(d.getReportFileName(rpt));
		assertTrue(loader.loadCurUnv());
		uni = loader.getCatalog();
		set = loader.loadReportSet();
	}

	@After
	public void closeDatabase() throws Exception {
		db.close();
	}

	/** A new component titled Sales whose body holds the report's crosstab and whose data source its data set. */
	private LCObject crosstabComponent() {
		List found = new Vector();
		// The report's first crosstab and the data set it uses are both found while they are still
		// in the report.
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(set, JetRptCTCrossTab.class, found);
		JetRptCTCrossTab ct = (JetRptCTCrossTab)found.get(0);
		JetObject data = (JetObject)ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(ct);
		LCObject lc = logic.createBlankLCObject("Sales");
		// Each object is removed from its parent in the report before it is added to the
		// component, so the report keeps neither. The crosstab is then bound to the moved data
		// set.
		ct.getParent().remove(ct);
		lc.getContent().getBody().add(ct);
		data.getParent().remove(data);
		lc.getContent().getDataSource().add(data);
		ct.setBindedDataSet(false, (DataSet)data);
		((JetLCObject)lc).createNamingSystem();
		JetLCObject.afterNewTree((JetLCObject)lc);
		return lc;
	}

	private static JetRptCTCrossTab crosstabIn(LCObject lc) {
		List found = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass((JetObject)lc.getContent().getBody(), JetRptCTCrossTab.class, found);
		// Null when the component's body holds no crosstab.
		return found.isEmpty() ? null : (JetRptCTCrossTab)found.get(0);
	}

	@Test
	public void savedComponentLoadsBackWithItsCrosstabAndData() throws Exception {
		// The lib folder does not exist yet, so the save is expected to create it.
		File lcFile = new File(dir, "lib/sales.lc");
		LCObjectIO.saveLCObject(crosstabComponent(), uni, lcFile, null);
		LCObject loaded = LCObjectIO.loadLCObject(lcFile, uni, null);
		assertEquals("Sales", loaded.getTitle());
		JetRptCTCrossTab ct = crosstabIn(loaded);
		// The loaded crosstab must still find its data set with the query qry, and the data source
		// must hold exactly that one data set.
		assertEquals("qry", ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(ct).getQueryName());
		assertEquals(1, loaded.getContent().getDataSource().getDataSetsCount());
		// A saved component loads back with the current structure and content versions.
		assertEquals(LCVersionNumber.LCSTRUCTURE_CURRENTVERSION, ((JetLCObject)loaded).getLCStructureVersion());
		assertEquals(LCVersionNumber.LCCONTENT_CURRENTVERSION, ((JetLCObject)loaded).getLCComponentVersion());
	}

	@Test
	public void loadedComponentRunsWithTheCatalogData() throws Exception {
		File lcFile = new File(dir, "sales.lc");
		LCObjectIO.saveLCObject(crosstabComponent(), uni, lcFile, null);
		LCObject loaded = LCObjectIO.loadLCObject(lcFile, uni, null);
		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		// The component becomes a report set that runs with the loaded catalog, so no report file
		// is read.
		engine.setUnvAndRptSet(uni, logic.convertToJetRptReportSet(loaded, engine.getResourceStore()));
		engine.runReport(true);
		File out = new File(dir, "sales.txt");
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, true, ','));
		// Runs of whitespace are collapsed to single spaces. Lima sorts before Oslo. Lima has only
		// Y2 7 and Oslo only Y1 10+32 = 42, so the column totals are 42 and 7 and the grand total
		// is 49. Empty cells print nothing.
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replaceAll("\\s+", " ");
		assertEquals("Y1 Y2 Total Lima 7.00 7.00 Oslo 42.00 42.00 Total 42.00 7.00 49.00", text.trim());
	}

	/** Writes lc as it stands, versions included, as an older or newer build would have. */
	private File writeAsIs(LCObject lc, int major, int minor) throws Exception {
		((JetLCObject)lc).nameToProperty(LCVersionNumber.STRUCTVERSION).setUnitValue(String.valueOf(major));
		((JetLCObject)lc).nameToProperty(LCVersionNumber.CONTENTVERSION).setUnitValue(String.valueOf(minor));
		// The object is written directly with JetObjBinaryWriter under its own instance name,
		// bypassing LCObjectIO.
		File f = tmp.newFile();
		FileOutputStream out = new FileOutputStream(f);
		new JetObjBinaryWriter(lc) {}.writeTo(out, ((JetObject)lc).getInstNameDirectly());
		out.close();
		return f;
	}

	@Test
	public void loadRefusesReportsMissingFilesAndNewerComponents() throws Exception {
		// A file named as a report and a .lc file that was never written must both fail with
		// ReadFailureException.
		File[] refused = {new File(dir, "sales.cls"), new File(dir, "none.lc")};
		for (int i = 0; i < refused.length; i++) {
			try {
				LCObjectIO.loadLCObject(refused[i], uni, null);
				fail(refused[i].getName());
			} catch (ReadFailureException expected) {
			}
		}
		// Raising either the structure version or the content version one above the current one
		// must make the load throw JUpgradeNotSupportedException.
		int[][] newer = {{LCVersionNumber.LCSTRUCTURE_CURRENTVERSION + 1, LCVersionNumber.LCCONTENT_CURRENTVERSION},
				{LCVersionNumber.LCSTRUCTURE_CURRENTVERSION, LCVersionNumber.LCCONTENT_CURRENTVERSION + 1}};
		for (int i = 0; i < newer.length; i++) {
			File f = writeAsIs(logic.createBlankLCObject("New"), newer[i][0], newer[i][1]);
			try {
				LCObjectIO.loadLCObject(f, uni, null);
				fail(newer[i][0] + "." + newer[i][1]);
			} catch (JUpgradeNotSupportedException expected) {
			}
		}
	}

	@Test
	public void componentOfAnOlderBuildIsUpgradedOnLoad() throws Exception {
		LCObject old = crosstabComponent();
		// The structure version is current and the content version is 13000, treated as older.
		// Loading must raise the content version to the current one and keep the title and the
		// crosstab.
		File f = writeAsIs(old, LCVersionNumber.LCSTRUCTURE_CURRENTVERSION, 13000);
		LCObject loaded = LCObjectIO.loadLCObject(f, uni, null);
		assertEquals(LCVersionNumber.LCCONTENT_CURRENTVERSION, ((JetLCObject)loaded).getLCComponentVersion());
		assertEquals("Sales", loaded.getTitle());
		assertTrue(crosstabIn(loaded) != null);
	}

	@Test
	public void savingDropsDataSetsNothingUsesAndExchangeReplacesTheOldFile() throws Exception {
		LCObject lc = crosstabComponent();
		// A named deep copy of the used data set is added, and no object uses it.
		JetObject unused = ((JetObject)lc.getContent().getDataSource().getDataSetAt(0)).deepDupWithName();
		lc.getContent().getDataSource().add(unused);
		File lcFile = new File(dir, "sales.lc");
		// An older component already sits at the path, so the second save has to replace it.
		LCObjectIO.saveLCObject(logic.createBlankLCObject("Old"), uni, lcFile, null);
		// The JetCXChg property enables the exchange save, and clearing it in finally keeps it
		// away from other tests even if the save throws. No sales.lc.xchg file may remain
		// afterwards.
		System.setProperty("JetCXChg", "Enable");
		try {
			LCObjectIO.saveLCObject(lc, uni, lcFile, null);
		} finally {
			System.clearProperty("JetCXChg");
		}
		assertFalse(new File(dir, "sales.lc.xchg").exists());
		// The reloaded file has the new title and only the used data set, because the unused copy
		// was dropped on save.
		LCObject loaded = LCObjectIO.loadLCObject(lcFile, uni, null);
		assertEquals("Sales", loaded.getTitle());
		assertEquals(1, loaded.getContent().getDataSource().getDataSetsCount());
	}

	@Test
	public void crosstabOnAQueryWithoutBusinessViewMakesNoComponent() throws Exception {
		// The crosstab's query comes straight from the catalog without a business view, so no data
		// container qualifies for conversion and createLCObject gives null.
		String report = set.getAllReportsName()[0];
		assertTrue(logic.getCanConvertToLCCDataContainers(set, report, uni).isEmpty());
		List found = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(set, JetRptCTCrossTab.class, found);
		assertEquals(null, logic.createLCObject(uni, set.getReport(report), (JetRptCTCrossTab)found.get(0)));
		// the report's crosstab keeps its query
		assertEquals("qry", ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((JetRptCTCrossTab)found.get(0)).getQueryName());
	}

	@Test
	public void componentBecomesAReportWithTitleBarPageAndConfiguration() throws Exception {
		// No resource store is passed. The component's title turns up on the report's first child,
		// a title bar.
		JetRptReportSet rs = logic.convertToJetRptReportSet(crosstabComponent(), null);
		JetRptReport report = rs.getCurReport();
		JetRptTitleBar title = (JetRptTitleBar)report.getChildren().get(0);
		assertEquals("Sales", title.getTitleText());
		// the body's objects between the page start and end of the component's print page
		Vector body = report.getRptBody().getChildren();
		assertTrue(body.firstElement() instanceof JetRptPageStart);
		assertTrue(body.get(1) instanceof JetRptCTCrossTab);
		assertTrue(body.lastElement() instanceof JetRptPageEnd);
		// The one data set moved into the component becomes the set's only data set.
		assertEquals(1, rs.getDataSets().getChildren().size());
		// the configuration holds only the OK and Cancel buttons and the check box every component has
		List configs = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptConfig.class, configs);
		assertTrue(((JetRptConfig)configs.get(0)).isEmpty());
	}
}
