/*
 * Maps graph points from layer coordinates into paper pixels and lays out the axes, grid lines and
 * walls around a front plane fitted in the graph area. setTransformParam and the depth setters go
 * through computeGeometry, which turns depth and direction into the offsets depthW and depthH and
 * then calls computeFront to size the front plane and the axis lengths. The transform methods
 * choose how transform maps points. locate must run after all of these, so that the axes get their
 * end, tick and label points and the grid lines are rebuilt. The paint and search methods then
 * read that stored geometry, and subclasses override locate, paintGrid and paintAxis.
 */
package chart.chart2d;

import chart.ChartWall;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartGraphProperties;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * The coordinate system of the graphs of a 2D paper that share an X and a Y axis. The graphs
 * give their points in layer coordinates: x from 0 along the X axis (categories or values),
 * y from 0 at the minimum of the Y axis, both in pixels. transform maps them into the paper.
 * With depth, the graphs are drawn on the back plane and their front faces are moved by the
 * depth offsets depthW and depthH toward the viewer.
 */
public class Chart2DLayer
{
	/** the ways of mapping layer coordinates */
	public static final int TRANSFORM_NORMAL = 0;
	/** categories run down the left side, values to the right */
	public static final int TRANSFORM_BENCH = 1;
	/** the points are paper points with y running up */
	public static final int TRANSFORM_RADAR = 2;

	/**
	 * In this class only paintThresholdLine reads the paper, to get the graph properties.
	 */
	protected Chart2DPaper paper;

	public ChartAxis axisX;
	public ChartAxis axisY;

	/** the depth offsets of the front plane, in pixels */
	public int depthW, depthH;

	/**
	 * The paper rectangle: radar mode in transform flips y against its height, and the radar layer
	 * centres its axis in it.
	 */
	protected Rectangle bounds = new Rectangle();
	/**
	 * The area that computeFront fits the plot into, after scaling it about its centre.
	 */
	protected Rectangle graphArea = new Rectangle();
	/**
	 * setTransformParam turns non-positive scales into 1, so the plot never collapses or mirrors.
	 */
	protected float scaleX = 1, scaleY = 1;

	/**
	 * One of the TRANSFORM_ constants; bench mode swaps the roles of x and y in computeFront,
	 * transform and axisPoint.
	 */
	protected int transformMode = TRANSFORM_NORMAL;
	protected boolean combo;
	protected boolean showCategoryAndSeries;
	protected int chartCount = 1;

	/**
	 * The depth in pixels and its direction in degrees, which computeGeometry turns into depthW
	 * and depthH.
	 */
	protected int depth;
	protected int depthDirection;
	protected boolean useDepth;

	/** 0 puts an axis at the origin of the other axis, any other value at the edge */
	protected int axisXPosition = 1, axisYPosition = 1;

	/** the front plane of the plot */
	protected Rectangle front = new Rectangle();

	/** the lengths of the axes in layer coordinates */
	protected float lengthX, lengthY;

	/**
	 * These hold the lines from the last locate, already on the back plane; they stay empty until
	 * then and are kept when an axis is null.
	 */
	protected Line2D[] gridXPath = new Line2D[0];
	protected Line2D[] gridYPath = new Line2D[0];

	public Chart2DLayer(Chart2DPaper paper)
	{
		this.paper = paper;
	}

	public void init()
	{
		// This resets radar layers to normal mode too, so a transform method must run afterwards
		// to choose the mode again.
		transformMode = TRANSFORM_NORMAL;
		depthW = 0;
		depthH = 0;
	}

	public ChartAxis getAxisX()
	{
		return axisX;
	}

	public void setAxisX(ChartAxis axis)
	{
		this.axisX = axis;
	}

	public ChartAxis getAxisY()
	{
		return axisY;
	}

	public void setAxisY(ChartAxis axis)
	{
		this.axisY = axis;
	}

	public int getChartCount()
	{
		return chartCount;
	}

	public void setChartCount(int chartCount)
	{
		// Counts below 1 become 1, so for example 0 and -3 both give 1.
		this.chartCount = chartCount < 1 ? 1 : chartCount;
	}

	public boolean isCombo()
	{
		return combo;
	}

