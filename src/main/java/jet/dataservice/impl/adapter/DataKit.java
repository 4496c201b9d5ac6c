/*
 * Converts database values into WDbValue wrappers and turns those wrappers into display strings.
 * createWDbValue wraps one DbValue and hands DbArray instances to toWDbValueArray, while
 * getWDbValue reads one column of an ITuple; both pick a setter by java.sql.Types code. Formatting
 * starts at value2FormattedString, which sends numeric types to numberValue2FormattedString and
 * date types to dateTimeValue2FormattedString. Those use formatters that getNumberFormat and
 * getDateTimeFormat build from a pattern, a locale and a time zone. All methods are static and
 * keep no state between calls.
 */
package jet.dataservice.impl.adapter;

import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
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
import jet.dataengine.api.DSException;
import jet.dataservice.api.adapter.WDbValue;

public class DataKit {

	/**
	 * Wraps one DbValue by casting it to the Db subclass that matches its SQL type code and
	 * copying out the plain value, so a source whose class does not match its code throws
	 * ClassCastException. A null source, or one reporting isNull, gives a wrapper marked null. A
	 * type not listed in the switch, such as BOOLEAN, gives a wrapper with nothing set that is not
	 * marked null.
	 */
	public static WDbValue createWDbValue(DbValue source) {
		WDbValueImpl wdbValue = new WDbValueImpl();
		if (source != null && !source.isNull()) {
			int sqlType = source.getSqlType();
			// Arrays are checked before the switch because an array reports its element type
			// through getSqlType; that type is kept as the array object type.
			if (source instanceof DbArray) {
				wdbValue.setValue(toWDbValueArray(source));
				wdbValue.setArray(true);
				wdbValue.setArrayObjectType(sqlType);
				return wdbValue;
			}
			
			switch(sqlType) {
				case Types.CHAR: 
				case Types.VARCHAR:
				case Types.LONGNVARCHAR:
				case Types.LONGVARCHAR:
				case Types.NVARCHAR:
				case Types.NCHAR:
				case Types.CLOB: {
					wdbValue.setString(((DbChar) source).get());
					break;
				}
				
				// The BIT text comes from DbBit.toString, while the array and tuple paths build it
				// with Boolean.toString.
				case Types.BIT: {
					wdbValue.setString(((DbBit) source).toString());
					break;
				}
				
				case Types.TINYINT: {
					wdbValue.setInt(((DbTinyInt) source).get());
					break;
				}
				
				case Types.INTEGER: {
					wdbValue.setInt(((DbInteger) source).get());
					break;
				}
				
				case Types.SMALLINT: {
					wdbValue.setInt(((DbSmallInt) source).get());
					break;
				}
				
				case Types.BIGINT: {
					wdbValue.setLong(((DbBigInt) source).get());
					break;
				}
				
				case Types.DECIMAL:
				case Types.NUMERIC: {
					wdbValue.setBigDecimal(((DbDecimal) source).get());
					break;
				}
				
				case Types.REAL: {
					wdbValue.setFloat(((DbReal) source).get());
					break;
				}
				
				case Types.DOUBLE:
				case Types.FLOAT: {
					wdbValue.setDouble(((DbDouble) source).get());
					break;
				}
				
				case Types.BINARY:
				case Types.VARBINARY:
				case Types.BLOB:
				case Types.LONGVARBINARY: {
					wdbValue.setBytes(((DbBinary) source).get());
					break;
				}
				
				case Types.TIMESTAMP: {
					wdbValue.setTimestamp(((DbTimestamp)source).getTimestamp());
					break;
				}
				
				case Types.DATE: {
					wdbValue.setDate(((DbDate)source).getDate());
					break;
				}
				
				case Types.TIME: {
					wdbValue.setTime(((DbTime)source).getTime());
					break;
				}
				
			}
		} else {
			wdbValue.setValue(null);
			wdbValue.setNull(true);
		}
		return wdbValue;
	}
	
