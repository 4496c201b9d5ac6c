/*
 * Builds, once, an in-memory HSQLDB table SALES of six rows, with PRICE copying AMOUNT, and a
 * catalog query "q" over it. cube() builds a cube through a fresh data service by sending a raw
 * data query and a cube query based on it, then takes the instance from the data engine. Each
 * check builds a cube view from row, column and condition dimensions plus measures, executes it
 * and reads the cells through cells(), which renders them as a sorted map. The table is shared, so
 * the check that adds rows deletes them again.
 */
package jet.dataengine8.olap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.TreeMap;
import java.util.Vector;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.query.NormalKey;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.api.schema.olap.CubeViewFactory;
import jet.dataengine.api.schema.olap.JCubeInstance;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewOption;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DataServiceFactory;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.query.CubeQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.impl.DataServiceImpl;
import jet.formula.Aggregation;
import jet.formula.AggregationConstants;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.util.CatalogKeyCreater;

import org.junit.BeforeClass;
import org.junit.Test;

import toolkit.db.TableInfo;

/**
 * A cube over the rows of a catalog query on an in-memory HSQLDB table, built the way the data
 * service builds one (a cube query on the raw data query, run by the data engine) and read
 * through a cube view.
 */
public class CubeQueryTest {

	private static final String URL = "jdbc:hsqldb:mem:olapsales";
	private static JetUUniverse universe;
	private static File tmp;
	private static JetUJDBCConnection conn;

