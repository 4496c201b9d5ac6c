/*
 * Keeps x and y values in two parallel lists that addValue always appends to together, so both
 * have the same length and size reads either one. The getters cast back to Number and throw
 * IndexOutOfBoundsException outside 0 to size - 1.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of points given by an x and a y value, as for scatter charts.
 */
public class Chart2DDataSeries extends ChartDataSeries
{
	List xValues = new ArrayList();
	List yValues = new ArrayList();

	/**
	 * Appends to both lists together, so index i names one point.
	 */
	public void addValue(Number xValue, Number yValue)
	{
		xValues.add(xValue);
		yValues.add(yValue);
	}

	public Number getX(int i)
	{
		return (Number)xValues.get(i);
	}

	public Number getY(int i)
	{
		return (Number)yValues.get(i);
	}

	public int size()
	{
		return xValues.size();
	}
}
