/*
 * Lays out the value axis of a radar as a vertical line from the middle of the paper up to the
 * radius. The radius comes from getRadarAxisLength, or is worked out by locate from the smaller
 * side of the paper when it is not set yet. The layer starts in radar mode, so transform passes
 * the graphs' paper points through with y flipped, and only the value axis is painted.
 */
package chart.chart2d;

import chart.ChartEnv;
import chart.axis.ChartNumericAxis;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * The layer of radar graphs: the graphs give paper points around the middle of the paper, and
 * the value axis runs from the middle up to the radius.
 */
public class Chart2DRadarLayer extends Chart2DLayer
{
	/** the radius of the radar */
	private float radius;

	public Chart2DRadarLayer(Chart2DPaper paper)
	{
		super(paper);
		transformMode = TRANSFORM_RADAR;
	}

	/**
	 * Returns the radius of a radar that fits a square of the size: half the size, scaled like
	 * the plot, less room for the names of the categories around it.
	 */
	public int getRadarAxisLength(int size)
	{
		// The smaller scale keeps the radar circular inside a scaled plot.
		float scale = Math.min(scaleX, scaleY);
		int labelRoom = 0;
		if (axisY != null && axisY.getLabelsTextStyle() != null)
		{
			labelRoom = (int)Math.ceil(axisY.getLabelsTextStyle().getDimension("W").getHeight()) * 2;
		}
		// Size 400 at scale 1 with a label height of 12 gives 200 minus 24 minus the gap; anything
		// below 1 becomes 1.
		int length = (int)(size * scale / 2) - labelRoom - ChartEnv.GAP_BETWEEN_COMPNENT;
		radius = length < 1 ? 1 : length;
		return (int)radius;
	}

	/**
	 * Lays out the value axis from the middle of the paper up to the radius.
	 */
	public void locate()
	{
		computeFront();
		if (!(axisY instanceof ChartNumericAxis))
		{
			return;
		}
		// The radius starts at 0, so a locate without a getRadarAxisLength call fits the radar to
		// the smaller side of the paper.
		if (radius <= 0)
		{
			getRadarAxisLength(Math.min(bounds.width, bounds.height));
		}
		// The axis starts at the middle of the paper, and ticks go up from there: on a 400x300
		// paper that is (200, 150).
		float cx = bounds.width / 2f;
		float cy = bounds.height / 2f;
		float[][] ends = { { cx, cy }, { cx, cy - radius } };
		float[] ticks = tickPositions(axisY, radius);
		float[][] tickPoints = new float[ticks.length][];
		for (int i = 0; i < ticks.length; i++)
		{
			tickPoints[i] = new float[]{ cx, cy - ticks[i] };
		}
		axisY.setLength(radius);
		axisY.setLayerLength(radius);
		axisY.setAxisPoint(ends);
		axisY.setMajorTickMarkPoint(tickPoints);
		axisY.setMinorTickMarkPoint(ChartRenderTools.formatMinorTickMark(tickPoints, ends,
				ticks.length > 1 ? ticks[1] - ticks[0] : radius));
		// Each label sits on its tick.
		axisY.setLabelPoint(tickPoints);
		axisY.locate();
		// The grid lines are emptied so that grid searches never hit on a radar.
		gridYPath = new Line2D[0];
		gridXPath = new Line2D[0];
	}

	public void paintGrid(Graphics2D g)
	{
	}

	public void paintAxis(Graphics2D g)
	{
		if (axisY != null && axisY.isShow())
		{
			axisY.paint(g);
		}
	}
}
