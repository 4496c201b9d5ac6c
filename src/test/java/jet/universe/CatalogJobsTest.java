/*
 * `buildCatalog` creates the ITEMS table through a `JetUJDBCConnection` and builds a default .cat
 * universe around it. It sets that universe as current, adds a query selecting every column, a
 * parameter and a formula, then parses the formulas; every test starts from it. The tests save and
 * reload the catalog and generate and run the query's SQL with the parameter bound. They also
 * carry a formula through two parameter renames in the cross-reference store and rename a query
 * field. Finally, they compile and evaluate the formula on fetched rows and read a time column's
 * value list. All tests share one memory database, which `buildCatalog` refills each time.
 */
package jet.universe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.formula.javacompiler.JavaCompilerProvider;
import jet.util.ReferRelationConstants;

import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.TableInfo;

import org.junit.Test;

/**
 * The catalog jobs: a catalog over an in-memory database is built as the designer builds it,
 * written to a .cat file and read back; its query runs against the database.
 */
public class CatalogJobsTest
{
	/**
	 * Shared by every test. `buildCatalog` drops and recreates ITEMS in it, so each test sees the
	 * same three rows.
	 */
	static final String URL = "jdbc:hsqldb:mem:p2catalog";

	/** A catalog with a JDBC connection, a table, a query on it, a formula and a parameter. */
	static JetUUniverse buildCatalog(File dir) throws Exception
	{
		Class.forName("org.hsqldb.jdbcDriver");
		JetUJDBCConnection conn = new JetUJDBCConnection("Conn1", "", URL, "sa", "", 0,
				"org.hsqldb.jdbcDriver");
		// The table is created through the catalog connection's own JDBC connection, before the
		// catalog exists.
		Connection c = conn.getConnection();
		Statement st = c.createStatement();
		// Dropped first, because the memory database outlives a single test in the JVM, and CREATE
		// would fail on the second call.
		st.execute("DROP TABLE ITEMS IF EXISTS");
		st.execute("CREATE TABLE ITEMS (ID INTEGER PRIMARY KEY, NAME VARCHAR(20), QTY INTEGER)");
		// The tests rely on the quantities 5, 12 and 30: the parameter test keeps QTY > 10 (nut
		// and gear), and the formula test doubles them to 10, 24 and 60.
		st.execute("INSERT INTO ITEMS VALUES (1, 'bolt', 5)");
		st.execute("INSERT INTO ITEMS VALUES (2, 'nut', 12)");
		st.execute("INSERT INTO ITEMS VALUES (3, 'gear', 30)");
		st.close();

		File file = new File(dir, "shop.cat");
		JetUUniverse cat = JetUUniverse.BuildDefaultUniverse(file.getPath());
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = cat.getDatabase();
		conn.fetchSupportInfo();
		assertTrue(db.addConnection(conn));
		TableInfo info = new TableInfo(null, "PUBLIC", "ITEMS", 1);
		// The column metadata of ITEMS is read before the table view is built from it.
		info.getColumns(c);
		JetUTableView tv = conn.addTableView("ITEMS", info, null);
		assertNotNull(tv);

		// The query object is bound to this universe and database, added as Query1, and then
		// filled with the table and its columns.
		RptPsqlQuery psql = new RptPsqlQuery();
		psql.setUniverse(cat, db.getResourceName());
		JetUQuery query = db.addQuery("Query1", psql);
		PsqlTable table = RptPsqlTools.UTableToPsqlTable(tv, false);
		psql.addPsqlTable(table);
		// One select column per field of ITEMS, each mapped under its own name: ID, NAME and QTY,
		// in that order, which the save and rename tests count on.
		for (int i = 0; i < tv.getFields().size(); i++)
		{
			String name = ((JetUField) tv.getFields().elementAt(i)).getResourceName();
			psql.addUFieldByName(name).setMappingName(name);
		}
		query.setPsqlQuery(psql);

		// P_Min is an Integer parameter with the value 10.
		assertNotNull(db.addParameter("P_Min", "Minimum", "", "Integer", "10"));
		assertNotNull(db.addFormula("Double", "@QTY * 2", ""));
		// Marked modified and parsed here, so the formula is parsed before any test saves or
		// compiles the catalog.
		db.setFormulaModified(true);
		db.parseFormulas(true, true);
		return cat;
	}

