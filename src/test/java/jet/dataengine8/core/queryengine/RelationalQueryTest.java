/*
 * Builds, once, an in-memory HSQLDB table SALES of four rows and a catalog whose query "q" selects
 * all its columns. It then drives the data service three ways: a raw data source query, first
 * plain and then filtered and sorted; a group query stacked on a component filter query over that
 * raw query; and the push-down parser, which splits a condition into server SQL and local parts.
 * service and query give each use a fresh data service and a raw query set up the same way, and
 * eastOver2 supplies the shared condition.
 */
package jet.dataengine8.core.queryengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirevo.api.datatypes.Types;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.TreeSet;
import java.util.Vector;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.connect.DbColDesc;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.NormalGroupBreaker;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.AggregationConstants;
import jet.formula.FormulaQueue;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.pushdown.ExpPushDownParser;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DataServiceFactory;
import jet.dataservice.api.JDataService;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.JetUField;
import jet.universe.JetUTableView;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.util.CatalogKeyCreater;

import toolkit.db.TableInfo;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A catalog query over an in-memory HSQLDB table, run through the data service the way the
 * engine runs it: the query engine fetches the rows and the result is read back.
 */
public class RelationalQueryTest {

	private static final String URL = "jdbc:hsqldb:mem:p6sales";
	private static JetUUniverse universe;
	private static File tmp;
	private static JetUJDBCConnection conn;

