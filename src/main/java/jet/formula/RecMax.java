package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

class RecMax extends RecAggregation {
	private DbBit result = new DbBit(false);
	/**
	 * Holds a record number, or -1 when none is kept. The all and any modes read it in opposite
	 * ways in getValue.
	 */
	private int matchIndex = -1; // record index tracked by exec, -1 if none

	RecMax() {
	}

	RecMax(AggDesc groupname) {
		super(groupname);
	}

	/**
	 * In non-minMax mode, result is only set from exec.
	 */
	public DbValue getValue() {
		if (minMax == false)
			return result;
		// for minmax agg
		// all: true only if no record index was kept
		// any: true only if a record index was kept
		if (all) {
			if (matchIndex == -1)
				result.set(true);
		}
		// deal with any case
		else {
			if (matchIndex > -1)
				result.set(true);
		}
		return result;
	}

	public void exec(Record rec) {
		int index = -1;
		if (isDenied)
			return;
		// Once result is true, no later record can change it, so the rest are skipped.
		if (result.get() == true)
			return;
		int recno = rec.getRecordIndex();
		DbValue val;
		try {
			// On the first record agg is null, so this throws NullPointerException. The cell is
			// then found by name and its index is cached. Because agg becomes a copy of that cell,
			// the first compare gives 0.
			val = rec.getCell(agg.getColDesc());
		} catch (NullPointerException e) {
			// this is the first time to access the rec
			val = rec.getCell(desc.fieldname);
			if (agg == null)
				agg = (DbValue)val.clone();
			agg.getColDesc().setColIndex(val.getColDesc().getColIndex());
		} catch (ArrayIndexOutOfBoundsException e) {
			return;
		}
		if (val.bNull)
			return;
		int x = agg.compareTo(val);
		// check min or max
		if (minMax == false) {
			// index stays -1 unless this record satisfies the comparer.
			if (getSatisfy().compare(rec))
				index = recno;
			// A larger value after a kept match sets result. Otherwise the value becomes the new
			// maximum and matchIndex takes index, which may be -1.
			if (x < 0) {
				if (matchIndex != -1)
					result.set(true);
				else {
					agg.set(val);
					matchIndex = index;
				}
			}
			else if (x == 0) {
				if (matchIndex == -1)
					matchIndex = index;
			}
			else if (index > 0)
				result.set(true);
			return;
		}
		// all
		if (all) {
			// check the condition first
			if (x <= 0 && getSatisfy().compare(rec))
				index = recno;
			if (x < 0) {
				if (index == -1)
					matchIndex = recno;
				else
					matchIndex = -1;
				agg.set(val);
			} else if (x == 0)
				if (index == -1)
					matchIndex = recno;
		} else
		// any
		{
			// check the condition first
			if (x <= 0 && getSatisfy().compare(rec))
				index = recno;
			if (x < 0) {
				if (index > -1)
					matchIndex = recno;
				else
					matchIndex = -1;
				agg.set(val);
			} else if (x == 0)
				if (index > -1)
					matchIndex = recno;
		}
	}
}