	@Test
	public void catalogSurvivesSaveAndLoad() throws Exception
	{
		File dir = Files.createTempDirectory("p2cat").toFile();
		JetUUniverse cat = buildCatalog(dir);
		assertTrue(cat.Save());

		JetUUniverse back = JetUUniverse.LoadUniverse(cat.getFullFileName());
		// Loading returns a new object and also makes it the current universe.
		assertTrue(back != cat);
		assertEquals(back, JetUUniverse.GetCurrentUniverse());
		JetUDatabase db = back.getDatabase();
		JetUJDBCConnection conn = (JetUJDBCConnection) db.getConnectionByResourceName("Conn1");
		assertEquals(URL, conn.getURL());
		assertEquals("org.hsqldb.jdbcDriver", conn.getJdbcDriver());
		assertNotNull(db.GetTableOrViewByResourceName("ITEMS"));
		JetUQuery q = db.GetQueryByResourceName("Query1");
		// Three selected columns survive the round trip: ID, NAME and QTY.
		assertEquals(3, q.getPsqlQuery().getSelColsVector().size());
		assertEquals("@QTY * 2", db.getFormulaByResourceName("Double").getExpression());
		// The parsed references survive too: @QTY refers to the QTY field.
		assertEquals("[QTY]", db.getFormulaByResourceName("Double").formulainfo.refDBfield.toString());
		assertEquals("Integer", db.getParameterByResourceName("P_Min").getType());
	}

	/** The query's where names the parameter; its SQL, with the value the report gives, runs. */
	@Test
	public void queryWithParameterRunsOnTheCatalogConnection() throws Exception
	{
		JetUUniverse cat = buildCatalog(Files.createTempDirectory("p2qry").toFile());
		RptPsqlQuery psql = cat.GetQueryByResourceName("Query1").getPsqlQuery();
		Vector group = new Vector();
		// One condition group, QTY > P_Min, closed by "END". `scGroup2scExpression` turns the list
		// of groups into the query's search condition.
		group.addElement(new String[] { "@QTY", ">", "@P_Min", "END" });
		Vector groups = new Vector();
		groups.addElement(group);
		psql.setSearchConditionGroups(PsqlQuery.scGroup2scExpression(groups));

		// as the query engine does: the where is prepared, and each parameter it names gets the
		// report's value
		psql.prepareWhereClauseString(null, false);
		// After preparing the where clause, the pairs hold one key per parameter it names, which
		// here is P_Min alone.
		Hashtable pairs = psql.getParameterValuePairs();
		assertEquals(1, pairs.size());
		for (Enumeration e = pairs.keys(); e.hasMoreElements();)
		{
			JetUParameter p = (JetUParameter) e.nextElement();
			// Resource names are compared in upper case, so P_Min appears as P_MIN.
			assertEquals("P_MIN", p.getResourceNameInUpperCase());
			ParamDesc desc = p.getParamDesc();
			// The value is given as text in the US locale, and the `ParamDesc` becomes the pair's
			// value for the where string to use.
			desc.setValue("10", java.util.Locale.US);
			pairs.put(p, desc);
		}
		// The where string is built with the bound value before `getSQL` reads it.
		psql.getWhereClauseString(false, null);
		String sql = psql.getSQL();
		assertTrue(sql, sql.indexOf(" WHERE ") > 0);

		Connection c = ((JetUJDBCConnection) cat.getDatabase().getConnection()).getConnection();
		ResultSet rs = c.createStatement().executeQuery(sql);
		Vector names = new Vector();
		while (rs.next())
			names.addElement(rs.getString("NAME"));
		// With P_Min = 10, QTY 5 fails while 12 and 30 pass, leaving nut and gear.
		assertEquals("[nut, gear]", names.toString());
	}

	/**
	 * The cross-reference store learns what a new formula refers to; renaming a parameter then
	 * renames it in that formula, and the store keeps the new name for the next rename.
	 */
	@Test
	public void crossReferenceFollowsRenames() throws Exception
	{
		JetUUniverse cat = buildCatalog(Files.createTempDirectory("p2ref").toFile());
		assertTrue(cat.Save());
		ReferenceResource ref = ReferenceResource.getInstance(cat);
		Vector types = new Vector();
		types.addElement(Integer.valueOf(ReferRelationConstants.FORMULA_TYPE));
		types.addElement(Integer.valueOf(ReferRelationConstants.PARAMETER_TYPE));
		// The store is created for formulas and parameters only, and its data source names must
		// match the catalog's.
		ref.CreateCatalog(null, types);
		assertTrue(ref.isCreated());
		assertEquals(cat.getAllDatabaseNames(), ref.getCfgDsNames());

		JetUDatabase db = cat.getDatabase();
		// Triple refers to both the formula Double and the parameter P_Min.
		JetUFormula triple = db.addFormula("Triple", "@Double + @P_Min", "");
		db.parseFormulas(true, true);
		ref.insert(triple);

		JetUParameter param = db.getParameterByResourceName("P_Min");
		// The references are rewritten before the parameter's own name changes, so
		// `renameRefBeforeAction` comes first and `setResourceName` after.
		ref.renameRefBeforeAction(param, "P_Low", true, new Hashtable(), false);
		param.setResourceName("P_Low");
		assertEquals("@Double + @P_Low", triple.getExpression());
		// The second rename starts from P_Low, which shows that the store kept the new name.
		ref.renameRefBeforeAction(param, "P_X", true, new Hashtable(), false);
		param.setResourceName("P_X");
		assertEquals("@Double + @P_X", triple.getExpression());
		ref.saveCatalog();
	}

