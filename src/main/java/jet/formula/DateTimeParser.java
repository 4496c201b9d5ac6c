/*
 * Wraps a lenient SimpleDateFormat around a calendar that records every field the parser sets, so
 * each parse call fills the per-field getters as a side effect. The pattern text is also kept, for
 * the hasYearField, hasMonthField and hasDateField checks.
 */
package jet.formula;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Parses date and time text by a SimpleDateFormat pattern and keeps the field values as they
 * were read from the text, before the lenient calendar rolls them over: a day 31 in a 30-day
 * month parses to a date of the next month, while getDate still gives 31. getMonth is 1-based.
 * Fields the text did not give read 0.
 */
public class DateTimeParser {

	private FieldCalendar calendar = new FieldCalendar();

	private SimpleDateFormat format = new SimpleDateFormat();

	private String pattern = "";

	public DateTimeParser() {
		// The recording calendar must be the format's calendar, or the fields read from the text
		// would never reach it.
		format.setCalendar(calendar);
		format.setLenient(true);
	}

	public void setTimeZone(TimeZone tz) {
		format.setTimeZone(tz);
	}

	public void applyPattern(String pattern) {
		this.pattern = pattern;
		format.applyPattern(pattern);
	}

	public java.util.Date parse(String text) throws ParseException {
		// Clears the fields of the last parse first, so a field missing from this text reads 0
		// instead of an old value.
		calendar.resetFields();
		return format.parse(text);
	}

	/**
	 * Returns null when the text does not match; pos then holds the error index.
	 */
	public java.util.Date parse(String text, ParsePosition pos) {
		calendar.resetFields();
		return format.parse(text, pos);
	}

	public int getYear() {
		return calendar.parsed[Calendar.YEAR];
	}

	public int getMonth() {
		// Calendar months count from 0, hence the +1. The isParsed check keeps an unread month at
		// 0 rather than 1.
		return calendar.isParsed[Calendar.MONTH] ? calendar.parsed[Calendar.MONTH] + 1 : 0;
	}

	public int getDate() {
		return calendar.parsed[Calendar.DATE];
	}

	/**
	 * The hour of the day as read; for a 12-hour pattern field the hour within AM or PM.
	 */
	public int getHour() {
		// The 24-hour field is preferred. Otherwise the 12-hour HOUR is used, which reads 0 when
		// neither field was read.
		if (calendar.isParsed[Calendar.HOUR_OF_DAY])
			return calendar.parsed[Calendar.HOUR_OF_DAY];
		return calendar.parsed[Calendar.HOUR];
	}

	public int getMinute() {
		return calendar.parsed[Calendar.MINUTE];
	}

	public int getSecond() {
		return calendar.parsed[Calendar.SECOND];
	}

	/**
	 * Calendar.AM (0) or Calendar.PM (1).
	 */
	public int getAMPM() {
		return calendar.parsed[Calendar.AM_PM];
	}

	public boolean hasYearField() {
		return hasField("yYu");
	}

	public boolean hasMonthField() {
		return hasField("ML");
	}

	public boolean hasDateField() {
		return hasField("d");
	}

	/**
	 * Whether the pattern has one of the letters outside quoted text.
	 */
	private boolean hasField(String letters) {
		boolean quoted = false;
		for (int i = 0; i < pattern.length(); i++) {
			char ch = pattern.charAt(i);
			// Each quote flips the state, so a doubled quote leaves it unchanged. Example: for the
			// pattern 'day' d, hasDateField skips the d inside day and then finds the second d.
			if (ch == '\'')
				quoted = !quoted;
			else if (!quoted && letters.indexOf(ch) >= 0)
				return true;
		}
		return false;
	}

	/**
	 * SimpleDateFormat hands each field it read to its calendar through set; this calendar
	 * records them.
	 */
	private static class FieldCalendar extends GregorianCalendar {

		int[] parsed = new int[FIELD_COUNT];

		boolean[] isParsed = new boolean[FIELD_COUNT];

		void resetFields() {
			for (int i = 0; i < FIELD_COUNT; i++) {
				parsed[i] = 0;
				isParsed[i] = false;
			}
		}

		public void set(int field, int value) {
			super.set(field, value);
			// Indexed by the Calendar field constant. super.set runs first, so the calendar's own
			// lenient computation is unchanged.
			parsed[field] = value;
			isParsed[field] = true;
		}
	}
}
