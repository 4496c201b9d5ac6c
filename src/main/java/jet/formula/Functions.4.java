package jet.formula;

import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbValue;

/**
 * Every function returns one of the shared holders in cache, and the date functions also move the
 * shared calendar gc. Each call therefore overwrites the result of the previous call that used the
 * same slot, so one instance should not be shared between threads. A caller that keeps a result
 * must copy it before the next call.
 */
public class Functions {
	// a calendar object that can be used for all calendar
	// calculations in JQL that requires it
	public MyCalendar gc = new MyCalendar();

	// reusable result holders returned by the functions
	DbValue[] cache = new DbValue[33];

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

		// getMaximum gives the largest day-of-month value the calendar supports for any month, not
		// the length of this month.
		gc.set(Calendar.DATE, gc.getMaximum(Calendar.DATE));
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

		// 91 + 264 puts the end at today plus 355 days.
		gc.add(Calendar.DATE, 264);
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
		retVal.value = (double) (current_assets.value/current_liabilities.value);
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
		retVal.value = (double)( (current_assets.value-inventory.value)/current_liabilities.value);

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
		retVal.value = (double)(total_liabilities.value/total_shareholdes_equity.value);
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
		retVal.value = (double)(total_shareholdes_equity.value/total_assets.value);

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
		retVal.value = (double)(net_income.value/sales.value);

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
		retVal.value = (double)(cost_of_goods_sold.value/sales.value);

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
		retVal.value = (double)(operating_income.value/sales.value);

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
		retVal.value = (double)(operating_income.value/interest.value);
		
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
		retVal.value = (double)(cash_flow_from_operation.value/total_debt.value);

		return retVal;
	}	
	
	
}