	public void setCombo(boolean combo)
	{
		this.combo = combo;
	}

	public boolean isShowCategoryAndSeries()
	{
		return showCategoryAndSeries;
	}

	public void setShowCategoryAndSeries(boolean show)
	{
		this.showCategoryAndSeries = show;
	}

	public void setDepth(int depth)
	{
		this.depth = depth;
		// Each depth setter recomputes the offsets and the front at once, so the three can be
		// called in any order.
		computeGeometry();
	}

	public void setDepthDirection(int direction)
	{
		this.depthDirection = direction;
		computeGeometry();
	}

	public void setUseDepth(boolean useDepth)
	{
		this.useDepth = useDepth;
		computeGeometry();
	}

	/** whether depth is asked for */
	public boolean useDepth()
	{
		return useDepth;
	}

	/** whether the graphs are drawn with depth */
	public boolean isDepth()
	{
		// Depth that is asked for but is zero or negative counts as none: the offsets are 0 and
		// the wall is the back plane only.
		return useDepth && depth > 0;
	}

	/**
	 * Sets the depth offsets of the layer, so that it lines up with another layer.
	 */
	public void resetDepthPos(int w, int h)
	{
		// The offsets are taken as given rather than derived from depth and direction, and they
		// stand until a depth setter or setTransformParam runs computeGeometry again.
		depthW = w;
		depthH = h;
		computeFront();
	}

	public void setAxisXPosition(int position)
	{
		this.axisXPosition = position;
	}

	public void setAxisYPosition(int position)
	{
		this.axisYPosition = position;
	}

	public void setTransformParam(Rectangle bounds, Rectangle graphArea, float scaleX, float scaleY)
	{
		// Both rectangles are copied, so the caller can change its own later without moving the
		// layer.
		this.bounds = new Rectangle(bounds);
		// A null graph area means the whole paper, placed at the origin.
		this.graphArea = graphArea == null ? new Rectangle(0, 0, bounds.width, bounds.height) : new Rectangle(graphArea);
		this.scaleX = scaleX <= 0 ? 1 : scaleX;
		this.scaleY = scaleY <= 0 ? 1 : scaleY;
		computeGeometry();
	}

	public void transformNormal()
	{
		transformMode = TRANSFORM_NORMAL;
		computeFront();
	}

	/** the bench of a single layer: categories on the left, values at the bottom */
	public void transformBench0()
	{
		transformMode = TRANSFORM_BENCH;
		computeFront();
	}

	/** the bench of the first layer of two: categories on the left, values at the top */
	public void transformBench1()
	{
		transformMode = TRANSFORM_BENCH;
		computeFront();
	}

	/** the bench of the second layer of two: categories on the right, values at the top */
	public void transformBench2()
	{
		transformMode = TRANSFORM_BENCH;
		computeFront();
	}

	public void transformRadar()
	{
		transformMode = TRANSFORM_RADAR;
		computeFront();
	}

	/**
	 * Computes the depth offsets and the plot.
	 */
	protected void computeGeometry()
	{
		if (isDepth())
		{
			// The depth is split along the direction in degrees: depth 20 at 45 gives 14 and 14,
			// while at 135 the negative cosine is clamped, giving depthW 0 and depthH 14.
			double radian = Math.toRadians(depthDirection);
			depthW = Math.max(0, (int)Math.round(depth * Math.cos(radian)));
			depthH = Math.max(0, (int)Math.round(depth * Math.sin(radian)));
		}
		else
		{
			depthW = 0;
			depthH = 0;
		}
		computeFront();
	}

	/**
	 * Computes the front plane from the graph area, the scales and the depth offsets, and the
	 * lengths of the axes.
	 */
	protected void computeFront()
	{
		// Graph area (0, 0, 400, 300) at scale 0.5 gives w 200 and h 150, centred at x 100 and y
		// 75.
		int w = Math.round(graphArea.width * scaleX);
		int h = Math.round(graphArea.height * scaleY);
		int x = graphArea.x + (graphArea.width - w) / 2;
		int y = graphArea.y + (graphArea.height - h) / 2;
		// The front is lowered by depthH and narrowed by both offsets, leaving room for the back
		// plane above and to the right; with offsets 14 the example gives (100, 89, 186, 136), and
		// sizes below 0 become 0.
		front = new Rectangle(x, y + depthH, Math.max(0, w - depthW), Math.max(0, h - depthH));
		// In bench mode the X axis runs down the front, so the axis lengths swap.
		if (transformMode == TRANSFORM_BENCH)
		{
			lengthX = front.height;
			lengthY = front.width;
		}
		else
		{
			lengthX = front.width;
			lengthY = front.height;
		}
	}

