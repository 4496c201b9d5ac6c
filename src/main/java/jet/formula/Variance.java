/*
 * Derives a sample variance from the count, sum and sum-of-squares sub-aggregations in slots 1, 2
 * and 3, in the same way as StdDev but without the square root.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.log.JRLogger;

class Variance extends CompondAggregation
{
	private static JRLogger LOG = JRLogger.getLogger(Variance.class.getName());

	public Variance()
	{
	}

	public Variance(AggDesc desc)
	{
		super(desc);
	}

	@Override
	DbValue calculate()
	{
		DbValue res = DataTypeDef.makeData(DataTypeDef.NUMBER);

		if(isDenied)
			return res;
		try
		{
			double sqrSum = ((DbNumber)usedAggs[3].agg).doubleValue();
			double sum = ((DbNumber)usedAggs[2].agg).doubleValue();
			long cnt = ((DbNumber)usedAggs[1].agg).longValue();

			// Example: values 2, 4, 6 give sqrSum 56, sum 12 and cnt 3, so v = 56 - 4 * 12 = 8 and
			// the variance is 8 / 2 = 4.
			double v = sqrSum - (sum / cnt) * sum;
			if(cnt == 1)
				res.bNull = true;
			else
			{
				v = v / (cnt - 1);
				((DbDouble) res).set(v);
			}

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
