package jet.util;

import java.sql.Time;
import java.sql.Types;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;

/**
 * To format the data/ time or number to needed pattern.
 *
 */
public class ReportFormat {
    /**
     * Sentinel type for "no formatting". getOneFormat returns null for it, while getExampleValue
     * throws for it like any unknown type.
     */
    private static final int NO_FORMAT_TYPE = -26803;
    
    /**
	 * To localize a pattern to its corresponding localized
	 * pattern.
	 * 
	 * @param pattern         The origin pattern to be localized.
	 * @param type            The format pattern type.
	 * @param locale          The locale used to localize the pattern.
	 * @return   the localized pattern.
	 */

	public static String localizeFormatPattern(String pattern, int type,
			Locale locale) {
		BitFormat bitFormat = null;
		AllNumberFormat numberFormat = null;
		DecimalFormatSymbols dfs = null;
		DateTimeFormat dateTimeFormat = null;
		DateFormatSymbols dateSymbols = null;
		CharBinaryFormat charBinaryFormat = null;

		try {
			switch (type) {

			case Types.BIGINT:
			case Types.DECIMAL:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.INTEGER:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.SMALLINT:
			case Types.TINYINT:
				dfs = new DecimalFormatSymbols(locale);
				numberFormat = new AllNumberFormat(pattern, dfs);
				pattern = numberFormat.getLocalizedPattern();
				break;
			case Types.BIT:
				bitFormat = new BitFormat(pattern);
				pattern = bitFormat.getLocalizedPattern();
				break;
			case Types.TIMESTAMP:
			case Types.TIME:
			case Types.DATE:
				dateSymbols = new DateFormatSymbols(locale);
				dateTimeFormat = new DateTimeFormat(pattern, dateSymbols);
				pattern = dateTimeFormat.getLocalizedPattern();
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				charBinaryFormat = new CharBinaryFormat(pattern);
				pattern = charBinaryFormat.getLocalizedPattern();
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException ex) {
		}
		// A lone "#" is widened to five digits for every type, and only after the conversion has
		// run.
		if (pattern.equals("#"))
			pattern = "#####";
		return pattern;
	}

	/**
	 * To normalize a pattern to its corresponding non-localized
	 * pattern.
	 * 
	 * @param pattern         The origin pattern to be normalized.
	 * @param type            The format pattern type.
	 * @param locale          The locale used to localize the pattern.
	 * @return   the normalized pattern.
	 */
	public static String normalizeFormatPattern(String pattern, int type,
			Locale locale) {
		BitFormat bitFormat = null;
		AllNumberFormat numberFormat = null;
		DecimalFormatSymbols dfs = null;
		DateTimeFormat dateTimeFormat = null;
		DateFormatSymbols dateSymbols = null;
		CharBinaryFormat charBinaryFormat = null;

		try {
			switch (type) {
			case Types.BIGINT:
			case Types.DECIMAL:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.INTEGER:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.SMALLINT:
			case Types.TINYINT:
				dfs = new DecimalFormatSymbols(locale);
				numberFormat = new AllNumberFormat();
				numberFormat.setDecimalFormatSymbols(dfs);
				numberFormat.applyLocalizedPattern(pattern);
				pattern = numberFormat.getPattern();
				break;
			case Types.BIT:
				bitFormat = new BitFormat();
				bitFormat.applyLocalizedPattern(pattern);
				pattern = bitFormat.getPattern();
				break;
			case Types.TIMESTAMP:
			case Types.TIME:
			case Types.DATE:
				dateSymbols = new DateFormatSymbols(locale);
				dateTimeFormat = new DateTimeFormat();
				dateTimeFormat.setDateFormatSymbols(dateSymbols);
				dateTimeFormat.applyLocalizedPattern(pattern);
				pattern = dateTimeFormat.getPattern();
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				charBinaryFormat = new CharBinaryFormat();
				charBinaryFormat.applyLocalizedPattern(pattern);
				pattern = charBinaryFormat.getPattern();
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException ex) {
		}
		if (pattern.equals("#"))
			pattern = "#####";
		return pattern;
	}

	/**
	 * Process-wide caches of format objects. Every caller with the same key gets the same
	 * instance, so changing a returned format changes it for all later users. Hashtable locks each
	 * get and put separately, not the pair, so two threads may both build a format and the later
	 * put wins.
	 */
	private static Hashtable DATE_DESC = new Hashtable();
	private static Hashtable NUMBER_DESC = new Hashtable();
	private static Hashtable SIMPLE_DESC = new Hashtable();

	/**
	 * To get the object which can get a value formatted with
	 * specified locale and timezone.
	 *     
	 *@param type 	column type
	 *@param format	the value of column format 
	 *@param locale the locale instance to format the value
	 *@param zone	the timezone instance to format the date/time value
	 *@return	the instance which can format the value
	 */
	public static DbValueFormat getOneFormat(int type, String format,
			Locale locale, TimeZone zone) {
		DbValueFormat value = null;

		String zkey, lkey, key;
		switch (type) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.CLOB:
		case Types.BLOB:
			// Keyed by the format string alone. Hashtable rejects null keys, so format must not be
			// null for these types.
			value = (DbValueFormat) SIMPLE_DESC.get(format);
			if (value == null) {
				value = new CharBinaryFormat(format);
				SIMPLE_DESC.put(format, value);
			}
			break;
		case Types.BIT:
			value = (DbValueFormat) SIMPLE_DESC.get(format);
			if (value == null) {
				value = new BitFormat(format);
				SIMPLE_DESC.put(format, value);
			}
			break;
		case Types.BIGINT:
		case Types.DECIMAL:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.INTEGER:
		case Types.NUMERIC:
		case Types.REAL:
		case Types.SMALLINT:
		case Types.TINYINT:
			// Key is locale plus format, for example "en_US_#,###". With no locale it becomes
			// "null_#,###".
			lkey = locale == null ? "null" : locale.toString() + "";
			key = lkey + "_" + format;
			value = (DbValueFormat) NUMBER_DESC.get(key);
			if (value == null) {
				value = locale == null ? (DbValueFormat) new AllNumberFormat(
						format) : (DbValueFormat) new AllNumberFormat(format,
						new DecimalFormatSymbols(locale));
				NUMBER_DESC.put(key, value);
			}
			break;
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.DATE:
			// Key is locale, zone hash code and format, for example "en_US_" + zone.hashCode() +
			// "_yyyy-MM-dd". A null locale or zone contributes the text "null".
			zkey = zone == null ? "null" : "" + zone.hashCode();
			lkey = locale == null ? "null" : "" + locale.toString();
			key = lkey + "_" + zkey + "_" + format;
			value = (DbValueFormat) DATE_DESC.get(key);
			if (value == null) {
				value = locale == null ? (zone == null ? (DbValueFormat) new DateTimeFormat(
						format)
						: (DbValueFormat) new DateTimeFormat(format, zone))
						: (zone == null ? (DbValueFormat) new DateTimeFormat(
								format, new DateFormatSymbols(locale))
								: (DbValueFormat) new DateTimeFormat(format,
										new DateFormatSymbols(locale), zone));
				DATE_DESC.put(key, value);
			}
			break;
		case NO_FORMAT_TYPE:
			break;
		default:
			// Unknown types raise an Error, not an exception, so ordinary catch (Exception) blocks
			// will not intercept them.
			throw new Error("Unknown Data Type: " + type);
		}
		return value;
	}

	/**
	 * To get the object which can get a value formatted with
	 * specified locale.
	 *     
	 *@param type 	column type
	 *@param format	the value of column format 
	 *@param locale the locale instance to format the value
	 *@return	the instance which can format the value
	 */
	public static DbValueFormat getOneFormat(int type, String format,
			Locale locale) {
		return getOneFormat(type, format, locale, null);
	}

	/**
	 * To get the object which can get a value formatted without
	 * a specified locale.
	 *     
	 *@param dbType 	column type
	 *@param format		the value of column format 
	 *@return	the instance which can format the value
	 */
	public static DbValueFormat getOneFormat(int dbType, String format) {
		return getOneFormat(dbType, format, null);
	}

	public static Vector getMoreFormat(DbColDesc col) {
		return getMoreFormat(col, false);
	}

	public static Vector getMoreFormat(DbColDesc col, boolean localized) {
		return getMoreFormat(col.getSqlType(), col.getPrecision(), localized);
	}

	public static Vector getMoreFormat(int sqlType, int precision) {
		return getMoreFormat(sqlType, precision, false);
	}

	/**
	 * Builds the list of suggested patterns for a SQL type in display order. Types that are not
	 * listed get the character placeholder.
	 */
	public static Vector getMoreFormat(int sqlType, int precision,
			boolean localized) {
		Vector result = new Vector();

		switch (sqlType) {
		case Types.BIT:
			result.addElement("True/False");
			result.addElement("T/F");
			result.addElement("1/0");
			break;

		case Types.BIGINT:
		case Types.INTEGER:
		case Types.TINYINT:
		case Types.SMALLINT:
			result.addElement("#,###");
			result.addElement("#####");
			break;

		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.CLOB:
			result.addElement("XXXXXXXXX...");
			break;

		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			result.addElement("#,###.00");
			result.addElement("#,###.00;(#,###.00)");
			result.addElement("#,###.##");

			result.addElement("$#,###.00");
			result.addElement("$#,###.##");
			result.addElement("$#,###.00;($#,###.00)");
			result.addElement("$#,###.##;($#,###.##)");

			result.addElement("#,###.00%");
			result.addElement("#,###.##%");

			result.addElement("#####");
			result.addElement("#,###");
			result.addElement("$#,###;($#,###)");
			result.addElement("#,###%");
			result.addElement("$#,###");
			break;

		case Types.DATE:
			result.addElement("M/d/yyyy");
			result.addElement("MM/dd/yy");
			result.addElement("MM/dd/yyyy");
			result.addElement("dd/MM/yy");
			result.addElement("dd/MM/yyyy");
			result.addElement("yyyy-MM-dd");
			result.addElement("yy-MM-dd");
			result.addElement("MMMMM d, yyyy");
			result.addElement("yy");
			result.addElement("yyyy");
			result.addElement("M");
			result.addElement("MMM");
			result.addElement("MMMMM");
			result.addElement("dd");
			break;

		case Types.TIME:
			result.addElement("h:mm:ss a");
			result.addElement("hh:mm:ss");
			result.addElement("hh:mm a");
			result.addElement("hh:mm:ss a");
			result.addElement("HH:mm");
			result.addElement("HH");
			break;

		case Types.TIMESTAMP:
			result.addElement("M/d/yyyy h:mm:ss a");
			result.addElement("M/dd/yy");
			result.addElement("MM/dd/yy");
			result.addElement("MM/dd/yyyy");
			result.addElement("dd/MM/yy");
			result.addElement("dd/MM/yyyy");
			result.addElement("yyyy-MM-dd");
			result.addElement("yy-MM-dd");
			result.addElement("MMMMM d, yyyy");
			result.addElement("hh:mm:ss");
			result.addElement("hh:mm a");
			result.addElement("hh:mm:ss a");
			result.addElement("h:mm:ss a");

			result.addElement("yyyy-MM-dd hh:mm:ss");
			result.addElement("MM/dd/yyyy hh:mm:ss a");

			result.addElement("yy");
			result.addElement("yyyy");
			result.addElement("M");
			result.addElement("MMM");
			result.addElement("MMMMM");
			result.addElement("dd");
			result.addElement("HH");
			break;

		case Types.ARRAY:
			result.addElement("XXXXXXXXX...");
			break;

		default:
			result.addElement("XXXXXXXXX...");
			break;
		}

		// Localization always uses the JVM default locale. The list is copied and refilled in
		// place so callers get the same order, now in localized form.
		if (localized) {
			Locale locale = Locale.getDefault();
			Vector local = (Vector)result.clone();
			result.removeAllElements();
			int s = local.size();
			String pattern = null;
			for(int i = 0; i < s; i++){
				pattern = (String)local.elementAt(i);
				result.addElement(localizeFormatPattern(pattern, sqlType,
					locale));				
			}
		}
		return result;
	}

	/**
	 * To get a sample value data object with specified SQL type.
	 * 
	 * @param sqlType     The SQL type of the sample data.
	 * 
	 * @return The sample data.
	 */
	public static DbValue getExampleValue(int sqlType) {
		DbBit bit = null;
		DbInteger integer = null;
		DbDouble dbl = null;
		DbTime time = null;
		DbChar ch = null;

		DbValue value = null;

		switch (sqlType) {
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.TINYINT:
		case Types.SMALLINT:
			integer = new DbInteger(DbValue.INTEGER_DESC);
			integer.set(1000);
			value = integer;
			break;

		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			dbl = new DbDouble(DbValue.DOUBLE_DESC);
			dbl.set(100.0);
			value = dbl;
			break;

		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			ch = new DbChar(DbValue.CHAR_DESC);
			ch.set("mirevo");
			value = ch;
			break;

		case Types.BIT:
			bit = new DbBit(new DbColDesc("", Types.BIT, 30, 0, 2));
			bit.set(true);
			value = bit;
			break;

		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.DATE:
			time = new DbTime(DbValue.TIME_DESC);
			time.setTime(new Time(12, 12, 12));
			value = time;
			break;

		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case NO_FORMAT_TYPE:
		default:
			throw new Error("Unknown Data Type: " + sqlType);
		}
		return value;
	}

	/**
	 * Positions of the JDBC and ISO 8601 entries in the JSON format list.
	 */
	public static final int JSONFORMAT_JDBC = 0;
	/**
	 * These indices point into getJSONFormat, so the JDBC and ISO 8601 entries must stay first and
	 * in this order.
	 */
	public static final int JSONFORMAT_ISO8601 = 1;

	public static Vector<String> getJSONFormat() {
		Vector<String> formats = new Vector<String>();
		formats.add("JDBC timestamp escape format");
		formats.add("ISO 8601 format");

		formats.add("yyyy/MM/dd");
		formats.add("yyyy-MMM-dd");

		formats.add("dd-MM-yyyy");
		formats.add("dd-MMM-yyyy");

		formats.add("dd/MM/yyyy");
		formats.add("MM-dd-yyyy");

		formats.add("MM/dd/yyyy");
		formats.add("hh:mm:ss a");

		formats.add("hh:mm a");
		formats.add("");
		return formats;
	}

}
