package chart.properties.control;

/**
 * This class records the original name, the display name, the chart type, the
 * axis type, and the value type of a chart.properties.control.ChartValProperties use this class to
 * identify a value and its properties.
 */

public class ChartValInfo implements Comparable
{

	/**
	 * Value type - Normal Value
	 */
	public static final int VALUETYPE_NORMAL = 0;

	/**
	 * Value type - Average constant
	 */
	public static final int VALUETYPE_AVGCONSTANT = 1;

	/**
	 * Value type - Average per inner series over groups calc expression on
	 * values
	 */
	public static final int VALUETYPE_AVGFIELD = 2;

	/**
	 * Both names are never null: every constructor and setter turns null into "".
	 */
	String valOrgName = "";

	String valDisName = "";
	


	int chartType;

	int axisType;

	/**
	 * 0, normal value 1, average in series 2, average in group
	 */
	int valType;

	/**
	 * All type ints stay 0, so valType is VALUETYPE_NORMAL.
	 */
	public ChartValInfo()
	{
		this.valOrgName = "";
		this.valDisName = "";
	}

	/**
	 * Null names become "". The ints are stored without any range check.
	 */
	protected ChartValInfo(int valType, int chartType, int axisType,
			String valOrgName, String valDisName)
	{
		this.valType = valType;
		this.chartType = chartType;
		this.axisType = axisType;
		this.valDisName = (valDisName != null) ? valDisName : "";
		this.valOrgName = (valOrgName != null) ? valOrgName : "";
	}

	/**
	 * Get the original name
	 * 
	 * @return string
	 */
	public final String getValueOrignName()
	{
		return valOrgName;
	}

	/**
	 * set the original name
	 * 
	 * @param orgName
	 */
	public void setValueOrignName(String orgName)
	{
		this.valOrgName = (orgName != null) ? orgName : "";
	}

	/**
	 * Get the display name
	 * 
	 * @return string
	 */
	public final String getValueDisplayName()
	{
		return valDisName;
	}

	/**
	 * set the display name
	 * 
	 * @param disName
	 */
	public void setValueDisplayName(String disName)
	{
		this.valDisName = (disName != null) ? disName : "";
	}


	/**
	 * Get the chart type
	 * 
	 * @return int
	 */
	public final int getChartType()
	{
		return chartType;
	}

	/**
	 * set chart type
	 * 
	 * @param chartType
	 */
	public void setChartType(int chartType)
	{
		this.chartType = chartType;
	}

	/**
	 * Get the axis type
	 * 
	 * @return int
	 */
	public final int getAixsType()
	{
		return axisType;
	}

	/**
	 * set the axis type
	 * 
	 * @param axisType
	 */
	public void setAxisType(int axisType)
	{
		this.axisType = axisType;
	}

	/**
	 * Get the value type, which can be one of the VALUETYPE_XXX
	 * 
	 * @return int
	 */
	public final int getValueType()
	{
		return valType;
	}

	/**
	 * Set the value type
	 * 
	 * @param valType
	 */
	public void setValueType(int valType)
	{
		this.valType = valType;
	}

	/**
	 * Compares this object with the specified object.
	 */
	@Override
	public int compareTo(Object o)
	{
		if (o == null)
			return -1;

		if (!(o instanceof ChartValInfo))
			return -1;

		ChartValInfo other = (ChartValInfo) o;

		// check type conditions
		if (other.axisType != this.axisType
				|| other.chartType != this.chartType
				|| other.valType != this.valType)
			return -1;

		// make sure the names are same
		if (sameName(other.valOrgName, this.valOrgName, true)
				&& sameName(other.valDisName, this.valDisName, true)

		)
			return 0;
		return -1;
	}

	/**
	 * Null equals only null. The names in this class are never null.
	 */
	private static boolean sameName(String s1, String s2, boolean ignoreCase)
	{
		if (s1 == null)
			return s2 == null;
		if (ignoreCase)
			return s1.equalsIgnoreCase(s2);
		else
			return s1.equals(s2);
	}

	/**
	 * Returns true if the other object is equal ignoring charttype value.
	 */
	public boolean equalsIgnoreChartType(final ChartValInfo other)
	{
		// check axis type
		if (other.axisType != this.axisType
				|| other.valType != this.valType)
			return false;
		
		// make sure the names are same
		if (sameName(other.valOrgName, this.valOrgName, true)
				&& sameName(other.valDisName, this.valDisName, true)
				)
			return true;
		return false;
	}

}
