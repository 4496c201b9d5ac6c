/*
 * The average is the sum divided by the count. Both come from the basic aggregations that mapCode
 * places in usedAggs: the count at index 1 and the sum at index 2. A currency sum is divided as
 * BigDecimal into a currency result, and any other sum is divided as double.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.log.JRLogger;

/**
 * 平均函数
 */
public class Average extends CompondAggregation {
	/**
		 * log object
		 */
		private static JRLogger logger = JRLogger.getLogger(Average.class.getName());

    public Average() {
    }

    public Average(AggDesc desc) {
        super(desc);
}

    @Override
    DbValue calculate() {
        DbValue rs = null;
        try {
            // A count of zero makes the result null below, so there is never a division by zero.
            int number = ((DbBigInt) usedAggs[1].agg).intValue();

            if (usedAggs[2].agg.isCurrency()) {
                rs = createDbValue(DataTypeDef.CURRENCY);
                if (number == 0 || isDenied) {
                    rs.bNull = true;
                    return rs;
                }

                if (((fCurrency) usedAggs[2].agg).value == null) {
                    rs.bNull = true;
                    return rs;
                }

                BigDecimal dNumber = new BigDecimal(((DbNumber) usedAggs[1].agg).doubleValue());
                BigDecimal tmp = null;
                try {
                    // Exact division fails on non-terminating results such as 10 / 3, and the
                    // catch then divides at the sum's own scale: 10.00 / 3 gives 3.33.
                    tmp = ((fCurrency) usedAggs[2].agg).value.divide(dNumber);
                } catch(ArithmeticException e) {
                    tmp = ((fCurrency) usedAggs[2].agg).value.divide(dNumber, 5);
                }
                ((fCurrency) rs).set(tmp);
            } else {
                rs = createDbValue(DataTypeDef.NUMBER);
                if (number == 0 || isDenied) {
                    rs.bNull = true;
                    return rs;
                }

                ((DbDouble) rs).value = ((DbNumber) usedAggs[2].agg).doubleValue() / ((DbNumber) usedAggs[1].agg).longValue();
            }
            rs.bNull = false;
        } catch(ArithmeticException e) {
			if(logger.isDebugEnabled()){
				logger.debug(e.getMessage(), e);
			}
        }
        return rs;
    }
}
