/*
 * Keeps only the current row's value of one field instead of combining rows.
 */
package jet.formula;

import jet.connect.DbValue;
import jet.connect.Record;

public class NoAggFunc extends Aggregation {
	private int columnIndex = -1;

	public NoAggFunc() {
	}

	NoAggFunc(AggDesc desc) {
		super(desc);
	}

	public void exec(Record rec) {
		// The column index is resolved by name once, then reused for every later record.
		if (columnIndex == -1)
			columnIndex = rec.getCell(desc.fieldname).getColDesc()
					.getColIndex();
		agg = rec.getCell(columnIndex);
	}

	/**
	 * A result from another column marks agg as null, so agg must already be set.
	 */
	public void exec(DbValue result) {
		if (result.getColDesc().getColName().equalsIgnoreCase(
				desc.fieldname))
			agg = result;
		else
			agg.bNull = true;
	}

	protected DbValue createDbValue() {
		return agg;
	}
}
