/*
 * Holds a JDBC connection that the caller already has, the SQL text to run on it and the bind
 * infos of its columns. The catalog, data source, query name and bind infos go to
 * ResultSetQueryInfo, which receives null in place of the SQL. The SQL is then written into the
 * inherited statement field, and the connection is kept only for getConnection.
 */
package jet.dataengine8.core.queryengine.transform;

import java.sql.Connection;
import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * Query info of a statement that runs on a connection the caller hands in; its columns come with
 * bind infos.
 */
public class UDConnectionQueryInfo extends ResultSetQueryInfo{
	private Connection connection;

	public UDConnectionQueryInfo (int bits,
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
			   Connection connection,
			   String sql,
			   MappingNameBindInfo[] bindInfos,
			   ParameterValueList defPVList,
			   TimeZone localTimeZone,
			   FetchMessage fetchMsg)
	{
		// The null sits in the slot after the query name; the statement is filled just below.
		super(bits, fields, mappings, sc, where, groupBy, qOption, paramValues, returnAllMinMax, fmlNames, formulas, catalog, dataSourceName, queryName, null, bindInfos, defPVList, localTimeZone, fetchMsg);
		// Held by reference; nothing here opens, closes or checks the connection.
		this.connection = connection;
		statement = sql;
	}

	@Override
	public int queryInfoType()
	{
		return UDCONNECT_QUERY_INFO;
	}

	public Connection getConnection()
	{
		return connection;
	}
}
