/*
 * Sets scatterType 1, the points-only type, in its base class.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * A scatter graph of points only.
 */
public class Graph2DScatterN extends Graph2DScatter
{
	Graph2DScatterN(ChartDataSet model, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(model, paper, layer);
		scatterType = 1;
	}
}
