/*
 * A GregorianCalendar subclass that adds package-level millisecond getters and setters, plus a
 * helper that sets only the time of day. computeFields catches any IllegalArgumentException thrown
 * by the superclass and does not rethrow it.
 */
package jet.formula;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MyCalendar extends GregorianCalendar {
	public MyCalendar() {
		super();
	}

	public MyCalendar(int year, int month, int date, int hourOfDay,
			int minute, int second) {
		super(year, month, date, hourOfDay, minute, second);
	}

	long getTimeInLong() {
		return super.getTimeInMillis();
	}

	void setTime(long au8Time) {
		super.setTimeInMillis(au8Time);
	}

	public void computeFields() {
		try {
			super.computeFields();
		} catch (IllegalArgumentException e) {
		}
	}

	public void computeTime() {
		super.computeTime();
	}

	/*
	 * Sets only the time components (hour of day, minute, second) of this
	 * calendar.
	 */
	public void setHMS(int hour, int min, int sec) {
		set(Calendar.HOUR_OF_DAY, hour);
		set(Calendar.MINUTE, min);
		set(Calendar.SECOND, sec);
	}
}
