/*
 * Keeps x, y and z values in three parallel lists filled only by addValue, so all three stay the
 * same length and size counts points from the x list. Null values are stored as given. The getters
 * cast each entry back to Number and throw IndexOutOfBoundsException outside 0 to size - 1.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of points given by an x, a y and a z value, as for bubble charts.
 */
public class Chart3DDataSeries extends ChartDataSeries
{
	List xValues = new ArrayList();
	List yValues = new ArrayList();
	List zValues = new ArrayList();

	/**
	 * Appends to the three lists together, so index i names one point.
	 */
	public void addValue(Number xValue, Number yValue, Number zValue)
	{
		xValues.add(xValue);
		yValues.add(yValue);
		zValues.add(zValue);
	}

	public Number getX(int i)
	{
		return (Number)xValues.get(i);
	}

	public Number getY(int i)
	{
		return (Number)yValues.get(i);
	}

	public Number getZ(int i)
	{
		return (Number)zValues.get(i);
	}

	public int size()
	{
		return xValues.size();
	}
}
