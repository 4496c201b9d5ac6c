/*
 * Describes a user-defined catalog query that carries its own connection settings: a driver, a
 * URL, a user and a password, plus a where portion, a where string and a policy string. These
 * values are stored as given and only read back through getters. Every other setting goes to
 * UDCatQueryInfo. queryInfoType reports a constant code for this kind of query.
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

public class UDCatConnectionBuildQueryInfo extends UDCatQueryInfo{
	private String driver;
	private String url;
	private String user;
	private String passwd;
	private String wherePortionString;
	private String whereString;
	private String policyString;

	public UDCatConnectionBuildQueryInfo (int bits,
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
					 String driver,
					 String url,
					 String user,
					 String passwd,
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
		// A null is passed for the UDCatQueryInfo parameter that follows queryTag; this class
		// supplies no value for it.
		super(bits, fields, mappings, sc, where, groupBy, qOption, paramValues, returnAllMinMax, fmlNames, formulas, catalog, dataSourceName, queryTag, null, defPVList, localTimeZone, fetchMsg);	
		// Checked only when assertions are enabled; without -ea, null values are stored unchanged.
		// The where portion, where string and policy string are never checked and may be null.
		assert driver != null && url != null && user != null && passwd != null && queryTag != null: "input data has null";
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.passwd = passwd;
		this.wherePortionString = wherePortionString;
		this.whereString = whereString;
		this.policyString = policyString;
    }

	@Override
	public int queryInfoType()
	{
		// Same constant for every instance, independent of the stored connection settings.
		return 2244608;
	}

	/**
	 * @return the driver
	 */
	public String getDriver()
	{
		return driver;
	}

	/**
	 * @return the password
	 */
	public String getPasswd()
	{
		return passwd;
	}

	/**
	 * @return the policyString
	 */
	public String getPolicyString()
	{
		return policyString;
	}

	/**
	 * @return the url
	 */
	public String getURL()
	{
		return url;
	}

	/**
	 * @return the user
	 */
	public String getUser()
	{
		return user;
	}

	/**
	 * @return the wherePortionString
	 */
	public String getWherePortionString()
	{
		return wherePortionString;
	}

	/**
	 * @return the whereString
	 */
	public String getWhereString()
	{
		return whereString;
	}
}
