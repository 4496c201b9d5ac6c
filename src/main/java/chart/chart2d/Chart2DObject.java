/*
 * Holds what every 2D graph shares: its data set, its paper, and the layer whose axes and
 * transform it draws through. Subclasses supply the item shapes and hint locations;
 * unionOfItemShapes merges the shapes of one series for hit tests and outlines. The graph
 * properties are read from the paper at construction and read again by init, and in a scrolling
 * paper isConditionFill offsets categories by the first category shown.
 */
package chart.chart2d;

import chart.ChartDataObject;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.properties.ChartGraphProperties;

import java.awt.Shape;
import java.awt.geom.Area;

/**
 * The graph of one data set on a 2D paper, drawn in the coordinates of a layer of the paper.
 */
public abstract class Chart2DObject extends ChartDataObject
{
	/** the data that the graph shows */
	protected ChartDataSet dataset;

	/** the paper that holds the graph */
	protected Chart2DPaper paper;

	/** the layer of the paper whose axes the graph uses */
	protected Chart2DLayer layer;

	/** the graph properties of the paper */
	protected ChartGraphProperties objectProperties;

	/** the fill of each series */
	protected ChartFillPattern[] seriesPattern;

	/** where the value labels go */
	protected int valueLabelPosition;

	/** whether and how the value labels are placed to keep them apart */
	protected int valueLabelSmartPos;

	/** the number of categories shown when the paper scrolls */
	private int scrollLabelCount;

	protected Chart2DObject(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
	{
		this.dataset = dataset;
		this.paper = paper;
		this.layer = layer;
		if (paper != null && paper.getProperties() != null)
		{
			// objectProperties stays null when the paper or its properties are missing.
			objectProperties = paper.getProperties().getGraphProperties();
		}
	}

	/**
	 * Reads the graph properties of the paper again.
	 */
	public void init()
	{
		// Calling this again picks up properties that the paper has replaced since construction.
		if (paper != null && paper.getProperties() != null)
		{
			objectProperties = paper.getProperties().getGraphProperties();
		}
	}

	/** the positions of the static hints, x and y of each item */
	abstract float[][] getStaticHintLocation();

	/** the shape of each item, by series and category */
	abstract Shape[][] getItemShapes();

	/**
	 * Returns the union of the item shapes of a series, or null when the series has no shapes.
	 */
	protected Shape unionOfItemShapes(int series)
	{
		// A missing shape array, an out-of-range series or a null row gives null.
		Shape[][] shapes = getItemShapes();
		if (shapes == null || series < 0 || series >= shapes.length || shapes[series] == null)
		{
			return null;
		}
		// Null shapes are skipped, so a series of only null shapes gives an empty area rather than
		// null.
		Area area = new Area();
		for (int i = 0; i < shapes[series].length; i++)
		{
			if (shapes[series][i] != null)
			{
				area.add(new Area(shapes[series][i]));
			}
		}
		return area;
	}

	/**
	 * Whether a show value condition decides the fill of the item; with a scrolling paper the
	 * category counts from the first category shown.
	 */
	protected boolean isConditionFill(int series, int category)
	{
		// The category here counts from what the scrolled paper shows: with the first shown
		// category at 10, category 2 looks up the condition of category 12.
		int begin = 0;
		if (paper.isScrollChart())
		{
			begin = paper.platform.showScrollLabelStart();
		}
		return dataset.getCondition(series, category + begin) != null;
	}

	public ChartDataSet getChartDataSet()
	{
		return dataset;
	}

	public ChartFillPattern[] getSeriesPattern()
	{
		return seriesPattern;
	}

	public void setChartFillPatters(ChartFillPattern[] patterns)
	{
		this.seriesPattern = patterns;
	}

	public int getScrollLabelCount()
	{
		return scrollLabelCount;
	}

	public void setScrollLabelCount(int count)
	{
		this.scrollLabelCount = count;
	}

	public void setValueLabelPosition(int position)
	{
		this.valueLabelPosition = position;
	}

	public void setValueLabelSmartPosition(int smartPosition)
	{
		this.valueLabelSmartPos = smartPosition;
	}
}
