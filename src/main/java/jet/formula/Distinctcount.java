/*
 * Counts how many distinct non-null values one column takes across the rows fed to it, keeping the
 * count in agg. exec(Record) finds the cell by field name on the first row and by the cached
 * column index after that, and a constant column sets the count to 1 at once. exec(DbValue) puts
 * the value's boxed Java form into the btree set and raises agg only when the set did not already
 * hold it. getKeys turns the set back into DbValue cells of the column's type, and clearMem drops
 * the set and the column state.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Record;

public class Distinctcount extends Aggregation {
	private final static int INITIAL_CAPACITY = 10;

	DbValue curr;
	/**
	 * Column descriptor taken from the first cell seen; its sqlType picks how values are boxed in
	 * exec and unboxed in getKeys, so both switches must stay in step.
	 */
	DbColDesc coldesc;
	/**
	 * Set of the distinct boxed values seen so far; null until the first non-null value arrives.
	 */
	HashSet btree = null;
	private long count;

	public Distinctcount() {

	}

	protected DbValue createDbValue() {
		return DataTypeDef.makeData(DataTypeDef.INTEGER);
	}

	/**
	 * agg starts non-null, so a column with no non-null values reports its initial value rather
	 * than null.
	 */
	Distinctcount(AggDesc desc) {
		super(desc);
		agg = createDbValue();
		agg.bNull = false;
	}

	public void exec(Record curr) {
		// A constant column always counts as one distinct value, whatever the row.
		if (null != coldesc && coldesc.isConstant()) {
			((DbBigInt) agg).value = 1L;
			return;
		} else if (null == coldesc) {
			this.curr = curr.getCell(desc.fieldname);
			coldesc = this.curr.getColDesc();
			if (coldesc.isConstant()) {
				((DbBigInt) agg).value = 1L;
				return;
			}
		} else {
			this.curr = curr.getCell(coldesc.getColIndex());
		}
		exec(this.curr);
	}

	public void exec(DbValue curr) {
		// Nulls are neither stored nor counted, so the values A, null, A, B give a count of 2.
		if (curr.isNull()) {
			return;
		}

		agg.bNull = false;
		// The set is created lazily, and coldesc is taken from the first non-null value, so a
		// direct exec(DbValue) call without a record also works.
		if (null == btree) {
			coldesc = curr.getColDesc();
			btree = new HashSet();
		}

		// A value whose sqlType matches no case is neither stored nor counted; FLOAT shares the
		// DOUBLE case and NUMERIC the DECIMAL case.
		switch (coldesc.sqlType) {
		case Types.BIT:
			if (btree.add(((DbBit) curr).value))
				((DbBigInt) agg).value++;
			break;
		case Types.TINYINT:
			if (btree.add(((DbTinyInt) curr).value))
				((DbBigInt) agg).value++;
			break;
		case Types.SMALLINT:
			if (btree.add(((DbSmallInt) curr).value))
				((DbBigInt) agg).value++;
			break;
		case Types.INTEGER:
			if (btree.add(((DbInteger) curr).value))
				((DbBigInt) agg).value++;
			break;
		case Types.BIGINT:
			if (btree.add(((DbBigInt) curr).value))
				((DbBigInt) agg).value++;
			break;
		case Types.FLOAT:
		case Types.DOUBLE:
			if (btree.add(((DbDouble) curr).value))
				((DbBigInt) agg).value++;
			break;
		case Types.REAL:
			if (btree.add(((DbReal) curr).value))
				((DbBigInt) agg).value++;
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			if (btree.add(((DbDecimal) curr).value))
				((DbBigInt) agg).value++;
			break;
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.CHAR:
		case Types.CLOB:
			if (btree.add(((DbChar) curr).value))
				((DbBigInt) agg).value++;
			break;
		case Types.DATE:
			if (btree.add(((DbDate) curr).value))
				((DbBigInt) agg).value++;
			break;
		case Types.TIME:
			if (btree.add(((DbTime) curr).value))
				((DbBigInt) agg).value++;
			break;
		// Timestamps are kept as Timestamp objects rather than a long, so their nanos take part in
		// equality and can be restored by getKeys.
		case Types.TIMESTAMP:
			if (btree.add(((DbTimestamp) curr).getTimestamp()))
				((DbBigInt) agg).value++;
			break;
		}

	}

	/**
	 * After this the next exec(Record) resolves the column by name again and the next value starts
	 * a new set; agg itself is not reset here.
	 */
	public void clearMem() {
		btree = null;
		curr = null;
		coldesc = null;
	}

	public void sum(Aggregation subTotal) {
	}

	public void execute(DbValue value) {
		exec(value);
	}

	/**
	 * Returns an empty Vector before any non-null value has been counted; otherwise one fresh cell
	 * per distinct value, in the set's unspecified iteration order.
	 */
	public Vector getKeys() {
		Vector keys = new Vector();
		if (null == btree) {
			return keys;
		}

		DbValue cell;
		Iterator it = btree.iterator();
		while (it.hasNext()) {
			// Each key gets its own cell made from coldesc, so it carries the column's type for
			// the casts below.
			cell = DbValue.makeDbValue(coldesc);
			switch (coldesc.sqlType) {
			case Types.BIT:
				((DbBit) cell).value = ((Boolean) it.next()).booleanValue();
				break;
			case Types.TINYINT:
				((DbTinyInt) cell).value = ((Byte) it.next()).byteValue();
				break;
			case Types.SMALLINT:
				((DbSmallInt) cell).value = ((Short) it.next()).shortValue();
				break;
			case Types.INTEGER:
				((DbInteger) cell).value = ((Integer) it.next()).intValue();
				break;
			case Types.BIGINT:
				((DbBigInt) cell).value = ((Long) it.next()).longValue();
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				((DbDouble) cell).value = ((Double) it.next()).doubleValue();
				break;
			case Types.REAL:
				((DbReal) cell).value = ((Float) it.next()).floatValue();
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				((DbDecimal) cell).value = (BigDecimal) it.next();
				break;
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.CLOB:
				((DbChar) cell).value = ((String) it.next());
				break;
			case Types.DATE:
				((DbDate) cell).value = ((Long) it.next()).longValue();
				break;
			case Types.TIME:
				((DbTime) cell).value = ((Long) it.next()).longValue();
				break;
			// The stored Timestamp is split back into the cell's millisecond value and its nanos.
			case Types.TIMESTAMP:
				Timestamp t = (Timestamp) it.next();
				((DbTimestamp) cell).value = t.getTime();
				((DbTimestamp) cell).nanos = t.getNanos();
				break;
			}
			cell.bNull = false;// this bit must be set to false
			keys.add(cell);
		}

		return keys;
	}
}
