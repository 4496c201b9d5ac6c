/*
 * Sets out what a paper must offer the rest of the chart: its axes, graphs, axis shapes, labels,
 * and the lookups from a point to hints, links and series. Subclasses implement the abstract
 * members. The defaults here describe a paper where nothing is picked: no X or Z value, no drill
 * down, all categories shown, a label step of 1 and the first Y axis. searchSelectedSeriesIndex
 * keeps its result in selectedSeriesIndex, which starts at -1.
 */
package chart;

import chart.axis.ChartAxis;
import chart.axis.ChartNumericAxis;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

/**
 * The component of a platform that holds the coordinate system and the graphs: the axes, grid
 * lines, walls and the graphs of the data sets.
 */
public abstract class ChartCoordinatePaper extends ChartComponent
{
	/** the properties of the paper */
	public ChartCoordinatePaperProperties properties;

	/** the series the user points at, or -1 */
	public int selectedSeriesIndex = -1;

	public ChartCoordinatePaperProperties getProperties()
	{
		return properties;
	}

	public void setProperties(ChartCoordinatePaperProperties properties)
	{
		this.properties = properties;
	}

	/** the first X axis, or null for papers without axes */
	public abstract ChartAxis getAxisX1();

	/** the first Y axis, or null for papers without axes */
	public abstract ChartNumericAxis getAxisY1();

	/** the graphs of the paper */
	public abstract Vector getChartObjects();

	public abstract Shape[] getAxisXShapes();

	public abstract Shape[] getAxisYShapes();

	public abstract Shape[] getAxisY2Shapes();

	public abstract Shape[] getAxisZShapes();

	/** the shapes of the items of the graph of one data set */
	public abstract Shape[][] getItemShapes(int index);

	/** the hint texts at the point, or null */
	public abstract String[] getHintValue(int x, int y);

	/** the link of the item at the point, or null */
	public abstract int[] getLinkInfo(int x, int y);

	/**
	 * The labels of the X, first Y, second Y and Z axes, matching the four shape getters above.
	 */
	public abstract String[] getXLabels();

	public abstract String[] getYLabels();

	public abstract String[] getY2Labels();

	public abstract String[] getZLabels();

	/** finds the series at the point and keeps it in selectedSeriesIndex */
	public abstract void searchSelectedSeriesIndex(int x, int y);

	/** sets the X values that the paper shows */
	public abstract void setXDimValue(Vector values);

	/** sets the Z values that the paper shows */
	public abstract void setZDimValue(Vector values);

	/**
	 * Returns the area of the graphs; here the core area of the component.
	 */
	public Rectangle getGraphArea()
	{
		// A subclass that reserves room for its axes can narrow this area; the default is the
		// whole core area inside the border and the margins.
		return getCoreArea();
	}

	/**
	 * Returns the X value the user pointed at, or null when none was.
	 */
	public String getXDim()
	{
		return null;
	}

	/**
	 * Returns the Z value the user pointed at, or null when none was.
	 */
	public String getZDim()
	{
		return null;
	}

	/**
	 * Returns the group of the item to drill down into, or null when there is none.
	 */
	public int[] getDrilldown()
	{
		return null;
	}

	/**
	 * Returns the group names of the drill down, or null when there is none.
	 */
	public String[] getDrilldownGroup()
	{
		return null;
	}

	/**
	 * Returns the first and last category that the paper shows; a negative first entry when it
	 * shows them all.
	 */
	public int[] getFilterConstant()
	{
		// Both entries set to -1 mean no filter, so every category is shown.
		return new int[]{ -1, -1 };
	}

	/**
	 * Returns the step between the labels of the X axis shown.
	 */
	public int getAxisXLabelStep()
	{
		// A step of 1 shows every X label.
		return 1;
	}

	/**
	 * Returns the Y axis, 0 for the first or 1 for the second, of the item at the point.
	 */
	public int getSelectShowValueAxisType(int x, int y)
	{
		// The default answers the first axis for every point.
		return 0;
	}

	/**
	 * Returns, for each line graph, its first series and its number of series, or null for a
	 * paper without line graphs.
	 */
	public Vector getLineChartSizeInfo()
	{
		// Returns null rather than an empty vector, so callers need a null check.
		return null;
	}
}
