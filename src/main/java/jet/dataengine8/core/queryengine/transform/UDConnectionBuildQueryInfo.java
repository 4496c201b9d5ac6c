/*
 * Holds what is needed to open a connection from a driver name, a URL, a user and a password, plus
 * the SQL text and the bind infos of its columns. The catalog, data source, query name and bind
 * infos go to ResultSetQueryInfo. The four connection strings stay here and are read back
 * unchanged. The SQL reaches the parent as null and is written into the statement field
 * afterwards.
 */
package jet.dataengine8.core.queryengine.transform;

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
 * Query info of a statement that runs on a connection built from a driver, URL and credentials;
 * its columns come with bind infos.
 */
public class UDConnectionBuildQueryInfo extends ResultSetQueryInfo{
	private String driver;
	private String url;
	private String user;
	private String passwd;

	public UDConnectionBuildQueryInfo (int bits,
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
			   String driver,
			   String url,
			   String user,
			   String passwd,
			   String sql,
			   MappingNameBindInfo[] bindInfos,
			   ParameterValueList defPVList,
			   TimeZone localTimeZone,
			   FetchMessage fetchMsg)
	{
		// The null sits in the slot after the query name; the statement is filled below once super
		// has returned.
		super(bits, fields, mappings, sc, where, groupBy, qOption, paramValues, returnAllMinMax, fmlNames, formulas, catalog, dataSourceName, queryName, null, bindInfos, defPVList, localTimeZone, fetchMsg);
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.passwd = passwd;
		// Set after super returns, so the parent constructor runs while statement is still unset.
		statement = sql;
	}

	@Override
	public int queryInfoType()
	{
		return UDCONNECT_BUILD_QUERY_INFO;
	}

	public String getDriver()
	{
		return driver;
	}

	/**
	 * Returned exactly as it was given to the constructor.
	 */
	public String getPasswd()
	{
		return passwd;
	}

	public String getURL()
	{
		return url;
	}

	public String getUser()
	{
		return user;
	}
}
