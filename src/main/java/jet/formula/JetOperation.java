/*
 * Tests a DbValue against an optional lower and upper bound held in a two-element Vector, for the
 * single operation type defined, between. Operation reports where the value lies: -1 below the low
 * bound, 1 above the high one, and 0 when it is inside or no comparison applies. judgeLimit checks
 * the bounds themselves, giving 1 when low exceeds high and -1 when every bound is null. Both pick
 * the comparison from valueType's code for one value and cast the other values to that class.
 */
package jet.formula;

import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbValue;

/**
 * Between 判断字段值大小的类
 */
public class JetOperation {

	/**
	 * The only type with a branch in Operation or judgeLimit. Any other code makes Operation
	 * return 0, and judgeLimit return 0 unless every bound is null.
	 */
	public static final int TYPE_BETWEEN = 1;
	public static final int TYPE_UNKNOWN = -1;

	/**
	 * A null dbv has type code 0 and gives 0. A null bound leaves that side of the range open.
	 */
	static int Operation(int type, Vector v, DbValue dbv) {
		int flag = 0;

		if (type == TYPE_BETWEEN) {
			// Anything other than exactly [low, high] returns 0, the same as "inside".
			if (v.size() != 2)
				return flag;
			DbValue dbvsLow = (DbValue) v.elementAt(0);
			DbValue dbvsHigh = (DbValue) v.elementAt(1);

			int dataType = valueType(dbv);
			switch (dataType) {
			case 1: // big int
				if (dbvsLow != null)// 不考虑字段为null
				{
					// Comparisons are strict, so a bound itself counts as inside. With low 5 and
					// high 10, 3 gives -1, 12 gives 1, and 5, 7 and 10 give 0.
					if (((DbBigInt) dbvsLow).value > ((DbBigInt) dbv).value)
						flag = -1;
					else if ((dbvsHigh != null)
							&& (((DbBigInt) dbvsHigh).value < ((DbBigInt) dbv).value))
						flag = 1;
				} else if (dbvsHigh != null) {
					if (((DbBigInt) dbvsHigh).value < ((DbBigInt) dbv).value)
						flag = 1;
				}
				break;
			case 2: // double
				if (dbvsLow != null) {
					if (((DbDouble) dbvsLow).value > ((DbDouble) dbv).value)
						flag = -1;
					else if ((dbvsHigh != null)
							&& (((DbDouble) dbvsHigh).value < ((DbDouble) dbv).value))
						flag = 1;
				} else if (dbvsHigh != null) {
					if (((DbDouble) dbvsHigh).value < ((DbDouble) dbv).value)
						flag = 1;
				}
				break;
			case 3: // decimal
				if (dbvsLow != null) {
					if (((DbDecimal) dbvsLow).value
							.compareTo(((DbDecimal) dbv).value) > 0)
						flag = -1;
					else if ((dbvsHigh != null)
							&& (((DbDecimal) dbvsHigh).value
									.compareTo(((DbDecimal) dbv).value) < 0))
						flag = 1;
				} else if (dbvsHigh != null) {
					if (((DbDecimal) dbvsHigh).value
							.compareTo(((DbDecimal) dbv).value) < 0)
						flag = 1;
				}
				break;
			case 6: // date
			case 7: // time
			case 8: // date time
				if (dbvsLow != null) {
					if (((DbDateTime) dbv).toUtilDate().before(
							((DbDateTime) dbvsLow).toUtilDate()))
						flag = -1;
					else if ((dbvsHigh != null)
							&& (((DbDateTime) dbv).toUtilDate().after(
									((DbDateTime) dbvsHigh).toUtilDate())))
						flag = 1;
				} else if (dbvsHigh != null) {
					if (((DbDateTime) dbv).toUtilDate().after(
							((DbDateTime) dbvsHigh).toUtilDate()))
						flag = 1;
				}
				break;
			// Here the bounds are DbChar texts that hold lengths, and the value's toString length
			// is tested. With bounds "2" and "5", "abcdef" has length 6 and returns 1. A bound
			// text that is not a number makes Integer.parseInt throw NumberFormatException.
			case 5: // char: the limits are lengths
				int len = dbv.toString().length();
				// Only in this case is a bound whose isNull() is true skipped.
				if ((dbvsLow != null)&&!dbvsLow.isNull()) {
					if (len < Integer.parseInt(((DbChar) dbvsLow).value))
						return -1;//小于最短 
				}
				if((dbvsHigh != null)&&!dbvsHigh.isNull()){
					if (len > Integer.parseInt(((DbChar) dbvsHigh).value))
						return 1;//大于最长 
				}
				// Bit values (code 4) and unknown types (code 0) match no case and are reported as
				// inside.
				break;
			}
		}
		return flag;
	}

	/**
	 * 判断上下限是否越界: between 左区间大, return 1; 上下限全为null, return -1
	 */
	static int judgeLimit(int type, Vector v) {
		int flag = 0;
		// count starts at 1 and drops to 0 at the first non-null element. An empty Vector keeps 1,
		// so it returns -1.
		int count = 1;
		for (int j = 0, i = v.size(); j < i; j++) {
			if (v.elementAt(j) != null) {
				count = 0;
				break;
			}
		}
		if (count == 0) {
			if (type == TYPE_BETWEEN) {
				if (v.size() != 2)
					return flag;
				DbValue dbvsLow = (DbValue) v.elementAt(0);
				DbValue dbvsHigh = (DbValue) v.elementAt(1);
				// The order is checked only when both bounds are present and not isNull; a range
				// with one open side gives 0.
				if ((dbvsLow != null) && (dbvsHigh != null)
						&& (!dbvsLow.isNull()) && (!dbvsHigh.isNull())) {

					// The high bound is cast to the low bound's class. Char and bit bounds have no
					// case here and give 0.
					int dataType = valueType(dbvsLow);

					switch (dataType) {
					case 1: // big int
						// Low 10 with high 5 gives 1; equal bounds give 0.
						if (((DbBigInt) dbvsLow).value > ((DbBigInt) dbvsHigh).value)
							flag = 1;
						break;
					case 2: // double
						if (((DbDouble) dbvsLow).value > ((DbDouble) dbvsHigh).value)
							flag = 1;
						break;
					case 3: // decimal
						if (((DbDecimal) dbvsHigh).value
								.compareTo(((DbDecimal) dbvsLow).value) < 0)
							flag = 1;
						break;
					case 6: // date
					case 7: // time
					case 8: // date time
						if (((DbDateTime) dbvsLow).toUtilDate().after(
								((DbDateTime) dbvsHigh).toUtilDate()))
							flag = 1;
						break;
					}
				}
			}
		} else {
			flag = -1;
		}
		return flag;
	}

	/**
	 * 返回值的类型代码: 1 big int, 2 double, 3 decimal, 4 bit, 5 char,
	 * 6 date, 7 time, 8 date time, 0 其他
	 */
	private static int valueType(DbValue dbv) {
		int expType = 0;
		// The first matching test wins, so this order matters if one of these classes extends
		// another.
		if (dbv instanceof DbDecimal)
			expType = 3;
		else if (dbv instanceof DbBigInt)
			expType = 1;
		else if (dbv instanceof DbDouble)
			expType = 2;
		else if (dbv instanceof DbChar)
			expType = 5;
		else if (dbv instanceof DbBit)
			expType = 4;
		else if (dbv instanceof DbDate)
			expType = 6;
		else if (dbv instanceof DbTime)
			expType = 7;
		else if (dbv instanceof DbDateTime)
			expType = 8;
		return expType;
	}
}
