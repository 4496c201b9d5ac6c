/*
 * Each test builds a catalog over an HSQLDB memory database with a SALES table and a query, adds
 * business views over that query through `MultipliedCatalogAPI`, and saves a report on the query.
 * It then reloads the catalog and report set with a `JREngine` and takes the first
 * `JetRptSectionObject` in the set. `DataContainerConvertor` moves that object onto a business
 * view, and the test reads back the data set it uses. The first test also runs the report before
 * and after the move and compares the folded text export. The others check which view is chosen
 * when none is named.
 */
package jet.universe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import jet.api.BVAggregationInfo;
import jet.api.BVDetailInfo;
import jet.api.BVGroupInfo;
import jet.api.BusinessViewCategoryInfo;
import jet.api.CTAggFieldInfo;
import jet.api.CTRowColFieldInfo;
import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.MultipliedCatalogAPI;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.ireport.IDataContainer;
import jet.jetc.ReportLoader;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A business view over a catalog query, and a report whose crosstab the designer moves onto that
 * business view, run and exported to text.
 */
public class BusinessViewReportTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void crosstabOnABusinessViewShowsTheQueryRows() throws Exception
	{
		// Each test uses its own memory database name, so tables cannot clash between tests in one
		// JVM.
		String url = "jdbc:hsqldb:mem:bvreport";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), YR VARCHAR(4), AMOUNT INTEGER)");
		// Oslo has two Y1 rows, so its crosstab cell must sum 10 + 32 = 42.
		st.execute("INSERT INTO SALES VALUES ('Oslo', 'Y1', 10)");
		st.execute("INSERT INTO SALES VALUES ('Lima', 'Y2', 7)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 'Y1', 32)");
		String dir = tmp.getRoot().getPath();

		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "YR");
		fields.add("SALES", "AMOUNT");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());

		// the business view over the query, with two groups and a sum
		MultipliedCatalogAPI mcat = new MultipliedCatalogAPI(dir, "test", null);
		// The returned handle addresses the view when groups and the aggregation are added below.
		String bv = mcat.insertBusinessView(ds, "qry", "SalesView");
		assertNotNull(mcat.getError(), bv);
		assertNotNull(mcat.getError(), mcat.insertBusinessViewGroup(bv, new BVGroupInfo("CITY", "City")));
		assertNotNull(mcat.getError(), mcat.insertBusinessViewGroup(bv, new BVGroupInfo("YR", "Year")));
		assertNotNull(mcat.getError(), mcat.insertBusinessViewAggregation(bv, new BVAggregationInfo("AMOUNT", "Sum", "Total")));
		// Saved so that the catalog file the engine reads below holds the view.
		assertTrue(mcat.getError(), mcat.save());

		// a crosstab on the query, which the designer moves onto the business view
		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("sales", null, "qry");
		assertNotNull(d.getError(), rpt);
		String header = d.getHandles(rpt, Designer.REPORTHEADER)[0];
		// Columns are years and rows are cities, both ascending, and each cell sums AMOUNT.
		CTRowColFieldInfo[] cols = {new CTRowColFieldInfo("YR", "YR", CTRowColFieldInfo.ASCENDING, null)};
		CTRowColFieldInfo[] rows = {new CTRowColFieldInfo("CITY", "CITY", CTRowColFieldInfo.ASCENDING, null)};
		CTAggFieldInfo[] aggs = {new CTAggFieldInfo("SumAmount", "AMOUNT", CTAggFieldInfo.SUM)};
		// Placed in the report header, so the crosstab appears once for the whole report.
		assertNotNull(d.getError(), d.insert(header, "ct", cols, rows, aggs, null));
		assertTrue(d.getError(), d.save(rpt));

		// the crosstab shows the rows of the query in a catalog that holds a view over that query
		String text = "Y1 Y2 Total Lima 7.00 7.00 Oslo 42.00 42.00 Total 42.00 7.00 49.00";
		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		// Empty cells export nothing. Lima's row therefore shows only its Y2 value 7.00 and its
		// total, Oslo shows 42.00 twice, and the last row gives the column totals 42 and 7 and the
		// grand total 42 + 7 = 49.
		assertEquals(text, run(engine));

		// and shows them again once the designer has moved it onto the view and saved the report
		JREngine loader = new JREngine();
		loader.setCatName(engine.getCatName());
		loader.setReportName(engine.getReportName());
		// `loadCurUnv` must succeed before `getCatalog` returns the catalog it loaded.
		assertTrue(loader.loadCurUnv());
		JetUUniverse uni = loader.getCatalog();
		JetRptReportSet set = loader.loadReportSet();
		List found = new Vector();
		// Collects every `JetRptSectionObject` in the set into `found`; the first is the banded
		// container that holds the crosstab.
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(set, JetRptSectionObject.class, found);
		IDataContainer banded = (IDataContainer)found.get(0);
		UnifiedBusinessView view = uni.getBV(ds, "SalesView");
		// The view is named here, and the next assertion confirms the move by the name of the data
		// set the container now uses.
		assertTrue(DataContainerConvertor.getConvertInstant().doConvertDataContainerToBV(uni, view, banded, true));
		assertEquals("SalesView", ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(banded).getBlName());
		// Written over the same report file the first engine ran, so the new engine below reads
		// the converted report.
		ReportLoader.save(set, "", d.getReportFileName(rpt));
		engine = new JREngine();
		engine.setCatName(loader.getCatName());
		engine.setReportName(loader.getReportName());
		// The same expected text: moving onto the view must not change the crosstab's output.
		assertEquals(text, run(engine));
		c.close();
	}

	/**
	 * With two views over the query, moved with no view chosen: the first view lacks the year, so
	 * the crosstab goes onto the view that holds every name it uses.
	 */
	@Test
	public void crosstabMovesOntoTheViewThatHoldsAllItsNames() throws Exception
	{
		String url = "jdbc:hsqldb:mem:bvchoice";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		// The table stays empty, since this test only converts and never runs the report.
		c.createStatement().execute("CREATE TABLE SALES (CITY VARCHAR(20), YR VARCHAR(4), AMOUNT INTEGER)");
		String dir = tmp.getRoot().getPath();

		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "YR");
		fields.add("SALES", "AMOUNT");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());
		MultipliedCatalogAPI mcat = new MultipliedCatalogAPI(dir, "test", null);
		// CityView is inserted first; it has City and Total but no Year.
		String cityView = mcat.insertBusinessView(ds, "qry", "CityView");
		assertNotNull(mcat.getError(), cityView);
		assertNotNull(mcat.getError(), mcat.insertBusinessViewGroup(cityView, new BVGroupInfo("CITY", "City")));
		assertNotNull(mcat.getError(), mcat.insertBusinessViewAggregation(cityView, new BVAggregationInfo("AMOUNT", "Sum", "Total")));
		// SalesView has City, Year and Total, which covers every name the crosstab uses.
		String bv = mcat.insertBusinessView(ds, "qry", "SalesView");
		assertNotNull(mcat.getError(), bv);
		assertNotNull(mcat.getError(), mcat.insertBusinessViewGroup(bv, new BVGroupInfo("CITY", "City")));
		assertNotNull(mcat.getError(), mcat.insertBusinessViewGroup(bv, new BVGroupInfo("YR", "Year")));
		assertNotNull(mcat.getError(), mcat.insertBusinessViewAggregation(bv, new BVAggregationInfo("AMOUNT", "Sum", "Total")));
		assertTrue(mcat.getError(), mcat.save());

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("sales", null, "qry");
		assertNotNull(d.getError(), rpt);
		String header = d.getHandles(rpt, Designer.REPORTHEADER)[0];
		CTRowColFieldInfo[] cols = {new CTRowColFieldInfo("YR", "YR", CTRowColFieldInfo.ASCENDING, null)};
		CTRowColFieldInfo[] rows = {new CTRowColFieldInfo("CITY", "CITY", CTRowColFieldInfo.ASCENDING, null)};
		CTAggFieldInfo[] aggs = {new CTAggFieldInfo("SumAmount", "AMOUNT", CTAggFieldInfo.SUM)};
		assertNotNull(d.getError(), d.insert(header, "ct", cols, rows, aggs, null));
		assertTrue(d.getError(), d.save(rpt));

		JREngine loader = new JREngine();
		loader.setCatName(new File(dir, "test.cat").getPath());
		loader.setReportName(d.getReportFileName(rpt));
		assertTrue(loader.loadCurUnv());
		JetUUniverse uni = loader.getCatalog();
		List found = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(loader.loadReportSet(), JetRptSectionObject.class, found);
		IDataContainer banded = (IDataContainer)found.get(0);
		// With a null view the convertor picks one itself. CityView lacks the year the columns
		// use, so SalesView must be the choice.
		assertTrue(DataContainerConvertor.getConvertInstant().doConvertDataContainerToBV(uni, null, banded, true));
		assertEquals("SalesView", ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(banded).getBlName());
		c.close();
	}

	/**
	 * A report whose detail field is a detail inside a category of the view moves onto that view.
	 */
	@Test
	public void reportMovesOntoAViewThatHoldsItsFieldInACategory() throws Exception
	{
		String url = "jdbc:hsqldb:mem:bvdetail";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		// Only CITY and AMOUNT exist, and the report uses CITY alone.
		c.createStatement().execute("CREATE TABLE SALES (CITY VARCHAR(20), AMOUNT INTEGER)");
		String dir = tmp.getRoot().getPath();

		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "AMOUNT");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());
		MultipliedCatalogAPI mcat = new MultipliedCatalogAPI(dir, "test", null);
		String bv = mcat.insertBusinessView(ds, "qry", "SalesView");
		assertNotNull(mcat.getError(), bv);
		// The view has no groups: CITY exists only as a detail, labelled City, inside the category
		// Place.
		String place = mcat.insertBusinessViewCategory(bv, new BusinessViewCategoryInfo("Place"));
		assertNotNull(mcat.getError(), place);
		assertNotNull(mcat.getError(), mcat.insertBusinessViewDetail(place, new BVDetailInfo("CITY", "City")));
		assertTrue(mcat.getError(), mcat.save());

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("sales", null, "qry");
		assertNotNull(d.getError(), rpt);
		// The report's only field is CITY, placed in the detail section.
		assertNotNull(d.getError(), d.insert(null, d.getHandles(rpt, Designer.DETAIL, 2)[0], Designer.DBFIELD, null, "CITY"));
		assertTrue(d.getError(), d.save(rpt));

		JREngine loader = new JREngine();
		loader.setCatName(new File(dir, "test.cat").getPath());
		loader.setReportName(d.getReportFileName(rpt));
		assertTrue(loader.loadCurUnv());
		JetUUniverse uni = loader.getCatalog();
		List found = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(loader.loadReportSet(), JetRptSectionObject.class, found);
		IDataContainer banded = (IDataContainer)found.get(0);
		// No view is named, and SalesView is the only view. The conversion must find CITY through
		// its category.
		assertTrue(DataContainerConvertor.getConvertInstant().doConvertDataContainerToBV(uni, null, banded, true));
		assertEquals("SalesView", ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(banded).getBlName());
		c.close();
	}

	/** The text export of the report the engine runs, its blanks folded. */
	private String run(JREngine engine) throws Exception
	{
		engine.runReport(true);
		// Each call exports into a newly created folder, so the two runs in the first test do not
		// write the same file.
		File out = new File(tmp.newFolder(), "out.txt");
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, true, ','));
		// Every run of whitespace is folded to one space and the result trimmed, so column spacing
		// and line ends do not affect the comparison.
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replaceAll("\\s+", " ").trim();
	}
}