	@BeforeClass
	public static void catalog() throws Exception {
		// A second call does nothing, so the table and the catalog are built only once while the
		// class stays loaded.
		if (universe != null)
			return;
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(URL, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (REGION VARCHAR(10), ITEM VARCHAR(10), QTR INTEGER, AMOUNT INTEGER, PRICE INTEGER)");
		// By region, East has 5+3+4 = 12 over 3 rows with max 5, West 7+2 = 9 over 2 rows with max
		// 7, and North 1 over 1 row; in all that is 22 over 6 rows, max 7.
		String[] rows = { "'East', 'pen', 1, 5", "'West', 'ink', 1, 7", "'East', 'pad', 2, 3", "'West', 'pen', 2, 2",
				"'East', 'pen', 2, 4", "'North', 'ink', 1, 1" };
		for (int i = 0; i < rows.length; i++)
			st.execute("INSERT INTO SALES VALUES (" + rows[i] + ", " + rows[i].substring(rows[i].lastIndexOf(' ')) + ")");
		st.close();
		c.close();

		tmp = new File(System.getProperty("java.io.tmpdir"), "olapcube");
		tmp.mkdirs();
		universe = JetUUniverse.BuildDefaultUniverse(new File(tmp, "sales.cat").getPath(), "ds");
		JetUUniverse.setUniverse(universe);
		conn = new JetUJDBCConnection("hsql", "", URL, "sa", "", 0, "org.hsqldb.jdbcDriver");
		conn.fetchSupportInfo();
		universe.getDatabase("ds").addConnection(conn);
		TableInfo info = new TableInfo(null, null, "SALES", 1);
		c = DriverManager.getConnection(URL, "sa", "");
		info.getColumns(c);
		c.close();
		JetUTableView table = conn.addTableView("SALES", info, null);
		RptPsqlQuery psql = new RptPsqlQuery();
		psql.setUniverse(universe, "ds");
		psql.setShowMappingName(true);
		psql.addPsqlTable(RptPsqlTools.UTableToPsqlTable(table, true));
		Vector fields = table.getFields();
		for (int i = 0; i < fields.size(); i++) {
			String name = ((JetUField) fields.elementAt(i)).getResourceName();
			psql.addUFieldByName(name).setMappingName(name);
		}
		universe.getDatabase("ds").addQuery("q", psql);
	}

	/**
	 * The cube of SALES: dimensions REGION, PRODUCT (on the column ITEM) and QUARTER (on QTR);
	 * measures on AMOUNT (Sum, Count, Max, Average) and on PRICE (StdDev).
	 */
	static JCubeInstance cube() throws Exception {
		return cube(new Dimension[] { new Dimension("REGION", new NormalKey("REGION")),
				new Dimension("PRODUCT", new NormalKey("ITEM")), new Dimension("QUARTER", new NormalKey("QTR")) });
	}

	/**
	 * Each call creates a new data service and cube from the rows the table holds at that moment.
	 */
	static JCubeInstance cube(Dimension[] dimensions) throws Exception {
		JDataService ds = DataServiceFactory.createDataSerivce(new DataServiceConfig(null, tmp.getPath(),
				universe.getInfoBusManager(), new DefaultResourceStore(tmp)));
		JDataSourceQuery raw = ds.getQueryFactory().createDataSourceQuery(
				ds.registCatalog(CatalogKeyCreater.createCatalogKey(universe.getFullFileName()), universe));
		raw.setCatalog(universe);
		raw.setDataSourceName("ds");
		raw.setBVQueryName("q", 2);
		RawDataQueryOption option = new RawDataQueryOption();
		option.setSingleThread(true);
		raw.setOption(option);
		// The mapping names match the fields of the catalog query, so dimensions and measures can
		// refer to REGION, ITEM, QTR, AMOUNT and PRICE.
		raw.setMappingNames(new String[] { "REGION", "ITEM", "QTR", "AMOUNT", "PRICE" });
		raw.setBatchRun(true);
		SpecialFields sf = new SpecialFields();
		sf.setModifiedDate(new DbDate(new java.sql.Date(0)));
		sf.setModifiedTime(new DbTime(new java.sql.Time(0)));
		raw.setSpecialFields(sf);

		// The cube query reads the raw query's result through its base id, and the cast to
		// CubeQuery is what exposes setBaseID.
		JCubeQuery cubeQuery = ds.getQueryFactory().createCubeQuery();
		((CubeQuery) cubeQuery).setBaseID(raw.getQueryId());
		cubeQuery.setDimensions(dimensions);
		// one measure member per measure of the business view, as the data service makes them
		cubeQuery.setMeasureMembers(new MeasureMember[] { new MeasureMember("TOTAL", "AMOUNT", Aggregation.SUMMARY),
				new MeasureMember("ROWS", "AMOUNT", Aggregation.COUNT), new MeasureMember("TOP", "AMOUNT", Aggregation.MAXIMUM),
				new MeasureMember("MEAN", "AMOUNT", Aggregation.AVERAGE),
				new MeasureMember("SPREAD", "PRICE", Aggregation.STDDEV) });
		// The raw query is sent first, then the cube query built on it.
		ds.sendQuery(raw);
		ds.sendQuery(cubeQuery);
		// The cube is taken from the data engine, which is reached through the DataServiceImpl
		// cast.
		return ((DataServiceImpl) ds).getDataEngine().getCube(cubeQuery);
	}

	/** The cells of a view, keyed "row member" or "row member/column member", measures spaced. */
	static String cells(CubeViewResultSet rs, boolean column, int measures) throws Exception {
		// For each position, the measure values are joined with single spaces in measure order,
		// for example "9 2" for East/pen with sum then count. The TreeMap sorts the keys, so the
		// string does not depend on position order; a repeated key would keep only its last
		// values.
		TreeMap cells = new TreeMap();
		for (int p = 0; p < rs.getSize(); p++) {
			rs.setPosition(p);
			StringBuffer values = new StringBuffer();
			for (int m = 0; m < measures; m++)
				values.append(m == 0 ? "" : " ").append(rs.getValue(m));
			cells.put(rs.getDimensionValueOnRow(0) + (column ? "/" + rs.getDimensionValueOnColumn(0) : ""),
					values.toString());
		}
		return cells.toString();
	}

	/**
	 * There is one key per function, all on AMOUNT and in the order given, which is also the order
	 * of the values in each cell.
	 */
	private static AggregationKey[] measures(int[] functions) {
		AggregationKey[] keys = new AggregationKey[functions.length];
		for (int i = 0; i < functions.length; i++)
			keys[i] = new AggregationKey(functions[i], "AMOUNT");
		return keys;
	}

	@Test
	public void aggregatesTheMeasuresOfEachRegion() throws Exception {
		JCubeInstance cube = cube();
		CubeView view = CubeViewFactory.createCubeView(cube, new CubeViewOption());
		view.addDimensionViewOnRow("REGION", 0, 0);
		view.addMeasures(new AggregationKey[] { new AggregationKey(AggregationConstants.SUM, "AMOUNT"),
				new AggregationKey(AggregationConstants.MAX, "AMOUNT") });
		// East gives 12 with max 5, North 1 and 1, and West 9 with max 7.
		assertEquals("{East=12 5, North=1 1, West=9 7}", cells(cube.executeCubeView(view), false, 2));
	}

	@Test
	public void rollsUpFromTheCuboidsAlreadyBuilt() throws Exception {
		JCubeInstance cube = cube();
		int[] sumCount = { AggregationConstants.SUM, AggregationConstants.CNT };
		CubeView view = CubeViewFactory.createCubeView(cube, new CubeViewOption());
		view.addDimensionViewOnRow("REGION", 0, 0);
		view.addDimensionViewOnColumn("ITEM", 0, 0);
		// East/pen joins two rows, 5+4 = 9, and every other region-item pair has one row.
		view.addMeasures(measures(sumCount));
		assertEquals("{East/pad=3 1, East/pen=9 2, North/ink=1 1, West/ink=7 1, West/pen=2 1}",
				cells(cube.executeCubeView(view), true, 2));

		// the regions roll up from the region-item cuboid built above: the counts add up
		view = CubeViewFactory.createCubeView(cube, new CubeViewOption());
		view.addDimensionViewOnRow("REGION", 0, 0);
		view.addMeasures(measures(new int[] { AggregationConstants.CNT, AggregationConstants.SUM, AggregationConstants.MAX }));
		// Counts add up across items (East 1+2 = 3) instead of counting the item cells, sums add
		// the same way (3+9 = 12), and max keeps the larger value.
		assertEquals("{East=3 12 5, North=1 1 1, West=2 9 7}", cells(cube.executeCubeView(view), false, 3));

		// no dimension: the grand total
		view = CubeViewFactory.createCubeView(cube, new CubeViewOption());
		view.addMeasures(measures(sumCount));
		CubeViewResultSet rs = cube.executeCubeView(view);
		assertEquals(1, rs.getSize());
		rs.setPosition(0);
		// With no dimension there is a single cell: sum 22 over all 6 rows.
		assertEquals("22 6", rs.getValue(0) + " " + rs.getValue(1));
	}

	@Test
	public void aRowWithoutAnAmountAddsNothingToItsCell() throws Exception {
		// the row without an amount comes first in its cell
		Connection c = DriverManager.getConnection(URL, "sa", "");
		Statement st = c.createStatement();
		// Both South rows fall in quarter 3 with item pen, and the NULL row goes in before the row
		// with 6.
		st.execute("INSERT INTO SALES VALUES ('South', 'pen', 3, NULL, NULL)");
		st.execute("INSERT INTO SALES VALUES ('South', 'pen', 3, 6, 6)");
		try {
			JCubeInstance cube = cube();
			CubeView view = CubeViewFactory.createCubeView(cube, new CubeViewOption());
			view.addDimensionViewOnRow("REGION", 0, 0);
			view.addMeasures(measures(new int[] { AggregationConstants.SUM }));
			// The NULL adds nothing, so South sums to the 6 of its other row, and the other
			// regions are unchanged.
			assertEquals("{East=12, North=1, South=6, West=9}", cells(cube.executeCubeView(view), false, 1));
		} finally {
			// Deleting the South rows in finally gives the table back its six rows even when the
			// assertion fails.
			st.execute("DELETE FROM SALES WHERE REGION = 'South'");
			st.close();
			c.close();
		}
	}

	@Test
	public void filtersOnAConditionDimensionThenRollsItUp() throws Exception {
		// the local condition QTR = 2 of a query on the regions, set on the view as the query
		// engine sets it: a tuple filter over the columns of the query, its group-bys (the
		// condition's QTR among them) and then its aggregation
		String[] names = { "REGION", "QTR", "AMOUNT" };
		int[] types = { Types.VARCHAR, Types.INTEGER, Types.INTEGER };
		JAttribute[] attributes = new JAttribute[names.length];
		AttributeContainer container = new AttributeContainer();
		// Attributes and fields follow the order REGION, QTR, AMOUNT, and field indexes count from
		// 1.
		for (int i = 0; i < names.length; i++) {
			attributes[i] = new Attribute(names[i], types[i], 10, 0, 10, 1, false);
			RdbDataField field = new RdbDataField(names[i], types[i]);
			field.setFieldIndex(i + 1);
			container.add(field);
		}
		RelationMetaData metaData = new RelationMetaData(attributes);
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IConstant two = ef.createConstant("2");
		two.setDataType(com.mirevo.api.datatypes.Types.INTEGER);
		IExpression qtr2 = ef.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory()
				.createBinaryConditionOp(OperatorTypes.EQUALS), ef.createReference("QTR"), two);

		JCubeInstance cube = cube();
		CubeViewOption option = new CubeViewOption();
		CubeView view = CubeViewFactory.createCubeView(cube, option);
		view.addDimensionViewOnRow("REGION", 0, 0);
		view.addMeasures(measures(new int[] { AggregationConstants.SUM }));
		view.addDimensionViewOnCondition("QTR", 0);
		option.setMetaData(metaData);
		// The tuple filter evaluates QTR = 2 against the metadata and the attribute container
		// built above.
		option.setTupleFilterTool(TupleFilterTool.getInstance((ITupleExpression) qtr2, metaData, container, null, null));
		// Quarter 2 holds East pad 3 and pen 4, making 7, and West pen 2; North sells only in
		// quarter 1, so it has no cell.
		assertEquals("{East=7, West=2}", cells(cube.executeCubeView(view), false, 1));
	}

