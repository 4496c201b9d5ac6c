package jet.formula;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.log.JRLogger;

/**
 * Each instance keeps shared result slots and mutable format objects, so one instance serves one
 * thread at a time.
 */
@SuppressWarnings({ "unused", "deprecation" })
public class Functions {
	private static final int MILLIS_PER_SECOND = 1000;
	private static final int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
	private static final int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
	// 86,400,000 fits in an int, so the product cannot overflow before it is widened.
	private static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

	public Date sqldate = new java.sql.Date(0L);
	public Time sqltime = new java.sql.Time(0L);
	public SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
	public SimpleDateFormat stf = (SimpleDateFormat) SimpleDateFormat.getTimeInstance();
	public SimpleDateFormat sdtf = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
	public DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance();
	public DecimalFormatSymbols dfs;

	public static final String ones[] = { "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine",
			"ten" };
	public static final String teens[] = { "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen",
			"seventeen", "eighteen", "nineteen" };
	public static final String tens[] = { "?", "ten", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty",
			"ninety" };

	// Shared result slots. Every function writes its result into one of these and returns it, so
	// the next call that uses the same slot overwrites that result. The casts fix the slot types:
	// 1 is DbBigInt, 2 is DbDouble, 3 is fCurrency, 5 is DbChar and 10 is fText.
	DbValue[] cache = new DbValue[33];

	private static JRLogger logger = JRLogger.getLogger(Functions.class.getName());

