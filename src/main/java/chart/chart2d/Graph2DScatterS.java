/*
 * Sets scatterType 2 and gives its base class a curve that smooths the lines.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * A scatter graph of points joined by a smooth curve.
 */
public class Graph2DScatterS extends Graph2DScatter
{
	Graph2DScatterS(ChartDataSet model, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(model, paper, layer);
		scatterType = 2;
		curve = new Graph2DScatterCurve();
	}
}
