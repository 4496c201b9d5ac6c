/*
 * Wraps a hierarchical data set that the caller already holds, so it can be described with the
 * same conditions, grouping, options, parameter values and formulas as other dynamic queries. The
 * default parameter values and the time zone go to the parent as null. getSqlStatement always
 * returns null.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.datasource.JRHierarchicalDataset;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

/**
 * Query info over a hierarchical data set handed in by the caller; there is no statement to run.
 */
public class UDResultSetQueryInfo extends DynamicQueryInfo{
	private JRHierarchicalDataset hdsResultSet;

	public UDResultSetQueryInfo (int bits,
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
			   JRHierarchicalDataset hdsResultSet,
			   FetchMessage fetchMsg)
	{
		// The two nulls fill the places where UDCatQueryInfo passes the default parameter value
		// list and the time zone in the same call.
		super(bits, fields, mappings, sc, where, groupBy, qOption, paramValues, returnAllMinMax, fmlNames, formulas, null, null, fetchMsg);
		// Held by reference; the data set is neither read nor closed here.
		this.hdsResultSet = hdsResultSet;
	}

	@Override
	public int queryInfoType()
	{
		return UDRESULTSET_QUERY_INFO;
	}

	/**
	 * A data set handed in has no statement text.
	 */
	@Override
	public String getSqlStatement()
	{
		return null;
	}

	public JRHierarchicalDataset getHDSResultSet()
	{
		return hdsResultSet;
	}
}