	private void formatNumber(double d, DbChar dc, DbBigInt dbi, DbChar dc1, DbChar dc2) {
		// The pattern and symbols are saved here and restored at the end, even after a failure,
		// because df is shared.
		String s = df.toPattern();
		dfs = df.getDecimalFormatSymbols();
		// Changes go to a clone so the saved symbols stay as they were.
		DecimalFormatSymbols symbols = (DecimalFormatSymbols) dfs.clone();
		try {
			// A null separator falls back to ',' or '.'. An empty string keeps the separator the
			// format already has.
			if (dc1 != null && !dc1.bNull) {
				if (dc1.value.length() > 0)
					symbols.setGroupingSeparator(dc1.value.charAt(0));
			} else {
				symbols.setGroupingSeparator(',');
			}
			if (dc2 != null && !dc2.bNull) {
				if (dc2.value.length() > 0)
					symbols.setDecimalSeparator(dc2.value.charAt(0));
			} else {
				symbols.setDecimalSeparator('.');
			}
			df.setDecimalFormatSymbols(symbols);
			if (dc != null && !dc.bNull && dc.value.length() > 0)
				df.applyPattern(dc.value);
			else
				df.applyPattern("#,##0.###");
			if (dbi != null && !dbi.bNull) {
				// Fixes the fraction digits exactly: 2 formats 3.14159 as "3.14", and 3 formats 3
				// as "3.000".
				int i = (int) dbi.value;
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
				sqldate.setTime(((DbDate) dd).value);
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
				DateFormatSymbols dateformatsymbols = stf.getDateFormatSymbols();
				String as[] = dateformatsymbols.getAmPmStrings();
				// dc1 replaces the AM marker and dc2 the PM marker. Empty strings are ignored.
				if (dc1 != null && !dc1.bNull && dc1.value.length() > 0)
					as[0] = dc1.value;
				if (dc2 != null && !dc2.bNull && dc2.value.length() > 0)
					as[1] = dc2.value;
				dateformatsymbols.setAmPmStrings(as);
				stf.setDateFormatSymbols(dateformatsymbols);
				sqltime.setTime(((DbTime) dt).value);
				((DbChar) cache[5]).value = stf.format(sqltime);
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
				DateFormatSymbols dateformatsymbols = sdtf.getDateFormatSymbols();
				String as[] = dateformatsymbols.getAmPmStrings();
				if (dc1 != null && !dc1.bNull)
					as[0] = dc1.toString();
				if (dc2 != null && !dc2.bNull)
					as[1] = dc2.toString();
				dateformatsymbols.setAmPmStrings(as);
				sdtf.setDateFormatSymbols(dateformatsymbols);
				((DbChar) cache[5]).value = sdtf.format(((DbTimestamp) dt).toUtilDate());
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
		((DbChar) cache[5]).value = ((fText) t).value;
		((DbChar) cache[5]).bNull = ((fText) t).bNull;
		return (DbChar) cache[5];
	}

	public fText toLongString(DbChar dc) {
		((fText) cache[10]).value = ((DbChar) dc).value;
		((fText) cache[10]).bNull = ((DbChar) dc).bNull;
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
			((DbDouble) cache[2]).value = ((DbBigInt) dbi).value;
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
			((DbDouble) cache[2]).value = ((fCurrency) c).value.doubleValue();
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
			double d = ((DbDouble) dd).value;
			int i = 2;
			String s = "";
			if (dbi != null && !dbi.bNull)
				i = (int) dbi.value;
			double d1 = Math.pow(10D, i);
			// A magnitude of 10^15 or more, or a place count outside 0 to 10, gives null.
			if (d >= 1E+15D || d <= -1E+15D || i > 10 || i < 0) {
				cache[5].bNull = true;
				return (DbChar) cache[5];
			}
			if (d < 0.0D)
				s = "negative ";
			// Rounds the magnitude only, because the sign is already in s.
			double d2 = (double) Math.round(Math.abs(d) * d1) / d1;
			if (i == 0) {
				s = s + getWord((long) d2);
			} else {
				String s1 = "/10";
				String s2 = "X";
				for (int j = 1; j < i; j++) {
					s1 = s1 + '0';
					s2 = s2 + 'X';
				}

				s = s + getWord((long) d2);
				s = s + "and ";
				if (d2 - (double) (long) d2 == 0.0D)
					s = s + s2 + s1;
				else {
					// Turns the fraction into whole digits, so 0.45 at 2 places becomes 45. Only
					// the text before '.' is kept.
					String s3 = String.valueOf((double) Math.round((d2 - (double) (long) d2) * d1));
					s = s + s3.substring(0, s3.indexOf(".")) + s1;
				}
			}
			((DbChar) cache[5]).value = s;
			cache[5].bNull = false;
		}
		return (DbChar) cache[5];
	}

	// Splits the number into groups of three digits. 1,234,005 gives "one million two hundred
	// thirty-four thousand five ", and every word ends with a trailing space.
	String getWord(long l) {
		String s = "";
		long l1 = 0L;
		if (l == 0L) {
			return "zero ";
		}
		// 0xe8d4a51000 is 10^12. Below 10^15, which ToWords enforces, each group passed on is
		// under 1000.
		if (l >= 0xe8d4a51000L) {
			l1 = l / 0xe8d4a51000L;
			s = s + getHTOWords(l1) + " trillion ";
			l -= l1 * 0xe8d4a51000L;
		}
		if (l >= 1000000000L) {
			l1 = l / 1000000000L;
			s = s + getHTOWords(l1) + " billion ";
			l -= l1 * 1000000000L;
		}
		if (l >= 1000000L) {
			l1 = l / 1000000L;
			s = s + getHTOWords(l1) + " million ";
			l -= l1 * 1000000L;
		}
		if (l >= 1000L) {
			l1 = l / 1000L;
			s = s + getHTOWords(l1) + " thousand ";
			l -= l1 * 1000L;
		}
		if (l > 0L) {
			s = s + getHTOWords(l);
			s = s + ' ';
		}
		return s;
	}

	// Expects 0 to 999, so the hundreds digit always fits ones[].
	String getHTOWords(long l) {
		String s = "";
		long l1 = 0L;
		if (l >= 100L) {
			l1 = l / 100L;
			s = s + ones[(int) l1] + " hundred ";
			l -= l1 * 100L;
		}
		if (l > 0L) {
			String s1 = getTOWords(l);
			s = s + s1;
		}
		return s;
	}

	String getTOWords(long l) {
		String s = "";
		// For values from 20 to 99, l1 is at least 2, so tens[0] is never read.
		if (l > 19L) {
			long l1 = l / 10L;
			s = s + tens[(int) l1];
			long l2 = l - l1 * 10L;
			if (l2 > 0L) {
				s = s + '-';
				s = s + ones[(int) l2];
			}
		} else if (l >= 10L)
			s = s + teens[(int) l - 10];
		else
			s = s + ones[(int) l];
		return s;
	}

	// Pairs with ROUND_MODEL_KEY by position: the name at index i maps to the mode at index i.
	private static final int ROUND_MODEL_VALUES[] = { 0, 1, 2, 3, 4, 5, 6 };

	public static final String ROUND_MODEL_KEY[] = { "UP", "DOWN", "CEILING", "FLOOR", "HALF_UP", "HALF_DOWN", "HALF_EVEN" };

	public DbDouble Truncate(DbDouble dd) {
		((DbBigInt) cache[1]).value = 0L;
		cache[1].bNull = false;
		// cache[1] can carry the place count because Truncate writes only cache[2].
		return Truncate((DbDouble) dd, (DbBigInt) cache[1]);
	}

	public DbDouble Truncate(DbDouble dd, DbBigInt dbi) {
		if (dd.bNull || dbi.bNull)
			cache[2].bNull = true;
		else
			try {
				double d = Math.pow(10D, ((DbBigInt) dbi).value);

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
				((DbBigInt) cache[1]).value = ((fArray) f).value.length;
			cache[1].bNull = false;
		}
		return (DbBigInt) cache[1];

	}

	public DbBigInt Sum(fIntArray d) {
		if ((d).bNull)
			cache[1].bNull = true;
		else {
			int len = ((fIntArray) d).value.length;
			int k = 0;
			for (int i = 0; i < len; i++) {
				// Null entries are skipped. The total is an int, so it wraps past
				// Integer.MAX_VALUE.
				if (!((fIntArray) d).value[i].bNull)
					k += ((DbBigInt) ((fIntArray) d).value[i]).value;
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
			int len = ((fNumArray) d).value.length;
			double k = 0;
			for (int i = 0; i < len; i++) {
				if (!((fNumArray) d).value[i].bNull)
					k += ((DbDouble) ((fNumArray) d).value[i]).value;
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
			int len = ((fCurArray) d).value.length;
			BigDecimal k = new BigDecimal(0.0);
			for (int i = 0; i < len; i++) {
				if (!((fCurArray) d).value[i].bNull)
					k = k.add(((fCurrency) ((fCurArray) d).value[i]).value);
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
			int len = ((fIntArray) d).value.length;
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
			int len = ((fNumArray) d).value.length;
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
			int len = ((fCurArray) d).value.length;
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
			int len = ((fNumArray) d).value.length;
			double k = 0;
			for (int i = 0; i < len; i++) {
				if (!((fNumArray) d).value[i].bNull)
					k += Math.pow(((DbDouble) ((fNumArray) d).value[i]).value, 2);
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
			int len = ((fNumArray) d).value.length;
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
			int len = ((fNumArray) d).value.length;
			for (int i = 0; i < len; i++) {
				int j = 0;
				for (j = 0; j < i; j++)
					if (((DbDouble) ((fNumArray) d).value[j]).value == ((DbDouble) ((fNumArray) d).value[i]).value)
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
		int len = ((fNumArray) d).value.length;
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
		int len = ((fNumArray) d).value.length;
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
		if (value.bNull || decimal_place.bNull || mode.bNull || decimal_place.value < 0 || !isValidRoundingMode(mode)) {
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

}
