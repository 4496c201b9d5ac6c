package jet.formula;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.log.JRLogger;
import java.math.BigDecimal;
import java.text.DateFormatSymbols;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import java.util.Hashtable;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.sql.Types;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Locale;
import java.text.ParsePosition;
import java.util.Iterator;
import java.security.SecureRandom;
import java.util.ArrayList;
import jet.connect.DbBinary;
import jet.connect.DbDecimal;
import jet.connect.DbSecurityContext;
import java.util.GregorianCalendar;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTinyInt;
import com.mirevo.ibus.InfoLifeCycleType;
import com.mirevo.ibus.InformationBus;
import com.mirevo.ibus.InformationBusManager;
import com.mirevo.ibus.InformationContainer;
import java.util.HashMap;
import jet.util.JFieldValueNLSManager;

/**
 * Every function returns one of the shared cache slots, so a result is overwritten by the next
 * call that writes the same slot. Callers must copy a value before calling again, and calls on one
 * instance must not overlap.
 */
public class Functions {

	/**
	 * 10 ^ 6
	 */
	public static final long MILLION = 1000000L;

	/**
	 * 10 ^ 9
	 */
	public static final long BILLION = 1000000000L;

	/**
	 * 10 ^ 12
	 */
	public static final long TRILLION = 1000000000000L;

	/**
	 * 10 ^ 15
	 */
	public static final long QUADRILLION = 1000000000000000L;

	// milliseconds factors
	private static final int MILLIS_PER_SECOND = 1000;
	private static final int MILLIS_PER_MINUTE = 1000 * 60;
	private static final int MILLIS_PER_HOUR = 1000 * 60 * 60;
	private static final long MILLIS_PER_DAY = 1000L * 60 * 60 * 24;
	private static final long MILLIS_PER_WEEK = 1000L * 60 * 60 * 24 * 7;

	private static final int ONE = 1;
	private static final int SIXTEEN = 16;

	public static final int EACH = 1;

	/**
	 * gc is installed as the calendar of sdf, stf and sdtf in the constructor, so setTimeZone
	 * changes all three formats at once.
	 */
	public MyCalendar gc = new MyCalendar();
	public MyCalendar bgc = new MyCalendar();

	public Date sqldate = new java.sql.Date(0);

	public Time sqltime = new java.sql.Time(0);

	public Timestamp sqltimestamp = new Timestamp(0);

	public SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getDateInstance();
	public SimpleDateFormat stf = (SimpleDateFormat)DateFormat.getTimeInstance();
	public SimpleDateFormat sdtf = (SimpleDateFormat)DateFormat.getDateTimeInstance();

	public DecimalFormat df =
		(DecimalFormat)NumberFormat.getNumberInstance();
	public DecimalFormat cf =
		(DecimalFormat)NumberFormat.getCurrencyInstance();
	public DecimalFormatSymbols dfs;

	public static final String[] ones = {
		"zero",
		"one",
		"two",
		"three",
		"four",
		"five",
		"six",
		"seven",
		"eight",
		"nine",
		"ten" };

	public static final String[] teens = {
		"ten",
		"eleven",
		"twelve",
		"thirteen",
		"fourteen",
		"fifteen",
		"sixteen",
		"seventeen",
		"eighteen",
		"nineteen" };

	/**
	 * The placeholder at index 0 lets the tens digit index the array directly, so 4 gives "forty".
	 * teens is indexed by value minus ten.
	 */
	public static final String[] tens = {
		"?", // dummy
		"ten",
		"twenty",
		"thirty",
		"forty",
		"fifty",
		"sixty",
		"seventy",
		"eighty",
		"ninety" };

	public static final String[] units = {
		"hundreds",
		"thousand",
		"million",
		"billion",
		"trillion" };

	// rounding modes, looked up by name through ROUND_MODEL_KEY
	public static final int 
			ROUND_UP = 0,
			ROUND_DOWN = 1,
			ROUND_CEILING = 2,
			ROUND_FLOOR = 3,
			ROUND_HALF_UP = 4,
			ROUND_HALF_DOWN = 5,
			ROUND_HALF_EVEN = 6;
	/**
	 * This array is parallel to ROUND_MODEL_KEY. Keep both in the same order.
	 */
	private static final int[] ROUND_MODEL_VALUES = 
			{ROUND_UP, ROUND_DOWN, ROUND_CEILING, ROUND_FLOOR,
			ROUND_HALF_UP, ROUND_HALF_DOWN, ROUND_HALF_EVEN};
	public static final String[] ROUND_MODEL_KEY = 
			{"UP", "DOWN", "CEILING", "FLOOR", "HALF_UP", "HALF_DOWN", "HALF_EVEN"};
	
	// reusable result holders, indexed by data type; functions write their
	// result into a slot and set bNull along with the value
	DbValue cache[] = new DbValue[33];

	public Functions() {
		// default timezone
		gc.setTimeZone(TimeZone.getDefault());
		sdf.setCalendar(gc);
		stf.setCalendar(gc);
		sdtf.setCalendar(gc);
		// applyPattern in the currency ToText resets the prefixes on every call, so these settings
		// hold only until the first currency ToText.
		cf.setNegativePrefix("-$");
		cf.setNegativeSuffix("");

		// The loop starts at 1 because slot 0 is filled afterwards from slot 6.
		for (int i = 1; i < 33; i++) {
			cache[i] = DataTypeDef.makeData(i);
		}
		// Slot 0 gets its own DbDate copied from slot 6, so the two slots never share an object.
		cache[0] = (DbDate)cache[6].clone();
	}

	public void setTimeZone(TimeZone timeZone) {
		// A null time zone leaves both tz and gc unchanged.
		if (timeZone != null) {
			tz = timeZone;
			gc.setTimeZone(timeZone);
		}
	}

	protected TimeZone tz;

	Record rec;

	JavaFormula javaFormula;
	
	private static JRLogger logger = JRLogger.getLogger("jet.formula.Functions");

	/**
	 * Sets the record the functions are evaluated against.
	 */
	public void setEnvironment(Record rec) {
		this.rec = rec;
	}

	public static final int NOSPECFUNC = -1;
	public static final int FOREACHSECOND = 0;
	public static final int FOREACHMINUTE = 1;
	public static final int FOREACHHOUR = 2;
	public static final int FOREACHDAY = 10;
	public static final int FOREACHWEEK = 11;
	public static final int FOREACHHALFMONTH = 12;
	public static final int FOREACHMONTH = 13;
	public static final int FOREACHQUARTER = 14;
	public static final int FOREACHHALFYEAR = 15;
	public static final int FOREACHYEAR = 16;
	public static final int FOREACHBIWEEK = 17;
	public static final String STRNOSPECFUNC = "None";
	private static final String FOR_EACH_SECOND_NAME = "for each second";
	private static final String FOR_EACH_MINUTE_NAME = "for each minute";
	private static final String FOR_EACH_HOUR_NAME = "for each hour";
	private static final String FOR_EACH_DAY_NAME = "for each day";
	private static final String FOR_EACH_WEEK_NAME = "for each week";
	private static final String FOR_EACH_BIWEEK_NAME = "for each bi-week";
	private static final String ForEachHalfMonth = "for each half month";
	private static final String FOR_EACH_MONTH_NAME = "for each month";
	private static final String FOR_EACH_QUARTER_NAME = "for each quarter";
	private static final String FOR_EACH_HALF_YEAR_NAME = "for each half year";
	private static final String FOR_EACH_YEAR_NAME = "for each year";

	/**
	 * Matching is exact and case sensitive; "HALF_UP" gives 4. An unknown key throws, and a null
	 * key fails in equals.
	 */
	public static int getRoundModelValue(String key) {
		int index = -1;
		
		for (int i = 0, n = ROUND_MODEL_KEY.length; i < n; i++) {
			if (key.equals(ROUND_MODEL_KEY[i])) {
				index = ROUND_MODEL_VALUES[i];
				break;
			}
		}
		
		if (index == -1) {
			throw new RuntimeException("The round model key is invalid. key = " + key);
		}
		
		return index;
	}
	
	/**
	 * Number manipulation functions.
	 * Results are written into the shared cache slots instead of new objects.
	 */
	public DbBigInt Abs(DbBigInt d1) {
		// Math.abs leaves Long.MIN_VALUE negative.
		if (d1.bNull) {
			cache[1].bNull = true;
		} else {
			((DbBigInt) cache[1]).value = Math.abs(d1.value);
			cache[1].bNull = false;
		}
		return ((DbBigInt) cache[1]);
	}

	public DbDouble Abs(DbDouble d1) {
		if (d1.bNull) {
			cache[2].bNull = true;
		} else {
			((DbDouble) cache[2]).value = Math.abs(d1.value);
			cache[2].bNull = false;
		}
		return ((DbDouble) cache[2]);
	}

	public fCurrency Abs(fCurrency d1) {
		if (d1.bNull) {
			cache[3].bNull = true;
		} else {	
			((fCurrency) cache[3]).value = d1.value.abs();
			cache[3].bNull = false;
		}
		return ((fCurrency) cache[3]);	
	}

	/**
	 * String manipulation functions.
	 * @return the unicode number of the first character, null if the value is
	 * null or empty
	 */
	public DbBigInt Asc(DbChar inStr) {
		// charAt(0) yields a UTF-16 code unit, so a character outside the BMP gives its high
		// surrogate. An empty string gives null rather than 0.
		if (inStr.bNull || inStr.value.length() < 1) {
			cache[1].bNull = true;
		} else {
			((DbBigInt) cache[1]).value = inStr.value.charAt(0);
			cache[1].bNull = false;
		}
		return ((DbBigInt) cache[1]);
	}

	public DbChar Chr(DbBigInt inCode) {
		// Only codes 0 to 254 produce a character. 255 and above, or a negative code, give null.
		if (!inCode.bNull && inCode.value >= 0 && inCode.value < 255) {
			((DbChar) cache[5]).value = "" + ((char)inCode.value);
			cache[5].bNull = false;
		} else {
			cache[5].bNull = true;
		}
		return ((DbChar) cache[5]);
	}

	/**
	 * @return the position of searchString within searchFor, or -1 if not found
	 */
	public DbBigInt InStr(DbChar searchString, DbChar searchFor) {
		// The string searched is the second argument: InStr("lo", "hello") gives 3. The positions
		// are 0-based.
		if (searchString.bNull || searchFor.bNull) {
			cache[1].bNull = true;
		} else {
			// values cannot be null
			((DbBigInt) cache[1]).value =
				searchFor.value.indexOf(searchString.value);
			cache[1].bNull = false;
		}
		return ((DbBigInt) cache[1]);
	}

	/**
	 * @return the position of searchFor within searchString starting at offset,
	 * or -1 if not found or the offset is out of range
	 */
	public DbBigInt InStr(
		DbBigInt offset,
		DbChar searchString,
		DbChar searchFor) {
		// Here, unlike the two-argument form, searchFor is looked up inside searchString. An
		// offset outside 0..length-1 gives -1, not null.
		if (offset.bNull || searchString.bNull || searchFor.bNull) {
			cache[1].bNull = true;
		} else {
			// values cannot be null
			int i = (int) offset.value;
			if (i >= 0 && i < searchString.value.length()) {
				((DbBigInt) cache[1]).value =
					searchString.value.indexOf(searchFor.value, i);
			} else {
				((DbBigInt) cache[1]).value = -1;
			}
			cache[1].bNull = false;
			return ((DbBigInt) cache[1]);
		}
		return ((DbBigInt) cache[1]);
	}

	/**
	 * @return the last position of searchFor within searchString, or -1 if not found
	 */
	public DbBigInt LastIndexOf(DbChar searchString, DbChar searchFor) {
		if (searchString.bNull || searchFor.bNull) {
			cache[1].bNull = true;
		} else {
			// values cannot be null
			((DbBigInt) cache[1]).value =
				searchString.value.lastIndexOf(searchFor.value);
			cache[1].bNull = false;
		}
		return ((DbBigInt) cache[1]);
	}

	/**
	 * @param searchString
	 * @param searchFor
	 * @param offset
	 * @return the offset position or -1 if not found
	 */
	public DbBigInt LastIndexOf(
		DbBigInt offset,
		DbChar searchString,
		DbChar searchFor) {
		if (offset.bNull || searchString.bNull || searchFor.bNull) {
			cache[1].bNull = true;
		} else {
			// values cannot be null
			int i = (int) offset.value;
			// The search runs backward from offset i, so a match starting after i is not found.
			if (i >= 0 && i < searchString.value.length()) {
				((DbBigInt) cache[1]).value =
					searchString.value.lastIndexOf(searchFor.value, i);
			} else {
				((DbBigInt) cache[1]).value = -1;
			}
			cache[1].bNull = false;
			return ((DbBigInt) cache[1]);
		}
		return ((DbBigInt) cache[1]);
	}
	
	/**
	 * Replaces every occurrence of inOldChar in inString with inNewChar.
	 */
	public DbChar ReplaceString(DbChar inString, DbChar inOldChar, DbChar inNewChar) {
		if (inString.bNull || inOldChar.bNull || inNewChar.bNull) {
			cache[5].bNull =  true;
		}
		else {
			String s = inString.value;
			String oldString = inOldChar.value;
			String newString = inNewChar.value;
			int i = 0;
			int offset = 0;
			int oldLength = oldString.length();
			// An empty search string would make indexOf match at the same offset forever, so the
			// input is returned unchanged.
			if (oldLength == 0) {
				((DbChar) cache[5]).value = s;
				cache[5].bNull = false;
				return (DbChar) cache[5];
			}
			
			StringBuffer result = new StringBuffer();
			// Matches are replaced left to right without overlap: "aaa" with "aa" to "b" gives
			// "ba".
			while((i = s.indexOf(oldString, offset)) != -1) {
				result = result.append(s.substring(offset, i)).append(newString);
				offset = i + oldLength;
			}
			
			result = result.append(s.substring(offset, s.length()));
			cache[5].bNull = false;
			((DbChar) cache[5]).value = result.toString();
		}
		return ((DbChar) cache[5]);
	}
		
	/**
	 * The left function takes a string value and returns a substring. The
	 * string returned begins with the first character. The numeric parameter
	 * represents the number of characters that will be returned.
	 */
	public DbChar Left(DbChar inString, DbBigInt size) {
		// The value is read before the null check, but it is only used once size is known to be
		// non-null.
		int i = (int) size.value;
		if (inString.bNull || size.bNull || i < 0) {
			cache[5].bNull = true;
		} else {
			// A size past the end is clamped, so Left("abc", 5) gives "abc". A negative size gives
			// null.
			if (i > inString.value.length()) {
				i = inString.value.length();
			}
			((DbChar) cache[5]).value =
				((i == 0) ? "" : inString.value.substring(0, i));			
			cache[5].bNull = false;
			return (DbChar) cache[5];
		}
		return ((DbChar) cache[5]);
	}

	/**
	 * @param stringValue
	 * @return number of chars in String, or null if the value is null
	 */
	public DbBigInt Length(DbChar stringValue) {
		if (stringValue.bNull) {

			cache[1].bNull = true;
		} else {
			cache[1].bNull = false;
			((DbBigInt) cache[1]).value = stringValue.value.length();
		}
		return ((DbBigInt) cache[1]);
	}

	/**
	 * @param stringValue, "MISDA"
	 * @return lower case String, "misda"
	 */
	public DbChar LowerCase(DbChar stringValue) {
		if (stringValue.bNull) {
			cache[5].bNull = true;
		} else {
			cache[5].bNull = false;
			((DbChar) cache[5]).value = stringValue.value.toLowerCase();
		}
		return ((DbChar) cache[5]);
	}

	/**
	 * @param input, "Hello, world."
	 * @return the String starting at the offset, or null if the offset is
	 * out of bounds
	 */
	public DbChar Mid(DbChar input, DbBigInt offset) {
		int offsetInt = (int) offset.value;
		// An offset equal to the length gives null, not an empty string.
		if (input.bNull
			|| offset.bNull
			|| offsetInt < 0
			|| offsetInt >= input.value.length()) {
			cache[5].bNull = true;
		} else {
			cache[5].bNull = false;
			((DbChar) cache[5]).value = input.value.substring(offsetInt);
		}
		return ((DbChar) cache[5]);
	}

	/**
	 * @param input, "Hello, world."
	 * @param offset, 0, base 0
	 * @param length, 5
	 * @return "Hello"
	 */
	public DbChar Mid(DbChar input, DbBigInt offset, DbBigInt length) {
		int offsetInt = (int) offset.value;
		int lengthInt = (int) length.value;
		// The requested span must fit entirely. Mid("Hello", 3, 5) gives null, not "lo".
		if (input.bNull
			|| offset.bNull
			|| length.bNull
			|| offsetInt < 0
			|| offsetInt >= input.value.length()
			|| lengthInt <= 0
			|| offsetInt + lengthInt > input.value.length()) {
			cache[5].bNull = true;
		} else {
			cache[5].bNull = false;
			((DbChar) cache[5]).value =
				input.value.substring(offsetInt, offsetInt + lengthInt);
		}
		return ((DbChar) cache[5]);
	}

	/**
	 * 
	 * @return true if the characters in the argument string can be converted
	 * to a double, false otherwise; null if the value is null
	 */
	public DbBit NumericText(DbChar inStr) {
		if (inStr.bNull) {
			cache[4].bNull = true;
		} else {
			try {
				// Double.valueOf trims surrounding whitespace and accepts forms such as "1e3" and
				// "NaN". It does not use df, so "1,000" is false here even though Val parses it.
				Double.valueOf(inStr.value);
				((DbBit) cache[4]).value = true;
			} catch (Exception e) {
				((DbBit) cache[4]).value = false;
			}
			cache[4].bNull = false;
		}
		return ((DbBit) cache[4]);
	}

	/**
	 * This function takes two parameters. The first must be a string value and the second must be an
	 * integer. The first value represents a pattern which will be repeated. The second value
	 * represents number of repetitions of the pattern.
	 * @param pattern -- the text to repeat
	 * @param repetitions -- the number of repetitions
	 * @return -- the repeated pattern
	 * Max width is 254 chars
	 */
	public DbChar ReplicateString(DbChar pattern, DbBigInt repetitions) {
		if (pattern.bNull || repetitions.bNull) {
			cache[5].bNull = true;
		} else {
			int repLength = (int) repetitions.value;
			if (repLength < 0) {
				cache[5].bNull = true;
				return ((DbChar) cache[5]);
			}
			String returnString = "";
			// The result never exceeds 254 chars. Pattern "abc" with 100 repetitions gives 84
			// copies, or 252 chars.
			int maxReps = pattern.value.length() == 0 ? 0 : 254 / pattern.value.length();
			if (repLength > maxReps)
				repLength = maxReps;
			for (int i = 0; i < repLength; i++) {
				returnString += pattern.value;
			}
			((DbChar) cache[5]).value = returnString;
			cache[5].bNull = false;
		}
		return ((DbChar) cache[5]);
	}

	/**
	 * This function takes a String (" computer program ") and a numerical value (4) and returns the rightmost characters
	 * in the string (gram).
	 * If the function's numerical argument is greater than the number of characters, the entire
	 * string is returned.
	 * @param input, "Sample text"
	 * @param numChars, 4
	 * @return -- "text"
	 *
	 */
	public DbChar Right(DbChar input, DbBigInt numChars) {
		if (input.bNull || numChars.bNull) {
			cache[5].bNull = true;
		} else {
			int index = (int) numChars.value;
			if (index < 0) {
				cache[5].bNull = true;
				return ((DbChar) cache[5]);
			}
			int length = input.value.length();
			// A count past the length returns the whole string. A negative count gives null.
			if (index > length)
				index = length;
			((DbChar) cache[5]).value =
				input.value.substring(length - index, length);
			cache[5].bNull = false;
		}
		return ((DbChar) cache[5]);
	}

	/**
	 * @param numSpaces
	 * @return a String of spaces of numSpaces length, if numSpaces is less than 0,
	 * return null
	 * Max width is 254 chars
	 */
	public DbChar Space(DbBigInt numSpaces) {
		if (numSpaces.bNull) {
			cache[5].bNull = true;
		} else {
			int numSpaces2 = (int) numSpaces.value;
			if (numSpaces2 < 0) {
				cache[5].bNull = true;
			} else {
				String returnStr = "";
				// The result is capped at 254 spaces.
				if (numSpaces2 > 254)
					numSpaces2 = 254;
				for (int i = 0; i < numSpaces2; i++) {
					returnStr += ' ';
				}
				((DbChar) cache[5]).value = returnStr;
				cache[5].bNull = false;
			}
		}
		return ((DbChar) cache[5]);
	}

	/**
	 * @param s1
	 * @param s2
	 * @return the value 0 if the argument s1 is equal to s2;
	 * a value less than 0 if s1 is lexicographically less than s2; and
	 * a value greater than 0 if s1 is lexicographically greater than s2.
	 */
	public DbBigInt StrCmp(DbChar s1, DbChar s2) {
		if (s1.bNull || s2.bNull) {
			cache[1].bNull = true;
		} else {
			((DbBigInt) cache[1]).value = s1.value.compareTo(s2.value);
			cache[1].bNull = false;
		}
		return ((DbBigInt) cache[1]);
	}

	/**
	 * The function used to trim leading and trailing white spaces.
	 *
	 * @param instr
	 * @return a new string with the leading and trailing whitespace omitted.
	 * Returns "" if the instr value is null or "" itself.
	 */
	public DbChar Trim(DbChar instr) {
		if (instr.bNull) {
			cache[5].bNull = true;
		} else {
			String str = instr.value;
			// A non-null flag with a null value gives "" instead of failing.
			if (str != null && str.length() > 0) {
				((DbChar) cache[5]).value = instr.value.trim();
			} else {
				((DbChar) cache[5]).value = "";
			}
			cache[5].bNull = false;
		}
		return ((DbChar) cache[5]);
	}

	/**
	 * The function used to trim leading white spaces.
	 *
	 * @param instr
	 * @return a new string with the leading whitespace omitted.
	 * Returns null if the instr is null.
	 */
	public DbChar TrimLeft(DbChar instr) {
		if (instr.bNull) {
			cache[5].bNull = true;
		} else {
			int st = 0;
			char val[] = instr.value.toCharArray();
			int len = val.length;
			// Any char at or below ' ', control characters included, counts as whitespace, as in
			// String.trim.
			while ((st < len)
				&& ((val[st]) <= ' ')) {
				st++;
			}
			((DbChar) cache[5]).value = instr.value.substring(st);
			cache[5].bNull = false;
		}
		return ((DbChar) cache[5]);
	}

	/**
	 * The function used to trim trailing white spaces.
	 *
	 * @param instr
	 *        The string such as "  abc  ".
	 * @return
	 *         A new string with the trailing whitespace omitted.
	 *         Null if the instr is null. For "  abc  ", it returns "  abc".
	 */
	public DbChar TrimRight(DbChar instr) {
		if (instr.bNull)
			cache[5].bNull = true;
		else {
			int len = instr.value.length();
			char val[] = new char[len];
			instr.value.getChars(0, len, val, 0);
			int st = 0;

			// st never changes, so the loop ends when the last char is above ' ' or len reaches 0.
			while ((st < len)
				&& ((val[len - 1]) <= ' ')) {
				len--;
			}
			((DbChar) cache[5]).value = instr.value.substring(0, len);
			cache[5].bNull = false;
		}
		return ((DbChar) cache[5]);
	}

	/**
	 * @param inString, "Hello World"
	 * @return upper case String, "HELLO WORLD"
	 */
	public DbChar UpperCase(DbChar inString) {
		if (inString.bNull) {
			cache[5].bNull = true;
		} else {
			((DbChar) cache[5]).value = inString.value.toUpperCase();
			cache[5].bNull = false;
		}
		return ((DbChar) cache[5]);
	}

	/**
	 * @param inString, "84.2"
	 * @return the double value of the argument String, or null if it cannot be parsed.
	 *         Spaces, tabs and line breaks are ignored.
	 *         Return 84.2
	 */
	public DbDouble Val(DbChar inString) {
		if (inString.bNull) {
			cache[2].bNull = true;
		} else {
			try {
				// remove unwanted characters
				int len = inString.value.length();
				char numberOnly[] = new char[len];
				int j = 0;
				for (int i = 0; i < len; i++) {
					char c = inString.value.charAt(i);
					// Spaces, tabs and line breaks are dropped anywhere in the text, so "1 234.5"
					// parses as 1234.5.
					if (c != ' '
						&& c != '\t'
						&& c != '\r'
						&& c != '\n') {
						numberOnly[j++] = c;
					}
				}
				String numberOnly2 = new String(numberOnly);
				((DbDouble) cache[2]).value =
					df.parse(numberOnly2).doubleValue();
				cache[2].bNull = false;
			} catch (Exception e) {
				cache[2].bNull = true;
			}
		}
		return ((DbDouble) cache[2]);
	}

	/**
	 * Conversion functions: string to number, number to string etc.
	 */

	/**
	 * @param inChar
	 * @return a DbDouble parsed from the input, or null if it cannot be parsed
	 */
	public DbDouble ToNumber(DbChar inChar) {
		if (inChar.bNull) {
			cache[2].bNull = true;
		} else {
			try {
				((DbDouble) cache[2]).value =
					df.parse(inChar.value).doubleValue();
				cache[2].bNull = false;
			} catch (Exception e) {
				cache[2].bNull = true;
			}
		}
		return ((DbDouble) cache[2]);
	}

	/**
	 * @param inCurr
	 * @return a DbDouble from the fCurrency
	 */
	public DbDouble ToNumber(fCurrency inCurr) {
		if (inCurr.bNull) {
			cache[2].bNull = true;
		} else {
			((DbDouble) cache[2]).value = inCurr.value.doubleValue();
			cache[2].bNull = false;
		}
		return ((DbDouble) cache[2]);
	}

	/**
	 * Return "true" or "false" if value is not null
	 * @param d
	 * @return a boolean set to "true" or "false"
	 */
	public DbChar ToText(DbBit d) {
		if (d.bNull) {
			cache[5].bNull = true;
		} else {
			((DbChar) cache[5]).value = "" + d.value;
			cache[5].bNull = false;
		}
		return ((DbChar) cache[5]);
	}

	/**
	 * @param d
	 * @return DbChar(d)
	 */
	public DbChar ToText(DbChar d) {
		if (d.bNull) {
			cache[5].bNull = true;
		} else {
			cache[5].bNull = false;
			((DbChar) cache[5]).value = d.value;
		}
		return ((DbChar) cache[5]);
	}

	public DbChar ToText(fCurrency d) {
		return ToText(d, (DbBigInt)null);
	}

	public  DbChar ToText(fCurrency d, DbBigInt decimalPoints) {
		return ToText(d, null, decimalPoints, null, null);
	}

	public  DbChar ToText(
		fCurrency d,
		DbBigInt decimalPoints,
		DbChar groupingSeparator) {
		return ToText(d, null, decimalPoints, groupingSeparator, null);
	}

	public  DbChar ToText(
		fCurrency d,
		DbBigInt decimalPoints,
		DbChar groupingSeparator,
		DbChar decimalSeparator) {
		return ToText(d, null, decimalPoints, groupingSeparator, decimalSeparator);
	}

	/**
	 * @return the value formatted with a custom currency pattern, ie "#,##0.00"
	 */
	public  DbChar ToText(fCurrency d, DbChar pattern) {
		return ToText(d, pattern, null, null, null);
	}

	public  DbChar ToText(
		fCurrency d,
		DbChar pattern,
		DbBigInt decimalPoints) {
		return ToText(d, pattern, decimalPoints, null, null);
	}

	public  DbChar ToText(
		fCurrency d,
		DbChar pattern,
		DbBigInt decimalPoints,
		DbChar groupingSeparator) {
		return ToText(d, pattern, decimalPoints, groupingSeparator, null);
	}
	
	public  DbChar ToText(
		fCurrency d, // currency value
		DbChar pattern, // DecimalFormat masks
		DbBigInt decimalPoints,
		DbChar groupingSeparator,
		DbChar decimalSeparator) {

		// originalDfs is the copy that gets modified. dfs is put back at the end, so the
		// separators never leak into the next call.
		dfs = cf.getDecimalFormatSymbols();
		DecimalFormatSymbols originalDfs = (DecimalFormatSymbols)dfs.clone();
		// This returns before cf is touched, so nothing needs restoring.
		if (d.bNull) {
			cache[5].bNull = true;
			return ((DbChar) cache[5]);
		}
		try {
			// A null argument or null value forces ','. An empty string keeps the separator taken
			// from the current symbols.
			if (groupingSeparator != null && !groupingSeparator.bNull) {
				if (groupingSeparator.value.length() > 0)
					originalDfs.setGroupingSeparator(
						groupingSeparator.value.charAt(0));
			} else
				originalDfs.setGroupingSeparator(',');

			// The decimal separator follows the same rule as above, with '.' as the forced
			// default.
			if (decimalSeparator != null && !decimalSeparator.bNull) {
				if (decimalSeparator.value.length() > 0) {
					originalDfs.setDecimalSeparator(
						decimalSeparator.value.charAt(0));
				}
			} else {
				originalDfs.setDecimalSeparator('.');
			}
			cf.setDecimalFormatSymbols(originalDfs);

			// In the default pattern '$' is a literal prefix, not the locale currency sign: 1234.5
			// formats as "$1,234.50", and negatives get "-$".
			if (pattern != null && !pattern.bNull && pattern.value.length() > 0) {
				cf.applyPattern(pattern.value);
			} else
				cf.applyPattern("$#,##0.00");

			// This must follow applyPattern, which resets the fraction digits from the pattern;
			// doing so also stops the previous call's digits from persisting. Max and min are
			// equal, so 2 always prints exactly two decimals.
			if (decimalPoints != null && !decimalPoints.bNull) {
				int decPoints = (int) decimalPoints.value;
				cf.setMaximumFractionDigits(decPoints);
				cf.setMinimumFractionDigits(decPoints);
			}

			((DbChar) cache[5]).value = cf.format(d.value.doubleValue());
			cache[5].bNull = false;
		} catch (Exception e) {
			cache[5].bNull = true;
		}
		cf.setDecimalFormatSymbols(dfs);
		return ((DbChar) cache[5]);
	}

	/**
	 * @param n
	 * @return number formatted
	 */
	public  DbChar ToText(DbBigInt n) {
		return ToText(n, (DbBigInt)null);
	}

	public  DbChar ToText(DbDouble d) {
		return ToText(d, (DbBigInt)null);
	}

	public  DbChar ToText(DbBigInt d, DbBigInt decimalPoints) {
		return ToText(d, null, decimalPoints, null, null);
	}

	public  DbChar ToText(DbDouble d, DbBigInt decimalPoints) {
		return ToText(d, null, decimalPoints, null, null);
	}

	public  DbChar ToText(
		DbBigInt d,
		DbBigInt decimalPoints,
		DbChar groupingSeparator) {
		return ToText(d, null, decimalPoints, groupingSeparator, null);
	}

	public  DbChar ToText(
		DbDouble d,
		DbBigInt decimalPoints,
		DbChar groupingSeparator) {
		return ToText(d, null, decimalPoints, groupingSeparator, null);
	}

	public  DbChar ToText(
		DbBigInt d,
		DbBigInt decimalPoints,
		DbChar groupingSeparator,
		DbChar decimalSeparator) {
		return ToText(
			d,
			null,
			decimalPoints,
			groupingSeparator,
			decimalSeparator);
	}

	public  DbChar ToText(
		DbDouble d,
		DbBigInt decimalPoints,
		DbChar groupingSeparator,
		DbChar decimalSeparator) {
		return ToText(
			d,
			null,
			decimalPoints,
			groupingSeparator,
			decimalSeparator);
	}

	/**
	 * @param d
	 * @param pattern
	 * @return the value formatted with the given number format pattern
	 */
	public  DbChar ToText(DbBigInt d, DbChar pattern) {
		return ToText(d, pattern, null, null, null);
	}

	public  DbChar ToText(DbDouble d, DbChar pattern) {
		return ToText(d, pattern, null, null, null);
	}

	public  DbChar ToText(
		DbBigInt d,
		DbChar pattern,
		DbBigInt decimalPoints) {
		return ToText(d, pattern, decimalPoints, null, null);
	}

	public  DbChar ToText(
		DbDouble d,
		DbChar pattern,
		DbBigInt decimalPoints) {
		return ToText(d, pattern, decimalPoints, null, null);
	}

	public  DbChar ToText(
		DbBigInt d,
		DbChar pattern,
		DbBigInt decimalPoints,
		DbChar groupingSeparator) {
		return ToText(d, pattern, decimalPoints, groupingSeparator, null);
	}

	public  DbChar ToText(
		DbDouble d,
		DbChar pattern,
		DbBigInt decimalPoints,
		DbChar groupingSeparator) {
		return ToText(d, pattern, decimalPoints, groupingSeparator, null);
	}

	public  DbChar ToText(
		DbBigInt d,
		DbChar masks,
		DbBigInt decimalPoints,
		DbChar groupingSeparator,
		DbChar decimalSeparator) {
		// A null value gives null without calling formatNumber.
		if (d.bNull) {
			cache[5].bNull = true;
		} else {
			formatNumber(d.value, masks, decimalPoints, groupingSeparator, decimalSeparator);
		}
		return ((DbChar) cache[5]);
	}

	public  DbChar ToText(
		DbDouble d,
		DbChar masks,
		DbBigInt decimalPoints,
		DbChar groupingSeparator,
		DbChar decimalSeparator) {
		if (d.bNull) {
			cache[5].bNull = true;
		} else {
			formatNumber(d.value, masks, decimalPoints, groupingSeparator, decimalSeparator);
		}
		return ((DbChar) cache[5]);
	}

	private void formatNumber(double d, DbChar masks, DbBigInt decimalPoints, DbChar groupingSeparator, DbChar decimalSeparator) {
		// The pattern and symbols are saved here and restored at the end, even after a failure,
		// because df is shared.
		String s = df.toPattern();
		dfs = df.getDecimalFormatSymbols();
		// Changes go to a clone so the saved symbols stay as they were.
		DecimalFormatSymbols symbols = (DecimalFormatSymbols) dfs.clone();
		try {
			// A null separator falls back to ',' or '.'. An empty string keeps the separator the
			// format already has.
			if (groupingSeparator != null && !groupingSeparator.bNull) {
				if (groupingSeparator.value.length() > 0)
					symbols.setGroupingSeparator(groupingSeparator.value.charAt(0));
			} else {
				symbols.setGroupingSeparator(',');
			}
			if (decimalSeparator != null && !decimalSeparator.bNull) {
				if (decimalSeparator.value.length() > 0)
					symbols.setDecimalSeparator(decimalSeparator.value.charAt(0));
			} else {
				symbols.setDecimalSeparator('.');
			}
			df.setDecimalFormatSymbols(symbols);
			if (masks != null && !masks.bNull && masks.value.length() > 0)
				df.applyPattern(masks.value);
			else
				df.applyPattern("#,##0.###");
			if (decimalPoints != null && !decimalPoints.bNull) {
				// Fixes the fraction digits exactly: 2 formats 3.14159 as "3.14", and 3 formats 3
				// as "3.000".
				int i = (int) decimalPoints.value;
				df.setMinimumFractionDigits(i);
				df.setMaximumFractionDigits(i);
			}
			((DbChar) cache[5]).value = df.format(d);
			((DbChar) cache[5]).bNull = false;
		} catch (Exception e) {
			if (logger.isErrorEnabled())
				logger.error("", e);

			cache[5].bNull = true;
		}
		df.applyPattern(s);
		df.setDecimalFormatSymbols(dfs);
	}

	public DbChar ToHex(DbBigInt dbi) {
		if (dbi.bNull) {
			cache[5].bNull = true;
		} else {
			cache[5].bNull = false;
			((DbChar) cache[5]).value = Long.toHexString(dbi.value);
		}
		return (DbChar) cache[5];
	}

	public DbChar ToOctal(DbBigInt dbi) {
		if (dbi.bNull) {
			cache[5].bNull = true;
		} else {
			cache[5].bNull = false;
			((DbChar) cache[5]).value = Long.toOctalString(dbi.value);
		}
		return (DbChar) cache[5];
	}

	public DbChar ToBinary(DbBigInt dbi) {
		if (dbi.bNull) {
			cache[5].bNull = true;
		} else {
			cache[5].bNull = false;
			((DbChar) cache[5]).value = Long.toBinaryString(dbi.value);
		}
		return (DbChar) cache[5];
	}

	public DbChar ToText(DbDate dd) {
		return ToText(dd, null);
	}

	public DbChar ToText(DbDate dd, DbChar dc) {
		// A null date or a pattern that fails gives null. The default pattern is dd-MMM-yy.
		if (dd.bNull) {
			cache[5].bNull = true;
		} else {
			try {
				sqldate.setTime(dd.value);
				if (dc != null && !dc.bNull && dc.value.length() > 0)
					sdf.applyPattern(dc.value);
				else
					sdf.applyPattern("dd-MMM-yy");
				((DbChar) cache[5]).value = sdf.format(sqldate);
				cache[5].bNull = false;
			} catch (Exception e) {
				cache[5].bNull = true;
			}
		}
		return (DbChar) cache[5];
	}

	public DbChar ToText(DbTime dt) {
		return ToText(dt, null, null, null);
	}

	public DbChar ToText(DbTime dt, DbChar dc) {
		return ToText(dt, dc, null, null);
	}

	public DbChar ToText(DbTime dt, DbChar dc, DbChar dc1) {
		return ToText(dt, dc, dc1, null);
	}

	public DbChar ToText(DbTime dt, DbChar dc, DbChar dc1, DbChar dc2) {
		if (dt.bNull) {
			cache[5].bNull = true;
		} else {
			try {
				if (dc != null && !dc.bNull && dc.value.length() > 0)
					stf.applyPattern(dc.value);
				else
					stf.applyPattern("h:mm:ss a");
				// getDateFormatSymbols returns a copy, so the new AM/PM strings take effect only
				// through setDateFormatSymbols below.
				DateFormatSymbols savedSymbols = stf.getDateFormatSymbols();
				DateFormatSymbols dateformatsymbols = stf.getDateFormatSymbols();
				String amPm[] = dateformatsymbols.getAmPmStrings();
				// dc1 replaces the AM marker and dc2 the PM marker. Empty strings are ignored.
				if (dc1 != null && !dc1.bNull && dc1.value.length() > 0)
					amPm[0] = dc1.value;
				if (dc2 != null && !dc2.bNull && dc2.value.length() > 0)
					amPm[1] = dc2.value;
				dateformatsymbols.setAmPmStrings(amPm);
				stf.setDateFormatSymbols(dateformatsymbols);
				sqltime.setTime(dt.value);
				((DbChar) cache[5]).value = stf.format(sqltime);
				stf.setDateFormatSymbols(savedSymbols);
				cache[5].bNull = false;
			} catch (Exception e) {
				if (logger.isErrorEnabled())
					logger.error("", e);
				cache[5].bNull = true;
			}
		}
		return (DbChar) cache[5];
	}

	public DbChar ToText(DbTimestamp dt) {
		return ToText(dt, null, null, null);
	}

	public DbChar ToText(DbTimestamp dt, DbChar dc) {
		return ToText(dt, dc, null, null);
	}

	public DbChar ToText(DbTimestamp dt, DbChar dc, DbChar dc1) {
		return ToText(dt, dc, dc1, null);
	}

	public DbChar ToText(DbTimestamp dt, DbChar dc, DbChar dc1, DbChar dc2) {
		if (dt.bNull) {
			cache[5].bNull = true;
		} else {
			try {
				if (dc != null && !dc.bNull && dc.value.length() > 0)
					sdtf.applyPattern(dc.value);
				else
					sdtf.applyPattern("dd-MMM-yy h:mm:ss a");
				DateFormatSymbols savedSymbols = sdtf.getDateFormatSymbols();
				DateFormatSymbols dateformatsymbols = sdtf.getDateFormatSymbols();
				String amPm[] = dateformatsymbols.getAmPmStrings();
				if (dc1 != null && !dc1.bNull)
					amPm[0] = dc1.toString();
				if (dc2 != null && !dc2.bNull)
					amPm[1] = dc2.toString();
				dateformatsymbols.setAmPmStrings(amPm);
				sdtf.setDateFormatSymbols(dateformatsymbols);
				((DbChar) cache[5]).value = sdtf.format(dt.toUtilDate());
				sdtf.setDateFormatSymbols(savedSymbols);
				cache[5].bNull = false;
			} catch (Exception e) {
				if (logger.isErrorEnabled())
					logger.error("", e);
				cache[5].bNull = true;
			}
		}
		return (DbChar) cache[5];
	}

	public DbChar toString(fText t) {
		((DbChar) cache[5]).value = t.value;
		((DbChar) cache[5]).bNull = t.bNull;
		return (DbChar) cache[5];
	}

	public fText toLongString(DbChar dc) {
		((fText) cache[10]).value = dc.value;
		((fText) cache[10]).bNull = dc.bNull;
		return (fText) cache[10];
	}

	public DbChar ToWords(DbBigInt dbi) {
		return ToWords(dbi, null);
	}

	public DbChar ToWords(DbDouble dd) {
		return ToWords(dd, null);
	}

	public DbChar ToWords(fCurrency c) {
		return ToWords(c, null);
	}

	public DbChar ToWords(DbBigInt dbi, DbBigInt dbi1) {
		if (dbi.bNull) {
			cache[5].bNull = true;
		} else {
			((DbDouble) cache[2]).value = dbi.value;
			cache[2].bNull = false;
			// Goes through cache[2], which ToWords(DbDouble) reads before it writes any slot.
			return ToWords((DbDouble) cache[2], dbi1);
		}
		return (DbChar) cache[5];
	}

	public DbChar ToWords(fCurrency c, DbBigInt dbi) {
		if (c.bNull) {
			cache[5].bNull = true;
		} else {
			((DbDouble) cache[2]).value = c.value.doubleValue();
			cache[2].bNull = false;
			return ToWords((DbDouble) cache[2], dbi);
		}
		return (DbChar) cache[5];
	}

	// Spells the integer part in words and writes the fraction over a power of ten. 123.45 at 2
	// places gives "one hundred twenty-three and 45/100". A whole 7.0 gives "seven and XX/100".
	// With 0 places only the words are written.
	public DbChar ToWords(DbDouble dd, DbBigInt dbi) {
		if (dd.bNull) {
			cache[5].bNull = true;
		} else {
			double value = dd.value;
			int places = 2;
			String words = "";
			if (dbi != null && !dbi.bNull)
				places = (int) dbi.value;
			double scale = Math.pow(10D, places);
			// A magnitude of 10^15 or more, or a place count outside 0 to 10, gives null.
			if (value >= 1E+15D || value <= -1E+15D || places > 10 || places < 0) {
				cache[5].bNull = true;
				return (DbChar) cache[5];
			}
			if (value < 0.0D)
				words = "negative ";
			// Rounds the magnitude only, because the sign is already in words.
			double rounded = (double) Math.round(Math.abs(value) * scale) / scale;
			if (places == 0) {
				words = words + getWord((long) rounded);
			} else {
				String denominator = "/10";
				String placeholder = "X";
				for (int j = 1; j < places; j++) {
					denominator = denominator + '0';
					placeholder = placeholder + 'X';
				}

				words = words + getWord((long) rounded);
				words = words + "and ";
				if (rounded - (double) (long) rounded == 0.0D)
					words = words + placeholder + denominator;
				else {
					// Turns the fraction into whole digits, so 0.45 at 2 places becomes 45. Only
					// the text before '.' is kept.
					String digits = String.valueOf((double) Math.round((rounded - (double) (long) rounded) * scale));
					words = words + digits.substring(0, digits.indexOf(".")) + denominator;
				}
			}
			((DbChar) cache[5]).value = words;
			cache[5].bNull = false;
		}
		return (DbChar) cache[5];
	}

	// Splits the number into groups of three digits. 1,234,005 gives "one million two hundred
	// thirty-four thousand five ", and every word ends with a trailing space.
	String getWord(long number) {
		String words = "";
		long group = 0L;
		if (number == 0L) {
			return "zero ";
		}
		// 0xe8d4a51000 is 10^12. Below 10^15, which ToWords enforces, each group passed on is
		// under 1000.
		if (number >= 0xe8d4a51000L) {
			group = number / 0xe8d4a51000L;
			words = words + getHTOWords(group) + " trillion ";
			number -= group * 0xe8d4a51000L;
		}
		if (number >= 1000000000L) {
			group = number / 1000000000L;
			words = words + getHTOWords(group) + " billion ";
			number -= group * 1000000000L;
		}
		if (number >= 1000000L) {
			group = number / 1000000L;
			words = words + getHTOWords(group) + " million ";
			number -= group * 1000000L;
		}
		if (number >= 1000L) {
			group = number / 1000L;
			words = words + getHTOWords(group) + " thousand ";
			number -= group * 1000L;
		}
		if (number > 0L) {
			words = words + getHTOWords(number);
			words = words + ' ';
		}
		return words;
	}

	// Expects 0 to 999, so the hundreds digit always fits ones[].
	String getHTOWords(long number) {
		String words = "";
		long hundreds = 0L;
		if (number >= 100L) {
			hundreds = number / 100L;
			words = words + ones[(int) hundreds] + " hundred ";
			number -= hundreds * 100L;
		}
		if (number > 0L) {
			String rest = getTOWords(number);
			words = words + rest;
		}
		return words;
	}

	String getTOWords(long number) {
		String words = "";
		// For values from 20 to 99, tensDigit is at least 2, so tens[0] is never read.
		if (number > 19L) {
			long tensDigit = number / 10L;
			words = words + tens[(int) tensDigit];
			long onesDigit = number - tensDigit * 10L;
			if (onesDigit > 0L) {
				words = words + '-';
				words = words + ones[(int) onesDigit];
			}
		} else if (number >= 10L)
			words = words + teens[(int) number - 10];
		else
			words = words + ones[(int) number];
		return words;
	}

	public DbDouble Truncate(DbDouble dd) {
		((DbBigInt) cache[1]).value = 0L;
		cache[1].bNull = false;
		// cache[1] can carry the place count because Truncate writes only cache[2].
		return Truncate(dd, (DbBigInt) cache[1]);
	}

	public DbDouble Truncate(DbDouble dd, DbBigInt dbi) {
		if (dd.bNull || dbi.bNull)
			cache[2].bNull = true;
		else
			try {
				double d = Math.pow(10D, dbi.value);

				((DbDouble) cache[2]).value = (double) (long) (dd.value * d) / d;
				cache[2].bNull = false;
			} catch (Exception e) {
				cache[2].bNull = true;
			}
		return (DbDouble) cache[2];
	}

	public DbBigInt Count(fArray f) {
		if ((f).bNull)
			cache[1].bNull = true;
		else {
			// An isAll array counts as 0.
			if ((f).isAll())
				((DbBigInt) cache[1]).value = 0L;
			else
				((DbBigInt) cache[1]).value = f.value.length;
			cache[1].bNull = false;
		}
		return (DbBigInt) cache[1];

	}

	public DbBigInt Sum(fIntArray d) {
		if ((d).bNull)
			cache[1].bNull = true;
		else {
			int len = d.value.length;
			int k = 0;
			for (int i = 0; i < len; i++) {
				// Null entries are skipped. The total is an int, so it wraps past
				// Integer.MAX_VALUE.
				if (!d.value[i].bNull)
					k += ((DbBigInt) d.value[i]).value;
			}
			((DbBigInt) cache[1]).value = k;
			cache[1].bNull = false;
		}
		return (DbBigInt) cache[1];
	}

	public DbDouble Sum(fNumArray d) {
		if ((d).bNull)
			cache[2].bNull = true;
		else {
			int len = d.value.length;
			double k = 0;
			for (int i = 0; i < len; i++) {
				if (!d.value[i].bNull)
					k += ((DbDouble) d.value[i]).value;
			}
			((DbDouble) cache[2]).value = k;
			cache[2].bNull = false;
		}
		return (DbDouble) cache[2];
	}

	public fCurrency Sum(fCurArray d) {
		if ((d).bNull)
			cache[3].bNull = true;
		else {
			int len = d.value.length;
			BigDecimal k = new BigDecimal(0.0);
			for (int i = 0; i < len; i++) {
				if (!d.value[i].bNull)
					k = k.add(((fCurrency) d.value[i]).value);
			}
			((fCurrency) cache[3]).value = k;
			cache[3].bNull = false;
		}
		return (fCurrency) cache[3];
	}

	public DbDouble Average(fIntArray d) {
		if ((d).bNull)
			cache[2].bNull = true;
		else {
			int len = d.value.length;
			if (len > 0) {
				DbBigInt sum = Sum(d);
				((DbDouble) cache[2]).value = (double) sum.value / len;
				cache[2].bNull = false;
			} else {
				cache[2].bNull = true;
			}
		}
		return (DbDouble) cache[2];
	}

	public DbDouble Average(fNumArray d) {
		if ((d).bNull)
			cache[2].bNull = true;
		else {
			int len = d.value.length;
			if (len > 0) {
				DbDouble sum = Sum(d);
				((DbDouble) cache[2]).value = sum.value / len;
				cache[2].bNull = false;
			} else {
				cache[2].bNull = true;
			}
		}
		return (DbDouble) cache[2];
	}

	public fCurrency Average(fCurArray d) {
		if ((d).bNull)
			cache[3].bNull = true;
		else {
			int len = d.value.length;
			if (len > 0) {
				fCurrency sum = Sum(d);
				((fCurrency) cache[3]).value = sum.value.divide(new BigDecimal(len), 2, BigDecimal.ROUND_HALF_DOWN);
				cache[3].bNull = false;
			} else {
				cache[3].bNull = true;
			}
		}
		return (fCurrency) cache[3];
	}

	private DbDouble sumOfSquares(fNumArray d) {
		if ((d).bNull)
			cache[2].bNull = true;
		else {
			int len = d.value.length;
			double k = 0;
			for (int i = 0; i < len; i++) {
				if (!d.value[i].bNull)
					k += Math.pow(((DbDouble) d.value[i]).value, 2);
			}
			((DbDouble) cache[2]).value = k;
			cache[2].bNull = false;
		}
		return (DbDouble) cache[2];
	}

	private DbDouble sumOfSquaredDeviations(fNumArray d) {
		// Each call below overwrites cache[2], so each value is copied into a local before the
		// next call runs.
		double a = Average(d).value;
		double b = Sum(d).value;
		double c = sumOfSquares(d).value;
		((DbDouble) cache[2]).value = c - b * a;
		cache[2].bNull = false;
		return (DbDouble) cache[2];
	}

	public DbDouble PopulationStdDev(fNumArray d) {
		DbDouble dd = PopulationVariance(d);
		if (!dd.bNull) {
			// Takes the square root in place in cache[2], the slot PopulationVariance returned.
			dd.value = Math.sqrt(dd.value);
		}
		return dd;
	}

	public DbDouble PopulationVariance(fNumArray d) {
		if ((d).bNull) {
			cache[2].bNull = true;
		} else {
			double a = sumOfSquaredDeviations(d).value;
			double b = Count(d).value;
			((DbDouble) cache[2]).value = a / b;
			cache[2].bNull = false;
		}
		return (DbDouble) cache[2];
	}

	public DbDouble StdDev(fNumArray d) {
		DbDouble dd = Variance(d);
		if (!dd.bNull) {
			dd.value = Math.sqrt(dd.value);
		}
		return dd;
	}

	public DbDouble Variance(fNumArray d) {
		if ((d).bNull)
			cache[2].bNull = true;
		else {
			int len = d.value.length;
			// With one value or none the result is 0, not null. Otherwise the sum of squared
			// deviations is divided by len - 1.
			if (len <= 1) {
				((DbDouble) cache[2]).value = 0;
			} else {
				double a = sumOfSquaredDeviations(d).value;
				((DbDouble) cache[2]).value = a / (len - 1);
			}
			cache[2].bNull = false;
		}
		return (DbDouble) cache[2];
	}

	public DbBigInt DistinctCount(fNumArray d) {
		if ((d).bNull)
			cache[1].bNull = true;
		else {
			int k = 0;
			int len = d.value.length;
			for (int i = 0; i < len; i++) {
				int j = 0;
				for (j = 0; j < i; j++)
					if (((DbDouble) d.value[j]).value == ((DbDouble) d.value[i]).value)
						break;
				if (j == i)
					k++;
			}

			((DbBigInt) cache[1]).value = k;
			cache[1].bNull = false;
		}
		return (DbBigInt) cache[1];
	}

	public DbDouble Maximum(fNumArray d) {
		if ((d).bNull) {
			cache[2].bNull = true;
			return (DbDouble) cache[2];
		}
		int len = d.value.length;
		if (len > 0) {
			// Returns the array's own element rather than a cache slot. When values tie, the first
			// maximum is kept.
			DbDouble max = (DbDouble) d.value[0];
			for (int i = 1; i < len; i++) {
				if (max.value < ((DbDouble) d.value[i]).value)
					max = (DbDouble) d.value[i];
			}
			return max;
		}
		cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble Minimum(fNumArray d) {
		if ((d).bNull) {
			cache[2].bNull = true;
			return (DbDouble) cache[2];
		}
		int len = d.value.length;
		if (len > 0) {
			DbDouble min = (DbDouble) d.value[0];
			for (int i = 1; i < len; i++)
				if (min.value >= ((DbDouble) d.value[i]).value)
					min = (DbDouble) d.value[i];

			return min;
		}
		cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	// mod(n, d)
	public DbBigInt Remainder(DbBigInt n, DbBigInt d) {
		if (n.bNull || d.bNull) {
			cache[1].bNull = true;
		} else {
			int n1 = (int) n.value;
			int d1 = (int) d.value;
			// A zero divisor gives null instead of an exception.
			if (d1 == 0) {
				cache[1].bNull = true;
			} else {
				((DbBigInt) cache[1]).value = n1 % d1;
				cache[1].bNull = false;
			}
		}
		return (DbBigInt) cache[1];
	}

	public DbDouble Round(DbDouble value) {
		((DbBigInt) cache[1]).value = 0L;
		cache[1].bNull = false;
		return Round(value, (DbBigInt) cache[1]);
	}

	public DbDouble Round(DbDouble value, DbBigInt decimal_place) {
		if (value.bNull || decimal_place.bNull) {
			cache[2].bNull = true;
		} else {
			try {
				int sign = value.value < 0 ? -1 : 1;
				double d = Math.pow(10.0D, (int) decimal_place.value);
				((DbDouble) cache[2]).value = (double) sign * Math.round(value.value * d * sign) / d;
				cache[2].bNull = false;
			} catch (Exception e) {
				cache[2].bNull = true;
			}
		}
		return (DbDouble) cache[2];
	}

	public DbDouble Round(DbDouble value, DbBigInt decimal_place, DbBigInt mode) {
		if (value.bNull || decimal_place.bNull || mode.bNull || decimal_place.value < 0 || !isValidRoundMode(mode)) {
			cache[2].bNull = true;
		} else {
			try {
				// Double.toString gives the shortest decimal form. So 2.675 at 2 places with
				// HALF_UP gives 2.68 rather than 2.67 from its binary expansion.
				BigDecimal bd = new BigDecimal(Double.toString(value.value));
				// The mode numbers 0 to 6 match BigDecimal's ROUND_UP through ROUND_HALF_EVEN
				// constants.
				bd = bd.setScale((int) decimal_place.value, (int) mode.value);
				((DbDouble) cache[2]).set(bd.doubleValue());
			} catch (Exception e) {
				cache[2].bNull = true;
			}
		}
		return (DbDouble) cache[2];
	}

	public DbDouble Round(DbDouble value, DbBigInt scale, DbChar roundingMode) {
		if (value.bNull || scale.bNull || roundingMode.bNull) {
			cache[2].bNull = true;
		} else {
			// Names match without regard to case. An unknown name gives null.
			for (int i = 0; i < ROUND_MODEL_KEY.length; i++)
				if (ROUND_MODEL_KEY[i].equalsIgnoreCase(roundingMode.value))
					return Round(value, scale, new DbBigInt((long) (ROUND_MODEL_VALUES[i])));
			cache[2].bNull = true;
		}
		return (DbDouble) cache[2];
	}

  private static final int UNIT_ONE = 1, UNIT_SIXTEEN = 16;

  private static final String FOR_EACH_DAY = "for each day";

  private static final String FOR_EACH_WEEK = "for each week";

  private static Hashtable sharedTable = new Hashtable();

  private java.util.Date storedDate;

  private static final int INDEX_ZERO = 0;

  private static final int INDEX_ONE = 1;

  // Accepts only the round modes 0 to 6.
  private static boolean isValidRoundMode(DbBigInt mode) {
    // The long is narrowed to int first, so values outside int range are judged by their low 32
    // bits.
    switch ((int) mode.value) {
      case ROUND_UP:
      case ROUND_DOWN:
      case ROUND_CEILING:
      case ROUND_FLOOR:
      case ROUND_HALF_UP:
      case ROUND_HALF_DOWN:
      case ROUND_HALF_EVEN:
        return true;
    }
    if (logger.isDebugEnabled()) logger.debug("Illegal RoundMode: " + mode.value);
    return false;
  }

  public fCurrency MRound(fCurrency currency, DbDouble dd) {
    // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
    // 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1.
    return MRound(currency, new fCurrency(new BigDecimal(dd.doubleValue())));
  }

  public fCurrency MRound(fCurrency currency, fCurrency currency1) {
    if (currency.bNull || currency1.bNull) {
      cache[3].bNull = true;
      return (fCurrency) cache[3];
    }
    BigDecimal bigdecimal = currency1.value.abs();
    BigDecimal bigdecimal1 = currency.value.abs();
    BigDecimal bigdecimal2[] = new BigDecimal[2];
    // q is |x| / |m| truncated and r is the remainder. The result is rounded up when r is at least
    // half of |m| (scale 4), and the sign is taken from x. Example: x = -7.5, m = 2 gives q = 3
    // and r = 1.5 >= 1.0000, so the result is -8. A zero m throws ArithmeticException.
    bigdecimal2[0] = bigdecimal1.divide(bigdecimal, BigDecimal.ROUND_DOWN).setScale(0, BigDecimal.ROUND_DOWN);
    bigdecimal2[1] = bigdecimal1.subtract(bigdecimal2[0].multiply(bigdecimal));
    ((fCurrency) cache[3]).value = (currency.value.signum() != -1 ? bigdecimal : bigdecimal.negate()).multiply(bigdecimal2[0].add(bigdecimal2[1].compareTo(bigdecimal.divide(new BigDecimal(2),4)) >= 0 ? new BigDecimal(1) : new BigDecimal(0)));
    cache[3].bNull = false;
    return (fCurrency) cache[3];
  }

  public DbDouble MRound(DbDouble number, DbDouble significance) {
    if (number.bNull || significance.bNull) {
      cache[2].bNull = true;
      return (DbDouble) cache[2];
    }
    double d = Math.abs(significance.doubleValue());
    // A zero significance gives an infinite or NaN quotient, and new BigDecimal then throws
    // NumberFormatException.
    double d1 = Math.abs(number.doubleValue()) / d;
    BigDecimal bigdecimal = new BigDecimal(d1).setScale(0, BigDecimal.ROUND_DOWN);
    ((DbDouble) cache[2]).value = (number.doubleValue() < 0.0D ? -d : d) * (bigdecimal.doubleValue() + ((d1 - bigdecimal.doubleValue()) * d >= d / 2D ? 1 : 0));
    cache[2].bNull = false;
    return (DbDouble) cache[2];
  }

  public DbDate CurrentDate() {
    MyCalendar today = new MyCalendar();
    // Fields 11 to 14 (hour of day, minute, second, millisecond) are zeroed, which gives local
    // midnight of the current day.
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    ((DbDate) cache[6]).value = today.getTimeInLong();
    cache[6].bNull = false;
    return (DbDate) cache[6];
  }

  public DbDate Today() {
    MyCalendar today = new MyCalendar();
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    ((DbDate) cache[6]).value = today.getTimeInLong();
    cache[6].bNull = false;
    return (DbDate) cache[6];
  }

  public DbTime CurrentTime() {
    MyCalendar now = new MyCalendar();
    ((DbTime) cache[7]).value = now.getTimeInLong();
    cache[7].bNull = false;
    return (DbTime) cache[7];
  }

  public DbBigInt Quarter() {
    DbDate date = CurrentDate();
    if (date.bNull) {
      cache[1].bNull = true;
    } else {
      ((DbBigInt) cache[1]).value = Quarter(date, new DbBigInt(1L)).intValue();
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt Quarter(DbDate date, DbBigInt firstMonth) {
    // A null date or firstMonth, or a firstMonth outside 1 to 12, gives a null result.
    if (date.bNull || firstMonth.bNull || (firstMonth.intValue() < 1) || (firstMonth.intValue() > 12)) {
      cache[1].bNull = true; 
    } else {
      // Month writes and returns cache[1], the same object this method returns. Its value is read
      // into quarterOfMonth before cache[1] is overwritten, so keep that order.
      DbBigInt month = Month(date);
      ((DbBigInt) cache[1]).value = quarterOfMonth(month.intValue(), firstMonth.intValue()).intValue();
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt Quarter(DbTimestamp timestamp, DbBigInt firstMonth) {
    if (timestamp.bNull || firstMonth.bNull || (firstMonth.intValue() < 1) || (firstMonth.intValue() > 12)) {
      cache[1].bNull = true;
    } else {
      DbBigInt month = Month(timestamp);
      ((DbBigInt) cache[1]).value = quarterOfMonth(month.intValue(), firstMonth.intValue()).intValue();
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  // Quarter (1 to 4) of a month in a year that begins with firstMonth.
  private DbBigInt quarterOfMonth(int month, int firstMonth) {
    // i is the month's position (1 to 12) in a year starting at firstMonth, and the quarter is i/3
    // rounded up. With firstMonth 4, month 2 gives i = 12 - 4 + 2 + 1 = 11, so quarter 4. Month 4
    // gives i = 1, so quarter 1.
    int i = (month - firstMonth >= 0) ? (month - firstMonth + 1) : ((12 - firstMonth) + month + 1);
    return (i % 3 == 0) ? new DbBigInt(i / 3) : new DbBigInt(i / 3 + 1);
  }

  public DbTimestamp CurrentDateTime() {
    MyCalendar now = new MyCalendar();
    ((DbTimestamp) cache[8]).value = now.getTimeInLong();
    ((DbTimestamp) cache[8]).nanos = 0;
    cache[8].bNull = false;
    return (DbTimestamp) cache[8];
  }

  public DbDate ToDate(DbDate date) {
    return date;
  }

  public DbDate ToDate(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[6].bNull = true;
    } else {
      // computeFields is called after setTime so the following set calls start from the
      // timestamp's own fields.
      this.gc.setTime(timestamp.getTimestamp().getTime());
      this.gc.computeFields();
      this.gc.set(Calendar.HOUR_OF_DAY, 0);
      this.gc.set(Calendar.MINUTE, 0);
      this.gc.set(Calendar.SECOND, 0);
      this.gc.set(Calendar.MILLISECOND, 0);
      ((DbDate) cache[6]).value = this.gc.getTimeInLong();
      cache[6].bNull = false;
    }
    return (DbDate) cache[6];
  }

  public DbDate ToDate(DbBigInt year, DbBigInt month, DbBigInt day) {
    if (year.bNull || month.bNull || day.bNull) {
      cache[6].bNull = true;
    } else {
      // clear() drops fields left on the shared gc by earlier calls. The month is taken as 1 to 12
      // and converted to the calendar's 0-based month.
      this.gc.clear();
      this.gc.set((int) year.value, (int) month.value - 1, (int) day.value, 0, 0, 0);
      this.gc.set(Calendar.MILLISECOND, 0);
      ((DbDate) cache[6]).value = this.gc.getTimeInLong();
      cache[6].bNull = false;
    }
    return (DbDate) cache[6];
  }

  public DbTimestamp ToDateTime(DbDate date, DbTime time) {
    if (date.bNull || time.bNull) {
      cache[8].bNull = true; 
    } else {
      this.gc.setTime(time.value);
      // Hour, minute and second of time must be read before setTime(date) replaces the calendar's
      // instant.
      this.gc.computeTime();
      int i = this.gc.get(Calendar.HOUR_OF_DAY);
      int j = this.gc.get(Calendar.MINUTE);
      int k = this.gc.get(Calendar.SECOND);
      this.gc.setTime(date.value);
      this.gc.computeTime();
      this.gc.setHMS(i, j, k);
      ((DbTimestamp) cache[8]).value = this.gc.getTimeInLong();
      ((DbTimestamp) cache[8]).nanos = 0;
      cache[8].bNull = false;
    }
    return (DbTimestamp) cache[8];
  }

  public DbTimestamp ToDateTime(DbBigInt year, DbBigInt month, DbBigInt day) {
    if (year.bNull || month.bNull || day.bNull) {
      cache[8].bNull = true;
      return (DbTimestamp) cache[8];
    }
    this.gc.set((int) year.value, (int) month.value - 1, (int) day.value, 0, 0, 0);
    ((DbTimestamp) cache[8]).value = this.gc.getTimeInLong();
    ((DbTimestamp) cache[8]).nanos = 0;
    cache[8].bNull = false;
    return (DbTimestamp) cache[8];
  }

  public DbTimestamp ToDateTime(DbBigInt year, DbBigInt month, DbBigInt day, DbBigInt hour, DbBigInt minute, DbBigInt second) {
    if (year.bNull || month.bNull || day.bNull || hour.bNull || minute.bNull || second.bNull) {
      cache[8].bNull = true; 
    } else {
      this.gc.clear();
      this.gc.set((int) year.value, (int) month.value - 1, (int) day.value, (int) hour.value, (int) minute.value, (int) second.value);
      ((DbTimestamp) cache[8]).value = this.gc.getTimeInLong();
      ((DbTimestamp) cache[8]).nanos = 0;
      cache[8].bNull = false;
    }
    return (DbTimestamp) cache[8];
  }

  public DbTimestamp ToDateTime(DbBigInt year, DbBigInt month, DbBigInt day, DbBigInt hour, DbBigInt minute, DbBigInt second, DbBigInt nanos) {
    if (year.bNull || month.bNull || day.bNull || hour.bNull || minute.bNull || second.bNull || nanos.bNull) {
      cache[8].bNull = true; 
    } else {
      this.gc.clear();
      this.gc.set((int) year.value, (int) month.value - 1, (int) day.value, (int) hour.value, (int) minute.value, (int) second.value);
      ((DbTimestamp) cache[8]).value = this.gc.getTimeInLong();
      ((DbTimestamp) cache[8]).nanos = (int) nanos.value;
      cache[8].bNull = false;
    }
    return (DbTimestamp) cache[8];
  }

  public DbDate DateTimeToDate(DbTimestamp timestamp) {
    return ToDate(timestamp);
  }

  public DbBigInt DateTimeToSeconds(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true;
    } else {
      this.gc.setTime(timestamp.value);
      int i = this.gc.get(Calendar.HOUR_OF_DAY);
      int j = this.gc.get(Calendar.MINUTE);
      int k = this.gc.get(Calendar.SECOND);
      ((DbBigInt) cache[1]).value = ((i * 60 + j) * 60 + k);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbTime DateTimeToTime(DbTimestamp timestamp) {
    return ToTime(timestamp);
  }

  public DbBigInt Day(DbDate date) {
    if (date.bNull) {
      cache[1].bNull = true;
    } else {
      this.gc.setTime(date.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.DATE);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt Day(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true;
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.DATE);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt DayOfWeek(DbDate date) {
    if (date.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(date.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.DAY_OF_WEEK);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt DayOfWeek(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.DAY_OF_WEEK);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt Month(DbDate date) {
    if (date.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(date.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.MONTH) + 1;
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt Month(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.MONTH) + 1;
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt Year(DbDate date) {
    if (date.bNull) {
      cache[1].bNull = true;
    } else {
      this.gc.setTime(date.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.YEAR);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt Year(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.YEAR);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt Hour(DbTime time) {
    if (time.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(time.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.HOUR_OF_DAY);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt Hour(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.HOUR_OF_DAY);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt Minute(DbTime time) {
    if (time.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(time.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.MINUTE);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt Minute(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.MINUTE);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt Second(DbTime time) {
    if (time.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(time.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.SECOND);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt Second(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.SECOND);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt WeekOfYear(DbDate date) {
    if (date.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(date.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.WEEK_OF_YEAR);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt WeekOfYear(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.WEEK_OF_YEAR);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt WeekOfMonth(DbDate date) {
    if (date.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(date.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.WEEK_OF_MONTH);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt WeekOfMonth(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(Calendar.WEEK_OF_MONTH);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt WeekFrom1970(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      // Days are counted from the epoch in UTC, not local time, and integer division truncates
      // toward zero for instants before it. With +5, day 1 (2 Jan 1970) gives 0 and day 2 gives 1,
      // and the count then rises every seventh day.
      long l = timestamp.value / 86400000L;
      ((DbBigInt) cache[1]).value = ((int) ((l + 5L) / 7L));
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbBigInt WeekFrom1970(DbDate date) {
    if (date.bNull) {
      cache[1].bNull = true;
    } else {
      long l = date.value / 86400000L;
      ((DbBigInt) cache[1]).value = (int) ((l + 5) / 7);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }

  public DbTime ToTime(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[7].bNull = true;
    } else {
      this.gc.setTime(timestamp.value);
      this.gc.computeFields();
      this.gc.set(Calendar.YEAR, 0);
      this.gc.set(Calendar.MONTH, 0);
      this.gc.set(Calendar.DATE, 0);
      ((DbTime) cache[7]).value = this.gc.getTimeInLong();
      cache[7].bNull = false;
    }
    return (DbTime) cache[7];
  }

  public DbTime ToTime(DbBigInt hour, DbBigInt minute, DbBigInt second) {
    if (hour.bNull || minute.bNull || second.bNull) {
      cache[7].bNull = true;
    } else {
      // The date part comes from instant 0 in the calendar's zone; only hour, minute and second
      // are set from the arguments.
      this.gc.setTime(0L);
      this.gc.set(Calendar.HOUR_OF_DAY, (int) hour.value);
      this.gc.set(Calendar.MINUTE, (int) minute.value);
      this.gc.set(Calendar.SECOND, (int) second.value);
      ((DbTime) cache[7]).value = this.gc.getTimeInLong();
      cache[7].bNull = false;
    }
    return (DbTime) cache[7];
  }

  public fDateRange Aged0To30Days() {
    MyCalendar today = new MyCalendar();
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    long l = today.getTimeInLong();
    this.gc.setTime(l);
    // dates[0] is today minus 30 days and dates[1] is today, both at local midnight.
    this.gc.add(Calendar.DATE, -30);
    ((DbDate) cache[6]).value = this.gc.getTimeInLong();
    cache[6].bNull = false;
    ((DbDate) cache[0]).value = l;
    cache[0].bNull = false;
    DbDate dates[] = new DbDate[2];
    dates[0] = (DbDate) cache[6];
    dates[1] = (DbDate) cache[0];
    ((fDateRange) cache[28]).value = dates;
    cache[28].bNull = false;
    return (fDateRange) cache[28];
  }

  public fDateRange Aged31To60Days() {
    MyCalendar today = new MyCalendar();
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    long l = today.getTimeInLong();
    this.gc.setTime(l);
    // The second add is applied to the already shifted calendar, so the offsets add up. dates[0]
    // is today minus 31 days and dates[1] is today minus 31 + 29 = 60 days.
    this.gc.add(Calendar.DATE, -31);
    ((DbDate) cache[6]).value = this.gc.getTimeInLong();
    cache[6].bNull = false;
    this.gc.add(Calendar.DATE, -29);
    ((DbDate) cache[0]).value = this.gc.getTimeInLong();
    cache[0].bNull = false;
    DbDate dates[] = new DbDate[2];
    dates[0] = (DbDate) cache[6];
    dates[1] = (DbDate) cache[0];
    ((fDateRange) cache[28]).value = dates;
    cache[28].bNull = false;
    return (fDateRange) cache[28];
  }

  public fDateRange Aged61To90Days() {
    MyCalendar today = new MyCalendar();
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    long l = today.getTimeInLong();
    this.gc.setTime(l);
    // As in Aged31To60Days, the offsets add up. dates[0] is today minus 61 days and dates[1] is
    // today minus 90 days.
    this.gc.add(Calendar.DATE, -61);
    ((DbDate) cache[6]).value = this.gc.getTimeInLong();
    cache[6].bNull = false;
    this.gc.add(Calendar.DATE, -29);
    ((DbDate) cache[0]).value = this.gc.getTimeInLong();
    cache[0].bNull = false;
    DbDate dates[] = new DbDate[2];
    dates[0] = (DbDate) cache[6];
    dates[1] = (DbDate) cache[0];
    ((fDateRange) cache[28]).value = dates;
    cache[28].bNull = false;
    return (fDateRange) cache[28];
  }

  public fDateRange AllDatesFromToday() {
    MyCalendar today = new MyCalendar();
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    ((DbDate) cache[6]).value = today.getTimeInLong();
    cache[6].bNull = false;
    DbDate dates[] = new DbDate[2];
    dates[0] = (DbDate) cache[6];
    // The end slot is null; only the start of the range is set.
    dates[1] = null;
    ((fDateRange) cache[28]).value = dates;
    cache[28].bNull = false;
    return (fDateRange) cache[28];
  }

  public fDateRange AllDatesFromTomorrow() {
    MyCalendar today = new MyCalendar();
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    long l = today.getTimeInLong();
    this.gc.setTime(l);
    this.gc.add(Calendar.DATE, 1);
    ((DbDate) cache[6]).value = this.gc.getTimeInLong();
    cache[6].bNull = false;
    DbDate dates[] = new DbDate[2];
    dates[0] = (DbDate) cache[6];
    dates[1] = null;
    ((fDateRange) cache[28]).value = dates;
    cache[28].bNull = false;
    return (fDateRange) cache[28];
  }

  public fDateRange AllDatesToToday() {
    MyCalendar today = new MyCalendar();
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    ((DbDate) cache[6]).value = today.getTimeInLong();
    cache[6].bNull = false;
    DbDate dates[] = new DbDate[2];
    // The start slot is null; only the end of the range is set.
    dates[0] = null;
    dates[1] = (DbDate) cache[6];
    ((fDateRange) cache[28]).value = dates;
    cache[28].bNull = false;
    return (fDateRange) cache[28];
  }

  public fDateRange AllDatesToYesterday() {
    MyCalendar today = new MyCalendar();
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    this.gc.setTime(today.getTimeInLong());
    this.gc.add(Calendar.DATE, -1);
    ((DbDate) cache[6]).value = this.gc.getTimeInLong();
    cache[6].bNull = false;
    DbDate dates[] = new DbDate[2];
    dates[0] = null;
    dates[1] = (DbDate) cache[6];
    ((fDateRange) cache[28]).value = dates;
    cache[28].bNull = false;
    return (fDateRange) cache[28];
  }

 	/**
 	 * Months passed to set are zero-based, so 0 is January and 5 is June. This gives January 1 to
 	 * June 30 of the current year. Only the year of today is read.
 	 */
 	public fDateRange Calendar1stHalf()
	{
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		gc.set(today.get(Calendar.YEAR), 0, 1, 0, 0, 0);

		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		gc.set(today.get(Calendar.YEAR), 5, 30, 0, 0, 0);

		((DbDate) cache[0]).value = gc.getTimeInLong();
        cache[0].bNull = false;

		// The range holds the same DbDate objects as slots 6 and 0, not copies. Any later date
		// function changes a range returned earlier.
		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];
	}

	/**
	 * Months 6 and 11 are July and December, so the range runs from July 1 to December 31.
	 */
	public fDateRange  Calendar2ndHalf() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		gc.set(today.get(Calendar.YEAR), 6, 1, 0, 0, 0);

		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		gc.set(today.get(Calendar.YEAR), 11, 31, 0, 0, 0);

		((DbDate) cache[0]).value = gc.getTimeInLong();
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];

	}

	/**
	 * Month 2 is March, so the range runs from January 1 to March 31.
	 */
	public fDateRange  Calendar1stQtr() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		gc.set(today.get(Calendar.YEAR), 0, 1, 0, 0, 0);

		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		gc.set(today.get(Calendar.YEAR), 2, 31, 0, 0, 0);

		((DbDate) cache[0]).value = gc.getTimeInLong();
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];
	}

	/**
	 * Months 3 and 5 give April 1 to June 30.
	 */
	public fDateRange  Calendar2ndQtr() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		gc.set(today.get(Calendar.YEAR), 3, 1, 0, 0, 0);

		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		gc.set(today.get(Calendar.YEAR), 5, 30, 0, 0, 0);

		((DbDate) cache[0]).value = gc.getTimeInLong();
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];

	}

	/**
	 * Months 6 and 8 give July 1 to September 30.
	 */
	public fDateRange  Calendar3rdQtr() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		gc.set(today.get(Calendar.YEAR), 6, 1, 0, 0, 0);

		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		gc.set(today.get(Calendar.YEAR), 8, 30, 0, 0, 0);

		((DbDate) cache[0]).value = gc.getTimeInLong();
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];

	}

	/**
	 * Months 9 and 11 give October 1 to December 31.
	 */
	public fDateRange  Calendar4thQtr() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		gc.set(today.get(Calendar.YEAR), 9, 1, 0, 0, 0);

		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		gc.set(today.get(Calendar.YEAR), 11, 31, 0, 0, 0);

		((DbDate) cache[0]).value = gc.getTimeInLong();
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];

	}

	public fDateRange  Last4WeeksToSun() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		gc.setTime(today.getTimeInLong());

		// get# of day for current week start with 1.
		gc.setFirstDayOfWeek(Calendar.SUNDAY);
		// DAY_OF_WEEK is numbered from Sunday = 1 to Saturday = 7, whatever the first day of the
		// week is. Moving back by (day - 1) lands on Sunday. For example, Wednesday (4) moves back
		// 3 days.
		int day = -1 * (gc.get(Calendar.DAY_OF_WEEK) - 1);
		gc.add(Calendar.DATE, day);

		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		// Slot 6 holds this week's Sunday and slot 0 the date 27 days before it, a span of 28 days
		// counting both ends.
		gc.add(Calendar.DAY_OF_MONTH, -27);
		((DbDate) cache[0]).value = gc.getTimeInLong();
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];

	}

	public fDateRange  Last7Days() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		long t = today.getTimeInLong();

		gc.setTime(t);
		// Today minus 6 through today is seven days counting both ends.
		gc.add(Calendar.DATE, -6);

		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		((DbDate) cache[0]).value = t;
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];

	}

	public fDateRange  LastFullMonth() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		gc.setTime(today.getTimeInLong());
		gc.add(Calendar.MONTH, -1);
		gc.set(Calendar.DATE, 1);

		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		// getActualMaximum gives the length of this month.
		gc.set(Calendar.DATE, gc.getActualMaximum(Calendar.DATE));
		((DbDate) cache[0]).value = gc.getTimeInLong();
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];

	}

	public fDateRange  LastFullWeek() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		gc.setTime(today.getTimeInLong());

		// get Day of week from current date
		gc.setFirstDayOfWeek(Calendar.SUNDAY);
		// Moving back by the full DAY_OF_WEEK number lands on the Saturday before the current
		// week. Slot 6 holds that Saturday and slot 0 the Sunday six days earlier.
		int day = -1 * gc.get(Calendar.DAY_OF_WEEK);
		gc.add(Calendar.DATE, day);
		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		gc.add(Calendar.DATE, -6);
		((DbDate) cache[0]).value = gc.getTimeInLong();
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];

	}

	public fDateRange  LastYearMTD() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		gc.setTime(today.getTimeInLong());
		// Slot 6 holds today's date one year back, and slot 0 the first of that month.
		gc.add(Calendar.YEAR, -1);

		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		gc.set(Calendar.DATE, 1);
		((DbDate) cache[0]).value = gc.getTimeInLong();
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];

	}

	public fDateRange  LastYearYTD() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		gc.setTime(today.getTimeInLong());
		// Slot 6 holds today's date one year back, and slot 0 January 1 of that year.
		gc.add(Calendar.YEAR, -1);

		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		gc.set(Calendar.DATE, 1);
		gc.set(Calendar.MONTH, 0);
		((DbDate) cache[0]).value = gc.getTimeInLong();
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];
	}

	public fDateRange  MonthToDate() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		// Slot 6 holds today and slot 0 the first of the current month.
		gc.setTime(today.getTimeInLong());

		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		gc.add(Calendar.MONTH, 0);
		gc.set(Calendar.DATE, 1);
		((DbDate) cache[0]).value = gc.getTimeInLong();
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];

	}

	public fDateRange  Next30Days() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		long t1 = today.getTimeInLong();
		((DbDate) cache[6]).value = t1;
        cache[6].bNull = false;

		gc.setTime(t1);
		// The range runs from today to today plus 30 days.
		gc.add(Calendar.DATE, 30);
		((DbDate) cache[0]).value = gc.getTimeInLong();
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];
	}

	public fDateRange  Next31To60Days() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		long t1 = today.getTimeInLong();

		gc.setTime(t1);
		gc.add(Calendar.DATE, 31);

		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		// 31 + 29 puts the end at today plus 60 days.
		gc.add(Calendar.DATE, 29);
		((DbDate) cache[0]).value = gc.getTimeInLong();
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];

	}

	public fDateRange  Next61To90Days() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		long t1 = today.getTimeInLong();

		gc.setTime(t1);
		gc.add(Calendar.DATE, 61);

		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		// 61 + 29 puts the end at today plus 90 days.
		gc.add(Calendar.DATE, 29);
		((DbDate) cache[0]).value = gc.getTimeInLong();
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];

	}

	public fDateRange  Next91To365Days() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		long t1 = today.getTimeInLong();

		gc.setTime(t1);
		gc.add(Calendar.DATE, 91);

		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		// 91 + 274 puts the end at today plus 365 days.
		gc.add(Calendar.DATE, 274);
		((DbDate) cache[0]).value = gc.getTimeInLong();
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];

	}

	public fDateRange  Over90Days() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		gc.setTime(today.getTimeInLong());
		gc.add(Calendar.DATE, -91);
		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		// Only the start bound is set, at today minus 91 days. The second element is null and slot
		// 0 is left unchanged.
		DbDate[] values = { (DbDate)cache[6], null };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];
	}

	public fDateRange  WeekToDateFromSun() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long t1 = today.getTimeInLong();

		gc.setTime(t1);

		// get# of day for current week start with 1.
		gc.setFirstDayOfWeek(Calendar.SUNDAY);
		// This moves back to Sunday of the current week, the same step as Last4WeeksToSun. The
		// range runs from that Sunday to today.
		int day = -1 * (gc.get(Calendar.DAY_OF_WEEK) - 1);
		gc.add(Calendar.DATE, day);

		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		((DbDate) cache[0]).value = t1;
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];

	}

	public fDateRange  YearToDate() {
		MyCalendar today = new MyCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long t1 = today.getTimeInLong();

		gc.setTime(t1);
		gc.add(Calendar.MONTH, 0);
		// Slot 6 holds January 1 of the current year, and slot 0 holds today.
		gc.set(Calendar.MONTH, 0);
		gc.set(Calendar.DATE, 1);
		((DbDate) cache[6]).value = gc.getTimeInLong();
        cache[6].bNull = false;

		((DbDate) cache[0]).value = t1;
        cache[0].bNull = false;

		DbDate[] values = { (DbDate)cache[6], (DbDate)cache[0] };
		((fDateRange)cache[28]).value = values;
        cache[28].bNull = false;
		return (fDateRange)cache[28];
	}

	/**
	 * Returns true if value matches the pattern specified in pattern.
	 */

	public DbBit LooksLike(DbChar value, DbChar pattern)
	{
		if (value.bNull || pattern.bNull)
        {
            cache[4].bNull = true;
            return (DbBit)cache[4];
        }

		String v = value.value;
        String p = pattern.value;

		// The tokenizer returns the delimiters as tokens. For example, "a*b?c" yields "a", "*",
		// "b", "?", "c".
		StringTokenizer st = new StringTokenizer(p, "*?", true);
		Vector vp = new Vector(); // vector which contains the pattern
									// instructions

		boolean prevIsLiteral = true;
		String t;
		while (st.hasMoreTokens())
		{
			t = st.nextToken();
			if (t.equals("*"))
			{
				// A run of stars collapses to one, because after a star prevIsLiteral stays false
				// until a literal follows. A '?' does not reset it, so "*?*" keeps both stars.
				if (prevIsLiteral)
				{
					vp.addElement(t);
					prevIsLiteral = false;
				}
			}
			else
			{
				vp.addElement(t);
				prevIsLiteral = true;
			}
		}

		boolean bMatches = true;

		int vpLen = vp.size();

		int vStart = 0;
		int vLen = v.length();
		int vMatchPos;
		prevIsLiteral = true; // for matching a *

		// A literal with no star before it must start exactly at vStart. After a star it may start
		// anywhere from vStart on, and the first occurrence is taken. Characters left in value
		// after the last token are not checked, so pattern "ab" matches "abc". An empty pattern
		// matches any non-null value.
		for (int iv = 0; iv < vpLen; iv++)
		{
			t = (String) vp.elementAt(iv);
			// A '?' consumes one character. The match fails only when this steps past the end of
			// value.
			if (t.charAt(0) == '?')
			{
				vStart++;
				if (vStart > vLen)
				{
					bMatches = false;
					break;
				}
			}
			else if (t.charAt(0) == '*')
			{
				prevIsLiteral = false;
			}
			else
			{
				vMatchPos = v.indexOf(t, vStart);
				if (prevIsLiteral)
				{
					if (vStart != vMatchPos)
					{ // if you match to the next position then the match is
						// true
						vMatchPos = -1;
					}
				}
				if (vMatchPos == -1)
				{
					bMatches = false;
					break;
				}
				else
				{
					// Matching continues right after the matched literal, and the next literal
					// must start there unless a star comes between them.
					vStart = vMatchPos + t.length();
					prevIsLiteral = true;
				}
			}
		}

		cache[4].bNull =false;
		((DbBit) cache[4]).value = bMatches;
		return (DbBit)cache[4];
	}

	/**
	 * Return current date and time
	 * 
	 * @return DbChar containing current date and time.
	 */
	public DbChar Now()
	{
		MyCalendar today = new MyCalendar();

		((DbTime) cache[7]).value = today.getTimeInLong();
		cache[7].bNull =false;
		// The time is stored in slot 7 and then converted to text through ToText.
		return ToText((DbTime) cache[7]);
	}

	public DbChar Picture(DbChar pictureToFormat, DbChar picture)
	{
		// Called with picture and pictureToFormat parameters.
		// Returns a DbChar formatted according to the format pattern.

		if (pictureToFormat.bNull|| picture.bNull)
        {
            cache[5].bNull = true;
            return (DbChar)cache[5];
        }

		String pi = picture.value;
		String v = pictureToFormat.value;
		int pLen = pi.length();
		int vLen = v.length();
		StringBuffer sb = new StringBuffer(pi);

		char x;
		int pos = 0;
		int vpos = 0;

		// Each 'x' or 'X' in the picture takes the next character of the value, and other picture
		// characters are copied unchanged. For example, picture "xx-x" with value "12345" gives
		// "12-3", and the tail gives "12-345".
		while (pos < pLen)
		{
			x = pi.charAt(pos);
			if (x != 'x' & x != 'X')
			{
				pos++;
			}
			else
			{
				// When the value runs out, the remaining x's are dropped and the remaining
				// literals are packed down from pos. For example, "(xxx) xxx" with "12" gives
				// "(12) ".
				if (vpos >= vLen)
				{
					for (int ix = pos; ix < pLen; ix++)
					{
						x = pi.charAt(ix);
						if (x == 'x' | x == 'X')
						{
							continue;
						}
						else
						{
							sb.setCharAt(pos++, x);
						}
					}
					sb.setLength(pos);
					break;
				}
				else
				{
					sb.setCharAt(pos, v.charAt(vpos++));
				}
				pos++;
			}
		}
		// Value characters beyond the last placeholder are appended after the picture.
		if (vpos < vLen)
		{
			sb.append(v.substring(vpos));
		}

		((DbChar) cache[5]).value = sb.toString();
        cache[5].bNull =false;
		return (DbChar)cache[5];
	}

	public DbChar ExtractString(DbChar sourceStr, DbChar startStr, DbChar endStr)
	{
		// Called with a start delimiter and end delimiter,
		// ExtractString returns a string from the source string using
		// the delimiters to limit the string.

		if (sourceStr.bNull|| startStr.bNull|| endStr.bNull)
        {
            cache[5].bNull = true;
            return (DbChar)cache[5];
        }

		String v = sourceStr.value;
		String sDelim = startStr.value;
		String eDelim = endStr.value;

		int sPos;

		String rString = "";

		int index = 0;

		// The result includes the start delimiter and stops before the end delimiter. For example,
		// "a[bc]d" with "[" and "]" gives "[bc". No start delimiter gives "". No end delimiter
		// after it gives the rest of the string.
		if (v != null)
		{
			sPos = v.indexOf(sDelim);
			if (sPos != -1)
			{
				index = sPos;
				// The end delimiter is searched from the start delimiter's own position. If both
				// delimiters are equal, it is found at that same position and the result is "".
				sPos = v.indexOf(eDelim, sPos);
				if (sPos != -1)
					rString = v.substring(index, sPos);
				else
					rString = v.substring(index);
			}
		}
		((DbChar) cache[5]).value = rString;
		cache[5].bNull =false;
		return (DbChar)cache[5];

	}

	public DbDouble FRCurrentRatio(DbDouble current_assets,
			DbDouble current_liabilities) {
		DbDouble retVal = (DbDouble)cache[2];
		// A zero or null denominator gives a null result instead of a division. The same rule
		// applies to every FR ratio below, and they all share holder slot 2.
		if (current_assets.bNull || current_liabilities.bNull || current_liabilities.value == 0) {
			retVal.bNull = true;
            return retVal;
		}
		retVal.value = current_assets.value/current_liabilities.value;
		retVal.bNull = false;
		return retVal;
	}

    public DbDouble FRQuickRatio(DbDouble current_assets, DbDouble inventory, DbDouble current_liabilities)
	{
		DbDouble retVal = (DbDouble)cache[2];
		if (current_assets.bNull || inventory.bNull || current_liabilities.bNull || current_liabilities.value == 0)
        {
            retVal.bNull = true;
            return retVal;
        }

		retVal.bNull = false;
		retVal.value = (current_assets.value-inventory.value)/current_liabilities.value;

		return retVal;
	}

	public DbDouble FRDebtEquityRatio(DbDouble total_liabilities, DbDouble total_shareholdes_equity)
	{
		DbDouble retVal = (DbDouble)cache[2];
		if (total_liabilities.bNull || total_shareholdes_equity.bNull || total_shareholdes_equity.value == 0)
        {
            retVal.bNull = true;
            return retVal;
        }

		retVal.bNull = false;
		retVal.value = total_liabilities.value/total_shareholdes_equity.value;
		return retVal;
	}

	public DbDouble FREquityVsTotalAssets(DbDouble total_shareholdes_equity, DbDouble total_assets)
	{
		DbDouble retVal = (DbDouble)cache[2];
		if (total_assets.bNull || total_shareholdes_equity.bNull || total_assets.value == 0)
        {
            retVal.bNull = true;
            return retVal;
        }

		retVal.bNull = false;
		retVal.value = total_shareholdes_equity.value/total_assets.value;

		return retVal;
	}

	public DbDouble FRNetProfitMargin(DbDouble net_income, DbDouble sales)
	{
		DbDouble retVal = (DbDouble)cache[2];
		if (sales.bNull || net_income.bNull || sales.value == 0)
        {
            retVal.bNull = true;
            return retVal;
        }

		retVal.bNull = false;
		retVal.value = net_income.value/sales.value;

		return retVal;
	}

	public DbDouble FRGrossProfitMargin(DbDouble cost_of_goods_sold, DbDouble sales)
	{
		DbDouble retVal = (DbDouble)cache[2];
		if (sales.bNull || cost_of_goods_sold.bNull ||sales.value == 0)
        {
            retVal.bNull = true;
            return retVal;
        }

		retVal.bNull = false;
		retVal.value = (sales.value - cost_of_goods_sold.value)/sales.value;

		return retVal;
	}

	public DbDouble FROperatingProfitMargin(DbDouble operating_income, DbDouble sales)
	{
		DbDouble retVal = (DbDouble)cache[2];
		if (sales.bNull || operating_income.bNull ||sales.value == 0)
        {
            retVal.bNull = true;
            return retVal;
        }

		retVal.bNull = false;
		retVal.value = operating_income.value/sales.value;

		return retVal;
	}

	public DbDouble FRInterestCoverage(DbDouble operating_income, DbDouble interest)
	{
		DbDouble retVal = (DbDouble)cache[2];
		if (operating_income.bNull || interest.bNull ||interest.value == 0)
        {
            retVal.bNull = true;
            return retVal;
        }

		retVal.bNull = false;
		retVal.value = operating_income.value/interest.value;
		
		return retVal;
	}

	public DbDouble FRCashFlowVsTotalDebt(DbDouble cash_flow_from_operation, DbDouble total_debt)
	{
		DbDouble retVal = (DbDouble)cache[2];
		if (cash_flow_from_operation.bNull || total_debt.bNull ||total_debt.value == 0)
        {
            retVal.bNull = true;
            return retVal;
        }

		retVal.bNull = false;
		retVal.value = cash_flow_from_operation.value/total_debt.value;

		return retVal;
	}

	private static final int CurrentDateTime = 1;

	private static final int CurrentTime = 16;

	private static final int[] DAY_INDICES = {0, 1, 2, 3, 4, 5, 6};

	private static final String ForEachDayName = "for each day";

	private static final String ForEachWeekName = "for each week";

	private static final String ForEachMonth = "for each month";

	private static final String ForEachQuarter = "for each quarter";

	private static final String ForEachHalfYearName = "for each half year";

	private static final String ForEachYear = "for each year";

	private DbChar charValue = new DbChar();

//////////////////////////////////////////////////     Financial functions ///////////////////////////////////////////
	public DbDouble FRReturnOnEquity(DbDouble netincome, DbDouble totalEquity) {
		if (!netincome.bNull && !totalEquity.bNull && totalEquity.value != 0.0) {
			cache[2].bNull = false;
			((DbDouble) cache[2]).value = netincome.value / totalEquity.value;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FRReturnOnNetFixedAssets(DbDouble netincome, DbDouble netFixedAssets) {
		if (!netincome.bNull && !netFixedAssets.bNull && netFixedAssets.value != 0.0) {
			cache[2].bNull = false;
			((DbDouble) cache[2]).value = netincome.value / netFixedAssets.value;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FRReturnOntotalAssets(DbDouble netincome, DbDouble totalAssets) {
		if (!netincome.bNull && !totalAssets.bNull && totalAssets.value != 0.0) {
			cache[2].bNull = false;
			((DbDouble) cache[2]).value = netincome.value / totalAssets.value;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FRReturnOnInvestedCapital(DbDouble netincome, DbDouble longtermDebt, DbDouble totalEquity) {
		double investedCapital = longtermDebt.value + totalEquity.value;
		if (!longtermDebt.bNull && !totalEquity.bNull && !netincome.bNull && investedCapital != 0.0) {
			cache[2].bNull = false;
			((DbDouble) cache[2]).value = netincome.value / investedCapital;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FRReturnOnCommonEquity(DbDouble netincome, DbDouble preferredDividend, DbDouble commonEquity) {
		if (!preferredDividend.bNull && !commonEquity.bNull && !netincome.bNull) {
			if (commonEquity.value != 0.0 && !(netincome.value < preferredDividend.value)) {
				((DbDouble) cache[2]).value = (netincome.value - preferredDividend.value) / commonEquity.value;
				cache[2].bNull = false;
			} else
				cache[2].bNull = true;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FREarningsPerCommonShare(DbDouble netincome, DbDouble preferredDividend, DbDouble avgShares) {
		if (!preferredDividend.bNull && !avgShares.bNull && !netincome.bNull) {
			if (avgShares.value != 0.0 && !(netincome.value < preferredDividend.value)) {
				cache[2].bNull = false;
				((DbDouble) cache[2]).value = (netincome.value - preferredDividend.value) / (int) avgShares.value;
			} else
				cache[2].bNull = true;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FRAccRecTurnover(DbDouble sales, DbDouble receivablesAverage, DbDouble months) {
		if (!sales.bNull && !receivablesAverage.bNull && !months.bNull && receivablesAverage.value != 0.0) {
			cache[2].bNull = false;
			((DbDouble) cache[2]).value = sales.value / receivablesAverage.value * (int) months.value;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FRInventoryTurnover(DbDouble costOfGoods, DbDouble inventoryAverage, DbDouble months) {
		if (!costOfGoods.bNull && !inventoryAverage.bNull && !months.bNull && inventoryAverage.value != 0.0) {
			cache[2].bNull = false;
			((DbDouble) cache[2]).value = costOfGoods.value / inventoryAverage.value * (int) months.value;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FRPriceEarningsRatio(DbDouble pricePrShare, DbDouble earningsPerShares) {
		if (!pricePrShare.bNull && !earningsPerShares.bNull && earningsPerShares.value != 0.0) {
			cache[2].bNull = false;
			((DbDouble) cache[2]).value = pricePrShare.value / earningsPerShares.value;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FRDividendYield(DbDouble dividend, DbDouble pricePrShare) {
		if (!dividend.bNull && !pricePrShare.bNull && pricePrShare.value != 0.0) {
			cache[2].bNull = false;
			((DbDouble) cache[2]).value = dividend.value / pricePrShare.value;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	////////////////////////////////////////////////// Misc functions ///////////////////////////////////////////

	public DbBit IsNull(DbValue value) {
		((DbBit) cache[4]).value = value.bNull;
		cache[4].bNull = false;
		return (DbBit) cache[4];
	}

////////////////////////////////////////////////// Date function ///////////////////////////////////////////////
	public static boolean isSupportSpecFunc(int sql_type, int width) {
		boolean ret = false;
		switch (sql_type) {
		// binary
		case Types.BIT:
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.BLOB:
			break;
		// long
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
			if (width == 4 || width == 3) ret = true;
			break;
		// char
		case Types.LONGVARCHAR:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.CLOB:
			if (width == 1) ret = true;
			break;
		// double
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			if (width == 4) ret = true;
			break;
		// date
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			if (width == 2) ret = true;
			break;
		default:
			throw new Error("unknow sql type : " + sql_type);
		}
		return ret;
	}

	public static int[] getSpecFuncForType(int sql_type) {
		int arr[] = null;

		// day, week, bi-week, half month, month, quarter, half year, year
		switch (sql_type) {
		case Types.DATE:
			arr = new int[] { FOREACHDAY, FOREACHWEEK, FOREACHBIWEEK, FOREACHHALFMONTH, FOREACHMONTH,
					FOREACHQUARTER, FOREACHHALFYEAR, FOREACHYEAR };
			break;
		case Types.TIMESTAMP:
			arr = new int[] { FOREACHDAY, FOREACHWEEK, FOREACHBIWEEK, FOREACHHALFMONTH, FOREACHMONTH,
					FOREACHQUARTER, FOREACHHALFYEAR, FOREACHYEAR };
			break;
		default:
			break;
		}
		return arr;
	}

	public static String getSpecFuncName(String sSqlTypeVal, int width) {
		String retVal = null;
		if (sSqlTypeVal.equals(Integer.toString(1))) {
			switch (width) {
			case SpecFormulaDateTime.YEAR:
				retVal = "for each year";
				break;
			case SpecFormulaDateTime.MONTH:
				retVal = "for each month";
				break;
			case SpecFormulaDateTime.DATE:
				retVal = "for each day";
				break;
			case SpecFormulaDateTime.HOUR:
				retVal = "for each hour";
				break;
			case SpecFormulaDateTime.MINUTE:
				retVal = "for each minute";
				break;
			case SpecFormulaDateTime.SECOND:
				retVal = "for each second";
				break;
			case SpecFormulaDateTime.HALFYEAR:
				retVal = "for each half year";
				break;
			case SpecFormulaDateTime.HALFMONTH:
				retVal = "for each half month";
				break;
			case SpecFormulaDateTime.QUATER:
				retVal = "for each quarter";
				break;
			case SpecFormulaDateTime.BIWEEK:
				retVal = "for each bi-week";
				break;
			case SpecFormulaDateTime.WEEK:
				retVal = "for each week";
				break;
			default:
				break;
			}
		}
		return retVal;
	}

	public static String getSpecFuncName(int intSign) {
		String retVal = null;
		switch (intSign) {
		case NOSPECFUNC:
			retVal = "None";
			break;
		case FOREACHSECOND:
			retVal = "for each second";
			break;
		case FOREACHMINUTE:
			retVal = "for each minute";
			break;
		case FOREACHHOUR:
			retVal = "for each hour";
			break;
		case FOREACHDAY:
			retVal = "for each day";
			break;
		case FOREACHWEEK:
			retVal = "for each week";
			break;
		case FOREACHHALFMONTH:
			retVal = "for each half month";
			break;
		case FOREACHMONTH:
			retVal = "for each month";
			break;
		case FOREACHQUARTER:
			retVal = "for each quarter";
			break;
		case FOREACHHALFYEAR:
			retVal = "for each half year";
			break;
		case FOREACHYEAR:
			retVal = "for each year";
			break;
		case FOREACHBIWEEK:
			retVal = "for each bi-week";
			break;
		default:
			break;
		}
		return retVal;
	}

	// Trims the string and collapses every run of whitespace into a single space.
	private static String collapseSpaces(String text) {
		String result = "";
		String sp = " ";
		boolean sawSpace = false;
		String trimmed = text.trim();
		for (int i = 0; i < trimmed.length();) {
			char c;
			for (c = trimmed.charAt(i++); Character.isWhitespace(c); c = trimmed.charAt(i++))
				sawSpace = true;
			if (sawSpace) {
				result = result + sp;
				sawSpace = false;
			}
			result = result + c;
		}

		return result;
	}

	public static int getSpecFuncByName(String name) {
		int n = -1;
		name = collapseSpaces(name);

		if (name.equalsIgnoreCase("for each second")) n = 0;
		else if (name.equalsIgnoreCase("for each minute"))
			n = 1;
		else if (name.equalsIgnoreCase("for each hour"))
			n = 2;
		else if (name.equalsIgnoreCase("for each day")) n = 10;
		else if (name.equalsIgnoreCase("for each week"))
			n = 11;
		else if (name.equalsIgnoreCase("for each bi-week"))
			n = 17;
		else if (name.equalsIgnoreCase("for each half month"))
			n = 12;
		else if (name.equalsIgnoreCase("for each month"))
			n = 13;
		else if (name.equalsIgnoreCase("for each quarter"))
			n = 14;
		else if (name.equalsIgnoreCase("for each half year"))
			n = 15;
		else if (name.equalsIgnoreCase("for each year"))
			n = 16;

		return n;
	}

	public static String[] getSpecialFunctionNames() {
		return new String[] {"None", "for each second",
			"for each minute",

			"for each hour",
			"for each day",

			"for each week",
			"for each bi-week",
			"for each half month",

			"for each month",
			"for each quarter",

			"for each half year",
			"for each year" };
	}

	public DbDate ForEachDay(DbDateTime dbdt) {
		if (dbdt.bNull) cache[6].bNull = true;
		else {
			gc.setTime(dbdt.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);
			gc.set(Calendar.MILLISECOND, 0);
			((DbDate) cache[6]).value = gc.getTimeInLong();
			cache[6].bNull = false;
		}
		return (DbDate) cache[6];
	}

	public DbDate ForEachWeek(DbDateTime dbdt) {
		if (dbdt.bNull) cache[6].bNull = true;
		else {
			gc.setTime(dbdt.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);
			gc.set(Calendar.MILLISECOND, 0);
			gc.add(Calendar.DAY_OF_WEEK, -1 * gc.get(Calendar.DAY_OF_WEEK) + 1);
			((DbDate) cache[6]).value = gc.getTimeInLong();
			cache[6].bNull = false;
		}
		return (DbDate) cache[6];
	}

	public DbDate ForEachBiWeek(DbDateTime dbdt) {
		if (dbdt.bNull) cache[6].bNull = true;
		else {
			DbDateTime tmp = (DbDateTime) dbdt.clone();
			gc.setTime(dbdt.value);
			gc.computeFields();
			if ((gc.get(Calendar.WEEK_OF_YEAR) % 2) == 0) {
				gc.set(Calendar.DAY_OF_MONTH, gc.get(Calendar.DAY_OF_MONTH) - 7);
				tmp.value = gc.getTimeInLong();
			}
			DbDate res = ForEachWeek(tmp);
			((DbDate) cache[6]).value = res.value;
			cache[6].bNull = false;
		}
		return (DbDate) cache[6];
	}

	public DbDate ForEachHalfMonth(DbDateTime dbdt) {
		if (dbdt.bNull) cache[6].bNull = true;
		else {
			gc.setTime(dbdt.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);
			gc.set(Calendar.MILLISECOND, 0);
			if (gc.get(Calendar.DAY_OF_MONTH) > 15) {
				gc.set(Calendar.DAY_OF_MONTH, 16);
			} else {
				gc.set(Calendar.DAY_OF_MONTH, 1);
			}
			((DbDate) cache[6]).value = gc.getTimeInLong();
			cache[6].bNull = false;
		}
		return (DbDate) cache[6];
	}

	public DbDate ForEachMonth(DbDateTime dbdt) {
		if (dbdt.bNull) cache[6].bNull = true;
		else {
			gc.setTime(dbdt.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);
			gc.set(Calendar.MILLISECOND, 0);
			gc.set(Calendar.DAY_OF_MONTH, 1);
			((DbDate) cache[6]).value = gc.getTimeInLong();
			cache[6].bNull = false;
		}
		return (DbDate) cache[6];
	}

	public DbDate ForEachQuarter(DbDateTime dbdt) {
		if (dbdt.bNull) cache[6].bNull = true;
		else {
			gc.setTime(dbdt.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);
			gc.set(Calendar.MILLISECOND, 0);
			//set Month
			int m = gc.get(Calendar.MONTH);
			if (m < 3) gc.set(Calendar.MONTH, 0);
			else if (m >= 3 && m < 6) {
				gc.set(Calendar.MONTH, 3);
			} else if (m >= 6 && m < 9) {
				gc.set(Calendar.MONTH, 6);
			} else if (m >= 9 && m <= 11) {
				gc.set(Calendar.MONTH, 9);
			}
			gc.set(Calendar.DAY_OF_MONTH, 1);
			((DbDate) cache[6]).value = gc.getTimeInLong();
			cache[6].bNull = false;
		}
		return (DbDate) cache[6];
	}

	public DbDate ForEachHalfYear(DbDateTime dbdt) {
		if (dbdt.bNull) cache[6].bNull = true;
		else {
			gc.setTime(dbdt.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);
			gc.set(Calendar.MILLISECOND, 0);
			//set Month
			if (gc.get(Calendar.MONTH) < 6) gc.set(Calendar.MONTH, 0);
			else {
				gc.set(Calendar.MONTH, 6);
			}
			gc.set(Calendar.DAY_OF_MONTH, 1);
			((DbDate) cache[6]).value = gc.getTimeInLong();
			cache[6].bNull = false;
		}
		return (DbDate) cache[6];
	}

	public DbDate ForEachYear(DbDateTime dbdt) {
		if (dbdt.bNull) cache[6].bNull = true;
		else {
			gc.setTime(dbdt.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);
			gc.set(Calendar.MILLISECOND, 0);
			//set Month
			gc.set(Calendar.MONTH, 0);
			gc.set(Calendar.DAY_OF_MONTH, 1);
			((DbDate) cache[6]).value = gc.getTimeInLong();
			cache[6].bNull = false;
		}
		return (DbDate) cache[6];
	}

	public DbBigInt Age(DbDate dd, DbDate dty) {
		if (!dd.bNull && !dty.bNull) {
			gc.setTime(dd.value);
			gc.computeFields();
			int age = gc.get(Calendar.YEAR);
			gc.setTime(dty.value);
			gc.computeFields();
			int by = gc.get(Calendar.YEAR);
			((DbBigInt) cache[1]).value = age - by;
			cache[1].bNull = false;
		} else
			cache[1].bNull = true;
		return (DbBigInt) cache[1];
	}

	public DbBigInt Age(DbDate dd) {
		if (dd.bNull)
			cache[1].bNull = true;
		else {
			MyCalendar now = new MyCalendar();
			now.set(Calendar.HOUR_OF_DAY, 0);
			now.set(Calendar.MINUTE, 0);
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);
			gc.setTime(dd.value);
			gc.computeFields();
			int age = gc.get(Calendar.YEAR);
			int by = now.get(Calendar.YEAR);
			((DbBigInt) cache[1]).value = by - age;
			cache[1].bNull = false;
		}
		return (DbBigInt) cache[1];
	}

	public DbBigInt Day() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.DATE);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbBigInt DayOfWeek() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.DAY_OF_WEEK);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbBigInt DayOfYear() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.DAY_OF_YEAR);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	private static Hashtable Hour = new Hashtable<>();

	public DbBigInt Hour() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.HOUR_OF_DAY);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbBigInt Second() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.SECOND);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	private static final int Minute = 0;

	public DbBigInt Minute() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.MINUTE);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbBigInt currentMonth() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.MONTH) + 1;
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	private static final int Month = 1;

	public DbBigInt Month() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.MONTH);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbBigInt Year() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.YEAR);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbBigInt WeekOfYear() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.WEEK_OF_YEAR);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbBigInt WeekOfMonth() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.WEEK_OF_MONTH);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbBigInt WeekFrom1970() {
		MyCalendar now;
		now = new MyCalendar();
		long s = now.getTimeInLong();
		long w = 24 * 60 * 60 * 1000;
		s = s / w;
		((DbBigInt) cache[1]).value = (int) ((s + 5) / 7);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbValue Next(DbValue dbv) {
		((DbBigInt) cache[1]).value = 1L;
		cache[1].bNull = false;
		return Next(dbv, (DbBigInt) cache[1]);
	}

	public DbValue Next(DbValue dbv, DbBigInt step) {
		return relativeRowValue(dbv, step);
	}

	public DbValue Prev(DbValue dbv) {
		((DbBigInt) cache[1]).value = 1L;
		cache[1].bNull = false;
		return Prev(dbv, (DbBigInt) cache[1]);
	}

	public DbValue Prev(DbValue dbv, DbBigInt step) {
		if (!step.bNull) step.value = 0L - step.value;
		return relativeRowValue(dbv, step);
	}

	private JRecord relativeRecord = null;

	// Returns the value of dbv's column in the record that lies step rows away from the current one.
	private DbValue relativeRowValue(DbValue dbv, DbBigInt step) {
		int i = DataTypeDef.SqlToFml(dbv.getSqlType(), dbv.isCurrency());

		if (step.bNull) cache[i].bNull = true;
		else {
			int alfa = rec.getRecordIndex();
			int idx = alfa + (int) step.value;
			int loc = ((JRecord) rec).getDependCursor().getCurrentEnd();
			if (idx < 1 || idx > loc) {
				cache[i].bNull = true;
			} else {
				if (relativeRecord == null) {
					try {
						relativeRecord = ((JRecord) rec).getDependCursor().createRecord();
					} catch (DSException e) {
						relativeRecord = null;
					}
				}
				if (relativeRecord != null) {
					relativeRecord.setRecordIndex(idx);
					relativeRecord.refresh(false);
					int n = dbv.getColDesc().getColIndex();
					if (cache[i] instanceof DbNumber) {
						((DbNumber) cache[i]).setValue((DbNumber) relativeRecord.getCell(n));
					} else {
						cache[i].set(relativeRecord.getCell(n));
					}
				} else {
					cache[i].bNull = true;
				}
			}
		}
		return cache[i];
	}

	// file(text)
	public fText openTxtFile(DbChar str) {
		fText res = (fText) cache[10];
		res.setNull();
		if (str.isNull() == false) {
			InputStream ins = null;
			String s = str.get();
			try {
				if (s != null) {
					ins = new FileInputStream(s);
					byte[] b = readBytes(ins);
					ins.close();
					if (b != null) {
						res.setRaw(b);
					}
				}
			} catch (Exception e) {
				if (logger.isDebugEnabled()) logger.debug(e.getMessage(), e);
			}
		}
		return res;
	}

	// file(text)
	public fText openTxtURL(DbChar str) {
		fText res = (fText) cache[10];
		res.setNull();
		if (str.isNull() == false) {
			InputStream ins = null;
			String s = str.get();
			try {
				if (s != null) {
					ins = (new URL(s)).openStream();
					byte[] b = readBytes(ins);
					ins.close();
					if (b != null) {
						res.setRaw(b);
					}
				}
			} catch (Exception e) {
				if (logger.isDebugEnabled()) logger.debug(e.getMessage(), e);
			}
		}
		return res;
	}

	//file(binary)
	public fImage openBinFile(DbChar str) {
		fImage res = (fImage) cache[11];
		res.setNull();
		if (str.isNull() == false) {
			InputStream ins = null;
			String s = str.get();
			try {
				if (s != null) {
					ins = new FileInputStream(s);
					byte[] b = readBytes(ins);
					ins.close();
					if (b != null) {
						res.set(b);
					}
				}
			} catch (Exception e) {
				if (logger.isDebugEnabled()) logger.debug(e.getMessage(), e);
			}
		}
		return res;
	}

	private static final int[] dayIndexes = {0, 1, 2, 3, 4, 5, 6};

	/**
	 * Loads the binary content found at the given URL into an image value.
	 * The image is null when the URL cannot be read or returns no data.
	 */
	public fImage openBinURL( DbChar url ){
		fImage image = (fImage) cache[11];
		image.setNull();
		if( !url.isNull() ){
			String address = url.get();
			try{
				if( address != null ){
					InputStream stream = new URL( address ).openStream();
					byte[] data = readBytes( stream );
					stream.close();
					if( data != null )
						image.set( data );
				}
			}catch( Exception ex ){
				if( logger.isDebugEnabled() )
					logger.debug( ex.getMessage(), ex );
			}
		}
		return image;
	}

	// reads the whole stream; returns null when the stream is null or empty
	private byte[] readBytes( InputStream stream ) throws IOException {
		byte[] data = null;
		if( stream != null ){
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read = 0;
			while( read >= 0 ){
				read = stream.read( buffer );
				if( read > 0 )
					out.write( buffer, 0, read );
			}
			out.close();
			data = out.toByteArray();
			if( data.length == 0 )
				data = null;
		}
		return data;
	}

	public DbChar reportName (){
		DbChar ret = (DbChar) cache[5];
		ret.set(javaFormula.REPORT_NAME());
		return ret;
	}

	public DbBit isRunBursting(){
		DbBit ret = (DbBit) cache[4];
		ret.value = javaFormula.isRunningBursting();
		cache[4].bNull=false;
		return ret;
	}

	public DbChar currentBurstingSchema(){
		DbChar ret = (DbChar) cache[5];
		ret.set(javaFormula.getCurrentBurstingSchema());
		return ret;
	}

	public DbChar getLanguage(){
		DbChar ret = (DbChar) cache[5];
		ret.set(javaFormula.LOCAL_LANGUAGE());
		return ret;
	}

	public DbBit IsNoRecord (){
		DbBit ret = (DbBit) cache[4];
		ret.set(javaFormula.isNoRecord());
		return ret;
	}

	public DbDate ToDate (DbBigInt dbmillis){
		if (dbmillis.bNull){
			cache[6].bNull = true;
		}else{
			((DbDate)cache[6]).value = dbmillis.value;
			cache[6].bNull = false;
		}
		return (DbDate)cache[6];
	}

	public DbTimestamp ToDateTime (DbBigInt dbmillis){
		if (dbmillis.bNull){
			cache[8].bNull = true;
		}else{
			((DbTimestamp)cache[8]).value = dbmillis.value;
			cache[8].bNull = false;
		}
		return (DbTimestamp)cache[8];
	}

	public DbTime ToTime (DbBigInt dbmillis){
		if (dbmillis.bNull){
			cache[7].bNull = true;
		}else{
			((DbTime)cache[7]).value = dbmillis.value;
			cache[7].bNull = false;
		}
		return (DbTime)cache[7];
	}

	public DbBigInt ToInt (DbDouble db){
		if (db.bNull){
			cache[1].bNull = true;
		}else{
			((DbBigInt)cache[1]).value = db.longValue();
			cache[1].bNull = false;
		}
		return (DbBigInt)cache[1];
	}

	public DbBigInt ToInt (DbChar isValue){
		if (isValue.bNull){
			cache[1].bNull = true;
		}else{
			try{
				((DbBigInt)cache[1]).value = df.parse(isValue.value).longValue() ;
				cache[1].bNull = false;
			}catch (ParseException pe){
				cache[1].bNull = true;
			}
		}
		return (DbBigInt)cache[1];
	}

	private static Hashtable lookupTable = new Hashtable();

	private static Hashtable ipmtTable;

	public static Hashtable weekdayToName;

	public static Hashtable weekdayToAbbr;

	public static Hashtable firstdayOfWeek;

	public static String[] dateFormats;

	public static String[] timeFormats;

	public static String[] datetimeFormats;

	private static int[] dateStyles;

	private static String[] textEntries;

	private static Locale[] locales;

	private static Vector entries;

	private static Vector records;

	private static Vector items;

	/**
	 * Moves a date of the 1900s or of the years 0-99 into the 2000s
	 * when its two-digit year is lower than the given pivot.
	 */
	public DbDate DateTo2000(DbDate dbfsd, DbBigInt year){

		if ((!dbfsd.bNull) && (!year.bNull ) ){
			gc.clear();
			gc.setTime(dbfsd.getDate());

			int yearInt = gc.get(MyCalendar.YEAR);
			int mm = gc.get(MyCalendar.MONTH);
			int dd = gc.get(MyCalendar.DATE);


			if (yearInt<2000 & yearInt>=1900)
			{
			int dd2 = dbfsd.getDate().getYear();
			if (dd2 < year.value) {	gc.clear();
			gc.set( dd2+2000, mm,dd);
			((DbDate)cache[6]).value = gc.getTimeInLong();}
			else { ((DbDate)cache[6]).value = dbfsd.value;}
			}

			else if (yearInt<100 & yearInt>=0)
			{
				if (yearInt < year.value) {	gc.clear();
				gc.set( yearInt+2000, mm,dd);
				((DbDate)cache[6]).value = gc.getTimeInLong();}
				else { gc.clear();
				gc.set( yearInt+1900, mm,dd);
				((DbDate)cache[6]).value = gc.getTimeInLong(); }
			}

			else { ((DbDate)cache[6]).value = dbfsd.value;}
			cache[6].bNull = false;
		}else{
			cache[6].bNull = true;
		}
		return (DbDate)cache[6];
	}

	public DbTimestamp DateTimeTo2000(DbTimestamp dbfsd, DbBigInt year){

		if ((!dbfsd.bNull) && (!year.bNull ) ){
			gc.clear();
			gc.setTime(dbfsd.getTimestamp());

			int yearInt = gc.get(MyCalendar.YEAR);
			int mouth = gc.get(MyCalendar.MONTH);
			int day = gc.get(MyCalendar.DATE);
			int hour = gc.get(MyCalendar.HOUR_OF_DAY);
			int minute = gc.get(MyCalendar.MINUTE);
			int second = gc.get(MyCalendar.SECOND);


			if (yearInt<2000 & yearInt>=1900)
			{
			int dd2 = dbfsd.getTimestamp().getYear();
			if (dd2 < year.value) {	gc.clear();
			gc.set( dd2+2000, mouth,day,hour,minute,second);
			((DbTimestamp)cache[8]).value = gc.getTimeInLong();}
			else { ((DbTimestamp)cache[8]).value = dbfsd.value;}
			}

			else if (yearInt<100 & yearInt>=0)
			{
				if (yearInt < year.value) {	gc.clear();
				gc.set( yearInt+2000, mouth,day,hour,minute,second);
				((DbTimestamp)cache[8]).value = gc.getTimeInLong();}
				else {gc.clear();
					gc.set( yearInt+1900, mouth,day,hour,minute,second);
					((DbTimestamp)cache[8]).value = gc.getTimeInLong();}
			}
			else { ((DbTimestamp)cache[8]).value = dbfsd.value;}
			cache[8].bNull = false;
		}else{
			cache[8].bNull = true;
		}
		return (DbTimestamp)cache[8];
	}

	/**
	 * Expands the year written in the leading digits of a text
	 * to four digits, using the given pivot for two-digit years.
	 */
	public DbChar DTSTo2000(DbChar dbf,DbBigInt year){
		if ((!dbf.bNull) && (!year.bNull ) ){
			int length = dbf.value.length();
			int i;
			String str="";
			for (i = 0 ;i<length;i++){
				if ((dbf.value.charAt(i)>='0') & (dbf.value.charAt(i)<='9'))
				{ str=str+dbf.value.charAt(i);}
				else break;
			}

			if (str.length()==0)  ((DbChar)cache[5]).value = dbf.value;
			else if ((str.length()<=4) & (str.length()>0)){

				int yeararr=new Integer(str);

				if (yeararr<2000 & yeararr>=1900) {

					if (new Integer(str.substring(2,4))<year.value)
					{((DbChar)cache[5]).value = "20"+dbf.value.substring(2,dbf.value.length());
					}
					else { ((DbChar)cache[5]).value = dbf.value;}
				}

				else if (yeararr<100 && yeararr>=10) {if (yeararr<year.value)
				{((DbChar)cache[5]).value = "20"+dbf.value;}
				else { ((DbChar)cache[5]).value = "19"+dbf.value;	}
				}

				else if (yeararr<10 && yeararr>0){

					if (yeararr<year.value)
					{((DbChar)cache[5]).value = "200"+dbf.value;}
					else { ((DbChar)cache[5]).value = "190"+dbf.value;

					}
				}
				else { ((DbChar)cache[5]).value = dbf.value;}
			}
			else {
				int yeararr=new Integer(str.substring(0,4));

				if (yeararr<2000 & yeararr>=1900) {

					if (new Integer(str.substring(2,4))<year.value)
					((DbChar)cache[5]).value = "20"+dbf.value.substring(2,dbf.value.length());
					else { ((DbChar)cache[5]).value = dbf.value;}
				}
				else if (yeararr<100 & yeararr>=0) { 	if (yeararr<year.value) {
					((DbChar)cache[5]).value = "20"+dbf.value;}
				else {((DbChar)cache[5]).value = "19"+dbf.value;}
				}
				else { ((DbChar)cache[5]).value = dbf.value;}

			}
			cache[5].bNull = false;
		}else{
			cache[5].bNull = true;
		}
		return (DbChar)cache[5];
	}

	public DbChar ByteToText (DbBigInt dbf){
		if (dbf.bNull){
			cache[5].bNull = true;
		}else{
			if (dbf.value<1024)
			{ ((DbChar)cache[5]).set(dbf.toString() + " bytes"); }
			else if (dbf.value>=1024 & dbf.value<1048576)  {
				int val  = (int)(dbf.value/1024);
				DbBigInt temp = new DbBigInt();
				temp.set(val);
				((DbChar)cache[5]).set(temp.toString() + " KB"); }
			else if 	(dbf.value>=1048576){
				int val  = (int)(dbf.value/1048576);
				DbBigInt temp = new DbBigInt();
				temp.set(val);
				((DbChar)cache[5]).set(temp.toString() + " MB");
			}
			cache[5].bNull = false;
		}
		return (DbChar)cache[5];
	}

	private String soundexCode( String str ){
		str = str.toUpperCase();

		String retVal = str.substring( 0, 1 );

		if( !Character.isLetter( retVal.charAt(0) ) )
			return "0000"; //first caracter must be a letter

		for (int i = 1; i < str.length(); i++){
			switch (str.charAt(i)){
				case 'B':case 'F':case 'P':case 'V':
					retVal +="1";
					break;

				case 'C':case 'G':case 'J':case 'K':case 'Q':case 'S':case 'X':case 'Z':
					retVal +="2";
					break;

				case 'D':case 'T':
					retVal +="3";
					break;

				case 'L':
					retVal +="4";
					break;

				case 'M':case 'N':
					retVal +="5";
					break;

				case 'R':
					retVal +="6";
					break;

				case 'A':case 'E':case 'H':case 'I':case 'O':case 'U':case 'W':case 'Y':
					break;

				default:
					retVal +="0";
			}
		}
		retVal = retVal+"0000";
		return retVal.substring(0,4);

	}

	public DbChar Soundex (DbChar dbf){
		if (dbf.bNull){
			cache[5].bNull = true;
		}else{
			String soundex = soundexCode(dbf.value);
			((DbChar)cache[5]).set(soundex);
			cache[5].bNull = false;
		}
		return (DbChar)cache[5];
	}

	public DbChar ExchGetId ( DbChar dbf){
		if (dbf.bNull){
			cache[5].bNull = true;
		}else{
			String part1="";
			String part2="";
			if (dbf.value.toUpperCase().indexOf("/CN=")!=-1) {
				// keeps the text after the last "/CN="
				for (int i=0; i<(dbf.value.length()); i++){
					if ((dbf.value.charAt(i)=='/') && ((dbf.value.substring(i,i+4)).toUpperCase()).equals("/CN=")) {
						part2=dbf.value.substring(i+4,dbf.value.length());
						if (part2.toUpperCase().indexOf("/CN=")==-1) {
							break;
						}
					}}
				((DbChar)cache[5]).value = part2;
			}
			else if ((dbf.value.toUpperCase().indexOf("DDA:SMTP="))!=-1) {
				for (int i=3; i<(dbf.value.length()); i++){

					if (((dbf.value.charAt(i)==':')) && ((dbf.value.substring(i-3,i+6)).toUpperCase().equals("DDA:SMTP="))) {
						part2=dbf.value.substring(i+6,dbf.value.length());
						break;
					}}
				((DbChar)cache[5]).value = part2;
			}

			else if (dbf.value.toUpperCase().indexOf("DDA:MS=")!=-1)
			{ for (int i=3; i<(dbf.value.length()); i++){

				if (((dbf.value.charAt(i)==':')) && ((dbf.value.substring(i-3,i+4)).toUpperCase().equals("DDA:MS="))) {
					part2=dbf.value.substring(i+4,dbf.value.length());
					break;
				}}
				((DbChar)cache[5]).value = part2;
			}

			else {
				((DbChar)cache[5]).value = ""; }

			cache[5].bNull = false;
		}
		return (DbChar)cache[5];
	}

	public DbChar ExchGetOrganization ( DbChar dbf)
	{
		if (dbf.bNull){
			cache[5].bNull = true;
		}else{

			String part1="";
			String part2="";
			String part3="";
			if(dbf.value.toUpperCase().indexOf("/O=")!=-1) {

				for (int i=0; i<(dbf.value.length()); i++){
					if ((dbf.value.charAt(i)=='/') && ((dbf.value.substring(i,i+3)).toUpperCase().equals("/O="))) {
						part2=dbf.value.substring(i+3,dbf.value.length());
						break;
					}}
				for (int j=0; j<(part2.length()); j++){
					if (part2.charAt(j)!='/') {
						part3=part3+part2.charAt(j);}
					else {break;}
				}
				((DbChar)cache[5]).value = part3;
			}
			else if (dbf.value.toUpperCase().indexOf(";P=")!=-1) {
				for (int i=0; i<(dbf.value.length()); i++){
					if ((dbf.value.charAt(i)==';') && ((dbf.value.substring(i,i+3)).toUpperCase().equals(";P="))) {
						part2=dbf.value.substring(i+3,dbf.value.length());
						break;
					}
				}
				for (int j=0; j<(part2.length()); j++){
					if (part2.charAt(j)!=';') {
						part3=part3+part2.charAt(j);}
					else {break;}
				}
				((DbChar)cache[5]).value = part3;
			}

			cache[5].bNull = false;
		}
		return (DbChar)cache[5];
	}

	public DbChar ExchGetSite ( DbChar dbf)
	{
		if (dbf.bNull){
			cache[5].bNull = true;
		}else{

			String part1="";
			String part2="";
			String part3="";

			if(dbf.value.toUpperCase().indexOf("/OU=")!=-1) {
				for (int i=0; i<(dbf.value.length()); i++){
					if ((dbf.value.charAt(i)=='/') && ((dbf.value.substring(i,i+4)).toUpperCase().equals("/OU="))) {
						part2=dbf.value.substring(i+4,dbf.value.length());
						break;
					}}
				for (int j=0; j<(part2.length()); j++){
					if (part2.charAt(j)!='/') {
						part3=part3+part2.charAt(j);}
					else {break;}
				}
				((DbChar)cache[5]).value = part3;
			}
			else if (dbf.value.toUpperCase().indexOf(";O=")!=-1)  {
				for (int i=0; i<(dbf.value.length()); i++){
					if ((dbf.value.charAt(i)==';') && ((dbf.value.substring(i,i+3)).toUpperCase().equals(";O="))) {
						part2=dbf.value.substring(i+3,dbf.value.length());
						break;
					}
				}
				for (int j=0; j<(part2.length()); j++){
					if (part2.charAt(j)!=';') {
						part3=part3+part2.charAt(j);}
					else {break;}
				}
				((DbChar)cache[5]).value = part3;
			}

			cache[5].bNull = false;
		}
		return (DbChar)cache[5];
	}

	public DbChar ExchGetPath ( DbChar dbf)
	{
		if (dbf.bNull){
			cache[5].bNull = true;
		}else{
			String part1="";
			String part2="";
			int s1=0;
			int s2=0;
			int s4=0;


			if (dbf.value.toUpperCase().indexOf("CN=")!=-1 ) {
				// end of the path: just before the last "CN="
				for (int i=2; i<dbf.value.length(); i++){

					if ((((dbf.value.toUpperCase()).charAt(i))=='=') & (((dbf.value.substring(i-2,i+1)).toUpperCase()).equals("CN="))) {
						part1 = dbf.value.substring(i+1,dbf.value.length());
						if ((part1.toUpperCase()).indexOf("CN=")!=-1) {s4=0; }
						else
						{s4=i-3;
						}
					}}

				for (int i=2; i<dbf.value.length(); i++){
					if (dbf.value.toUpperCase().charAt(i)=='=' & (dbf.value.substring(i-2,i+1).toUpperCase()).equals("CN=")) {
						part2=dbf.value.substring(i+1,dbf.value.length());
						if (part2.toUpperCase().indexOf("CN=")!=-1) {
							((DbChar)cache[5]).value = dbf.value.substring(i-2,s4);
							break;
						}

						else {
							((DbChar)cache[5]).value = "";
							part2="";}

					}
				}
			}


			else if ((dbf.value.toUpperCase().indexOf("P=")!=-1) & (dbf.value.toUpperCase().indexOf("O=")!=-1)  ) {

				// the path lies between the ';' after "P=" and "O="
				for (int i=1; i<dbf.value.length(); i++){
					if (dbf.value.charAt(i)=='=')
					{String temp="";
						temp= dbf.value.substring(i-1,i+1);
						if (temp.toUpperCase().equals("P=")) {
							part1 = dbf.value.substring(i+1,dbf.value.length());

							for(int j=0; j<part1.length();j++)
								if (part1.charAt(j)==';')
								{ s1=i+j+2;
								break;}

						}
						else if (temp.toUpperCase().equals("O=")) {s2=i-1;
						}}}
				if (s1!=0 & s1<s2)
				{
					((DbChar)cache[5]).value = dbf.value.substring(s1,s2);
				}


			}

			else if (dbf.value.toUpperCase().indexOf("DDA:")!=-1) {
				for (int i=3; i<dbf.value.length(); i++){
					if ((dbf.value.charAt(i)==':') & (((dbf.value.substring(i-3,i+1)).toUpperCase()).equals("DDA:")))
					{((DbChar)cache[5]).value = dbf.value.substring(i+1,dbf.value.length());
					break;
					}
				}
			}
			else {
				((DbChar)cache[5]).value = "UNKNOWN ADDRESS TYPE"; }
			cache[5].bNull = false;
		}
		return (DbChar)cache[5];
	}

	/**
	 * Tells whether a number of days counted from 1900 gives a year between 100 and 9999.
	 */
	public DbBit IsDate(DbDouble dbd){
		if (dbd.bNull){
			cache[4].bNull = true;
		}else{
			gc.clear() ;

			gc.set( 1900, Calendar.JANUARY, (int)dbd.value, 0, 0, 0 );
			int year = gc.get( MyCalendar.YEAR );
			if (year<100 | year>9999){
				((DbBit)cache[4]).value = false;
			}else{ ((DbBit)cache[4]).value = true; }
			cache[4].bNull = false;
		}
		return (DbBit)cache[4];
	}

	public DbDate ToDate (DbDouble dbd){
		if (dbd.bNull)
			cache[6].bNull = true;
		else{
			if (IsDate(dbd).value){
				gc.clear() ;
				gc.set( 1900, Calendar.JANUARY, (int)dbd.value, 0, 0, 0 );
				((DbDate)cache[6]).value = gc.getTimeInLong();
				cache[6].bNull = false;
			}else{
				cache[6].bNull = true;
			}

		}
		return (DbDate)cache[6];
	}

	/**
	 * Tells whether the fractional part of the number is a valid time of day.
	 */
	public DbBit IsTime(DbDouble dbd){
		if (dbd.bNull){
			cache[4].bNull = true;
		}else{
			if(IsDate(dbd).value){
				float value = (float)(dbd.value - (int)dbd.value);
				if (value<0) value = 1+value;
				int hour = (int)(value*24);
				value = 24*value - hour;
				int minute = (int)(value*60);
				value = 60*value - minute;
				int second = (int)(value*60);
				if (hour<24 & hour>=0 & minute<=59 & minute>=0 & second<=59 & minute>=0){
					((DbBit)cache[4]).value = true;
					cache[4].bNull = false;
				}
				else{
					((DbBit)cache[4]).value = false;
				}
			}
			else
			{((DbBit)cache[4]).value = false;}
		}
		return (DbBit)cache[4];
	}

	public DbTime ToTime (DbDouble dbd){
		if (dbd.bNull)
			cache[7].bNull = true;
		else {
			if (IsTime(dbd).value){
				float value = (float)(dbd.value - (int)dbd.value);
				if (value<0) value = 1+value;
				int hour = (int)(value*24);
				value = 24*value - hour;
				int minute = (int)(value*60);
				value = 60*value - minute;
				int second = (int)(value*60);
				gc.clear() ;
				gc.set( MyCalendar.HOUR_OF_DAY, hour );
				gc.set( MyCalendar.MINUTE, minute );
				gc.set( MyCalendar.SECOND, second );
				((DbTime)cache[7]).value = gc.getTimeInLong();
				cache[7].bNull = false;
			}
			else
			{cache[7].bNull = true;  }
		}
		return (DbTime)cache[7];
	}

	private final static int VALUE_OFF = 0;

	private final static int VALUE_ON = 1;

    // one week in milliseconds
    private final static long WEEK_MILLIS	= 604800000L;

    private final static int  FLAG_BIT_0	= 0x00000001;

    private final static int  FLAG_BIT_4	= 0x00000010;

    private final static String FOR_EACH_SECOND = "for each second";

    private final static String FOR_EACH_MINUTE = "for each minute";

    private final static String FOR_EACH_HOUR = "for each hour";

	private static Hashtable monthToName = new Hashtable();

    private static Hashtable monthToAbbr;

    private static Vector dateTimeEntries;

    private static Vector timeEntries;

	public DbBit IsDateTime( DbDouble number )
    {
        if( number.bNull )
            cache[4].bNull = true;
        else
        {
            // The result is true exactly when IsTime holds for the number.
            if( IsTime( number ).value )
				( (DbBit)cache[4] ).value = true;
            else
				( (DbBit)cache[4] ).value = false;
			cache[4].bNull = false;
        }
		return (DbBit) cache[4];
    }

	public DbTimestamp ToDateTime( DbDate dbd )
	{
		// Copies dbd's value unchanged into the shared timestamp slot.
		if( dbd.bNull )
			cache[8].bNull = true;
		else
		{
			((DbTimestamp) cache[8]).value = dbd.value;
			cache[8].bNull = false;
		}
		return (DbTimestamp) cache[8];
	}

	/**
	 * Returns the time of <b>number3</b> after adding <b>number2</b> time(s) the <b>interval</b>.
	 */
	
    public DbTimestamp DateAdd( DbChar interval, DbBigInt number2,
		DbTimestamp number3 )
    {
       	// number2 is cast to int before it is applied, so only its int range takes effect.
       	if( interval.bNull || number2.bNull || number3.bNull )
		{
			cache [8].bNull = true;
		}
		else
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(number3.getTimestamp());

			String intv = interval.value;
			if (intv.equalsIgnoreCase("yyyy")) {
				// getYear() counts from 1900, hence the offset; the month, day and time are kept.
				cal.set( cal.YEAR,  (int) (1900 + number3.getTimestamp().getYear() + number2.value));
			}else if (intv.equalsIgnoreCase("q")) {
				cal.add( cal.MONTH, (int) number2.value * 3);
            }else if (intv.equalsIgnoreCase("m")) {
				cal.add(cal.MONTH, (int) number2.value);
            }else if (intv.equalsIgnoreCase("y") || intv.equalsIgnoreCase("d")|| intv.equalsIgnoreCase("w")) {
				// Relies on lenient Calendar rollover, where a DATE past the month end moves into
				// the next month. Example: January 30 plus 5 sets DATE to 35, which becomes
				// February 4. The "y", "d" and "w" intervals all add days.
				cal.set( cal.DATE, (int) (number3.getTimestamp().getDate() + number2.value));
            }else if (intv.equalsIgnoreCase("ww")) {
				cal.set( cal.DATE, (int) (number3.getTimestamp().getDate() + number2.value * 7));
            }else if (intv.equalsIgnoreCase("h")) {
				cal.set( cal.HOUR_OF_DAY, (int) (number3.getTimestamp().getHours() + number2.value));
            }else if (intv.equalsIgnoreCase("n")) {
				cal.set( cal.MINUTE, (int) (number3.getTimestamp().getMinutes() + number2.value));
            }else if (intv.equalsIgnoreCase("s")) {
				cal.set( cal.SECOND, (int) (number3.getTimestamp().getSeconds() + number2.value));
            }
			// An unrecognised interval leaves cal at number3, so number3 comes back unchanged.
			cache[8].bNull = false;
			((DbTimestamp)cache[8]).value = cal.getTimeInMillis();
        }
        return (DbTimestamp) cache[8];
    }

	/**
	 * Returns the number of intervals between number2 and number3.
	 */
	 
    public DbBigInt DateDiff( DbChar interval, 
		DbTimestamp number2, DbTimestamp number3 )
    {
        if( interval.bNull || number2.bNull || number3.bNull )
		{
			cache[1].bNull = true;
		}
        else
        {
            String intv = interval.value;
            // Counts the year boundaries crossed, not whole years: December 31 to January 1 of the
            // next year gives 1.
            if (intv.equalsIgnoreCase("yyyy")) {
                int fromYear = number2.getTimestamp().getYear();
                int toYear = number3.getTimestamp().getYear();
				((DbBigInt)cache[1]).value = toYear - fromYear;
            }else if (intv.equalsIgnoreCase("q")) {
                int fromYear = number2.getTimestamp().getYear();
                int toYear = number3.getTimestamp().getYear();
                int fromMonth = number2.getTimestamp().getMonth();
                int toMonth = number3.getTimestamp().getMonth();
				int fromQuartal=0, toQuartal=0;
				// Months 0 to 11 map to quarters 1 to 4. Example: November 2023 to February 2024
				// gives 1 * 4 + (1 - 4) = 1.
				switch (fromMonth) {
					case 0: case 1: case 2:
						fromQuartal = 1;
						break;
					case 3: case 4: case 5:
						fromQuartal = 2;
						break;
					case 6: case 7: case 8:
						fromQuartal = 3;
						break;
					case 9: case 10: case 11: 
						fromQuartal = 4;
						break;
				}
				switch (toMonth) {
					case 0: case 1: case 2:
						toQuartal = 1;
						break;
					case 3: case 4: case 5:
						toQuartal = 2;
						break;
					case 6: case 7: case 8:
						toQuartal = 3;
						break;
					case 9: case 10: case 11: 
						toQuartal = 4;
						break;
				}

				((DbBigInt)cache[1]).value = (toYear - fromYear) * 4 + (toQuartal - fromQuartal);
            }else if (intv.equalsIgnoreCase("m")) {
				int fromYear = number2.getTimestamp().getYear();
                int toYear = number3.getTimestamp().getYear();
                int fromMonth = number2.getTimestamp().getMonth();
                int toMonth = number3.getTimestamp().getMonth();
				((DbBigInt)cache[1]).value = (toYear - fromYear) * 12 +
					(toMonth - fromMonth);
            }else if (intv.equalsIgnoreCase("d") || intv.equalsIgnoreCase("y")) {
				// daysBetween writes its count into cache[1] itself, and that slot is what this
				// method returns.
				daysBetween(number2, number3);
			} else if (intv.equalsIgnoreCase("w")) {
                // Integer division truncates toward zero, so 13 days gives 1 week and -13 days
                // gives -1.
                int numOfDays = (int) daysBetween(number2, number3).value;

				((DbBigInt)cache[1]).value = numOfDays/7;
            }else if (intv.equalsIgnoreCase("ww")) {
                int numOfDays = (int) daysBetween(number2, number3).value;

                DbChar firstDayOfWeek = new DbChar();
                firstDayOfWeek.setValue("jrSunday");
                // The four-argument overload computes "ww" itself, so this call does not come back
                // here. It returns a separate object, hence the copy into cache[1].
                DbBigInt weeks = DateDiff(interval, number2, number3, firstDayOfWeek);
                ((DbBigInt) cache [1]).value = weeks.longValue();

            }else if (intv.equalsIgnoreCase("h")) {
                // As for "d", the helper's own write to cache[1] supplies the result. The "n" and
                // "s" branches below do the same for minutes and seconds.
                int numOfDays = (int) hoursBetween(number2, number3).value;
            }else if (intv.equalsIgnoreCase("n")) {
                int numOfDays = (int) minutesBetween(number2, number3).value;
            }else if (intv.equalsIgnoreCase("s")) {
                int numOfDays = (int) secondsBetween(number2, number3).value;
            }
			cache[1].bNull = false;
        }
        return (DbBigInt) cache[1];
    }

    /**
     * Returns the number of intervals between number2 and number3.
     * <p/>
     * <b>Important Note</b>: Only implemented for <b>interval = ww</b>,
     * the other intervals are passed on.
     */

    public DbBigInt DateDiff( DbChar interval,
		DbTimestamp number2, DbTimestamp number3, DbChar firstDayOfWeek )
    {
        DbBigInt result= new DbBigInt();
        if( interval.bNull || number2.bNull || number3.bNull || firstDayOfWeek.bNull )
		{
			cache[1].bNull = true;
		}
        else
        {
            String strIntv = interval.toString();

            if( strIntv.equalsIgnoreCase( "yyyy" ) ||
                    strIntv.equalsIgnoreCase( "q" ) ||
                    strIntv.equalsIgnoreCase( "m" ) ||
                    strIntv.equalsIgnoreCase( "d" ) ||
                    strIntv.equalsIgnoreCase( "y" ) ||
                    strIntv.equalsIgnoreCase( "w" ) ||
                    strIntv.equalsIgnoreCase( "h" ) ||
                    strIntv.equalsIgnoreCase( "n" ) ||
                    strIntv.equalsIgnoreCase( "s" ) )
            {
                // Only intervals other than "ww" are passed down, so this call never recurses back
                // into this overload.
                result = DateDiff( interval, number2, number3 );
            }else if( strIntv.equalsIgnoreCase( "ww" ) ){
                int days = (int) daysBetween(number2, number3).value;

                // Example for the full-week count below: 20 days with start weekday 2 and end
                // weekday 3 gives (20 - 5 - 3) / 7 = 1.
                int startDayWeek = (int) DayOfWeek(number2).value;
                int endDayWeek = (int) DayOfWeek(number3).value;

                // whole weeks between the dates, without the cut-off days at both ends
                int fullWeeks = ( days - ( 7 - startDayWeek ) - endDayWeek ) / 7;

                String sDay = (String) firstdayOfWeek.get(firstDayOfWeek.toString().toUpperCase());
                int firstDay = new Integer(sDay).intValue();
                // A table entry of 0 takes the first day of the week from today's weekday.
                if (firstDay == 0) {
                    firstDay = CurrentDate().getDate().getDay() + 1;
                }

                // extra weeks according to the first day of week
                int weeks = 0;
                // The three branches cover all four combinations of start and end relative to
                // firstDay, so weeks is always assigned. The & operator evaluates both sides,
                // which has no side effect here.
                if ((startDayWeek < firstDay) & (endDayWeek >= firstDay)){
                    weeks = fullWeeks + 2;
                }else if (((startDayWeek >= firstDay) & (endDayWeek >= firstDay))  ||
                          ((startDayWeek < firstDay) & (endDayWeek < firstDay))) {
                    weeks = fullWeeks + 1;
                }else if ((startDayWeek >= firstDay) & (endDayWeek < firstDay)) {
                    weeks = fullWeeks;
                }

                // The "ww" result is a fresh object, not cache[1].
                result.set( weeks );

            }
        }
        return result;
    }

	/**
	 * Gives the second count, built on the minute count. In int it holds spans of at most about 68
	 * years (2^31 seconds).
	 */
	private DbBigInt secondsBetween(DbTimestamp number2, DbTimestamp number3)
    {
        // The helper returns cache[1], so its value is copied to a local before cache[1] is
        // written again below.
        int numOfDays = (int) minutesBetween(number2, number3).value;
		gc.clear();
		gc.setTime(number2.getTimestamp());
		int fromSeconds = gc.get(gc.SECOND);
		gc.clear();
		gc.setTime(number3.getTimestamp());
		int toSeconds = gc.get(gc.SECOND);
		((DbBigInt)cache[1]).value = numOfDays*60 +
			(toSeconds - fromSeconds); 
		return (DbBigInt) cache[1];
    }

	/**
	 * Gives the minute count, built on the hour count, as hours times 60 plus the minute
	 * difference, all in int.
	 */
	private DbBigInt minutesBetween(DbTimestamp number2, DbTimestamp number3)
    {
        int numOfDays = (int) hoursBetween(number2, number3).value;
		gc.clear();
		gc.setTime(number2.getTimestamp());
		int fromMinutes = gc.get(gc.MINUTE);
		gc.clear();
		gc.setTime(number3.getTimestamp());
		int toMinutes = gc.get(gc.MINUTE);
		((DbBigInt)cache[1]).value = numOfDays*60 +
			(toMinutes - fromMinutes);	
		return (DbBigInt) cache[1];
    }

	/**
	 * Gives the hour count as days times 24 plus the hour-of-day difference. Example: one day
	 * apart, 22:00 to 01:00 gives 24 + (1 - 22) = 3.
	 */
	private DbBigInt hoursBetween(DbTimestamp number2, DbTimestamp number3)
    {
        int numOfDays = (int) daysBetween(number2, number3).value;
		gc.clear();
		gc.setTime(number2.getTimestamp());
		int fromHour = gc.get(gc.HOUR_OF_DAY);
		gc.clear();
		gc.setTime(number3.getTimestamp());
		int toHour = gc.get(gc.HOUR_OF_DAY);
		((DbBigInt)cache[1]).value = numOfDays*24 +
			(toHour - fromHour);
		return (DbBigInt) cache[1];
    }

	/**
	 * Gives the signed day count from number2 to number3 by year and day of year, ignoring the
	 * time of day. Example: day 360 of 2023 to day 5 of 2024 gives (365 - 360) + 0 + 5 = 10, and
	 * swapping the arguments gives -10.
	 */
	private DbBigInt daysBetween(DbTimestamp number2, DbTimestamp number3)
	{
		gc.clear();
		gc.setTime(number2.getTimestamp());
		int number2Year = gc.get(gc.YEAR);
		int number2Day = gc.get(gc.DAY_OF_YEAR);
		gc.clear();
		gc.setTime(number3.getTimestamp());
		int number3Year = gc.get(gc.YEAR);
		int number3Day = gc.get(gc.DAY_OF_YEAR);

		if (number2Year == number3Year) 
			((DbBigInt)cache[1]).value = number3Day - number2Day;
		else if(number3Year > number2Year) {
			int numOfDaysFromNumber2 = 0;
			if (gc.isLeapYear(number2Year)){
				numOfDaysFromNumber2 = 366 - number2Day;
			}else{
				numOfDaysFromNumber2 = 365 - number2Day;
			}
			int numOfYearsInBetween = 0;
			// Adds the full length of every year strictly between the two, using 366 for leap
			// years.
			for (int i = number2Year + 1; i < number3Year; i++){
				int numOfDaysForEachYear = 0;
				if (gc.isLeapYear(i)){
					numOfDaysForEachYear = 366;
				}else{
					numOfDaysForEachYear = 365;
				}
				numOfYearsInBetween = numOfYearsInBetween + numOfDaysForEachYear;
			}
			((DbBigInt)cache[1]).value = numOfYearsInBetween + numOfDaysFromNumber2 +
				number3Day;
		} else {
			int numOfDaysFromNumber3 = 0;
			if (gc.isLeapYear(number3Year)){
				numOfDaysFromNumber3 = 366 - number3Day;
			}else{
				numOfDaysFromNumber3 = 365 - number3Day;
			}
			int numOfYearsInBetween = 0;
			for (int i = number3Year + 1; i < number2Year; i++){
				int numOfDaysForEachYear = 0;
				if (gc.isLeapYear(i)){
					numOfDaysForEachYear = 366;
				}else{
					numOfDaysForEachYear = 365;
				}
				numOfYearsInBetween = numOfYearsInBetween + numOfDaysForEachYear;
			}
			((DbBigInt)cache[1]).value = -(numOfYearsInBetween +
				numOfDaysFromNumber3 + number2Day);
		}
		return (DbBigInt) cache[1];
    }

	/**
	 * Returns the <b>interval</b> value of <b>number2</b>.
	 */
     
    public DbBigInt DatePart( DbChar interval, DbTimestamp number2 )
    {
        DbBigInt result= new DbBigInt();
        if( interval.bNull || number2.bNull )
            cache [1].bNull = true;
        else
        {
            String intv = interval.toString();
            if (intv.equalsIgnoreCase("yyyy")) {
                result = Year(number2);				
            }else if (intv.equalsIgnoreCase("q")) {
                // Months 0 to 11 map to quarters 1 to 4; August (7) gives 3.
                int result2 = number2.getTimestamp().getMonth();
				switch (result2) {
					case 0: case 1: case 2:
						result2 = 1;
						break;
					case 3: case 4: case 5:
						result2 = 2;
						break;
					case 6: case 7: case 8:
						result2 = 3;
						break;
					case 9: case 10: case 11: 
						result2 = 4;
						break;
				}
				((DbBigInt)cache [1]).value = result2;
				cache [1].bNull = false;
				result = (DbBigInt) cache [1];
            }else if (intv.equalsIgnoreCase("m")) {
                result = Month(number2);
            }else if (intv.equalsIgnoreCase("y")) {
				gc.setTime( number2.getTimestamp() );
                ( (DbBigInt)cache [1]).value = gc.get( gc.DAY_OF_YEAR );
				cache [1].bNull = false;
				result = (DbBigInt) cache [1];
            }else if (intv.equalsIgnoreCase("d")) {
                result = Day(number2);
            }else if (intv.equalsIgnoreCase("w")) {
                result = DayOfWeek(number2);
            }else if (intv.equalsIgnoreCase("ww")) {
                result = WeekOfYear(number2);
            }else if (intv.equalsIgnoreCase("h")) {
                result = Hour(number2);
            }else if (intv.equalsIgnoreCase("n")) {
                result = Minute(number2);
            }else if (intv.equalsIgnoreCase("s")) {
                result = Second(number2);
            }
        }
        return result;
    }

    /**
     * Returns the specified interval of the specified date,
     * counted from the given first day of week.
     * <p/>
     * <b>Important note</b>: Only the w and ww intervals are computed here,
     * the other intervals are passed on.
     */

    public DbBigInt DatePart( DbChar interval, DbTimestamp number2, 
            DbChar firstDayOfWeek )
    {
        DbBigInt result= new DbBigInt();
        if( interval.bNull || number2.bNull || firstDayOfWeek.bNull )
            cache [1].bNull = true;
        else
        {
            String strIntv = interval.toString();

            if( strIntv.equalsIgnoreCase( "yyyy" ) ||
                    strIntv.equalsIgnoreCase( "q" ) ||
                    strIntv.equalsIgnoreCase( "m" ) ||
                    strIntv.equalsIgnoreCase( "y" ) ||
                    strIntv.equalsIgnoreCase( "d" ) ||
                    strIntv.equalsIgnoreCase( "h" ) ||
                    strIntv.equalsIgnoreCase( "n" ) ||
                    strIntv.equalsIgnoreCase( "s" ) )
            {
                result = DatePart( interval, number2 );
            }else if( strIntv.equalsIgnoreCase( "w" ) ){
                int result2 = (int) DatePart( interval, number2 ).value;

                String sDay = (String) firstdayOfWeek.get( firstDayOfWeek.toString().toUpperCase() );
                int d = new Integer( sDay ).intValue();
                if( d == 0 ){
                    // Adding 7 keeps the left operand non-negative before the modulo, because
                    // Java's % keeps the sign of the dividend.
                    result2 = ( result2 - CurrentDate().getDate().getDay() + 7 ) % 7;
                }else{
                    result2 = ( result2 - ( d - 1 ) + 7 ) % 7;
                }

                // Maps a remainder of 0 to 7, so results run from 1 to 7. Example: weekday 1 with
                // d = 2 gives (1 - 1 + 7) % 7 = 0, which is reported as 7.
                if( result2 == 0 )
                    result2 += 7;

                result.set( result2 );

            }else if( strIntv.equalsIgnoreCase( "ww" ) ){
                int dayOfWeek = (int) DayOfWeek( number2 ).value;
                int result2 = (int) WeekOfYear( number2 ).value;

                String sDay = (String) firstdayOfWeek.get( firstDayOfWeek.toString().toUpperCase() );
                int d = new Integer( sDay ).intValue();
                if( d == 0 ){
                    d= CurrentDate().getDate().getDay() + 1;
                }

                // A weekday at or before the first day of the week still belongs to the previous
                // week's count.
                if( dayOfWeek - ( d - 1 ) > 0 ){
                    result2 = result2;
                }else if( dayOfWeek - ( d - 1 ) <= 0 ){
                    result2 -= 1;
                }

                // weekday of January 1st of the same year
                gc.clear();
                gc.setTime( number2.getTimestamp() );
                int year = gc.get( gc.YEAR );
                gc.clear();
                gc.setTime( ToDate( new DbBigInt( year), new DbBigInt( 1L), new DbBigInt( 1L)).getDate() );
                int wdj1 = gc.get( gc.DAY_OF_WEEK );

                // When January 1 falls before the first day of the week, the year starts with a
                // partial week that is counted as week 1.
                if( wdj1 < d ) {
                    result2 ++;
                }

                result.set( result2 );

            }
            cache [1].bNull = false;
        }
        return result;
    }

    /**
     * Returns the specified interval of the specified date,
     * counted from the given first day of week and first week of year.
     * <p/>
     * <b>Important note</b>: Only the ww interval is computed here,
     * the other intervals are passed on.
     */

    public DbBigInt DatePart( DbChar interval, DbTimestamp number2,
            DbChar firstDayOfWeek, DbChar firstWeekOfYear )
    {
        DbBigInt result= new DbBigInt();
        if( interval.bNull || number2.bNull || firstDayOfWeek.bNull || firstWeekOfYear.bNull )
            cache [1].bNull = true;
        else
        {
            String strIntv = interval.toString();

            if( strIntv.equalsIgnoreCase( "yyyy" ) ||
                    strIntv.equalsIgnoreCase( "q" ) ||
                    strIntv.equalsIgnoreCase( "m" ) ||
                    strIntv.equalsIgnoreCase( "y" ) ||
                    strIntv.equalsIgnoreCase( "d" ) ||
                    strIntv.equalsIgnoreCase( "w" ) ||
                    strIntv.equalsIgnoreCase( "h" ) ||
                    strIntv.equalsIgnoreCase( "n" ) ||
                    strIntv.equalsIgnoreCase( "s" ) )
            {
                result = DatePart( interval, number2, firstDayOfWeek );
            }else if( strIntv.equalsIgnoreCase( "ww" ) ){

                String sfirstWeekOfYear = firstWeekOfYear.toString();
                if( sfirstWeekOfYear.equalsIgnoreCase( "jrFirstJan1" ))
                {
                    result = DatePart( interval, number2, firstDayOfWeek );
                }else if( sfirstWeekOfYear.equalsIgnoreCase( "jrFirstFourDays" )){

                    gc.clear();
                    gc.setTime( number2.getTimestamp() );
                    int fromYear = gc.get( gc.YEAR );
                    DbTimestamp numberYear = ToDateTime( new DbBigInt( fromYear ),
                            new DbBigInt( 1L ),new DbBigInt( 1L ) );

                    // Counts the days of the first week that fall in the new year. Example:
                    // January 1 at position 5 gives 7 - 5 + 1 = 3, which is fewer than 4, so that
                    // week is not counted and the week number drops by 1.
                    int weekDayFDOY = 7 - (int) DatePart( new DbChar( "w" ), numberYear,
                            firstDayOfWeek ).value + 1 ;

                    if( weekDayFDOY < 4 )

                        result.set( DatePart( interval, number2,
                                firstDayOfWeek ).value - 1 );
                    else
                        result = DatePart( interval, number2,
                                firstDayOfWeek );

                }else if( sfirstWeekOfYear.equalsIgnoreCase( "jrFirstFullWeek" )){

                    gc.clear();
                    gc.setTime( number2.getTimestamp() );
                    int fromYear = gc.get( gc.YEAR );
                    DbTimestamp numberYear = ToDateTime( new DbBigInt( fromYear ),
                            new DbBigInt( 1L ),new DbBigInt( 1L ) );

                    int weekDayFDOY = (int) DatePart( new DbChar( "w" ), numberYear,
                            firstDayOfWeek ).value;

                    // The first week is full only when January 1 is the first day of the week;
                    // otherwise the partial week is dropped.
                    if( weekDayFDOY == 1 )
                        result = DatePart( interval, number2, firstDayOfWeek );
                    else
                    {
                        result.set( DatePart( interval, number2,
                                firstDayOfWeek ).value - 1 );
                    }


                }else if( sfirstWeekOfYear.equalsIgnoreCase( "JRUSESYSTEM" ))
                {
                    // weeks are counted relative to the week of the current date
                    DbTimestamp currentdate = CurrentDateTime();
                    gc.clear();
                    gc.setTime( currentdate.getTimestamp() );
                    int currentWeek = (int) DatePart( interval, currentdate,
                            firstDayOfWeek ).value;
                    int number3 = (int) DatePart( interval, number2,
                            firstDayOfWeek ).value;
                    DbTimestamp firstDaysOfYear = ToDateTime( new DbBigInt( gc.get( gc.YEAR ) ),
                            new DbBigInt( 1L ),new DbBigInt( 1L ) );
                    int week2 = (int) DatePart( new DbChar( "w" ), firstDaysOfYear,
                            firstDayOfWeek ).value;

                    int firstWeek = (int) DatePart( interval, ToDateTime (
                            new DbBigInt( gc.get( gc.YEAR ) ),
                            new DbBigInt( 1L ), new DbBigInt( 1 - week2  ) ),
                            firstDayOfWeek ).value;

                    // Week numbers are relative to the current week. Example: with current week
                    // 10, week 12 gives 3 and week 8 gives firstWeek - 2.
                    if( number3 >= currentWeek )
                        result.set( 1 + number3 - currentWeek );
                    else
                        result.set( firstWeek - ( currentWeek - number3 ) );

                }

            }
			cache [1].bNull = false;
        }
        return result;
    }

	/**
	 * Returns the name of the month looked up for the given number.
	 */
	 
	public DbChar MonthName( DbBigInt number )
	{
		if( number.bNull )
			cache [5].bNull = true;
		else
		{
			String s;
			// Keys are the number's string form. A number without an entry yields a null value
			// that is still flagged non-null.
			s = (String)monthNames.get(number.toString());
			((DbChar) cache [5]).value = s;
			cache [5].bNull = false;
		}
        return (DbChar) cache [5];
	}

    /**
     * Returns the abbreviated name of the month if <b>locale</b> is true,
     * else its full name.
     */

    public DbChar MonthName( DbBigInt number, DbBit locale )
	{
		if( number.bNull || locale.bNull )
			cache [5].bNull = true;
		else
		{
			String s;
            if( locale.value )
            {
                s = (String)monthAbbrs.get( number.toString() );
				( (DbChar) cache [5] ).value = s;
            }
            else
            {
                s = (String)monthNames.get( number.toString() );
				( (DbChar) cache [5] ).value = s;
            }
			cache [5].bNull = false;
		}
        return (DbChar) cache [5];
	}

	/**
	 * Returns the number of seconds elapsed since midnight.
	 */
	
    public DbBigInt Timer()
    {
        DbTime dt = CurrentTime();
		MyCalendar cal = new MyCalendar();
        // Gives seconds since midnight, from 0 to 86399. Example: 13:05:09 gives 46800 + 300 + 9 =
        // 47109.
        int result = dt.getTime().getHours() * 3600 + dt.getTime().getMinutes() * 60 +
            dt.getTime().getSeconds();
        ((DbBigInt)cache [1]).set( result );
		cache [1].bNull = false;
        return (DbBigInt) cache [1];
    }

	/**
	 * Returns the length of the given fArray, or 0 if it holds all values.
	 */

	public DbBigInt UBound( fArray b )
	{
        if( b.bNull )
            cache [1].bNull = true;
        else
        {
            // An fArray for which isAll() holds reports 0 rather than a length.
            if( b.isAll() )
				( (DbBigInt)cache [1] ).value = 0;
			else
				( (DbBigInt)cache [1] ).value = b.value.length;
			cache [1].bNull = false;
		}
		return (DbBigInt) cache [1];
	}

	/**
	 * Returns the name of the weekday looked up for the given number.
	 */
	 
	public DbChar WeekdayName( DbBigInt number )
	{
		if( number.bNull )
			cache [5].bNull = true;
		else
		{
			String s;
			s = (String)weekdayToName.get(number.toString());
			((DbChar) cache [5]).value = s;
			cache [5].bNull = false;
		}
        return (DbChar) cache [5];
	}

	/**
	 * Returns the abbreviated name of the weekday if <b>locale</b> is true,
	 * else its full name; null if the number is not found.
	 */
	 
	public DbChar WeekdayName( DbBigInt number, DbBit locale )
	{
		if( number.bNull || locale.bNull )
			cache [5].bNull = true;
		else
		{
			String num = number.toString();
			String tempStr = "";
			if (locale.value) {
				tempStr = (String) weekdayToAbbr.get(num);
			} else {
				tempStr = (String) weekdayToName.get(num);
			}
			// Unlike MonthName, a missing entry is reported as bNull.
			if (tempStr == null) {
				cache [5].bNull = true;
			} else {
				((DbChar) cache [5]).value = tempStr;
				cache [5].bNull = false;
			}
		}
        return (DbChar) cache [5];
	}

	private static final String ForEachSecond = "for each second";

	private static final String ForEachMinute = "for each minute";

	private static final String ForEachHour = "for each hour";

	private static final String ForEachWeek = "for each week";

	private static final String ForEachBiWeek = "for each bi-week";

	private static final String ForEachHalfYear = "for each half year";

	private JRecord record = null;

	private static Hashtable table = new Hashtable();

	private static Vector dateTimeFormats;

	private static Vector japaneseFormats;

	private static final int NONE = 0;

	/**
	 * Returns the name, or the abbreviation, of a weekday given by its number
	 * counted from the first day of the week of the given language.
	 * Returns null if no name is found for the resulting weekday.
	 */
	public DbChar WeekdayName(DbBigInt dateTime1, DbBit abbreviate, DbChar language) {
		if (dateTime1.bNull || abbreviate.bNull || language.bNull) {
			cache[5].bNull = true;

			return (DbChar) cache[5];
		}

		int firstdayOfWeekJava;
		String language1 = language.value;
		// get the first day of the week for the language
		String languageTemp = (String) firstdayOfWeek.get(language1.toUpperCase());
		// The upper-cased language must be a key of firstdayOfWeek whose value is a decimal
		// string. A value of 0 means counting starts from today's weekday.
		int languageint = Integer.valueOf(languageTemp).intValue();

		// 0: count from today's weekday
		if (languageint == 0) {
			// This uses the default time zone, not tz.
			Calendar c = Calendar.getInstance();
			languageint = c.get(Calendar.DAY_OF_WEEK);
			firstdayOfWeekJava = languageint;
		} else {
			firstdayOfWeekJava = languageint;
		}

		// Example: first day 2 and value 3 give (2+3-1)%7 = 4. First day 1 and value 7 give 0,
		// which maps to 7. A negative value can leave a negative remainder, which this mapping
		// does not bring into 1..7.
		int weekday = (int) ((firstdayOfWeekJava + dateTime1.value - 1) % 7L);
		weekday = (weekday == 0) ? 7 : weekday;
		DbBigInt date1 = new DbBigInt();
		date1.set(weekday);
		// The name tables are looked up by the weekday number's text as produced by
		// DbBigInt.toString.
		String kk = date1.toString();

		String dayOfWeekString = "";
		if (abbreviate.value)
			dayOfWeekString = (String) weekdayToAbbr.get(kk);
		else {
			dayOfWeekString = (String) weekdayToName.get(kk);
		}
		if (dayOfWeekString == null)
			cache[5].bNull = true;
		else {
			((DbChar) cache[5]).value = dayOfWeekString;
			cache[5].bNull = false;
		}

		return (DbChar) cache[5];
	}

	public DbTimestamp ToDateTime(DbDouble dayValue) {
		if (dayValue.bNull)
			cache[8].bNull = true;
		else if (IsDateTime(dayValue).value) {
			DbDate date = ToDate(dayValue);
			DbTime time = ToTime(dayValue);

			// gc is one shared calendar. The time-of-day is read out before gc is reloaded with
			// the date, and setHMS then replaces the date's own time part. Nanos are zeroed, so
			// fractions of a second are dropped.
			gc.setTime(time.getTime());
			gc.computeTime();
			int hour = gc.get(Calendar.HOUR_OF_DAY);
			int minute = gc.get(Calendar.MINUTE);
			int second = gc.get(Calendar.SECOND);

			gc.setTime(date.getDate());
			gc.computeTime();
			gc.setHMS(hour, minute, second);

			((DbTimestamp) cache[8]).value = gc.getTimeInLong();
			((DbTimestamp) cache[8]).nanos = 0;
			cache[8].bNull = false;
		} else
			cache[8].bNull = true;

		return (DbTimestamp) cache[8];
	}

	public DbBit IsDate(DbChar date) {
		return IsDateTime(date);
	}

	public DbDate ToDate(DbChar date) {
		if (date.bNull)
			cache[6].bNull = true;
		else if (isDateString(date).value) {
			((DbDate) cache[6]).value = toDate(date).value;
			cache[6].bNull = false;
		} else if (isDateTime(date).value) {
			((DbDate) cache[6]).value = ToDate(toTimestamp(date)).value;
			cache[6].bNull = false;
		} else
			cache[6].bNull = true;

		return (DbDate) cache[6];
	}

	public DbBit IsTime(DbChar time) {
		return isTime(time);
	}

	public DbTime ToTime(DbChar input) {
		if (input.bNull)
			cache[7].bNull = true;
		else if (isDateTime(input).value) {
			((DbTime) cache[7]).value = ToTime(toTimestamp(input)).value;
			cache[7].bNull = false;
		} else if (isTime(input).value) {
			((DbTime) cache[7]).value = toTime(input).value;
			cache[7].bNull = false;
		} else if (isDateString(input).value) {
			// A date-only string has no time of day. clear() resets gc to the epoch fields, so the
			// result is 00:00:00 and the date part is dropped.
			gc.clear();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);
			((DbTime) cache[7]).value = gc.getTimeInLong();
			cache[7].bNull = false;
		} else
			cache[7].bNull = true;

		return (DbTime) cache[7];
	}

	public DbBit IsDateTime(DbChar dateTime) {
		if (dateTime.bNull)
			cache[4].bNull = true;
		else {
			// Any of the three forms is enough. Each helper's .value is read before cache[4] is
			// written here.
			if (isTime(dateTime).value)
				((DbBit) cache[4]).value = true;
			else if (isDateString(dateTime).value)
				((DbBit) cache[4]).value = true;
			else if (isDateTime(dateTime).value)
				((DbBit) cache[4]).value = true;
			else
				((DbBit) cache[4]).value = false;

           cache[4].bNull = false;
        }

        return (DbBit)cache[4];
    }

    public DbTimestamp ToDateTime(DbChar dateTime){
        if (dateTime.bNull)
            cache[8].bNull = true;
        else if (isDateTime(dateTime).value){
            ((DbTimestamp)cache[8]).value = toTimestamp(dateTime).value;
            cache[8].bNull = false;
        }
        else if (isDateString(dateTime).value){
            ((DbTimestamp)cache[8]).value = ToDateTime(toDate(dateTime)).value;
            cache[8].bNull = false;
        }
        else if (isTime(dateTime).value){
            ((DbTimestamp)cache[8]).value = ToDateTime(CurrentDate(),toTime(dateTime)).value;
            cache[8].bNull = false;
        }
        else
            cache[8].bNull = true;

        return (DbTimestamp)cache[8];
    }

	public DbBigInt DTSToSeconds(DbChar dateTime) {
		if (dateTime.bNull)
			cache[1].bNull = true;
		else {
			int hour;
			int minute;
			int second;
			// Strings that are not a date or time give 0, not null.
			if (IsDateTime(dateTime).value) {
				// ToDateTime returns the shared cache[8]. Its value is taken into a separate
				// timestamp before cache[1] is written. Example: 13:05:09 gives 13*3600 + 5*60 + 9
				// = 47109.
				DbTimestamp timestamp = new DbTimestamp();
				timestamp.set(ToDateTime(dateTime));
				hour = timestamp.getTimestamp().getHours();
				minute = timestamp.getTimestamp().getMinutes();
				second = timestamp.getTimestamp().getSeconds();
				((DbBigInt) cache[1]).value = hour * 3600 + minute * 60 + second;
			} else
				((DbBigInt) cache[1]).value = 0;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DateDiff(DbChar interval, DbDate baseDate, DbDate nextDate) {
		if (interval.bNull || baseDate.bNull || nextDate.bNull)
			cache[1].bNull = true;
		else {
			// Each ToDateTime result is placed in its own timestamp so that the second call does
			// not change the first.
			DbTimestamp baseTime = new DbTimestamp();
			DbTimestamp nextTime = new DbTimestamp();
			baseTime.set(ToDateTime(baseDate));
			nextTime.set(ToDateTime(nextDate));
			((DbBigInt) cache[1]).value = DateDiff(interval, baseTime, nextTime).value;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbTimestamp DateAdd(DbChar interval, DbBigInt amount, DbDate time) {
		return DateAdd(interval, amount, ToDateTime(time));
	}

	public DbTime DateAdd(DbChar interval, DbBigInt amount, DbTime time) {
		DbTimestamp temp = new DbTimestamp();
		temp.set(time.get());

		DbTimestamp rs = DateAdd(interval, amount, temp);
		((DbTime) cache[7]).value = rs.get();
		cache[7].bNull = rs.isNull();

		return (DbTime) cache[7];
	}

	public DbBigInt DateDiff(DbChar interval, DbTimestamp baseTime, DbDate nextDate) {
		if (interval.bNull || baseTime.bNull || nextDate.bNull)
			cache[1].bNull = true;
		else {
			DbTimestamp nextTime = new DbTimestamp();
			nextTime.set(ToDateTime(nextDate));
			((DbBigInt) cache[1]).value = DateDiff(interval, baseTime, nextTime).value;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DateDiff(DbChar interval, DbDate baseDate, DbTimestamp nextTime) {
		if (interval.bNull || baseDate.bNull || nextTime.bNull)
			cache[1].bNull = true;
		else {
			DbTimestamp baseTime = new DbTimestamp();
			baseTime.set(ToDateTime(baseDate));
			((DbBigInt) cache[1]).value = DateDiff(interval, baseTime, nextTime).value;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DateDiff(DbChar interval, DbTimestamp baseTime, DbTime nextTime) {
		// a time mixed with a date or timestamp always gives 0
		if (interval.bNull || baseTime.bNull || nextTime.bNull)
			cache[1].bNull = true;
		else {
			((DbBigInt) cache[1]).value = 0;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DateDiff(DbChar interval, DbDate baseDate, DbTime nextTime) {
		if (interval.bNull || baseDate.bNull || nextTime.bNull)
			cache[1].bNull = true;
		else {
			((DbBigInt) cache[1]).value = 0;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DateDiff(DbChar interval, DbTime baseTime, DbTimestamp nextTime) {
		if (interval.bNull || baseTime.bNull || nextTime.bNull)
			cache[1].bNull = true;
		else {
			((DbBigInt) cache[1]).value = 0;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DateDiff(DbChar interval, DbTime baseTime, DbDate nextTime) {
		if (interval.bNull || baseTime.bNull || nextTime.bNull)
			cache[1].bNull = true;
		else {
			((DbBigInt) cache[1]).value = 0;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DateDiff(DbChar interval, DbTime baseTime, DbTime nextTime) {
		if (interval.bNull || baseTime.bNull || nextTime.bNull)
			cache[1].bNull = true;
		else {
			// Date-based intervals between two times always give 0. A result is negative when
			// nextTime is earlier.
			if (interval.value.equalsIgnoreCase("yyyy") || interval.value.equalsIgnoreCase("q")
					|| interval.value.equalsIgnoreCase("m") || interval.value.equalsIgnoreCase("y")
					|| interval.value.equalsIgnoreCase("d") || interval.value.equalsIgnoreCase("w")
					|| interval.value.equalsIgnoreCase("ww"))
				((DbBigInt) cache[1]).value = 0;
			else if (interval.value.equalsIgnoreCase("h")) {
				// Only the hour fields are compared. 10:59 to 11:00 gives 1.
				int baseHr = baseTime.getTime().getHours();
				int futureHr = nextTime.getTime().getHours();
				((DbBigInt) cache[1]).value = (futureHr - baseHr);
			} else if (interval.value.equalsIgnoreCase("n")) {
				// Example: 10:59 to 11:00 gives (11-10)*60 + (0-59) = 1.
				int baseHr = baseTime.getTime().getHours();
				int futureHr = nextTime.getTime().getHours();
				int baseMin = baseTime.getTime().getMinutes();
				int futureMin = nextTime.getTime().getMinutes();
				((DbBigInt) cache[1]).value = (futureHr - baseHr) * 60 + (futureMin - baseMin);
			} else if (interval.value.equalsIgnoreCase("s")) {
				// Despite the names, the first pair holds hours and the second minutes. The total
				// is still hours*3600 + minutes*60 + seconds.
				int baseMin = baseTime.getTime().getHours();
				int futureMin = nextTime.getTime().getHours();
				int baseHr = baseTime.getTime().getMinutes();
				int futureHr = nextTime.getTime().getMinutes();
				int baseSec = baseTime.getTime().getSeconds();
				int futureSec = nextTime.getTime().getSeconds();
				((DbBigInt) cache[1]).value = (futureMin - baseMin) * 3600 + (futureHr - baseHr) * 60
						+ (futureSec - baseSec);
			}

			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DateDiff(DbChar interval, DbDate baseDate, DbDate nextDate, DbChar weekStartDay) {
		if (interval.bNull || baseDate.bNull || nextDate.bNull || weekStartDay.bNull)
			cache[1].bNull = true;
		else {
			DbTimestamp baseTime = new DbTimestamp();
			baseTime.set(ToDateTime(baseDate));
			DbTimestamp nextTime = new DbTimestamp();
			nextTime.set(ToDateTime(nextDate));
			((DbBigInt) cache[1]).value = DateDiff(interval, baseTime, nextTime, weekStartDay).value;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DateDiff(DbChar interval, DbDate baseDate, DbTimestamp nextTime, DbChar weekStartDay) {
		if (interval.bNull || baseDate.bNull || nextTime.bNull || weekStartDay.bNull)
			cache[1].bNull = true;
		else {
			DbTimestamp baseTime = new DbTimestamp();
			baseTime.set(ToDateTime(baseDate));
			((DbBigInt) cache[1]).value = DateDiff(interval, baseTime, nextTime, weekStartDay).value;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DateDiff(DbChar interval, DbTimestamp baseTime, DbDate nextDate, DbChar weekStartDay) {
		if (interval.bNull || baseTime.bNull || nextDate.bNull || weekStartDay.bNull)
			cache[1].bNull = true;
		else {
			DbTimestamp nextTime = new DbTimestamp();
			nextTime.set(ToDateTime(nextDate));
			((DbBigInt) cache[1]).value = DateDiff(interval, baseTime, nextTime, weekStartDay).value;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DateDiff(DbChar interval, DbTime baseTime, DbTimestamp nextTime, DbChar weekStartDay) {
		if (interval.bNull || baseTime.bNull || nextTime.bNull || weekStartDay.bNull)
			cache[1].bNull = true;
		else {
			((DbBigInt) cache[1]).value = 0;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DateDiff(DbChar interval, DbTimestamp baseTime, DbTime nextTime, DbChar weekStartDay) {
		if (interval.bNull || baseTime.bNull || nextTime.bNull || weekStartDay.bNull)
			cache[1].bNull = true;
		else {
			((DbBigInt) cache[1]).value = 0;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DateDiff(DbChar interval, DbDate baseDate, DbTime nextTime, DbChar weekStartDay) {
		if (interval.bNull || baseDate.bNull || nextTime.bNull || weekStartDay.bNull)
			cache[1].bNull = true;
		else {
			((DbBigInt) cache[1]).value = 0;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DateDiff(DbChar interval, DbTime baseTime, DbDate nextDate, DbChar weekStartDay) {
		if (interval.bNull || baseTime.bNull || nextDate.bNull || weekStartDay.bNull)
			cache[1].bNull = true;
		else {
			((DbBigInt) cache[1]).value = 0;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DateDiff(DbChar interval, DbTime baseTime, DbTime nextTime, DbChar weekStartDay) {
		if (interval.bNull || baseTime.bNull || nextTime.bNull || weekStartDay.bNull)
			cache[1].bNull = true;
		else {
			((DbBigInt) cache[1]).value = DateDiff(interval, baseTime, nextTime).value;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DatePart(DbChar interval, DbDate date) {
		if (interval.bNull || date.bNull)
			cache[1].bNull = true;
		else {
			DbTimestamp time = new DbTimestamp();
			time.set(ToDateTime(date));
			((DbBigInt) cache[1]).value = DatePart(interval, time).value;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DatePart(DbChar interval, DbTime date) {
		if (interval.bNull || date.bNull)
			cache[1].bNull = true;
		else {
			// A time has no date fields, so date intervals give 0.
			if (interval.value.equalsIgnoreCase("yyyy") || interval.value.equalsIgnoreCase("q")
					|| interval.value.equalsIgnoreCase("m") || interval.value.equalsIgnoreCase("y")
					|| interval.value.equalsIgnoreCase("d") || interval.value.equalsIgnoreCase("w")
					|| interval.value.equalsIgnoreCase("ww"))
				((DbBigInt) cache[1]).value = 0;
			else if (interval.value.equalsIgnoreCase("h"))
				((DbBigInt) cache[1]).value = Hour(date).value;
			else if (interval.value.equalsIgnoreCase("n"))
				((DbBigInt) cache[1]).value = Minute(date).value;
			else if (interval.value.equalsIgnoreCase("s"))
				((DbBigInt) cache[1]).value = Second(date).value;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DatePart(DbChar interval, DbDate date, DbChar weekStartDay) {
		if (interval.bNull || date.bNull || weekStartDay.bNull)
			cache[1].bNull = true;
		else {
			DbTimestamp time = ToDateTime(date);
			((DbBigInt) cache[1]).value = DatePart(interval, time, weekStartDay).value;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DatePart(DbChar interval, DbTime date, DbChar weekStartDay) {
		if (interval.bNull || date.bNull || weekStartDay.bNull)
			cache[1].bNull = true;
		else {
			((DbBigInt) cache[1]).value = DatePart(interval, date).value;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DatePart(DbChar interval, DbDate date, DbChar firstWeek, DbChar weekStartDay) {
		if (interval.bNull || date.bNull || firstWeek.bNull || weekStartDay.bNull)
			cache[1].bNull = true;
		else {
			DbTimestamp time = new DbTimestamp();
			time.set(ToDateTime(date));
			((DbBigInt) cache[1]).value = DatePart(interval, time, firstWeek, weekStartDay).value;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	public DbBigInt DatePart(DbChar interval, DbTime date, DbChar firstWeek, DbChar weekStartDay) {
		if (interval.bNull || date.bNull || firstWeek.bNull || weekStartDay.bNull)
			cache[1].bNull = true;
		else {
			((DbBigInt) cache[1]).value = DatePart(interval, date).value;
			cache[1].bNull = false;
		}

		return (DbBigInt) cache[1];
	}

	/**
	 * Checks whether the text is a valid date in one of the date formats,
	 * falling back to the date/time formats.
	 */
	private DbBit isDateString(DbChar date) {
		if (!date.bNull) {
			DateTimeParser parser = new DateTimeParser();
			// tz affects only the parser. gc keeps its own zone.
			if (tz != null)
				parser.setTimeZone(tz);

			String str = date.value.trim();

			boolean r = false;
			boolean hasYearMonth = true;
			boolean hasMonthDay = true;

			for (int i = 0; i < dateFormats.length; i++) {
				parser.applyPattern(dateFormats[i]);
				try {
					java.util.Date d = parser.parse(str);
					if (d != null) {
						int year = parser.getYear();
						int month = parser.getMonth();
						int day = parser.getDate();
						gc.clear();
						gc.setTime(d);

						// The parse result is read back through gc to catch lenient rollover; day
						// 31 in a 30-day month comes back as the next month and is rejected.
						// Parser months are compared as 1-based against Calendar's 0-based MONTH.
						if (parser.hasYearField() && parser.hasMonthField() && parser.hasDateField()) {
							if (gc.get(Calendar.YEAR) == year && gc.get(Calendar.MONTH) == month - 1
									&& gc.get(Calendar.DATE) == day) {
								r = true;
								break;
							}
							// A full year-month-day pattern that parsed but rolled over blocks the
							// shorter patterns that follow, so the same text cannot pass later as
							// month-day or year-month.
							hasYearMonth = false;
							hasMonthDay = false;
						} else if (hasMonthDay && parser.hasMonthField() && parser.hasDateField()) {
							if (gc.get(Calendar.MONTH) == month - 1) {
								r = true;
								break;
							}
						} else if (hasYearMonth && parser.hasYearField() && parser.hasMonthField()) {
							// A year-month pattern leaves the day at 1, so any other day means the
							// text did not match this pattern.
							if (gc.get(Calendar.YEAR) == year && gc.get(Calendar.MONTH) == month - 1
									&& gc.get(Calendar.DATE) == 1) {
								r = true;
								break;
							}
						} else
							r = false;
					}
				} catch (ParseException e) {
					r = false;
				}
			}

			// If no pattern matched, the date/time formats get a last try, so a full timestamp
			// string also counts as a date here. This shares cache[4] with IsDateTime, which works
			// only because callers read .value at once.
			if (!r && null != parseDateTimeText(date.value, gc))
				r = true;

			((DbBit) cache[4]).value = r;
			cache[4].bNull = false;
		} else
			cache[4].bNull = true;

		return (DbBit) cache[4];
	}

	private java.util.Date parseDateTimeText(String str, MyCalendar c) {
		// The format objects are static and shared, and setCalendar changes them, so the whole
		// loop holds the list's lock. The first format that consumes the entire string wins, and
		// text with anything left over is rejected. Order in the list therefore matters.
		synchronized (dateTimeInstances) {
			for (Iterator it = dateTimeInstances.iterator(); it.hasNext();) {
				DateFormat format = (DateFormat) it.next();

				ParsePosition pos = new ParsePosition(0);
				format.setCalendar(c);
				java.util.Date d = format.parse(str, pos);
				if (d != null && pos.getIndex() == str.length())
					return d;
			}
		}
		return null;
	}

	private java.util.Date parseDateText(String str, MyCalendar c) {
		synchronized (dateInstances) {
			for (Iterator it = dateInstances.iterator(); it.hasNext();) {
				DateFormat format = (DateFormat) it.next();

				ParsePosition pos = new ParsePosition(0);
				format.setCalendar(c);
				java.util.Date d = format.parse(str, pos);
				if (d != null && pos.getIndex() == str.length())
					return d;
			}
		}
		return null;
	}

	private java.util.Date parseTimeText(String str, MyCalendar c) {
		synchronized (timeInstances) {
			for (Iterator it = timeInstances.iterator(); it.hasNext();) {
				DateFormat format = (DateFormat) it.next();

				ParsePosition pos = new ParsePosition(0);
				format.setCalendar(c);
				java.util.Date d = format.parse(str, pos);
				if (d != null && pos.getIndex() == str.length())
					return d;
			}
		}
		return null;
	}

	private java.util.Date parseJapaneseText(String str, MyCalendar c) {
		synchronized (japaneseFormats) {
			for (Iterator it = japaneseFormats.iterator(); it.hasNext();) {
				DateFormat format = (DateFormat) it.next();

				ParsePosition pos = new ParsePosition(0);
				format.setCalendar(c);
				java.util.Date d = format.parse(str, pos);
				if (d != null && pos.getIndex() == str.length())
					return d;
			}
		}
		return null;
	}

	private final static String ForEveryWeek="for each week";

	private JRecord currentRecord = null;

	private static Hashtable auxiliaryTable;

	static {
		lookupTable = new Hashtable();
	}

	private DbBit isDateTime(DbChar dc)
	{
		if (!dc.bNull)
		{
			DateTimeParser DTP = new DateTimeParser();
			// When a time zone is set, every parser uses it. Otherwise the parser's default
			// applies.
			if (tz != null)
			{
				DTP.setTimeZone(tz);
			}
			java.util.Date date;
			String szDate = dc.value.trim();
			boolean parsed = false;

			int result = 0;
			int timeMatched = 0;
			int dateMatched = 0;


			String datePart = "";
			String timePart = "";
			int i = 1;

			for (int x = 0; x < datetimeFormats.length; x++)
			{
				DTP.applyPattern(datetimeFormats[x]);
				ParsePosition pos = new ParsePosition(0);

				try
				{
					date = DTP.parse(szDate, pos);

					if (date != null)
					{

						// The whole trimmed text must be consumed. A pattern that matches only a
						// leading part counts as a failed parse.
						if (pos.getIndex() == szDate.length()) /* For this test, pos.getIndex() refers to the
															index where the parse ended */
							parsed = true;
						else
							throw new
							ParseException("Unparseable date: \"" + szDate + "\"",
										   pos.getErrorIndex());

						// try every split of the text into a date part and a time part
						while (result == 0 && timeMatched == 0 && i <= szDate.length())
						{
							datePart = szDate.substring(0, i).trim();
							timePart = szDate.substring(i, szDate.length()).trim();

							dateMatched = isDateString(new DbChar(datePart)).value ? 1 : 0;

							if (dateMatched == 1 &&
								isTime(new DbChar(timePart)).value)
							{
								result = 1;
								timeMatched = 1;
							}
							i++;
						}

						if (result != 0 && timeMatched != 0)
						{
							parsed = true;
							break;
						}
						else
						{
							parsed = false;
						}
					}
				}
				catch (ParseException ex)
				{
					parsed = false;
				}
			}

			if (!parsed)
			{
				if (null != parseDateTimeText(dc.value, gc))
				{
					parsed = true;
				}
			}

		((DbBit)cache[4]).value = parsed;
		cache[4].bNull = false;
		}

		else
			cache[4].bNull = true;


		return ((DbBit)cache[4]);
	}

	private DbBit isTime(DbChar dc)
	{
		if (!dc.bNull)
		{
			DateTimeParser DTP = new DateTimeParser();
			if (tz != null)
			{
				DTP.setTimeZone(tz);
			}

			java.util.Date date;
			String szDate = dc.value.trim();
			boolean parsed = false;

			for (int x = 0; x < timeFormats.length; x++)
			{
				DTP.applyPattern(timeFormats[x]);

				try
				{
					date = DTP.parse(szDate);

					if (date != null)
					{
						int oldhour = DTP.getHour();
						int oldminute = DTP.getMinute();
						int oldsecond = DTP.getSecond();

						gc.clear();
						gc.setTime(date);

						// Accepted only when the parsed hour is 0 to 23 and the minute and second
						// are 0 to 59. On success gc is left holding the parsed time.
						if (oldhour >= 0 && oldhour < 24 &&
							oldminute >= 0 && oldminute <= 59 &&
							oldsecond >= 0 && oldsecond <= 59)
						{
							parsed = true;
							break;
						}
						else
						{
							parsed = false;
						}
					}
				}
				catch (ParseException ex)
				{
					parsed = false;
				}
			}

			if (!parsed)
			{

				if (null != parseTimeText(dc.value, gc))
				{
					parsed = true;
				}
			}

		((DbBit)cache[4]).value = parsed;
		cache[4].bNull = false;
		}
		else
			cache[4].bNull = true;

			return ((DbBit)cache[4]);
	}

	private DbTimestamp toTimestamp(DbChar dc)
	{
		if (!dc.bNull)
		{
			DateTimeParser DTP = new DateTimeParser();
			if (tz != null)
			{
				DTP.setTimeZone(tz);
			}
			java.util.Date date = null;
			String szDate = dc.value.trim();
			boolean result = false;

			int timeMatched = 0;
			int dateMatched = 0;

			String datePart = "";
			String timePart = "";
			int i = 1;

			for (int x = 0; x < datetimeFormats.length; x++)
			{
				DTP.applyPattern(datetimeFormats[x]);
				ParsePosition pos = new ParsePosition(0);

				try
				{
					date = DTP.parse(szDate, pos);

					if (date != null)
					{

						if (pos.getIndex() != szDate.length()) /* For this test, pos.getIndex() refers to the
															index where the parse ended */
							throw new
							ParseException("Unparseable date: \"" + szDate + "\"",
										   pos.getErrorIndex());

						// try every split of the text into a date part and a time part
						while (dateMatched == 0 && timeMatched == 0 && i <= szDate.length())
						{
							datePart = szDate.substring(0, i).trim();
							timePart = szDate.substring(i, szDate.length()).trim();

							if (isDateString(new DbChar(datePart)).value &&
								isTime(new DbChar(timePart)).value)
							{
								dateMatched = 1;
								timeMatched = 1;
							}
							i++;
						}

						if (dateMatched != 0 && timeMatched != 0)
						{
							result = true;
							break;
						}
						else
						{
							result = false;
						}
					}
				}
				catch (ParseException ex)
				{
					result = false;
				}
			}

			if (result)
			{
				long time = date.getTime();
				// Splits epoch milliseconds into whole seconds plus nanoseconds, e.g. 1234567 ms
				// gives 1234000 ms and 567000000 ns. For times before the epoch the remainder is
				// negative, so a billion is added to keep nanos within 0 to 999999999.
				int nanos = (int) ((time % 1000)
								   * 1000000);

				if (nanos < 0)
				{
					nanos = 1000000000 + nanos;
				}

				((DbTimestamp)cache[8]).set((time / 1000) * 1000, nanos);
				cache[8].bNull = false;
			}

			else
			{
				cache[8].bNull = true;
			}
		}
		else
			cache[8].bNull = true;

			return ((DbTimestamp)cache[8]);
	}

	private DbDate toDate(DbChar dc)
	{
		if (dc.bNull)
		{
			cache[6].bNull = true;
		}
		else if (isDateString(dc).value)
		{
			DateTimeParser DTP = new DateTimeParser();
			if (tz != null)
			{
				DTP.setTimeZone(tz);
			}
			java.util.Date date = null;
			String szDate = dc.value.trim();
			for (int x=0; x < dateFormats.length; x++)
			{
				  DTP.applyPattern(dateFormats[x]);
				try
				{
					date = DTP.parse(szDate);

					if (date != null)
					{
						// check that the text is a valid date
						if (isDateString(dc).value)
						{
							((DbDate)cache[6]).value = gc.getTimeInLong();
							break;
						}
					}
				}
				catch (ParseException ex)
				{
					date = null;
					cache[6].bNull = true;
				}
			}

			// A null date means no pattern produced a date, so the free-text parser gets the raw,
			// untrimmed value.
			if (date == null)
			{
				java.util.Date xDate = parseDateText(dc.value, gc);

				if (null != xDate)
				{
					((DbDate)cache[6]).set( xDate.getTime() );
				}
				else
					((DbDate)cache[6]).bNull = true;
			}

			else
				((DbDate)cache[6]).bNull = false;

		}

		return ((DbDate)cache[6]);
	}

	private DbTime toTime(DbChar dc)
	{

		if (dc.bNull)
		{
			cache[7].bNull = true;
		}
		else if (isTime(dc).value )
		{
			DateTimeParser DTP = new DateTimeParser();
			if (tz != null)
			{
				DTP.setTimeZone(tz);
			}
			java.util.Date date = null;
			String szTime = dc.value.trim();

			for (int x=0; x < timeFormats.length; x++)
			{
				  DTP.applyPattern(timeFormats[x]);
				try
				{
					date = DTP.parse(szTime);

					if (date != null)
					{
						// When the parser reports AM/PM value 1 and an hour of 12 or more, the
						// time is rebuilt from the parsed hour, minute and second on a cleared
						// calendar instead of from the parsed Date.
						if ((DTP.getAMPM() == 1) && (DTP.getHour() >= 12))
						{
							int oldhour = DTP.getHour();
							int oldminute = DTP.getMinute();
							int oldsecond = DTP.getSecond();

							gc.clear();
							gc.set(Calendar.HOUR_OF_DAY, oldhour);
							gc.set(Calendar.MINUTE, oldminute);
							gc.set(Calendar.SECOND, oldsecond);

							((DbTime)cache[7]).set( gc.getTimeInLong() );
							cache[7].bNull = false;

						}
						else
						{
							gc.clear();
							gc.setTime(date);
							((DbTime)cache[7]).set( gc.getTimeInLong() );
							cache[7].bNull = false;
						}
						break;
					}
				}
				catch (ParseException ex)
				{
					date = null;
				}
			}

			if (null == date)
			{

				java.util.Date date2 = parseTimeText(dc.value, gc);
				if (null != date2)
				{
					((DbTime)cache[7]).set( gc.getTimeInLong() );
				}

				else
					((DbTime)cache[7]).bNull = true;
			}
		}
		return ((DbTime)cache[7]);
	}

	/**
	 * Limits the day to the length of the given month (0-based month).
	 */
	private int clampDayOfMonth(int year, int month, int day)
	{
		int adjusted_day = 0;

		switch (month)
		{
		case Calendar.JANUARY:
		case Calendar.MARCH:
		case Calendar.MAY:
		case Calendar.JULY:
		case Calendar.AUGUST:
		case Calendar.OCTOBER:
		case Calendar.DECEMBER:
			adjusted_day=day;
			break;
		case Calendar.FEBRUARY:
			if (gc.isLeapYear(year))
			{
				if (day > 29)
				{
					adjusted_day = 29;
				}
				else
					adjusted_day=day;

			}
			else if (day > 28)
			{
				{
					adjusted_day = 28;
				}
			}
			else
				adjusted_day=day;

			break;
		case Calendar.APRIL:
		case Calendar.JUNE:
		case Calendar.SEPTEMBER:
		case Calendar.NOVEMBER:

			if (day >= 31)
			{
				adjusted_day = 30;
			}
			else
				adjusted_day=day;
			break;
		default: break;
		}
		return adjusted_day;
	}

	public DbChar strReverse(DbChar dc)
	{
		if (dc.bNull)
		{
			cache[5].bNull = true;
		}
		else
		{
			// strings shorter than two characters are returned as they are
			if (dc.value.length() < 2)
			{
				// Strings shorter than two characters come back as the argument itself, not as
				// slot 5. Otherwise "abc" becomes "cba".
				return dc;
			}

			String szTmp = dc.value;
			String szNew = null;
			char[] tmpChar = new char[szTmp.length()];

			for (int x = szTmp.length() - 1; x >= 0; x--) // x >= 0
			{
				tmpChar[ szTmp.length() - x - 1] = szTmp.charAt(x);
			}

			szNew = String.valueOf(tmpChar[0]);
			for (int x = 1; x < szTmp.length(); x++)
			{
				szNew = szNew + String.valueOf(tmpChar[x]);
			}

			((DbChar)cache[5]).value = szNew;
			cache[5].bNull = false;
		}

		return ((DbChar)cache[5]);
	}

	public fStrArray filter(fStrArray dca, DbChar orig)
	{
		DbChar dcTmpArray[] = new DbChar [dca.value.length];
		for (int x = 0; x < dca.value.length; x++)
		{
			dcTmpArray[x] = new DbChar();
			dcTmpArray[x] = (DbChar)dca.value[x];
		}

		// An absent or empty search term gives a null-flagged array with no elements. Otherwise
		// the search is for a substring and is case-sensitive.
		if (orig == null || orig.bNull ||  orig.value == null ||  orig.value.length() == 0)
		{
			fStrArray tmp = new fStrArray(1);
		    tmp.value = new DbChar[0];
			tmp.bNull = true;
			return tmp;
		}

		// Substring matching is the default.
		return filter(dca, orig, new DbBit(true));
	}

	/**
	 * include_string selects whether the orig term may appear anywhere in an
	 * element, or whether it must equal the element exactly.
	 */
	public fStrArray filter(fStrArray dca, DbChar orig, DbBit include_string )
	{
		// Case-sensitive by default.
		return filter(dca, orig, include_string, new DbBigInt(0L));
	}

	/**
	 * is_ccase 0 compares case-sensitively, 1 ignores case.
	 */
	public fStrArray filter(fStrArray dca, DbChar orig, DbBit include_string, DbBigInt is_ccase)
	{
		int loop = 0;
		int loop1 = 0;

		DbChar dcTmpArray[] = new DbChar [dca.value.length];
		for (int x = 0; x < dca.value.length; x++)
		{
			dcTmpArray[x] = new DbChar();
			dcTmpArray[x] = (DbChar)dca.value[x];
		}

		if (!orig.bNull && orig.value.length() != 0)
		{
			// Skips leading null entries. If every entry is null or null-flagged, the result is a
			// null-flagged array.
			while (loop < dcTmpArray.length &&
				   (dcTmpArray[loop] == null || dcTmpArray[loop].bNull))
			{
				loop++;
			}

			if (loop >= dcTmpArray.length)
			{
				fStrArray tmp = new fStrArray(1);
				tmp.bNull = true;
				return tmp;
			}

			ArrayList pms = new ArrayList();

			// 0 compares case-sensitively and 1 ignores case. Any other value matches nothing and
			// returns an empty, non-null array.
			if (is_ccase.value == 0)
			{
				if (include_string.value)
				{
					int substring_length = orig.value.length();

					java.lang.String substringtest;
					for (loop = 0; loop < dcTmpArray.length; loop++)
					{
						if (dcTmpArray[loop].value.length() >= orig.value.length())
						{
							// Slides a window of the term's length over the element. A 5-character
							// element with a 2-character term is checked at offsets 0 to 3. The
							// break adds each element at most once.
							for (loop1 = 0;
								 loop1 <= dcTmpArray[loop].value.length() -
								 substring_length; loop1++)
							{
								substringtest = dcTmpArray[loop].value.
												substring(loop1, loop1 + substring_length);

								if ((orig.value.equals(substringtest)))
								{
									pms.add(dcTmpArray[loop]);
									break;
								}
							}
						}
					}
				}

				else
				{
					for (loop = 0; loop < dcTmpArray.length; loop++)
					{
						// Exact mode keeps every equal element, including duplicates, in input
						// order.
						if (orig.value.equals(dcTmpArray[loop].value))
						{
							pms.add(dcTmpArray[loop]);
						}
					}
				}
			}

			else if (is_ccase.value == 1)
			{

				java.lang.String test_string = dcTmpArray[0].value;
				java.lang.String origdc = orig.value;

				if (include_string.value)
				{
					for (loop = 0; loop < dcTmpArray.length; loop++)
					{
						test_string = dcTmpArray[loop].value;
						for (loop1 = 0;
							 loop1 <= test_string.length() - origdc.length();
							 loop1++)
						{
							java.lang.String substringtest = test_string.substring(loop1,
								loop1 + origdc.length());

							if (origdc.equalsIgnoreCase(substringtest))
							{
								pms.add(dcTmpArray[loop]);
								break;
							}
						}
					}
				}

				else
				{
					for (loop = 0; loop < dcTmpArray.length; loop++)
					{
						if (origdc.equalsIgnoreCase(dcTmpArray[loop].value))
						{
							pms.add(dcTmpArray[loop]);
						}
					}
				}
			}

			DbChar[] results = new DbChar[pms.size()];

			for (int beans = 0; beans < pms.size(); beans++)
			{
				results[beans] = (DbChar) pms.get(beans);
			}

			fStrArray tmp = new fStrArray(results.length);
			tmp.value = results;
			return tmp;
		}
		else
		{
			fStrArray tmp = new fStrArray(1);
			tmp.bNull = true;
			return tmp;
		}
	}

  private SecureRandom secureRandom = new SecureRandom();

	private DbDouble lastRandom = new DbDouble(0.0);

	private final static int FIRST_INDEX=0;

	private final static int SECOND_INDEX=1;

	private final static int THIRD_INDEX=2;

	private static final String TO_MARKER = " to <";

    private java.util.Date savedDate;

	public DbDouble e()
	{
	  // euler's number
	  DbDouble dbx = new DbDouble (2.718281828459045);
	  dbx.bNull = false;
	  cache[2].bNull = false;
	  ((DbDouble) cache[2]).value = 2.718281828459045;
	  return dbx;
	 }

	public DbDouble pi()
	{
		DbDouble dbx = new DbDouble(3.141592653589793);
		dbx.bNull = false;
		cache[2].bNull = false;
		((DbDouble)cache[2]).value = 3.141592653589793;
		return dbx;
	}

	public DbDouble random()
	{

	  // A positive default, so a call with no argument always draws a new value.
	  return random( new DbBigInt(123L));
	}

	public DbDouble random(DbBigInt v1)
	{
		return random (v1.value);
	}

	public DbDouble random(DbDouble v1)
	{
		return random ((long)v1.value);
	}

	public DbDouble random(fCurrency v1)
	{
	  return random ( v1.value.intValue());
	}

	private DbDouble random( long l)
	 {

	  // zero repeats the last value, a negative value reseeds the generator
	  if( l == 0)
	   {
		return lastRandom;
	   }

	  if(l > 0l)
	   {

		((DbDouble)cache[2]).value = secureRandom.nextDouble();
		cache[2].bNull = false;
		// lastRandom is the cache[2] object itself, not a copy. Any later function that writes
		// slot 2 also changes what a zero argument returns.
		lastRandom = (DbDouble)cache[2];
		return (DbDouble)cache[2];
		 }

	  secureRandom.setSeed( l );

	  ((DbDouble)cache[2]).value = secureRandom.nextDouble();
	  cache[2].bNull = false;
	  lastRandom = (DbDouble)cache[2];

	  return (DbDouble)cache[2];
	 }

	public DbDouble pow(DbBigInt v1, DbBigInt v2)
	{
		if (v1.bNull || v2.bNull)
		{
			cache[2].bNull = true;
		}
		else
		{
			cache[2].bNull = false;
			((DbDouble)cache[2]).value = Math.pow( v1.value, v2.value );
		}

		return (DbDouble)cache[2];
	}

	public DbDouble pow(DbDouble v1, DbBigInt v2)
	{
		if (v1.bNull || v2.bNull)
		{
			cache[2].bNull = true;
		}
		else
		{
			cache[2].bNull = false;
			((DbDouble)cache[2]).value = Math.pow( v1.value, v2.value );
		}

		return (DbDouble)cache[2];
	}

	public DbDouble pow(DbBigInt v1, DbDouble v2)
	{
		if (v1.bNull || v2.bNull)
		{
			cache[2].bNull = true;
		}
		else
		{
			cache[2].bNull = false;
			((DbDouble)cache[2]).value = Math.pow( v1.value, v2.value );
		}

		return (DbDouble)cache[2];

	}

	public DbDouble pow(DbDouble v1, DbDouble v2)
	{
		if (v1.bNull || v2.bNull)
		{
			cache[2].bNull = true;
		}
		else
		{
			cache[2].bNull = false;
			((DbDouble)cache[2]).value = Math.pow( v1.value, v2.value );
		}

		return (DbDouble)cache[2];
	}

	public DbBigInt sgn(DbBigInt v1)
	{
		if (v1.bNull)
		{
			cache[1].bNull = true;
		}
		else
		{
			int result = 0;

			if (v1.value > 0)
			{
				result = 1;
			}
			else if (v1.value < 0)
			{
				result = -1;
			}

			((DbBigInt)cache[1]).value = result;
			cache[1].bNull = false;
		}

		return (DbBigInt)cache[1];
	}

  public DbBigInt sgn(DbDouble v1)
  {
    if (v1.bNull)
     {
      cache[1].bNull = true;
     }
    else
     {
      int result = 0;

      // NaN fails both comparisons, so its sign is reported as 0.
      if (v1.value > 0)
       {
        result = 1;
       }
      else if (v1.value < 0)
       {
        result = -1;
       }
      ((DbBigInt)cache[1]).value = result;
      cache[1].bNull = false;
     }

    return (DbBigInt)cache[1];
   }

  public DbDouble sin(DbBigInt v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.sin( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble sin(DbNumber v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.sin( v1.doubleValue() );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble sin(DbDouble v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.sin( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble cos(DbBigInt v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.cos( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble cos(DbDouble v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.cos( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble tan(DbBigInt v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.tan( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble tan(DbDouble v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.tan( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble atan(DbBigInt v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.atan( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble atan(DbDouble v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.atan( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble sqr(DbBigInt v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
      return new DbDouble();
     }
    else
     {
      // Unlike the other math functions, this returns a new DbDouble. cache[2] receives only the
      // value and keeps its previous null flag. A negative input gives NaN.
      DbDouble result = new DbDouble();
      result.value = Math.sqrt ( v1.value );
      ((DbDouble)cache[2]).value = result.value;
      result.bNull = false;
      return result;
     }
   }

  public DbDouble sqr(DbDouble v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
      return new DbDouble();
     }
    else
     {
      DbDouble result = new DbDouble();
      result.value = Math.sqrt ( v1.value );
      ((DbDouble)cache[2]).value = result.value;
      result.bNull = false;
      return result;
     }
   }

  public DbDouble exp(DbBigInt v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.exp( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble exp(DbDouble v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.exp( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble log(DbBigInt v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.log( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble log(DbDouble v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.log( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbBigInt integDiv(DbBigInt v1, DbBigInt v2)
  {
    if (v1.bNull || v2.bNull)
     {
      cache[1].bNull = true;
     }
    else
     {
      ((DbBigInt)cache[1]).value = (int)(v1.value / v2.value);
      cache[1].bNull = false;
     }

    return (DbBigInt)cache[1];
   }

  public DbBigInt  integDiv(DbBigInt v1, DbDouble v2)
  {
    if (v1.bNull || v2.bNull)
     {
      cache[1].bNull = true;
     }
    else
     {
      ((DbBigInt)cache[1]).value = (int)(v1.value / v2.value);
      cache[1].bNull = false;
     }

    return (DbBigInt)cache[1];
  }

  public DbBigInt  integDiv(DbDouble v1, DbBigInt v2)
     {
    if (v1.bNull || v2.bNull)
     {
      cache[1].bNull = true;
     }
    else
     {
      ((DbBigInt)cache[1]).value = (int)(v1.value / v2.value);
      cache[1].bNull = false;
     }

    return (DbBigInt)cache[1];
   }

  public DbBigInt  integDiv(DbDouble v1, DbDouble v2)
  {
    if (v1.bNull || v2.bNull)
     {
      cache[1].bNull = true;
     }
    else
     {
      ((DbBigInt)cache[1]).value = (int)(v1.value / v2.value);
      cache[1].bNull = false;
     }

    return (DbBigInt)cache[1];
  }

    public DbChar replaceString(DbChar dc, DbChar dc1, DbChar dc2, DbBigInt dbi) {
        return this.replaceString(dc, dc1, dc2, dbi, new DbBigInt(-1L), new DbBigInt(0L));
    }

    public DbChar replaceString(DbChar dc, DbChar dc1, DbChar dc2, DbBigInt dbi, DbBigInt dbi1) {
        return this.replaceString(dc, dc1, dc2, dbi, dbi1, new DbBigInt(0L));
    }

    // dbi: 1-based start position, dbi1: maximum number of replacements (-1 = all),
    // dbi2: 0 = case-sensitive, 1 = case-insensitive
    public DbChar replaceString(DbChar dc, DbChar dc1, DbChar dc2, DbBigInt dbi, DbBigInt dbi1, DbBigInt dbi2) {
       if (dc.bNull || dc1.bNull || dc2.bNull) {
          this.cache[5].bNull = true;
          return (DbChar)this.cache[5];
       } else {
          // Positions 0 and 1 both start at the first character. A start past the end is clamped
          // so that the last character is still searched. Example: "aXbXc" with "X" -> "-" from
          // position 3 keeps "aX" and gives "aXb-c".
          int i = (int)dbi.value;
          if (i > dc.value.length()) {
             i = dc.value.length();
          }

          if (i - 1 >= 0) {
             --i;
          }

          if (dbi2.value == 0L) {
             String head = dc.value.substring(0, i);
             String rest = dc.value.substring(i);
             String target = dc1.value;
             String replacement = dc2.value;
             int from = 0;
             int targetLength = target.length();
             int count = 0;

             StringBuffer result;
             int match;
             // The search resumes after the match just replaced, so text that a replacement
             // inserts is never matched again. A limit of -1 replaces every occurrence.
             for(result = new StringBuffer(); (match = rest.indexOf(target, from)) != -1 && (count < dbi1.value || dbi1.value == -1L); ++count) {
                result = result.append(rest.substring(from, match)).append(replacement);
                from = match + targetLength;
             }

             result = result.append(rest.substring(from, rest.length()));
             this.cache[5].bNull = false;
             ((DbChar)this.cache[5]).value = head + result.toString();
             return (DbChar)this.cache[5];
          } else if (dbi2.value == 1L) {
             String head = dc.value.substring(0, i);
             String rest = dc.value.substring(i);
             String replacement = dc2.value;
             // Matches are found in a lower-cased copy but cut from the original text. The
             // positions agree only while toLowerCase leaves the length unchanged.
             String lowerTarget = dc1.value.toLowerCase();
             String lowerRest = rest.toLowerCase();
             int from = 0;
             int targetLength = lowerTarget.length();
             int count = 0;

             StringBuffer result;
             int match;
             for(result = new StringBuffer(); (match = lowerRest.indexOf(lowerTarget, from)) != -1 && (count < dbi1.value || dbi1.value == -1L); ++count) {
                result = result.append(rest.substring(from, match)).append(replacement);
                from = match + targetLength;
             }

             result = result.append(rest.substring(from, lowerRest.length()));
             this.cache[5].bNull = false;
             ((DbChar)this.cache[5]).value = head + result.toString();
             return (DbChar)this.cache[5];
          } else {
             return (DbChar)this.cache[5];
          }
       }
    }

    public DbChar join(fStrArray fstrarray) {
        return this.join(fstrarray, new DbChar(" "));
    }

    public DbChar join(fStrArray fstrarray, DbChar dc) {
       DbChar[] adbchar = new DbChar[fstrarray.value.length];

       for(int i = 0; i < fstrarray.value.length; ++i) {
          adbchar[i] = (DbChar)fstrarray.value[i];
       }

       // An empty array yields a null result.
       if (fstrarray != null && adbchar.length > 0) {
          String s = adbchar[0].value;
          int j;
          // A null or empty separator joins the parts with nothing between them.
          if (dc != null && dc.value != null && dc.value.length() > 0) {
             for(j = 1; j < adbchar.length; ++j) {
                s = s + dc.value + adbchar[j].value;
             }
          } else {
             for(j = 1; j < adbchar.length; ++j) {
                s = s + adbchar[j].value;
             }
          }

          ((DbChar)this.cache[5]).value = s;
          this.cache[5].bNull = false;
          return (DbChar)this.cache[5];
       } else {
          this.cache[5].bNull = true;
          return (DbChar)this.cache[5];
       }
    }

    public fStrArray stringSplit(DbChar dc) {
       // Null input yields an empty array flagged null.
       if (dc.bNull) {
          fStrArray result = new fStrArray(0);
          result.bNull = true;
          return result;
       } else {
          ArrayList words = new ArrayList();
          String rest = dc.value;

          // Leading spaces and runs of spaces are dropped one at a time, so no empty words are
          // produced: "  a  b" gives "a" and "b".
          while (rest != null && rest.length() > 0) {
             if (rest.charAt(0) == ' ') {
                rest = rest.substring(1);
             } else {
                DbChar word = new DbChar();

                // the last word has no following space: substring(0, -1) throws
                try {
                   word.value = rest.substring(0, rest.indexOf(' '));
                   word.bNull = false;
                   words.add(word);
                   // The cut keeps the space, and the next pass strips it.
                   rest = rest.substring(rest.indexOf(' '));
                } catch (StringIndexOutOfBoundsException e) {
                   word.value = rest.substring(0, rest.length());
                   word.bNull = false;
                   words.add(word);
                   break;
                }
             }
          }

          DbChar[] values = new DbChar[words.size()];

          for(int i = 0; i < words.size(); ++i) {
             values[i] = (DbChar)words.get(i);
          }

          fStrArray result = new fStrArray(values.length);
          result.value = values;
          return result;
       }
    }

    public fStrArray stringSplit(DbChar dc, DbChar dc1) {
        return this.stringSplit(dc, dc1, new DbBigInt(-1L));
    }

    public fStrArray stringSplit(DbChar dc, DbChar dc1, DbBigInt dbi) {
        return this.stringSplit(dc, dc1, dbi, new DbBigInt(0L));
    }

    // dbi: maximum number of parts (-1 = unlimited), dbi1: 1 = case-insensitive delimiter match
    public fStrArray stringSplit(DbChar dc, DbChar dc1, DbBigInt dbi, DbBigInt dbi1) {
       if (!dc.bNull && !dbi.bNull && !dbi1.bNull) {
          if (!dc1.bNull && dc1.value != null && dc1.value.length() != 0) {
             ArrayList parts = new ArrayList();
             String rest = dc.value;
             String delimiter = dc1.value;
             int partCount = 1;
             String lowerRest;
             DbChar part;
             int index;
             // Any case flag other than 1 matches case-sensitively.
             if (dbi1.value != 1L) {
                while(rest != null && rest.length() > 0) {
                   // Delimiters at the front are stripped before any part is taken, so leading or
                   // repeated delimiters never yield empty parts.
                   if (rest.indexOf(delimiter) == 0) {
                      rest = rest.substring(delimiter.length());
                   } else {
                      part = new DbChar();

                      try {
                         // Once the part count reaches the limit, the whole remainder becomes the
                         // last part, later delimiters included. Example: "a,b,,c" split on ","
                         // with limit 2 gives "a" and "b,,c". A limit of 0 or 1 returns the whole
                         // string as one part.
                         if (dbi.value != -1L && dbi.value <= (long)partCount) {
                            part.value = rest.substring(0, rest.length());
                            part.bNull = false;
                            parts.add(part);
                            break;
                         }

                         part.value = rest.substring(0, rest.indexOf(delimiter));
                         part.bNull = false;
                         parts.add(part);
                         rest = rest.substring(rest.indexOf(delimiter));
                         ++partCount;
                      } catch (StringIndexOutOfBoundsException e) {
                         part.value = rest.substring(0, rest.length());
                         part.bNull = false;
                         parts.add(part);
                         break;
                      }
                   }
                }

                DbChar[] values = new DbChar[parts.size()];

                for(index = 0; index < parts.size(); ++index) {
                   values[index] = (DbChar)parts.get(index);
                }

                fStrArray result = new fStrArray(values.length);
                result.value = values;
                return result;
             } else if (dbi1.value == 1L) {
                // lowerRest is the lower-cased twin of rest. Every cut is applied to both, so
                // positions found in lowerRest stay valid for rest, but only while lower-casing
                // keeps the length.
                lowerRest = rest.toLowerCase();
                delimiter = delimiter.toLowerCase();

                while(rest != null && rest.length() > 0) {
                   if (lowerRest.indexOf(delimiter) == 0) {
                      rest = rest.substring(delimiter.length());
                      lowerRest = lowerRest.substring(delimiter.length());
                   } else {
                      part = new DbChar();

                      try {
                         if (dbi.value != -1L && dbi.value <= (long)partCount) {
                            part.value = rest.substring(0, lowerRest.length());
                            part.bNull = false;
                            parts.add(part);
                            break;
                         }

                         part.value = rest.substring(0, lowerRest.indexOf(delimiter));
                         part.bNull = false;
                         parts.add(part);
                         rest = rest.substring(lowerRest.indexOf(delimiter));
                         lowerRest = lowerRest.substring(lowerRest.indexOf(delimiter));
                         ++partCount;
                      } catch (StringIndexOutOfBoundsException e) {
                         part.value = rest.substring(0, lowerRest.length());
                         part.bNull = false;
                         parts.add(part);
                         break;
                      }
                   }
                }

                DbChar[] values = new DbChar[parts.size()];

                for(index = 0; index < parts.size(); ++index) {
                   values[index] = (DbChar)parts.get(index);
                }

                fStrArray result = new fStrArray(values.length);
                result.value = values;
                return result;
             } else {
                fStrArray result = new fStrArray();
                result.bNull = true;
                return result;
             }
          } else {
             // A null or empty delimiter returns the input object itself as the only element.
             DbChar[] values = new DbChar[1];
             this.cache[5].bNull = false;
             values[0] = dc;
             fStrArray result = new fStrArray(1);
             result.bNull = false;
             result.value = values;
             return result;
          }
       } else {
          // If the text, limit or flag is null, the result is flagged null but still holds the
          // input as its one element.
          this.cache[5].bNull = true;
          DbChar[] values = new DbChar[1];
          values[0] = dc;
          fStrArray result = new fStrArray(1);
          result.bNull = true;
          result.value = values;
          return result;
       }
    }

    public DbBit toBool(DbBigInt dbi) {
       if (dbi != null && !dbi.bNull) {
          // Any nonzero value gives true.
          boolean isZero = (int)dbi.value == 0;
          ((DbBit)this.cache[4]).value = !isZero;
          this.cache[4].bNull = false;
          return (DbBit)this.cache[4];
       } else {
          this.cache[4].bNull = true;
          return (DbBit)this.cache[4];
       }
    }

    public DbBit toBool(DbDouble dd) {
       if (dd != null && !dd.bNull) {
          // The value is truncated to int before the test, so 0.5 and -0.9 both give false.
          boolean isZero = (int)dd.value == 0;
          ((DbBit)this.cache[4]).value = !isZero;
          this.cache[4].bNull = false;
          return (DbBit)this.cache[4];
       } else {
          this.cache[4].bNull = true;
          return (DbBit)this.cache[4];
       }
    }

    public DbBit toBool(fCurrency fcurrency) {
       if (fcurrency.bNull) {
          this.cache[4].bNull = true;
          return (DbBit)this.cache[4];
       } else {
          boolean isZero = fcurrency.value.intValue() == 0;
          ((DbBit)this.cache[4]).value = !isZero;
          this.cache[4].bNull = false;
          return (DbBit)this.cache[4];
       }
    }

    public DbDouble toNumber(DbBit bit) {
       // A fresh object is returned, and the same value is also written into slot 2.
       DbDouble dd = new DbDouble();
       double d;
       if (bit.bNull) {
          dd.bNull = true;
          this.cache[2].bNull = true;
          return dd;
       } else {
          d = bit.value ? 1.0 : 0.0;
          ((DbDouble)this.cache[2]).value = d;
          this.cache[2].bNull = false;
          dd.value = d;
          dd.bNull = false;
          return dd;
       }
    }

    public DbBit isNumeric(DbChar dc) {
       DbBit bit = new DbBit();
       if (!dc.bNull) {
          String s = dc.value.trim();
          boolean wellFormed = true;
          // Empty or blank text gives a null result rather than false.
          if (s != null && s.length() != 0) {
             s.trim();
             int j = 0;
             int k = 0;
             int i = -1;
             int l = -1;

             try {
                // The untrimmed text is tried first. Double.parseDouble ignores surrounding
                // whitespace and also accepts forms such as "1e5", "NaN" and "Infinity".
                Double.parseDouble(dc.value);
                bit.value = true;
                bit.bNull = false;
                ((DbBit)this.cache[4]).value = true;
                this.cache[4].bNull = false;
                return bit;
             } catch (Exception exception) {
                bit.value = false;
                bit.bNull = false;
                ((DbBit)this.cache[4]).value = true;
                this.cache[4].bNull = false;

                // accept digits with thousands separators (groups of three) and at most one decimal point
                while (j < s.length() && (s.charAt(j) >= '0' && s.charAt(j) <= '9' || s.charAt(j) == ',' || s.charAt(j) == '.')) {
                   if (s.charAt(j) == '.') {
                      l = j;
                      ++k;
                   }

                   if (s.charAt(j) == ',') {
                      // Each comma after the first must sit exactly four positions after the
                      // previous one, leaving three digits between them. "1,234,567" passes and
                      // "12,34,567" fails.
                      if (i != -1 && i + 4 != j) {
                         wellFormed = false;
                         break;
                      }

                      i = j;
                   }

                   ++j;
                }

                // At most one dot is allowed. When a comma and a dot both appear, the dot must sit
                // four positions after the last comma, so "1,234.5" passes and "1,23.4" fails.
                if (k >= 2 || l != -1 && i != -1 && l != i + 4) {
                   wellFormed = false;
                }

                // A sign or any other character stops the scan before the end, so "-1,000" is
                // reported as not numeric.
                if (j == s.length() && wellFormed) {
                   bit.value = true;
                   bit.bNull = false;
                   ((DbBit)this.cache[4]).value = true;
                   this.cache[4].bNull = false;
                   return bit;
                } else {
                   bit.value = false;
                   bit.bNull = false;
                   ((DbBit)this.cache[4]).value = false;
                   this.cache[4].bNull = false;
                   return bit;
                }
             }
          } else {
             bit.bNull = true;
             this.cache[4].bNull = true;
             return bit;
          }
       } else {
          bit.bNull = true;
          this.cache[4].bNull = true;
          return bit;
       }
    }

    public DbDouble FV(DbDouble dd, DbDouble dd1, DbDouble dd2) {
        return this.FV(dd, dd1, dd2, new DbDouble(0.0));
    }

    public DbDouble FV(DbDouble dd, DbBigInt dbi, DbDouble dd1) {
        return this.FV(dd, dbi, dd1, new DbDouble(0.0));
    }

    public DbDouble FV(DbDouble dd, DbBigInt dbi, DbDouble dd1, DbDouble dd2) {
        return this.FV(dd, dbi, dd1, dd2, new DbBigInt(0L));
    }

    public DbDouble FV(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3) {
        return this.FV(dd, dd1, dd2, dd3, new DbBigInt(0L));
    }

    /**
     * Integer period counts are widened to double and passed to the DbDouble overload.
     */
    public DbDouble FV(DbDouble dd, DbBigInt dbi, DbDouble dd1, DbDouble dd2, DbBigInt dbi1) {
       DbDouble dd3 = new DbDouble();
       dd3.bNull = dbi.bNull;
       dd3.value = dbi.value;
       return this.FV(dd, dd3, dd1, dd2, dbi1);
    }

    // rate, periods, payment, present value, type (1 = payment at start of period); rounded to cents
    public DbDouble FV(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3, DbBigInt dbi) {
       DbDouble dd4 = new DbDouble();
       if (!dd.bNull && !dd1.bNull && !dd2.bNull && !dd3.bNull && !dbi.bNull) {
          double d0;
          if (dbi.value != 1L) {
             // This is the annuity factor for end-of-period payments; type 1 multiplies it by (1 +
             // rate). Example: rate 0.1, 2 periods, payment -100 and present value 0 give 210.00,
             // or 231.00 with type 1.
             d0 = (Math.pow(1.0 + dd.value, dd1.value) - 1.0) / dd.value;
          } else {
             d0 = (Math.pow(1.0 + dd.value, dd1.value) - 1.0) * (1.0 + dd.value) / dd.value;
          }

          // Payment and present value are negated, so money paid out (negative) grows into a
          // positive future value. Adding 0.005 before truncating to cents rounds positive results
          // half up: 12.346 becomes 12.35.
          long i = (long)((d0 * -dd2.value + Math.pow(1.0 + dd.value, dd1.value) * -dd3.value + 0.005) * 100.0);
          ((DbDouble)this.cache[2]).value = (double)i / 100.0;
          ((DbDouble)this.cache[2]).bNull = true;
          dd4.value = (double)i / 100.0;
          dd4.bNull = false;
          return dd4;
       } else {
          ((DbDouble)this.cache[2]).bNull = true;
          dd4.bNull = true;
          return dd4;
       }
    }

    public DbDouble IPmt(DbDouble dd, DbDouble dd1, DbBigInt dbi, DbDouble dd2) {
       DbDouble dd3 = new DbDouble();
       dd3.bNull = dbi.bNull;
       dd3.value = dbi.value;
       return this.IPmt(dd, dd1, dd3, dd2);
    }

    public DbDouble IPmt(DbDouble dd, DbBigInt dbi, DbDouble dd1, DbDouble dd2) {
       DbDouble dd3 = new DbDouble();
       dd3.bNull = dbi.bNull;
       dd3.value = dbi.value;
       return this.IPmt(dd, dd3, dd1, dd2);
    }

    public DbDouble IPmt(DbDouble dd, DbBigInt dbi, DbBigInt dbi1, DbDouble dd1) {
       DbDouble dd2 = new DbDouble();
       dd2.bNull = dbi.bNull;
       dd2.value = dbi.value;
       DbDouble dd3 = new DbDouble();
       dd3.bNull = dbi1.bNull;
       dd3.value = dbi1.value;
       return this.IPmt(dd, dd2, dd3, dd1);
    }

    /**
     * Arguments are rate, period, number of periods and present value. d1 is the level payment.
     * The loop rolls the balance forward period - 1 times, and the interest is that balance times
     * the rate, rounded to cents and then negated. Example: rate 0.1, 2 periods, 1000 give -100.00
     * for period 1 and -52.38 for period 2. For a period of 1 or lower the loop runs no step, and
     * interest is charged on the full present value.
     */
    public DbDouble IPmt(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3) {
       DbDouble dd4 = new DbDouble();
       if (!dd.bNull && !dd1.bNull && !dd2.bNull && !dd3.bNull) {
          double d1 = dd3.value * dd.value * Math.pow(1.0 + dd.value, dd2.value) / (Math.pow(1.0 + dd.value, dd2.value) - 1.0);
          double d2 = dd3.value;

          for(int i = 1; i < dd1.value; ++i) {
             d2 = d2 * (1.0 + dd.value) - d1;
          }

          long j = (long)((d2 * dd.value + 0.005) * 100.0);
          ((DbDouble)this.cache[2]).value = (double)(-j) / 100.0;
          ((DbDouble)this.cache[2]).bNull = false;
          dd4.value = (double)(-j) / 100.0;
          dd4.bNull = false;
          return dd4;
       } else {
          ((DbDouble)this.cache[2]).bNull = true;
          dd4.bNull = true;
          return dd4;
       }
    }

    public DbDouble IPmt(DbDouble dd, DbBigInt dbi, DbBigInt dbi1, DbDouble dd1, DbDouble dd2) {
        return this.IPmt(dd, dbi, dbi1, dd1, dd2, new DbBigInt(0L));
    }

    public DbDouble IPmt(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3, DbDouble dd4) {
        return this.IPmt(dd, dd1, dd2, dd3, dd4, new DbBigInt(0L));
    }

    public DbDouble IPmt(DbDouble dd, DbBigInt dbi, DbBigInt dbi1, DbDouble dd1, DbDouble dd2, DbBigInt dbi2) {
       DbDouble dd3 = new DbDouble();
       dd3.bNull = dbi.bNull;
       dd3.value = dbi.value;
       DbDouble dd4 = new DbDouble();
       dd4.bNull = dbi1.bNull;
       dd4.value = dbi1.value;
       return this.IPmt(dd, dd3, dd4, dd1, dd2, dbi2);
    }

    /**
     * This form adds a future value (dd4) and a type (dbi, 1 = payment at start of period) to the
     * four-argument form. Any null argument gives a null result.
     */
    public DbDouble IPmt(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3, DbDouble dd4, DbBigInt dbi) {
       DbDouble dd5 = new DbDouble();
       if (!dd.bNull && !dd1.bNull && !dd2.bNull && !dd3.bNull && !dd4.bNull && !dbi.bNull) {
          long i;
          int j;
          if (dbi.value != 1L) {
             double d1 = (dd3.value * Math.pow(1.0 + dd.value, dd2.value) + dd4.value) * dd.value / (Math.pow(1.0 + dd.value, dd2.value) - 1.0);
             double d2 = dd3.value;

             for(j = 1; j < dd1.value; ++j) {
                d2 = d2 * (1.0 + dd.value) - d1;
             }

             i = (long)((d2 * dd.value + 0.005) * 100.0);
             ((DbDouble)this.cache[2]).value = (double)(-i) / 100.0;
             this.cache[2].bNull = false;
             dd5.value = (double)(-i) / 100.0;
             dd5.bNull = false;
             return dd5;
          } else {
             // With payments at the start, the payment is discounted by one period and the balance
             // is rolled forward period - 2 times. Period 2 therefore charges interest on the
             // present value minus one payment.
             double d0 = (dd3.value * Math.pow(1.0 + dd.value, dd2.value) + dd4.value) * dd.value / (1.0 + dd.value) / (Math.pow(1.0 + dd.value, dd2.value) - 1.0);
             double d3 = dd3.value;

             for(j = 0; j < dd1.value - 2.0; ++j) {
                d3 = (d3 - d0) * (1.0 + dd.value);
             }

             i = (long)(((d3 - d0) * dd.value + 0.005) * 100.0);
             ((DbDouble)this.cache[2]).value = (double)(-i) / 100.0;
             this.cache[2].bNull = false;
             dd5.value = (double)(-i) / 100.0;
             dd5.bNull = false;
             return dd5;
          }
       } else {
          this.cache[2].bNull = true;
          dd5.bNull = true;
          return dd5;
       }
    }

    public DbDouble Pmt(DbDouble dd, DbBigInt dbi, DbDouble dd1) {
       DbDouble dd2 = new DbDouble();
       dd2.bNull = dbi.bNull;
       dd2.value = dbi.value;
       return this.Pmt(dd, dd2, dd1);
    }

    /**
     * Arguments are rate, number of periods and present value. The level payment is rounded to
     * cents and negated. Example: rate 0.1, 2 periods, 1000 give -576.19.
     */
    public DbDouble Pmt(DbDouble dd, DbDouble dd1, DbDouble dd2) {
       DbDouble dd3 = new DbDouble();
       if (!dd.bNull && !dd1.bNull && !dd2.bNull) {
          long i = (long)((dd2.value * dd.value * Math.pow(1.0 + dd.value, dd1.value) / (Math.pow(1.0 + dd.value, dd1.value) - 1.0) + 0.005) * 100.0);
          ((DbDouble)this.cache[2]).value = (double)(-i) / 100.0;
          ((DbDouble)this.cache[2]).bNull = false;
          dd3.value = (double)(-i) / 100.0;
          dd3.bNull = false;
          return dd3;
       } else {
          dd3.bNull = true;
          this.cache[2].bNull = true;
          return dd3;
       }
    }

    public DbDouble Pmt(DbDouble dd, DbBigInt dbi, DbDouble dd1, DbDouble dd2) {
        return this.Pmt(dd, dbi, dd1, dd2, new DbBigInt(0L));
    }

    public DbDouble Pmt(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3) {
        return this.Pmt(dd, dd1, dd2, dd3, new DbBigInt(0L));
    }

    public DbDouble Pmt(DbDouble dd, DbBigInt dbi, DbDouble dd1, DbDouble dd2, DbBigInt dbi1) {
       DbDouble dd3 = new DbDouble();
       dd3.bNull = dbi.bNull;
       dd3.value = dbi.value;
       return this.Pmt(dd, dd3, dd1, dd2, dbi1);
    }

    /**
     * This form adds a future value (dd2) and a type; any type other than 1 means payment at the
     * end of the period.
     */
    public DbDouble Pmt(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3, DbBigInt dbi) {
       DbDouble dd4 = new DbDouble();
       if (!dd.bNull && !dd1.bNull && !dd2.bNull && !dd3.bNull && !dbi.bNull) {
          double d0;
          if (dbi.value != 1L) {
             d0 = (dd2.value * Math.pow(1.0 + dd.value, dd1.value) + dd3.value) * dd.value / (Math.pow(1.0 + dd.value, dd1.value) - 1.0);
          } else {
             // Type 1 payments fall one period earlier, so the end-of-period payment is divided by
             // (1 + rate).
             d0 = (dd2.value * Math.pow(1.0 + dd.value, dd1.value) + dd3.value) * dd.value / (1.0 + dd.value) / (Math.pow(1.0 + dd.value, dd1.value) - 1.0);
          }

          long i = (long)((d0 + 0.005) * 100.0);
          ((DbDouble)this.cache[2]).value = (double)(-i) / 100.0;
          this.cache[2].bNull = false;
          dd4.value = (double)(-i) / 100.0;
          dd4.bNull = false;
          return dd4;
       } else {
          dd4.bNull = true;
          this.cache[2].bNull = true;
          return dd4;
       }
    }

    public DbDouble PPmt(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3) {
        return this.PPmt(dd, dd1, dd2, dd3, new DbDouble(0.0));
    }

    public DbDouble PPmt(DbDouble dd, DbBigInt dbi, DbBigInt dbi1, DbDouble dd1) {
        return this.PPmt(dd, dbi, dbi1, dd1, new DbDouble(0.0));
    }

    public DbDouble PPmt(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3, DbDouble dd4) {
        return this.PPmt(dd, dd1, dd2, dd3, dd4, new DbBigInt(0L));
    }

    public DbDouble PPmt(DbDouble dd, DbBigInt dbi, DbBigInt dbi1, DbDouble dd1, DbDouble dd2) {
        return this.PPmt(dd, dbi, dbi1, dd1, dd2, new DbBigInt(0L));
    }

    /**
     * Integer period and period count are widened to double for the DbDouble overload.
     */
    public DbDouble PPmt(DbDouble dd, DbBigInt dbi, DbBigInt dbi1, DbDouble dd1, DbDouble dd2, DbBigInt dbi2) {
       DbDouble dd3 = new DbDouble();
       dd3.bNull = dbi.bNull;
       dd3.value = dbi.value;
       DbDouble dd4 = new DbDouble();
       dd4.bNull = dbi1.bNull;
       dd4.value = dbi1.value;
       return this.PPmt(dd, dd3, dd4, dd1, dd2, dbi2);
    }

    private static String italianStrings[];

    private static Vector dateTimeValues;

    private static Vector timeValues;

    private static final int RESULT_INDEX = 2;

    /**
     * Calculate the principle paid in a particular period
     *
     * @param iRate rate over which compounding per period
     * @param iPeriod the current period
     * @param iPeriodCount number of periods in the example
     * @param dblPrincipal the mortgage balance
     * @param dblFinalValue the final balance, defaults to 0
     * @param timing when are the payments made, 0 = end, 1 = start 
     * @return principle paid in a period
     */
    public DbDouble PPmt(DbDouble iRate, DbDouble iPeriod,
            DbDouble iPeriodCount, DbDouble dblPrincipal,
            DbDouble dblFinalValue, DbBigInt timing)
    {

        if ((iRate.bNull) || (iPeriod.bNull) ||
                (iPeriodCount.bNull) || (dblPrincipal.bNull) ||
                (dblFinalValue.bNull) || (timing.bNull))
        {
            cache[RESULT_INDEX].bNull = true;
            return (DbDouble)cache[RESULT_INDEX];
        }
        else
        {
            // Any timing other than exactly 1 is treated as payment at the end of the period.
            if (timing.value != 1)
            {
                // Level payment for the whole term, (P·(1+r)^n + F)·r / ((1+r)^n − 1). With P =
                // 1000, r = 0.1, n = 2 and F = 0: 121 / 0.21 = 576.19.
                double value = ((dblPrincipal.value * (Math.pow(1 + iRate.value,
                        iPeriodCount.value)) + dblFinalValue.value) *
                        iRate.value) / (Math.pow((1 + iRate.value),
                        iPeriodCount.value) - 1);

                double paid = dblPrincipal.value;

                // Rolls the balance through the periods before iPeriod, adding one period of
                // interest and subtracting the payment each step. Because iPeriod is a double, 2.5
                // runs the same steps as 3, and any value at or below 1 runs none. After period 1
                // of the example: 1100 − 576.19 = 523.81.
                for (int i = 1; i < iPeriod.value; i++)
                {
                    paid = ((paid * (1 + iRate.value)) - value);
                }
                // Principal part is the payment minus interest on the opening balance. Period 1
                // gives 576.19 − 100 = 476.19 and period 2 gives 576.19 − 52.38 = 523.81; together
                // they make up the 1000.
                double result = value - (paid * iRate.value);

                // Rounds to cents before the sign flip: 476.186 + 0.005 = 476.191, times 100 is
                // 47619.1, cast to 47619, stored as −476.19. The long cast truncates toward zero,
                // so this only rounds half up for non-negative results.
                long temp = (long) ((result + 0.005) * 100);
                ((DbDouble)cache[RESULT_INDEX]).value = -temp / 100.0;
                cache[RESULT_INDEX].bNull = false;
                return (DbDouble)cache[RESULT_INDEX];
            }
            else
            {
                // With payments at the start, the level payment is the end-of-period one divided
                // by (1 + r): 576.19 / 1.1 = 523.81 for the same example.
                double value = ((dblPrincipal.value *
                        (Math.pow(1 + iRate.value, iPeriodCount.value)) +
                        dblFinalValue.value) * iRate.value) /
                        (1.0 + iRate.value) / (Math.pow((1 + iRate.value),
                        iPeriodCount.value) - 1);

                double paid = dblPrincipal.value;

                // Runs iPeriod − 2 times, leaving paid as the balance before payment iPeriod − 1;
                // subtracting value in the next step gives the balance left after it. Periods 1
                // and 2 both run zero times.
                for (int i = 0; i < iPeriod.value - 2; i++)
                {
                    paid = ((paid - value) * (1.0 + iRate.value));
                }
                // The balance left after the previous payment earns one period of interest, and
                // the rest of the payment is principal. Period 2 of the example: 523.81 − (1000 −
                // 523.81)·0.1 = 476.19.
                double result = value - ((paid - value) * iRate.value);

                long temp = (long) ((result + 0.005) * 100);
                ((DbDouble)cache[RESULT_INDEX]).value = -temp / 100.0;
                cache[RESULT_INDEX].bNull = false;
                return (DbDouble)cache[RESULT_INDEX];
            }
        }
    }

    /**
     * Calculate the present value
     *
     * @param iRate  rate over which compounding per period 
     * @param iPeriodCount number of periods in the example 
     *@param dblPayment the payment per period
     *@return present value
     */
    public DbDouble PV(DbDouble iRate, DbBigInt iPeriodCount,
            DbDouble dblPayment)
    {
        // The final value defaults to 0.
        return PV(iRate, iPeriodCount, dblPayment, (new DbDouble(0.0)));
    }

    /**
     * Calculate the present value
     *
     * @param iRate rate over which compounding per period 
     * @param iPeriodCount number of periods in the example 
     * @param dblPayment payment per period
     * @return present value
     */
    public DbDouble PV(DbDouble iRate, DbDouble iPeriodCount,
            DbDouble dblPayment)
    {
        return PV(iRate, iPeriodCount, dblPayment, (new DbDouble(0.0)));
    }

    /**
     * Calculate the present value
     *
     * @param  iRate rate over which compounding per period 
     * @param  iPeriodCount number of periods in the example 
     * @param dblPayment payment per period 
     * @param dblFinalValue final value
     * @return present value
     */
    public DbDouble PV(DbDouble iRate, DbBigInt iPeriodCount,
            DbDouble dblPayment, DbDouble dblFinalValue)
    {
        // Timing defaults to 0, meaning payment at the end of the period.
        return PV(iRate, iPeriodCount, dblPayment,
                dblFinalValue, (new DbBigInt(0L)));
    }

    /**
     * Calculate the present value
     *
     * @param  iRate rate over which compounding per period 
     * @param  iPeriodCount number of periods in the example 
     * @param dblPayment payment per period 
     * @param dblFinalValue final value
     * @return present value
     */
    public DbDouble PV(DbDouble iRate, DbDouble iPeriodCount,
            DbDouble dblPayment, DbDouble dblFinalValue)
    {
        return PV(iRate, iPeriodCount, dblPayment, dblFinalValue, (new DbBigInt(0L)));
    }

    /**
     * Calculate the present value
     *
     * @param iRate rate over which compounding per period 
     * @param iPeriodCount number of periods in the example 
     * @param dblPayment payment per period 
     * @param timing when is the payment made, 0 = end, 1 = start
     * @return present value
     */
    public DbDouble PV(DbDouble iRate, DbBigInt iPeriodCount,
            DbDouble dblPayment, DbDouble dblFinalValue, DbBigInt timing)
    {
        // Widens the long period count to a double and keeps its null flag, so the double overload
        // still does the null check.
        DbDouble temp = new DbDouble();
        temp.bNull = iPeriodCount.bNull;
        temp.value = iPeriodCount.value;
        return PV(iRate, temp, dblPayment, dblFinalValue, timing);
    }

    /**
     * Calculate the present value
     *
     * @param  iRate rate over which compounding per period 
     * @param  iPeriodCount number of periods in the example 
     * @param dblPayment payment per period 
     * @param dblFinalValue final value 
     * @param timing when is the payment made, 0 = end, 1 = start
     * @return present value
     */
    public DbDouble PV(DbDouble iRate, DbDouble iPeriodCount,
            DbDouble dblPayment, DbDouble dblFinalValue, DbBigInt timing)
    {
        if ((iRate.bNull) || (iPeriodCount.bNull) || (dblPayment.bNull) ||
                (dblFinalValue.bNull) || (timing.bNull))
        {
            cache[RESULT_INDEX].bNull = true;
            return (DbDouble)cache[RESULT_INDEX];
        }
        else
        {
            double value;
            if (timing.value != 1)
            {
                // End-of-period present value, negated so it has the opposite sign to dblPayment
                // and dblFinalValue. With r = 0.1, n = 2, payment 100 and F = 0: 0.21·100 / 0.1 =
                // 210, and 210 / 1.21 = 173.5537, stored as negative.
                value = -(((Math.pow((1 + iRate.value),
                        iPeriodCount.value) - 1) *
                        dblPayment.value / iRate.value) + dblFinalValue.value) /
                        Math.pow((1 + iRate.value), iPeriodCount.value);
            }
            else
            {
                // Dividing by (1 + r)^(n − 1) instead of (1 + r)^n moves every payment one period
                // earlier. dblFinalValue is divided by (1 + r) once more, so it is still
                // discounted over n periods.
                value = -((Math.pow((1 + iRate.value),
                        iPeriodCount.value) - 1) *
                        dblPayment.value / iRate.value + (dblFinalValue.value /
                            (1.0 + iRate.value))) /
                        Math.pow((1 + iRate.value),
                                iPeriodCount.value - 1.0);
            }

            // Here the sign is applied before rounding, and the long cast truncates toward zero.
            // So −173.5537 + 0.005 = −173.5487, times 100 is −17354.87, cast to −17354, giving
            // −173.54. A zero rate makes the payment term 0/0 = NaN, and the cast turns NaN into
            // 0, so the result is 0.00.
            long temp = (long) ((value + 0.005) * 100);
            cache[RESULT_INDEX].bNull = false;
            ((DbDouble)cache[RESULT_INDEX]).value = temp / 100.0;
            return (DbDouble)cache[RESULT_INDEX];
        }
    }

    /**
     * Calculate the net present value
     *
     * @param iRate rate over which compounding per period 
     * @param dblCashFlows cash flows over the period
     * @return net present value
     */
    public DbDouble NPV(DbDouble iRate, fNumArray dblCashFlows)
    {
        if (!iRate.bNull)
        {
            // Copies the flows in order. A single null element makes the whole result null, and
            // every element must be a DbDouble for the cast.
            double[] cashFlows = new double[dblCashFlows.value.length];
            for (int i = 0; i < dblCashFlows.value.length; i++)
            {
                if (!((DbDouble) dblCashFlows.value[i]).bNull)
                {
                    cashFlows[i] = ((DbDouble) dblCashFlows.value[i]).value;
                }
                else
                {
                    cache[RESULT_INDEX].bNull = true;
                    return (DbDouble)cache[RESULT_INDEX];
                }
            }
            return netPresentValue(iRate, cashFlows);
        }
        else
        {
            cache[RESULT_INDEX].bNull = true;
            return (DbDouble)cache[RESULT_INDEX];
        }
    }

    /**
     * Calculate the net present value
     *
     * @param iRate rate over which compounding per period 
     * @param cashFlows cash flow in each period
     * @return net present value
     */
    public DbDouble NPV(DbDouble iRate, fIntArray cashFlows)
    {
        if (!iRate.bNull)
        {
            // Same as the numeric overload, but widens each DbBigInt to a double.
            double[] intCashFlows = new double[cashFlows.value.length];
            for (int i = 0; i < cashFlows.value.length; i++)
            {
                if (!((DbBigInt) cashFlows.value[i]).bNull)
                {

                    intCashFlows[i] = ((DbBigInt)cashFlows.value[i]).value;
                }
                else
                {
                    cache[RESULT_INDEX].bNull = true;
                    return (DbDouble)cache[RESULT_INDEX];
                }
            }
            return netPresentValue(iRate, intCashFlows);
        }
        else
        {
            cache[RESULT_INDEX].bNull = true;
            return (DbDouble)cache[RESULT_INDEX];
        }
    }

    /**
     * Discount the cash flows at the given rate, rounded to two decimals
     */
    private DbDouble netPresentValue(DbDouble iRate, double[] cashFlows)
    {
        // An empty flow list gives null rather than 0.
        if (iRate.bNull || cashFlows.length == 0)
        {
            cache[RESULT_INDEX].bNull = true;
            return (DbDouble)cache[RESULT_INDEX];
        }
        else
        {
            double result = 0.0;
            for (int i = 0; i < cashFlows.length; i++)
            {
                // Summing flow i times (1+r)^(len−i−1) and then dividing by (1+r)^len discounts
                // flow i by (1+r)^(i+1), so the first flow already counts as one period out. With
                // r = 0.1 and flows 110 and 121: (110·1.1 + 121) / 1.21 = 242 / 1.21 = 200.00.
                result += cashFlows[i] * (Math.pow((1 + iRate.value),
                        (cashFlows.length - i - 1)));
            }
            result = result / (Math.pow((1 + iRate.value), cashFlows.length));
            // Negative totals are truncated toward zero after adding 0.005.
            long temp = (long) ((result + 0.005) * 100);

            ((DbDouble)cache[RESULT_INDEX]).value = temp / 100.0;
            cache[RESULT_INDEX].bNull = false;
            return (DbDouble)cache[RESULT_INDEX];
        }
    }

    /**
     * Calculate the number of periods in this annuity
     *
     * @param iRate rate over which compounding per period 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @return number of periods NPER
     */
    public DbDouble NPer(DbDouble iRate, DbBigInt dblPayment,
            DbBigInt dblPresentValue)
    {
        // Final value and timing both default to 0.
        return NPer(iRate, dblPayment, dblPresentValue, (new DbBigInt(0L)));
    }

    /**
     * Calculate the number of periods in this annuity
     *
     * @param iRate rate over which compounding per period 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @return number of periods NPER
     */
    public DbDouble NPer(DbDouble iRate, DbBigInt dblPayment,
            DbBigInt dblPresentValue, DbBigInt dblFinalValue)
    {
        return NPer(iRate, dblPayment, dblPresentValue, dblFinalValue, (new DbBigInt(0L)));
    }

    /**
     * Calculate the number of periods in this annuity
     *
     * @param iRate rate over which compounding per period 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @param dblTiming when is the payment made, 0 = end, 1 = start
     * @return number of periods NPER
     */
    public DbDouble NPer(DbDouble iRate, DbBigInt dblPayment,
            DbBigInt dblPresentValue, DbBigInt dblFinalValue,
            DbBigInt dblTiming)
    {
        // Widens the long arguments into DbDoubles, carrying each null flag.
        DbDouble temp1 = new DbDouble();
        temp1.bNull = dblPayment.bNull;
        temp1.value = dblPayment.value;

        DbDouble temp2 = new DbDouble();
        temp2.bNull = dblPresentValue.bNull;
        temp2.value = dblPresentValue.value;

        DbDouble temp3 = new DbDouble();
        temp3.bNull = dblFinalValue.bNull;
        temp3.value = dblFinalValue.value;
        return NPer(iRate, temp1, temp2, temp3, dblTiming);
    }

    /**
     * Calculate the number of periods in this annuity
     *
     * @param iRate rate over which compounding per period 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @return number of periods NPER
     */
    public DbDouble NPer(DbDouble iRate, DbDouble dblPayment,
            DbDouble dblPresentValue)
    {
        return NPer(iRate, dblPayment, dblPresentValue,
                (new DbDouble(0.0)), (new DbBigInt(0L)));
    }

    /**
     * Calculate the number of periods in this annuity
     *
     * @param iRate rate over which compounding per period 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @return number of periods NPER
     */
    public DbDouble NPer(DbDouble iRate, DbDouble dblPayment,
            DbDouble dblPresentValue, DbDouble dblFinalValue)
    {
        return NPer(iRate, dblPayment, dblPresentValue,
                dblFinalValue, (new DbBigInt(0L)));
    }

    /**
     * Calculate the number of periods in this annuity
     *
     * @param iRate rate over which compounding per period 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @param dblTiming when is the payment made, 0 = end, 1 = start
     * @return number of periods NPER
     */
    public DbDouble NPer(DbDouble iRate, DbDouble dblPayment,
            DbDouble dblPresentValue, DbDouble dblFinalValue,
            DbBigInt dblTiming)
    {

        if (iRate.bNull || dblPayment.bNull || dblPresentValue.bNull ||
                dblFinalValue.bNull || dblTiming.bNull)
        {
            cache[RESULT_INDEX].bNull = true;
            return (DbDouble)cache[RESULT_INDEX];
        }

        // no cash flow at all
        if (dblPayment.value == 0 &&
            dblPresentValue.value == 0 && dblFinalValue.value == 0)
        {
            cache[RESULT_INDEX].bNull = false;
            ((DbDouble)cache[RESULT_INDEX]).value = 0;
            return (DbDouble)cache[RESULT_INDEX];
        }

        // With no payment, only a single sum growing into the final value can be solved. If both
        // values have the same sign, no count lets one offset the other, so the result is null.
        // Otherwise the count comes from logarithms. A zero payment with exactly one of the two
        // values zero does not take this branch.
        if (dblPayment.value == 0 && dblPresentValue.value *
            dblFinalValue.value != 0)
        {
            if (dblPresentValue.value * dblFinalValue.value > 0)
            {
                cache[RESULT_INDEX].bNull = true;
            }
            else
            {
                cache[RESULT_INDEX].bNull = false;
                ((DbDouble)cache[RESULT_INDEX]).value = logPeriods(iRate.value, dblPresentValue.value, dblFinalValue.value);
            }
            return (DbDouble)cache[RESULT_INDEX];
        }

        // When the payment has the same sign as pv + fv, the count comes from bisection in
        // solvePeriods, and its result is negated here.
        if (dblPayment.value * (dblPresentValue.value + dblFinalValue.value) > 0)
        {
            cache[RESULT_INDEX].bNull = false;
            ((DbDouble)cache[RESULT_INDEX]).value =
                    -solvePeriods(iRate.value, dblPayment.value, dblPresentValue.value, dblFinalValue.value, dblTiming.value);
            return (DbDouble)cache[RESULT_INDEX];
        }

        // The bisection starts on [0, 300] with midpoint 150.
        double check = 0;
        double upLimit = 300;
        double downLimit = 0;
        double value1 = 150;
        double value2 = Math.pow((1 + iRate.value), value1);
        double result;
        int iter = 0;

        // payments at the end of each period
        if (dblTiming.value != 1)
        {
            // From pv·(1+r)^n + pmt·((1+r)^n − 1)/r + fv = 0 it follows that (1+r)^n = (1 −
            // fv·r/pmt) / (1 + pv·r/pmt), which is the target the bisection matches. With r = 0.1,
            // pmt = −100, pv = 173.55 and fv = 0: 1 / 0.82645 = 1.21, so n ≈ 2.
            result = (1.0 - dblFinalValue.value * iRate.value / dblPayment.value) /
                    (1.0 + dblPresentValue.value * iRate.value / dblPayment.value);

            if (result > 0)
            {
                // Doubles the upper bound until (1+r)^upLimit reaches the target, keeping value1
                // at the middle of [0, upLimit]. The lower bound stays 0, so negative counts are
                // never searched.
                while (Math.pow((1 + iRate.value), upLimit) < result)
                {
                    upLimit *= 2;
                    value1 = (upLimit + downLimit) / 2;
                    value2 = Math.pow((1 + iRate.value), value1);
                }

                // bisect the period count until (1 + rate)^n matches the ratio
                while (Math.pow((1 + iRate.value), value1) - result > 0.00001 * result ||
                        Math.pow((1 + iRate.value), value1) - result < -0.00001 * result)
                {
                    value2 = Math.pow((1 + iRate.value), value1);

                    // Moves toward the half that holds the target. The loop ends once (1+r)^value1
                    // is within 0.001 % of it.
                    if (value2 > result)
                    {
                        upLimit = value1;
                        value1 = (upLimit + downLimit) / 2;
                    }
                    else
                    {
                        if (value2 < result)
                        {
                            downLimit = value1;
                            value1 = (upLimit + downLimit) / 2;
                        }
                        else
                        {
                            if (iter++ > 1000)
                            {
                                break;
                            }
                            if (downLimit > upLimit)
                            {
                                break;
                            }
                        }
                    }
                }
            }
            else
            {
                // A target that is zero or negative has no real n. 1E308 is returned as the count
                // with bNull false.
                value1 = 1E308;
            }

            ((DbDouble)cache[RESULT_INDEX]).value = value1;
            cache[RESULT_INDEX].bNull = false;
            return (DbDouble)cache[RESULT_INDEX];
        }

    // payments at the start of each period
        else
        {
            // For start-of-period payments, 1 + r replaces 1 in both numerator and denominator of
            // the target: (1 + r − fv·r/pmt) / (1 + r + pv·r/pmt).
            result = (1.0 + iRate.value - dblFinalValue.value * iRate.value / dblPayment.value) /
                    (1.0 + iRate.value + dblPresentValue.value * iRate.value / dblPayment.value);

            if (result > 0)
            {
                while (Math.pow((1 + iRate.value), upLimit) < result)
                {
                    upLimit *= 2;
                    value1 = (upLimit + downLimit) / 2;
                    value2 = Math.pow((1 + iRate.value), value1);
                }

                while (Math.pow((1 + iRate.value), value1) - result > 0.00001 * result ||
                        Math.pow((1 + iRate.value), value1) - result < -0.00001 * result)
                {
                    value2 = Math.pow((1 + iRate.value), value1);

                    if (value2 > result)
                    {
                        upLimit = value1;
                        value1 = (upLimit + downLimit) / 2;
                    }
                    else
                    {
                        if (value2 < result)
                        {
                            downLimit = value1;
                            value1 = (upLimit + downLimit) / 2;
                        }
                        else
                        {
                            if (iter++ > 1000)
                            {
                                break;
                            }
                            if (downLimit > upLimit)
                            {
                                break;
                            }
                        }
                    }
                }
                if (iter >= 1000)
                {
                    ((DbDouble)cache[RESULT_INDEX]).value = -
                            solvePeriods(iRate.value,
                                    dblPayment.value,
                                    dblPresentValue.value,
                                    dblFinalValue.value,
                                    dblTiming.value);
                }
                ((DbDouble)cache[RESULT_INDEX]).value = value1;
                cache[RESULT_INDEX].bNull = false;
                return (DbDouble)cache[RESULT_INDEX];
            }
            else
            {
                ((DbDouble)cache[RESULT_INDEX]).value = 1E308;
                cache[RESULT_INDEX].bNull = false;
                return (DbDouble)cache[RESULT_INDEX];
            }
        }
    }

    /**
     * Calculate the number of periods in this annuity, used by NPER
     *
     */
    private double logPeriods(double iRate,
            double dblPresentValue, double dblFinalValue)
    {
        // Solves pv·(1+r)^n + fv = 0 for n, giving n = ln(−fv/pv) / ln(1 + r). With pv = −100, fv
        // = 121 and r = 0.1: ln 1.21 / ln 1.1 = 2. NPer calls this only when pv and fv have
        // opposite signs, so the ratio is positive there and −1 is not returned to that caller.
        double value = -dblFinalValue / dblPresentValue;
        if (value < 0)
        {
            return -1;
        }
        return (Math.log(value) / Math.log(1 + iRate));
    }

    /**
     * Calculate the number of periods in this annuity, used by NPER
     *
     */
    private double solvePeriods(double iRate,
            double dblPayment, double dblPresentValue,
            double dblFinalValue, long dblTiming)
    {
        // Bisects the period count over [downLimit, value1], starting from [0, 300] with midpoint
        // value2 = 150.
        double upLimit = 0;
        double downLimit = 0;
        double value1 = 300;
        double value2 = 150;
        double result = Math.pow((1 + iRate), value2); // temp value
        double payment = dblPayment * ((double) -1);
        int iter = 0;

        if (dblTiming != 1)
        {
            // Residual at n = value2 periods, with the payment's sign flipped. A positive residual
            // raises the lower bound and a negative one lowers the upper bound.
            double temp = (result - 1) * payment / iRate + dblPresentValue +
                    result * dblFinalValue;

            // Stops once the residual is within 0.1 in the units of the amounts, or after 301
            // passes, whichever comes first.
            while ((temp > 0.1 || temp < -0.1) && iter++ <= 300)
            {
                if (temp > 0)
                {
                    downLimit = value2;
                    value2 = (downLimit + value1) / 2;
                }
                else if (temp < 0)
                {
                    value1 = value2;
                    value2 = (downLimit + value1) / 2;
                }
                else
                {
                    if (value1 > downLimit)
                    {
                        break;
                    }
                }

                result = Math.pow((1 + iRate), value2);
                temp = (result - 1) * payment / iRate + dblPresentValue +
                        result * dblFinalValue;
            }

            // Rounds the count to two decimals; NPer negates it.
            long temp2 = (long) ((value2 + 0.005) * 100);
            double temp3 = temp2 / 100.0;
            return (temp3);
        }
        else
        {
            if (dblTiming == 1)
            {
                // For start-of-period payments, the payment term gains a factor (1 + r).
                double temp = (result - 1) * payment / iRate * (1 + iRate) +
                        dblPresentValue + result * dblFinalValue;

                while ((temp > 0.1 || temp < -0.1) && iter++ <= 300)
                {
                    if (temp > 0)
                    {
                        downLimit = value2;
                        value2 = (downLimit + value1) / 2;
                    }
                    else if (temp < 0)
                    {
                        value1 = value2;
                        value2 = (downLimit + value1) / 2;
                    }
                    else
                    {
                        if (value1 > downLimit)
                        {
                            break;
                        }
                    }

                    result = Math.pow((1 + iRate), value2);
                    temp = (result - 1) * payment / iRate * (1 + iRate) +
                            dblPresentValue + result * dblFinalValue;
                }

                long temp2 = (long) ((value2 + 0.005) * 100);
                double temp3 = temp2 / 100.0;
                return (temp3);
            }
            else
            {
                return (value2);
            }
        }
    }

    /**
     * Calculate the rate per period for this annuity
     *
     * @param iPeriodCount number of periods in this annuity
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @return the rate per period
     */
    public DbDouble Rate(DbBigInt iPeriodCount,
            DbDouble dblPayment, DbDouble dblPresentValue)
    {
        return Rate(iPeriodCount, dblPayment, dblPresentValue,
                (new DbDouble(0.0)));
    }

    /**
     * Calculate the rate per period for this annuity
     *
     * @param iPeriodCount number of periods in the annuity 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @return the rate per period
     */
    public DbDouble Rate(DbDouble iPeriodCount,
            DbDouble dblPayment, DbDouble dblPresentValue)
    {
        return Rate(iPeriodCount, dblPayment, dblPresentValue,
                (new DbDouble(0.0)));
    }

    /**
     * Calculate the rate per period for this annuity
     *
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @param iPeriodCount number of periods in the annuity 
     * @return the rate per period
     */
    public DbDouble Rate(DbBigInt iPeriodCount, DbDouble dblPayment,
            DbDouble dblPresentValue, DbDouble dblFinalValue)
    {
        return Rate(iPeriodCount, dblPayment,
                dblPresentValue, dblFinalValue,
                (new DbBigInt(0L)));
    }

    /**
     * Calculate the rate per period for this annuity
     *
     * @param iPeriodCount number of periods in the annuity 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @return the rate per period
     */
    public DbDouble Rate(DbDouble iPeriodCount,
            DbDouble dblPayment, DbDouble dblPresentValue,
            DbDouble dblFinalValue)
    {
        return Rate(iPeriodCount, dblPayment,
                dblPresentValue, dblFinalValue,
                (new DbBigInt(0L)));
    }

    /**
     * Calculate the rate per period for this annuity
     *
     * @param dblPayment payment per period 
     * @param iPeriodCount number of periods in the annuity 
     * @param dblPresentValue  present value 
     * @param dblTiming when is the payment made, 0 = end, 1 = start 
     * @param dblFinalValue final value
     * @return the rate per period
     */
    public DbDouble Rate(DbBigInt iPeriodCount,
            DbDouble dblPayment, DbDouble dblPresentValue,
            DbDouble dblFinalValue, DbBigInt dblTiming)
    {
        // Without a guess, the search starts from 0.1.
        return Rate(iPeriodCount, dblPayment,
                dblPresentValue, dblFinalValue,
                dblTiming, new DbDouble(0.1));
    }

    /**
     * Calculate the rate per period for this annuity
     *
     * @param  iPeriodCount number of periods in the annuity 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @param dblTiming when is the payment made, 0 = end, 1 = start 
     * @return the rate per period
     */
    public DbDouble Rate(DbDouble iPeriodCount,
            DbDouble dblPayment, DbDouble dblPresentValue,
            DbDouble dblFinalValue, DbBigInt dblTiming)
    {
        return Rate(iPeriodCount, dblPayment,
                dblPresentValue, dblFinalValue,
                dblTiming, new DbDouble(0.1));
    }

    /**
     * Calculate the rate per period for this annuity
     *
     * @param  iPeriodCount number of periods in the annuity 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @param dblTiming when is the payment made, 0 = end, 1 = start
     * @return the rate per period
     */
    public DbDouble Rate(DbBigInt iPeriodCount,
            DbDouble dblPayment, DbDouble dblPresentValue,
            DbDouble dblFinalValue, DbBigInt dblTiming,
            DbDouble dblGuess)
    {
        // Widens the long period count to a double and keeps its null flag.
        DbDouble temp = new DbDouble();
        temp.bNull = iPeriodCount.bNull;
        temp.value = iPeriodCount.value;

        return Rate(temp, dblPayment, dblPresentValue, dblFinalValue, dblTiming, dblGuess);
    }

    /**
     * Calculate the rate per period for this annuity
     *
     * @param  iPeriodCount number of periods in the annuity 
     * @param dblPayment payment per period 
     * @param dblPresentValue  present value 
     * @param dblFinalValue final value
     * @param dblTiming when is the payment made, 0 = end, 1 = start
     * @return the rate per period
     */
    public DbDouble Rate(DbDouble iPeriodCount,
            DbDouble dblPayment, DbDouble dblPresentValue,
            DbDouble dblFinalValue, DbBigInt dblTiming,
            DbDouble dblGuess)
    {
        if (iPeriodCount.bNull || dblPayment.bNull || dblPresentValue.bNull ||
                dblFinalValue.bNull || dblTiming.bNull || dblGuess.bNull)
        {
            cache[RESULT_INDEX].bNull = true;
            return (DbDouble)cache[RESULT_INDEX];
        }

        DbDouble result = new DbDouble();

        // A timing other than 1 uses the end-of-period solver; 1 uses the start-of-period one.
        if (dblTiming.value != 1)
        {
            result = solveRateEndOfPeriod(iPeriodCount.value, dblPresentValue.value, dblPayment.value,
                    dblFinalValue.value, dblGuess.value);
        }
        else
        {
            result = solveRateStartOfPeriod(iPeriodCount.value, dblPresentValue.value, dblPayment.value,
                    dblFinalValue.value, dblGuess.value);
        }

        //assign
        ((DbDouble)cache[RESULT_INDEX]).value = result.value;
        ((DbDouble)cache[RESULT_INDEX]).bNull = result.bNull;
        return (DbDouble)cache[RESULT_INDEX];
    }

    /**
     * Finds the end-of-period rate j with f(j) = (pv + pmt/j)·(1+j)^n + fv − pmt/j = 0. It first
     * scans for a sign change and then bisects. It returns a new DbDouble, not the cache slot, and
     * Rate copies it over.
     */
    private DbDouble solveRateEndOfPeriod(double iPeriodCount, double dblPresentValue, double dblPayment,
            double dblFinalValue, double dblGuess)
    {
        double guess1 = dblGuess;
        double guess2 = dblGuess * 2.0;
        double j = -2.01;
        double k = -2.0;
        double value = 0.0;
        int iter = 0;
        DbDouble result = new DbDouble();

        //cash flow incorrect
        if (dblPayment == 0 && (dblPresentValue != 0 || dblFinalValue !=
                0))
        {
            result.bNull = true;
            return result;
        }
        //balance
        if (dblPayment * iPeriodCount + (dblPresentValue +
                dblFinalValue) == 0)
        {
            // Payments that exactly cancel both values without interest give a rate of 0. For
            // example, 10 payments of −100 against pv 1000 and fv 0.
            result.value = 0;
            result.bNull = false;
            return result;
        }

        //search for range
        while (j >= -2.01 && j <= 1.0)
        {
            // Scans j from −2.01 up to about 1.0 in steps of 0.005, with k always 0.01 above j,
            // and records j wherever f(j) and f(k) differ in sign. Each later sign change
            // overwrites the earlier one, so the highest bracket in the range wins. If none is
            // found, value stays 0 and the bracket is [0, 0.01]. For j below −1 the base (1 + j)
            // is negative, and Math.pow then gives NaN unless the period count is a whole number,
            // so such j record nothing.
            if (((dblPresentValue + dblPayment / j) *
                    Math.pow((1 + j), iPeriodCount) + dblFinalValue
                    - (dblPayment / j)) *
                    ((dblPresentValue + dblPayment / k) *
                    Math.pow((1 + k), iPeriodCount)
                    + dblFinalValue - (dblPayment / k)) < 0)
            {
                value = j;
            }
            j = j + 0.005;
            k = k + 0.005;
        }
        // Bisection runs on [value, value + 0.01].
        guess1 = value;
        guess2 = value + 0.01;

        //search for the rate
        j = (guess1 + guess2) / 2;

        // The position of the bracket picks the test: below −100 %, from −100 % up to 0, or 0 and
        // above.
        if (guess1 > -2.01 && guess1 < -1.0)
        {
            while (true)
            {
                if (dblFinalValue < (dblPayment * 0.999999) / j ||
                        dblFinalValue > (dblPayment * 1.000001) / j)
                {
                    iter++;
                    if (dblFinalValue > (dblPayment / j))
                    {
                        guess1 = j;
                        j = (guess1 + guess2) / 2;
                        // An exact j of 0 would divide the payment by zero, so j is nudged by
                        // 0.00001.
                        if (j == 0.0)
                        {
                            j += 0.00001;
                        }
                    }
                    else
                    {
                        guess2 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j -= 0.00001;
                        }
                    }
                }
                else
                {
                    break;
                }
                // Gives up after 1000 halvings and returns j as it stands.
                if (iter == 1000)
                {
                    break;
                }
            } //end of while

        }
        else if (guess1 < 0.0 && guess1 >= -1.0)
        {
            while (true)
            {
                // Converged when (pv + pmt/j)·(1+j)^n + fv lies within a relative 1e-6 of pmt/j,
                // which means f(j) ≈ 0.
                if ((dblPresentValue + dblPayment / j) *
                        Math.pow((1 + j), iPeriodCount) +
                        dblFinalValue < (dblPayment * 0.999999) / j ||
                        (dblPresentValue + dblPayment / j) *
                        Math.pow((1 + j), iPeriodCount) +
                        dblFinalValue > (dblPayment * 1.000001) / j)
                {
                    iter++;
                    if ((dblPayment / j + dblPresentValue) *
                            Math.pow((1 + j), iPeriodCount) <
                            dblPayment / j - dblFinalValue)
                    {
                        guess1 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j += 0.00001;
                        }
                    }
                    else
                    {
                        guess2 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j -= 0.00001;
                        }
                    }
                }
                else
                {
                    break;
                }
                if (iter == 1000)
                {
                    break;
                }
            } //end of while

        }
        else
        {
            while (true)
            {
                if ((dblPresentValue + dblPayment / j) *
                        Math.pow((1 + j), iPeriodCount) + dblFinalValue >
                        (dblPayment * 0.999999) / j ||
                        (dblPresentValue + dblPayment / j) *
                        Math.pow((1 + j), iPeriodCount) + dblFinalValue <
                        (dblPayment * 1.000001) / j)
                {
                    iter++;
                    if ((dblPayment / j + dblPresentValue) *
                            Math.pow((1 + j), iPeriodCount) <
                            dblPayment / j - dblFinalValue)
                    {
                        guess1 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j += 0.00001;
                        }
                    }
                    else
                    {
                        guess2 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j -= 0.00001;
                        }
                    }
                }
                else
                {
                    break;
                }
                if (iter == 1000)
                {
                    break;
                }
            } //end of while
        }
        result.value = j;
        result.bNull = false;
        return result;
    }

    /**
     * Same search as solveRateEndOfPeriod for payments at the start of each period, with every
     * pmt/j replaced by pmt·(1 + j)/j.
     */
    private DbDouble solveRateStartOfPeriod(double iPeriodCount, double dblPresentValue, double dblPayment,
            double dblFinalValue, double dblGuess)
    {
        double guess1 = dblGuess;
        double guess2 = dblGuess * 2.0;
        double j = -2.01;
        double k = -2.0;
        double value = 0.0;
        int iter = 0;
        DbDouble result = new DbDouble();

        //cash flow incorrect
        if (dblPayment == 0 && (dblPresentValue != 0 || dblFinalValue !=
                0))
        {
            result.bNull = true;
            return result;
        }

        //balance
        if (dblPayment * iPeriodCount + (dblPresentValue +
                dblFinalValue) == 0)
        {
            result.value = 0;
            result.bNull = false;
            return result;
        }

        //search for range
        while (j >= -2.01 && j <= 1.0)
        {
            if (((dblPresentValue + dblPayment * (1.0 + j) / j) *
                    Math.pow((1 + j), iPeriodCount) + dblFinalValue
                    - (dblPayment * (1.0 + j) / j)) *
                    ((dblPresentValue + dblPayment * (1.0 + k) / k) *
                    Math.pow((1 + k), iPeriodCount)
                    + dblFinalValue - (dblPayment * (1.0 + k) / k)) < 0)
            {
                value = j;
            }
            j = j + 0.005;
            k = k + 0.005;
        }
        guess1 = value;
        guess2 = value + 0.01;

        //search for the rate
        j = (guess1 + guess2) / 2;

        if (guess1 > -2.01 && guess1 < -1.0)
        {
            while (true)
            {
                if (dblFinalValue < (dblPayment * (1.0 + j) * 0.999999) / j ||
                        dblFinalValue > (dblPayment * (1.0 + j) * 1.000001) / j)
                {
                    iter++;
                    if (dblFinalValue > (dblPayment / j))
                    {
                        guess1 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j += 0.00001;
                        }
                    }
                    else
                    {
                        guess2 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j -= 0.00001;
                        }
                    }
                }
                else
                {
                    break;
                }

                if (iter == 1000)
                {
                    break;
                }
            } //end of while
        }
        else if (guess1 < 0.0 && guess1 >= -1.0)
        {
            while (true)
            {
                if ((dblPresentValue + dblPayment * (1.0 + j) / j) *
                        Math.pow((1 + j), iPeriodCount) +
                        dblFinalValue < (dblPayment * (1.0 + j) *
                            0.999999) / j ||
                        (dblPresentValue + dblPayment * (1.0 + j) / j) *
                        Math.pow((1 + j), iPeriodCount) +
                        dblFinalValue > (dblPayment * (1.0 + j) *
                            1.000001) / j)
                {
                    iter++;
                    if ((dblPayment / j + dblPresentValue) *
                            Math.pow((1 + j), iPeriodCount) <
                            dblPayment / j - dblFinalValue)
                    {
                        guess1 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j += 0.00001;
                        }
                    }
                    else
                    {
                        guess2 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j -= 0.00001;
                        }
                    }
                }
                else
                {
                    break;
                }

                if (iter == 1000)
                {
                    break;
                }
            } //end of while
        }
        else
        {
            while (true)
            {
                if ((dblPresentValue + dblPayment * (1.0 + j) / j) *
                        Math.pow((1 + j), iPeriodCount) + dblFinalValue >
                        (dblPayment * (1.0 + j) * 0.999999) / j ||
                        (dblPresentValue + dblPayment * (1.0 + j) / j) *
                        Math.pow((1 + j), iPeriodCount) + dblFinalValue <
                        (dblPayment * (1.0 + j) * 1.000001) / j)
                {
                    iter++;
                    if ((dblPayment * (1.0 + j) / j + dblPresentValue) *
                            Math.pow((1 + j), iPeriodCount) <
                            dblPayment * (1.0 + j) / j - dblFinalValue)
                    {
                        guess1 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j += 0.00001;
                        }
                    }
                    else
                    {
                        guess2 = j;
                        j = (guess1 + guess2) / 2;
                        if (j == 0.0)
                        {
                            j -= 0.00001;
                        }
                    }
                }
                else
                {
                    break;
                }
                if (iter == 1000)
                {
                    break;
                }
            } // end of while
        }

        result.value = j;
        result.bNull = false;
        return result;
    }

    /**
     * Calculate the internal rate of return
     */
    public DbDouble IRR(fIntArray array)
    {
        // Starts from a guess of 0.1 per period, as Rate does.
        return IRR(array, new DbDouble(0.1));
    }

    /**
     * Calculate the internal rate of return
     */
    public DbDouble IRR(fNumArray array)
    {
        return IRR(array, new DbDouble(0.1));
    }

    private SecureRandom random = new SecureRandom();

    private DbDouble zero = new DbDouble(0.0);

    private static final String RANGE_SEPARATOR = " to <";

        /**
     * Computes internal rate of return of an array or numbers and a guess
     *
     * @param array
     * @param guess
     * @return
     */
    public DbDouble IRR(fNumArray array, DbDouble guess) {
        if (guess.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        }
        DbDouble flows[] = new DbDouble[array.value.length];
        for (int i = 0; i < array.value.length; i++)
            flows[i] = (DbDouble) array.value[i];

        return computeIrr(flows, guess);
    }

    /**
     * Computes internal rate of return of an array or integers and a guess which returns a DbDouble
     *
     * @param array
     * @param guess
     * @return
     */
    public DbDouble IRR(fIntArray array, DbDouble guess) {
        if (guess.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        }
        // Each integer flow is copied into a new DbDouble, so the caller's array is left
        // untouched.
        DbDouble flows[] = new DbDouble[array.value.length];
        for (int i = 0; i < array.value.length; i++) {
            flows[i] = new DbDouble();
            flows[i].bNull = ((DbBigInt) array.value[i]).bNull;
            flows[i].value = ((DbBigInt) array.value[i]).value;
        }

        return computeIrr(flows, guess);
    }

    /**
     * Every flow is weighted by (1 + r)^(n - i - 1), which is the net present value times (1 +
     * r)^(n - 1), so the sign matches the NPV for any rate above -1. For example, flows -100, 110
     * at r = 0.1 give -110 + 110 = 0.
     */
    private DbDouble computeIrr(DbDouble flows[], DbDouble guess) {
        for (int i = 0; i < flows.length; i++)
            if (flows[i].bNull) {
                cache[2].bNull = true;
                return (DbDouble) cache[2];
            }

        int i;
        // At least one flow must have the opposite sign to the first flow; otherwise there is no
        // root to bracket and the result is null. An empty array skips this check and gives 0 at
        // the upperValue == 0 test below.
        for (i = 1; i < flows.length; i++)
            if (flows[0].value * flows[i].value < 0) {
                break;
            }

        if (i == flows.length) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        }
        double rate = guess.value;
        // The bracket starts with the upper bound at twice the guess. While the value there still
        // has the first flow's sign, the bound keeps doubling.
        double upper = 2D * guess.value;
        double lower = 0.0D;
        double upperValue = 0;
        for (i = 0; i < flows.length; i++) {
            upperValue += flows[i].value * Math.pow(1 + upper, flows.length - i - 1);
        }
        if (upperValue == 0.0D) {
            ((DbDouble) cache[2]).value = 0.0D;
            cache[2].bNull = false;
            return (DbDouble) cache[2];
        }
        for (; upperValue < 0.0D && flows[0].value > 0.0D; rate = (upper + lower) / 2D) {
            upper *= 2D;
            lower = rate;
            upperValue = 0;
            for (i = 0; i < flows.length; i++) {
                upperValue += flows[i].value * Math.pow(1 + upper, flows.length - i - 1);
            }
        }
        for (; upperValue > 0.0D && flows[0].value < 0.0D; rate = (upper + lower) / 2D) {
            upper *= 2D;
            lower = rate;
            upperValue = 0;
            for (i = 0; i < flows.length; i++) {
                upperValue += flows[i].value * Math.pow(1 + upper, flows.length - i - 1);
            }
        }
        double lowerValue = 0.0D;
        for (i = 0; i < flows.length; i++) {
            lowerValue += flows[i].value * Math.pow(1 + lower, flows.length - i - 1);
        }
        // Pushes the lower bound until the value there no longer has the first flow's sign. A
        // lower bound of 0 is first replaced by the negated guess.
        while ((lowerValue < 0.0D && flows[0].value < 0.0D) || (lowerValue > 0.0D && flows[0].value > 0.0D)) {
            if (lower == 0.0D) {
                lower = -guess.value;
                upper = 0.0D;
            } else {
                lower *= 2D;
                upper = rate;
            }
            rate = (upper + lower) / 2D;
            lowerValue = 0.0D;
            for (i = 0; i < flows.length; i++) {
                lowerValue += flows[i].value * Math.pow(1 + lower, flows.length - i - 1);
            }
        }

        double netValue = 0.0D;
        for (i = 0; i < flows.length; i++) {
            netValue += flows[i].value * Math.pow(1 + rate, flows.length - i - 1);
        }

        // bisection until the net value is within the tolerance, at most 1000 steps
        int j = 0;
        // The tolerance is fixed from the first midpoint value (0.001% of it) and is not
        // recomputed as the bracket narrows.
        double tolerance = Math.abs(netValue * 0.00001D);
        while (netValue > tolerance || netValue < -tolerance) {
            if (netValue < 0.0D) {
                if (flows[0].value > 0.0D) {
                    lower = rate;
                    rate = (upper + lower) / 2D;
                } else if (flows[0].value < 0.0D) {
                    upper = rate;
                    rate = (upper + lower) / 2D;
                }
            } else if (netValue > 0.0D) {
                if (flows[0].value < 0.0D) {
                    lower = rate;
                    rate = (upper + lower) / 2D;
                } else if (flows[0].value > 0.0D) {
                    upper = rate;
                    rate = (upper + lower) / 2D;
                }
            }
            // After 1000 halvings the current midpoint is returned as the rate, with nothing to
            // mark that the tolerance was not reached.
            if (++j > 1000) {
                break;
            }
            netValue = 0.0D;
            for (i = 0; i < flows.length; i++)
                netValue += flows[i].value * Math.pow(1 + rate, flows.length - i - 1);

        }

        ((DbDouble) cache[2]).value = rate;
        cache[2].bNull = false;
        return (DbDouble) cache[2];
    }

    /**
     * Calculates modified internal rate of return for an array of integers
     *
     * @param array   split array representing positive and negative values int a range
     * @param financeRate cost of debt (using a double)
     * @param reinvestRate rate of reinvestment
     */
    public DbDouble MIRR(fIntArray array, DbDouble financeRate, DbDouble reinvestRate) {
        // Unlike the other overloads, a null input here gives a new null DbDouble rather than the
        // shared slot 2.
        if (financeRate.bNull || reinvestRate.bNull)
            return new DbDouble();
        double flows[] = new double[array.value.length];
        for (int i = 0; i < array.value.length; i++)
            flows[i] = ((DbBigInt) array.value[i]).value;

        for (int i = 0; i < array.value.length; i++)
            if (((DbBigInt) array.value[i]).bNull)
                return new DbDouble();

        return computeMirr(flows, financeRate, reinvestRate);
    }

    /**
     * Same as MIRR above except this one accepts an array of DbDouble values.
     *
     * @param array
     * @param financeRate
     * @param reinvestRate
     * @return
     */
    public DbDouble MIRR(fNumArray array, DbDouble financeRate, DbDouble reinvestRate) {
        if (financeRate.bNull || reinvestRate.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        }
        double flows[] = new double[array.value.length];
        for (int i = 0; i < array.value.length; i++)
            flows[i] = ((DbDouble) array.value[i]).value;

        for (int i = 0; i < array.value.length; i++)
            if (((DbDouble) array.value[i]).bNull) {
                cache[2].bNull = true;
                return (DbDouble) cache[2];
            }

        return computeMirr(flows, financeRate, reinvestRate);
    }

    /**
     * Negative flows are discounted to period 0 at the finance rate, and positive flows are
     * compounded to period n-1 at the reinvestment rate. The result is (-FV / PV)^(1 / (n - 1)) -
     * 1. For example, flows -100, 121 give 121 / 100 = 1.21, so the rate is 0.21. This needs at
     * least two flows and at least one negative one, or the ratio or exponent has no finite value.
     */
    private DbDouble computeMirr(double flows[], DbDouble financeRate, DbDouble reinvestRate) {
        double futureValue = 0.0D;
        double presentValue = 0.0D;
        for (int i = 0; i < flows.length; i++)
            if (flows[i] < 0.0D)
                presentValue += flows[i] * Math.pow(1.0D + financeRate.value, flows.length - i - 1);
            else
                futureValue += flows[i] * Math.pow(1.0D + reinvestRate.value, flows.length - i - 1);

        // Dividing by (1 + f)^n and then multiplying by (1 + f) leaves each negative flow divided
        // by (1 + f)^i.
        presentValue /= Math.pow(1.0D + financeRate.value, flows.length);
        presentValue *= Math.pow(1.0D + financeRate.value, 1.0D);
        // The divide and multiply use the same power, so futureValue is left unchanged.
        futureValue /= Math.pow(1.0D + reinvestRate.value, flows.length);
        futureValue *= Math.pow(1.0D + reinvestRate.value, flows.length);
        double rate = -futureValue / presentValue;
        rate = Math.pow(rate, 1.0D / (double) (flows.length - 1)) - 1.0D;
        ((DbDouble) cache[2]).value = rate;
        cache[2].bNull = false;
        return (DbDouble) cache[2];
    }

    /**
     * DbDouble versio of sln. Straightt line method of calculating depreciation.
     *
     * @param cost cost of asset
     * @param salvage salvage value of asset
     * @param life lifetime of asset
     * @return DbDouble
     */
    public DbDouble SLN(DbDouble cost, DbDouble salvage, DbDouble life) {
        // (cost - salvage) / life in double, so a life of 0 gives an infinite or NaN value instead
        // of an exception. For example, 1000, 100, 9 gives 100.
        if (cost.bNull || salvage.bNull || life.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        } else {
            ((DbDouble) cache[2]).value = (cost.value - salvage.value) / life.value;
            cache[2].bNull = false;
            return (DbDouble) cache[2];
        }
    }

    public DbDouble SLN(DbBigInt cost, DbBigInt salvage, DbBigInt life) {
        if (cost.bNull || salvage.bNull || life.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        } else {
            ((DbDouble) cache[2]).value = ((double) cost.value - (double) salvage.value) / (double) life.value;
            cache[2].bNull = false;
            return (DbDouble) cache[2];
        }
    }

    public DbDouble SLN(DbDouble cost, DbDouble salvage, DbBigInt life) {
        if (cost.bNull || salvage.bNull || life.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        } else {
            ((DbDouble) cache[2]).value = (cost.value - salvage.value) / (double) life.value;
            cache[2].bNull = false;
            return (DbDouble) cache[2];
        }
    }

    /**
     * Sum of years' digits calculation of depreciation
     *
     * @param cost cost of asset
     * @param salvage salvage value of asset
     * @param life lifetime of asset
     * @param period period of depreciation
     * @return DbDouble
     */

    public DbDouble SYD(DbDouble cost, DbDouble salvage, DbDouble life, DbDouble period) {
        if (cost.bNull || salvage.bNull || life.bNull || period.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        } else {
            // (cost - salvage) * (life - period + 1) * 2 / (life * (life + 1)). For example, 1000,
            // 100, life 5, period 1 gives 900 * 5 * 2 / 30 = 300.
            double d = ((cost.value - salvage.value) * (life.value - period.value + 1.0D) * 2D) / (life.value * (life.value + 1.0D));
            ((DbDouble) cache[2]).value = d;
            cache[2].bNull = false;
            return (DbDouble) cache[2];
        }
    }

    public DbDouble SYD(DbDouble cost, DbDouble salvage, DbBigInt life, DbBigInt period) {
        if (cost.bNull || salvage.bNull || life.bNull || period.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        } else {
            // The life and period products are computed in long before the division in double.
            double d = ((cost.value - salvage.value) * (life.value - period.value + 1L) * 2D) / (life.value * (life.value + 1L));
            ((DbDouble) cache[2]).value = d;
            cache[2].bNull = false;
            return (DbDouble) cache[2];
        }
    }

    /**
     * Sum of years' digits calculation of depreciation
     *
     * @param cost    cost of asset
     * @param salvage salvage value of asset
     * @param life    lifetime of asset
     * @param period  period of depreciation
     * @return DbDouble
     */
    public DbDouble SYD(DbNumber cost, DbNumber salvage, DbNumber life, DbNumber period) {
        if (cost.bNull || salvage.bNull || life.bNull || period.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        } else {
            double d = ((cost.doubleValue() - salvage.doubleValue()) * (life.doubleValue() - period.doubleValue() + 1.0D) * 2D) / (life.doubleValue() * (life.doubleValue() + 1.0D));
            ((DbDouble) cache[2]).value = d;
            cache[2].bNull = false;
            return (DbDouble) cache[2];
        }
    }

    /**
     * Double declining balance method of calculating depreciation assuming factor of 2.
     *
     * @param cost cost of assets
     * @param salvage salvage value of asset
     * @param life life of asset
     * @param period period of depreciation
     * @return DbDouble
     */

    public DbDouble DDB(DbDouble cost, DbDouble salvage, DbBigInt life, DbBigInt period) {
        // Uses the double declining factor of 2.
        return DDB(cost, salvage, life, period, new DbDouble(2D));
    }

    public DbDouble DDB(DbDouble cost, DbDouble salvage, DbDouble life, DbDouble period) {
        return DDB(cost, salvage, life, period, new DbDouble(2D));
    }

    /**
     * The integer life and period are converted to doubles so one implementation serves all
     * overloads.
     */
    public DbDouble DDB(DbDouble cost, DbDouble salvage, DbBigInt life, DbBigInt period, DbDouble factor) {
        DbDouble doubleLife = new DbDouble();
        DbDouble doublePeriod = new DbDouble();
        doubleLife.bNull = life.bNull;
        doubleLife.value = life.value;
        doublePeriod.bNull = period.bNull;
        doublePeriod.value = period.value;
        return DDB(cost, salvage, doubleLife, doublePeriod, factor);
    }

    public DbDouble DDB(DbDouble cost, DbDouble salvage, DbBigInt life, DbBigInt period, DbBigInt factor) {
        DbDouble doubleLife = new DbDouble();
        DbDouble doublePeriod = new DbDouble();
        DbDouble doubleFactor = new DbDouble();
        doubleLife.bNull = life.bNull;
        doubleLife.value = life.value;
        doublePeriod.bNull = period.bNull;
        doublePeriod.value = period.value;
        doubleFactor.bNull = factor.bNull;
        doubleFactor.value = factor.value;
        return DDB(cost, salvage, doubleLife, doublePeriod, doubleFactor);
    }

    /**
     * The first period takes cost * factor / life. Each later period takes the same share of the
     * remaining book value, cost minus the depreciation so far. For example, cost 1000, life 5,
     * factor 2 gives 400 for period 1, then (1000 - 400) * 2 / 5 = 240 for period 2. A period of 1
     * or less gives the first-period amount.
     */
    public DbDouble DDB(DbDouble cost, DbDouble salvage, DbDouble life, DbDouble period, DbDouble factor) {
        if (cost.bNull || salvage.bNull || life.bNull || period.bNull || factor.bNull) {
            cache[2].bNull = true;
            return (DbDouble) cache[2];
        } else {
            double depreciation = (cost.value * factor.value) / life.value;
            double totalDepreciation = depreciation;
            for (int i = 1; (double) i < period.value; i++) {
                depreciation = ((cost.value - totalDepreciation) * factor.value) / life.value;
                totalDepreciation += depreciation;
            }

            // The salvage value is checked only when the period equals the life. There the amount
            // is reduced so the book value does not drop below salvage.
            if (life.value == period.value) {
                if ((cost.value - totalDepreciation) - salvage.value < 0.0D)
                    depreciation += (cost.value - totalDepreciation) - salvage.value;
            }
            ((DbDouble) cache[2]).value = (double) (long) ((depreciation + 0.005D) * 100D) / 100D;
            cache[2].bNull = false;
            return (DbDouble) cache[2];
        }
    }

    /**
     * Slot numbers follow the result type: 1 DbBigInt, 2 DbDouble, 3 fCurrency, 4 DbBit, 5 DbChar,
     * 6 DbDate, 7 DbTime, 8 DbTimestamp, 9 DbBinary, 10 fText, 11 fImage. Each returned object is
     * shared, so the next call for the same type overwrites it. A caller that keeps a result must
     * copy it first.
     */
    private DbValue chooseFrom(DbBigInt index, fArray array, int offset) {
        DbValue values[] = array.value;
        cache[offset].bNull = true;
        if (index.bNull)
            return cache[offset];
        // The index is zero-based. A null index or one outside 0 to length-1 leaves the slot null.
        if ((int) index.value >= values.length || (int) index.value < 0)
            return cache[offset];

        DbValue chosen = values[(int) index.value];
        cache[offset].set(chosen);
        return cache[offset];
    }

    /**
     * Choose methods pick a value from an array by its index. A null or out-of-range index gives a null result.
     *
     * @param index
     * @param array
     * @return DbBigInt
     */
    public DbBigInt choose(DbBigInt index, fIntArray array) {
        return (DbBigInt) chooseFrom(index, array, 1);
    }

    public DbDouble choose(DbBigInt index, fNumArray array) {
        return (DbDouble) chooseFrom(index, array, 2);
    }

    public fCurrency choose(DbBigInt index, fCurArray array) {
        return (fCurrency) chooseFrom(index, array, 3);
    }

    public DbBit choose(DbBigInt index, fBoolArray array) {
        return (DbBit) chooseFrom(index, array, 4);
    }

    public DbChar choose(DbBigInt index, fStrArray array) {
        return (DbChar) chooseFrom(index, array, 5);
    }

    public DbDate choose(DbBigInt index, fDateArray array) {
        return (DbDate) chooseFrom(index, array, 6);
    }

    public DbTime choose(DbBigInt index, fTimeArray array) {
        return (DbTime) chooseFrom(index, array, 7);
    }

    public DbTimestamp choose(DbBigInt index, fDateTimeArray array) {
        return (DbTimestamp) chooseFrom(index, array, 8);
    }

    public DbBinary choose(DbBigInt index, fBinaryArray array) {
        return (DbBinary) chooseFrom(index, array, 9);
    }

    public fText choose(DbBigInt index, fTextArray array) {
        return (fText) chooseFrom(index, array, 10);
    }

    public fImage choose(DbBigInt index, fImageArray array) {
        return (fImage) chooseFrom(index, array, 11);
    }

    /**
     * Returns the value paired with the first true condition. Both arrays must have the same
     * length. Any null condition gives a null result, even if an earlier condition is true. No
     * true condition also gives null. The offset must be the cache slot whose type matches the
     * values.
     */
    public DbValue Switch(fBoolArray bool, fArray values, int offset) {
        DbValue conditions[] = bool.value;
        DbValue choices[] = values.value;
        cache[offset].bNull = true;
        if (conditions.length != choices.length)
            return cache[offset];
        for (int i = 0; i < conditions.length; i++)
            if (((DbBit) conditions[i]).bNull)
                return cache[offset];

        int i;
        for (i = 0; i < conditions.length; i++)
            if (((DbBit) conditions[i]).value)
                break;

        if (i == conditions.length)
            return cache[offset];

        cache[offset].set(choices[i]);
        cache[offset].bNull = false;
        return cache[offset];
    }

    public DbBigInt Switch(fBoolArray bool, fIntArray array) {
        return (DbBigInt) Switch(bool, array, 1);
    }

    public DbDouble Switch(fBoolArray bool, fNumArray array) {
        return (DbDouble) Switch(bool, array, 2);
    }

    public fCurrency Switch(fBoolArray bool, fCurArray array) {
        return (fCurrency) Switch(bool, array, 3);
    }

    public DbBit Switch(fBoolArray bool, fBoolArray array) {
        return (DbBit) Switch(bool, array, 4);
    }

    public DbChar Switch(fBoolArray bool, fStrArray array) {
        return (DbChar) Switch(bool, array, 5);
    }

    public DbDate Switch(fBoolArray bool, fDateArray array) {
        return (DbDate) Switch(bool, array, 6);
    }

    public DbTime Switch(fBoolArray bool, fTimeArray array) {
        return (DbTime) Switch(bool, array, 7);
    }

    public DbTimestamp Switch(fBoolArray bool, fDateTimeArray array) {
        return (DbTimestamp) Switch(bool, array, 8);
    }

    public DbBinary Switch(fBoolArray bool, fBinaryArray array) {
        return (DbBinary) Switch(bool, array, 9);
    }

    public fText Switch(fBoolArray bool, fTextArray array) {
        return (fText) Switch(bool, array, 10);
    }

    public fImage Switch(fBoolArray bool, fImageArray array) {
        return (fImage) Switch(bool, array, 11);
    }

    /**
     * Exclusive or of two variables
     *
     * @param bVar1
     * @param bVar2
     * @return
     */
    public DbBit xor(DbBit bVar1, DbBit bVar2) {
        if (bVar1.bNull || bVar2.bNull) {
            cache[4].bNull = true;
            return (DbBit) cache[4];
        } else {
            // True exactly when the two inputs differ. A null input gives null.
            if (bVar1.value && bVar2.value)
                ((DbBit) cache[4]).value = false;
            else if (!bVar1.value && !bVar2.value)
                ((DbBit) cache[4]).value = false;
            else
                ((DbBit) cache[4]).value = true;
            cache[4].bNull = false;
            return (DbBit) cache[4];
        }
    }

    /**
     * Logical equivalence of two variables
     *
     * @param bVar1
     * @param bVar2
     * @return
     */
    public DbBit eqv(DbBit bVar1, DbBit bVar2) {
        if (bVar1.bNull || bVar2.bNull) {
            cache[4].bNull = true;
            return (DbBit) cache[4];
        } else {
            // True exactly when the two inputs match. A null input gives null.
            if (bVar1.value && bVar2.value)
                ((DbBit) cache[4]).value = true;
            else if (!bVar1.value && !bVar2.value)
                ((DbBit) cache[4]).value = true;
            else
                ((DbBit) cache[4]).value = false;
            cache[4].bNull = false;
            return (DbBit) cache[4];
        }
    }

    public DbBit isCountry(DbChar chr) {
        if (chr.bNull) {
            cache[4].bNull = true;
            return (DbBit) cache[4];
        } else {
            Locale locale = Locale.getDefault();
            String country = locale.getCountry();
            // The argument is trimmed and compared case-sensitively with the default locale's
            // country code.
            if (country.equals(chr.value.trim()))
                ((DbBit) cache[4]).value = true;
            else
                ((DbBit) cache[4]).value = false;
            cache[4].bNull = false;
            return (DbBit) cache[4];
        }
    }

    public DbSecurityContext getSecurityContext() {
        // Needs javaFormula to be set before this is called.
        return javaFormula.securityContext;
    }

    public DbBit print(DbChar chrs, DbValue value) {
        return new DbBit(false);

    }

    /**
     * This method places the first letter of each word in uppercase and the remaining in lower case.
     *
     * @param chr1 text to be manipulated
     * @return
     */
    public DbChar properCase(DbChar chr1) {
        if (chr1.bNull) {
            cache[5].bNull = true;
            return (DbChar) cache[5];
        }
        boolean wordStart = true;
        String sNew = "";
        String sOld = chr1.value;
        // Any non-letter, including digits and apostrophes, starts a new word. For example,
        // "o'neil" becomes "O'Neil" and "3rd" becomes "3Rd".
        for (int i = 0; i < sOld.length(); i++) {
            char c = sOld.charAt(i);
            if (Character.isLetter(c)) {
                if (wordStart) {
                    sNew = sNew + Character.toUpperCase(c);
                    wordStart = false;
                } else {
                    sNew = sNew + Character.toLowerCase(c);
                }
            } else {
                sNew = sNew + c;
                wordStart = true;
            }
        }

        cache[5].bNull = false;
        ((DbChar) cache[5]).value = sNew;
        return (DbChar) cache[5];
    }

    // used to determine when a record is sent thru a
     // group by. Start with the default value then compare until a certain number of values have been
     //passed.
     DbValue speckeyValChange(
             DbNumber value,
             DbNumber result,
             SpecFormulaValueChange specialFormula,
             Record rec,
             DbNumber previousValue
     ) {

         // Counts steps in a sequence of values across records. The count goes up by one only when
         // the value moves in the configured direction by strictly more than the tolerance. Moves
         // the other way never count.
         boolean changed = false;

         // get information about the formula we are calculating
         boolean bSpecIsIncrement = specialFormula.isIncrease();
         int nSpecTolerance = specialFormula.getTolerance();

         // For the first two positions the count is returned unchanged, and previousValue is not
         // updated.
         if (((JRecord)rec).getPosition() - 1 < 1) {
                // this is the first record so use the default value, start the count on next value.
                return result;
            }

            // An equal value returns early; previousValue needs no update because it already holds
            // this value.
            if (value.compareTo(previousValue) == 0)
                return result;

            // do some numeric comparisons
            if (!value.bNull && !previousValue.bNull) {
                double valueTolerance = 0;
                switch (value.getSqlType()) {
                    case Types.BIGINT:
                    case Types.TINYINT :
                    case Types.INTEGER :
                    case Types.SMALLINT :
                    if ((bSpecIsIncrement ? (value.longValue() - previousValue.longValue()) : (previousValue.longValue() - value.longValue())) > nSpecTolerance) {
                        changed = true;
                    }
                    else {
                            // the value hasn't changed much and our tolerance says we shouldn't reset
                        changed = false;
                    }
                    break;
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                    // This branch needs both values to be DbDecimal.
                    BigDecimal valueTolDecimal = ((DbDecimal) value).get();
                    BigDecimal prevValTolDecimal = ((DbDecimal) previousValue).get();
                    valueTolDecimal = (bSpecIsIncrement ? valueTolDecimal.add(prevValTolDecimal.negate()) : prevValTolDecimal.add(valueTolDecimal.negate()));
                    BigDecimal toleranceVal = new BigDecimal(nSpecTolerance);
                    // BigDecimal.compareTo returns -1, 0 or 1, so == 1 means strictly greater than
                    // the tolerance.
                    if (valueTolDecimal.compareTo(toleranceVal) == 1) {
                        changed = true;
                    }
                    else {
                        // the value hasn't changed much and our tolerance says we shouldn't reset
                        changed = false;
                    }
                    break;
                    case Types.DOUBLE :
                    case Types.FLOAT :
                    case Types.REAL :
                    valueTolerance = (bSpecIsIncrement ? (value.doubleValue() - previousValue.doubleValue()) : (previousValue.doubleValue() - value.doubleValue()));
                    if (valueTolerance > nSpecTolerance) {
                        changed = true;
                    }
                    else {
                        // the value hasn't changed much and our tolerance says we shouldn't reset
                        changed = false;
                    }
                    break;
                   // Other SQL types never count as a change, but previousValue is still updated.
                   default :
                   break;
                }
            }
            else {
                // if the value is null then lets consider it as having changed
                // this will result in a reset
                changed = true;
            }

            if (changed) {
                adjustByOne(result, value.getSqlType());
            }
            // save the previous value for compare and move to the next record field.
            previousValue.set(value);
        return result;
    }

    /**
     * Adds one to the count using the value's SQL type, so the result must be the matching
     * DbBigInt, DbDecimal or DbDouble subtype, or the cast fails. Types not listed leave it
     * unchanged.
     */
    private void adjustByOne(DbNumber result, int sqlType) {
         switch (sqlType) {
                    case Types.BIGINT:
                    case Types.TINYINT :
                    case Types.INTEGER :
                    case Types.SMALLINT :
                    ((DbBigInt)result).set(result.longValue() + 1);
                    break;
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                    // The new decimal goes through double, so it carries the exact binary
                    // expansion of the sum rather than a rounded decimal.
                    BigDecimal toleranceVal = new BigDecimal(result.doubleValue() + 1);
                    ((DbDecimal)result).set(toleranceVal);
                    break;
                    case Types.DOUBLE :
                    case Types.FLOAT :
                    case Types.REAL :
                    ((DbDouble)result).set(result.doubleValue() + 1);
           }
    }

    private java.util.Date date;

    private static final int ZERO = 0;

    private static final int TWO = 2;

    /** Spec name is the group name built for a numeric value: the range it falls into,
     *	or the null group name. It may be totally different with spec key.
     */
    String specNameNum(final DbNumber dbn, final SpecFormulaNum sfn) {
        String name = null;
        Number interval = sfn.getInterval();
        // A null value names the null group: the configured name when that group is kept,
        // otherwise "Others".
        if (dbn.isNull()) {
            if (sfn.isKeepNullGroup()) {
                name = sfn.getOtherGroupName();
            } else {
                name = "Others";
            }
            return name;
        }
        // The value is taken as an interval index, and the name spans that interval: index 3 with
        // interval 10 gives "30 to <40".
        switch (dbn.getSqlType()) {
            case Types.DECIMAL:
            case Types.NUMERIC:
                BigDecimal bd = ((DbDecimal) dbn).get();
                // A decimal interval is cut to a whole number here, so 2.5 acts as 2.
                BigDecimal inter = new BigDecimal(interval.intValue());
                name = bd.multiply(inter) + " to <" + (bd.add(new BigDecimal(1)).multiply(inter));
                break;
            // Long products are computed in long; int, short and byte products in int. Both wrap
            // without error on overflow.
            case Types.BIGINT:
                long bi = dbn.longValue();
                long b = interval.longValue();
                name = bi * b + " to <" + ((bi + 1) * b);
                break;
            case Types.INTEGER:
                int it = dbn.intValue();
                int iter = interval.intValue();
                name = it * iter + " to <" + (it + 1) * iter;
                break;
            case Types.SMALLINT:
                short st = dbn.shortValue();
                short inpt = interval.shortValue();
                name = st * inpt + " to <" + (st + 1) * inpt;
                break;
            case Types.TINYINT:
                byte bt = dbn.byteValue();
                byte bte = interval.byteValue();
                name = bt * bte + " to <" + (bt + 1) * bte;
                break;
            case Types.REAL:
                float ft = dbn.floatValue();
                float flt = interval.floatValue();
                name = ft * flt + " to <" + (ft + 1) * flt;
                break;
            case Types.DOUBLE:
            case Types.FLOAT:
                double dt = dbn.doubleValue();
                double dube = interval.doubleValue();
                name = dt * dube + " to <" + (dt + 1) * dube;
                break;
        }
        return name;
    }

    // for num spec key

    DbValue specKeyNum(final DbNumber dbn, final SpecFormulaNum sfn) {
        DbValue result = null;
        if (dbn.isNull()) {
            return result;
        }
        switch (dbn.getSqlType()) {
            case Types.DECIMAL:
            case Types.NUMERIC:
                result = specKeyDecimal((DbDecimal) dbn, sfn);
                break;
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                result = specKeyInteger(dbn, sfn);
                break;
            case Types.REAL:
            case Types.DOUBLE:
            case Types.FLOAT:
                result = specKeyFloating(dbn, sfn);
                break;
            default:
                break;
        }
        return result;
    }

    // decimal: index of the interval the value falls into, moved by the start point

    private DbDecimal specKeyDecimal(final DbDecimal dbd, final SpecFormulaNum sfn) {
        DbDecimal result = new DbDecimal();
        Number interval = sfn.getInterval();
        Number start = sfn.getStartPoint();
        BigDecimal bd = dbd.get();
        BigDecimal ct = new BigDecimal(interval.intValue());
        BigDecimal st = new BigDecimal(start.intValue());
        BigDecimal k = null;
        // Interval and start point are cut to whole numbers by intValue. Division truncates toward
        // zero, so negative values take one off: -5 with interval 10 gives -1, plus the start
        // point. A zero interval throws ArithmeticException.
        boolean bk = bd.compareTo((new BigDecimal(0))) == 1;
        if (bk || bd.compareTo((new BigDecimal(0))) == 0) {
            k = bd.divide(ct, 0, BigDecimal.ROUND_DOWN).add(st);
        } else {
            k = bd.divide(ct, 0, BigDecimal.ROUND_DOWN).add(new BigDecimal(-1)).add(st);
        }
        result.set(k);
        return result;
    }

    // floating point: index of the interval the value falls into, moved by the start point
    private DbValue specKeyFloating(final DbNumber dbn, final SpecFormulaNum sfn) {
        DbValue result = null;
        double seeds = 0;
        Number interval = sfn.getInterval();
        Number st = sfn.getStartPoint();
        double ff = dbn.doubleValue();
        double inter = interval.doubleValue();
        double startPonit = st.doubleValue();
        // For values of 0 and above the key is the floor of value / interval + start: 25 with
        // interval 10 and start 0 gives 2. Negative values take one off before the floor. A zero
        // interval throws nothing and gives an infinite or NaN key.
        seeds = (ff >= 0) ? (ff / inter + startPonit) : (ff / inter - 1 + startPonit);
        seeds = Math.floor(seeds);
        switch (dbn.getSqlType()) {
            case Types.DOUBLE:
            case Types.FLOAT:
                result = new DbDouble();
                ((DbDouble) result).set(seeds);
                break;
            case Types.REAL:
                result = new DbReal();
                ((DbReal) result).set((float) seeds);
                break;
        }
        return result;
    }

    // integer: index of the interval the value falls into, moved by the start point
    private DbValue specKeyInteger(final DbNumber dbn, final SpecFormulaNum sfn) {
        DbValue result = null;
        long seeds = 0;
        Number interval = sfn.getInterval();
        Number st = sfn.getStartPoint();
        long ff = dbn.longValue();
        long inter = interval.longValue();
        long startPonit = st.longValue();
        // Long division truncates toward zero, so negative values take one off to land in the
        // lower interval: -5 with interval 10 gives 0 - 1 = -1, plus the start point. An interval
        // of 0 throws ArithmeticException.
        seeds = (ff >= 0) ? (ff / inter + startPonit) : (ff / inter - 1 + startPonit);
        // The key keeps the value's own SQL type; the narrowing casts wrap if the key does not fit
        // that type.
        switch (dbn.getSqlType()) {
            case Types.BIGINT:
                result = new DbBigInt();
                ((DbBigInt) result).set(seeds);
                break;
            case Types.INTEGER:
                result = new DbInteger();
                ((DbInteger) result).set((int) seeds);
                break;
            case Types.SMALLINT:
                result = new DbSmallInt();
                ((DbSmallInt) result).set((short) seeds);
                break;
            case Types.TINYINT:
                result = new DbTinyInt();
                ((DbTinyInt) result).set((byte) seeds);
                break;
        }
        return result;
    }

    // string spec name
    String specNameString(final DbChar dbc, final SpecFormulaString sfs) {
        String name = null;
        if (dbc.isNull()) {
            if (sfs.isKeepNullGroup()) {
                name = sfs.getOtherGroupName();
            } else {
                name = "Others";
            }
            return name;
        }
        name = dbc.get();
        // Only 2 and 3 change case; any other setting keeps the text as stored, untrimmed.
        switch (sfs.getConvertGroupName()) {
            case SpecFormulaString.GROUPNAME_TOUPPERCASE:
                name = name.toUpperCase();
                break;
            case SpecFormulaString.GROUPNAME_TOLOWERCASE:
                name = name.toLowerCase();
                break;
        }
        return name;
    }

    // for string spec key

    String specKeyString(final DbChar dbc, final SpecFormulaString sfs) {
        String name = null;
        if (dbc.bNull == true) {
            return name;
        }

        final int derect = sfs.getIntervalType();
        name = dbc.get().trim();
        final int length = name.length();
        final int length1 = sfs.getLength(); // collect how many characters
        final char ch = sfs.getStuff(); //stuff character
        final int pos = 0;
        int spaces = 0;

        switch (derect) {
            case SpecFormulaString.FIRST: // take from the left, pad on the right
                int i = (pos + length1) > length ? pos + length1 - length : 0;
                if (i > 0) {
                    for (spaces = i; spaces > 0; spaces--) {
                        name += ch;
                    }
                } else {
                    name = name.substring(pos, pos + length1);
                }
                break;
            case SpecFormulaString.LAST: // take from the right, pad on the left
                i = (length - length1) < 0 ? length - length1 : 0;
                if (i < 0) {
                    while (i < 0) {
                        name = ch + name;
                        i++;
                    }
                } else {
                    name = name.substring(length - length1);
                }
        }
        return name;
    }

    //for datetime spec key
    public DbValue specKeyDateTime(DbDateTime dbdt, SpecFormulaDateTime sfdt) {
        // Slots 6, 7 and 8 of cache hold the result for date, time and date-time values, and must
        // already hold DbDateTime objects or the casts below fail.
        int index;
        if (dbdt instanceof DbDate) {
            index = 6;
        } else if (dbdt instanceof DbTime) {
            index = 7;
        } else {
            index = 8;
        }

        //set time zone, because of calendar
        TimeZone zone = TimeZone.getDefault();
        // The spec's own zone wins, then the zone set on this object, then the JVM default. Group
        // boundaries such as midnight depend on this zone.
        if (sfdt.useZoneOffset()) {
            zone = sfdt.getTimeZone();
        } else if (tz != null) {
            zone = tz;
        }

        // Only gc gets its zone back before returning; bgc keeps the zone set here. Both calendars
        // are fields, so calls on one instance must not overlap.
        TimeZone sysZone = gc.getTimeZone();
        gc.setTimeZone(zone);
        //set time zone, because of startting point
        bgc.setTimeZone(zone);

        switch (sfdt.getUnit()) {
            case SpecFormulaDateTime.YEAR:
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.HOUR_OF_DAY, 0);
                gc.set(Calendar.MINUTE, 0);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                gc.set(Calendar.MONTH, Calendar.JANUARY);
                gc.set(Calendar.DATE, 1);
                int interval = sfdt.getInterval();
                // With interval 1 every year starts its own group, so the benchmark is not read.
                if (interval != 1) {
                    int year1 = extendedYear(gc);
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    int year2 = extendedYear(bgc);
                    // Java's % keeps the sign of the left side, so a value before the benchmark
                    // gives a negative step that is moved into 0..interval-1. With interval 5, a
                    // year 3 after the benchmark gives step 3, and a year 2 before gives -2, then
                    // 3. Either way the group starts a multiple of 5 years from the benchmark. An
                    // interval of 0 throws ArithmeticException.
                    int step = (year1 - year2) % interval;
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.YEAR, -1 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            case SpecFormulaDateTime.MONTH:
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.HOUR_OF_DAY, 0);
                gc.set(Calendar.MINUTE, 0);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                gc.set(Calendar.DATE, 1);
                int quarter = sfdt.getInterval();
                if (quarter != 1) {
                    int year1 = extendedYear(gc);
                    int month1 = gc.get(Calendar.MONTH);
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    int year2 = extendedYear(bgc);
                    int month2 = bgc.get(Calendar.MONTH);
                    // Months since the benchmark month: 12 per year of difference plus the month
                    // difference, then the same sign fix as for years.
                    int step = (12 * (year1 - year2) + (month1 - month2)) % quarter;
                    if (step < 0) {
                        step = step + quarter;
                    }
                    gc.add(Calendar.MONTH, -1 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            case SpecFormulaDateTime.DATE:
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.HOUR_OF_DAY, 0);
                gc.set(Calendar.MINUTE, 0);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                interval = sfdt.getInterval();
                if (interval != 1) {
                    long time1 = gc.getTimeInMillis();
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    bgc.set(Calendar.HOUR_OF_DAY, 0);
                    bgc.set(Calendar.MINUTE, 0);
                    bgc.set(Calendar.SECOND, 0);
                    bgc.set(Calendar.MILLISECOND, 0);
                    long time2 = bgc.getTimeInMillis();
                    // Both sides are cut to midnight first, so dividing the millisecond difference
                    // by one day gives whole days.
                    int step = (int) ((time1 - time2) / (1000L * 60 * 60 * 24)) % interval;
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.DATE, -1 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            case SpecFormulaDateTime.HOUR:
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.MINUTE, 0);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                interval = sfdt.getInterval();
                if (interval != 1) {
                    long time1 = gc.getTimeInMillis();
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    bgc.set(Calendar.MINUTE, 0);
                    bgc.set(Calendar.SECOND, 0);
                    bgc.set(Calendar.MILLISECOND, 0);
                    long time2 = bgc.getTimeInMillis();
                    // Minutes and below are cleared on both sides, so the difference is whole
                    // hours counted from the benchmark hour.
                    int step = (int) ((time1 - time2) / (1000L * 60 * 60)) % interval;
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.HOUR_OF_DAY, -1 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            case SpecFormulaDateTime.MINUTE:
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                interval = sfdt.getInterval();
                if (interval != 1) {
                    long time1 = gc.getTimeInMillis();
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    bgc.set(Calendar.SECOND, 0);
                    bgc.set(Calendar.MILLISECOND, 0);
                    long time2 = bgc.getTimeInMillis();
                    int step = (int) ((time1 - time2) / (1000L * 60)) % interval;
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.MINUTE, -1 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            case SpecFormulaDateTime.SECOND:
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.MILLISECOND, 0);
                interval = sfdt.getInterval();
                if (interval != 1) {
                    long time1 = gc.getTimeInMillis();
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    bgc.set(Calendar.MILLISECOND, 0);
                    long time2 = bgc.getTimeInMillis();
                    int step = (int) ((time1 - time2) / 1000L) % interval;
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.SECOND, -1 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            case SpecFormulaDateTime.HALFYEAR:
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.HOUR_OF_DAY, 0);
                gc.set(Calendar.MINUTE, 0);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                // Half years start in January or July.
                if (gc.get(Calendar.MONTH) < Calendar.JULY) {
                    gc.set(Calendar.MONTH, Calendar.JANUARY);
                } else {
                    gc.set(Calendar.MONTH, Calendar.JULY);
                }
                gc.set(Calendar.DATE, 1);
                interval = sfdt.getInterval();
                if (interval != 1) {
                    int year1 = extendedYear(gc);
                    int month1 = gc.get(Calendar.MONTH);
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    bgc.set(Calendar.HOUR_OF_DAY, 0);
                    bgc.set(Calendar.MINUTE, 0);
                    bgc.set(Calendar.SECOND, 0);
                    bgc.set(Calendar.MILLISECOND, 0);
                    if (bgc.get(Calendar.MONTH) < Calendar.JULY) {
                        bgc.set(Calendar.MONTH, Calendar.JANUARY);
                    } else {
                        bgc.set(Calendar.MONTH, Calendar.JULY);
                    }
                    bgc.set(Calendar.DATE, 1);
                    int year2 = extendedYear(bgc);
                    int month2 = bgc.get(Calendar.MONTH);
                    int step = (12 * (year1 - year2) + (month1 - month2)) % interval;
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.MONTH, -1 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            case SpecFormulaDateTime.HALFMONTH:
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.HOUR_OF_DAY, 0);
                gc.set(Calendar.MINUTE, 0);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                // Half months start on day 1 or day 16.
                if (gc.get(Calendar.DATE) < (1 + 15)) {
                    gc.set(Calendar.DATE, 1);
                } else {
                    gc.set(Calendar.DATE, 1 + 15);
                }
                interval = sfdt.getInterval();
                if (interval != 1) {
                    int year1 = extendedYear(gc);
                    int month1 = gc.get(Calendar.MONTH);
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    bgc.set(Calendar.HOUR_OF_DAY, 0);
                    bgc.set(Calendar.MINUTE, 0);
                    bgc.set(Calendar.SECOND, 0);
                    bgc.set(Calendar.MILLISECOND, 0);
                    if (bgc.get(Calendar.DATE) < (1 + 15)) {
                        bgc.set(Calendar.DATE, 1);
                    } else {
                        bgc.set(Calendar.DATE, 1 + 15);
                    }
                    int year = 12 * (year1 - extendedYear(bgc)) + (month1 - bgc.get(Calendar.MONTH));
                    // half is 1 when the value sits in the later half of its month and the
                    // benchmark in the earlier, -1 the other way round, and 0 when both match.
                    int half = gc.get(Calendar.DATE) == bgc.get(Calendar.DATE) ? 0
                            : gc.get(Calendar.DATE) > bgc.get(Calendar.DATE) ? 1 : -1;
                    int step = (2 * year + half) % interval;
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.MONTH, -1 * (step - step % 2));
                    // an odd step moves back one more half month
                    if (step % 2 != 0) {
                        if (gc.get(Calendar.DATE) > 1) {
                            gc.set(Calendar.DATE, 1);
                        } else {
                            gc.add(Calendar.MONTH, -1);
                            gc.set(Calendar.DATE, 1 + 15);
                        }
                    }
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            case SpecFormulaDateTime.QUATER:
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.HOUR_OF_DAY, 0);
                gc.set(Calendar.MINUTE, 0);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                gc.set(Calendar.DATE, 1);
                if (gc.get(Calendar.MONTH) < Calendar.APRIL) {
                    gc.set(Calendar.MONTH, Calendar.JANUARY);
                } else if (gc.get(Calendar.MONTH) < Calendar.JULY) {
                    gc.set(Calendar.MONTH, Calendar.APRIL);
                } else if (gc.get(Calendar.MONTH) < Calendar.OCTOBER) {
                    gc.set(Calendar.MONTH, Calendar.JULY);
                } else {
                    gc.set(Calendar.MONTH, Calendar.OCTOBER);
                }
                interval = sfdt.getInterval();
                if (interval != 1) {
                    int year1 = extendedYear(gc);
                    int month1 = gc.get(Calendar.MONTH);
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    bgc.set(Calendar.HOUR_OF_DAY, 0);
                    bgc.set(Calendar.MINUTE, 0);
                    bgc.set(Calendar.SECOND, 0);
                    bgc.set(Calendar.MILLISECOND, 0);
                    bgc.set(Calendar.DATE, 1);
                    if (bgc.get(Calendar.MONTH) < Calendar.APRIL) {
                        bgc.set(Calendar.MONTH, Calendar.JANUARY);
                    } else if (bgc.get(Calendar.MONTH) < Calendar.JULY) {
                        bgc.set(Calendar.MONTH, Calendar.APRIL);
                    } else if (bgc.get(Calendar.MONTH) < Calendar.OCTOBER) {
                        bgc.set(Calendar.MONTH, Calendar.JULY);
                    } else {
                        bgc.set(Calendar.MONTH, Calendar.OCTOBER);
                    }
                    int year2 = extendedYear(bgc);
                    int month2 = bgc.get(Calendar.MONTH);
                    // Both months are quarter starts, so the month difference divides by 3 exactly
                    // into quarters.
                    int step = (12 * (year1 - year2) + (month1 - month2)) / 3 % interval;
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.MONTH, -3 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;

            case SpecFormulaDateTime.BIWEEK: // weeks, interval counted twice
            case SpecFormulaDateTime.WEEK:
                // Unit 23 counts its interval in pairs of weeks, so interval 2 groups four weeks.
                interval = (sfdt.getUnit() == 24)
                        ? sfdt.getInterval() : (2 * sfdt.getInterval());
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.HOUR_OF_DAY, 0);
                gc.set(Calendar.MINUTE, 0);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                // Moves back to the first day of the current week under the configured first day
                // of week.
                gc.set(Calendar.DAY_OF_WEEK, gc.getFirstDayOfWeek());
                if (interval != 1) {
                    long time1 = gc.getTimeInMillis();
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    bgc.set(Calendar.HOUR_OF_DAY, 0);
                    bgc.set(Calendar.MINUTE, 0);
                    bgc.set(Calendar.SECOND, 0);
                    bgc.set(Calendar.MILLISECOND, 0);
                    // The benchmark is aligned to the same week start, so the difference is whole
                    // weeks.
                    bgc.set(Calendar.DAY_OF_WEEK, gc.getFirstDayOfWeek());
                    long time2 = bgc.getTimeInMillis();
                    int step = (int) ((time1 - time2) / (1000L * 60 * 60 * 24 * 7) % interval);
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.WEEK_OF_YEAR, -1 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            //Anything else
            default:
                // An unknown unit fails the assertion when assertions are on; otherwise the zone
                // is restored and null returned.
                assert false : "unknown SpecFormulaDateTime time unit"
                        + sfdt.getUnit();
                gc.setTimeZone(sysZone);
                return null;
        }
        gc.setTimeZone(sysZone);
        // The returned object is the cache slot itself, so the next call for a value of the same
        // kind overwrites it; copy the value to keep it.
        return cache[index];
    }

    // year counted on one axis: 1 BC is 0, 2 BC is -1 and so on
    private int extendedYear(final MyCalendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        if (calendar.get(Calendar.ERA) == GregorianCalendar.BC) {
            year = 1 - year;
        }
        return year;
    }

    // Builds the group name of a date/time value for the unit and interval of the spec formula
    public String specNameDateTime(DbDateTime value, SpecFormulaDateTime unitClass) {
        String temp = null;
        // A null date is grouped under the spec formula's other-group name only when null groups
        // are kept, and under "Others" otherwise.
        if (value.isNull()) {
            if (unitClass.isKeepNullGroup())
                temp = unitClass.getOtherGroupName();
            else
                temp = "Others";
            return temp;
        }

        // Zone precedence is the spec formula's own zone, then the tz field, then the JVM default.
        // Every branch that returns a label puts gc back to its previous zone, so later users of
        // gc keep their zone.
        TimeZone defaultTimeZone = TimeZone.getDefault();
        if (unitClass.useZoneOffset())
            defaultTimeZone = unitClass.getTimeZone();
        else
        if (tz != null)
            defaultTimeZone = tz;
        TimeZone oldTimeZone = gc.getTimeZone();
        gc.setTimeZone(defaultTimeZone);

        switch (unitClass.getUnit()) {
            case SpecFormulaDateTime.YEAR:
                int interval = unitClass.getInterval();
                if (interval == 1) {
                    // The first day of the week is set before the time so the week fields used by
                    // later adds follow the spec formula.
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    // The fields are recomputed from the new time before any get or add reads
                    // them.
                    gc.computeFields();
                    temp = yearText(gc);
                    gc.setTimeZone(oldTimeZone);
                    return temp;
                } else {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    StringBuffer sb = new StringBuffer();
                    sb.append(yearText(gc));
                    sb.append('-');
                    // Ranges show the first and the last unit inclusive: interval 3 from 2020
                    // gives "2020-2022".
                    gc.add(Calendar.YEAR, interval - 1);
                    sb.append(yearText(gc));
                    gc.setTimeZone(oldTimeZone);
                    return sb.toString();
                }
            case SpecFormulaDateTime.MONTH:
                interval = unitClass.getInterval();
                if (interval == 1) {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    temp = paddedMonth(gc) + "/" + yearText(gc);
                    gc.setTimeZone(oldTimeZone);
                    return temp;
                } else {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    StringBuffer sb = new StringBuffer();
                    sb.append(paddedMonth(gc) + "/" + yearText(gc));
                    sb.append('-');
                    gc.add(Calendar.MONTH, interval - 1);
                    sb.append(paddedMonth(gc) + "/" + yearText(gc));
                    gc.setTimeZone(oldTimeZone);
                    return sb.toString();
                }
            case SpecFormulaDateTime.DATE:
                interval = unitClass.getInterval();
                if (interval == 1) {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    temp = paddedMonth(gc) + "/" + paddedDay(gc) + "/" + yearText(gc);
                    gc.setTimeZone(oldTimeZone);
                    return temp;
                } else {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    StringBuffer sb = new StringBuffer();
                    sb.append(paddedMonth(gc) + "/" + paddedDay(gc) + "/" + yearText(gc));
                    sb.append('-');
                    // Interval 3 from 01/30/2021 adds two days and gives "01/30/2021-02/01/2021".
                    gc.add(Calendar.DAY_OF_MONTH, interval - 1);
                    sb.append(paddedMonth(gc) + "/" + paddedDay(gc) + "/" + yearText(gc));
                    gc.setTimeZone(oldTimeZone);
                    return sb.toString();
                }
            case SpecFormulaDateTime.HOUR:
                interval = unitClass.getInterval();
                if (interval == 1) {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    temp =
                        paddedMonth(gc)
                            + "/"
                            + paddedDay(gc)
                            + "/"
                            + yearText(gc)
                            + " "
                            + paddedHour(gc)
                            + ":00";
                    gc.setTimeZone(oldTimeZone);
                    return temp;
                } else {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    StringBuffer sb = new StringBuffer();
                    sb.append(paddedMonth(gc) + "/" + paddedDay(gc) + "/" + yearText(gc) + " " + paddedHour(gc)+ ":00");
                    sb.append('-');
                    // Interval 3 from 09:15 gives "01/30/2021 09:00-01/30/2021 11:00", since
                    // minutes are always shown as ":00".
                    gc.add(Calendar.HOUR_OF_DAY, interval - 1);
                    sb.append(paddedMonth(gc) + "/" + paddedDay(gc) + "/" + yearText(gc) + " " + paddedHour(gc)+ ":00");
                    gc.setTimeZone(oldTimeZone);
                    return sb.toString();
                }
            case SpecFormulaDateTime.MINUTE:
                interval = unitClass.getInterval();
                if (interval == 1) {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    temp =
                        paddedMonth(gc)
                            + "/"
                            + paddedDay(gc)
                            + "/"
                            + yearText(gc)
                            + " "
                            + paddedHour(gc)
                            + ":"
                            + paddedMinute(gc);
                    gc.setTimeZone(oldTimeZone);
                    return temp;
                } else {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    StringBuffer sb = new StringBuffer();
                    sb.append(paddedMonth(gc) + "/" + paddedDay(gc) + "/" + yearText(gc) + " " + paddedHour(gc)+ ":" + paddedMinute(gc));
                    sb.append('-');
                    gc.add(Calendar.MINUTE, interval - 1);
                    sb.append(paddedMonth(gc) + "/" + paddedDay(gc) + "/" + yearText(gc) + " " + paddedHour(gc)+ ":" + paddedMinute(gc));
                    gc.setTimeZone(oldTimeZone);
                    return sb.toString();
                }
            case SpecFormulaDateTime.SECOND:
                interval = unitClass.getInterval();
                if (interval == 1) {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    temp =
                        paddedMonth(gc)
                            + "/"
                            + paddedDay(gc)
                            + "/"
                            + yearText(gc)
                            + " "
                            + paddedHour(gc)
                            + ":"
                            + paddedMinute(gc)
                            + ":"
                            + paddedSecond(gc);
                    gc.setTimeZone(oldTimeZone);
                    return temp;
                } else {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    StringBuffer sb = new StringBuffer();
                    sb.append(paddedMonth(gc) + "/" + paddedDay(gc) + "/" + yearText(gc) + " " + paddedHour(gc)+ ":" + paddedMinute(gc) + ":" + paddedSecond(gc));
                    sb.append('-');
                    gc.add(Calendar.SECOND, interval - 1);
                    sb.append(paddedMonth(gc) + "/" + paddedDay(gc) + "/" + yearText(gc) + " " + paddedHour(gc)+ ":" + paddedMinute(gc) + ":" + paddedSecond(gc));
                    gc.setTimeZone(oldTimeZone);
                    return sb.toString();
                }
            case SpecFormulaDateTime.HALFYEAR:
                interval = unitClass.getInterval();
                gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                gc.setTime(value.value);
                gc.computeFields();
                StringBuffer sb = new StringBuffer();
                sb.append(paddedMonth(gc) + "/" + paddedDay(gc) + "/" + yearText(gc));
                sb.append('-');
                // The end label is interval times six months after the start. Interval 1 from
                // 01/01/2021 gives "01/01/2021-07/01/2021".
                gc.add(Calendar.MONTH, interval * 6);
                sb.append(paddedMonth(gc) + "/" + paddedDay(gc) + "/" + yearText(gc));
                gc.setTimeZone(oldTimeZone);
                return sb.toString();
            case SpecFormulaDateTime.HALFMONTH:
                interval = unitClass.getInterval();
                gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                gc.setTime(value.value);
                gc.computeFields();
                StringBuffer sb1 = new StringBuffer();
                sb1.append(paddedMonth(gc) + "/" + paddedDay(gc) + "/" + yearText(gc));
                sb1.append('-');
                // Worked example with interval 3 from 01/01/2021: two months are added to reach
                // 03/01/2021, and the odd half month then sets day 16, giving
                // "01/01/2021-03/16/2021". A start on any day other than 1 instead moves to day 1
                // of the following month.
                gc.add(Calendar.MONTH, interval - interval % 2);
                // an odd interval adds half a month
                if (interval % 2 != 0) {
                    if (gc.get(Calendar.DAY_OF_MONTH) == 1)
                        gc.set(Calendar.DAY_OF_MONTH, 16);
                    else {
                        gc.add(Calendar.MONTH, 1);
                        gc.set(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                sb1.append(paddedMonth(gc) + "/" + paddedDay(gc) + "/" + yearText(gc));
                gc.setTimeZone(oldTimeZone);
                return sb1.toString();
            case SpecFormulaDateTime.QUATER:
                interval = unitClass.getInterval();
                if (interval == 1) {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    temp = quarterText(gc) + "," + yearText(gc);
                    gc.setTimeZone(oldTimeZone);
                    return temp;
                } else {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    StringBuffer sb2 = new StringBuffer();
                    sb2.append(quarterText(gc) + "," + yearText(gc));
                    sb2.append('-');
                    // The end label is interval quarters after the start, not interval minus one.
                    // Interval 2 from the first quarter of 2021 gives "1,2021-3,2021".
                    gc.add(Calendar.MONTH, interval * 3);
                    sb2.append(quarterText(gc)+ "," + yearText(gc));
                    gc.setTimeZone(oldTimeZone);
                    return sb2.toString();
                }
            case SpecFormulaDateTime.BIWEEK:
            case SpecFormulaDateTime.WEEK:
                // Both units share one body and differ only in the week count set below.
                int fcClass = unitClass.getUnit();
                if (fcClass == 24)
                    interval = unitClass.getInterval();
                else
                    interval = unitClass.getInterval() * 2;
                gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                gc.setTime(value.value);
                gc.computeFields();
                StringBuffer sb2 = new StringBuffer();
                sb2.append(paddedMonth(gc) + "/" + paddedDay(gc) + "/" + yearText(gc));
                sb2.append('-');
                // Unit 24 spans interval weeks and unit 23 spans twice that. The end label is the
                // day before the next span starts, so from Monday 03/01/2021 with unit 24 and
                // interval 1 the result is "03/01/2021-03/07/2021".
                gc.add(Calendar.WEEK_OF_YEAR, interval);
                gc.add(Calendar.DAY_OF_MONTH, -1);
                sb2.append(paddedMonth(gc) + "/" + paddedDay(gc) + "/" + yearText(gc));
                gc.setTimeZone(oldTimeZone);
                return sb2.toString();
            default :
                // When assertions are disabled an unknown unit yields a null name.
                assert(false):"unknown SpecFormulaDateTime time unit" + unitClass.getUnit();
                return null;
        }
    }

    private String quarterText(MyCalendar calendar) {
        // Returns the quarter number from 1 to 4; May, which is month index 4, gives 2.
        return String.valueOf((gc.get(Calendar.MONTH) / 3) + 1);
    }

    private String paddedSecond(MyCalendar calendar) {
        String temp = String.valueOf(gc.get(Calendar.SECOND));
        if (temp.length() == 1)
            temp = "0" + temp;
        return temp;
    }

    private String paddedMinute(MyCalendar calendar) {
        String temp = String.valueOf(gc.get(Calendar.MINUTE));
        if (temp.length() == 1)
            temp = "0" + temp;
        return temp;
    }

    private String paddedHour(MyCalendar calendar) {
        String temp = String.valueOf(gc.get(Calendar.HOUR_OF_DAY));
        if (temp.length() == 1)
            temp = "0" + temp;
        return temp;
    }

    private String paddedDay(MyCalendar calendar) {
        // Pads single digits, so day 7 gives "07". The hour, minute and second helpers above pad
        // the same way.
        String temp = String.valueOf(gc.get(Calendar.DAY_OF_MONTH));
        if (temp.length() == 1)
            temp = "0" + temp;
        return temp;
    }

    private String paddedMonth(MyCalendar calendar) {
        // Month is 1-based and padded to two digits, so January gives "01".
        String temp = String.valueOf(gc.get(Calendar.MONTH) + 1);
        if (temp.length() == 1)
            temp = "0" + temp;
        return temp;
    }

    private String yearText(MyCalendar calendar) {
        // Era 0 gets a " BC" suffix after the year.
        return String.valueOf(calendar.get(Calendar.YEAR))
            + ((calendar.get(Calendar.ERA) == 0) ? " BC" : "");
    }

    public DbDate FirstDayOfWeek(DbDateTime dbdt) {
        return ForEachWeek(dbdt);
    }

    public DbDate FirstDayOfMonth(DbDateTime dbdt) {
        return ForEachMonth(dbdt);

    }

    public DbDate FirstDayOfYear(DbDateTime dbdt) {
        return ForEachYear(dbdt);
    }

    public DbDate FirstDayOfQuarter(DbDateTime dbdt) {
        return ForEachQuarter(dbdt);
    }

    public DbDate FirstSundayOfMonth(DbDateTime dbdt) {
        if(dbdt.bNull)
            cache[6].bNull=true;
        else
        {
            gc.setTime(dbdt.value);
            gc.computeFields();
            gc.set(Calendar.HOUR_OF_DAY, 0);
            gc.set(Calendar.MINUTE, 0);
            gc.set(Calendar.SECOND, 0);
            gc.set(Calendar.MILLISECOND, 0);
            gc.set(Calendar.DAY_OF_MONTH, 1);
            gc.set(Calendar.DAY_OF_MONTH, 1);
            // Time is cut to midnight in gc's zone first. When the 1st is a Wednesday (w = 4), 1 +
            // 7 - 4 = 3 days are added, landing on the 4th.
            int w = gc.get(Calendar.DAY_OF_WEEK);
            if(w != Calendar.SUNDAY)
                gc.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY + 7 - w);
    
            ((DbDate) cache[6]).value = gc.getTimeInMillis();
            cache[6].bNull=false;
        }
        return (DbDate) cache[6];
    }

    public DbDate FirstSundayOfYear(DbDateTime dbdt) {
        if(dbdt.bNull)
            cache[6].bNull=true;
        else
        {
            gc.setTime(dbdt.value);
            gc.computeFields();
            gc.set(Calendar.HOUR_OF_DAY, 0);
            gc.set(Calendar.MINUTE, 0);
            gc.set(Calendar.SECOND, 0);
            gc.set(Calendar.MILLISECOND, 0);
            gc.set(Calendar.DAY_OF_MONTH, 1);
            // Same steps as for the month, but counting from January 1.
            gc.set(Calendar.DAY_OF_YEAR, 1);
            int w = gc.get(Calendar.DAY_OF_WEEK);
            if(w != Calendar.SUNDAY)
                gc.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY + 7 - w);
    
            ((DbDate) cache[6]).value = gc.getTimeInMillis();
            cache[6].bNull=false;
        }
        return (DbDate) cache[6];
    }

    public DbBit isAll(fArray array) {
        if(array.bNull)
            cache[4].bNull=true;
        else
        {
            ((DbBit) cache[4]).value = array.isAll();
            cache[4].bNull=false;
        }
        return (DbBit) cache[4];
    }

    private java.util.Date selectedDate;

    public void setSelectedDate(java.util.Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    /**
     * Returns the date set through setSelectedDate and falls back to CurrentDateTime() while none
     * is set.
     */
    public DbTimestamp selectedDate() {
        if (null != selectedDate){
            ((DbTimestamp)cache[8]).value = selectedDate.getTime();
            cache[8].bNull=false;
            return (DbTimestamp) cache[8] ;
        }
        else
            return CurrentDateTime();
    }

    public DbBit any(fBoolArray bool) {
        if(bool.bNull)
            cache[4].bNull=true;
        else
        {
            ((DbBit) cache[4]).value=false;
            // An empty array gives a non-null false.
            if(bool.value.length==0)
                cache[4].bNull=false;
            else
            for(int i=0;i<bool.value.length;i++)
            {
              // Null elements are skipped, and the first true element makes the result true and
              // ends the scan.
              if(!bool.value[i].bNull)
              {
                  cache[4].bNull=false;
                  if(((DbBit)bool.value[i]).value)
                  {
                      ((DbBit) cache[4]).value=true;
                      break;
                  }
              }
            }
        }
        return (DbBit) cache[4];
    }

    public DbBit every(fBoolArray bool) {
        if(bool.bNull)
            cache[4].bNull=true;
        else
        {
            cache[4].bNull=false;
            // An empty array gives false, and a null element counts as false.
            if(bool.value.length==0)
                ((DbBit) cache[4]).value=false;
            else
            {
                ((DbBit) cache[4]).value=true;
                for(int i=0;i<bool.value.length;i++)
                {
                    if(bool.value[i].bNull || !((DbBit)bool.value[i]).value)
                    {
                        ((DbBit) cache[4]).value=false;
                        break;
                    }
                }
            }
        }
        return (DbBit) cache[4];
    }

    // scope: 0 global, 1 organization, 2 user
    private InformationContainer informationContainer(int scope)
    {
        InformationBusManager _manager=javaFormula.getInformationBusManager();
        if(_manager==null)
            return null;
        // The bus is looked up by the current user name, and a missing manager or bus yields null.
        // A scope other than 0, 1 or 2 also yields null.
        InformationBus _bus = _manager.getInformationBus(javaFormula.__sys__USERNAME.get());
        if(_bus==null)
            return null;
        InformationContainer _container=null;
        switch(scope)
        {
            case 0: _container = _bus.getGlobalInformationContainer(); break;
            case 1: _container = _bus.getOrganizationInformationContainer(); break;
            case 2: _container = _bus.getUserInformationContainer(); break;
        }
        return _container;
    }

    /**
     * A null key or a missing container yields null without touching the bus.
     */
    private Object getInfo(int scope, DbChar key)
    {
        if(key.bNull)
            return null;
        InformationContainer _container = informationContainer(scope);
        if(_container==null)
            return null;
        
        return _container.getInfo(key.value);
        
    }

    public DbChar getInfo(DbChar key) {
      // A found value is stored as its toString() text, and a missing one gives a null result.
      Object _value = this.getInfo(0,key); 
      if( _value != null )
      {
          ((DbChar) cache[5]).value = _value.toString();
          cache[5].bNull=false;
      }
      else
          cache[5].bNull=true;
      return (DbChar) cache[5];
    }

    /**
     * Returns the key unchanged. Nothing is stored when the key is null or no container exists,
     * and the value text is stored as is with a LONG_TIME life cycle.
     */
    public DbChar putInfo(DbChar key, DbChar value) {
        if(!key.bNull)
        {
            InformationContainer _container = informationContainer(0);
            if(_container!=null)
                _container.putInfo(key.value,value.value,InfoLifeCycleType.LONG_TIME,null);
        }
        return key;
    }

    /**
     * Returns the key unchanged, and does nothing for a null key or a missing container.
     */
    public DbChar removeInfo(DbChar key) {
        if(!key.bNull)
        {
            InformationContainer _container = informationContainer(0);
            if(_container!=null)
                _container.removeInfo(key.value);
        }
        return key;
    }

    public DbChar getOrgInfo(DbChar key) {
      Object _value = this.getInfo(1,key); 
      if( _value != null )
      {
          ((DbChar) cache[5]).value = _value.toString();
          cache[5].bNull=false;
      }
      else
          cache[5].bNull=true;
      return (DbChar) cache[5];
    }

    public DbChar putOrgInfo(DbChar key, DbChar value) {
        if(!key.bNull)
        {
            InformationContainer _container = informationContainer(1);
            if(_container!=null)
                _container.putInfo(key.value,value.value,InfoLifeCycleType.LONG_TIME,null);
        }
        return key;
    }

    public DbChar removeOrgInfo(DbChar key) {
        if(!key.bNull)
        {
            InformationContainer _container = informationContainer(1);
            if(_container!=null)
                _container.removeInfo(key.value);
        }
        return key;
    }

    public DbChar getUserInfo(DbChar key) {
      Object _value = this.getInfo(2,key); 
      if( _value != null )
      {
          ((DbChar) cache[5]).value = _value.toString();
          cache[5].bNull=false;
      }
      else
          cache[5].bNull=true;
      return (DbChar) cache[5];
    }

    public DbChar putUserInfo(DbChar key, DbChar value) {
        if(!key.bNull)
        {
            InformationContainer _container = informationContainer(2);
            if(_container!=null)
                _container.putInfo(key.value,value.value,InfoLifeCycleType.LONG_TIME,null);
        }
        return key;
    }

    public DbChar removeUserInfo(DbChar key) {
        if(!key.bNull)
        {
            InformationContainer _container = informationContainer(2);
            if(_container!=null)
                _container.removeInfo(key.value);
        }
        return key;
    }

    /**
     * Translation without a field name; always returns null.
     * 
     * @param value DbChar input value to be translated
     * @return null
     */
    public DbChar Translate(DbChar value) {
      return null;
    }

    /**
     * Returns the field text unchanged when there is no bind name or no NLS manager. Otherwise it
     * returns the manager's result, which callers treat as possibly null.
     */
    private String translate(String field, String bindName) {
        if (bindName == null) {
            return field;
        }
        JFieldValueNLSManager _manager = javaFormula.getJFieldValueNLSManager();
        if (_manager == null) {
            return field;
        }
        return _manager.getFieldBindNLSValue(bindName, field);
    }

    /**
     * Do translation.
     * 
     * @param field DbChar bind name used for the translation
     * @param msg DbChar input value to be translated
     * @return DbChar translated value
     */
    public DbChar Translate(DbChar field, DbChar msg) {
	    // A null message gives a null result. A null bind name or a null translation gives a copy
	    // of the message.
	    if (msg.bNull) {
	        cache[5].bNull = true;
	        return (DbChar) cache[5];
	    }
        if (field.bNull) {
            ((DbChar) cache[5]).set(msg);
        } else {
            String _tranlateStr = translate(msg.value, field.value);
            if (_tranlateStr != null) {
                ((DbChar) cache[5]).value = _tranlateStr;
            } else {
                ((DbChar) cache[5]).set(msg);
            }
        }
        cache[5].bNull = false;
        return (DbChar) cache[5];
    }

    /**
     * The bind name is looked up by the upper-cased name in the parameter mapping when isParam is
     * set, and in the field mapping otherwise. A missing mapping, bind name or translation at any
     * step falls back to a copy of the message.
     */
    private DbChar translateByName(DbChar msg, DbChar field, boolean isParam) {
	    if (msg.bNull) {
	        cache[5].bNull = true;
	        return (DbChar) cache[5];
	    }
	    if (field.bNull) {
            ((DbChar) cache[5]).set(msg);
        } else {
            HashMap _map = null;
            if (isParam) {
                  _map = javaFormula.getParamDataMapping();
            } else {
                  _map = javaFormula.getFieldDataMapping();
            }
            if (_map == null) {
                ((DbChar) cache[5]).set(msg);
            } else {
                String _bindname = (String) _map.get(field.value.toUpperCase());
                if (_bindname == null) {
                    ((DbChar) cache[5]).set(msg);
                } else {
                    String _tranlateStr = translate(msg.value, _bindname);
                    if (_tranlateStr != null) {
                        ((DbChar) cache[5]).value = _tranlateStr;
                    } else {
                        ((DbChar) cache[5]).set(msg);
                    }
                }
            }
            
        }
	    cache[5].bNull = false;
        return (DbChar) cache[5];
	}

    /**
     * Do translation.
     * 
     * @param msg DbChar input value to be translated
     * @param field DbChar field name
     * @return DbChar translated value
     */
    public DbChar TranslateByFieldName(DbChar msg, DbChar field) {
         return translateByName(msg, field, false);
    }

    /**
     * Do translation.
     * 
     * @param msg DbChar input value to be translated
     * @param field DbChar parameter name
     * @return DbChar translated value
     */
    public DbChar TranslateByParamName(DbChar msg, DbChar field) {
        return translateByName(msg, field, true);
    }

     private DbChar Next=new DbChar();

	private static Hashtable monthNames = new Hashtable();

	private static Hashtable monthAbbrs;

	private static String styleNames[];

	private static Vector dateInstances;

	private static Vector timeInstances;

	private static Vector dateTimeInstances;

	static {
		monthNames.put("1", "January");
		monthNames.put("2", "February");
		monthNames.put("3", "March");
		monthNames.put("4", "April");
		monthNames.put("5", "May");
		monthNames.put("6", "June");
		monthNames.put("7", "July");
		monthNames.put("8", "August");
		monthNames.put("9", "September");
		monthNames.put("10", "October");
		monthNames.put("11", "November");
		monthNames.put("12", "December");

		// Month abbreviations
		monthAbbrs = new Hashtable();
		monthAbbrs.put("1", "Jan");
		monthAbbrs.put("2", "Feb");
		monthAbbrs.put("3", "Mar");
		monthAbbrs.put("4", "Apr");
		monthAbbrs.put("5", "May");
		monthAbbrs.put("6", "Jun");
		monthAbbrs.put("7", "Jul");
		monthAbbrs.put("8", "Aug");
		monthAbbrs.put("9", "Sep");
		monthAbbrs.put("10", "Oct");
		monthAbbrs.put("11", "Nov");
		monthAbbrs.put("12", "Dec");

		// WeekDay
		weekdayToName = new Hashtable();
		// Keys run from 1 = Sunday to 7 = Saturday, as in java.util.Calendar. Keys are Strings, so
		// look up "1", not an Integer.
		weekdayToName.put("1", "Sunday");
		weekdayToName.put("2", "Monday");
		weekdayToName.put("3", "Tuesday");
		weekdayToName.put("4", "Wednesday");
		weekdayToName.put("5", "Thursday");
		weekdayToName.put("6", "Friday");
		weekdayToName.put("7", "Saturday");

		// WeekDay
		weekdayToAbbr = new Hashtable();
		weekdayToAbbr.put("1", "Sun");
		weekdayToAbbr.put("2", "Mon");
		weekdayToAbbr.put("3", "Tues");
		weekdayToAbbr.put("4", "Wed");
		weekdayToAbbr.put("5", "Thu");
		weekdayToAbbr.put("6", "Fri");
		weekdayToAbbr.put("7", "Sat");

		// First Day Of Week
		firstdayOfWeek = new Hashtable();
		// Values use the same 1 to 7 day numbering as weekdayToName, with "0" for JRUSESYSTEM.
		firstdayOfWeek.put("JRUSESYSTEM", "0");
		firstdayOfWeek.put("JRSUNDAY", "1");
		firstdayOfWeek.put("JRMONDAY", "2");
		firstdayOfWeek.put("JRTUESDAY", "3");
		firstdayOfWeek.put("JRWEDNESDAY", "4");
		firstdayOfWeek.put("JRTHURSDAY", "5");
		firstdayOfWeek.put("JRFRIDAY", "6");
		firstdayOfWeek.put("JRSATURDAY", "7");


		dateFormats = new String[25];

		dateFormats[0] = "MMM. dd, yy";
		dateFormats[1] = "MMM dd, yy";
		dateFormats[2] = "MMM. dd,yy";
		dateFormats[3] = "MMM dd,yy";
		dateFormats[4] = "yy-MM-dd";
		dateFormats[5] = "yy/MM/dd";
		dateFormats[6] = "yy MM dd";
		dateFormats[7] = "MM/dd/yy";
		dateFormats[8] = "MM-dd-yy";
		dateFormats[9] = "MM dd yy";
		dateFormats[10] = "dd-MM-yy";
		dateFormats[11] = "dd/MM/yy";
		dateFormats[12] = "dd MM yy";
		dateFormats[13] = "yy-MM";
		dateFormats[14] = "yy/MM";
		dateFormats[15] = "yy MM";
		dateFormats[16] = "MM-dd";
		dateFormats[17] = "MM/dd";
		dateFormats[18] = "MM dd";
		dateFormats[19] = "dd-MM";
		dateFormats[20] = "dd/MM";
		dateFormats[21] = "dd MM";
		dateFormats[22] = "MM-yy";
		dateFormats[23] = "MM/yy";
		dateFormats[24] = "MM yy";

		timeFormats = new String[5];

		// kk is the 1 to 24 hour field, so midnight prints as 24.
		timeFormats[0] = "kk:mm:ss a";
		timeFormats[1] = "kk:mm:ss";
		timeFormats[2] = "kk:mm a";
		timeFormats[3] = "kk:mm";
		timeFormats[4] = "kk a";

		// Entries 0 to 49 are ten date parts, each followed by the five timeFormats in order, so
		// entry 5*n + m ends with timeFormats[m]. For example, 23 = 5*4 + 3 is "yy-MM-dd kk:mm".
		// Only 50 and 51 carry milliseconds.
		datetimeFormats = new String[52];

		datetimeFormats[0] = "MMM. d, yy kk:mm:ss a";
		datetimeFormats[1] = "MMM. d, yy kk:mm:ss";
		datetimeFormats[2] = "MMM. d, yy kk:mm a";
		datetimeFormats[3] = "MMM. d, yy kk:mm";
		datetimeFormats[4] = "MMM. d, yy kk a";
		datetimeFormats[5] = "MMM. d,yy kk:mm:ss a";
		datetimeFormats[6] = "MMM. d,yy kk:mm:ss";
		datetimeFormats[7] = "MMM. d,yy kk:mm a";
		datetimeFormats[8] = "MMM. d,yy kk:mm";
		datetimeFormats[9] = "MMM. d,yy kk a";
		datetimeFormats[10] = "MMM d, yy kk:mm:ss a";
		datetimeFormats[11] = "MMM d, yy kk:mm:ss";
		datetimeFormats[12] = "MMM d, yy kk:mm a";
		datetimeFormats[13] = "MMM d, yy kk:mm";
		datetimeFormats[14] = "MMM d, yy kk a";
		datetimeFormats[15] = "MMM d,yy kk:mm:ss a";
		datetimeFormats[16] = "MMM d,yy kk:mm:ss";
		datetimeFormats[17] = "MMM d,yy kk:mm a";
		datetimeFormats[18] = "MMM d,yy kk:mm";
		datetimeFormats[19] = "MMM d,yy kk a";
		datetimeFormats[20] = "yy-MM-dd kk:mm:ss a";
		datetimeFormats[21] = "yy-MM-dd kk:mm:ss";
		datetimeFormats[22] = "yy-MM-dd kk:mm a";
		datetimeFormats[23] = "yy-MM-dd kk:mm";
		datetimeFormats[24] = "yy-MM-dd kk a";
		datetimeFormats[25] = "yy/MM/dd kk:mm:ss a";
		datetimeFormats[26] = "yy/MM/dd kk:mm:ss";
		datetimeFormats[27] = "yy/MM/dd kk:mm a";
		datetimeFormats[28] = "yy/MM/dd kk:mm";
		datetimeFormats[29] = "yy/MM/dd kk a";
		datetimeFormats[30] = "yy MM dd kk:mm:ss a";
		datetimeFormats[31] = "yy MM dd kk:mm:ss";
		datetimeFormats[32] = "yy MM dd kk:mm a";
		datetimeFormats[33] = "yy MM dd kk:mm";
		datetimeFormats[34] = "yy MM dd kk a";
		datetimeFormats[35] = "yy-MM kk:mm:ss a";
		datetimeFormats[36] = "yy-MM kk:mm:ss";
		datetimeFormats[37] = "yy-MM kk:mm a";
		datetimeFormats[38] = "yy-MM kk:mm";
		datetimeFormats[39] = "yy-MM kk a";
		datetimeFormats[40] = "yy/MM kk:mm:ss a";
		datetimeFormats[41] = "yy/MM kk:mm:ss";
		datetimeFormats[42] = "yy/MM kk:mm a";
		datetimeFormats[43] = "yy/MM kk:mm";
		datetimeFormats[44] = "yy/MM kk a";
		datetimeFormats[45] = "yy MM kk:mm:ss a";
		datetimeFormats[46] = "yy MM kk:mm:ss";
		datetimeFormats[47] = "yy MM kk:mm a";
		datetimeFormats[48] = "yy MM kk:mm";
		datetimeFormats[49] = "yy MM kk a";
		datetimeFormats[50] = "yy-MM-dd kk:mm:ss.SSS";
		datetimeFormats[51] = "yy/MM/dd kk:mm:ss.SSS";

		dateStyles = new int[] { DateFormat.SHORT, DateFormat.MEDIUM,
				DateFormat.LONG, DateFormat.FULL };
		// Runs from FULL down to SHORT, the reverse of dateStyles, so the same index picks
		// different styles in the two arrays.
		styleNames = new String[] { "full", "LONG", "MEDIUM", "SHORT" };
		locales = new Locale[] { Locale.US, Locale.CHINA, Locale.FRANCE,
				Locale.GERMAN, Locale.ITALIAN, Locale.JAPAN, Locale.UK,
				Locale.CANADA, Locale.KOREA };
		dateInstances = new Vector(); //36;
		timeInstances = new Vector(); //36;
		// With 4 styles and 9 locales this makes 36 date, 36 time and 144 date-time instances. A
		// date or time instance sits at i*9 + j. A date-time instance sits at (i*9 + j)*4 + k,
		// where i is the time style and k the date style, so SHORT time, US, LONG date is at 2.
		dateTimeInstances = new Vector(); //144;
		for (int i = 0; i < dateStyles.length; i++) {
			for (int j = 0; j < locales.length; j++) {
				dateInstances.add(DateFormat.getDateInstance(dateStyles[i],
						locales[j]));
				timeInstances.add(DateFormat.getTimeInstance(dateStyles[i],
						locales[j]));
				for (int k = 0; k < dateStyles.length; k++) {
					dateTimeInstances
							.add(DateFormat.getDateTimeInstance(dateStyles[k],
									dateStyles[i], locales[j]));

				}

			}
		}
	}

	public DbChar TranslateByFieldName(DbChar model, String str) {
		keyChar.set(str);
		return translateByName(model, keyChar, false);
	}

	public DbChar TranslateByParamName(DbChar model, String str) {
		keyChar.set(str);
		return translateByName(model, keyChar, true);
	}

	/**
	 * Both translate methods load their key into this one object before calling translateByName, so
	 * calls on one instance share it.
	 */
	private DbChar keyChar= new DbChar();
}