	/** Renaming a field renames it in the query, whose formula column keeps its formula. */
	@Test
	public void renamedFieldIsRenamedInTheQueryBesideItsFormulaColumn() throws Exception
	{
		JetUUniverse cat = buildCatalog(Files.createTempDirectory("p2ren").toFile());
		JetUDatabase db = cat.getDatabase();
		JetUQuery query = db.GetQueryByResourceName("Query1");
		// Adds the formula Double as a fourth selected column.
		assertNotNull(query.getPsqlQuery().addUFormulaByName("Double"));

		new RenameTool(db, new Replacement(cat, cat.getResourceStore())).updateQueryField(query, "NAME", "ITEM_NAME");
		Vector names = new Vector();
		Vector cols = query.getPsqlQuery().getSelColsVector();
		for (int i = 0; i < cols.size(); i++)
		{
			PsqlSelColumn col = (PsqlSelColumn) cols.elementAt(i);
			// A column's super mapping name is used when it is set, and its own name otherwise.
			// The formula column keeps the name Double while NAME becomes ITEM_NAME.
			names.addElement(col.getSuperMappingName() == null ? col.getName() : col.getSuperMappingName());
		}
		assertEquals("[ID, ITEM_NAME, QTY, Double]", names.toString());
	}

	/**
	 * The catalog compiles its formulas into one class; the formula on a field is evaluated on
	 * the rows its query fetches.
	 */
	@Test
	public void catalogFormulaIsCompiledAndEvaluatedOnRows() throws Exception
	{
		JetUUniverse cat = buildCatalog(Files.createTempDirectory("p2fml").toFile());
		// the JDK's own compiler, as the javacompiler setting chooses it
		System.setProperty("javacompiler", "SysCompiler");
		JavaCompilerProvider.setJavaCompiler(null);
		// `loadJavaFormula` compiles the catalog's formulas into one object, which each row below
		// is handed to.
		JavaFormula jf = cat.loadJavaFormula();
		assertNotNull(jf);
		JetUFormula dbl = cat.getDatabase().getFormulaByResourceName("Double");
		assertTrue(dbl.isParsedOK());
		assertEquals("[QTY]", dbl.formulainfo.refDBfield.toString());

		// the rows of the query, with a column for the formula that the record model leaves
		// to the formula
		Connection c = ((JetUJDBCConnection) cat.getDatabase().getConnection()).getConnection();
		ResultSet rs = c.createStatement().executeQuery(
				cat.GetQueryByResourceName("Query1").getPsqlQuery().getSQL());
		// A record model with two column descriptions: QTY, and the formula's own column.
		DbRecordModel model = new DbRecordModel(new DbColDesc[] {
				new DbColDesc("QTY", java.sql.Types.INTEGER, 10, 0, 1),
				dbl.getRptFormula().getColDesc() }, (jet.connect.Groupable) null);
		model.setColumnMap(new int[] { -1, -1, -1, 0 });
		model.setResultSet(rs);
		Vector values = new Vector();
		// One fetch for each of the three ITEMS rows. Each record goes to the compiled formula,
		// `exec` fills cell 1, and the cell is read as text.
		for (int i = 0; i < 3; i++)
		{
			model.fetch();
			jf.setRecord(model.currentRecord);
			dbl.getRptFormula().exec(jf);
			values.addElement(model.currentRecord.getCell(1).toString());
		}
		// Double of QTY 5, 12 and 30.
		assertEquals("[10, 24, 60]", values.toString());
	}

	/** The value list of a parameter on a time column shows afternoon times as they are. */
	@Test
	public void timeValueListKeepsTheHourOfTheDay() throws Exception
	{
		JetUUniverse cat = buildCatalog(Files.createTempDirectory("p2time").toFile());
		JetUJDBCConnection conn = (JetUJDBCConnection) cat.getDatabase().getConnection();
		Connection c = conn.getConnection();
		Statement st = c.createStatement();
		st.execute("DROP TABLE SHIFTS IF EXISTS");
		st.execute("CREATE TABLE SHIFTS (ID INTEGER PRIMARY KEY, STARTS TIME)");
		st.execute("INSERT INTO SHIFTS VALUES (1, '14:30:00')");
		st.close();
		TableInfo info = new TableInfo(null, "PUBLIC", "SHIFTS", 1);
		info.getColumns(c);
		assertNotNull(conn.addTableView("SHIFTS", info, null));

		// Reads the STARTS values through the catalog's database and formats them with "HH:mm".
		// That is a 24-hour pattern, so 14:30:00 must come back as 14:30, not 02:30.
		Vector[] values = new DataCollection().getResultSet(cat, cat.getDatabase().getResourceName(),
				"STARTS", new Vector(), false, "HH:mm");
		assertEquals("[14:30]", values[0].toString());
	}
}
