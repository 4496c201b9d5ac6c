/*
 * Declares overloaded static summary functions keyed by argument type, and every body returns
 * null, so the signatures, parameter types and return types carry the meaning. Each plain function
 * comes in two forms: a two-argument form that takes a single groups string, and a three-argument
 * form that takes a group-for clause plus a condition field. The running variants take the
 * group-for clause in place of the groups string.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class SumaryFuncs extends BaseSumFunctions
{
	/**
	 * Sum keeps the DbNumber type of its input.
	 */
	public static DbNumber Sum(DbNumber value,DbChar inGroups)
	{
		return null;
	}

	public static DbNumber Sum(DbNumber value, DbChar groupForClause, DbChar conditionField)
	{
		return null;
	}
	
	/**
	 * Count accepts a value of any type and is declared to yield a DbBigInt.
	 */
	public static DbBigInt Count(DbValue value, DbChar inGroups) 
	{
		return null;
	}

	public static DbBigInt Count(DbValue value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	public static DbBigInt DistinctCount(DbValue value, DbChar inGroups) 
	{
		return null;
	}

	public static DbBigInt DistinctCount(DbValue value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	/**
	 * Average has six overloads: DbDouble and DbBigInt inputs return DbDouble, while fCurrency
	 * input returns fCurrency, so currency stays currency.
	 */
	public static DbDouble Average(DbDouble value, DbChar inGroups) 
	{
		return null;
	}

	public static fCurrency Average(fCurrency value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	public static DbDouble Average(DbDouble value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	public static fCurrency Average(fCurrency value, DbChar inGroups) 
	{
		return null;
	}

	public static DbDouble Average(DbBigInt value, DbChar inGroups) 
	{
		return null;
	}

	public static DbDouble Average(DbBigInt value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	/**
	 * Maximum and Minimum accept and return the general DbValue, so one signature serves every
	 * value type.
	 */
	public static DbValue Maximum(DbValue value, DbChar inGroups) 
	{
		return null;
	}

	public static DbValue Maximum(DbValue value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	public static DbValue Minimum(DbValue value, DbChar inGroups) 
	{
		return null;
	}

	public static DbValue Minimum(DbValue value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	/**
	 * The deviation and variance families take any DbNumber and return DbDouble.
	 */
	public static DbDouble PopulationStdDev(DbNumber value, DbChar inGroups) 
	{
		return null;
	}

	public static DbDouble PopulationStdDev(DbNumber value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	public static DbDouble PopulationVariance(DbNumber value, DbChar inGroups) 
	{
		return null;
	}

	public static DbDouble PopulationVariance(DbNumber value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	public static DbDouble StdDev(DbNumber value, DbChar inGroups) 
	{
		return null;
	}

	public static DbDouble StdDev(DbNumber value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	public static DbDouble Variance(DbNumber value, DbChar inGroups) 
	{
		return null;
	}

	public static DbDouble Variance(DbNumber value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	/**
	 * The running variants mirror the summaries, with groupForClause as the second argument in
	 * both forms.
	 */
	public static DbNumber RunningSum(DbNumber value, DbChar groupForClause) 
	{
		return null;
	}

	public static DbNumber RunningSum(DbNumber value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	public static DbBigInt RunningCount(DbValue value, DbChar groupForClause) 
	{
		return null;
	}

	public static DbBigInt RunningCount(DbValue value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	public static DbBigInt RunningDistinctCount(DbValue value, DbChar groupForClause) 
	{
		return null;
	}

	public static DbBigInt RunningDistinctCount(DbValue value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	/**
	 * RunningAvg repeats Average's six-way split: DbBigInt and DbDouble give DbDouble, and
	 * fCurrency gives fCurrency.
	 */
	public static DbDouble RunningAvg(DbBigInt value, DbChar groupForClause) 
	{
		return null;
	}

	public static DbDouble RunningAvg(DbBigInt value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	public static DbDouble RunningAvg(DbDouble value, DbChar groupForClause) 
	{
		return null;
	}

	public static fCurrency RunningAvg(fCurrency value, DbChar groupForClause) 
	{
		return null;
	}

	public static DbDouble RunningAvg(DbDouble value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	public static fCurrency RunningAvg(fCurrency value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	/**
	 * Like their summary forms, RunningMaximum and RunningMinimum work on plain DbValue.
	 */
	public static DbValue RunningMaximum(DbValue value, DbChar groupForClause) 
	{
		return null;
	}

	public static DbValue RunningMaximum(DbValue value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}

	public static DbValue RunningMinimum(DbValue value, DbChar groupForClause) 
	{
		return null;
	}

	public static DbValue RunningMinimum(DbValue value, DbChar groupForClause, DbChar conditionField) 
	{
		return null;
	}
}
