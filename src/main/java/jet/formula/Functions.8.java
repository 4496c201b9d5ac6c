package jet.formula;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;

public class Functions {
	/**
	 * 1000 * 3600 * 24 * 7 = 604,800,000 milliseconds.
	 */
	private static final long WEEK_MILLIS = 1000L * 3600 * 24 * 7;
	public MyCalendar gc = new MyCalendar();
	/**
	 * Each public function returns one fixed slot of this array (1 big ints, 4 bits, 5 text, 6
	 * dates, 7 times, 8 timestamps), so a result is overwritten by the next call that uses the
	 * same slot. Callers must read the value before calling again.
	 */
	DbValue[] cache = new DbValue[33];

	protected TimeZone tz;

	private static final String ForEachSecond = "for each second";
	private static final String ForEachMinute = "for each minute";
	private static final String ForEachHour = "for each hour";
	private static final String ForEachWeek = "for each week";
	private static final String ForEachBiWeek = "for each bi-week";
	private static final String ForEachHalfMonth = "for each half month";
	private static final String ForEachMonth = "for each month";
	private static final String ForEachQuarter = "for each quarter";
	private static final String ForEachHalfYear = "for each half year";
	private static final String ForEachYear = "for each year";

	private JRecord record = null;

	private static Hashtable table = new Hashtable();
	public static Hashtable weekdayToName;
	public static Hashtable weekdayToAbbr;
	public static Hashtable firstdayOfWeek;
	public static String[] dateFormats;
	private static Locale[] locales;
	private static Vector dateTimeFormats;
	private static Vector timeFormats;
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
			((DbDate) cache[6]).value = parseDateString(date).value;
			cache[6].bNull = false;
		} else if (isTimestampString(date).value) {
			((DbDate) cache[6]).value = ToDate(parseTimestampString(date)).value;
			cache[6].bNull = false;
		} else
			cache[6].bNull = true;

		return (DbDate) cache[6];
	}

	public DbBit IsTime(DbChar time) {
		return isTimeString(time);
	}

	public DbTime ToTime(DbChar input) {
		if (input.bNull)
			cache[7].bNull = true;
		else if (isTimestampString(input).value) {
			((DbTime) cache[7]).value = ToTime(parseTimestampString(input)).value;
			cache[7].bNull = false;
		} else if (isTimeString(input).value) {
			((DbTime) cache[7]).value = parseTimeString(input).value;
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
			if (isTimeString(dateTime).value)
				((DbBit) cache[4]).value = true;
			else if (isDateString(dateTime).value)
				((DbBit) cache[4]).value = true;
			else if (isTimestampString(dateTime).value)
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
        else if (isTimestampString(dateTime).value){
            ((DbTimestamp)cache[8]).value = parseTimestampString(dateTime).value;
            cache[8].bNull = false;
        }
        else if (isDateString(dateTime).value){
            ((DbTimestamp)cache[8]).value = ToDateTime(parseDateString(dateTime)).value;
            cache[8].bNull = false;
        }
        else if (isTimeString(dateTime).value){
            ((DbTimestamp)cache[8]).value = ToDateTime(CurrentDate(),parseTimeString(dateTime)).value;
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
			DbTimestamp time = ToDateTime(date);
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
		synchronized (dateTimeFormats) {
			for (Iterator it = dateTimeFormats.iterator(); it.hasNext();) {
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
		synchronized (timeFormats) {
			for (Iterator it = timeFormats.iterator(); it.hasNext();) {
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

}
