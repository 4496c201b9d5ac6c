/*
 * Creates a catalog through the catalog APIs: an HSQLDB connection, the SALES table, a query qry
 * of CITY and AMOUNT, and a business view SalesView that groups by CITY and sums AMOUNT. After
 * reloading the catalog, it runs qry and a cube query on it, then a no-record query on SalesView
 * whose extender reads from that cube through a cube data factory. The view query must use the
 * business view, report CITY as its first column and return no row.
 */
package jet.dataservice.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import jet.api.BVAggregationInfo;
import jet.api.BVGroupInfo;
import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.MultiUserDesigner;
import jet.api.MultipliedCatalogAPI;
import jet.api.QueryFieldInfo;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.query.NormalKey;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.query.CubeQuery;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DataServiceFactory;
import jet.formula.Aggregation;
import jet.universe.JetUUniverse;
import jet.util.CatalogKeyCreater;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A query on a business view served from the cube of that view, as the data service hands the
 * cube to the query that the view is built on.
 */
public class BVDataQueryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a single-threaded batch query on a named query or view of the catalog; the name type
	 * is passed on as given, 2 for the query and 1 for the view in this test, and noRecord goes
	 * into the option.
	 */
	private static JDataSourceQuery query(DataServiceImpl ds, CatalogKey key, JetUUniverse u, String source, String name,
			int nameType, String[] columns, boolean noRecord) throws Exception {
		JDataSourceQuery query = ds.getQueryFactory().createDataSourceQuery(key);
		query.setCatalog(u);
		query.setDataSourceName(source);
		query.setBVQueryName(name, nameType);
		RawDataQueryOption option = new RawDataQueryOption();
		option.setSingleThread(true);
		option.setNoRecord(noRecord);
		query.setOption(option);
		query.setMappingNames(columns);
		query.setBatchRun(true);
		SpecialFields sf = new SpecialFields();
		sf.setModifiedDate(new DbDate(new java.sql.Date(0)));
		sf.setModifiedTime(new DbTime(new java.sql.Time(0)));
		query.setSpecialFields(sf);
		return query;
	}

	@Test
	public void aNoRecordQueryOnTheCubeGivesTheColumnsWithoutRows() throws Exception {
		String url = "jdbc:hsqldb:mem:bvnorecord";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), AMOUNT INTEGER)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 10)");
		String dir = tmp.getRoot().getPath();
		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String source = cat.getDefaultDataSourceName();
		// Each insert must return a non-null result; on failure the error text of the catalog
		// becomes the assertion message.
		assertNotNull(cat.getError(), cat.insert(source, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(source, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "AMOUNT");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());
		// Opens the catalog saved just above by the name test to add the view built on qry.
		MultipliedCatalogAPI mcat = new MultipliedCatalogAPI(dir, "test", null);
		String bv = mcat.insertBusinessView(source, "qry", "SalesView");
		// The group shows CITY as City; the aggregation sums AMOUNT as Total.
		assertNotNull(mcat.getError(), mcat.insertBusinessViewGroup(bv, new BVGroupInfo("CITY", "City")));
		assertNotNull(mcat.getError(), mcat.insertBusinessViewAggregation(bv, new BVAggregationInfo("AMOUNT", "Sum", "Total")));
		assertTrue(mcat.getError(), mcat.save());

		// Reloaded from the file so that the universe includes the business view.
		JetUUniverse u = JetUUniverse.LoadUniverse(new File(dir, "test.cat").getPath());
		JetUUniverse.setUniverse(u);
		DataServiceImpl ds = (DataServiceImpl) DataServiceFactory.createDataSerivce(new DataServiceConfig(null, dir,
				u.getInfoBusManager(), new DefaultResourceStore(tmp.getRoot())));
		CatalogKey key = ds.registCatalog(CatalogKeyCreater.createCatalogKey(u.getFullFileName()), u);
		// the cube of the view: its group a dimension, its sum a measure
		JDataSourceQuery rows = query(ds, key, u, source, "qry", 2, new String[] { "CITY", "AMOUNT" }, false);
		JCubeQuery cubeQuery = ds.getQueryFactory().createCubeQuery();
		((CubeQuery) cubeQuery).setBaseID(rows.getQueryId());
		cubeQuery.setDimensions(new Dimension[] { new Dimension("CITY", new NormalKey("CITY")) });
		cubeQuery.setMeasureMembers(new MeasureMember[] { new MeasureMember("TOTAL", "AMOUNT", Aggregation.SUMMARY) });
		// The rows query is sent before the cube query that is based on it.
		ds.sendQuery(rows);
		ds.sendQuery(cubeQuery);

		JDataSourceQuery query = query(ds, key, u, source, "SalesView", 1, new String[] { "CITY" }, true);
		// Hands the cube that the engine built for cubeQuery to the extender of the view query.
		query.getExtender().setCrdDataFactory(new CubeDataFactoryImpl(ds.getDataEngine().getCube(cubeQuery)));
		ds.sendQuery(query);
		ResultSet rs = ds.getDataResult(query.getQueryId());
		assertTrue(query.getExtender().isUseBV());
		assertEquals("CITY", rs.getMetaData().getColumnName(1).toUpperCase());
		// No row, as the option asks for none.
		assertFalse(rs.next());
		c.close();
	}
}
