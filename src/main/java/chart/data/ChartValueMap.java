package chart.data;

/**
 * Maps the values that a data set reads to the numbers that the chart draws, and to the strings
 * that it shows.
 */
public interface ChartValueMap
{
	/**
	 * Returns the number of a value.
	 */
	public Number getValue(Object obj);

	/**
	 * Returns the string of a value.
	 */
	public String getValueForString(Object value);
}
