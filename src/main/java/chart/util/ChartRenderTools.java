/*
 * Static helpers used while charts are painted, with no state besides constants. Mapping methods
 * hand pattern, color and filter strings to the shared property and tool classes. Layout helpers
 * place a title along one side with calculateTitleAutoPos and then take it away with cutRectangle,
 * using the same side code. The scroll helpers turn a selection or stored fractions into
 * category-aligned fractions through snap. The drawing helpers build bar and cylinder faces from
 * arrays of four points and paint with a Graphics2D.
 */
package chart.util;

import chart.ChartCoordinatePaper;
import chart.ChartLabel;
import chart.ChartPlatform;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartShading;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartLineProperties;

import guitools.toolkit.Unit;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Vector;

import jet.datastream.JetChartPropertyValues;
import jet.util.MiscTools;

/**
 * Helpers for rendering charts: the keys of the property maps that the viewer gets, mappings
 * of patterns and colors to strings, and shapes and drawings shared by several graphs.
 */
public class ChartRenderTools
{
	/** keys of the property map of a chart */
	public static final String platformKey = "platform";
	public static final String paperKey = "paper";
	public static final String legendKey = "legend";
	public static final String labelKey = "label";
	public static final String lineNodeKey = "lineNode";
	public static final String CategoryKey = "category";
	public static final String SeriesKey = "series";
	public static final String ValueKey = "value";
	public static final String conditionalKey = "conditional";
	public static final String conditionalShowValueInfoKey = "conditionalShowValueInfo";
	public static final String conditionalFillByRangeKey = "conditionalFillByRange";
	public static final String conditionalFillByExpressionKey = "conditionalFillByExpression";
	public static final String conditionalExpressionIndexListKey = "conditionalExpressionIndexList";
	public static final String conditionalLineByExpressionKey = "conditionalLineByExpression";
	public static final String conditionalLineExpressionIndexListKey = "conditionalLineExpressionIndexList";

	/** the fill and pen of the area the user selects to zoom */
	private static final Color SELECT_AREA_COLOR = new Color(0x3399ff);

	// ------------------------------------------------------------------ mappings

	public static ChartFillPattern mapFillPattern(String patternString)
	{
		return JetChartPropertyValues.mapFillPattern(patternString);
	}

	public static String mapPatternString(ChartFillPattern pattern)
	{
		return JetChartPropertyValues.mapPatternString(pattern);
	}

	public static String mapPatternString(ChartColorPattern pattern)
	{
		// The cast lets a value typed as a color pattern go through the same string mapping as any
		// fill; Java picks this overload when the argument's static type is ChartColorPattern.
		return JetChartPropertyValues.mapPatternString((ChartFillPattern)pattern);
	}

	public static ChartFillPattern[] mapPatterns(String patternList)
	{
		return JetChartPropertyValues.mapPatterns(patternList);
	}

	public static ChartDataFilter mapChartDataFilter(String dataFilterList)
	{
		return JetChartPropertyValues.mapChartDataFilter(dataFilterList);
	}

	public static void setFontSpecialEffect1(ChartTextStyle font, int index)
	{
		JetChartPropertyValues.setFontSpecialEffect1(font, index);
	}

	public static void setFontSpecialEffect2(ChartTextStyle font, int index)
	{
		JetChartPropertyValues.setFontSpecialEffect2(font, index);
	}

	public static Color mapStringToColor(String s)
	{
		return MiscTools.mapStringToColor(s);
	}

	public static String mapColorToString(Color c)
	{
		return MiscTools.mapColorToString(c);
	}

	/**
	 * Returns the color fill of a color string, or a fill of no color for null or an empty
	 * string.
	 */
	public static ChartFillPattern getColor(String colorString)
	{
		if (colorString == null || colorString.length() == 0)
		{
			// The cast to Color picks the color constructor, so a missing color still gives a fill
			// object rather than null.
			return new ChartColorPattern((Color)null);
		}
		return new ChartColorPattern(mapStringToColor(colorString));
	}

	/**
	 * Returns a copy of the filter, or a new filter for null, that ends with showing values as
	 * percents, with two decimals or none.
	 */
	public static ChartDataFilter constructPercentFilter(ChartDataFilter filter, boolean decimals)
	{
		// The given filter is cloned rather than changed, and its list of steps is copied before
		// the append, so the caller's filter does not gain a percent step.
		ChartDataFilter percent = filter == null ? new ChartDataFilter() : (ChartDataFilter)filter.clone();
		Vector filters = new Vector(percent.getFilters());
		// A step is a pair of type code and pattern; appended last, the percent step runs after
		// the filter's own steps.
		filters.add(new Object[]{ Integer.valueOf(ChartDataFilter.NUMBER), decimals ? "0.00%" : "0%" });
		percent.setFilters(filters);
		return percent;
	}

