/*
 * Holds the settings shared by all group-by-range functions and the rules for comparing and
 * reading them. Start line and interval are stored as text and turned into BigDecimal on read, so
 * the date, number and string subclasses each read them as they need. equals requires the exact
 * same class and then calls sameSettings. Subclasses extend sameSettings with their own fields
 * after calling the base version. The name-to-index map is built once and reused by subclasses as
 * their parent map.
 */
package jet.report.specialFuncImpl.grpByRange;

import java.math.BigDecimal;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.GroupByRange;

/**
 * The base of the group-by-range special functions a group holds as its child: the start line
 * and the interval (kept as text), and whether values outside the ranges go to an "others" group
 * and its name.
 */
public abstract class JetRptGrpByRangeFunc extends JetRptObject implements GroupByRange
{
	protected JetString startLine;
	protected JetString interval;
	protected JetBoolean groupingOthers;
	protected JetString othersName;

	public JetRptGrpByRangeFunc()
	{
		// Defaults: start line "0", interval "1", no others group, empty others name.
		startLine = new JetString(this, "StartLine", "0");
		interval = new JetString(this, "Interval", "1");
		groupingOthers = new JetBoolean(this, "GroupingOthers", false);
		othersName = new JetString(this, "OthersGroupName", "");
	}

	public int getFunctionType()
	{
		return SpecialFunction.GROUPBYRANGE_FUNCTION;
	}

	/**
	 * Two functions are equal when they are of the same kind and all their settings are equal.
	 */
	public boolean equals(SpecialFunction specialFunction)
	{
		// The exact class test, not instanceof, keeps a number interval from equaling a date
		// interval and lets the subclass casts in sameSettings succeed.
		if (specialFunction == null || specialFunction.getClass() != getClass())
			return false;
		JetRptGrpByRangeFunc other = (JetRptGrpByRangeFunc) specialFunction;
		return sameSettings(other);
	}

	/**
	 * Compares the settings of this kind of function; the base compares the common ones.
	 */
	protected boolean sameSettings(JetRptGrpByRangeFunc other)
	{
		// Start line and interval compare as text, so "1" and "1.0" differ even though they read
		// as equal numbers.
		return same(startLine.get(), other.startLine.get())
				&& same(interval.get(), other.interval.get())
				&& groupingOthers.get() == other.groupingOthers.get()
				&& same(othersName.get(), other.othersName.get());
	}

	protected static boolean same(Object a, Object b)
	{
		// Two nulls count as equal; null and a value don't.
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * The start line as a number; an empty start line is 0.
	 */
	public Number getStartLine()
	{
		return toNumber(startLine.get());
	}

	/**
	 * The interval as a number; an empty interval is 0.
	 */
	public Number getInterval()
	{
		return toNumber(interval.get());
	}

	protected static Number toNumber(String s)
	{
		// Null or blank text reads as 0. Other text is trimmed and parsed, so " 2.5 " gives 2.5,
		// and text that isn't a number throws NumberFormatException.
		if (s == null || s.trim().length() == 0)
			return new BigDecimal(0);
		return new BigDecimal(s.trim());
	}

	public boolean isGroupingToOthers()
	{
		return groupingOthers.get();
	}

	public String getOthersGroupingName()
	{
		return othersName.get();
	}

	public void setStartLine(Number startNumber)
	{
		// A null number stores null, which getStartLine later reads as 0.
		startLine.set(startNumber == null ? null : startNumber.toString());
	}

	public void setStartLine(String startString, int dataType)
	{
		startLine.set(startString);
	}

	public void setInterval(String intervalStr)
	{
		interval.set(intervalStr);
	}

	public void setInterval(String intervalStr, int dataType)
	{
		interval.set(intervalStr);
	}

	public void setOtherGroupName(String groupName)
	{
		othersName.set(groupName);
	}

	public void setIsGroupingOther(boolean isGroupingOther)
	{
		groupingOthers.set(isGroupingOther);
	}

	private static HashMap indecialCache = null;

	public HashMap getIndecialMap()
	{
		if (indecialCache == null)
		{
			// Locks the base class itself, and each subclass calls this while holding its own
			// class lock, so the base map is complete before any subclass numbers its own keys
			// after it.
			synchronized (JetRptGrpByRangeFunc.class)
			{
				if (indecialCache == null)
				{
					HashMap map = new HashMap();
					HashMap superCache = super.getIndecialMap();
					map.putAll(superCache);
					int indecial = superCache.size();
					map.put("StartLine", new Integer(indecial++));
					map.put("Interval", new Integer(indecial++));
					map.put("GroupingOthers", new Integer(indecial++));
					map.put("OthersGroupName", new Integer(indecial++));
					indecialCache = map;
				}
			}
		}
		return indecialCache;
	}
}
