/*
 * Builds the high/low/close variant, where each category gets a vertical high-to-low line plus a
 * short horizontal close tick to its right. init sets the type before calling the base init, reads
 * the three values per cell into values3D, shifts them for scrolling, and lays out line and tick
 * endpoints in plot units. locate transforms those points and appends each segment to one path per
 * series, while also building per-cell shapes for the high, low and close points. Cells with a
 * missing value get no segment.
 */
package chart.chart2d;

import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Graph2DStockHLC extends Graph2DStock
{
	Graph2DStockHLC(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(dataset, paper, layer);
	}
	
	private float[][][] values3D;
	private GeneralPath tempPath;
	
	public void init()
	{
		// high/low lines with a close tick
		stockType=1;
		// The type is set first because the base init reads it to place categories at whole units.
		super.init();
		this.values3D = new float[this.row][this.col][3];
		
		// Same two-points-per-cell layout as stockLine, for the close tick.
		smallLine = new float[2 * this.row * this.col][2];
		tSmallLine=new float[2 * this.row * this.col][2];
		tempPath=new GeneralPath();
		
		stockHItemShapes=new Shape[this.row][this.col];
		stockLItemShapes=new Shape[this.row][this.col];
		stockCItemShapes=new Shape[this.row][this.col];
		stockLineShapes=new Shape[this.row];
		smallLineShapes=new Shape[this.row];
		
		for (int r = 0; r < row; r++) {
			this.stockLineShapes[r]=new GeneralPath();
			this.smallLineShapes[r]=new GeneralPath();
			for (int c = 0; c < col; c++) {
				stockHItemShapes[r][c]=new GeneralPath();
				stockLItemShapes[r][c]=new GeneralPath();
				stockCItemShapes[r][c]=new GeneralPath();
			}
		}
		
		// Index 0 holds high (X), 1 holds low (Y) and 2 holds close (Z). A null value stays 0.
		for (int r = 0; r < this.row; r++) {
			for (int c = 0; c < this.col; c++) {
				if (((Chart3DDataSet) this.dataset).getX(r, c) != null) {
					this.values3D[r][c][0] = ((Chart3DDataSet) this.dataset).getX(r, c).floatValue();
				}
				if (((Chart3DDataSet) this.dataset).getY(r, c) != null) {
					this.values3D[r][c][1] = ((Chart3DDataSet) this.dataset).getY(r, c).floatValue();
				}
				if (((Chart3DDataSet) this.dataset).getZ(r, c) != null) {
					this.values3D[r][c][2] = ((Chart3DDataSet) this.dataset).getZ(r, c).floatValue();
				}
			}
		}
		// Runs after every cell is read, so the scroll window's values sit in the first slots
		// before the coordinates below index them by c.
		resetVal(this.values3D);
		
		for (int r = 0; r < this.row; r++) {
			for (int c = 0; c < this.col; c++) {
				if ((((Chart3DDataSet) this.dataset).getX(r, c) != null)
						&& (((Chart3DDataSet) this.dataset).getY(r, c) != null)) {
					// High goes at index r*2*col+2*c and low at the next, both at x = c*unitX +
					// startX; each y is the value passed through the layer's availableValue and
					// scaled by unitY.
					this.stockLine[(r * 2 * this.col + 2 * c)][0] = (c * this.unitX + this.startX);
					this.stockLine[(r * 2 * this.col + 2 * c + 1)][0] = this.stockLine[(r * 2 * this.col + 2 * c)][0];
					this.stockLine[(r * 2 * this.col + 2 * c)][1] = (this.layer.availableValue(this.values3D[r][c][0]) * this.unitY);
					this.stockLine[(r * 2 * this.col + 2 * c + 1)][1] = (this.layer.availableValue(this.values3D[r][c][1]) * this.unitY);
				}
				if (((Chart3DDataSet) this.dataset).getZ(r, c) != null) {
					this.smallLine[(r * 2 * this.col + 2 * c)][0] = (c * this.unitX + this.startX);
					this.smallLine[(r * 2 * this.col + 2 * c)][1] = (this.layer.availableValue(this.values3D[r][c][2]) * this.unitY);
					// The tick runs a fifth of a unit right of the close point at the same height,
					// so unitX=20 gives a 4-unit tick.
					this.smallLine[(r * 2 * this.col + 2 * c + 1)][0] = (this.smallLine[(r * 2 * this.col + 2 * c)][0] + this.unitX / 5.0F);
					this.smallLine[(r * 2 * this.col + 2 * c + 1)][1] = this.smallLine[(r * 2 * this.col + 2 * c)][1];
				}
			}
		}
	}
	
	public void locate() {
		super.locate();
		layer.transform(smallLine, tSmallLine);
		layer.transform(stockLine, tStockLine);
		for(int r=0;r<row;r++)
		{
			// Only visible columns become shapes. tempPath is reset for each segment and appended
			// unconnected, so segments stay separate in the series path. The high and low item
			// shapes are 10-pixel squares centered on the segment's end points.
			for(int c=0;c<getShowColumn();c++){
				tempPath.reset();
				if ((((Chart3DDataSet) dataset).getX(r, c) != null)
						&& (((Chart3DDataSet) dataset).getY(r, c) != null)) {
					tempPath.moveTo(tStockLine[(r * 2 * col + 2 * c)][0],
							tStockLine[(r * 2 * col + 2 * c)][1]);
					tempPath.lineTo(tStockLine[(r * 2 * col + 2 * c + 1)][0],
							tStockLine[(r * 2 * col + 2 * c + 1)][1]);
					( (GeneralPath)stockLineShapes[r]).append(tempPath, false);

					( (GeneralPath)stockHItemShapes[r][c]).moveTo(
							tStockLine[(r * 2 * col + 2 * c)][0] - 5,
							tStockLine[(r * 2 * col + 2 * c)][1] + 5);

					( (GeneralPath)stockHItemShapes[r][c]).lineTo(
							tStockLine[(r * 2 * col + 2 * c)][0] + 5,
							tStockLine[(r * 2 * col + 2 * c)][1] + 5);
					( (GeneralPath)stockHItemShapes[r][c]).lineTo(
							tStockLine[(r * 2 * col + 2 * c)][0] + 5,
							tStockLine[(r * 2 * col + 2 * c)][1] - 5);
					( (GeneralPath)stockHItemShapes[r][c]).lineTo(
							tStockLine[(r * 2 * col + 2 * c)][0] - 5,
							tStockLine[(r * 2 * col + 2 * c)][1] - 5);
					( (GeneralPath)stockHItemShapes[r][c]).closePath();
					
					( (GeneralPath)stockLItemShapes[r][c]).moveTo(
							tStockLine[(r * 2 * col + 2 * c+1)][0] - 5,
							tStockLine[(r * 2 * col + 2 * c+1)][1] + 5);

					( (GeneralPath)stockLItemShapes[r][c]).lineTo(
							tStockLine[(r * 2 * col + 2 * c+1)][0] + 5,
							tStockLine[(r * 2 * col + 2 * c+1)][1] + 5);
					( (GeneralPath)stockLItemShapes[r][c]).lineTo(
							tStockLine[(r * 2 * col + 2 * c+1)][0] + 5,
							tStockLine[(r * 2 * col + 2 * c+1)][1] - 5);
					( (GeneralPath)stockLItemShapes[r][c]).lineTo(
							tStockLine[(r * 2 * col + 2 * c+1)][0] - 5,
							tStockLine[(r * 2 * col + 2 * c+1)][1] - 5);
					( (GeneralPath)stockLItemShapes[r][c]).closePath();
				}
			}	
		}
		
		for(int r=0;r<row;r++)
		{
			for(int c=0;c<getShowColumn();c++)
			{
				// Close item shapes are the tick segment itself, built only where a close value
				// exists.
				if (((Chart3DDataSet) dataset).getZ(r, c) != null) {
					tempPath.reset();
					tempPath.moveTo(tSmallLine[(r * 2 * col + 2 * c)][0],
							tSmallLine[(r * 2 * col + 2 * c)][1]);
					tempPath.lineTo(tSmallLine[(r * 2 * col + 2 * c + 1)][0],
							tSmallLine[(r * 2 * col + 2 * c + 1)][1]);
					(( GeneralPath)smallLineShapes[r]).append(tempPath, false);
					
					( (GeneralPath)(stockCItemShapes[r][c])).moveTo(tSmallLine[(r
							* 2 * col + 2 * c)][0], tSmallLine[(r * 2
							* col + 2 * c)][1]);
					((GeneralPath) (stockCItemShapes[r][c])).lineTo(tSmallLine[(r
							* 2 * col + 2 * c + 1)][0], tSmallLine[(r
							* 2 * col + 2 * c + 1)][1]);
				}
			}
		}
	}
}
