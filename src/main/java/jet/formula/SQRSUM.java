/*
 * Sums the squares of a numeric column's non-null values into a double held in agg. The sum stays
 * null until the first non-null value arrives. setValue loads a stored total, and reset marks the
 * sum null again.
 */
package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

public class SQRSUM extends Aggregation {
	public SQRSUM() {
	}

	public SQRSUM(AggDesc aggDes) {
		super(aggDes);
		agg = DataTypeDef.makeData(DataTypeDef.NUMBER);
		// The no-arg constructor leaves agg unset. This one starts agg as null, so a column of
		// only nulls gives a null sum rather than zero.
		agg.bNull = true;
	}

	@Override
	public void exec(Record rec) {
		if (isDenied) {
			return;
		}
		DbValue thisVal;
		try {
			thisVal = rec.getCell(this.agg.getColDesc());
		} catch (Exception e) { // for runtime setup
			thisVal = rec.getCell(desc.fieldname);
			agg.getColDesc().setColIndex(thisVal.getColDesc().getColIndex());
		}
		if (!thisVal.bNull) {
			if (agg.bNull) {
				agg.bNull = false;
			}
			// For example, the values 3, null and 4 add 9 and 16, giving 25.
			double d = ((DbNumber) thisVal).doubleValue();
			((DbDouble) agg).value += d * d;
		}
	}

	@Override
	public void exec(DbValue thisVal) {
		if (isDenied) {
			return;
		}
		if (!thisVal.bNull) {
			if (agg.bNull) {
				agg.bNull = false;
			}
			double d = ((DbNumber) thisVal).doubleValue();
			((DbDouble) agg).value += d * d;
		}
	}

	public void setValue(DbValue value) {
		if (null == value) {
			return;
		}
		if (value.bNull) {
			return;
		}
		((DbDouble) agg).value = ((DbDouble) value).value;
		agg.bNull = false;
	}

	@Override
	public void reset() {
		super.reset();
		if (agg != null) {
			agg.bNull = true;
		}
	}

	@Override
	protected DbValue createDbValue() {
		return DataTypeDef.makeData(DataTypeDef.NUMBER);
	}
}
