/*
 * Holds a catalog-defined query: the catalog object, the data source name, the query name and the
 * SQL text. It sits on top of the dynamic query info, which takes the conditions, options,
 * parameter values, formulas, default parameter values and time zone. Subclasses reuse it for
 * other kinds of connection. statement is protected so they can replace the SQL text, and
 * getSqlStatement returns whatever statement holds at the time of the call.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * Query info of a query that the catalog defines and that runs on the catalog's own connection:
 * the catalog, data source and query it comes from, and the SQL text to run.
 */
public class UDCatQueryInfo extends DynamicQueryInfo{
	/**
	 * Held by reference and handed back unchanged by getCatlogObj.
	 */
	private JetUUniverse catalogObj;
	private String dataSourceName;
	private String queryName;
	protected String statement;

	public UDCatQueryInfo (int bits,
			   SpecialFields fields,
			   AttributeContainer mappings,
			   SecurityContext sc,
			   IExpression where,
			   IExpression groupBy,
			   QueryOption qOption,
			   DbValue[] paramValues,
			   boolean returnAllMinMax,
			   String[] fmlNames,
			   JavaFormula formulas,
			   JetUUniverse catalog,
			   String dataSourceName,
			   String queryName,
			   String sqlStatement,
			   ParameterValueList defPVList,
			   TimeZone localTimeZone,
			   FetchMessage fetchMsg) throws DSException
	{
		// catalog, dataSourceName and queryName are kept here and not passed to the parent.
		super(bits, fields, mappings, sc, where, groupBy, qOption, paramValues, returnAllMinMax, fmlNames, formulas, defPVList, localTimeZone, fetchMsg);
		catalogObj = catalog;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		// Null is accepted here; a subclass that passes null leaves getSqlStatement returning null
		// until statement is assigned.
		statement = sqlStatement;
	}

	@Override
	public int queryInfoType()
	{
		return UDCAT_QUERY_INFO;
	}

	@Override
	public String getSqlStatement()
	{
		return statement;
	}

	public JetUUniverse getCatlogObj()
	{
		return catalogObj;
	}

	public String getDataSourceName()
	{
		return dataSourceName;
	}

	public String getQueryName()
	{
		return queryName;
	}
}
