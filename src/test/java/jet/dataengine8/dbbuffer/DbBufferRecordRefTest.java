/*
 * Loads one SALES row, East with AMOUNT 5, into an in-memory HSQLDB database, catalogs it, and
 * sends three chained queries to the data service: a raw data query, a component filter query on
 * top of it, and a group query by REGION on top of the filter with the on-screen filter REGION =
 * 'North'. As no row is North, the root group has no record. The test then copies the one original
 * record of the root into a detail buffer laid out like the records of the raw query, and checks
 * that both the reference record and the copy read AMOUNT as 0.
 */
package jet.dataengine8.dbbuffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirevo.api.datatypes.Types;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.Group;
import jet.dataengine.api.config.DbBufferConfigImpl;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.NormalGroupBreaker;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DataServiceFactory;
import jet.dataservice.impl.DataServiceImpl;
import jet.formula.FormulaQueue;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.util.CatalogKeyCreater;

import toolkit.db.TableInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The records of a group, copied into a detail buffer the way the data service copies them for
 * the details of a group.
 */
public class DbBufferRecordRefTest {

	/**
	 * Gives the catalog and the resource store a folder that is removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * When an on-screen filter lets no row into the groups, the one group record stands for no
	 * record: its AMOUNT, a column that cannot be null, is 0, and the copy keeps it.
	 */
	@Test
	public void aGroupRecordWithoutARowIsCopiedWithItsOwnValues() throws Exception {
		String url = "jdbc:hsqldb:mem:refsales";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (REGION VARCHAR(10), AMOUNT INTEGER NOT NULL)");
		st.execute("INSERT INTO SALES VALUES ('East', 5)");
		TableInfo info = new TableInfo(null, null, "SALES", 1);
		// The column metadata is read through c, so the connection is closed only afterwards.
		info.getColumns(c);
		c.close();
		File dir = tmp.getRoot();
		JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(dir, "sales.cat").getPath(), "ds");
		JetUUniverse.setUniverse(universe);
		// The catalog connection uses the same in-memory URL as c, so it sees the SALES table.
		JetUJDBCConnection conn = new JetUJDBCConnection("hsql", "", url, "sa", "", 0, "org.hsqldb.jdbcDriver");
		conn.fetchSupportInfo();
		universe.getDatabase("ds").addConnection(conn);
		JetUTableView table = conn.addTableView("SALES", info, null);
		RptPsqlQuery psql = new RptPsqlQuery();
		psql.setUniverse(universe, "ds");
		psql.setShowMappingName(true);
		psql.addPsqlTable(RptPsqlTools.UTableToPsqlTable(table, true));
		psql.addUFieldByName("REGION").setMappingName("REGION");
		psql.addUFieldByName("AMOUNT").setMappingName("AMOUNT");
		universe.getDatabase("ds").addQuery("q", psql);

		// Cast to the implementation for getDataEngine and getResourceStore, which the detail
		// buffer below needs.
		DataServiceImpl ds = (DataServiceImpl) DataServiceFactory.createDataSerivce(new DataServiceConfig(null,
				dir.getPath(), universe.getInfoBusManager(), new DefaultResourceStore(dir)));
		CatalogKey key = ds.registCatalog(CatalogKeyCreater.createCatalogKey(universe.getFullFileName()), universe);
		JDataSourceQuery query = ds.getQueryFactory().createDataSourceQuery(key);
		query.setCatalog(universe);
		query.setDataSourceName("ds");
		query.setBVQueryName("q", 2);
		RawDataQueryOption option = new RawDataQueryOption();
		option.setSingleThread(true);
		query.setOption(option);
		query.setMappingNames(new String[] { "REGION", "AMOUNT" });
		query.setBatchRun(true);
		SpecialFields sf = new SpecialFields();
		sf.setModifiedDate(new DbDate(new java.sql.Date(0)));
		sf.setModifiedTime(new DbTime(new java.sql.Time(0)));
		query.setSpecialFields(sf);

		// the rows grouped by REGION, with the on-screen filter REGION = 'North'
		DbColDesc region = new DbColDesc("REGION", 12, 10, 0, 1);
		// The root level covers all records unsorted; the leaf level below it groups by REGION in
		// ascending order, and each level gets its own breaker.
		GroupModel all = new GroupModel(null, null, null, 0, -1, GroupModel.NOTSORTED, null, null);
		all.setBreaker(new NormalGroupBreaker(all));
		LeafGroupModel leaf = new LeafGroupModel(region, null, all, 1, -1, GroupModel.ASCENDING, null, null);
		leaf.setBreaker(new NormalGroupBreaker(leaf));
		// Layout of the group records: an unnamed first column, then REGION and AMOUNT.
		RecordModelInfo records = new RecordModelInfo(new DbColDesc[] { new DbColDesc(null, 4, 0, 0, 2), region,
				new DbColDesc("AMOUNT", 4, 10, 0, 0) });
		records.setGroupable(leaf.getList());
		all.setRecordModelInfo(records);
		JGroupQuery group = ds.getQueryFactory().createGroupQuery();
		group.setGroupModel(all);
		group.setFormulaQueue(new FormulaQueue());
		GroupQueryOption groupOption = new GroupQueryOption();
		groupOption.setSingleThread(true);
		group.setOption(groupOption);
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IConstant north = ef.createConstant("North");
		north.setDataType(Types.STRING);
		group.setOnScreenFilter(ef.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory()
				.createBinaryConditionOp(OperatorTypes.EQUALS), ef.createReference("REGION"), north));
		// The chain runs raw query, then filter, then group: each later query names the id of the
		// one before it as its base.
		JComponentFilterQuery filter = ds.getQueryFactory().createComponentFilterQuery();
		filter.setBaseId(query.getQueryId());
		filter.setParameterValues(new ParameterValueList());
		group.setBaseId(filter.getQueryId());
		// Sent in the order of the chain, base first.
		ds.sendQuery(query);
		ds.sendQuery(filter);
		ds.sendQuery(group);
		Group root = ds.getResult(group.getQueryId());
		// True because the only row is East.
		assertTrue(root.isNoRecord());

		// The detail buffer takes the record layout of the raw query, not the three-column layout
		// of the group.
		DbBufferDataImpl details = new DbBufferDataImpl(ds.getDataEngine().getRecordModelInfo(query.getQueryId()), 0, 0,
				new DbBufferConfigImpl(ds.getResourceStore()));
		JRecord detail = details.createCursor().createRecord();
		DbBufferRecordRef ref = (DbBufferRecordRef) root.getDbBuffer().createRecord();
		// Even with no row passing the filter, the root lists exactly one original record.
		int[] rows = ((GroupImpl) root).allOriRecords();
		assertEquals(1, rows.length);
		// Fills the reference record and the detail record from that original record.
		ref.refreshAll(detail, rows[0]);
		assertEquals("0", ref.getCell("AMOUNT").toString());
		assertEquals("0", detail.getCell("AMOUNT").toString());
	}
}
