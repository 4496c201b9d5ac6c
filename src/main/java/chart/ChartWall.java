/*
 * Paints one wall as a closed polygon from the corners its paper sets, and separately paints the
 * bands of the bound fill. paint draws only the wall itself, so boundFill must be called on its
 * own. The bound fill uses the pattern and pen set here when present, falling back to the second
 * pattern and the border of the properties. The same border pen outlines the wall, and the outline
 * also serves for showing selection and for hit testing.
 */
package chart;

import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartWallProperties;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * A wall or the floor of a paper: a polygon filled with the wall pattern and outlined with the
 * wall border, and the bands of the bound fill along it.
 */
public class ChartWall extends ChartObject
{
	private ChartWallProperties properties;

	/** the corners of the wall */
	private Point2D.Float[] points;

	/** the corners of each band of the bound fill */
	private Point2D.Float[][] boundFillPoints;

	/** the fill and pen of the bound fill; when not set, those of the properties */
	private ChartFillPattern pattern;
	/**
	 * A pen set here replaces the border of the properties for both the wall outline and the
	 * bands.
	 */
	private ChartPenStyle pen;

	public ChartWallProperties getProperties()
	{
		return properties;
	}

	public void setProperties(ChartWallProperties properties)
	{
		this.properties = properties;
	}

	public void setPoint(Point2D.Float[] points)
	{
		this.points = points;
	}

	public void setBoundFillPoint(Point2D.Float[][] points)
	{
		this.boundFillPoints = points;
	}

	public void setPattern(ChartFillPattern pattern)
	{
		this.pattern = pattern;
	}

	public void setPen(ChartPenStyle pen)
	{
		this.pen = pen;
	}

	/**
	 * Nothing is computed here, because the corners come from outside through setPoint and
	 * setBoundFillPoint.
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
	 * Joins the points in order and closes back to the first. Null or no points give an empty
	 * path, which fills, draws and contains nothing.
	 */
	private static GeneralPath toPath(Point2D.Float[] p)
	{
		GeneralPath path = new GeneralPath();
		if (p == null || p.length == 0)
		{
			return path;
		}
		path.moveTo(p[0].x, p[0].y);
		for (int i = 1; i < p.length; i++)
		{
			path.lineTo(p[i].x, p[i].y);
		}
		path.closePath();
		return path;
	}

	private ChartPenStyle border()
	{
		return pen != null ? pen : properties == null ? null : properties.getBorder();
	}

	/**
	 * Fills the wall with the first pattern of its properties and outlines it with the border.
	 */
	public void draw(Graphics2D g)
	{
		if (points == null)
		{
			return;
		}
		GeneralPath path = toPath(points);
		// The fill goes first so that the outline drawn by drawSides lies on top of it.
		if (properties != null && properties.getPattern1() != null)
		{
			properties.getPattern1().fill(g, path);
		}
		drawSides(g);
	}

	/**
	 * Outlines the wall with the border.
	 */
	public void drawSides(Graphics2D g)
	{
		ChartPenStyle border = border();
		if (points == null || border == null)
		{
			return;
		}
		border.draw(g, toPath(points));
	}

	/**
	 * Fills every band of the bound fill with the bound pattern and outlines it with the border.
	 */
	public void boundFill(Graphics2D g)
	{
		if (boundFillPoints == null)
		{
			return;
		}
		// Bands use only the pattern set here or the second pattern of the properties; the first
		// pattern is kept for the wall.
		ChartFillPattern fill = pattern != null ? pattern : properties == null ? null : properties.getPattern2();
		ChartPenStyle border = border();
		for (int i = 0; i < boundFillPoints.length; i++)
		{
			// A null band is skipped, so the array may hold gaps.
			if (boundFillPoints[i] == null)
			{
				continue;
			}
			GeneralPath path = toPath(boundFillPoints[i]);
			if (fill != null)
			{
				fill.fill(g, path);
			}
			if (border != null)
			{
				border.draw(g, path);
			}
		}
	}

	/**
	 * Returns the outline of the wall, for showing it as selected.
	 */
	public Shape getSelectedAreaPath()
	{
		return toPath(points);
	}

	/**
	 * Whether the point lies on the wall.
	 */
	public boolean searchSelectedWall(int x, int y)
	{
		return points != null && toPath(points).contains(x, y);
	}
}
