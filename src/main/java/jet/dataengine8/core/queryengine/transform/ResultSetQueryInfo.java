/*
 * Describes a query whose rows come from an already open JDBC ResultSet rather than from SQL to
 * run. Shared settings go to DynamicQueryInfo. This class keeps the result set, the column bind
 * infos, the catalog, the data source name and the query name, and hands each out unchanged
 * through a getter. Because no statement text exists, getSqlStatement returns null.
 */
package jet.dataengine8.core.queryengine.transform;

import java.sql.ResultSet;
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

public class ResultSetQueryInfo extends DynamicQueryInfo{
	/**
	 * Held by reference. This class never moves the cursor or closes the result set; it only
	 * returns it from getResultSet.
	 */
	protected ResultSet resultSet = null;
	protected MappingNameBindInfo[] bindInfos = null;
	protected String statement;
	private JetUUniverse catalogObj;
	private String dataSourceName;
	private String queryName;
	
	public ResultSetQueryInfo (int bits,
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
			   ResultSet resultSet,
			   MappingNameBindInfo[] bindInfos,
			   ParameterValueList defPVList,
			   TimeZone localTimeZone,
			   FetchMessage fetchMsg)
	{
		super(bits, fields, mappings, sc, where, groupBy, qOption, paramValues, returnAllMinMax, fmlNames, formulas, defPVList, localTimeZone, fetchMsg);
		this.bindInfos = bindInfos;
		this.resultSet = resultSet;
		catalogObj = catalog;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		// A result-set query has no SQL text, so this stays null for every instance.
		statement = null;
		// The inherited hasBindInfo flag is set to true even if the bindInfos argument was null.
		hasBindInfo = true;
    }
	
	@Override
	public int queryInfoType()
	{
		return 81920;
	}
	
	public ResultSet getResultSet()
	{
		// The null check runs only when assertions are enabled with -ea. Otherwise a null result
		// set is returned as is.
		assert resultSet != null : "input result set is null";
		return resultSet;
	}	
	
	public MappingNameBindInfo[] getMappingNameBindInfo()
	{
		return bindInfos;
	}	
	
	@Override
	public String getSqlStatement(){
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
    
    public String getQueryName() {
        return queryName;
    }
}
