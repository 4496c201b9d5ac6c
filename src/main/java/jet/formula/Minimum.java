/*
 * Tracks the smallest non-null value of one field, in the same way as the maximum aggregation. The
 * agg field holds the running value: it is created from the first record or value, later updated
 * in place, and set back to null by reset.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

class Minimum extends Aggregation {
	public Minimum() {
	}

	public Minimum(AggDesc funcdesc) {
		super(funcdesc);
	}

	public DbValue getValue() {
		if (null == agg)
			return null;
		// The copy step is the same as in getValue of the maximum: the formula type decides
		// whether agg is copied as long, double, currency text or string.
		int type = DataTypeDef
				.SqlToFml(agg.getSqlType(), agg.isCurrency());
		DbValue retdb = DataTypeDef.makeData(type);
		retdb.bNull = agg.bNull;
		if (!retdb.bNull) {
			switch (type) {
			case 1:
				((DbBigInt) retdb).value = ((DbNumber) agg)
						.longValue();
				break;
			case 2:
				((DbDouble) retdb).value = ((DbNumber) agg)
						.doubleValue();
				break;
			case 3:
				((fCurrency) retdb).value = new BigDecimal(agg.toString());
				break;
			case 5:
				((DbChar) retdb).value = agg.toString();
				break;
			default:
				retdb.set(agg);
			}
		}
		return retdb;
	}

	public void exec(Record rec) {
		if (isDenied) {
			if (this.agg == null)
				this.agg = (DbValue)rec.getCell(this.desc.fieldname).clone();
			return;
		}
		DbValue val;
		try {
			// When agg is still null this lookup throws. The handler seeds agg from the named cell
			// and copies its column index, so later records are read by column.
			val = rec.getCell(agg.getColDesc());
		} catch (NullPointerException e) {
			// this is the first time to access the rec
			val = rec.getCell(this.desc.fieldname);
			if (agg == null)
				this.agg = (DbValue)val.clone();
			agg.getColDesc().setColIndex(val.getColDesc().getColIndex());
		} catch (ArrayIndexOutOfBoundsException e) {
			return;
		}
		// For example, agg 5 and val 3 give a positive compare, so agg drops to 3.
		if (!val.bNull && agg.compareTo(val) > 0)
			agg.set(val);
		if (!val.bNull && agg.bNull) { // in case deal with null value
			agg.set(val);
			agg.bNull = false;
		}
	}

	public void exec(DbValue val) {
		if (null == agg)
			this.agg = (DbValue)val.clone();
		if (isDenied)
			return;
		if (!val.bNull && agg.compareTo(val) > 0)
			agg.set(val);
		if (!val.bNull && agg.bNull) { // in case deal with null value
			agg.set(val);
			agg.bNull = false;
		}
	}

	public void reset() {
		if (this.agg != null)
			agg = null;
	}

	/**
	 * This returns the live agg itself, not a copy.
	 */
	protected DbValue createDbValue() {
		return agg;
	}
}
