/*
 * Holds the settings for grouping datetime values into intervals: a unit, an interval count, a
 * benchmark point in milliseconds, the first day of the week, and a time-zone offset in minutes.
 * The unit is either a Calendar field number or one of the extra codes offset from Calendar.HOUR.
 * clone copies each setting through its setter, so the copy's TimeZone is rebuilt from the offset.
 */
package jet.formula;

import java.util.Calendar;
import java.util.TimeZone;

public class SpecFormulaDateTime extends SpecFormulaInterval {
	public static final int YEAR = Calendar.YEAR;
	public static final int MONTH = Calendar.MONTH;
	public static final int DATE = Calendar.DATE;
	public static final int HOUR = Calendar.HOUR;
	public static final int MINUTE = Calendar.MINUTE;
	public static final int SECOND = Calendar.SECOND;

	/**
	 * The extra units start at Calendar.HOUR + 10, which keeps them apart from the Calendar codes
	 * above. Since Calendar.HOUR is 10, HALFYEAR is 20 and WEEK is 24.
	 */
	public static final int HALFYEAR = Calendar.HOUR + 10;
	public static final int HALFMONTH = Calendar.HOUR + 11;
	public static final int QUATER = Calendar.HOUR + 12;
	public static final int BIWEEK = Calendar.HOUR + 13;
	public static final int WEEK = Calendar.HOUR + 14;

	private int firstDayOfWeek = Calendar.SUNDAY;

	public static final int SUNDAY = Calendar.SUNDAY;
	public static final int MONDAY = Calendar.MONDAY;
	public static final int TUESDAY = Calendar.TUESDAY;
	public static final int WEDNESDAY = Calendar.WEDNESDAY;

	public static final int THURSDAY = Calendar.THURSDAY;
	public static final int FRIDAY = Calendar.FRIDAY;
	public static final int SATURDAY = Calendar.SATURDAY;

	private int unit;
	private int interval;
	/**
	 * This is the same value as SpecFormulaInfo.DEFAULT_DATETIME_BENCHMARKPOINT.
	 */
	private long benchmarkPoint = -2206339552000L;
	// zone offset in minutes
	private int zoneOffset = 0;
	private TimeZone timeZone;

	@Override
	public int getType() {
		return SpecFormulaInfo.DATETIME_INTERVALS;
	}

	public long getBenchmarkPoint() {
		return benchmarkPoint;
	}

	public void setBenchmarkPoint(long benchmarkPoint) {
		this.benchmarkPoint = benchmarkPoint;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getZoneOffset() {
		return zoneOffset;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	/**
	 * This flag is kept apart from zoneOffset: setting the offset does not switch it on.
	 */
	private boolean useZoneOffset = false;

	public void setUseZoneOffset(boolean useZoneOffset) {
		this.useZoneOffset = useZoneOffset;
	}

	public boolean useZoneOffset() {
		return useZoneOffset;
	}

	/**
	 * Takes the TimeZone from TimeZone.getDefault and sets its raw offset to the minutes times
	 * 60000. For example, 480 gives 28800000 ms.
	 */
	public void setZoneOffset(int zoneOffset) {
		this.zoneOffset = zoneOffset;
		TimeZone tz = TimeZone.getDefault();
		tz.setRawOffset(this.zoneOffset * 60 * 1000);
		this.timeZone = tz;

	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int getFirstDayOfWeek() {
		return firstDayOfWeek;
	}

	public void setFirstDayOfWeek(int firstDayOfWeek) {
		this.firstDayOfWeek = firstDayOfWeek;
	}

	@Override
	public SpecFormulaInfo clone() {
		SpecFormulaDateTime clone = new SpecFormulaDateTime();

		clone.setFirstDayOfWeek(this.getFirstDayOfWeek());
		clone.setBenchmarkPoint(this.getBenchmarkPoint());
		clone.setInterval(this.getInterval());
		clone.setKeepNullGroup(this.isKeepNullGroup());
		clone.setOtherGroupName(this.getOtherGroupName());
		clone.setUnit(this.getUnit());
		clone.setZoneOffset(this.getZoneOffset());
		clone.setUseZoneOffset(this.useZoneOffset());
		return clone;
	}
}
