/*
 * Static number helpers: a tolerant equality test, base-10 logarithms and powers, and linear
 * interpolation of a y value.
 */
package chart.util;

import java.io.File;

/**
 * Number helpers of the charts.
 */
public class ChartMath
{
	/** the start of a path relative to the parent folder */
	public static final String FILE_PARENT = ".." + File.separator;

	/** the start of a path relative to the root */
	public static final String FILE_ROOT = File.separator;

	/** the difference below which two numbers count as equal */
	private static final double EPSILON = 1e-10;

	/**
	 * Whether the numbers differ by less than a tiny part of their size.
	 */
	public static boolean isEquals(double a, double b)
	{
		if (a == b)
		{
			return true;
		}
		// The tolerance is absolute below magnitude 1 and relative above it: 1e12 and 1e12+50
		// differ by 50, which is under 100, so they count as equal.
		double scale = Math.max(1, Math.max(Math.abs(a), Math.abs(b)));
		return Math.abs(a - b) < EPSILON * scale;
	}

	public static double log10(double value)
	{
		return Math.log10(value);
	}

	/**
	 * Returns the logarithm of the number as a Double; null gives null.
	 */
	public static Number log10(Number value)
	{
		if (value == null)
		{
			return null;
		}
		return Double.valueOf(Math.log10(value.doubleValue()));
	}

	public static double power10(double value)
	{
		return Math.pow(10, value);
	}

	/**
	 * Returns the y at x of the line through the start and end points, each x and y.
	 */
	public static float getYforUsedStartAndEndPoint(float[] start, float[] end, float x)
	{
		// A vertical line has no single y, so the start y is returned instead of dividing by zero;
		// with start (0,0), end (10,20) and x 5 the result is 10.
		if (end[0] == start[0])
		{
			return start[1];
		}
		return start[1] + (end[1] - start[1]) * (x - start[0]) / (end[0] - start[0]);
	}
}
