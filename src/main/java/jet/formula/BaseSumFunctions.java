package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * Every method in this class returns null as shown. The name, parameter type and return type are
 * the only information each one carries.
 */
public class BaseSumFunctions extends AbstractSumFuncs {

	/**
	 * Sums data across a number of records.
	 */
	public static DbNumber Sum(DbNumber v) {
		return null;

	}

	/**
	 * Counts the data across a number of records.
	 */
	public static DbBigInt Count(DbValue v) {
		return null;

	}

	/**
	 * Counts the unique data across a number of records.
	 */
	public static DbBigInt DistinctCount(DbValue v) {
		return null;

	}

	/**
	 * Averages data across a number of records.
	 */
	public static DbDouble Average(DbBigInt a) {
		return null;

	}

	/**
	 * Averaging integers or doubles gives a DbDouble result. The fCurrency overload keeps the
	 * currency type for the result.
	 */
	public static DbDouble Average(DbDouble a) {
		return null;

	}

	public static fCurrency Average(fCurrency a) {
		return null;

	}

	/**
	 * Return the maximum of data across a number of records.
	 */
	public static DbValue Maximum(DbValue v) {
		return null;

	}

	/**
	 * Return the minimum of data across a number of records.
	 */
	public static DbValue Minimum(DbValue v) {
		return null;

	}

	/**
	 * Returns the running sum of data across a number of records.
	 */
	public static DbNumber RunningSum(DbNumber v) {
		return null;

	}

	/**
	 * Returns the running count of data across a number of records.
	 */
	public static DbBigInt RunningCount(DbValue v) {
		return null;

	}

	/**
	 * Return the running count of unique data across a number of records.
	 */
	public static DbBigInt RunningDistinctCount(DbValue v) {
		return null;

	}

	/**
	 * Returns the running average of data across a number of records.
	 */
	public static DbDouble RunningAvg(DbBigInt a) {
		return null;

	}

	/**
	 * This follows the same return-type rule as Average: DbBigInt and DbDouble give DbDouble, and
	 * fCurrency stays fCurrency.
	 */
	public static DbDouble RunningAvg(DbDouble a) {
		return null;

	}

	public static fCurrency RunningAvg(fCurrency a) {
		return null;

	}

	/**
	 * Return the running maximum of data across a number of records.
	 */
	public static DbValue RunningMaximum(DbValue v) {
		return null;

	}

	/**
	 * Returns the running minimum of data across a number of records.
	 */
	public static DbValue RunningMinimum(DbValue v) {
		return null;

	}

	/**
	 * Calculates the population standard deviation of a range of values.
	 */
	public static DbDouble PopulationStdDev(DbNumber v) {
		return null;

	}

	/**
	 * Calculates the population variance of a range of values.
	 */
	public static DbDouble PopulationVariance(DbNumber v) {
		return null;

	}

	/**
	 * Calculates the standard deviation of a range of values.
	 */
	public static DbDouble StdDev(DbNumber v) {
		return null;

	}

	/**
	 * Calculates the variance of a range of values.
	 */
	public static DbDouble Variance(DbNumber v) {
		return null;

	}

	/**
	 * Return TRUE if any of the values is TRUE; otherwise FALSE
	 */
	public static DbBit Any(DbBit v) {
		return null;

	}

	/**
	 * Return TRUE if all of the values is TRUE; otherwise FALSE
	 */
	public static DbBit Every(DbBit v) {
		return null;

	}

}
