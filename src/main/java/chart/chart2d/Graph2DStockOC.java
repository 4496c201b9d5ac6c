/*
 * Draws each item of a two-value data set as a vertical line from its X value to its Y value, with
 * a small square at each end for hit tests. init reads the values, lets resetVal shift them for
 * scrolling, and fills stockLine in layer coordinates. locate must then run to transform stockLine
 * into tStockLine and rebuild the line path of each series and the end squares of each item.
 */
package chart.chart2d;

import chart.data.Chart2DDataSet;
import chart.data.ChartDataSet;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * High/low lines, from the two values of each item: high (X) and low (Y). Lines sit in the
 * middle of their category unit, as the base class places the categories for this type.
 */
public class Graph2DStockOC extends Graph2DStock
{
	private float[][][] values2D;

	Graph2DStockOC(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(dataset, paper, layer);
	}

	public void init()
	{
		// high/low lines only; set before the base init, which places the categories by it
		stockType = 0;
		super.init();
		// Items missing either value keep 0 here and are skipped in the loop below and in locate.
		this.values2D = new float[this.row][this.col][2];

		stockLineShapes = new Shape[this.row];
		stockHItemShapes = new Shape[this.row][this.col];
		stockLItemShapes = new Shape[this.row][this.col];
		stockOItemShapes = new Shape[this.row][this.col];
		stockCItemShapes = new Shape[this.row][this.col];
		for (int r = 0; r < row; r++)
		{
			stockLineShapes[r] = new GeneralPath();
			for (int c = 0; c < col; c++)
			{
				stockHItemShapes[r][c] = new GeneralPath();
				stockLItemShapes[r][c] = new GeneralPath();
				stockOItemShapes[r][c] = new GeneralPath();
				stockCItemShapes[r][c] = new GeneralPath();
			}
		}

		Chart2DDataSet ds = (Chart2DDataSet)this.dataset;
		for (int r = 0; r < this.row; r++)
		{
			for (int c = 0; c < this.col; c++)
			{
				if (ds.getX(r, c) != null && ds.getY(r, c) != null)
				{
					this.values2D[r][c][0] = ds.getX(r, c).floatValue();
					this.values2D[r][c][1] = ds.getY(r, c).floatValue();
				}
			}
		}
		// In scroll mode, shifts the visible window to column 0 first.
		resetVal(this.values2D);

		for (int r = 0; r < this.row; r++)
		{
			for (int c = 0; c < this.col; c++)
			{
				if (ds.getX(r, c) != null && ds.getY(r, c) != null)
				{
					// An item sits in the middle of its category: with unitX 40 and startX 0,
					// category 2 is at 100.
					float x = (c + 0.5f) * this.unitX + this.startX;
					// stockLine has two entries per item, high then low, at r*2*col + 2*c: with 5
					// columns, series 1 and category 2 use 14 and 15.
					this.stockLine[r * 2 * this.col + 2 * c][0] = x;
					this.stockLine[r * 2 * this.col + 2 * c + 1][0] = x;
					this.stockLine[r * 2 * this.col + 2 * c][1] = this.layer.availableValue(this.values2D[r][c][0]) * this.unitY;
					this.stockLine[r * 2 * this.col + 2 * c + 1][1] = this.layer.availableValue(this.values2D[r][c][1]) * this.unitY;
				}
			}
		}
	}

	public void locate()
	{
		// The base locate clears the shapes, so it runs first.
		super.locate();
		layer.transform(stockLine, tStockLine);
		Chart2DDataSet ds = (Chart2DDataSet)this.dataset;
		// One segment path is reset and reused for each item.
		GeneralPath segment = new GeneralPath();
		for (int r = 0; r < row; r++)
		{
			for (int c = 0; c < getShowColumn(); c++)
			{
				if (ds.getX(r, c) == null || ds.getY(r, c) == null)
				{
					continue;
				}
				float[] high = tStockLine[r * 2 * col + 2 * c];
				float[] low = tStockLine[r * 2 * col + 2 * c + 1];
				segment.reset();
				segment.moveTo(high[0], high[1]);
				segment.lineTo(low[0], low[1]);
				((GeneralPath)stockLineShapes[r]).append(segment, false);
				square((GeneralPath)stockHItemShapes[r][c], high);
				square((GeneralPath)stockLItemShapes[r][c], low);
			}
		}
	}

	/**
	 * Makes the path a 10x10-pixel square centred on the point.
	 */
	static void square(GeneralPath path, float[] p)
	{
		// The point (50, 80) gives a square with corners from 45 to 55 and from 75 to 85.
		path.reset();
		path.moveTo(p[0] - 5, p[1] + 5);
		path.lineTo(p[0] + 5, p[1] + 5);
		path.lineTo(p[0] + 5, p[1] - 5);
		path.lineTo(p[0] - 5, p[1] - 5);
		path.closePath();
	}
}