	/**
	 * Joins the matrix with commas between columns and semicolons between rows, so {{1,2},{3,4}}
	 * gives "1,2;3,4" and an empty outer array gives "". Row 0 sets the column count, so every row
	 * is expected to be at least that wide.
	 */
	public static String intArrayToString(int[][] rowModel) {
		StringBuilder sb = new StringBuilder();
		int rowNum = rowModel.length;
		for (int i = 0; i < rowNum; i++) {
			int columnMum = rowModel[0].length;
			for(int j = 0; j < columnMum; j++) {
				sb.append(rowModel[i][j]);
				if (j < columnMum - 1) {
					sb.append(",");
				}
			}
			
			if (i < rowNum - 1) {
				sb.append(";");
			}
		}
		return sb.toString();
	}

	/**
	 * Expands a DbArray into one wrapper per element by casting getValue to the primitive or
	 * object array that matches the SQL type. A type with no case, including the binary types,
	 * leaves dest null and returns null, and an empty array gives an empty wrapper array.
	 */
	private static WDbValue[] toWDbValueArray(DbValue source) {
		int sqlType = source.getSqlType();
		WDbValueImpl[] dest = null;
		switch(sqlType) {
			case Types.CHAR: 
			case Types.VARCHAR:
			case Types.LONGNVARCHAR:
			case Types.LONGVARCHAR:
			case Types.NVARCHAR:
			case Types.NCHAR:
			case Types.CLOB: {
				String[] strs = (String[])((DbArray) source).getValue();
				int length = strs.length;
				dest = new WDbValueImpl[length];
				for(int i = 0; i < length; i++) {
					dest[i] = new WDbValueImpl();
					dest[i].setString(strs[i]);
				}
				break;
			}
			
			case Types.BIT: {
				// Each element becomes the string "true" or "false".
				boolean[] bis = (boolean[])((DbArray) source).getValue();
				int length = bis.length;
				dest = new WDbValueImpl[length];
				for(int i = 0; i < length; i++) {
					dest[i] = new WDbValueImpl();
					dest[i].setString(Boolean.toString(bis[i]));
				}
				break;
			}
			
			case Types.TINYINT: {
				byte[] bytes = (byte[])((DbArray) source).getValue();
				int length = bytes.length;
				dest = new WDbValueImpl[length];
				for(int i = 0; i < length; i++) {
					dest[i] = new WDbValueImpl();
					dest[i].setByte(bytes[i]);
				}
				break;
			}
			
			case Types.INTEGER: {
				int[] ins = (int[])((DbArray) source).getValue();
				int length = ins.length;
				dest = new WDbValueImpl[length];
				for(int i = 0; i < length; i++) {
					dest[i] = new WDbValueImpl();
					dest[i].setInt(ins[i]);
				}
				break;
			}
			
			case Types.SMALLINT: {
				short[] shorts = (short[])((DbArray) source).getValue();
				int length = shorts.length;
				dest = new WDbValueImpl[length];
				for(int i = 0; i < length; i++) {
					dest[i] = new WDbValueImpl();
					dest[i].setShort(shorts[i]);
				}
				break;
			}
			
			case Types.BIGINT: {
				long[] longs = (long[])((DbArray) source).getValue();
				int length = longs.length;
				dest = new WDbValueImpl[length];
				for(int i = 0; i < length; i++) {
					dest[i] = new WDbValueImpl();
					dest[i].setLong(longs[i]);
				}
				break;
			}
			
			case Types.DECIMAL:
			case Types.NUMERIC: {
				BigDecimal[] bigDecimals = (BigDecimal[])((DbArray) source).getValue();
				int length = bigDecimals.length;
				dest = new WDbValueImpl[length];
				for(int i = 0; i < length; i++) {
					dest[i] = new WDbValueImpl();
					dest[i].setBigDecimal(bigDecimals[i]);
				}
				break;
			}
			
			case Types.REAL: {
				float[] floates = (float[])((DbArray) source).getValue();
				int length = floates.length;
				dest = new WDbValueImpl[length];
				for(int i = 0; i < length; i++) {
					dest[i] = new WDbValueImpl();
					dest[i].setFloat(floates[i]);
				}
				break;
			}
			
			case Types.DOUBLE:
			case Types.FLOAT: {
				double[] doubles = (double[])((DbArray) source).getValue();
				int length = doubles.length;
				dest = new WDbValueImpl[length];
				for(int i = 0; i < length; i++) {
					dest[i] = new WDbValueImpl();
					dest[i].setDouble(doubles[i]);
				}
				
				break;
			}
			
			case Types.TIMESTAMP: {
				long[] longs = (long[])((DbArray) source).getValue();
				// Timestamps arrive as millisecond values plus a parallel nanos array of at least
				// the same length. Integer division turns nanos into whole milliseconds, so
				// 2,500,000 nanos adds 2 ms and anything below a millisecond is dropped.
				int[] nanos = ((DbArray) source).getNanos();
				int length = longs.length;
				dest = new WDbValueImpl[length];
				for(int i = 0; i < length; i++) {
					dest[i] = new WDbValueImpl();
					Timestamp timestamp = new Timestamp(longs[i] + nanos[i] / 1000000);
					dest[i].setTimestamp(timestamp);
				}
				break;
			}
			
			case Types.DATE: {
				// DATE and TIME elements are epoch milliseconds wrapped directly in java.sql.Date
				// or java.sql.Time.
				long[] longs = (long[])((DbArray) source).getValue();
				int length = longs.length;
				dest = new WDbValueImpl[length];
				for(int i = 0; i < length; i++) {
					dest[i] = new WDbValueImpl();
					dest[i].setDate(new Date(longs[i]));
				}
				break;
			}
			
			case Types.TIME: {
				long[] longs = (long[])((DbArray) source).getValue();
				int length = longs.length;
				dest = new WDbValueImpl[length];
				for(int i = 0; i < length; i++) {
					dest[i] = new WDbValueImpl();
					dest[i].setTime(new Time(longs[i]));
				}
				break;
			}
		}
		return dest;
	}

