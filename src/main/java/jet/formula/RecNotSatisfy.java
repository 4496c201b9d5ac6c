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
		// Returns a new flag that is true only when no record satisfied; the stored flag is left
		// as it is, so every call gives the same result.
		return new DbBit(!((DbBit) agg).get());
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