	/**
	 * The four rows have amounts 5, 7, 3 and 2: 17 in all, East 5+3 = 8 and West 7+2 = 9, which
	 * are the figures the assertions below expect.
	 */
	@BeforeClass
	public static void catalog() throws Exception {
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(URL, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (REGION VARCHAR(10), ITEM VARCHAR(10), AMOUNT INTEGER)");
		st.execute("INSERT INTO SALES VALUES ('East', 'pen', 5)");
		st.execute("INSERT INTO SALES VALUES ('West', 'ink', 7)");
		st.execute("INSERT INTO SALES VALUES ('East', 'pad', 3)");
		st.execute("INSERT INTO SALES VALUES ('West', 'pen', 2)");
		st.close();
		c.close();

		// The catalog file goes under tmp/p6rq, which is also the directory of every data service
		// that service() creates.
		tmp = new File(System.getProperty("java.io.tmpdir"), "p6rq");
		tmp.mkdirs();
		universe = JetUUniverse.BuildDefaultUniverse(new File(tmp, "sales.cat").getPath(), "ds");
		JetUUniverse.setUniverse(universe);
		conn = new JetUJDBCConnection("hsql", "", URL, "sa", "", 0, "org.hsqldb.jdbcDriver");
		// The support info fetched here is what the push-down check later passes to
		// ExpPushDownParser.
		conn.fetchSupportInfo();
		universe.getDatabase("ds").addConnection(conn);
		// the query of the catalog: all columns of the table SALES
		TableInfo info = new TableInfo(null, null, "SALES", 1);
		// TableInfo reads the columns of SALES through a connection of its own, which is closed
		// once they are read.
		c = DriverManager.getConnection(URL, "sa", "");
		info.getColumns(c);
		c.close();
		JetUTableView table = conn.addTableView("SALES", info, null);
		RptPsqlQuery psql = new RptPsqlQuery();
		psql.setUniverse(universe, "ds");
		psql.setShowMappingName(true);
		// The query holds the SALES table and one field per column, and each mapping name is set
		// to the resource name. This lets REGION, ITEM and AMOUNT, as used by query() and the
		// expressions, resolve.
		psql.addPsqlTable(RptPsqlTools.UTableToPsqlTable(table, true));
		Vector fields = table.getFields();
		for (int i = 0; i < fields.size(); i++) {
			String name = ((JetUField) fields.elementAt(i)).getResourceName();
			psql.addUFieldByName(name).setMappingName(name);
		}
		universe.getDatabase("ds").addQuery("q", psql);
	}

	/**
	 * Each call gives a new data service built on the temporary directory, the catalog's info bus
	 * manager and a resource store there.
	 */
	private static JDataService service() throws Exception {
		return DataServiceFactory.createDataSerivce(new DataServiceConfig(null, tmp.getPath(),
				universe.getInfoBusManager(), new DefaultResourceStore(tmp)));
	}

	private static JDataSourceQuery query(JDataService ds) throws Exception {
		// The catalog must be registered with the service first, because the data source query is
		// created against the key this returns.
		CatalogKey key = ds.registCatalog(CatalogKeyCreater.createCatalogKey(universe.getFullFileName()), universe);
		JDataSourceQuery query = ds.getQueryFactory().createDataSourceQuery(key);
		query.setCatalog(universe);
		query.setDataSourceName("ds");
		query.setBVQueryName("q", 2);
		RawDataQueryOption option = new RawDataQueryOption();
		// The run is single-threaded and batch-run, with fixed special-field values; the mapping
		// names match those set on the catalog query.
		option.setSingleThread(true);
		query.setOption(option);
		query.setMappingNames(new String[] { "REGION", "ITEM", "AMOUNT" });
		query.setBatchRun(true);
		SpecialFields sf = new SpecialFields();
		sf.setModifiedDate(new DbDate(new java.sql.Date(0)));
		sf.setModifiedTime(new DbTime(new java.sql.Time(0)));
		query.setSpecialFields(sf);
		return query;
	}

	private static IConstant constant(String value, int type) throws Exception {
		// The constant starts from a string, so its data type is set explicitly: "East" is typed
		// as a string for REGION and "2" as an integer for AMOUNT.
		IConstant c = ExpressionFactoryCreator.getIExpressionFactory().createConstant(value);
		c.setDataType(type);
		return c;
	}

	/** REGION = 'East' AND AMOUNT > 2 */
	private static IExpression eastOver2() throws Exception {
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		IExpression east = ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.EQUALS),
				ef.createReference("REGION"), constant("East", Types.STRING));
		IExpression over2 = ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.MORE_THAN),
				ef.createReference("AMOUNT"), constant("2", Types.INTEGER));
		// Over the four rows this keeps East/pen (5) and East/pad (3).
		return ef.createMultiLogicExp(of.createMultiLogicOp(OperatorTypes.AND), new IExpression[] { east, over2 });
	}

	@Test
	public void fetchesFiltersAndSortsTheRowsOfTheQuery() throws Exception {
		JDataService ds = service();
		JDataSourceQuery query = query(ds);
		ds.sendQuery(query);
		ResultSet rs = ds.getDataResult(query.getQueryId());
		int n = 0;
		int sum = 0;
		while (rs.next()) {
			n++;
			sum += rs.getInt("AMOUNT");
		}
		// Without a filter, all four rows come back, and their amounts add up to 17.
		assertEquals(4, n);
		assertEquals(17, sum);

		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		IOperatorInforFactory inf = ExpressionFactoryCreator.getIOperatorInforFactory();
		// The filtered run gets a newly built query instead of reusing the one already sent.
		query = query(ds);
		query.setFilters(eastOver2());
		ISortInformationCollector keys = inf.createSortInfoCollector();
		keys.addSortInformation(inf.createSortInfo(ef.createReference("AMOUNT"), 1, false));
		// The sort key is AMOUNT built as (reference, 1, false), and the expected order, pad (3)
		// then pen (5), shows amounts rising.
		query.setSorter(ef.createSortExp(of.createSortOp(keys)));
		ds.sendQuery(query);
		rs = ds.getDataResult(query.getQueryId());
		assertTrue(rs.next());
		assertEquals("pad", rs.getString("ITEM"));
		assertTrue(rs.next());
		assertEquals("pen", rs.getString("ITEM"));
		// Only the two East rows pass: West/ink has 7 > 2 but the wrong region.
		assertFalse(rs.next());
	}

	@Test
	public void groupsTheRowsOfTheQuery() throws Exception {
		JDataService ds = service();
		JDataSourceQuery query = query(ds);
		DbColDesc region = new DbColDesc("REGION", 12, 10, 0, 1);
		DbColDesc amount = new DbColDesc("AMOUNT", 4, 10, 0, 1);
		// The top model covers the whole data and is not sorted; the leaf below it breaks on
		// REGION in ascending order, so East comes before West.
		GroupModel all = new GroupModel(null, null, null, 0, -1, GroupModel.NOTSORTED, null, null);
		all.setBreaker(new NormalGroupBreaker(all));
		LeafGroupModel leaf = new LeafGroupModel(region, null, all, 1, -1, GroupModel.ASCENDING, null, null);
		leaf.setBreaker(new NormalGroupBreaker(leaf));
		// The record model lists the columns a record carries, with REGION, ITEM and AMOUNT after
		// a first unnamed column; the leaf's list marks what can be grouped.
		RecordModelInfo records = new RecordModelInfo(new DbColDesc[] { new DbColDesc(null, 4, 0, 0, 2),
				region, new DbColDesc("ITEM", 12, 10, 0, 1), amount });
		records.setGroupable(leaf.getList());
		all.setRecordModelInfo(records);
		JGroupQuery group = ds.getQueryFactory().createGroupQuery();
		group.setGroupModel(all);
		// the summary Sum(AMOUNT) on the whole data and on each region
		FormulaQueue queue = new FormulaQueue();
		AggDesc total = new AggDesc("AMOUNT", null, AggregationConstants.SUM);
		AggDesc byRegion = new AggDesc("AMOUNT", "REGION", AggregationConstants.SUM);
		// The two sums of AMOUNT differ only in the group field of their AggDesc and in the third
		// argument: one covers the whole data (17), the other each REGION (East 8, West 9).
		queue.addSumFunction(Aggregation.makeAgg(total, amount), 0, 0, 2);
		queue.addSumFunction(Aggregation.makeAgg(byRegion, amount), 0, 1, 2);
		group.setFormulaQueue(queue);
		GroupQueryOption option = new GroupQueryOption();
		option.setSingleThread(true);
		group.setOption(option);
		// The chain is raw query, then component filter, then group query, linked through base
		// ids, and the queries are sent in that order.
		JComponentFilterQuery filter = ds.getQueryFactory().createComponentFilterQuery();
		filter.setBaseId(query.getQueryId());
		group.setBaseId(filter.getQueryId());
		ds.sendQuery(query);
		ds.sendQuery(filter);
		ds.sendQuery(group);
		Group root = ds.getResult(group.getQueryId());
		// The root holds two region groups, and its total is 5+7+3+2 = 17.
		assertEquals(2, root.size());
		assertEquals("17", root.getAggValue(total).toString());
		String[][] expected = { { "East", "8", "pad pen" }, { "West", "9", "ink pen" } };
		for (int k = 0; k < expected.length; k++) {
			Group g = root.fetchGroup();
			assertEquals(expected[k][0], g.getGroupValue().toString());
			assertEquals(expected[k][1], g.getAggValue(byRegion).toString());
			// A TreeSet sorts the two item names of the group, so first and last give them in a
			// fixed order whatever order the records come in: East has pad and pen, West has ink
			// and pen.
			TreeSet items = new TreeSet();
			JRecord r;
			while ((r = g.fetchRecord()) != null) {
				assertEquals(expected[k][0], r.getCell("REGION").toString());
				items.add(r.getCell("ITEM").toString());
			}
			assertEquals(expected[k][2], items.first() + " " + items.last());
		}
	}

	@Test
	public void pushDownSplitsTheConditionIntoServerSQLAndLocalParts() throws Exception {
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		IOperatorInforFactory inf = ExpressionFactoryCreator.getIOperatorInforFactory();
		// a report formula the data source does not know stays local
		IExpression local = ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.EQUALS),
				ef.createFormula("Bonus"), ef.createConstant("1"));
		// The AND is taken apart and the formula condition placed between its two parts, so the
		// parser must pick out the pushable parts wherever they sit.
		IExpression[] parts = ((IMulti) eastOver2()).getExpressions();
		IExpression condition = ef.createMultiLogicExp(of.createMultiLogicOp(OperatorTypes.AND),
				new IExpression[] { parts[0], local, parts[1] });
		ISortInformationCollector keys = inf.createSortInfoCollector();
		keys.addSortInformation(inf.createSortInfo(ef.createReference("AMOUNT"), 2, false));
		// The sort is built over the condition as a tuple expression, so the parser gets filter
		// and sort as one expression tree.
		ISortExpression sort = ef.createSortExp((ITupleExpression) condition, of.createSortOp(keys));

		ExpPushDownParser parser = ExpPushDownParser.getInstance(sort, new ResourceContainer(universe, "ds", null),
				QueryTransform.parseConnection(conn), conn.getSupportInfo());
		// Both column conditions become SQL on SALES, the key built with 2 becomes AMOUNT DESC on
		// the server, and only the Bonus condition stays local, with no set step left to run
		// locally.
		assertEquals("(SALES.REGION = 'East') AND (SALES.AMOUNT > 2)", parser.getSQLConditionString());
		assertEquals("SALES.AMOUNT DESC", parser.getSQLSortString());
		assertEquals(local.toString(), parser.getLocalConditionExpression().toString());
		assertNull(parser.getLocalSetExpression());

		// a sort on what the server does not have stays local with the whole condition pushed
		keys = inf.createSortInfoCollector();
		keys.addSortInformation(inf.createSortInfo(ef.createReference("Bonus"), 1, false));
		// This time the condition can be pushed whole, but the sort key Bonus cannot. So there is
		// no SQL sort and no local condition, and the sort itself is kept as the local set
		// expression.
		sort = ef.createSortExp((ITupleExpression) eastOver2(), of.createSortOp(keys));
		parser = ExpPushDownParser.getInstance(sort, new ResourceContainer(universe, "ds", null),
				QueryTransform.parseConnection(conn), conn.getSupportInfo());
		assertEquals("(SALES.REGION = 'East') AND (SALES.AMOUNT > 2)", parser.getSQLConditionString());
		assertNull(parser.getSQLSortString());
		assertNull(parser.getLocalConditionExpression());
		assertTrue(parser.getLocalSetExpression() instanceof ISortExpression);
	}
}
