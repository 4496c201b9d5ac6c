/*
 * Derives a sample standard deviation from sub-aggregations holding the count (slot 1), the sum
 * (slot 2) and the sum of squares (slot 3). It returns a null-flagged number when there are fewer
 * than two rows.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.log.JRLogger;

class StdDev extends CompondAggregation
{
	private static JRLogger LOG = JRLogger.getLogger(StdDev.class.getName());

	public StdDev()
	{
	}

	public StdDev(AggDesc desc)
	{
		super(desc);
	}

	@Override
	DbValue calculate()
	{
		DbValue res = createDbValue(DataTypeDef.NUMBER);
		if(isDenied)
			return res;

		try
		{
			double sqrSum = ((DbNumber)usedAggs[3].agg).doubleValue();
			double sum = ((DbNumber)usedAggs[2].agg).doubleValue();
			long cnt = ((DbNumber)usedAggs[1].agg).longValue();

			// Example: values 1, 2, 3 give sqrSum 14, sum 6 and cnt 3, so v = 14 - 2 * 6 = 2 and
			// the result is sqrt(2 / 2) = 1.
			double v = sqrSum - (sum / cnt) * sum;
			if(cnt == 1)
				res.bNull = true;
			else
			{
				v = Math.sqrt(v / ((int) cnt - 1));
				((DbDouble) res).set(v);
			}

			// A zero count divides to NaN rather than throwing, so the count is checked again here
			// to null the result.
			int i_cnt = ((DbBigInt) usedAggs[1].agg).intValue();
			if(i_cnt == 0)
				res.bNull = true;
			else if(i_cnt != 1)
				res.bNull = false;
		}
		catch(ArithmeticException e)
		{
			//计算过程中的错误直接忽略
			if(LOG.isDebugEnabled())
				LOG.debug(e.getMessage(), e);
		}

		return res;
	}
}
