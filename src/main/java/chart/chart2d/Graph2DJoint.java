/*
 * Joins each item's point across the successive data-set frames of a motion chart. init() reads
 * every frame's X and Y values into unit-scaled plot values and records which items have X, Y and
 * Z all present. locate() maps those values to screen points through the layer transform, and
 * paint() draws a line from each present point to the item's previous present point. Calls must
 * run in the order init, locate, paint, and nothing is built unless setDrawLine(true) precedes
 * init. The search and shape lookups return null or 0.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTexturePattern;
import chart.graphics.RoundGradientPaint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * A joint graphic of 2D chart
 * 
 */

public class Graph2DJoint extends Chart2DObject
{
	int row;
	int col;

	float unitX;
	float unitY;

	private boolean SEDU = false;
	/**
	 * Indexed [frame][series * col + category][x or y]; locateLine replaces each frame with screen
	 * coordinates.
	 */
	private float availableValue[][][] = null;// x,y
	/**
	 * An entry is true only when X, Y and Z were all non-null for that item in that frame.
	 */
	private boolean[][] availableValueX = null;
	/**
	 * At -1 the frame count comes from the motion field index; any other value is used as the
	 * frame count.
	 */
	private int black=-1;

	/**
	 * Constructor of 2D joint graphic object with specified data set, paper
	 * and I/O layer
	 */
	public Graph2DJoint(ChartDataSet dataset, Chart2DPaper paper,
			Chart2DLayer layer)
	{
		super(dataset, paper, layer);
	}

	float[][] getStaticHintLocation()
	{
		return null;
	}

	Shape[][] getItemShapes()
	{
		return null;
	}

	public Shape getShapeBySeries(int series)
	{
		return null;
	}

	public Shape getShapeByItem(int series, int item)
	{
		return null;
	}

	public String[] search(int ex, int ey)
	{
		return null;
	}

	public int searchSeries(int ex, int ey)
	{
		return 0;
	}

	/**
	 * Initializes the joint graphic {@link Chart2DObject#init() Chart2DObject.init()}
	 */
	public void init()
	{
		row = dataset.getSeriesSize();
		col = dataset.getCategorySize();

		this.unitX = layer.getXUnit();
		this.unitY = layer.getYUnit();

		initLine();
	}

	/**
	 * Locates the joint graphic {@link Chart2DObject#locate() Chart2DObject.locate()}
	 */
	public void locate()
	{
		locateLine();
	}

	/**
	 * Paints the joint graphic {@link Chart2DObject#paint(Graphics2D)
	 * Chart2DObject.paint(Graphics2D)}
	 */
	public void paint(Graphics2D gd2)
	{
		drawLine(gd2);
	}

	/**
	 * set the drawline
	 */
	public void setDrawLine(boolean sedu)
	{
		this.SEDU = sedu;
	}

	public void setJoinIndex(int join)
	{
		this.black = join;
	}
	
	// get the correct position
	void initLine()
	{
		if (SEDU)
		{
			if (paper.model.getMotionChartGroupNames() == null)
			{
				return;
			}
			int Series = paper.model.getChartDataSets().size();
			// ready to draw the line
			int size = paper.model.getMotionFieldIndex()+1;
			// For example, motion field index 4 gives 5 frames, while setJoinIndex(3) gives 3
			// frames.
			if(black!=-1)
			{
				size = black;
			}
			this.availableValue = new float[size][row * col][2];
			this.availableValueX = new boolean[size][row * col];
			// Non-numeric X axes place items at their category slot, so category 2 lands at 2 *
			// unitX regardless of the X value.
			int XDirect = 0;// 0 means Numeric
			if (layer.getAxisX() == null)
			{
				XDirect = 0;
			} else
			{
				if (layer.getAxisX() instanceof ChartNumericAxis)
				{
					XDirect = 0;
				} else
				{
					XDirect = 1;
				}
			}
			Number d;
			Object object=null;
			for (int i = 0; i < size; i++)
			{
				// Frame i is the model's i-th data set, read as a 3D data set.
				Chart3DDataSet dataset1 = (Chart3DDataSet) this.paper.model
						.getChartDataSets().get(i);
				for (int j = 0; j < row; j++)
					for (int k = 0; k < col; k++)
					{
						// the position on the X
						d = dataset1.getX(j, k);
						if (XDirect == 0)
						{
							// A missing X is stored as 0 but the item is flagged absent, so the 0
							// is never drawn.
							this.availableValue[i][j * col + k][0] = (d != null) ? unitX
									* this.layer.availableValueX(d.floatValue())
									: 0F;
						} else
						{
							this.availableValue[i][j * col + k][0] = unitX * k;
						}
						this.availableValueX[i][j * col + k] = d != null;
						// the position on the y
						d = dataset1.getY(j, k);
						this.availableValueX[i][j * col + k] = availableValueX[i][j
								* col + k]
								&& d != null;
						this.availableValue[i][j * col + k][1] = (d != null) ? unitY
								* this.layer.availableValue(d.floatValue())
								: 0F;

						// Z is not plotted; it only decides whether the item counts as present.
						d = dataset1.getZ(j, k);
						this.availableValueX[i][j * col + k] = availableValueX[i][j
								* col + k]
								&& d != null;
					}
			}
		}
	}