	/**
	 * Maps layer points into the paper, on the back plane.
	 */
	public void transform(float[][] src, float[][] dst)
	{
		// Null arrays do nothing, only the shorter length is mapped, and null rows are skipped.
		if (src == null || dst == null)
		{
			return;
		}
		int n = Math.min(src.length, dst.length);
		// The base is the front's corner moved to the back plane by the depth offsets.
		float bx = front.x + depthW;
		float by = front.y - depthH;
		for (int i = 0; i < n; i++)
		{
			if (src[i] == null || dst[i] == null)
			{
				continue;
			}
			float x = src[i][0], y = src[i][1];
			switch (transformMode)
			{
				case TRANSFORM_BENCH:
					// In bench mode the layer y runs right and the layer x runs down from the top
					// of the back plane.
					dst[i][0] = bx + y;
					dst[i][1] = by + x;
					break;
				case TRANSFORM_RADAR:
					// Radar points are already paper points with y running up, so only y is
					// flipped: with a height of 400, y 100 becomes 300.
					dst[i][0] = x;
					dst[i][1] = bounds.height - y;
					break;
				default:
					// With front (10, 30, 200, 100) and offsets 20, bx is 30 and by is 10, so
					// layer (0, 0) maps to (30, 110), the bottom left corner of the back plane.
					dst[i][0] = bx + x;
					dst[i][1] = by + front.height - y;
					break;
			}
		}
	}

	/**
	 * Returns the value as an offset from the minimum of the Y axis, the value being clamped to
	 * the range of the axis.
	 */
	public float availableValue(float value)
	{
		// For an axis that is not numeric, the value is returned unchanged.
		if (!(axisY instanceof ChartNumericAxis))
		{
			return value;
		}
		ChartNumericAxis y = (ChartNumericAxis)axisY;
		// Min and max are sorted so that a reversed axis clamps the same way: with a range of -50
		// to 50, the value 30 gives 80, 120 gives 100 and -70 gives 0.
		double min = Math.min(y.getMin(), y.getMax());
		double max = Math.max(y.getMin(), y.getMax());
		double v = value < min ? min : value > max ? max : value;
		return (float)(v - min);
	}

	public float availableValue(int value)
	{
		return availableValue((float)value);
	}

	/**
	 * Returns the value as an offset from the minimum of a numeric X axis, clamped to its range.
	 */
	public float availableValueX(float value)
	{
		// This works like availableValue, but against a numeric X axis, as scatter X values need.
		if (!(axisX instanceof ChartNumericAxis))
		{
			return value;
		}
		ChartNumericAxis x = (ChartNumericAxis)axisX;
		double min = Math.min(x.getMin(), x.getMax());
		double max = Math.max(x.getMin(), x.getMax());
		double v = value < min ? min : value > max ? max : value;
		return (float)(v - min);
	}

	/** pixels of one unit of the X axis */
	public float getXUnit()
	{
		// A missing axis gives 0, so any position multiplied by this unit falls on the axis start.
		return axisX == null ? 0 : axisX.getUnit(lengthX);
	}

	/** pixels of one unit of the Y axis */
	public float getYUnit()
	{
		return axisY == null ? 0 : axisY.getUnit(lengthY);
	}

	/**
	 * Whether the labels of the X axis (or the Y axis) need turning to fit their space.
	 */
	public boolean getAutoOritention(boolean isX)
	{
		if (isX)
		{
			// Bench X labels stack down the plot, so they get the whole lengthX; otherwise each X
			// label gets the width of one X unit.
			return axisX != null && axisX.getAutoOritention(transformMode == TRANSFORM_BENCH ? lengthX : getXUnit());
		}
		return axisY != null && axisY.getYAutoOritention(transformMode == TRANSFORM_BENCH ? getXUnit() : lengthY);
	}

