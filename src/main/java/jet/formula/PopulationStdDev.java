/*
 * Computes the population standard deviation from three helper aggregations held in usedAggs, and
 * returns a null-flagged result when the count is zero.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.log.JRLogger;

/**
 * A complex aggregation, i.e. it uses other aggregations internally
 */
class PopulationStdDev extends CompondAggregation{
	private static JRLogger logger = JRLogger.getLogger(PopulationStdDev.class.getName());
	
	public PopulationStdDev() {
	}

	public PopulationStdDev(AggDesc desc) {
		super(desc);
	}

	DbValue calculate() {
		final DbValue retdb = createDbValue(DataTypeDef.NUMBER);
		// A denied aggregation returns the value just as createDbValue made it.
		if(isDenied)
			return retdb;
		try{
		double result;
		// Slot 3 feeds difsq, slot 2 the sum, and slot 1 the count.
		double difsq = ((DbNumber) usedAggs[3].agg).doubleValue();
		double xSum = ((DbNumber) usedAggs[2].agg).doubleValue();
		long cnt = ((DbNumber) usedAggs[1].agg).longValue();
		// For example, difsq 20, sum 6 and count 2 give (20 − 6/2·6)/2 = 1, and the square root is
		// 1. These are double divisions, so a zero count yields NaN or infinity instead of
		// throwing.
		result = (difsq - xSum / cnt * xSum) / cnt;
		result = Math.sqrt(result);
		((DbDouble) retdb).set(result);
		// A zero count flags the NaN or infinite result as null.
		if (((DbBigInt) usedAggs[1].agg).intValue() == 0)
			retdb.bNull = true;
		else
			retdb.bNull = false;
		}catch(ArithmeticException e){
			if(logger.isDebugEnabled()){
				logger.debug(e.getMessage(),e);
			}
		}
		return retdb;
	}
}