	public static int convertUnitToPixel(int value, int resolution)
	{
		return Unit.convertUnitToPixel(value, resolution);
	}

	public static int convertPixelToUnit(int value, int resolution)
	{
		return Unit.convertPixelToUnit(value, resolution);
	}

	public static Rectangle2D getStringBounds(String text, Font font)
	{
		// An identity transform with antialiasing and fractional metrics gives bounds that do not
		// depend on any device's Graphics.
		return font.getStringBounds(text, new FontRenderContext(new AffineTransform(), true, true));
	}

	/**
	 * Returns a copy of the fill brightened by the percent, or darkened for a negative percent.
	 */
	public static ChartFillPattern highLight(ChartFillPattern pattern, int percent)
	{
		return ChartShading.HighLightPattern(pattern, percent);
	}

	public static ChartFillPattern getSelectAreaFillColor()
	{
		// The select fill is the pen color at 0.75 alpha, so it matches the outline from
		// getSelectAreaPen.
		ChartColorPattern fill = new ChartColorPattern(SELECT_AREA_COLOR);
		fill.setAlpha(0.75f);
		return fill;
	}

	public static ChartPenStyle getSelectAreaPen()
	{
		return new ChartPenStyle(0, new ChartColorPattern(SELECT_AREA_COLOR));
	}

	// ------------------------------------------------------------------ layout

	/**
	 * Returns the bounds of a title laid out at its preferred size along one side of the
	 * rectangle: side 0 is the top, 1 the right, 2 the bottom and 3 the left. A title at the top
	 * or bottom takes the whole width, one at the left or right the whole height.
	 */
	public static Rectangle calculateTitleAutoPos(Rectangle rect, ChartLabel label, int side)
	{
		// The label is sized to the whole rectangle before locate, so its base dimension is
		// measured against all the space that is free.
		label.setSize(rect.width, rect.height);
		label.locate();
		Dimension d = label.getLabelBaseDimension();
		Rectangle core = label.getCoreArea();
		if (side == 1 || side == 3)
		{
			// The width is the base width plus the core margin on both sides, capped at the
			// rectangle: for x 0, width 500, base width 80 and core x 10, w is 100, at x 400 on
			// the right or x 0 on the left.
			int w = Math.min(rect.width, d.width + core.x * 2);
			return new Rectangle(side == 3 ? rect.x : rect.x + rect.width - w, rect.y, w, rect.height);
		}
		// Sides 0, 2 and any other value take this path, and every value but 2 gives the top.
		int h = Math.min(rect.height, d.height + core.y * 2);
		return new Rectangle(rect.x, side == 2 ? rect.y + rect.height - h : rect.y, rect.width, h);
	}

	/**
	 * Returns the part of the rectangle that is left when the other rectangle is cut away from
	 * the side given as in calculateTitleAutoPos: 0 the top, 1 the right, 2 the bottom, 3 the
	 * left.
	 */
	public static Rectangle cutRectangle(Rectangle rect, Rectangle cut, int side)
	{
		// Works on a copy, so the caller's rectangle is not changed.
		Rectangle r = new Rectangle(rect);
		switch (side)
		{
			case 1:
				r.width = cut.x - rect.x;
				break;
			case 2:
				r.height = cut.y - rect.y;
				break;
			case 3:
				r.x = cut.x + cut.width;
				r.width = rect.x + rect.width - r.x;
				break;
			// Side 0 and any unknown side keep what lies below the cut: rect (0,0,500,300) without
			// the top strip (0,0,500,40) leaves (0,40,500,260).
			default:
				r.y = cut.y + cut.height;
				r.height = rect.y + rect.height - r.y;
				break;
		}
		// A cut that lies outside the rectangle would give a negative size; it is clamped to 0.
		r.width = Math.max(0, r.width);
		r.height = Math.max(0, r.height);
		return r;
	}

	/**
	 * Returns the graph area of the paper in the coordinates of the platform.
	 */
	public static Rectangle getGraphArea(Rectangle graphArea, ChartCoordinatePaper paper)
	{
		Rectangle r = new Rectangle(graphArea);
		// The graph area is stored relative to the paper, so the paper's origin is added.
		r.translate(paper.x, paper.y);
		return r;
	}

