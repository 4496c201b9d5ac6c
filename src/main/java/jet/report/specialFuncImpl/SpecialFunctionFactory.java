/*
 * Creates group-by-range special functions (date, number and string intervals), already filled
 * from the caller's arguments. Each method makes a new function, marks it editable, then stores
 * every argument through the function's setters. Settings that aren't passed keep the function's
 * defaults. The class has only static methods and can't be instanced.
 */
package jet.report.specialFuncImpl;

import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFuncImpl.grpByRange.JetRptDateInterval;
import jet.report.specialFuncImpl.grpByRange.JetRptNumberInterval;
import jet.report.specialFuncImpl.grpByRange.JetRptStringInterval;

/**
 * Makes the group-by-range special functions a group holds.
 */
public class SpecialFunctionFactory
{
	private SpecialFunctionFactory()
	{
	}

	/**
	 * A date interval of interval date units (DateTimeIntervalGrpBy.DATEUNIT_*) from the bench
	 * point in milliseconds.
	 */
	public static SpecialFunction createDateIntervalGrpBy(long benchPoint, long interval, int unit,
			boolean groupingOthers, String othersName, int firstDayOfWeek, int zoneOffset)
	{
		// The numeric interval is stored as text, so 3 becomes "3" and goes through the String
		// overload.
		return createDateIntervalGrpBy(benchPoint, String.valueOf(interval), unit, groupingOthers,
				othersName, firstDayOfWeek, zoneOffset);
	}

	public static SpecialFunction createDateIntervalGrpBy(long benchPoint, String interval, int unit,
			boolean groupingOthers, String othersName, int firstDayOfWeek, int zoneOffset)
	{
		JetRptDateInterval func = new JetRptDateInterval();
		func.setEditable();
		// The bench point is stored as the text of its Long, for example 86400000 becomes
		// "86400000"; the runtime time zone flag isn't set here and stays false.
		func.setStartLine(new Long(benchPoint));
		func.setInterval(interval);
		func.setIntervalUnit(unit);
		func.setIsGroupingOther(groupingOthers);
		func.setOtherGroupName(othersName);
		func.setFirstDayOfWeek(firstDayOfWeek);
		func.setTimeZone(zoneOffset);
		return func;
	}

	/**
	 * A number interval of the given width from 0, or, with valueChanged, a value-changed
	 * interval (new group when the value increases, or changes, by more than the interval).
	 */
	public static SpecialFunction createNumbericIntervalGrpBy(boolean valueChanged, boolean increase,
			Number interval, boolean groupingOthers, String othersName)
	{
		// The start line isn't set here and keeps its default "0"; because interval.toString() is
		// called, a null interval throws NullPointerException.
		JetRptNumberInterval func = new JetRptNumberInterval();
		func.setEditable();
		func.setIsValueChangedInterval(valueChanged);
		func.setIsIncreasedInterval(increase);
		func.setInterval(interval.toString());
		func.setIsGroupingOther(groupingOthers);
		func.setOtherGroupName(othersName);
		return func;
	}

	/**
	 * A string interval of the first (direction StringIntervalGrpBy.STARTAT_FIRST) or last
	 * characters, interval being their count.
	 */
	public static SpecialFunction createStringIntervalGrpBy(String interval, boolean groupingOthers,
			String othersName, int direction, boolean caseSensitive, int formatOfGrpName)
	{
		// The ignore-substring-case flag isn't set and stays false; direction is stored as the
		// start type.
		JetRptStringInterval func = new JetRptStringInterval();
		func.setEditable();
		func.setInterval(interval);
		func.setIsGroupingOther(groupingOthers);
		func.setOtherGroupName(othersName);
		func.setStartType(direction);
		func.setCaseSensitive(caseSensitive);
		func.setFormatOfGrpName(formatOfGrpName);
		return func;
	}
}
