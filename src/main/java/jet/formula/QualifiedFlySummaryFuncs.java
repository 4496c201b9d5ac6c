/*
 * Declares public static summary functions that take a field plus either one DbChar qualifier or
 * three or four DbChar columns. Every body returns null without reading its arguments. The
 * parameter types say which field types each function accepts, and the return types say what type
 * it yields. The class adds no state to AbstractSumFuncs.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * <p>
 *Summary functions that has a qualifier field.
 * </p>
 */
public class QualifiedFlySummaryFuncs extends AbstractSumFuncs{

	/**
	 * Sum takes any DbNumber field and declares a DbNumber result.
	 */
	public static DbNumber Sum(DbNumber field, DbChar qualifier){
		return null;
	}

	/**
	 * Count takes a field of any DbValue type and declares a whole-number DbBigInt result.
	 */
	public static DbBigInt Count(DbValue field, DbChar sqlQualifier){
		return null;
	}
	
	/**
	 * DistinctCount has the same signature shape as Count.
	 */
	public static DbBigInt DistinctCount(DbValue field, DbChar sqlQualifier){
		return null;
	}

	/**
	 * Average is overloaded by field type, and Java binds a call by the argument's static type. An
	 * integer or double field gives a DbDouble result.
	 */
	public static DbDouble Average(DbBigInt field, DbChar sqlQualifier){
		return null;
	}
	
	public static DbDouble Average(DbDouble field, DbChar sqlQualifier){
		return null;
	}

	/**
	 * Only the currency overload keeps fCurrency as its result type.
	 */
	public static fCurrency Average(fCurrency field, DbChar sqlQualifier){
		return null;
	}
	
	/**
	 * Maximum and Minimum take and return DbValue, so any field type is accepted.
	 */
	public static DbValue Maximum(DbValue field, DbChar sqlQualifier){
		return null;
	}
	
	public static DbValue Minimum(DbValue field, DbChar sqlQualifier){
		return null;
	}

	/**
	 * The running functions repeat the plain ones with the same parameter and result types.
	 */
	public static DbNumber RunningSum(DbNumber field, DbChar sqlQualifier) {
	    return null;
	}

	public static DbBigInt RunningCount(DbValue field, DbChar sqlQualifier) {
	    return null;
	}

	public static DbBigInt RunningDistinctCount(DbValue field, DbChar sqlQualifier) {
	    return null;
	}

	/**
	 * RunningAvg splits by field type just as Average does.
	 */
	public static DbDouble RunningAvg(DbBigInt field, DbChar sqlQualifier) {
	    return null;
	}

	public static DbDouble RunningAvg(DbDouble field, DbChar sqlQualifier) {
	    return null;
	}

	public static fCurrency RunningAvg(fCurrency field, DbChar sqlQualifier) {
	    return null;
	}

	/**
	 * RunningMaximum and RunningMinimum keep the DbValue signature.
	 */
	public static DbValue RunningMaximum(DbValue field, DbChar sqlQualifier) {
	    return null;
	}
	
	public static DbValue RunningMinimum(DbValue field, DbChar sqlQualifier){
		return null;
	}

	/**
	 * The four spread statistics all take any DbNumber and declare DbDouble.
	 */
	public static DbDouble PopulationStdDev(DbNumber field, DbChar qualifier){
		return null;
	}

	public static DbDouble PopulationVariance(DbNumber field, DbChar qualifier){
		return null;
	}

	public static DbDouble StdDev(DbNumber field, DbChar qualifier){
		return null;
	}

	public static DbDouble Variance(DbNumber field, DbChar qualifier){
		return null;
	}
	
    /**
     * Any and Every take and return DbBit, and they have only this qualifier form.
     */
    public static DbBit Any(DbBit field, DbChar sqlQualifier){
        return null;
    }
    
    public static DbBit Every(DbBit field, DbChar sqlQualifier){
        return null;
    }


	/**
	 * From here on, the single qualifier is replaced by three or four DbChar column arguments.
	 * Each pair differs only in the fourth column.
	 */
	public static DbNumber Sum(DbNumber field,DbChar column1,DbChar column2,DbChar column3){
		    return null;
	}

	public static DbNumber Sum(DbNumber field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
		    return null;
	}

	/**
	 * The Count column forms keep the DbValue field and DbBigInt result.
	 */
	public static DbBigInt Count(DbValue field,DbChar column1,DbChar column2,DbChar column3){
	    return null;
	}

