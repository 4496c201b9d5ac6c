package chart.chart3d;

import chart.ChartObject;
import chart.data.ChartDataSet;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Shape;

/**
 * The graph of one data set on a 3D paper. Its shapes are built in the space of the paper and
 * projected by transform.
 */
public abstract class Chart3DObject extends ChartObject
{
	/** the data that the graph shows */
	protected ChartDataSet dataset;

	/** the paper that holds the graph */
	protected Chart3DPaper paper;

	/** the properties of the paper */
	protected ChartCoordinatePaperProperties properties;

	/** the indexes of the item to drill down into, set by search; or null */
	public int[] drilldown;

	/** the series the user points at, or -1 */
	public int selectedSeriesIndex = -1;

	protected Chart3DObject(ChartDataSet dataset, Chart3DPaper paper)
	{
		this.dataset = dataset;
		this.paper = paper;
		if (paper != null)
		{
			this.properties = paper.getProperties();
		}
	}

	/** projects the shapes with the matrix of the paper */
	abstract void transform(ChartMatrix matrix);

	/** the shapes of the items of a series */
	public abstract Shape[][] getItemShapes(int series);

	/** the hint texts of the item at the point, or null when there is none */
	public abstract String[] search(int x, int y);

	/** the series at the point, or -1 */
	public abstract int searchSeries(int x, int y);

	/** the link of the item at the point, or null */
	public abstract int[] searchLinkInfo(int x, int y);

	/** the shape of one item */
	public abstract Shape getShapeByItem(int series, int category);

	/** the shape of all items of a series */
	public abstract Shape getShapeBySeries(int series);

	public ChartDataSet getChartDataSet()
	{
		return dataset;
	}
}
