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
			int maxReps = 254 / pattern.value.length();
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
		// A null value gives null without calling formatValue.
		if (d.bNull) {
			cache[5].bNull = true;
		} else {
			formatValue(d.value, masks, decimalPoints, groupingSeparator, decimalSeparator);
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
			formatValue(d.value, masks, decimalPoints, groupingSeparator, decimalSeparator);
		}
		return ((DbChar) cache[5]);
	}
	
}
