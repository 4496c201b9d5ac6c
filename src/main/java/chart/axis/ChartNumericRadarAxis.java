/*
 * Draws a radar's spokes, grid polygons and category names around the middle point axisPoint[0],
 * using the distance to axisPoint[1] as the spoke length, then lets the numeric axis paint itself.
 * All angles come from angle, so spokes, rings and names line up with each other.
 */
package chart.axis;

import chart.data.ChartDataFilter;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartNumericAxisProperties;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The value axis of a radar: it runs from the middle up, and its spokes, one for each category,
 * run out from the middle at equal angles, the first one up. The grid rings join the ticks of
 * the spokes, and the names of the categories can stand at the ends of the spokes.
 */
public class ChartNumericRadarAxis extends ChartNumericAxis
{
	private List categories;
	private ChartTextStyle categoryStyle;
	private ChartDataFilter categoryFilter;
	private boolean showRadarColumnName = true;

	public ChartNumericRadarAxis(ChartNumericAxisProperties properties, double min, double max,
			List categories, ChartTextStyle categoryStyle)
	{
		super(properties, min, max);
		this.categories = categories == null ? new ArrayList() : categories;
		this.categoryStyle = categoryStyle;
	}

	public void setCategoryFilter(ChartDataFilter filter)
	{
		this.categoryFilter = filter;
	}

	public void setIsShowRadarColumnName(boolean show)
	{
		this.showRadarColumnName = show;
	}

	/**
	 * Returns the angle of the spoke of the category, the first one pointing up.
	 */
	private double angle(int category)
	{
		// Because sin is subtracted from y on screen, angles run counterclockwise: with 4
		// categories, index 0 points up, 1 left, 2 down and 3 right. Math.max(1, ...) keeps an
		// empty list from dividing by zero.
		return 2 * Math.PI * category / Math.max(1, categories.size()) + Math.PI / 2;
	}

	/**
	 * Returns the spokes of the radar, from the middle to the length of the axis.
	 */
	public Line2D[] getRadarAxisAreaPath()
	{
		int n = categories.size();
		Line2D[] spokes = new Line2D[n];
		// Without axis points there is no middle or radius, so no spokes are returned even when
		// categories exist.
		if (axisPoint == null)
		{
			return new Line2D[0];
		}
		float cx = axisPoint[0][0], cy = axisPoint[0][1];
		float r = (float)Math.hypot(axisPoint[1][0] - cx, axisPoint[1][1] - cy);
		for (int i = 0; i < n; i++)
		{
			double a = angle(i);
			spokes[i] = new Line2D.Float(cx, cy, cx + (float)(r * Math.cos(a)), cy - (float)(r * Math.sin(a)));
		}
		return spokes;
	}

	/**
	 * Paints the spokes, the grid rings through the ticks and the names of the categories, then
	 * the axis itself.
	 */
	public void paint(Graphics2D g)
	{
		if (axisPoint != null && categories.size() > 0)
		{
			float cx = axisPoint[0][0], cy = axisPoint[0][1];
			Line2D[] spokes = getRadarAxisAreaPath();
			for (int i = 0; i < spokes.length; i++)
			{
				properties.getAxisPen().draw(g, spokes[i]);
			}
			if (properties.isShowGrid() && properties.getGridPen() != null && majorTickMarkPoint != null)
			{
				// Rings start at the second tick. Each ring's radius is that tick's distance from
				// the middle, so a ring is a polygon through every spoke at the tick's value, not
				// a circle.
				for (int t = 1; t < majorTickMarkPoint.length; t++)
				{
					float r = (float)Math.hypot(majorTickMarkPoint[t][0] - cx, majorTickMarkPoint[t][1] - cy);
					GeneralPath ring = new GeneralPath();
					for (int i = 0; i < categories.size(); i++)
					{
						double a = angle(i);
						float x = cx + (float)(r * Math.cos(a));
						float y = cy - (float)(r * Math.sin(a));
						if (i == 0)
						{
							ring.moveTo(x, y);
						}
						else
						{
							ring.lineTo(x, y);
						}
					}
					ring.closePath();
					properties.getGridPen().draw(g, ring);
				}
			}
			if (showRadarColumnName && categoryStyle != null)
			{
				for (int i = 0; i < spokes.length; i++)
				{
					Object category = categories.get(i);
					// A null category gets an empty name, and the filter is used only when it has
					// at least one format.
					String text = category == null ? "" : categoryFilter != null && categoryFilter.getFilters().size() != 0
							? categoryFilter.filter(category, i) : category.toString();
					java.awt.geom.Rectangle2D d = categoryStyle.getDimension(text);
					double a = angle(i);
					// The name sits outside the end of the spoke, on the side it points to.
					float x = (float)(spokes[i].getX2() + Math.cos(a) * d.getWidth() / 2 - d.getWidth() / 2);
					float y = (float)(spokes[i].getY2() - Math.sin(a) * d.getHeight() / 2 - d.getHeight() / 2);
					categoryStyle.drawText(g, text, x, y);
				}
			}
		}
		// The axis is painted last, so it lies over the spokes and rings.
		super.paint(g);
	}
}
