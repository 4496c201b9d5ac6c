/*
 * Gives pies and gauges the front plane and the transform of a layer, while its locate only sizes
 * the front and its grid and axis painting draw nothing.
 */
package chart.chart2d;

import java.awt.Graphics2D;

/**
 * The layer of the graphs that draw their own scales, as pies and gauges: it gives them the
 * plot and the transformation, and lays out and paints no axes and no grid.
 */
public class Chart2DPieLayer extends Chart2DLayer
{
	public Chart2DPieLayer(Chart2DPaper paper)
	{
		super(paper);
	}

	public void locate()
	{
		computeFront();
	}

	public void paintGrid(Graphics2D g)
	{
	}

	public void paintAxis(Graphics2D g)
	{
	}
}