	void locateLine()
	{
		if (this.availableValue == null)
		{
			return;
		}
		for (int i = 0; i < this.availableValue.length; i++)
		{
			// The layer transform writes into a separate array, so each frame is copied out and
			// then swapped for its transformed result; a second locate without a fresh init would
			// transform already-transformed points.
			float[][] vs = new float[row * col][2];
			float[][] pr = new float[row * col][2];
			for (int j = 0; j < row; j++)
				for (int k = 0; k < col; k++)
				{
					vs[j * col + k][0] = this.availableValue[i][j * col + k][0];
					vs[j * col + k][1] = this.availableValue[i][j * col + k][1];
				}
			this.layer.transform(vs, pr);
			this.availableValue[i]=pr;
		}
	}

	/**
	 * Draws the lines joining the available points of each item across the
	 * data sets.
	 * 
	 * @param gd2
	 */
	void drawLine(Graphics2D gd2)
	{
		if (this.availableValue == null||this.availableValueX==null)
		{
			return;
		}
		// Black width-2 pen; its color is replaced by each series' color before drawing.
		ChartPenStyle pen = new ChartPenStyle();
		pen.setPenWidth(2);
		ChartColorPattern cp = new ChartColorPattern(Color.black);
		pen.setPenColor(cp);

		for (int i = 0; i < row; i++)
		{
			if (this.seriesPattern[i] != null)
			{
				// A series whose pattern yields no color is skipped entirely.
				cp = null;
				if (this.seriesPattern[i] instanceof ChartColorPattern)
				{
					cp = (ChartColorPattern) this.seriesPattern[i];
				} else if (this.seriesPattern[i] instanceof ChartGradientPattern)
				{
					cp = ((ChartGradientPattern) this.seriesPattern[i])
							.getEndColor();
				} else if (this.seriesPattern[i] instanceof RoundGradientPaint)
				{
					cp = ((RoundGradientPaint) this.seriesPattern[i])
							.getBackgroundColor();
				} else if (this.seriesPattern[i] instanceof ChartTexturePattern)
				{
					cp = ((ChartTexturePattern) this.seriesPattern[i])
							.getForeground();
				}
				if (cp != null)
				{
					pen.setPenColor(cp);
					for (int j = 0; j < col; j++)
					{
						// Tracks the latest frame where the item was present, so gaps are bridged:
						// present in frames 0 and 2 but absent in 1 gives one segment from frame 0
						// to frame 2.
						int lastIndex=0;
						for (int k = 0; k<this.availableValue.length; k++)
						{
							// Frame 0 only seeds lastIndex, because a segment needs an earlier
							// frame.
							if(k==0)
								continue;
							if(this.availableValueX[k][i * col + j]&&this.availableValueX[lastIndex][i * col + j])
								pen.draw(
									gd2,
									new Line2D.Float(
											availableValue[lastIndex][i * col + j][0],
											availableValue[lastIndex][i * col + j][1], this.availableValue[k][i
													* col + j][0], availableValue[k][i
													* col + j][1]));
							if(this.availableValueX[k][i * col + j])
								lastIndex=k;
							
						}
					}
				}
			}
		}
	}

	/**
	 * Searches the 2D graphic link number by 3D coordinate value, return
	 * {@link Chart2DObject#searchLinkInfo(int,int) Chart2DObject.searchLinkInfo(int,int)}
	 */
	public int[] searchLinkInfo(int x, int y)
	{
		return null;
	}
}
