/*
 * Computes a logical AND over the non-null boolean values of one column, so any false value makes
 * the result false. Null cells leave the result untouched, and when agg starts out null the first
 * non-null value is taken as it is.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

public class Every extends Aggregation {

	private int columnIndex = -1;

	public Every() {
	}

	protected DbValue createDbValue() {
		return DataTypeDef.makeData(DataTypeDef.BOOLEAN);
	}

	public Every(AggDesc desc) {
		super(desc);
		agg = createDbValue();
		((DbBit) agg).value = true;
		agg.bNull = false;
	}

	public void exec(Record curr) {
		if (agg == null) {
			agg = createDbValue();
			agg.bNull = true;
		}
		// The column index is looked up by name once and reused for every later row.
		if (columnIndex == -1)
			columnIndex = curr.getCell(desc.fieldname).getColDesc()
					.getColIndex();

		// Example: the values true, null, false give true, then unchanged, then false.
		if (!curr.getCell(columnIndex).bNull) {
			if (((DbBit) agg).bNull) {
				((DbBit) agg).value = (((DbBit) curr.getCell(columnIndex)).value);
				((DbBit) agg).bNull = false;
			} else {
				((DbBit) agg).value = (((DbBit) agg).value && ((DbBit) curr
						.getCell(columnIndex)).value);
			}
		}
	}

	public void exec(DbValue curr) {
		if (agg == null) {
			agg = createDbValue();
			agg.bNull = true;
		}
		if (!curr.bNull) {
			if (((DbBit) agg).bNull) {
				((DbBit) agg).value = ((DbBit) curr).value;
			} else {
				((DbBit) agg).value = (((DbBit) agg).value && ((DbBit) curr).value);
			}
			((DbBit) agg).bNull = false;
		}

	}

}