	/**
	 * Returns the part of the categories, start and end as fractions, that the selected area
	 * covers in the graph area of the paper; both ends are moved to the nearest category border.
	 */
	public static float[] getScrollInfo(Rectangle selected, ChartCoordinatePaper paper, ChartDataSetModel model)
	{
		Rectangle area = getGraphArea(paper.getGraphArea(), paper);
		// With zero width the whole range 0 to 1 is taken. For area x 100 and width 400, a
		// selection at x 200 and width 100 gives 0.25 to 0.5; with 10 categories snap makes that
		// 0.2 to 0.5.
		float start = area.width <= 0 ? 0 : (float)(selected.x - area.x) / area.width;
		float end = area.width <= 0 ? 1 : (float)(selected.x + selected.width - area.x) / area.width;
		return snap(new float[]{ start, end }, model.getCategoryCount());
	}

	/**
	 * Returns the stored scroll part, start and end as fractions, moved to the category borders
	 * of the platform's data.
	 */
	public static float[] getScrollInfo(ChartPlatform platform, float[] info)
	{
		// The two values are copied, so the caller's array stays as it was; it needs at least two
		// entries.
		return snap(new float[]{ info[0], info[1] }, platform.getDataSetModel().getCategoryCount());
	}

	/**
	 * Clamps both ends to [0,1], swaps a reversed pair, then widens them outward to whole
	 * categories.
	 */
	private static float[] snap(float[] part, int count)
	{
		float start = Math.max(0, Math.min(1, part[0]));
		float end = Math.max(0, Math.min(1, part[1]));
		if (end < start)
		{
			float t = start;
			start = end;
			end = t;
		}
		// With no categories the fractions are only clamped and ordered, not snapped.
		if (count > 0)
		{
			start = (float)Math.floor(start * count) / count;
			end = (float)Math.ceil(end * count) / count;
			// An empty range widens to one category: start and end 0.5 with 4 categories become
			// 0.5 and 0.75. At the far end the min keeps 1 and 1.
			if (end <= start)
			{
				end = Math.min(1, start + 1f / count);
			}
		}
		return new float[]{ start, end };
	}

	/**
	 * Returns the minor tick marks halfway between the major ones; the unit, the distance of the
	 * major ones, is used for the last one when there is only one major tick mark.
	 */
	public static float[][] formatMinorTickMark(float[][] ticks, float[][] ends, float unit)
	{
		if (ticks == null || ticks.length == 0)
		{
			return new float[0][2];
		}
		// A single tick has no neighbour, so the minor one goes half a unit along the axis from
		// ends[0] to ends[1]: axis (0,0) to (0,100), unit 20 and tick (0,40) give (0,50); a
		// zero-length axis gives none.
		if (ticks.length == 1)
		{
			float dx = ends[1][0] - ends[0][0];
			float dy = ends[1][1] - ends[0][1];
			float len = (float)Math.sqrt(dx * dx + dy * dy);
			if (len == 0)
			{
				return new float[0][2];
			}
			return new float[][]{ { ticks[0][0] + dx / len * unit / 2, ticks[0][1] + dy / len * unit / 2 } };
		}
		// n major ticks give n-1 minor ones at the midpoints.
		float[][] minor = new float[ticks.length - 1][2];
		for (int i = 0; i < minor.length; i++)
		{
			minor[i][0] = (ticks[i][0] + ticks[i + 1][0]) / 2;
			minor[i][1] = (ticks[i][1] + ticks[i + 1][1]) / 2;
		}
		return minor;
	}

	// ------------------------------------------------------------------ drawing

	/**
	 * Draws the lines between the pairs of points with the line properties.
	 */
	public static void drawChartLine(ChartLineProperties properties, Graphics2D g, List points, int resolution)
	{
		if (properties == null || points == null)
		{
			return;
		}
		// A missing line color draws black, and the width is at least 1 so a zero thickness still
		// shows.
		ChartPenStyle pen = new ChartPenStyle(properties.getLineStyle(),
				new ChartColorPattern(properties.getLineColor() == null ? Color.black : properties.getLineColor()));
		pen.setPenWidth(Math.max(1f, properties.getThickness()));
		// Points are used in pairs as start and end, so an odd last point is skipped; each entry
		// must be a Point.
		for (int i = 0; i + 1 < points.size(); i += 2)
		{
			Point a = (Point)points.get(i);
			Point b = (Point)points.get(i + 1);
			pen.draw(g, new Line2D.Float(a.x, a.y, b.x, b.y));
		}
	}

