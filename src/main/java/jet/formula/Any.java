/*
 * A boolean ANY aggregation becomes true once any non-null true value is seen. It stays false, not
 * null, when there are no records or no true values. Record input reads the named column, whose
 * index is looked up once and then cached.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * 任意函数类
 */
public class Any extends Aggregation {

/**
 * Cached column index; -1 means it has not been looked up yet.
 */
private int SEDU = -1;

public Any(){
}

public Any(AggDesc desc) {
	super(desc);

	// 没有记录时结果为false
	agg = DataTypeDef.makeData(DataTypeDef.BOOLEAN);
	((DbBit)agg).value = false;
	agg.bNull = false;
}

	@Override
	public void exec(Record rec) {
		if (isDenied) return;

		// 由于延迟了创建，所以这里判断空
		if (agg == null) {
			agg = createDbValue();
			agg.bNull = false;
			((DbBit)agg).value = false;
		}

		// 有了值就不用再求
		if (((DbBit)agg).value) {
			return;
		}

		// The index comes from the first record, and later records are assumed to share its column
		// layout.
		if (SEDU == -1) SEDU = rec.getCell(desc.fieldname).getColDesc().getColIndex();
		if (!rec.getCell(SEDU).bNull && ((DbBit)rec.getCell(SEDU)).value) {
			((DbBit)agg).value = true;
			((DbBit)agg).bNull = false;
		}
	}

	@Override
	public void exec(DbValue value) {
		if (isDenied) return;

		if (agg == null) {
			agg = createDbValue();
			agg.bNull = false;
			((DbBit)agg).value = false;
		}

		// 有了值就不用再求
		if (((DbBit)agg).value) {
			return;
		}

		if (!value.bNull && ((DbBit)value).value) {
			((DbBit)agg).value = true;
			((DbBit)agg).bNull = false;
		}
	}

    @Override
    protected DbValue createDbValue() {
        return DataTypeDef.makeData(DataTypeDef.BOOLEAN);
    }
}
