/*
 * Names of aggregate and record functions and the sort keywords, plus buildSQL, which wraps an
 * expression in the aggregate call chosen by an integer code.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import jet.formula.Aggregation;

public class SQLConstant
{
	public final static String FUNC_COUNT = "Count";
	public final static String FUNC_SUMMARY = "Sum";
	public final static String FUNC_MINIMUM = "Min";
	public final static String FUNC_MAXIMUM = "Max";
	public final static String FUNC_DISTINCTCOUNT = "DistinctCount";
	public final static String FUNC_AVERAGE = "Average";
	public final static String FUNC_POPULATIONSTDDEV = "PopulationStdDev";
	public final static String FUNC_POPULATIONVARIANCE = "PopulationVariance";
	public final static String FUNC_STDDEV = "StdDev";
	public final static String FUNC_VARIANCE= "Variance";

    public final static String FUNC_RECINDMIN = "RecMin";
	public final static String FUNC_RECINDMAX = "RecMax";
	public final static String FUNC_RECSATISFYCON = "RecSatisfy";
	public final static String FUNC_RECNOTSATISFYCON = "RecNotSatisfy";
	
	public final static String FUNC_NONE = "NONE";

	public final static String ORDER_ASC = "ASC";
	public final static String ORDER_DESC = "DESC";
	public SQLConstant()
	{
	}
	/**
	 * Build sql
	 * @param func The aggregation function
	 * @param exp String in expression
	 * */
	public static String buildSQL(int func,String exp)
	{
		String sql=null;
		// Codes 1 to 4 map to Count, Sum, Min and Max, and code 7 becomes a sum of squares, e.g.
		// exp x gives Sum(x * x). Any other code throws an Error that names the code and its
		// function name from Aggregation.
		switch(func)
		{
			case 1:
				sql=FUNC_COUNT+"("+exp+")";
				break;
			case 2:
				sql=FUNC_SUMMARY+"("+exp+")";
				break;
			case 3:
				sql=FUNC_MINIMUM+"("+exp+")";
				break;
			case 4:
				sql=FUNC_MAXIMUM+"("+exp+")";
				break;
			case 7:
				// sum of squares
				sql=FUNC_SUMMARY+"("+exp+" * "+exp+")";
				break;
			default:
                throw new Error("error agg function type : " + func +".  Function name is "+Aggregation.getFunctionName(func));
		}
		return sql;
	}
}
