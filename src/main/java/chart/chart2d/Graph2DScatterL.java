/*
 * Sets scatterType 0, the straight-line type, in its base class.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * A scatter graph of points joined by straight lines.
 */
public class Graph2DScatterL extends Graph2DScatter
{
	Graph2DScatterL(ChartDataSet model, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(model, paper, layer);
		scatterType = 0;
	}
}
