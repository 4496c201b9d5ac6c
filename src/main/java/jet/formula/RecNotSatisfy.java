package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

class RecNotSatisfy extends RecAggregation {

	RecNotSatisfy() {
	}

	RecNotSatisfy(AggDesc aggDes) {
		super(aggDes);
	}

	@Override
	public DbValue getValue() {
		// Flips the stored flag in place, so the result is true only when no record satisfied; a
		// second call flips it back.
		if (((DbBit) agg).get()) {
			((DbBit) agg).set(false);
		}else{
			((DbBit) agg).set(true);
		}
		return agg;
	}

	@Override
	public void exec(Record rec) {
		if (isDenied) {
			return;
		}
		// The flag starts false on the first record; once true, later records are skipped.
		if (agg == null) {
			agg = (DbValue) new DbBit(false);
		} else {
			if (((DbBit) agg).get()) {
				return;
			}
		}
		if (getSatisfy().compare(rec)) {
			((DbBit) agg).set(true);
		}
	}

}
