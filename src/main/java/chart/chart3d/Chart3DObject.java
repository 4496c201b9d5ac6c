/*
 * Base for graphs on a 3D paper: it keeps the data set and the paper, takes the paper's properties
 * once at construction, and leaves the projection and the item shapes to subclasses.
 */
package chart.chart3d;

import chart.ChartDataObject;
import chart.data.ChartDataSet;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Shape;

/**
 * The graph of one data set on a 3D paper. Its shapes are built in the space of the paper and
 * projected by transform.
 */
public abstract class Chart3DObject extends ChartDataObject
{
	/** the data that the graph shows */
	protected ChartDataSet dataset;

	/** the paper that holds the graph */
	protected Chart3DPaper paper;

	/** the properties of the paper */
	protected ChartCoordinatePaperProperties properties;

	/** the series the user points at, or -1 */
	public int selectedSeriesIndex = -1;

	protected Chart3DObject(ChartDataSet dataset, Chart3DPaper paper)
	{
		this.dataset = dataset;
		this.paper = paper;
		// A null paper leaves properties null, so subclass code cannot count on it being set.
		if (paper != null)
		{
			this.properties = paper.getProperties();
		}
	}

	/** projects the shapes with the matrix of the paper */
	abstract void transform(ChartMatrix matrix);

	/** the shapes of the items of a series */
	public abstract Shape[][] getItemShapes(int series);

	public ChartDataSet getChartDataSet()
	{
		return dataset;
	}
}
