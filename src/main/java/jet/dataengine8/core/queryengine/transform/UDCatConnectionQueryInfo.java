/*
 * Extends the catalog query info with a JDBC connection supplied by the caller and three pieces of
 * text: the where portion, the where string and the policy string. The catalog, data source and
 * query name go to the parent. The parent's statement is given as null and this class never sets
 * it, so the inherited getSqlStatement returns null. The four extra fields are stored as given and
 * read back through plain getters.
 */
package jet.dataengine8.core.queryengine.transform;

import java.sql.Connection;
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
 * User-defined catalog query info that runs on a connection the caller hands in, plus where and
 * policy text.
 */
public class UDCatConnectionQueryInfo extends UDCatQueryInfo{
	private Connection connection;
	private String wherePortionString;
	private String whereString;
	private String policyString;

	public UDCatConnectionQueryInfo (int bits,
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
					 Connection connection,
					 JetUUniverse catalog,
					 String dataSourceName,
					 String queryTag,
					 String wherePortionString,
					 String whereString,
					 String policyString,
					 ParameterValueList defPVList,
					 TimeZone localTimeZone,
					 FetchMessage fetchMsg) throws DSException
	{
		// The null fills the SQL statement slot of UDCatQueryInfo.
		super(bits, fields, mappings, sc, where, groupBy, qOption, paramValues, returnAllMinMax, fmlNames, formulas, catalog, dataSourceName, queryTag, null, defPVList, localTimeZone, fetchMsg);
		// The connection is held by reference; nothing in this class opens, closes or checks it.
		this.connection = connection;
		this.wherePortionString = wherePortionString;
		this.whereString = whereString;
		this.policyString = policyString;
	}

	@Override
	public int queryInfoType()
	{
		return UDCAT_CONNECT_QUERY_INFO;
	}

	public Connection getConnection()
	{
		return connection;
	}

	public String getPolicyString()
	{
		return policyString;
	}

	public String getWherePortionString()
	{
		return wherePortionString;
	}

	public String getWhereString()
	{
		return whereString;
	}
}
