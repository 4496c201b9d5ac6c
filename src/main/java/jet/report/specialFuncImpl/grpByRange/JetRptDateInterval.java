/*
 * Holds the settings of a date and time group-by-range function on top of the common start line
 * and interval. These are the date unit, the first day of the week, a time zone offset and whether
 * the runtime time zone is used. Its four properties add entries to the shared index map after the
 * parent's, and sameSettings adds them to the parent's comparison. getSimpleDescription builds a
 * short label from the interval and the unit name.
 */
package jet.report.specialFuncImpl.grpByRange;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;

/**
 * Groups date and time values into intervals of a number of date units counted from a bench
 * point (milliseconds), with the first day of a week and the time zone offset used to cut them.
 */
public class JetRptDateInterval extends JetRptGrpByRangeFunc implements DateTimeIntervalGrpBy
{
	protected JetNumber intervalUnit;
	protected JetNumber firstDayOfWeek;
	protected JetNumber timeZoneOffset;
	protected JetBoolean runtimeTimezoneUsed;

	public JetRptDateInterval()
	{
		// Defaults: one-day units, weeks starting on Sunday, offset 0, runtime time zone off.
		intervalUnit = new JetNumber(this, "IntervalUnit", DATEUNIT_DAY);
		firstDayOfWeek = new JetNumber(this, "FirstDayOfWeek", DAYOFWEEK_SUNDAY);
		timeZoneOffset = new JetNumber(this, "TimeZoneOffset", 0);
		runtimeTimezoneUsed = new JetBoolean(this, "RuntimeTimezoneUsed", false);
	}

	public int getGroupByRangeType()
	{
		return GRPBY_DATETIMEINTERVAL;
	}

	/**
	 * The bench point in milliseconds.
	 */
	public Number getStartLine()
	{
		// The parent's BigDecimal is narrowed to a long, so a stored "1500.9" gives 1500.
		return new Long(super.getStartLine().longValue());
	}

	public void setIntervalUnit(int intervalUnit)
	{
		this.intervalUnit.set(intervalUnit);
	}

	public int getIntervalUnit()
	{
		return intervalUnit.get();
	}

	/**
	 * Same as setIntervalUnit; both write the one IntervalUnit property.
	 */
	public void setDateUnit(int dateUnit)
	{
		setIntervalUnit(dateUnit);
	}

	public int getFirstDayOfWeek()
	{
		return firstDayOfWeek.get();
	}

	public void setFirstDayOfWeek(int dayOfWeek)
	{
		firstDayOfWeek.set(dayOfWeek);
	}

	public int getTimeZoneOffset()
	{
		return timeZoneOffset.get();
	}

	public void setTimeZone(int timeZone)
	{
		timeZoneOffset.set(timeZone);
	}

	public boolean isRuntimeTimezoneUsed()
	{
		return runtimeTimezoneUsed.get();
	}

	public void setRuntimeTimezoneUsed(boolean isUsed)
	{
		runtimeTimezoneUsed.set(isUsed);
	}

	protected boolean sameSettings(JetRptGrpByRangeFunc other)
	{
		// The cast holds because equals only calls this for another object of the same class.
		JetRptDateInterval o = (JetRptDateInterval) other;
		return super.sameSettings(other) && getIntervalUnit() == o.getIntervalUnit()
				&& getFirstDayOfWeek() == o.getFirstDayOfWeek()
				&& getTimeZoneOffset() == o.getTimeZoneOffset()
				&& isRuntimeTimezoneUsed() == o.isRuntimeTimezoneUsed();
	}

	/**
	 * For example "Every 2 Month".
	 */
	public String getSimpleDescription()
	{
		// getInterval yields a BigDecimal, so "2" prints as 2 but "2.0" prints as 2.0.
		return "Every " + getInterval() + " " + unitName(getIntervalUnit());
	}

	private static String unitName(int unit)
	{
		switch (unit)
		{
			case DATEUNIT_SECOND :
				return "Second";
			case DATEUNIT_MINUTE :
				return "Minute";
			case DATEUNIT_HOUR :
				return "Hour";
			case DATEUNIT_DAY :
				return "Day";
			case DATEUNIT_WEEK :
				return "Week";
			case DATEUNIT_BIWEEK :
				return "Biweek";
			case DATEUNIT_HALFMONTH :
				return "Half Month";
			case DATEUNIT_MONTH :
				return "Month";
			case DATEUNIT_QUARTER :
				return "Quarter";
			case DATEUNIT_HALFYEAR :
				return "Half Year";
			case DATEUNIT_YEAR :
				return "Year";
		}
		// A unit that matches no case prints as its number.
		return String.valueOf(unit);
	}

	public String getInstancePrefix()
	{
		return "DateTimeIntervalGBR";
	}

	private static HashMap indecialCache = null;

	public HashMap getIndecialMap()
	{
		// Built once per class under double-checked locking; the four keys take the indices right
		// after the parent map's entries, in the order put.
		if (indecialCache == null)
		{
			synchronized (getClass())
			{
				if (indecialCache == null)
				{
					HashMap map = new HashMap();
					HashMap superCache = super.getIndecialMap();
					map.putAll(superCache);
					int indecial = superCache.size();
					map.put("IntervalUnit", new Integer(indecial++));
					map.put("FirstDayOfWeek", new Integer(indecial++));
					map.put("TimeZoneOffset", new Integer(indecial++));
					map.put("RuntimeTimezoneUsed", new Integer(indecial++));
					indecialCache = map;
				}
			}
		}
		return indecialCache;
	}
}