	/**
	 * Returns the positions of the major tick marks along an axis of the length.
	 */
	protected float[] tickPositions(ChartAxis axis, float length)
	{
		// Category axes place their own ticks; every other axis gets equal steps.
		if (axis instanceof ChartCategoryAxis)
		{
			return ((ChartCategoryAxis)axis).getTickPositions(length);
		}
		// A numeric axis with 4 ticks over a length of 200 gives 0, 50, 100, 150 and 200; fewer
		// than 1 tick counts as 1, which gives just the two ends.
		int n = axis instanceof ChartNumericAxis ? ((ChartNumericAxis)axis).getNumOfTick() : 1;
		n = n < 1 ? 1 : n;
		float[] p = new float[n + 1];
		for (int i = 0; i <= n; i++)
		{
			p[i] = length * i / n;
		}
		return p;
	}

	/**
	 * Returns the positions of the labels along an axis of the length.
	 */
	protected float[] labelPositions(ChartAxis axis, float length)
	{
		// Only category axes place labels apart from their ticks; other axes put a label on each
		// tick.
		if (axis instanceof ChartCategoryAxis)
		{
			return ((ChartCategoryAxis)axis).getLabelPositions(length);
		}
		return tickPositions(axis, length);
	}

	/**
	 * Returns the point in the paper of a position along the X axis (or the Y axis) on the
	 * line of the axis.
	 */
	protected float[] axisPoint(boolean isX, float position)
	{
		// An axis sits at the edge unless its position is 0 and the other axis is numeric, because
		// only then does a zero exist to cross at.
		boolean edgeX = axisXPosition != 0 || !(axisY instanceof ChartNumericAxis);
		boolean edgeY = axisYPosition != 0 || !(axisX instanceof ChartNumericAxis);
		// The crossing is the pixel offset of the value 0 from the other axis's minimum: on a Y
		// axis from -50 to 50 it is 50 units times getYUnit().
		float crossY = edgeX ? 0 : availableValue(0) * getYUnit();
		float crossX = edgeY ? 0 : availableValueX(0) * getXUnit();
		// In bench mode the X axis is a vertical line with positions running down from the top of
		// the front, and the Y axis runs right along the bottom, lifted by the crossing.
		if (transformMode == TRANSFORM_BENCH)
		{
			if (isX)
			{
				return new float[]{ front.x + crossY, front.y + position };
			}
			return new float[]{ front.x + position, front.y + front.height - crossX };
		}
		if (isX)
		{
			// In normal mode the X axis runs right along the bottom of the front, raised by the
			// crossing, and the Y axis runs up from the bottom.
			return new float[]{ front.x + position, front.y + front.height - crossY };
		}
		return new float[]{ front.x + crossX, front.y + front.height - position };
	}

	/**
	 * Lays out the axes and the grid lines.
	 */
	public void locate()
	{
		// The front is recomputed first, so the layout uses the current mode and offsets.
		computeFront();
		// Radar mode lays out no axes here, and the grid lines from any earlier locate are kept.
		if (transformMode == TRANSFORM_RADAR)
		{
			return;
		}
		if (axisX != null)
		{
			gridXPath = locateAxis(axisX, true, lengthX);
		}
		if (axisY != null)
		{
			gridYPath = locateAxis(axisY, false, lengthY);
		}
	}

