/*
 * Represents a raw-data query against a named data source in a universe, adding a WHERE fragment,
 * pass-1 formulas and a policy string to the state ADSQuery holds. check() rewrites filter names
 * through the data source and rejects pass-1 formulas that are outermost summaries.
 * supportPushdown runs a chain of tests and returns false at the first one that fails. Copies are
 * built by innerCopy; duplicate, which copy() uses, also shares the result set factory and binding
 * info. clearMemory nulls this class's fields.
 */
package jet.dataengine8.query;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.JetRptFormula;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUWebServiceConnection;
import jet.universe.JetUXMLConnection;

public class DataSourceQuery extends ADSQuery implements JDataSourceQuery
{
	private static String logName = "DataSourceQuery";

	private String wherePortion;

	/**
	 * Starts as the shared empty array, and innerCopy tests for it by identity.
	 */
	private JetRptFormula[] pass1Formulas = ZERO_FORMULA_ARRAY;

	private String policy;

	public DataSourceQuery() throws DSException
	{
	}

	public DataSourceQuery(QueryManager queryManager, int queryID) throws DSException
	{
		super(queryManager, queryID);
	}

	public String getWherePortion() throws DSException
	{
		super.checkClose();
		return wherePortion;
	}

	public void setWherePortion(String wherePortion) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.wherePortion = wherePortion;
	}

	public JetRptFormula[] getPass1Formulas() throws DSException
	{
		super.checkClose();
		return pass1Formulas.clone();
	}

	/**
	 * A null argument is ignored and the current formulas are kept.
	 */
	public void setPass1Formulas(JetRptFormula[] formulas) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		if (formulas != null)
			pass1Formulas = formulas.clone();
	}

	public void setPolicy(String policy) throws DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.policy = policy;
	}

	public String getPolicy() throws DSException
	{
		super.checkClose();
		return policy;
	}

	/**
	 * The parent check runs first. Without a universe or data source name, the method returns
	 * before checking any pass-1 formulas.
	 */
	public void check() throws DSException, JRStopEngineException
	{
		super.check();

		if (universe == null)
			return;
		if (dataSourceName == null)
			return;

		JetUDatabase server = universe.getDatabase(dataSourceName);

		// Filters are rewritten only when the universe knows the data source. The rewrite uses a
		// container built from the universe, the source name and the current parameter values,
		// while the formula loop below runs either way.
		if (server != null)
		{
			ResourceContainer container = new ResourceContainer(universe, dataSourceName, getParameterValues());
			filters = ExpressionToolKit.replaceAllName(container, filters);
		}
		int size = pass1Formulas.length;
		JetRptFormula pf;
		for (int i = 0; i < size; i++)
		{
			pf = pass1Formulas[i];
			// outermost sumary is disallow
			if (pf.formulainfo.formulatype.getAttr() != 9 && !pf.useSysVars() && !pf.isNextPrev() && pf.isSumFormula())
				throw new DSException(1106, new Object[] { pf.getName() });
		}
	}

	/**
	 * Output needs both ad-hoc mode and debug logging; the close check runs even when neither is
	 * on.
	 */
	public void dump() throws DSException
	{
		checkClose();
		if (!DSLog.isAdhoc())
			return;
		if (!log.isDebugEnabled())
			return;

		log.debug("DataSource Query:");
		log.indent(logName);

		super.dump();

		log.debug("universe: " + (universe == null ? "null" : universe.getName()));
		log.debug("dataSourceName: " + dataSourceName);
		log.debug("bvQueryName: " + bvQueryName);
		log.debug("wherePortion: " + wherePortion);
		log.debug("Pass1 formulas: size = " + pass1Formulas.length);
		log.indent(logName);
		int size = pass1Formulas.length;
		JetRptFormula pf;
		for (int i = 0; i < size; i++)
		{
			pf = pass1Formulas[i];
			log.debug(pf.getName());
		}

		log.deIndent(logName);
		log.debug("End Pass1 formulas");
		log.debug("Policy: " + policy);
		log.deIndent(logName);
		log.debug("End DataSource Query.");
	}

	public JQuery copy(int queryID) throws DSException
	{

		super.checkClose();
		DataSourceQuery tmpQuery = new DataSourceQuery(manager, queryID);
		innerCopy(tmpQuery);
		return tmpQuery;
	}

	/**
	 * Goes through duplicate, so unlike copy(int) the result has no manager or id but shares
	 * resultSetFactory and mappingNameBindInfos.
	 */
	public JQuery copy() throws DSException
	{
		return (JQuery) duplicate();
	}

	public ARawDataQuery duplicate() throws DSException
	{

		super.checkClose();
		DataSourceQuery tmpQuery = new DataSourceQuery();
		innerCopy(tmpQuery);
		tmpQuery.resultSetFactory = this.resultSetFactory;
		tmpQuery.mappingNameBindInfos = this.mappingNameBindInfos;
		return tmpQuery;
	}

	/**
	 * Tests are ordered. First come the universe, database and connection. Then the driver and
	 * query resource are checked. Then the statement creator, user SQL, unions, result set and
	 * external runner.
	 */
	public boolean supportPushdown() throws DSException
	{
		if (universe == null)
			return false;

		JetUDatabase server = universe.getDatabase(dataSourceName);
		if (server == null)
			return false;
		JetUConnection[] temp = server.getQueriableByResourceName(getQueryName()).getConnections();
		int size = temp.length;
		if (size < 1)
			return false;
		// Only the first connection is examined, even when the queriable has several.
		JetUConnection connection = temp[0];
		if (connection == null || connection instanceof JetUXMLConnection
				|| connection instanceof JetUWebServiceConnection)
			return false;
		JetUJDBCConnection jdbcBean = (JetUJDBCConnection) connection;
		String jdbcDriver = jdbcBean.getJdbcDriver();
		if (jdbcDriver != null && jdbcDriver.equals("com.mirevo.jdbc.obj.ObjectDriver"))
			return false;
		JetUQuery query = universe.GetQueryByResourceName(dataSourceName, getQueryName());
		if (query == null)
			return false;
		// An enabled statement creator returns true at once, so the tests after it apply only when
		// it is off.
		if (query.enableSQLStmtCreator.get() == true)
			return true;
		// 不支持只含有用户输入SQL语句的
		if (!StringTools.isEmptyStringWithTrim(query.getPsqlQuery().getUserDefinedQueryStmt()))
			return false;
		// 不支持含有并运算的
		if (query.getPsqlQuery().getUnionVector().size() != 0)
			return false;

		// 当生成的SQL语句运行异常时不能采用下推策略.
		try
		{
			// An existing result set and a DSException from getResultSet both give false.
			if (this.getResultSet() != null)
				return false;
		} catch (DSException e)
		{
			return false;
		}

		// 外部查询执行器的情况下不支持下推.
		if (this.getExternalQueryRunner() != null)
			return false;
		return true;
	}

	/**
	 * This class's fields are nulled after the parent has cleared its own state.
	 */
	protected void clearMemory()
	{
		super.clearMemory();

		this.universe = null;
		this.dataSourceName = null;
		this.bvQueryName = null;
		this.wherePortion = null;
		this.pass1Formulas = null;
		this.policy = null;
	}

	/**
	 * The formulas are cloned only when they are not the shared empty array; otherwise the target
	 * keeps its own initial empty array. The strings are shared, and the target must be a fresh
	 * query.
	 */
	public void innerCopy(DataSourceQuery tmpQuery) throws DSException
	{
		super.innerCopy(tmpQuery);
		if (pass1Formulas != ZERO_FORMULA_ARRAY)
			tmpQuery.pass1Formulas = pass1Formulas.clone();

		tmpQuery.wherePortion = wherePortion;
		tmpQuery.policy = policy;
	}

	public boolean isDemand()
	{
		// True only when bvQueryNameType equals 1; no close check is made.
		return (this.bvQueryNameType == 1);
	}
}
