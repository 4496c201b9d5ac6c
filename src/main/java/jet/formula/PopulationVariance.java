/*
 * Computes the population variance from the count, sum and difsq held in usedAggs slots 1, 2 and
 * 3. It is the same as the standard deviation without the square root.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.log.JRLogger;

/**
 * A complex aggregation, i.e. it use other aggregations internally
 */
class PopulationVariance extends CompondAggregation{
	private static JRLogger logger = JRLogger.getLogger(PopulationVariance.class.getName());
	public PopulationVariance() {
	}

	public PopulationVariance(AggDesc desc) {
		super(desc);
	}

	DbValue calculate() {
		final DbValue retdb = createDbValue(DataTypeDef.NUMBER);
		// A denied aggregation returns the value just as createDbValue made it.
		if(isDenied)
			return retdb;
		try{
			double difsq = ((DbNumber) usedAggs[3].agg).doubleValue();
			double xSum = ((DbNumber) usedAggs[2].agg).doubleValue();
			long cnt = ((DbNumber) usedAggs[1].agg).longValue();
			// For example, difsq 20, sum 6 and count 2 give (20 − 18)/2 = 1. Because the division
			// is in doubles, a count of 0 gives NaN or infinity here.
			double result = (difsq - xSum / cnt * xSum) / cnt;
			((DbDouble) retdb).set(result);
			// Only this count check marks the zero-count result as null.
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
