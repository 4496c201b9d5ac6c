/*
 * Holds the settings of a string group-by-range function. These are which end the characters are
 * taken from, case handling for the comparison and for the group name, and the format of that
 * name. Its four properties take index map slots after the common ones, and sameSettings adds them
 * to the base comparison. The interval text is read as the count of characters.
 */
package jet.report.specialFuncImpl.grpByRange;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.report.specialFunc.grpByRange.StringIntervalGrpBy;

/**
 * Groups strings by their first (or last) characters, the interval being the number of
 * characters; the group name can be turned to upper or lower case.
 */
public class JetRptStringInterval extends JetRptGrpByRangeFunc implements StringIntervalGrpBy
{
	protected JetNumber startType;
	protected JetBoolean ignoreSubstringCase;
	protected JetBoolean caseSensitive;
	protected JetNumber formatOfGrpName;

	public JetRptStringInterval()
	{
		// Defaults: take the first characters, both case flags off, default group name format.
		startType = new JetNumber(this, "StartType", STARTAT_FIRST);
		ignoreSubstringCase = new JetBoolean(this, "IgnoreSubstringCase", false);
		caseSensitive = new JetBoolean(this, "CaseSensitive", false);
		formatOfGrpName = new JetNumber(this, "FormatOfGroupName", GROUPNAME_DEFAULT);
	}

	public int getGroupByRangeType()
	{
		return GRPBY_STRINGINTERVAL;
	}

	public boolean isIngoreSubstringCase()
	{
		return ignoreSubstringCase.get();
	}

	public boolean getCaseSensitive()
	{
		return caseSensitive.get();
	}

	public int getStartLineType()
	{
		return startType.get();
	}

	public int getFormatOfGrpName()
	{
		return formatOfGrpName.get();
	}

	public void setStartType(int startType)
	{
		this.startType.set(startType);
	}

	/**
	 * Writes the IgnoreSubstringCase property that isIngoreSubstringCase reads.
	 */
	public void setIsCompareIngoreCase(boolean isApplySubstring)
	{
		ignoreSubstringCase.set(isApplySubstring);
	}

	public void setCaseSensitive(boolean caseSensitive)
	{
		this.caseSensitive.set(caseSensitive);
	}

	public void setFormatOfGrpName(int formatOfGrpName)
	{
		this.formatOfGrpName.set(formatOfGrpName);
	}

	protected boolean sameSettings(JetRptGrpByRangeFunc other)
	{
		JetRptStringInterval o = (JetRptStringInterval) other;
		// The cast holds since equals has already checked that both objects share the class.
		return super.sameSettings(other) && getStartLineType() == o.getStartLineType()
				&& isIngoreSubstringCase() == o.isIngoreSubstringCase()
				&& getCaseSensitive() == o.getCaseSensitive()
				&& getFormatOfGrpName() == o.getFormatOfGrpName();
	}

	/**
	 * For example "First 2 characters".
	 */
	public String getSimpleDescription()
	{
		// intValue drops any fraction, so an interval of "2.7" gives "First 2 characters"; any
		// start type other than STARTAT_LAST reads as First.
		return (getStartLineType() == STARTAT_LAST ? "Last " : "First ") + getInterval().intValue() + " characters";
	}

	public String getInstancePrefix()
	{
		return "StringIntervalGBR";
	}

	private static HashMap indecialCache = null;

	public HashMap getIndecialMap()
	{
		// Built once per class; the four keys follow the parent map's entries in the order put.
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
					map.put("IgnoreSubstringCase", new Integer(indecial++));
					map.put("CaseSensitive", new Integer(indecial++));
					map.put("FormatOfGroupName", new Integer(indecial++));
					indecialCache = map;
				}
			}
		}
		return indecialCache;
	}
}
