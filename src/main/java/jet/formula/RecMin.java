/*
 * Checks a condition against the records that hold a column's smallest value, and reports the
 * outcome as a true/false flag. Each exec call reads the record's cell and skips nulls. It
 * compares the cell with the running minimum kept in agg. It then uses the satisfy test to track,
 * in minIndex, a record at that minimum. getValue turns minIndex into the flag, and the shown code
 * only ever sets that flag to true.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

class RecMin extends RecAggregation {
	private DbBit result = new DbBit(false);
	/**
	 * Holds a record index tied to the current minimum, or -1. In minMax "all" mode it marks a
	 * record at the minimum that fails the test; in the other modes it marks one that passes.
	 */
	private int minIndex = -1;

	RecMin() {
	}

	RecMin(AggDesc aggDes) {
		super(aggDes);
	}

	@Override
	public DbValue getValue() {
		if (!minMax) {
			return result;
		}
		if (all) {
			if (minIndex == -1) {
				result.set(true);
			}
		} else {
			if (minIndex > -1) {
				result.set(true);
			}
		}
		return result;
	}

	@Override
	public void exec(Record rec) {
		int currRecIndex = -1;
		if (isDenied) {
			return;
		}
		// Once the flag is true, nothing switches it back, so later records are skipped. In minMax
		// mode getValue can set the flag, which freezes the result from then on.
		if (result.get()) {
			return;
		}
		int recordIndex = rec.getRecordIndex();
		DbValue thisVal;
		try {
			thisVal = rec.getCell(this.agg.getColDesc());
		} catch (NullPointerException e) { // runtime get
			thisVal = rec.getCell(desc.fieldname);
			if (agg == null) {
				agg = (DbValue) thisVal.clone();
			}
			agg.getColDesc().setColIndex(thisVal.getColDesc().getColIndex());
		} catch (ArrayIndexOutOfBoundsException e) {
			return;
		}

		if (thisVal.bNull) {
			return;
		}

		int compareRlt = agg.compareTo(thisVal);
		if (!minMax) {
			if (getSatisfy().compare(rec)) {
				currRecIndex = recordIndex;
			}
			if (compareRlt > 0 || agg.bNull) {
				if (minIndex != -1) {
					result.set(true);
				} else {
					agg.set(thisVal);
					minIndex = currRecIndex;
				}
			} else if (compareRlt == 0) {
				if (minIndex == -1) {
					minIndex = currRecIndex;
				}
			} else {
				if (currRecIndex > 0) {
					result.set(true);
				}
			}
		} else {
			if (all) {
				if ((compareRlt >= 0 || agg.bNull) && getSatisfy().compare(rec)) {
					currRecIndex = recordIndex;
				}
				if (compareRlt > 0 || agg.bNull) {
					if (currRecIndex == -1) {
						minIndex = recordIndex;
					} else {
						minIndex = -1;
					}
					agg.set(thisVal);
				} else if (compareRlt == 0) {
					if (currRecIndex == -1) { // if not match for cur record's max||min
						minIndex = recordIndex;
					}
				}
			} else {
				if ((compareRlt >= 0 || agg.bNull) && getSatisfy().compare(rec)) {
					currRecIndex = recordIndex;
				}
				if (compareRlt > 0 || agg.bNull) {
					if (currRecIndex > -1) {
						minIndex = recordIndex;
					} else {
						minIndex = -1;
					}
					agg.set(thisVal);
				} else if (compareRlt == 0) {
					if (currRecIndex > -1) {
						minIndex = recordIndex;
					}
				}
			}
		}
	}
}