	/**
	 * Reads column colId with the getter that matches sqlType. An unlisted type returns a WDbValue
	 * with no value set. Date and time cells are cast to the Mirevo types and copied into plain
	 * java.sql values through their epoch milliseconds.
	 */
	public static WDbValue getWDbValue(ITuple rs, int sqlType, int colId) throws DSException {
		WDbValueImpl wDbValue = new WDbValueImpl();
        switch (sqlType) {
        case java.sql.Types.NCHAR:
        case java.sql.Types.CHAR:
        case java.sql.Types.NVARCHAR:
        case java.sql.Types.VARCHAR:
        case java.sql.Types.LONGNVARCHAR:
        case java.sql.Types.LONGVARCHAR:
        case java.sql.Types.CLOB:
        	wDbValue.setString(rs.getString(colId));
            break;
        case java.sql.Types.BIGINT:
        	wDbValue.setLong(rs.getLong(colId));
            break;
        // SMALLINT and TINYINT are read through getInt and stored as int, the same as INTEGER.
        case java.sql.Types.SMALLINT:
        	wDbValue.setInt(rs.getInt(colId));
            break;
        case java.sql.Types.INTEGER:
        	wDbValue.setInt(rs.getInt(colId));
            break;
        case java.sql.Types.TINYINT:
        	wDbValue.setInt(rs.getInt(colId));
            break;
        case java.sql.Types.DECIMAL:
        case java.sql.Types.NUMERIC:
        	wDbValue.setBigDecimal(rs.getBigDecimal(colId));
            break;
        case java.sql.Types.REAL:
        	wDbValue.setFloat(rs.getFloat(colId));
            break;
        case java.sql.Types.FLOAT:
        case java.sql.Types.DOUBLE:
        	wDbValue.setDouble(rs.getDouble(colId));
            break;
        // BIT cells are stored as the string "true" or "false", not as a boolean.
        case java.sql.Types.BIT:
        	wDbValue.setString(Boolean.toString(rs.getBoolean(colId)));
            break;
        case java.sql.Types.BINARY:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.LONGVARBINARY:
        case java.sql.Types.BLOB:
        	wDbValue.setBytes(rs.getBytes(colId));
            break;
            
        case java.sql.Types.DATE:
        	// A null cell stays null; a non-null cell whose class is not MirevoDate throws
        	// ClassCastException.
        	MirevoDate date = (MirevoDate) rs.getDate(colId);
        	wDbValue.setDate(date == null ? null : new Date(date.getTime()));
        	break;
        case java.sql.Types.TIMESTAMP:
        	MirevoTimeStamp value = (MirevoTimeStamp)rs.getTimeStamp(colId);
        	java.sql.Timestamp toutimestamp = value == null ? null : new java.sql.Timestamp(value.getTime());
        	wDbValue.setTimestamp(toutimestamp);
            break;
        case java.sql.Types.TIME:
        	MirevoTime time = (MirevoTime) rs.getTime(colId);
        	wDbValue.setTime(time == null ? null : new Time(time.getTime()));
            break;
        default: 
        	break;
        }
		return wDbValue;
	}

