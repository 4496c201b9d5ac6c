/*
 * Builds an open-high-low-close stock graph in two steps. init reads the four values of each item,
 * marks items that lack any of them, and lays out in paper units two points per item for the
 * high-low line and two for the open-close bar. locate projects both point arrays through the
 * layer and turns them into per-series paths: the high-low segments, high and low markers, up and
 * down bar rectangles, and open and close ticks. init must run before locate. The arrays are sized
 * from row and col only after the base init has run.
 */
package chart.chart2d;

import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * High/low lines with open/close bars, from the four values of each item: open, high, low and
 * close. A bar whose close is above its open is an up bar, else a down bar; each kind has its
 * own fill.
 */
public class Graph2DStockOHLC extends Graph2DStock
{
	/**
	 * Open, high, low and close of each item, in that order along the last index; an item that is
	 * not complete keeps zeros here.
	 */
	private float[][][] values4D;
	/**
	 * True when all four values of the item are present; locate skips every item that is false.
	 */
	private boolean[][] complete;

	Graph2DStockOHLC(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(dataset, paper, layer);
	}

	public void init()
	{
		// high/low lines with open/close bars; set before the base init
		stockType = 2;
		super.init();
		this.values4D = new float[this.row][this.col][4];
		this.complete = new boolean[this.row][this.col];

		// Two points per item, laid out like stockLine: row i is the left corner at the open and
		// row i + 1 the right corner at the close.
		stockBar = new float[2 * this.row * this.col][2];
		tStockBar = new float[2 * this.row * this.col][2];
		stockUpBarPattern = new ChartColorPattern(objectProperties.getStockUpBarColor());
		stockDownBarPattern = new ChartColorPattern(objectProperties.getStockDownBarColor());

		stockLineShapes = new Shape[this.row];
		upShapes = new Shape[this.row];
		downShapes = new Shape[this.row];
		stockHItemShapes = new Shape[this.row][this.col];
		stockLItemShapes = new Shape[this.row][this.col];
		stockOItemShapes = new Shape[this.row][this.col];
		stockCItemShapes = new Shape[this.row][this.col];
		for (int r = 0; r < row; r++)
		{
			stockLineShapes[r] = new GeneralPath();
			upShapes[r] = new GeneralPath();
			downShapes[r] = new GeneralPath();
			for (int c = 0; c < col; c++)
			{
				stockHItemShapes[r][c] = new GeneralPath();
				stockLItemShapes[r][c] = new GeneralPath();
				stockOItemShapes[r][c] = new GeneralPath();
				stockCItemShapes[r][c] = new GeneralPath();
			}
		}

		Chart4DDataSet ds = (Chart4DDataSet)this.dataset;
		for (int r = 0; r < this.row; r++)
		{
			for (int c = 0; c < this.col; c++)
			{
				Number o = ds.getV1(r, c), h = ds.getV2(r, c), l = ds.getV3(r, c), cl = ds.getV4(r, c);
				complete[r][c] = o != null && h != null && l != null && cl != null;
				if (complete[r][c])
				{
					values4D[r][c][0] = o.floatValue();
					values4D[r][c][1] = h.floatValue();
					values4D[r][c][2] = l.floatValue();
					values4D[r][c][3] = cl.floatValue();
				}
			}
		}
		// In scroll mode, shifts the visible window to column 0 first.
		resetVal(this.values4D);

		for (int r = 0; r < this.row; r++)
		{
			for (int c = 0; c < this.col; c++)
			{
				// Each item owns rows i and i + 1; with col 5, the item at r 1, c 2 uses rows 14
				// and 15.
				int i = r * 2 * this.col + 2 * c;
				// The center of column c: with unitX 30 and startX 10, column 2 sits at x 85.
				float x = (c + 0.5f) * this.unitX + this.startX;
				stockLine[i][0] = x;
				stockLine[i + 1][0] = x;
				stockLine[i][1] = layer.availableValue(values4D[r][c][1]) * unitY;
				stockLine[i + 1][1] = layer.availableValue(values4D[r][c][2]) * unitY;
				// The bar runs from open to close, half a gap narrower than a third of the unit
				// on each side of the line.
				float half = Math.max(1f, unitX / 3 - gap / 2);
				// With unitX 30 and gap 4, half is 10 - 2 = 8, so the bar spans x 77 to 93 around
				// a line at 85; the floor of 1 keeps a bar visible on narrow columns.
				stockBar[i][0] = x - half;
				stockBar[i][1] = layer.availableValue(values4D[r][c][0]) * unitY;
				stockBar[i + 1][0] = x + half;
				stockBar[i + 1][1] = layer.availableValue(values4D[r][c][3]) * unitY;
			}
		}
	}

	public void locate()
	{
		// The base locate clears the line, open and close shapes, so it runs first.
		super.locate();
		// Both arrays are projected whole; points of items beyond getShowColumn or not complete
		// are projected but never used.
		layer.transform(stockLine, tStockLine);
		layer.transform(stockBar, tStockBar);
		// One scratch path serves every segment; append with connect false adds it as its own
		// subpath, so the lines of neighboring items are not joined.
		GeneralPath segment = new GeneralPath();
		// The up and down paths are reset per series here, since append only adds and a second
		// locate would otherwise add every bar again.
		for (int r = 0; r < row; r++)
		{
			((GeneralPath)upShapes[r]).reset();
			((GeneralPath)downShapes[r]).reset();
			for (int c = 0; c < getShowColumn(); c++)
			{
				if (!complete[r][c])
				{
					continue;
				}
				int i = r * 2 * col + 2 * c;
				segment.reset();
				segment.moveTo(tStockLine[i][0], tStockLine[i][1]);
				segment.lineTo(tStockLine[i + 1][0], tStockLine[i + 1][1]);
				((GeneralPath)stockLineShapes[r]).append(segment, false);
				Graph2DStockOC.square((GeneralPath)stockHItemShapes[r][c], tStockLine[i]);
				Graph2DStockOC.square((GeneralPath)stockLItemShapes[r][c], tStockLine[i + 1]);

				// Row i of tStockBar gives the left x and the open y, row i + 1 the right x and
				// the close y.
				float left = tStockBar[i][0], right = tStockBar[i + 1][0];
				float open = tStockBar[i][1], close = tStockBar[i + 1][1];
				GeneralPath bar = new GeneralPath();
				bar.moveTo(left, open);
				bar.lineTo(right, open);
				bar.lineTo(right, close);
				bar.lineTo(left, close);
				bar.closePath();
				// Up or down is decided on the data values, not on the screen y, which the
				// projection may flip; a close equal to the open counts as down.
				if (values4D[r][c][3] > values4D[r][c][0])
				{
					((GeneralPath)upShapes[r]).append(bar, false);
				}
				else
				{
					((GeneralPath)downShapes[r]).append(bar, false);
				}
				// The open tick runs from the bar's left edge to the line at the open height, and
				// the close tick from the line to the right edge at the close height.
				GeneralPath o = (GeneralPath)stockOItemShapes[r][c];
				o.moveTo(left, open);
				o.lineTo(tStockLine[i][0], open);
				GeneralPath cl = (GeneralPath)stockCItemShapes[r][c];
				cl.moveTo(tStockLine[i][0], close);
				cl.lineTo(right, close);
			}
		}
	}
}