	/**
	 * Gives the axis its points and returns the grid lines at its tick marks.
	 */
	private Line2D[] locateAxis(ChartAxis axis, boolean isX, float length)
	{
		float[][] ends = new float[][]{ axisPoint(isX, 0), axisPoint(isX, length) };
		float[] ticks = tickPositions(axis, length);
		float[] labels = labelPositions(axis, length);
		float[][] tickPoints = new float[ticks.length][];
		Line2D[] grid = new Line2D[ticks.length];
		// vertical is true when the axis runs up the paper (Y in normal mode, X in bench mode);
		// its grid lines then run across the front's width, otherwise down its height, and both
		// kinds are moved by the offsets onto the back plane.
		boolean vertical = (transformMode == TRANSFORM_BENCH) == isX;
		for (int i = 0; i < ticks.length; i++)
		{
			tickPoints[i] = axisPoint(isX, ticks[i]);
			float gx = vertical ? front.x + depthW : tickPoints[i][0] + depthW;
			float gy = vertical ? tickPoints[i][1] - depthH : front.y - depthH;
			grid[i] = vertical
					? new Line2D.Float(gx, gy, gx + front.width, gy)
					: new Line2D.Float(gx, gy, gx, gy + front.height);
		}
		float[][] labelPoints = new float[labels.length][];
		for (int i = 0; i < labels.length; i++)
		{
			labelPoints[i] = axisPoint(isX, labels[i]);
		}
		// All the points are handed to the axis before axis.locate, which lays the axis out from
		// them.
		axis.setLength(length);
		axis.setLayerLength(length);
		axis.setAxisPoint(ends);
		axis.setMajorTickMarkPoint(tickPoints);
		// The minor ticks are spaced from the gap between the first two major ticks, or from the
		// whole length when there is only one tick.
		axis.setMinorTickMarkPoint(ChartRenderTools.formatMinorTickMark(tickPoints, ends,
				ticks.length > 1 ? Math.abs(ticks[1] - ticks[0]) : length));
		axis.setLabelPoint(labelPoints);
		axis.locate();
		return grid;
	}

	public Line2D[] getGridXPath()
	{
		return gridXPath;
	}

	public Line2D[] getGridYPath()
	{
		return gridYPath;
	}

	/**
	 * Paints the grid lines of the axes that show them, on the back plane.
	 */
	public void paintGrid(Graphics2D g)
	{
		paintGrid(g, axisX, gridXPath);
		paintGrid(g, axisY, gridYPath);
	}

	private void paintGrid(Graphics2D g, ChartAxis axis, Line2D[] grid)
	{
		// Nothing is drawn when the grid is hidden or has no pen.
		if (axis == null || grid == null || !axis.getProperties().isShowGrid()
				|| axis.getProperties().getGridPen() == null)
		{
			return;
		}
		for (int i = 0; i < grid.length; i++)
		{
			axis.getProperties().getGridPen().draw(g, grid[i]);
		}
	}

	/**
	 * Paints the axes that show.
	 */
	public void paintAxis(Graphics2D g)
	{
		if (axisX != null && axisX.isShow())
		{
			axisX.paint(g);
		}
		if (axisY != null && axisY.isShow())
		{
			axisY.paint(g);
		}
	}

	/**
	 * Returns the corners of the back wall in the paper: the layer points (0, 0), (length of X,
	 * 0), (length of X, length of Y) and (0, length of Y), transformed.
	 */
	public float[][] getWallCoordinate()
	{
		// In bench mode the lengths are already swapped, so these corners still cover the back
		// plane.
		float[][] corners = { { 0, 0 }, { lengthX, 0 }, { lengthX, lengthY }, { 0, lengthY } };
		float[][] wall = new float[4][2];
		transform(corners, wall);
		return wall;
	}

	/**
	 * Returns the corners of the back wall, its floor and its side, for the wall painter.
	 */
	private Point2D.Float[][] getWallFaces()
	{
		// The back face is the front moved by the offsets; the floor joins the front's bottom edge
		// to the back's bottom edge, and the side joins the front's left edge to the back's left
		// edge.
		float x0 = front.x, y0 = front.y, x1 = front.x + front.width, y1 = front.y + front.height;
		Point2D.Float[] back = {
			new Point2D.Float(x0 + depthW, y0 - depthH), new Point2D.Float(x1 + depthW, y0 - depthH),
			new Point2D.Float(x1 + depthW, y1 - depthH), new Point2D.Float(x0 + depthW, y1 - depthH) };
		Point2D.Float[] floor = {
			new Point2D.Float(x0, y1), new Point2D.Float(x1, y1),
			new Point2D.Float(x1 + depthW, y1 - depthH), new Point2D.Float(x0 + depthW, y1 - depthH) };
		Point2D.Float[] side = {
			new Point2D.Float(x0, y0), new Point2D.Float(x0 + depthW, y0 - depthH),
			new Point2D.Float(x0 + depthW, y1 - depthH), new Point2D.Float(x0, y1) };
		return new Point2D.Float[][]{ back, floor, side };
	}

