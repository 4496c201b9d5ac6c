/*
 * Parses an interval text for a given JDBC type, checks that it is in range, and keeps the parsed
 * Number in result and a readable message in msg. Call check before getMsg or getResult, since
 * both read what the last check left behind. The message is set to the range error before parsing
 * and is switched to "success" only when the value passes.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * 该类用于检测指定的 DataType , 及区间跨距 是否合法
 * 
 */
public class SpecFormulaIntervalChecker {

	private static final String SUCCESS = "success";
	private static final String ILLEGAL_INPUT_PREFIX = "The input is illgeal or out of bound. ";
	private static final int SHORT_INTERVAL_LIMIT = 254;

	/**
	 * If parsing fails, msg keeps the range message set for that type.
	 */
	String msg;
	/**
	 * Still holds the previous success if a later check fails its range test, because only a parse
	 * failure clears it.
	 */
	Number result;

	/**
	 * 当合法时,可使用 <code>getResult()</code>返回类型相关的结果值 此结果值的副本 返回子类型为 Number <br>
	 * 当非法时,可使用 <code>getMsg()</code>返回用户可读的结果猜消息
	 */
	public boolean check(int dataType, String input) {
		boolean rlt = true;
		try {
			switch (dataType) {
				case Types.TINYINT :
					msg = ILLEGAL_INPUT_PREFIX
							+ "interval must > 0 and <= 127";
					byte b = Byte.parseByte(input);
					if (b <= 0 || b > 127) {
						rlt = false;
						break;
					} else {
						result = new Byte(b);
						msg = SUCCESS;
						break;
					}
				case Types.BIGINT :
				// DATE, TIME and TIMESTAMP spans are parsed as longs. Only zero and negative
				// values are refused.
				case Types.DATE :
				case Types.TIME :
				case Types.TIMESTAMP :
					msg = ILLEGAL_INPUT_PREFIX
							+ "interval must > 0 and <= 9223372036854775807";
					long l = Long.parseLong(input);
					if (l <= 0 || l > Long.MAX_VALUE) {
						rlt = false;
						break;
					} else {
						result = new Long(l);
						msg = SUCCESS;
						break;
					}
				case Types.LONGVARCHAR :
				case Types.CHAR :
				case Types.VARCHAR :
					msg = ILLEGAL_INPUT_PREFIX
							+ "interval must > 0 and <= "
							+ SHORT_INTERVAL_LIMIT;
					// Text intervals are limited to 254. For example, "300" parses as a short but
					// fails, and so does "0".
					short s = Short.parseShort(input);
					if (s <= 0 || s > SHORT_INTERVAL_LIMIT) {
						rlt = false;
						break;
					} else {
						result = new Short(s);
						msg = SUCCESS;
						break;
					}
				case Types.NUMERIC :
				case Types.DECIMAL :
					msg = ILLEGAL_INPUT_PREFIX;
					// Decimal input gets no range test: any text that BigDecimal accepts passes,
					// including zero or a negative number.
					BigDecimal bigDecimal = new BigDecimal(input);
					result = bigDecimal;
					msg = SUCCESS;
					break;
				case Types.INTEGER :
					msg = ILLEGAL_INPUT_PREFIX
							+ "interval must > 0 and <= 2147483647";
					int i = Integer.parseInt(input);
					if (i <= 0 || i > Integer.MAX_VALUE) {
						rlt = false;
						break;
					} else {
						result = new Integer(i);
						msg = SUCCESS;
						break;
					}
				case Types.SMALLINT :
					msg = ILLEGAL_INPUT_PREFIX
							+ "interval must > 0 and <= 32767";
					short t = Short.parseShort(input);
					if (t <= 0 || t > 32767) {
						rlt = false;
						break;
					} else {
						result = new Short(t);
						msg = SUCCESS;
						break;
					}
				case Types.FLOAT :
				case Types.DOUBLE :
					msg = ILLEGAL_INPUT_PREFIX
							+ "interval must >= 4.9E-324 and <= 1.7976931348623157E308";
					double d = Double.parseDouble(input);
					// Double.MIN_VALUE is the smallest positive double, so zero and negatives
					// fail, as do infinities and NaN. For example, "1e400" parses to infinity and
					// is refused.
					if (d < Double.MIN_VALUE || d > Double.MAX_VALUE
							|| Double.isInfinite(d) || Double.isNaN(d)) {
						rlt = false;
						break;
					} else {
						result = new Double(d);
						msg = SUCCESS;
						break;
					}
				case Types.REAL :
					msg = ILLEGAL_INPUT_PREFIX
							+ "interval must >= 1.4E-45 and <= 3.4028235E38";
					float f = Float.parseFloat(input);
					if (f < Float.MIN_VALUE || f > Float.MAX_VALUE
							|| Float.isInfinite(f) || Float.isNaN(f)) {
						rlt = false;
						break;
					} else {
						result = new Float(f);
						msg = SUCCESS;
						break;
					}
				default :
					// Other types throw instead of returning false, and the NumberFormatException
					// catch below does not cover this.
					throw new RuntimeException("unsupport dataType :["
							+ dataType + "]");
			}
		} catch (NumberFormatException e) {
			result = null;
			rlt = false;
		}
		return rlt;
	}

	public String getMsg() {
		return msg;
	}

	public Number getResult() {
		return result;
	}
}
