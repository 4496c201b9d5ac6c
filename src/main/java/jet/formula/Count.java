/*
 * Counts the non-null values of one field into an INTEGER result, and merges partial counts by
 * adding their values. The result is created non-null at zero, so a group with no values reports 0
 * rather than null.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbValue;
import jet.connect.Record;

class Count extends Aggregation {
  private int columnIndex=-1;
	public Count() {
	}

	Count(AggDesc d) {
		super(d);
	}

	protected DbValue createDbValue() {
		return DataTypeDef.makeData(DataType.INTEGER);
	}

	public void exec(Record rd) {
		if (null == agg) {
      agg = createDbValue();
      agg.bNull = false;
    }	
		if(columnIndex==-1){
      // The column position is looked up by field name once and cached; later records reuse it, so
      // they must share the first record's layout.
      columnIndex=rd.getCell(desc.fieldname).getColDesc().getColIndex();
		}
		if (!rd.getCell(columnIndex).bNull) {
			((DbBigInt) agg).value += 1L;
			agg.bNull = false;
		}
	}

	public void exec(DbValue dbv) {
		if (null == agg) {
			agg = createDbValue();
			agg.bNull = false;
		}	
		if (!dbv.bNull) {
			((DbBigInt) agg).value += ((DbBigInt)dbv).longValue();
		}
    agg.bNull = false;
	}

	public void execute(DbValue fldValue) {
		if (null == agg) {
      agg = createDbValue();
      agg.bNull = false;
    }
    if (!fldValue.isNull()) {
      ((DbBigInt) agg).value += 1L;
      agg.bNull = false;
    }
	}

}