	@Test
	public void keepsItsCellsWhenCachedToAStreamAndReadBack() throws Exception {
		// the cached data of a business view holds its cube as a stream
		JCubeInstance cube = new CubeDataResult(new CubeDataResult(cube()).getStream(), "").getBV();
		// The view runs on the cube that the inner CubeDataResult turned into a stream and that
		// the outer one rebuilt through getBV.
		CubeView view = CubeViewFactory.createCubeView(cube, new CubeViewOption());
		view.addDimensionViewOnRow("REGION", 0, 0);
		view.addDimensionViewOnColumn("QTR", 0, 0);
		view.addMeasures(measures(new int[] { AggregationConstants.SUM, AggregationConstants.CNT }));
		// East has one row of 5 in quarter 1 and two rows, 3+4 = 7, in quarter 2; every other cell
		// has one row.
		assertEquals("{East/1=5 1, East/2=7 2, North/1=1 1, West/1=7 1, West/2=2 1}",
				cells(cube.executeCubeView(view), true, 2));
	}

	@Test
	public void rollsUpTheAggregatesTheDatabaseComputed() throws Exception {
		// the catalog lets the database group the rows: the cube of the regions is built from
		// one aggregated row a region
		conn.pushDownGroupQuery.set(true);
		JCubeInstance cube;
		try {
			cube = cube(new Dimension[] { new Dimension("REGION", new NormalKey("REGION")) });
		} finally {
			// The flag is reset in finally, so cubes built later go without it even if building
			// fails.
			conn.pushDownGroupQuery.set(false);
		}
		assertTrue(((CubeInstance) cube).isPushDown());
		int[] functions = { AggregationConstants.SUM, AggregationConstants.CNT, AggregationConstants.MAX };
		CubeView view = CubeViewFactory.createCubeView(cube, new CubeViewOption());
		view.addDimensionViewOnRow("REGION", 0, 0);
		view.addMeasures(measures(functions));
		// The counts are still the row counts 3, 1 and 2, not 1 per aggregated row; the grand
		// total below rolls up to 22 over 6 rows with max 7.
		assertEquals("{East=12 3 5, North=1 1 1, West=9 2 7}", cells(cube.executeCubeView(view), false, 3));

		view = CubeViewFactory.createCubeView(cube, new CubeViewOption());
		view.addMeasures(measures(functions));
		CubeViewResultSet rs = cube.executeCubeView(view);
		rs.setPosition(0);
		assertEquals("22 6 7", rs.getValue(0) + " " + rs.getValue(1) + " " + rs.getValue(2));
	}
}
