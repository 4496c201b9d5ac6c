/*
 * Wraps a ChartValInfo so that it can be compared and hashed as a map key, with equality going
 * through compareTo. The ChartValInfo constructor and convertToChartValInfo copy the same five
 * parts between this class and a plain ChartValInfo, in either direction.
 */
package chart;

import chart.properties.control.ChartValInfo;

/**
 * Identifies a value shown by a chart: its value type, chart type, axis and the original and
 * display names of the value. Two infos with the same parts are equal, so infos serve as keys of
 * the show value functions and conditions.
 */
public class ChartShowValueInfo extends ChartValInfo
{
	/**
	 * A normal value without names.
	 */
	public ChartShowValueInfo()
	{
		super();
	}

	/**
	 * The display name defaults to the original name.
	 */
	public ChartShowValueInfo(int valueType, int chartType, int axisType, String orignName)
	{
		super(valueType, chartType, axisType, orignName, orignName);
	}

	public ChartShowValueInfo(int valueType, int chartType, int axisType, String orignName,
			String displayName)
	{
		super(valueType, chartType, axisType, orignName, displayName);
	}

	/**
	 * The info of a value of the value properties.
	 */
	public ChartShowValueInfo(ChartValInfo info)
	{
		super(info.getValueType(), info.getChartType(), info.getAixsType(),
				info.getValueOrignName(), info.getValueDisplayName());
	}

	/**
	 * Returns the value properties' info of the same value.
	 */
	public ChartValInfo convertToChartValInfo()
	{
		ChartValInfo info = new ChartValInfo();
		info.setValueType(getValueType());
		info.setChartType(getChartType());
		info.setAxisType(getAixsType());
		info.setValueOrignName(getValueOrignName());
		info.setValueDisplayName(getValueDisplayName());
		return info;
	}

	/**
	 * Whether the other info has the same types and, ignoring case, the same names.
	 */
	public boolean isEqual(ChartShowValueInfo other)
	{
		return other != null && compareTo(other) == 0;
	}

	public boolean equals(Object o)
	{
		return o instanceof ChartShowValueInfo && isEqual((ChartShowValueInfo)o);
	}

	/**
	 * Because + binds tighter than ^, the result is (the weighted types plus the original name's
	 * hash) XOR the display name's hash. Both names are lowercased so that infos differing only in
	 * case hash alike, as equal infos must. Both names must be non-null here.
	 */
	public int hashCode()
	{
		return getValueType() * 31 * 31 + getChartType() * 31 + getAixsType()
				+ getValueOrignName().toLowerCase().hashCode() ^ getValueDisplayName().toLowerCase().hashCode();
	}

	public String toString()
	{
		return getValueDisplayName();
	}
}
