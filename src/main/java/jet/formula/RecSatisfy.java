/*
 * Sets a flag kept in agg to true once any record passes the satisfy test; after that, further
 * records are ignored.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.Record;

class RecSatisfy extends RecAggregation {

	RecSatisfy() {
	}

	RecSatisfy(AggDesc aggDes) {
		super(aggDes);
	}

	@Override
	public void exec(Record rec) {
		if (agg == null) {
			agg = new DbBit(false);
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
