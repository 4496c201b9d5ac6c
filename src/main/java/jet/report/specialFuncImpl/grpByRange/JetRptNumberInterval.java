/*
 * Holds the settings of a numeric group-by-range function: a start type, and whether it groups by
 * value change and, if so, only by increases. Its three properties take index map slots after the
 * common ones, and sameSettings adds them to the base comparison. getSimpleDescription picks one
 * of two labels by the value-changed flag.
 */
package jet.report.specialFuncImpl.grpByRange;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy;

/**
 * Groups numbers into intervals of a width from a start line, or, as a value-changed interval,
 * starts a new group whenever the value moves by more than the interval (only when it increases,
 * if so set).
 */
public class JetRptNumberInterval extends JetRptGrpByRangeFunc implements NumbericIntervalGrpBy
{
	protected JetNumber startType;
	protected JetBoolean valueChangedInterval;
	protected JetBoolean increasedInterval;

	public JetRptNumberInterval()
	{
		// Defaults: start at zero, plain fixed-width intervals.
		startType = new JetNumber(this, "StartType", STARTAT_ZERO);
		valueChangedInterval = new JetBoolean(this, "ValueChangedInterval", false);
		increasedInterval = new JetBoolean(this, "IncreasedInterval", false);
	}

	public int getGroupByRangeType()
	{
		return GRPBY_NUMBERINTERVAL;
	}

	public int getStartLineType()
	{
		return startType.get();
	}

	public boolean isValueChangedInterval()
	{
		return valueChangedInterval.get();
	}

	public boolean isIncreasedInterval()
	{
		return increasedInterval.get();
	}

	public void setStartType(int startType)
	{
		this.startType.set(startType);
	}

	public void setIsValueChangedInterval(boolean isValueChangedInterval)
	{
		valueChangedInterval.set(isValueChangedInterval);
	}

	public void setIsIncreasedInterval(boolean isIncreasedInterval)
	{
		increasedInterval.set(isIncreasedInterval);
	}

	protected boolean sameSettings(JetRptGrpByRangeFunc other)
	{
		JetRptNumberInterval o = (JetRptNumberInterval) other;
		// The cast holds since equals has already checked that both objects share the class.
		return super.sameSettings(other) && getStartLineType() == o.getStartLineType()
				&& isValueChangedInterval() == o.isValueChangedInterval()
				&& isIncreasedInterval() == o.isIncreasedInterval();
	}

	/**
	 * For example "Interval 10 from 0", or "Value changed by 5".
	 */
	public String getSimpleDescription()
	{
		if (isValueChangedInterval())
		{
			// The increase flag only changes the label in value-changed mode; with interval "5"
			// and increases on, this gives "Value increased by 5".
			return (isIncreasedInterval() ? "Value increased by " : "Value changed by ") + getInterval();
		}
		// Both values come back as BigDecimal, so the default settings give "Interval 1 from 0".
		return "Interval " + getInterval() + " from " + getStartLine();
	}

	public String getInstancePrefix()
	{
		return "NumberIntervalGBR";
	}

	private static HashMap indecialCache = null;

	public HashMap getIndecialMap()
	{
		// Built once per class; StartType, ValueChangedInterval and IncreasedInterval follow the
		// parent's entries in that order.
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
					map.put("StartType", new Integer(indecial++));
					map.put("ValueChangedInterval", new Integer(indecial++));
					map.put("IncreasedInterval", new Integer(indecial++));
					indecialCache = map;
				}
			}
		}
		return indecialCache;
	}
}
