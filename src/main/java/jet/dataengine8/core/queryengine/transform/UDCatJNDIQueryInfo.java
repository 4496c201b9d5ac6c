/*
 * Extends the catalog query info with JNDI properties, used to look up the connection, and three
 * pieces of text: the where portion, the where string and the policy string. The catalog, data
 * source and query name go to the parent. The parent's statement is given as null and this class
 * never sets it, so the inherited getSqlStatement returns null. Every extra field is stored as
 * given and read back through a plain getter.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.Properties;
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
 * User-defined catalog query info that runs on a connection looked up through JNDI, plus where and
 * policy text.
 */
public class UDCatJNDIQueryInfo extends UDCatQueryInfo{
	private String wherePortionString;
	private String whereString;
	private String policyString;
	private Properties jndi;

	public UDCatJNDIQueryInfo (int bits,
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
					 String queryTag,
					 String wherePortionString,
					 String whereString,
					 String policyString,
					 ParameterValueList defPVList,
					 TimeZone localTimeZone,
					 FetchMessage fetchMsg,
					 Properties jndi) throws DSException
	{
		// The null fills the SQL statement slot of UDCatQueryInfo.
		super(bits, fields, mappings, sc, where, groupBy, qOption, paramValues, returnAllMinMax, fmlNames, formulas, catalog, dataSourceName, queryTag, null, defPVList, localTimeZone, fetchMsg);
		this.wherePortionString = wherePortionString;
		this.whereString = whereString;
		this.policyString = policyString;
		// The properties object is kept by reference, not copied, so later changes by the caller
		// show through getJNDI.
		this.jndi = jndi;
	}

	@Override
	public int queryInfoType()
	{
		return UDCAT_JNDI_QUERY_INFO;
	}

	/**
	 * @return the JNDI properties the connection is looked up with
	 */
	public Properties getJNDI()
	{
		return jndi;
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