	/**
	 * Draws a vertical scroll bar in the rectangle: the track and the thumb, which starts at the
	 * start fraction and takes the percent of the track. Nothing is drawn when the percent shows
	 * that all of the legend is painted, so that there is nothing to scroll.
	 */
	public static void drawLegendScrButton(Graphics2D g, Rectangle r, float start, float percent)
	{
		if (percent >= 1)
		{
			return;
		}
		g.setColor(new Color(0xeeeeee));
		g.fill(r);
		g.setColor(Color.gray);
		// drawRect covers one pixel more than its width and height, so the 1 and the 5 keep the
		// outlines flush with the filled areas.
		g.draw(new Rectangle(r.x, r.y, r.width - 1, r.height - 1));
		int thumbY = r.y + Math.round(r.height * Math.max(0, Math.min(1, start)));
		int thumbH = Math.max(4, Math.round(r.height * Math.max(0, Math.min(1, percent))));
		// The thumb is at least 4 pixels and is pushed back inside the track: top 0, height 100,
		// start 0.9 and percent 0.2 give y 90 and height 20, moved to y 80.
		if (thumbY + thumbH > r.y + r.height)
		{
			thumbY = r.y + r.height - thumbH;
		}
		g.setColor(new Color(0xc0c0c0));
		g.fillRect(r.x + 2, thumbY, r.width - 4, thumbH);
		g.setColor(Color.darkGray);
		g.drawRect(r.x + 2, thumbY, r.width - 5, thumbH - 1);
	}

	/**
	 * Draws the zoom button in the rectangle: raised, lit when the mouse is on it, sunken when
	 * pressed, with a magnifier.
	 */
	public static void drawZomBut(Graphics2D g, Rectangle r, boolean pressed, boolean mouseOn)
	{
		g.setColor(mouseOn ? new Color(0xe8f0ff) : new Color(0xdddddd));
		g.fill(r);
		// White top and left edges with dark bottom and right ones look raised; swapping them when
		// pressed looks sunken.
		g.setColor(pressed ? Color.darkGray : Color.white);
		g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
		g.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
		g.setColor(pressed ? Color.white : Color.darkGray);
		g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
		g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
		// The lens is half the smaller side across, set a quarter in; the handle runs from its
		// box's lower-right corner to seven eighths of the button.
		int d = Math.min(r.width, r.height) / 2;
		g.setColor(Color.black);
		g.drawOval(r.x + r.width / 4, r.y + r.height / 4, d, d);
		g.drawLine(r.x + r.width / 4 + d, r.y + r.height / 4 + d, r.x + r.width * 7 / 8, r.y + r.height * 7 / 8);
	}

	/**
	 * Fills a face of a cylinder bar with the fill shaded across the bar: light in the middle,
	 * darker to the sides, across x for upright bars and across y for horizontal ones.
	 */
	public static void fillCylindarFace(Graphics2D g, boolean horizontal, ChartFillPattern pattern, Shape face)
	{
		if (pattern == null || face == null)
		{
			return;
		}
		// Only a solid color or a gradient's start color can be shaded; any other fill leaves c
		// null.
		Color c = null;
		if (pattern instanceof ChartColorPattern)
		{
			c = ((ChartColorPattern)pattern).getColor();
		}
		else if (pattern instanceof ChartGradientPattern)
		{
			c = ((ChartGradientPattern)pattern).getStartColor().getColor();
		}
		// Without a base color the fill is painted as it is, with no shading.
		if (c == null)
		{
			pattern.fill(g, face);
			return;
		}
		Rectangle2D b = face.getBounds2D();
		Color light = chart.graphics.ChartGraphicsUtil.highlight(c, 50);
		Color dark = chart.graphics.ChartGraphicsUtil.highlight(c, -30);
		// The paint is cyclic, so it runs dark at the edge to light at the center and back to
		// dark: for bounds x 10 to 50 it is dark at 10, light at 30 and dark again at 50.
		GradientPaint paint = horizontal
				? new GradientPaint(0, (float)b.getY(), dark, 0, (float)b.getCenterY(), light, true)
				: new GradientPaint((float)b.getX(), 0, dark, (float)b.getCenterX(), 0, light, true);
		java.awt.Paint old = g.getPaint();
		g.setPaint(paint);
		g.fill(face);
		// The old paint is put back so later drawing on this Graphics2D is not shaded.
		g.setPaint(old);
	}

	/**
	 * Returns the quadrilateral of the first four points.
	 */
	public static Shape getNormalBarItemFace(float[][] v)
	{
		// Needs at least four points; any more are ignored.
		GeneralPath path = new GeneralPath();
		path.moveTo(v[0][0], v[0][1]);
		path.lineTo(v[1][0], v[1][1]);
		path.lineTo(v[2][0], v[2][1]);
		path.lineTo(v[3][0], v[3][1]);
		path.closePath();
		return path;
	}