	/**
	 * Sets the rounding mode on the caller's DecimalFormat, so the change stays on that object,
	 * then formats the value from the getter that sqlType selects. roundingModelValue takes the
	 * int codes of RoundingMode.valueOf, 0 to 7 (4 is HALF_UP), and any other number falls back to
	 * HALF_EVEN. With "#,###.00", DECIMAL 1234.565 gives "1,234.57" under HALF_UP and "1,234.56"
	 * under HALF_EVEN. Code 7, UNNECESSARY, makes format throw ArithmeticException when rounding
	 * is needed. A type outside the switch returns null.
	 */
	public static String numberValue2FormattedString(WDbValue value, int sqlType,
			DecimalFormat decimalFormat, int roundingModelValue) {
		String result = null;
		RoundingMode roundingModel = null;
		try {
			roundingModel = RoundingMode.valueOf(roundingModelValue);
		} catch (IllegalArgumentException e) {
			roundingModel = RoundingMode.HALF_EVEN;
		}
		decimalFormat.setRoundingMode(roundingModel);
		switch (sqlType) {
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL: {
			// A null BigDecimal gives the empty string rather than null.
			result = value.getBigDecimal() == null ? "" : decimalFormat.format(value.getBigDecimal());
			break;
		}

		case java.sql.Types.DOUBLE:
		case java.sql.Types.FLOAT: {
			// NaN returns the literal "NaN" without calling format, so the locale's NaN symbol is
			// not used; infinities still go through format.
			if (Double.isNaN(value.getDouble())) {
				result = "NaN";
			} else {
				result = decimalFormat.format(value.getDouble());
			}
			break;
		}

		case java.sql.Types.REAL: {
			// The float is widened to double for the test, and a float NaN stays NaN after
			// widening.
			if (Double.isNaN(value.getFloat())) {
				result = "NaN";
			} else {
				decimalFormat.setRoundingMode(roundingModel);
				result = decimalFormat.format(value.getFloat());
			}
			break;
		}

		case java.sql.Types.SMALLINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.TINYINT: {
			decimalFormat.setRoundingMode(roundingModel);
			result = decimalFormat.format(value.getInt());
			break;
		}
		case java.sql.Types.BIGINT: {
			result = decimalFormat.format(value.getLong());
			break;
		}

		}
		return result;
	}

	/**
	 * Formats the Date, Time or Timestamp getter that sqlType selects. A null value gives "", and
	 * any type other than these three gives null.
	 */
	public static String dateTimeValue2FormattedString(WDbValue value,
			int sqlType, SimpleDateFormat simpleDateFormat) {
		String result = null;
		switch (sqlType) {
		case java.sql.Types.DATE: {
			result = (value.getDate() == null ? "" : simpleDateFormat.format(value.getDate()));
			break;
		}
		case java.sql.Types.TIME: {
			result = (value.getTime() == null ? "" : simpleDateFormat.format(value.getTime()));
			break;
		}
		case java.sql.Types.TIMESTAMP: {
			result = (value.getTimestamp() == null ? "" : simpleDateFormat.format(value.getTimestamp()));
			break;
		}
		}
		return result;
	}

