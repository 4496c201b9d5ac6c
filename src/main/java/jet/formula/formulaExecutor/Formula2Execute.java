/*
 * Request that pairs a QueryInfo with a formula name; ConstFormulaExecutor.execute evaluates it
 * and fills in its return value.
 */
package jet.formula.formulaExecutor;

import jet.connect.DbValue;
import jet.icontrols.QueryInfo;

public class Formula2Execute
{
	private QueryInfo queryInfo;
	private String formulaName;
	private DbValue returnValue;

	public Formula2Execute(QueryInfo queryinfo, String s)
	{
		queryInfo = queryinfo;
		formulaName = s;
	}

	public QueryInfo getQueryInfo()
	{
		return queryInfo;
	}

	public String formulaName()
	{
		return formulaName;
	}

	public void setReturnValue(DbValue dbvalue)
	{
		returnValue = dbvalue;
	}

	/**
	 * Null until execute has processed this request.
	 */
	public DbValue returnValue()
	{
		return returnValue;
	}

	public String toString()
	{
		return "formula: " + formulaName + "; " + "query info: " + queryInfo + "; " + "return value: " + returnValue;
	}
}