	/**
	 * Returns the front face of a bar with depth: the back face of the four points moved by the
	 * depth offsets toward the viewer.
	 */
	public static Shape getDepthBarFontFace(float[][] v, float depthX, float depthY, boolean horizontal)
	{
		GeneralPath path = new GeneralPath();
		path.moveTo(v[0][0] - depthX, v[0][1] + depthY);
		for (int i = 1; i < 4; i++)
		{
			path.lineTo(v[i][0] - depthX, v[i][1] + depthY);
		}
		path.closePath();
		return path;
	}

	/**
	 * Returns the top face of a bar with depth, joining its top edge (the right edge of a
	 * horizontal bar) on the front and back faces; a negative bar has it on the other end.
	 */
	public static Shape getDepthBarTopFace(float[][] v, float depthX, float depthY, boolean horizontal, boolean positive)
	{
		int a, b;
		// The indices pick the edge of the four points that the face is built on: 3 and 2 for an
		// upright positive bar, 0 and 1 for a negative one, 1 and 2 or 0 and 3 for a horizontal
		// bar.
		if (horizontal)
		{
			a = positive ? 1 : 0;
			b = positive ? 2 : 3;
		}
		else
		{
			a = positive ? 3 : 0;
			b = positive ? 2 : 1;
		}
		return edgeFace(v, a, b, depthX, depthY);
	}

	/**
	 * Returns the side face of a bar with depth, joining its right edge (the top edge of a
	 * horizontal bar) on the front and back faces.
	 */
	public static Shape getDepthBarRightFace(float[][] v, float depthX, float depthY, boolean horizontal, boolean positive)
	{
		if (horizontal)
		{
			return edgeFace(v, 3, 2, depthX, depthY);
		}
		return edgeFace(v, 1, 2, depthX, depthY);
	}

	/**
	 * Joins the edge from a to b, moved by the depth, back to the same edge unmoved, so the face
	 * fills the gap between the two faces.
	 */
	private static Shape edgeFace(float[][] v, int a, int b, float depthX, float depthY)
	{
		GeneralPath path = new GeneralPath();
		path.moveTo(v[a][0] - depthX, v[a][1] + depthY);
		path.lineTo(v[b][0] - depthX, v[b][1] + depthY);
		path.lineTo(v[b][0], v[b][1]);
		path.lineTo(v[a][0], v[a][1]);
		path.closePath();
		return path;
	}

	/**
	 * Returns the outline of a cylinder bar over the four points of its front face: the body and
	 * the ellipses of its two ends, whose depth follows the depth offsets.
	 */
	public static Shape getCylindarItemFaces(float[][] v, double depthRadian, float depthX, float depthY,
			boolean horizontal, boolean topOnly)
	{
		Rectangle2D.Float r = new Rectangle2D.Float();
		// The body is the box of the diagonal v[0] to v[2], and setFrameFromDiagonal orders the
		// corners itself.
		r.setFrameFromDiagonal(new Point2D.Float(v[0][0], v[0][1]), new Point2D.Float(v[2][0], v[2][1]));
		// The ends are as thick as the depth offset is long, at least 2: depth 3 and 4 give 5.
		float ellipse = Math.max(2f, (float)Math.hypot(depthX, depthY));
		Area area = new Area();
		if (horizontal)
		{
			Ellipse2D.Float start = new Ellipse2D.Float(r.x - ellipse / 2, r.y, ellipse, r.height);
			Ellipse2D.Float end = new Ellipse2D.Float(r.x + r.width - ellipse / 2, r.y, ellipse, r.height);
			// topOnly gives just the far end's ellipse, so it can be painted on its own over the
			// body.
			if (topOnly)
			{
				return end;
			}
			area.add(new Area(new Rectangle2D.Float(r.x, r.y, r.width, r.height)));
			area.add(new Area(start));
			area.add(new Area(end));
		}
		else
		{
			Ellipse2D.Float top = new Ellipse2D.Float(r.x, r.y - ellipse / 2, r.width, ellipse);
			Ellipse2D.Float bottom = new Ellipse2D.Float(r.x, r.y + r.height - ellipse / 2, r.width, ellipse);
			if (topOnly)
			{
				return top;
			}
			area.add(new Area(new Rectangle2D.Float(r.x, r.y, r.width, r.height)));
			area.add(new Area(top));
			area.add(new Area(bottom));
		}
		return area;
	}
}
