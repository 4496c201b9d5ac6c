/*
 * Shares out a platform rectangle with static helpers. calculatePlatformRect cuts a strip for a
 * component from one side, getChartPaperBounds uses it to leave room for a legend, and
 * restrictRect pulls a rectangle back inside bounds. The first two return new rectangles, while
 * restrictRect changes the one it is given.
 */
package chart;

import java.awt.Rectangle;

/**
 * Divides the area of a chart platform between its components.
 */
public class ChartLayoutManager
{
	/** the sides that calculatePlatformRect cuts a component from */
	public static final int CUT_LEFT = 1;
	public static final int CUT_BOTTOM = 2;
	public static final int CUT_RIGHT = 3;
	public static final int CUT_TOP = 4;

	/** the placements of the legend */
	public static final int LEGEND_TOP = 1;
	public static final int LEGEND_RIGHT = 2;
	public static final int LEGEND_BOTTOM = 3;
	public static final int LEGEND_LEFT = 4;

	/**
	 * Returns what is left of the platform rectangle when a component of the given size is cut
	 * from the side, with the gap between components.
	 */
	public static Rectangle calculatePlatformRect(Rectangle platform, Rectangle component, int side)
	{
		Rectangle r = new Rectangle(platform);
		int gap = ChartEnv.GAP_BETWEEN_COMPNENT;
		// A cut takes the component's size plus the gap. Top and left cuts move the origin; bottom
		// and right cuts keep it. With a platform of (0, 0, 400, 300), a component 60 high and
		// CUT_TOP, the rest starts at y 65 with height 235. An unknown side returns an unchanged
		// copy.
		switch (side)
		{
			case CUT_TOP:
				r.y += component.height + gap;
				r.height -= component.height + gap;
				break;
			case CUT_BOTTOM:
				r.height -= component.height + gap;
				break;
			case CUT_LEFT:
				r.x += component.width + gap;
				r.width -= component.width + gap;
				break;
			case CUT_RIGHT:
				r.width -= component.width + gap;
				break;
			default:
				break;
		}
		// A component larger than the platform leaves a size of 0 rather than a negative one.
		if (r.width < 0)
		{
			r.width = 0;
		}
		if (r.height < 0)
		{
			r.height = 0;
		}
		return r;
	}

	/**
	 * Returns the bounds of the paper in the platform rectangle when the legend has the given
	 * placement: the legend gets a quarter of the width at the left or right, a fifth of the
	 * height at the top or bottom; any other placement leaves the whole rectangle to the paper.
	 */
	public static Rectangle getChartPaperBounds(Rectangle platform, int placement)
	{
		// Integer division makes a 400 by 300 platform give a legend of 100 by 60, so LEGEND_RIGHT
		// leaves a paper 295 wide.
		Rectangle legend = new Rectangle(0, 0, platform.width / 4, platform.height / 5);
		switch (placement)
		{
			case LEGEND_BOTTOM:
				return calculatePlatformRect(platform, legend, CUT_BOTTOM);
			case LEGEND_LEFT:
				return calculatePlatformRect(platform, legend, CUT_LEFT);
			case LEGEND_TOP:
				return calculatePlatformRect(platform, legend, CUT_TOP);
			case LEGEND_RIGHT:
				return calculatePlatformRect(platform, legend, CUT_RIGHT);
			default:
				return new Rectangle(platform);
		}
	}

	/**
	 * Moves and, when needed, shrinks the rectangle so that it lies inside the bounds.
	 */
	public static void restrictRect(Rectangle rect, Rectangle bounds)
	{
		// Shrinking comes first, so the moves below can always fit the rectangle inside the
		// bounds. With bounds of (0, 0, 100, 100), a rectangle at (90, -10, 30, 20) ends at (70,
		// 0).
		if (rect.width > bounds.width)
		{
			rect.width = bounds.width;
		}
		if (rect.height > bounds.height)
		{
			rect.height = bounds.height;
		}
		if (rect.x < bounds.x)
		{
			rect.x = bounds.x;
		}
		if (rect.y < bounds.y)
		{
			rect.y = bounds.y;
		}
		if (rect.x + rect.width > bounds.x + bounds.width)
		{
			rect.x = bounds.x + bounds.width - rect.width;
		}
		if (rect.y + rect.height > bounds.y + bounds.height)
		{
			rect.y = bounds.y + bounds.height - rect.height;
		}
	}
}