	/**
	 * Returns the outline of the walls.
	 */
	public Shape getWallPath()
	{
		GeneralPath path = new GeneralPath();
		Point2D.Float[][] walls = getWallFaces();
		// Without depth only the back face is used; with zero offsets it lies on the front.
		int n = isDepth() ? walls.length : 1;
		for (int i = 0; i < n; i++)
		{
			path.moveTo(walls[i][0].x, walls[i][0].y);
			for (int j = 1; j < walls[i].length; j++)
			{
				path.lineTo(walls[i][j].x, walls[i][j].y);
			}
			path.closePath();
		}
		return path;
	}

	/**
	 * Paints the back wall, and with depth its floor and side.
	 */
	public void paintWall(Graphics2D g, ChartWall wall)
	{
		if (wall == null)
		{
			return;
		}
		Point2D.Float[][] walls = getWallFaces();
		int n = isDepth() ? walls.length : 1;
		for (int i = 0; i < n; i++)
		{
			// The same wall object draws every face, so its points are replaced before each draw.
			wall.setPoint(walls[i]);
			wall.draw(g);
		}
	}

	public boolean searchWall(int x, int y)
	{
		// Hits are tested against the same faces that paintWall draws.
		return getWallPath().contains(x, y);
	}

	/**
	 * Paints the threshold lines of the graph properties across the plot.
	 */
	public void paintThresholdLine(Graphics2D g)
	{
		ChartGraphProperties gp = paper.getProperties().getGraphProperties();
		if (gp.isShowThresholdLine())
		{
			paintThresholdLine(g, gp.getThresholdValue(), gp.getThresholdLineColor(), gp.getThresholdLineStyle());
		}
		if (gp.isShowThresholdLine2())
		{
			paintThresholdLine(g, gp.getThresholdValue2(), gp.getThresholdLineColor2(), gp.getThresholdLineStyle());
		}
	}

	private void paintThresholdLine(Graphics2D g, double value, java.awt.Color color, int style)
	{
		// A threshold needs a numeric Y axis; for other axes nothing is drawn.
		if (!(axisY instanceof ChartNumericAxis))
		{
			return;
		}
		// The value is clamped into the Y range, so the line stays inside the plot and spans the
		// whole X length: on a Y axis from 0 to 100, the value 150 is drawn at the top.
		float[][] src = { { 0, availableValue((float)value) * getYUnit() },
						  { lengthX, availableValue((float)value) * getYUnit() } };
		float[][] dst = new float[2][2];
		transform(src, dst);
		// A null color draws the line in red.
		ChartPenStyle pen = new ChartPenStyle(style, new ChartColorPattern(color == null ? java.awt.Color.red : color));
		pen.draw(g, new Line2D.Float(dst[0][0], dst[0][1], dst[1][0], dst[1][1]));
	}

	public boolean searchAxisX(int x, int y)
	{
		// A hidden axis is never hit.
		return axisX != null && axisX.isShow() && axisX.searchSelectedAxis(x, y);
	}

	public boolean searchAxisY(int x, int y)
	{
		return axisY != null && axisY.isShow() && axisY.searchSelectedAxis(x, y);
	}

	public String searchAxisXLabel(int x, int y)
	{
		// This returns null when the X axis is missing or hidden.
		return axisX == null || !axisX.isShow() ? null : axisX.searchAxisLabel(x, y);
	}

	public boolean IsShowAxisYLabelTips()
	{
		return axisY != null && axisY.getProperties().IsShowLabelTips();
	}

	public boolean searchGridX(int x, int y)
	{
		return searchGrid(axisX, gridXPath, x, y);
	}

	public boolean searchGridY(int x, int y)
	{
		return searchGrid(axisY, gridYPath, x, y);
	}

	private static boolean searchGrid(ChartAxis axis, Line2D[] grid, int x, int y)
	{
		// A hidden grid is never hit, even though its lines are still stored.
		if (axis == null || grid == null || !axis.getProperties().isShowGrid())
		{
			return false;
		}
		for (int i = 0; i < grid.length; i++)
		{
			// A point within 2 pixels of any grid segment counts as a hit.
			if (grid[i].ptSegDist(x, y) <= 2)
			{
				return true;
			}
		}
		return false;
	}
}