	public static DbBigInt Count(DbValue field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
	    return null;
	}

	public static DbBigInt DistinctCount(DbValue field,DbChar column1,DbChar column2,DbChar column3){
	    return null;
	}

	public static DbBigInt DistinctCount(DbValue field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
	    return null;
	}

	/**
	 * Six Average column overloads cover DbDouble, fCurrency and DbBigInt fields in three- and
	 * four-column forms. Only the fCurrency ones return fCurrency.
	 */
	public static DbDouble Average(DbDouble field,DbChar column1,DbChar column2,DbChar column3){
		return null;
	}

	public static fCurrency Average(fCurrency field,DbChar column1,DbChar column2,DbChar column3){
		return null;
	}

	public static DbDouble Average(DbDouble field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
		return null;
	}

	public static fCurrency Average(fCurrency field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
		return null;
	}

	public static DbDouble Average(DbBigInt field,DbChar column1,DbChar column2,DbChar column3){
		return null;
	}

	public static DbDouble Average(DbBigInt field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
		return null;
	}

	/**
	 * The Maximum and Minimum column forms keep DbValue in and out.
	 */
	public static DbValue Maximum(DbValue field,DbChar column1,DbChar column2,DbChar column3){
		return null;
	}

	public static DbValue Maximum(DbValue field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
		return null;
	}

	public static DbValue Minimum(DbValue field,DbChar column1,DbChar column2,DbChar column3){
		return null;
	}

	public static DbValue Minimum(DbValue field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
		return null;
	}

	/**
	 * The statistics column forms keep the DbNumber field and DbDouble result.
	 */
	public static DbDouble PopulationStdDev(DbNumber field,DbChar column1,DbChar column2,DbChar column3){
		return null;
	}

	public static DbDouble PopulationStdDev(DbNumber field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
		return null;
	}

	public static DbDouble PopulationVariance(DbNumber field,DbChar column1,DbChar column2,DbChar column3){
		return null;
	}

	public static DbDouble PopulationVariance(DbNumber field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
		return null;
	}

	public static DbDouble StdDev(DbNumber field,DbChar column1,DbChar column2,DbChar column3){
		return null;
	}

	public static DbDouble StdDev(DbNumber field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
		return null;
	}

	public static DbDouble Variance(DbNumber field,DbChar column1,DbChar column2,DbChar column3){
		return null;
	}

	public static DbDouble Variance(DbNumber field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
		return null;
	}

	/**
	 * The running column forms follow the plain column forms type for type.
	 */
	public static DbNumber RunningSum(DbNumber field,DbChar column1,DbChar column2,DbChar column3){
	    return null;
	}

	public static DbNumber RunningSum(DbNumber field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
	    return null;
	}

	public static DbBigInt RunningCount(DbValue field,DbChar column1,DbChar column2,DbChar column3){
	    return null;
	}

	public static DbBigInt RunningCount(DbValue field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
	    return null;
	}

	public static DbBigInt RunningDistinctCount(DbValue field,DbChar column1,DbChar column2,DbChar column3){
	    return null;
	}

	public static DbBigInt RunningDistinctCount(DbValue field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
	    return null;
	}

	/**
	 * RunningAvg again has six column overloads, split by field type and column count.
	 */
	public static DbDouble RunningAvg(DbBigInt field,DbChar column1,DbChar column2,DbChar column3){
	    return null;
	}

	public static DbDouble RunningAvg(DbBigInt field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
	    return null;
	}

	public static DbDouble RunningAvg(DbDouble field,DbChar column1,DbChar column2,DbChar column3){
	    return null;
	}

	public static fCurrency RunningAvg(fCurrency field,DbChar column1,DbChar column2,DbChar column3){
	    return null;
	}

	public static DbDouble RunningAvg(DbDouble field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
	    return null;
	}

	public static fCurrency RunningAvg(fCurrency field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
	    return null;
	}

	/**
	 * The RunningMaximum and RunningMinimum column forms end the list.
	 */
	public static DbValue RunningMaximum(DbValue field,DbChar column1,DbChar column2,DbChar column3){
		return null;
	}

	public static DbValue RunningMaximum(DbValue field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
		return null;
	}

	public static DbValue RunningMinimum(DbValue field,DbChar column1,DbChar column2,DbChar column3){
		return null;
	}

	public static DbValue RunningMinimum(DbValue field,DbChar column1,DbChar column2,DbChar column3,DbChar column4){
		return null;
	}

}
