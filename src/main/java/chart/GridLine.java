/*
 * Holds a line's two end points and its pen, both set from outside. It draws the line with its own
 * pen or, failing that, with the grid pen read from its axis's properties at draw time.
 */
package chart;

import chart.axis.ChartAxis;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A grid line of a paper: a line between two points drawn with the grid pen of its axis. The
 * paper also uses one grid line per axis to stand for all grid lines of the axis when the user
 * selects them.
 */
public class GridLine extends ChartObject
{
	/** the axis whose grid the line belongs to */
	private ChartAxis axis;

	/** the pen of the line */
	private ChartPenStyle penStyle;

	/** the two end points, x and y of each */
	private float[][] location;

	public ChartAxis getAxis()
	{
		return axis;
	}

	public void setAxis(ChartAxis axis)
	{
		this.axis = axis;
	}

	public ChartPenStyle getPenStyle()
	{
		return penStyle;
	}

	public void setPenStyle(ChartPenStyle penStyle)
	{
		this.penStyle = penStyle;
	}

	public float[][] getLocation()
	{
		return location;
	}

	/**
	 * Sets the two end points of the line.
	 */
	public void setLocation(float[][] location)
	{
		this.location = location;
	}

	/**
	 * Empty, because the end points are set by whoever creates the line and draw does the rest.
	 */
	public void init()
	{
	}

	public void locate()
	{
	}

	public void paint(Graphics2D g)
	{
		draw(g);
	}

	/**
	 * Draws the line with its pen, or with the grid pen of its axis when it has no pen of its
	 * own; a line without points or pen draws nothing.
	 */
	public void draw(Graphics2D g)
	{
		ChartPenStyle pen = penStyle;
		if (pen == null && axis != null && axis.getProperties() != null)
		{
			pen = axis.getProperties().getGridPen();
		}
		// Only the first two points are used. With fewer than two points, or with no pen from
		// either source, the call draws nothing.
		if (pen == null || location == null || location.length < 2)
		{
			return;
		}
		pen.draw(g, new Line2D.Float(location[0][0], location[0][1], location[1][0], location[1][1]));
	}
}