	/**
	 * Routes by type family. Types that isNumber accepts go to the number formatter and types that
	 * isDateTime accepts go to the date formatter. Everything else, including BIT and the
	 * character types, returns getValue().toString(), or null when the wrapper is marked null or
	 * holds nothing. A null DECIMAL therefore yields "" while a null string yields null.
	 */
	public static String value2FormattedString(WDbValue value, int sqlType,
			int roundingModel, DecimalFormat decimalFormat,
			SimpleDateFormat simpleDateFormat) {
		if (isNumber(sqlType)) {
			return numberValue2FormattedString(value, sqlType, decimalFormat,
					roundingModel);
		} else if (isDateTime(sqlType)) {
			return dateTimeValue2FormattedString(value, sqlType,
					simpleDateFormat);
		} else {
			Object object = value.getValue();
			if (value.isNull() || object == null) {
				return null;
			}
			return object.toString();

		}
	}

	/**
	 * Builds a SimpleDateFormat from the pattern and locale and gives it a GregorianCalendar in
	 * the chosen zone, so output is rendered in that zone. A null tz uses the JVM default zone,
	 * and TimeZone.getTimeZone returns GMT for an id it does not recognise. An invalid pattern
	 * throws IllegalArgumentException from the constructor.
	 */
	public static SimpleDateFormat getDateTimeFormat(String pattern, String tz,
			String country, String language) {
		SimpleDateFormat simpleDateFormat = null;
		TimeZone timeZone = null != tz ? TimeZone.getTimeZone(tz) : TimeZone
				.getDefault();
		Locale locale = createLocale(country, language);
		simpleDateFormat = new SimpleDateFormat(pattern, locale);

		simpleDateFormat.setCalendar(new GregorianCalendar(timeZone));

		return simpleDateFormat;
	}

	/**
	 * A null language selects the JVM default locale even when a country is given; a language with
	 * no country makes a language-only locale.
	 */
	private static Locale createLocale(String country, String language) {
		Locale locale = null;
		if (language == null) {
			locale = Locale.getDefault();
		} else if (country == null) {
			locale = new Locale(language);
		} else {
			locale = new Locale(language, country);
		}
		return locale;
	}

	/**
	 * The locale only supplies the symbols, so "#,###.00" formats 1234.5 as "1,234.50" for English
	 * and "1.234,50" for German. Rounding stays at the DecimalFormat default until
	 * numberValue2FormattedString sets it.
	 */
	public static DecimalFormat getNumberFormat(String pattern, String country,
			String language) {
		Locale locale = createLocale(country, language);
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(
				locale);
		return new DecimalFormat(pattern, decimalFormatSymbols);
	}

	/**
	 * BIT and BOOLEAN are not counted as numbers, so value2FormattedString prints them through
	 * toString.
	 */
	public static boolean isNumber(int sqlType) {
		if (sqlType == Types.BIGINT || sqlType == Types.INTEGER
				|| sqlType == Types.SMALLINT || sqlType == Types.TINYINT
				|| sqlType == Types.DECIMAL || sqlType == Types.NUMERIC
				|| sqlType == Types.DOUBLE || sqlType == Types.FLOAT
				|| sqlType == Types.REAL) {
			return true;
		}
		return false;
	}

	public static boolean isDateTime(int sqlType) {
		if (sqlType == Types.DATE || sqlType == Types.TIMESTAMP
				|| sqlType == Types.TIME) {
			return true;
		}
		return false;
	}

	/**
	 * Integer types get a pattern with no grouping, so 12345 prints as "12345". Fractional types
	 * get two fixed decimals with grouping, so 1234567.891 prints as "1,234,567.89" and 0.5 as
	 * ".50". Any type not listed gets a fixed placeholder string.
	 */
	public static String getDefaultFormatPattern(int sqlType) {
		String pattern = null;

		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT: {
			pattern = "####";
			break;
		}

		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE: {
			pattern = "#,###.00";
			break;
		}

		case Types.BIT:
		case Types.BOOLEAN: {
			pattern = "True/False";
			break;
		}

		case Types.DATE: {
			pattern = "yyyy-MM-dd";
			break;
		}

		case Types.TIME: {
			pattern = "HH:mm:ss";
			break;
		}

		case Types.TIMESTAMP: {
			pattern = "yyyy-MM-dd HH:mm:ss.SSS";
			break;
		}

		default: {
			pattern = "XXXXXXXXX...";
			break;
		}
		}

		return pattern;
	}
}
