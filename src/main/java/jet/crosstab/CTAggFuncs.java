/*
 * Combines two numeric values into a double with an operation code fixed at construction. Code 0
 * divides, code 1 divides by ten times the second value, and code 2 subtracts.
 */
package jet.crosstab;

import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class CTAggFuncs {
	private int operation = -1;

	public CTAggFuncs(int ops) {
		operation = ops;
	}

	/**
	 * Returns null unless x is a DbNumber. y is cast without a check. The result is null when
	 * either input is null, the divisor is zero, or the code is unknown. For example, code 1 with
	 * x = 50 and y = 5 gives 50 / 50 = 1.0.
	 */
	public DbDouble exec(DbValue x, DbValue y) {
		if (x instanceof DbNumber) {
			DbColDesc cd = (DbColDesc) x.getColDesc().clone();
			cd.setSqlType(java.sql.Types.DOUBLE);
			DbDouble val = new DbDouble(cd);

			if (x.isNull() || y.isNull()) {
				val.setNull();
			} else {
				double fVal = 0, sVal = 0;

				fVal = ((DbNumber) x).doubleValue();

				sVal = ((DbNumber) y).doubleValue();

				// 0: ratio, 1: ratio to ten times the second value, 2: difference
				switch (operation) {
				case 0:
					if (sVal == 0)
						val.setNull();
					else
						val.set(fVal / sVal);

					break;
				case 1:
					double ps = 10 * sVal;
					if (ps == 0)
						val.setNull();
					else
						val.set(fVal / ps);
					break;
				case 2:
					val.set(fVal - sVal);

					break;

				default:
					val.setNull();
				}
			}
			return val;
		}
		return null;
	}
}
