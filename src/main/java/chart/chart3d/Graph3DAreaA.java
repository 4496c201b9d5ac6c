/*
 * Builds and draws a 3D area chart in which each series is a ribbon of strips lying in its own
 * depth slot, with optional threshold bands and conditional fills. init reads the dataset into
 * lineValues, splits each segment whose end values change sign at the zero crossing, and fills the
 * parallel arrays strip, bottom, areas, num and negative that every later method indexes by row
 * and strip. transform applies a matrix to all of these and refreshes the draw-order flags from
 * the paper's shown-face bits; paint then layers the pieces using those flags. search,
 * getItemShapes and searchLinkInfo hit-test small boxes at the transformed data points, treating a
 * box as hidden once earlier rows' covers contain it. init must run before transform, and
 * transform before paint or any hit test, since they read the transformed vertices (tVertex).
 */
package chart.chart3d;

import chart.ChartShowValueCondition;
import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartNumericAxisProperties;
import chart.util.ChartHintLabel;
import chart.util.ChartMath;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.List;

public class Graph3DAreaA extends Chart3DObject {

	int[] type;
	/**
	 * One flag per strip of each row plus one spare slot, set in init for strips with a negative
	 * end value; paint and bottomCover use it to decide whether the top strip or the floor strip
	 * is drawn first.
	 */
	boolean[][] negative;

	/**
	 * Top surface strips per series row; a row holds col - 1 strips plus one extra for each sign
	 * change between neighbouring values, so a strip index differs from a category index once a
	 * row has crossed zero.
	 */
	protected Chart3DStrip[][] strip;

	/**
	 * Floor strips matching strip one to one, lying on the origin line over the same x range as
	 * their top strip.
	 */
	protected Chart3DStrip[][] bottom;

	/**
	 * Threshold band strips indexed [row][strip][threshold][part]: parts 0 and 1 are the slabs on
	 * either side of the ribbon's depth, from the slot start to the ribbon and from the ribbon to
	 * the slot end; part 2 is level with the ribbon and may be given several vertex sets by init.
	 */
	protected Chart3DStrip[][][][] areas;

	/**
	 * Fill patterns from the platform; index i colours series i, and index 0 is also the base
	 * pattern of every threshold strip.
	 */
	protected ChartFillPattern[] pattern;

	protected ChartCompass compass;

	/**
	 * Number of categories and of series, taken from the dataset in the constructor; with fewer
	 * than two categories no strip can be formed and most methods return early.
	 */
	int col, row;

	boolean contour;

	private ChartPenStyle contourPen;

	/**
	 * Shared scratch path that the face painting and cover methods reset and rebuild, so their
	 * calls must not be interleaved.
	 */
	GeneralPath path;

	/**
	 * Draw-order flags set in updateFaces: inner from bit 0 of the shown faces (inverted), toUp
	 * from bit 3, outer from bit 5.
	 */
	protected boolean outerAscending, innerAscending, toUpAscending;

	/**
	 * Paper scale as used here: index 0 is the step between categories, index 1 multiplies data
	 * values, index 2 is the depth slot of one series.
	 */
	float[] unit;

	/**
	 * Hit box reused by search and searchLinkInfo.
	 */
	Rectangle rect = new Rectangle();

	/**
	 * Data values per [series][category], with null read as 0 and, in percent mode, divided by the
	 * category total.
	 */
	float[][] lineValues;

	/**
	 * Replaced in init by 0, 1 or 2 depending on which threshold lines are enabled; transform and
	 * paint loop over it, so init must run first.
	 */
	int numThreshold = 2;

	/**
	 * Threshold values, sorted ascending in init with thresholdColorS kept in the same order.
	 */
	float[] thresholdV;

	/**
	 * Counters indexed [row][strip][threshold][case] of the vertex sets given to areas part 2:
	 * case 0 the threshold y is greater than originY and both end ys, 1 it cuts the segment and is
	 * greater than originY, 2 it is less than originY and both end ys, 3 it cuts the segment and
	 * is less than originY.
	 */
	int[][][][] num;

	Color[] thresholdColorS;

	/**
	 * Threshold band transparency read from the graph properties and passed to every threshold
	 * strip.
	 */
	float transparent;
	
	/**
	 * First show-value condition of the platform, picked up at the start of paint; condition type
	 * 2 switches the end and profile faces to banded fill.
	 */
	private ChartShowValueCondition thresholdCondition = null;
	
	/**
	 * Per threshold, two bands outside the category range, built only when the category axis uses
	 * custom positions: [0] from x 0 to the first category, [1] from the last category to the
	 * paper width.
	 */
	protected Chart3DStrip[][] sideArea;
	/**
	 * False when the paper ignores null values; init then gives a null point the height
	 * interpolated between its nearest non-null neighbours instead of reading it as 0.
	 */
	private boolean appendCover =true;
	/**
	 * Only stores sizes and reads settings; geometry is left to init, so strip and its companion
	 * arrays stay null until then.
	 */
	Graph3DAreaA(ChartDataSet dataset, Chart3DPaper paper) {
		super(dataset, paper);
		this.dataset = dataset;
		type = paper.getIntType();
		this.paper = paper; 
		col = dataset.getCategorySize();
		row = dataset.getSeriesSize();
		
		// init and the face painters index this array by series number.
		pattern = paper.getChartPlatform().getFillPatternByArarry(0);
		transparent = paper.getProperties().getGraphProperties()
				.getThresholdFillTransparency();
	}
	
	public void locate() {
	}

	/**
	 * Applies the matrix to every top strip, floor strip, threshold part and side band, then
	 * recomputes the draw-order flags for the new view. Returns at once with fewer than two
	 * categories, matching init, which leaves the arrays null in that case.
	 */
	void transform(ChartMatrix trans) {
		if (col < 2)
			return ;
		for (int i = 0; i < row; i++) {
			if (strip[i] == null)
				continue;
			for (int j = 0; j < strip[i].length; j++) {
				strip[i][j].transform(trans);
				bottom[i][j].transform(trans);
				// All three parts are transformed per threshold; init creates all three at every
				// strip index of a row.
				for (int k = 0; k < numThreshold; k++)
					for (int t = 0; t < 3; t++)
						areas[i][j][k][t].transform(trans);
			}
		}
		// Side bands exist only when init built them for custom category positions.
		if (sideArea != null&& sideArea.length > 0) {
			for (int k = 0; k < numThreshold; k++)
				for (int j = 0; j < sideArea[k].length; j++)
					 sideArea[k][j].transform(trans);
		}
		updateFaces();
	}

	/**
	 * Converts the dataset into strip geometry for each series row: reads and normalises the
	 * values, sets up the thresholds, sizes the per-row arrays, then walks each segment between
	 * adjacent categories and builds its top strip, floor strip and threshold bands. Contour and
	 * null-handling settings are read before the category check.
	 */
	public void init() {

		path = new GeneralPath();
		contour = paper.getProperties().getGraphProperties().isContour();
		contourPen = properties.getGraphProperties().getContourPen();
		// Ignoring nulls turns interpolation on; otherwise nulls are drawn as 0.
		this.appendCover= !paper.getProperties().isIgnoreNullValue();
		if (col < 2)
			return;
		setCompass(paper.getCompass());
		strip = new Chart3DStrip[row][];
		bottom = new Chart3DStrip[row][];
		areas = new Chart3DStrip[row][][][];
		num = new int[row][][][];

		unit = paper.getUnit();
		 float deep ;
		
		float lineWidth =20;
		
		float barWidth, z, spacing;

		
		// The ribbon is at most 20 units thick and never thicker than one series depth slot.
		barWidth = lineWidth;
		if (barWidth > unit[2])
			barWidth = unit[2];
		float originY = paper.availableOriginY(paper.getOriginY());

		spacing = unit[0];

		deep = unit[2];

		// z centres the ribbon in its slot: with unit[2] = 50 and barWidth = 20, z = 25 - 10 = 15,
		// so the ribbon spans 15 to 35.
		z = unit[2] / 2 - barWidth / 2;

		lineValues = new float[row][col];
		negative = new boolean[row][];

		float[] maxValues = new float[col];
		// Category totals for percent mode. In the one-group case every entry gets the same grand
		// total of all categories; otherwise each entry is that category's absolute sum. A zero
		// total becomes 1 so the later division never divides by zero.
		if (dataset.getChartDataSetModel().isOneGroupForBar()) {

			for (int i = 0; i < col; i++) {
				for (int j = 0; j < col; j++) {
					maxValues[i] = maxValues[i]+(float) ((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(j);
				}
				maxValues[i] = (maxValues[i] == 0) ? 1 : maxValues[i];
			}

		} else {
			for (int i = 0; i < col; i++) {
				maxValues[i] = (float) ((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(i);
				maxValues[i] = (maxValues[i] == 0) ? 1 : maxValues[i];
			}
		}
		// lineType counts, per series, segments whose ends have strictly opposite signs; each one
		// adds a strip. For values 3, -2, 4 the count is 2 and the row gets col - 1 + 2 = 4
		// strips. A zero at either end never counts.
		int[] lineType = new int[row];
		for (int j = 0; j < row; j++) {
			for (int i = 0; i < col - 1; i++) {
				Number v1 =((Chart1DDataSet) dataset).getValue(j, i); 
				Number v2 =((Chart1DDataSet)dataset).getValue(j,i+1); 

				float f1, f2;
				if (v1 == null)
					f1 = 0;
				else
					f1 = v1.floatValue();
				if (v2== null)
					f2 = 0f;
				else
					f2 = v2.floatValue();

				if ((f1 > 0 && f2 < 0) || (f1 < 0 && f2 > 0))

					lineType[j]++;
				// Each pass stores its left value and the last pass also stores the right one, so
				// all col entries are filled.
				lineValues[j][i] = f1;
				if ((i) == col - 2) {
					lineValues[j][i + 1] = f2;
				}
			}

		}
		// Percent mode divides each value by its category total; a value of 30 in a category
		// summing to 120 becomes 0.25.
		if(((ChartNumericAxisProperties)paper.axisY.getProperties()).getIsShowPercent())
			for(int i =0;i<row;i++)
				for(int j =0;j<col;j++)
				{
					lineValues[i][j] = lineValues[i][j]/maxValues[j];
				}
	     // Chooses zero, one or two thresholds from the two enable flags, pairing each value with
	     // its line colour.
	     if(paper.getProperties().getGraphProperties().isShowThresholdLine()&&paper.getProperties().getGraphProperties().isShowThresholdLine2())
	     {
	    	 this.numThreshold =2;
	    	 thresholdV = new float[numThreshold];
	    	 thresholdColorS = new Color[numThreshold];
	    	 thresholdV[0] =(float)paper.getProperties().getGraphProperties().getThresholdValue();
	    	 thresholdV[1] =(float)paper.getProperties().getGraphProperties().getThresholdValue2();
	    	 thresholdColorS[0] =  paper.getProperties().getGraphProperties().getThresholdLineColor();
	    	 thresholdColorS[1] =  paper.getProperties().getGraphProperties().getThresholdLineColor2();
	     }
	     else if(paper.getProperties().getGraphProperties().isShowThresholdLine())
	     {
	    	 this.numThreshold =1;
	    	 thresholdV= new float[numThreshold];
	    	 thresholdColorS = new Color[numThreshold];
	    	 thresholdV[0] =(float)paper.getProperties().getGraphProperties().getThresholdValue();
	    	 thresholdColorS[0] =  paper.getProperties().getGraphProperties().getThresholdLineColor();
	     }
	     else  if(paper.getProperties().getGraphProperties().isShowThresholdLine2())
	     {
	    	 this.numThreshold =1;
	    	 thresholdV= new float[numThreshold];
	    	 thresholdColorS = new Color[numThreshold];
	    	 thresholdV[0] =(float)paper.getProperties().getGraphProperties().getThresholdValue2();
	    	 thresholdColorS[0] =  paper.getProperties().getGraphProperties().getThresholdLineColor2();
	     }
	     else
	     {
	    	 this.numThreshold = 0;
	    	 thresholdV= new float[numThreshold];
	    	 thresholdColorS = new Color[numThreshold]; 
	     }
	     // Sorts the thresholds ascending and swaps the colours with them; values 80 and 20 become
	     // 20 and 80 with their colours exchanged too.
	     for (int j = 0; j < numThreshold; j++) {
				float tmp = 0;
				for (int i = j; i < numThreshold; i++) {

					if (thresholdV[j] > thresholdV[i]) {
						tmp = thresholdV[i];
						thresholdV[i] = thresholdV[j];
						thresholdV[j] = tmp;
						Color ct = thresholdColorS[i];
						thresholdColorS[i] = thresholdColorS[j];
						thresholdColorS[j] = ct;
					}
				}
	     }
		 // Each threshold is scaled by unit[1] and passed through the paper's availableLength; any
		 // nonzero result below 2, negative ones included, is raised by 3.
		 float[] thresholdlineY = new float[numThreshold];

			for (int i = 0; i < numThreshold; i++) 
				
			{
				thresholdlineY[i] = paper.availableLength(thresholdV[i]*unit[1]);
				if(thresholdlineY[i]<2&&thresholdlineY[i]!=0)
					thresholdlineY[i]+=3;
			}

		for (int j = 0; j < row; j++) {

			// Per-row arrays are sized by strip count, which exceeds col - 1 by the number of sign
			// changes; negative gets one extra slot and num keeps four case counters per
			// threshold.
			int size = col - 1 + lineType[j];
			strip[j] = new Chart3DStrip[size];
			bottom[j] = new Chart3DStrip[size];
			negative[j] = new boolean[size + 1];
			areas[j] = new Chart3DStrip[size][this.numThreshold][3];
			num[j] = new int[size][this.numThreshold][4];
		}
		// With custom category positions each threshold also gets two side bands, coloured like
		// the threshold and as deep as all rows together.
		if(paper.getAxisX1().custommerConstant())
		{
			sideArea = new Chart3DStrip[numThreshold][2];
			for(int i =0 ;i<numThreshold;i++)
			{
				sideArea[i][0] = new Chart3DStrip(pattern[0], contour, contourPen);
				sideArea[i][1] = new Chart3DStrip(pattern[0], contour, contourPen);
				sideArea[i][0].setThresholdColor(thresholdColorS[i], this.transparent);
				sideArea[i][1].setThresholdColor(thresholdColorS[i], this.transparent);
			}
		}
		// x1 carries the left x of the current segment across iterations in evenly spaced mode;
		// tmpz advances by one depth slot per row.
		float tmpx = 0;
		float tmpz = z;
		float y1 = 0, y2 = 0;
		float v0, v1;
		float x1=0,x2=0;
		ChartCategoryAxis categoryAxis = (ChartCategoryAxis)paper.getAxisX1();
		if(paper.getAxisX1().custommerConstant())
		{
			for(int k =0;k<this.numThreshold;k++)
			{
				// The left band runs from x 0 to the first category's x; the right band starts at
				// the last category's x and reaches the paper width, both at the threshold's
				// height.
				Object categoryName1 = this.getChartDataSet().getChartDataSetModel().getCategoryName(0);
				float x01 =categoryAxis.getX(categoryName1, unit[0]);
				categoryAxis.getX(categoryName1, unit[0]);

				sideArea[k][0].setLineVertex1(0, thresholdlineY[k],  0, 0, unit[2]*(row), x01);
				Object categoryName2 = this.getChartDataSet().getChartDataSetModel().getCategoryName(col-1);
				float x02 =categoryAxis.getX(categoryName2, unit[0]);	
					
				sideArea[k][1].setLineVertex1(x02,  thresholdlineY[k],  0, 0, unit[2]*(row), paper.getLength()[0]-x02);
			}
		}
		// k counts the zero crossings seen so far in this row, so segment j writes strip j + k
		// and, when it crosses, also j + k + 1.
		for (int i = 0; i < row; i++) {
			int k = 0;
			for (int j = 0; j < col - 1; j++) {

				float x0;
			
				float y11,y22;
			
				// With nulls ignored, a null endpoint takes the y on the line between its nearest
				// non-null neighbours at that x; if either neighbour is missing, the stored value
				// (0) is used. Non-null endpoints use the value scaled by unit[1] and offset by
				// originY.
				if(!this.appendCover)
				{
					if(((Chart1DDataSet)dataset).getValue(i,j) ==null)
					{
						if(paper.getAxisX1().custommerConstant())
						{
							Object categoryName = this.getChartDataSet().getChartDataSetModel().getCategoryName(j);
							
							x1 = categoryAxis.getX(categoryName, unit[0]);
						}
							
						float x_lf[] = new float[2];
						float x_lr[] = new float[2];
						// Indices 0 and 1 give the left and right neighbours used for
						// interpolation; -1 marks a side with none.
						int[] v = ((Chart1DDataSet)dataset).getNotNullBeforeAndAfterIndex(i, j);
						if(v[0]!=-1)
						{
							if(!paper.getAxisX1().custommerConstant())
							{
							  // Evenly spaced mode places category c at c times spacing.
							  x_lf[0] = v[0]*spacing;
							}
							else
							{
								Object category = this.getChartDataSet().getChartDataSetModel().getCategoryName(v[0]);
								x_lf[0] =categoryAxis.getX(category, unit[0]);
							}
							x_lf[1] = paper.availableValue(lineValues[i][v[0]])*unit[1]+ originY;
						}
						if(v[1]!=-1)
						{
							
							if(!paper.getAxisX1().custommerConstant())
							{
								x_lr[0] = v[1]*spacing;
							}
							else
							{
								Object category = this.getChartDataSet().getChartDataSetModel().getCategoryName(v[1]);
								x_lr[0] =categoryAxis.getX(category, unit[0]);
							}
							x_lr[1] = paper.availableValue(lineValues[i][v[1]])*unit[1]+ originY;
						}
						if(v[0]==-1||v[1] ==-1)
						{
							y11 = paper.availableValue(lineValues[i][j])*unit[1]+ originY;
						}
						else
						{
							y11 = ChartMath.getYforUsedStartAndEndPoint(x_lf, x_lr, x1);
						}
					}
					else
					{
						//值非空
						y11 = paper.availableValue(lineValues[i][j])*unit[1]+ originY;
						if(paper.getAxisX1().custommerConstant())
						{
							Object categoryName = this.getChartDataSet().getChartDataSetModel().getCategoryName(j);
							
							x1 = categoryAxis.getX(categoryName, unit[0]);
						}
							
					}
					// Same handling for the right endpoint; in evenly spaced mode x2 is one
					// spacing after x1.
					if(((Chart1DDataSet)dataset).getValue(i,j+1) ==null)
					{
						if(paper.getAxisX1().custommerConstant())
						{
							Object categoryName = this.getChartDataSet().getChartDataSetModel().getCategoryName(j+1);
							
							x2 = categoryAxis.getX(categoryName, unit[0]);
						}
						else
							x2 =x1+spacing;
						float x_lf[] = new float[2];
						float x_lr[] = new float[2];
						int[] v = ((Chart1DDataSet)dataset).getNotNullBeforeAndAfterIndex(i, j+1);
						if(v[0]!=-1)
						{
							if(!paper.getAxisX1().custommerConstant())
							{
							  x_lf[0] = v[0]*spacing;
							}
							else
							{
								Object category = this.getChartDataSet().getChartDataSetModel().getCategoryName(v[0]);
								x_lf[0] =categoryAxis.getX(category, unit[0]);
							}
							x_lf[1] = paper.availableValue(lineValues[i][v[0]])*unit[1]+ originY;
						}
						if(v[1]!=-1)
						{
							
							if(!paper.getAxisX1().custommerConstant())
							{
								x_lr[0] = v[1]*spacing;
							}
							else
							{
								Object category = this.getChartDataSet().getChartDataSetModel().getCategoryName(v[1]);
								x_lr[0] =categoryAxis.getX(category, unit[0]);
							}
							x_lr[1] = paper.availableValue(lineValues[i][v[1]])*unit[1]+ originY;
						}
						if(v[0]==-1||v[1] ==-1)
						{
							y22 = paper.availableValue(lineValues[i][j+1])*unit[1]+ originY;
						}
						else
						{
							y22 = ChartMath.getYforUsedStartAndEndPoint(x_lf, x_lr, x2);
						}
					}
					else
					{
						//值非空
						y22 = paper.availableValue(lineValues[i][j+1])*unit[1]+ originY;
						if(paper.getAxisX1().custommerConstant())
						{
							Object categoryName = this.getChartDataSet().getChartDataSetModel().getCategoryName(j+1);
							
							x2 = categoryAxis.getX(categoryName, unit[0]);
						}
						else
							x2 =x1+spacing;
					}
				}
				else
				{
					// Default mode: nulls were already read as 0, and y comes from the paper's
					// availableLength on the scaled value, with no originY offset added.
					x2 =x1+spacing;
					if(paper.getAxisX1().custommerConstant())
					{
						Object categoryName = this.getChartDataSet().getChartDataSetModel().getCategoryName(j);						
						x1 = categoryAxis.getX(categoryName, unit[0]);
						Object categoryName2 = this.getChartDataSet().getChartDataSetModel().getCategoryName(j+1);
						x2 = categoryAxis.getX(categoryName2, unit[0]);
					}
					
					v1 = lineValues[i][j];
					v0 = lineValues[i][j+1];
					y1 = new Float(v1* unit[1]).floatValue();
					y2 = new Float(v0* unit[1]).floatValue();
					y11 = paper.availableLength(y1);
					y22 = paper.availableLength(y2);
				}
				// th_x1 and th_x2 are the left x and width used for threshold bands: j * unit[0]
				// and unit[0] in evenly spaced mode, otherwise the category's x and the distance
				// to the next category.
				float th_x1=0,th_x2=0;
				if(paper.getAxisX1().custommerConstant())
				{
					th_x1 = x1;
					th_x2 = categoryAxis.getX(this.getChartDataSet().getChartDataSetModel().getCategoryName(j+1), unit[0]) - x1;
					if(j != col - 2)
						th_x2 = categoryAxis.getX(this.getChartDataSet().getChartDataSetModel().getCategoryName(j+1), unit[0]) - x1;
				}
				else
				{
					th_x1 = unit[0]*j;
					th_x2 = unit[0];
				}
				// A segment whose ends have strictly opposite signs is split at x0, where the
				// straight line from (x1, y11) to (x2, y22) meets originY. For x1 = 0, x2 = 10,
				// y11 = 30, y22 = -10 and originY = 0, x0 = (0 + 0 - 300) / -40 = 7.5. Equal end
				// heights fall back to x0 = x2 and so avoid a zero denominator.
				if ((lineValues[i][j] > 0 && lineValues[i][j + 1] < 0)
						|| (lineValues[i][j] < 0 && lineValues[i][j + 1] > 0)) {
					if (ChartMath.isEquals(y22, y11)) {
						x0 = x2;
					} else {
						x0 = (x1 * y22 + (x2 - x1) * originY - x2 * y11)
								/ (y22 - y11);
					}

					// The first half runs from the left point to the origin line with values
					// lineValues[j] to 0; the second runs from the origin line to the right point
					// with values 0 to lineValues[j + 1].
					strip[i][j + k] = new Chart3DStrip(pattern[i], contour,
							contourPen);

					strip[i][j + k].setAreaSurfaceVertex(x1, y11, tmpz, x0,
							originY, tmpz, barWidth);
					strip[i][j + k].setStartValue(lineValues[i][j]);
					strip[i][j + k].setEndValue(0);
					strip[i][j + k + 1] = new Chart3DStrip(pattern[i], contour,
							contourPen);
					strip[i][j + k + 1].setAreaSurfaceVertex(x0, originY, tmpz,
							x2, y22, tmpz, barWidth);
					strip[i][j + k +1].setStartValue(0);
					strip[i][j + k +1].setEndValue(lineValues[i][j+1]);
					bottom[i][j + k] = new Chart3DStrip(pattern[i], contour,
							contourPen);
					bottom[i][j + k].setAreaSurfaceVertex(x1, originY, tmpz, x0,
							originY, tmpz, barWidth); 
					bottom[i][j + k + 1] = new Chart3DStrip(pattern[i], contour,
							contourPen);
					bottom[i][j + k + 1].setAreaSurfaceVertex(x0, originY, tmpz,
							x2, originY, tmpz, barWidth);

					// Flags whichever half carries the negative value: the second half when the
					// left value is positive, else the first.
					if (lineValues[i][j] > 0)
						negative[i][j + 1 + k] = true;
					else
						negative[i][j + k] = true;

					// Both halves get reset counters and three threshold parts each, coloured per
					// threshold with the shared transparency.
					for(int n = 0;n<2;n++)
						for (int m = 0; m < this.numThreshold; m++) {
							num[i][j + k + n][m][0] = 0;
							num[i][j + k + n][m][1] = 0;
							num[i][j + k + n][m][2] = 0;
							num[i][j + k + n][m][3] = 0;
							areas[i][j + k+n][m][0] = new Chart3DStrip(pattern[0], contour,
									contourPen);
							areas[i][j + k+n][m][1] = new Chart3DStrip(pattern[0], contour,
									contourPen);		
							areas[i][j + k+n][m][2] = new Chart3DStrip(pattern[0], contour,
									contourPen);	
							areas[i][j + k+n][m][0].setThresholdColor(this.thresholdColorS[m], this.transparent);
							areas[i][j + k+n][m][1].setThresholdColor(this.thresholdColorS[m], this.transparent);
							areas[i][j + k+n][m][2].setThresholdColor(this.thresholdColorS[m], this.transparent);

						}
					
						
					// A threshold lying strictly between y11 and y22 gives a band that ends where
					// the line reaches it; which half receives it depends on which side of originY
					// the threshold lies, and case 1 or 3 is counted.
					for (int s = 0; s < this.numThreshold; s++) {
						if (thresholdlineY[s] < y11
								&& thresholdlineY[s] > y22) {
							if (thresholdlineY[s] > originY)
							{
								// The fraction (threshold - y11) / (originY - y11) locates where
								// the first half's line reaches the threshold: for y11 = 30,
								// originY = 0 and threshold 15 it is 0.5, so with x0 - x1 = 7.5
								// the band starts 3.75 in and is 3.75 wide.
								areas[i][j + k][s][2]
										.setLineVertex1(th_x1
												+ (thresholdlineY[s] - y11)/(originY -y11) * (x0 - x1),
												thresholdlineY[s], i * unit[2] + unit[2] / 2-
												 barWidth / 2, 0,
														barWidth, x0 - x1 - (thresholdlineY[s] - y11)/(originY -y11) * (x0 - x1));
								num[i][j + k][s][1]++;
							}
							else
							{
								areas[i][j + k+1][s][2]
										.setLineVertex1(x0, thresholdlineY[s],
												i*unit[2] + unit[2]/2 -
												 barWidth / 2, 0,
														barWidth, x2 - x0 - (thresholdlineY[s] - y22)/(originY -y22) * (x2 - x0));
								num[i][j + k+1][s][3]++;
							}
						} else if (thresholdlineY[s] > y11
								&& thresholdlineY[s] < y22) {
							if (thresholdlineY[s] > originY) {
								areas[i][j + k+1][s][2]
										.setLineVertex1(
												x0, thresholdlineY[s], i*unit[2] + unit[2]/2 -
												 barWidth / 2, 0,
														barWidth, x2 - x0 - (thresholdlineY[s] - y22)/(originY -y22) * (x2 - x0));
								num[i][j + k + 1][s][1]++;
							} else {
								areas[i][j + k][s][2]
										.setLineVertex1(
												th_x1 + (thresholdlineY[s] - y11)/(originY -y11) * (x0 - x1), thresholdlineY[s],i * unit[2] + unit[2] / 2-
												 barWidth / 2, 0,
														barWidth, x0 - x1 - (thresholdlineY[s] - y11)/(originY -y11) * (x0 - x1));
								num[i][j + k][s][3]++;

							}

						}
					}
					// A threshold on the same side of originY as a half's end and beyond that end
					// covers that whole half, counted as case 0 when greater and case 2 when less.
					for (int s = 0; s < this.numThreshold; s++) {
						if (thresholdlineY[s] > originY) {
							if (thresholdlineY[s] > y11) {
								areas[i][j + k][s][2].setLineVertex1(th_x1, thresholdlineY[s],i * unit[2] + unit[2] / 2-
										 barWidth / 2, 0, barWidth, x0 - x1);
								num[i][j + k][s][0]++;
							}
							if (thresholdlineY[s] > y22) {
								areas[i][j + k + 1][s][2].setLineVertex1(x0, thresholdlineY[s],i * unit[2] + unit[2] / 2-
										 barWidth / 2, 0, barWidth, x2 - x0);
								num[i][j + k + 1][s][0]++;
								
							}
						} else if (thresholdlineY[s] < originY)
						{
							 if (thresholdlineY[s] < y11) {
								 areas[i][j + k][s][2].setLineVertex1(th_x1, thresholdlineY[s], i * unit[2] + unit[2] / 2-
											 barWidth / 2, 0, barWidth, x0 - x1);
								num[i][j + k][s][2]++;
							}
							if (thresholdlineY[s] < y22) {
								areas[i][j + k + 1][s][2].setLineVertex1(x0, thresholdlineY[s], i * unit[2] + unit[2] / 2-
										 barWidth / 2, 0, barWidth, x2 - x0);
								num[i][j + k + 1][s][2]++;
							}
						} 
					}


					// Later strips of this row shift one index to the right.
					k++;
				} else {

					// Same-sign segment: a single top strip and a single floor strip span x1 to
					// x2.
					strip[i][j + k] = new Chart3DStrip(pattern[i], contour,
							contourPen);
					strip[i][j + k].setAreaSurfaceVertex(x1, y11, tmpz, x2,
							y22, tmpz, barWidth);

					strip[i][j + k].setStartValue(lineValues[i][j]);
					strip[i][j + k].setEndValue(lineValues[i][j+1]);
					bottom[i][j + k] = new Chart3DStrip(pattern[i], contour,
							contourPen);
					bottom[i][j + k].setAreaSurfaceVertex(x1, originY, tmpz, x2,
							originY, tmpz, barWidth);

					// Either end below zero flags a strip; the right end flags index j + k + 1,
					// which the next segment's strip takes, and the spare slot of negative keeps
					// the last row's write in range.
					if (lineValues[i][j] < 0)
						negative[i][j + k] = true;
					if (lineValues[i][j + 1] < 0)
						negative[i][j + k + 1] = true;
					
					for (int m = 0; m < this.numThreshold; m++) {
						num[i][j + k][m][0] = 0;
						num[i][j + k][m][1] = 0;
						num[i][j + k][m][2] = 0;
						num[i][j + k][m][3] = 0;
						areas[i][j + k][m][0] = new Chart3DStrip(pattern[0], contour,
								contourPen);
						areas[i][j + k][m][1] = new Chart3DStrip(pattern[0], contour,
								contourPen);	
						areas[i][j + k][m][2] = new Chart3DStrip(pattern[0], contour,
								contourPen);
						areas[i][j + k][m][0].setThresholdColor(this.thresholdColorS[m], this.transparent);
						areas[i][j + k][m][1].setThresholdColor(this.thresholdColorS[m], this.transparent);

						areas[i][j + k][m][2].setThresholdColor(this.thresholdColorS[m], this.transparent);

					}
					// For a cutting threshold, the fraction (threshold - y11) / (y22 - y11) of
					// th_x2 is where the line reaches it: y11 = 10, y22 = 30, threshold 20 and
					// th_x2 = 40 give 20, so the band covers either the first 20 or the last 20
					// units depending on the case.
					for (int s = 0; s < this.numThreshold; s++) {
						if ((thresholdlineY[s] < y11)
								&& (thresholdlineY[s] > y22)) {

							if (thresholdlineY[s] > originY)
							{							
								areas[i][j + k][s][2].setLineVertex1(th_x1+(thresholdlineY[s] - y11)/(y22 -y11)
										* th_x2, thresholdlineY[s],i * unit[2] + unit[2] / 2 -
										 barWidth / 2, 0, barWidth, th_x2 - (thresholdlineY[s] - y11)/(y22 -y11)
										* th_x2);
								num[i][j + k][s][1]++;
							} else {

								areas[i][j + k][s][2].setLineVertex1(th_x1, thresholdlineY[s], i * unit[2] + unit[2] / 2-
										 barWidth / 2, 0, barWidth, (thresholdlineY[s] - y11)/(y22 -y11)
										* th_x2);
								num[i][j + k][s][3]++;
							}

						} else if ((thresholdlineY[s] > y11)
								&& (thresholdlineY[s] < y22)) {
							if (thresholdlineY[s] > originY)
							{
								areas[i][j + k][s][2].setLineVertex1(th_x1, thresholdlineY[s], i * unit[2] + unit[2] / 2-
										 barWidth / 2, 0, barWidth, (thresholdlineY[s] - y11)/(y22 -y11)
										* th_x2);
								num[i][j + k][s][1]++;
							}	
							else
							{
								areas[i][j + k][s][2].setLineVertex1(th_x1+(thresholdlineY[s] - y11)/(y22 -y11)
										* th_x2, thresholdlineY[s], i* unit[2] + unit[2] / 2-
										 barWidth / 2, 0, barWidth, th_x2 - (thresholdlineY[s] - y11)/(y22 -y11)
										* th_x2);
								num[i][j + k][s][3]++;
							}
						}
					}
					// A threshold beyond both ends and the origin line on the same side covers the
					// full segment width.
					for (int s = 0; s < this.numThreshold; s++) {
						if ((thresholdlineY[s] > y11)&& (thresholdlineY[s] > y22)&& (thresholdlineY[s] > originY))
						{
							areas[i][j + k][s][2]
									.setLineVertex1(th_x1, thresholdlineY[s],i * unit[2] + unit[2] / 2-
											 barWidth / 2, 0, barWidth, th_x2);
							num[i][j + k][s][0]++;
						} else if ((thresholdlineY[s] < y11)
								&& (thresholdlineY[s] < y22)
								&& (thresholdlineY[s] < originY)) {
							areas[i][j + k][s][2]
									.setLineVertex1(th_x1, thresholdlineY[s],i * unit[2] + unit[2] / 2-
											 barWidth / 2, 0, barWidth, th_x2);
							num[i][j + k][s][2]++;
						}

					}

				}
				// Evenly spaced mode advances x1 to the next category; custom mode reads x1 from
				// the axis on every segment.
				if(!paper.getAxisX1().custommerConstant())
					 x1 = x2;
				// Parts 0 and 1 are indexed by category j, not by strip index, so paint reaches
				// them with its category loop; each is unit[2] / 2 - barWidth / 2 deep, on either
				// side of the ribbon.
				for (int s = 0; s < this.numThreshold; s++) {
					areas[i][j][s][0].setLineVertex1(th_x1, thresholdlineY[s], unit[2] * i, 0, unit[2]/2 - barWidth / 2, th_x2);
					areas[i][j][s][1].setLineVertex1(th_x1, thresholdlineY[s], unit[2] * i+unit[2]/2 + barWidth / 2, 0, unit[2]/2 - barWidth / 2, th_x2);
				}
			}
			// x1 restarts at 0 for the next row, whose ribbon sits one depth slot further along z.
			if(!paper.getAxisX1().custommerConstant())
				 x1 = tmpx;
			tmpz += deep;
		}

	}

	/**
	 * Draws in layers: the side bands at one end, then for each row its first set of threshold
	 * slabs, every strip with its floor and bands, the end cap and profile faces and the second
	 * set of slabs; last come the side bands at the other end and any selection outline. Row order
	 * follows outerAscending and strip order innerAscending.
	 */
	public void paint(Graphics2D g2) {
		// Only the first show-value condition is used, and it is kept for the face painters.
		if(paper.platform.getShowValueConditions()!=null&&paper.platform.getShowValueConditions().getConditions()!=null&&paper.platform.getShowValueConditions().getConditions().size()>0)
			this.thresholdCondition =(ChartShowValueCondition)paper.platform.getShowValueConditions().getConditions().get(0);
		if (col < 2)
			return;
		if(paper.getAxisX1().custommerConstant())
		{
			// innerAscending picks which end's side band goes first, and toUpAscending sets the
			// order among threshold levels.
			int side =0;
			if(!innerAscending)
				side =1;
			if(toUpAscending)
			{
				for(int s =0;s<this.numThreshold;s++)
				{
					sideArea[s][side].drawArea(g2,0);
				}
			}
			else
			{
				for(int s =this.numThreshold-1;s>=0;s--)
				{
					sideArea[s][side].drawArea(g2,0);
				}
			}
			
		}
		for (int i = 0; i < row; i++) {
			// k is the row being drawn, reversed when outerAscending is false.
			int k = (!outerAscending) ? row - i - 1 : i;
			for (int j = 0; j < col - 1; j++) {

				// l is the category index, reversed when innerAscending is false, matching how
				// init indexed parts 0 and 1.
				int l = j;
				if (!innerAscending)
					l = col - j - 1 - 1;
				for (int m = 0; m < this.numThreshold; m++) {
					if (!outerAscending)
					areas[k][l][m][1].drawArea(g2,0);
					else
					areas[k][l][m][0].drawArea(g2,0);
				}
			}
			for (int j = 0; j < strip[k].length; j++) {

				int n = j;
				if (!innerAscending)
					n = strip[k].length - j - 1;
				// Works out the strip's value scope for conditional fill. With a positive end the
				// maxima are capped by the values and min is raised to 0: axis -5 to 100 with
				// values 30 and 50 gives max1 30, max2 50, min 0; with a positive axis min above a
				// value, that max becomes the axis min. Otherwise each max becomes its value or
				// the axis min if larger, and min becomes 0 unless the axis maximum is negative.
				float value1 = strip[k][n].getStartValue();
				float value2 = strip[k][n].getEndValue();
	            float min = paper.getMinAxisValue();
	            float max1 =paper.getMaxAxisValue(), max2 = paper.getMaxAxisValue();
				if(value1>0||value2>0)
				{
					if(max1 >value1)
						max1 = value1;
					if(max2 >value2)
						max2 =value2;
					if(min <0)
						min =0;
					else
					{
						if(min >value1)
							max1 = min;
						if(min >value2)
							max2 = min;
					}
				}
	            else
	            {
					if(!(value1 > max1))
						max1 = (value1 > min) ? value1 : min;
					if(!(value2 > paper.getMaxAxisValue()))
						max2 = (value2 > min) ? value2 : min;
					if(paper.getMaxAxisValue() <0)
						min = paper.getMaxAxisValue();
					else
						min =0;
	            }
				strip[k][n].setValueScope(min,max1,max2,max1, max2, this.thresholdV);
				strip[k][n].setConditionalFill(this.thresholdCondition);

				bottom[k][n].setConditionalFill(this.thresholdCondition);

				// The floor strip gets a collapsed scope at min.
				bottom[k][n].setValueScope(min, min, min, min, min, this.thresholdV);
				// Bit 3 of the shown faces and the strip's negative flag decide which bands go
				// before the surfaces and whether top or floor is drawn first. drawArea's second
				// argument is t shifted past other cases' counts: case 3 uses t, case 1 t + num3,
				// case 0 t + num1 + num3, case 2 adds all three.
				if (((paper.getShownFace() >> 3) & 1) == 1) {
					if (negative[k][n]) {

						for (int m = 0; m < this.numThreshold; m++) {
							for (int t = 0; t < this.num[k][n][m][2]; t++)
								areas[k][n][m][2].drawArea(g2,t + this.num[k][n][m][0]+ this.num[k][n][m][1]
										+ this.num[k][n][m][3]);
							for (int t = 0; t < this.num[k][n][m][3]; t++)
								areas[k][n][m][2].drawArea(g2,t );
						}
						strip[k][n].drawAreaSurface(g2, contour);
						bottom[k][n].drawAreaSurface(g2, contour);
						for (int m = 0; m < this.numThreshold; m++) {
							for (int t = 0; t < this.num[k][n][m][1]; t++)
								areas[k][n][m][2].drawArea(g2,t + this.num[k][n][m][3]);
							for (int t = 0; t < this.num[k][n][m][0]; t++)
								areas[k][n][m][2].drawArea(g2,t + this.num[k][n][m][1]+ this.num[k][n][m][3]);
						}
					} else {
						for (int m = 0; m < this.numThreshold; m++) {
							for (int t = 0; t < this.num[k][n][m][2]; t++)
								areas[k][n][m][2].drawArea(g2,t + this.num[k][n][m][0]
										+ this.num[k][n][m][1]+ this.num[k][n][m][3]);
							for (int t = 0; t < this.num[k][n][m][3]; t++)
								areas[k][n][m][2].drawArea(g2,t);
						}
						bottom[k][n].drawAreaSurface(g2, contour);
						strip[k][n].drawAreaSurface(g2, contour);
						for (int m = 0; m < this.numThreshold; m++) {
							for (int t = 0; t < this.num[k][n][m][1]; t++)
								areas[k][n][m][2].drawArea(g2,t + this.num[k][n][m][3]);
							for (int t = 0; t < this.num[k][n][m][0]; t++)
								areas[k][n][m][2].drawArea(g2,t + this.num[k][n][m][1]+ this.num[k][n][m][3]);
						}
					}
				} else {

					if (negative[k][n]) {
						for (int m = 0; m < this.numThreshold; m++) {
							for (int t = 0; t < this.num[k][n][m][0]; t++)
								areas[k][n][m][2].drawArea(g2,t + this.num[k][n][m][1]+ this.num[k][n][m][3]);
							for (int t = 0; t < this.num[k][n][m][1]; t++)
								areas[k][n][m][2].drawArea(g2,t + this.num[k][n][m][3]);
						}
						bottom[k][n].drawAreaSurface(g2, contour);
						strip[k][n].drawAreaSurface(g2, contour);
						for (int m = 0; m < this.numThreshold; m++) {
							for (int t = 0; t < this.num[k][n][m][3]; t++)
								areas[k][n][m][2].drawArea(g2,t);
							for (int t = 0; t < this.num[k][n][m][2]; t++)
								areas[k][n][m][2].drawArea(g2,t + this.num[k][n][m][1]+ this.num[k][n][m][0]+ this.num[k][n][m][3]);
						}
					} else {

						for (int m = 0; m < this.numThreshold; m++) {
							for (int t = 0; t < this.num[k][n][m][0]; t++)
								areas[k][n][m][2].drawArea(g2,t + this.num[k][n][m][1]+ this.num[k][n][m][3]);
							for (int t = 0; t < this.num[k][n][m][1]; t++)
								areas[k][n][m][2].drawArea(g2,t + this.num[k][n][m][3]);
						}
						strip[k][n].drawAreaSurface(g2, contour);
						bottom[k][n].drawAreaSurface(g2, contour);
						for (int m = 0; m < this.numThreshold; m++) {
							for (int t = 0; t < this.num[k][n][m][3]; t++)
								areas[k][n][m][2].drawArea(g2,t);
							for (int t = 0; t < this.num[k][n][m][2]; t++)
								areas[k][n][m][2].drawArea(g2,t + this.num[k][n][m][3]+ this.num[k][n][m][0]+ this.num[k][n][m][1]);
						}
					}
				}

			}
			// The end cap and profile face are painted after the strips, so they are drawn over
			// them.
			paintInnerFace(g2, k);
			paintOuterFace(g2, k);
			for (int j = 0; j < col - 1; j++) {
				int l = j;
				if (!innerAscending)
					l = col - j - 1 - 1;
				for (int m = 0; m < this.numThreshold; m++) {
					if (!outerAscending)
					areas[k][l][m][0].drawArea(g2,0);
					else
					areas[k][l][m][1].drawArea(g2,0);
						
				}
			}

		}
		// The other end's side band is drawn last, with the inner flag test reversed.
		if(paper.getAxisX1().custommerConstant())
		{
			int side =0;
			if(innerAscending)
				side =1;
			if(toUpAscending)
			{
				for(int s =0;s<this.numThreshold;s++)
				{
					sideArea[s][side].drawArea(g2,0);
				}
			}
			else
			{
				for(int s =this.numThreshold-1;s>=0;s--)
				{
					sideArea[s][side].drawArea(g2,0);
				}
			}
		}
			// Outlines for the selected series are drawn on top of everything else.
			areas(g2);
	}

	public Shape getShapeBySeries(int index) {
		return null;
	}
	/**
	 * Indexes strip directly, so the second argument is a strip index.
	 */
	public Shape getShapeByItem(int series, int category) {
		return strip[series][category].toHtml();
	
	}

	/**
	 * Hit-tests 10 by 10 boxes centred on each data point: the start vertex of the category's
	 * strip, or the end vertex of the row's last strip for the final category. Rows are visited in
	 * index order and each finished row's covers are added to area, so a box fully inside earlier
	 * covers returns null. On a hit it returns hint text and records series and category for
	 * drilldown.
	 */
	public String[] search(int x, int y) {
		drilldown=null;
		Area area = null;
		int m = 0, n = 0;
		if (col < 2) {
			selectedSeriesIndex = -1;
			return null;
		}
		area = new Area();
		for (int i = 0; i < row; i++) {
			n = 0;
			// j advances only on a miss, since a hit returns.
			for (int j = 0; j < col;) {
				if (j != col - 1) {
					rect = new Rectangle((int) strip[i][j + n].tVertex[0][0] - 5,
							(int) strip[i][j + n].tVertex[0][1] - 5, 10, 10);
					// n skips the extra strip from each sign change: for values 3, -2, 4 the boxes
					// come from strip 0, then strip 2 once n is 1, and for the last category from
					// the end of strip 3 once n is 2.
					if ((lineValues[i][j] > 0 && lineValues[i][j + 1] < 0)
							|| (lineValues[i][j] < 0 && lineValues[i][j + 1] > 0)) {
						n++;
					}
				} else {
					rect = new Rectangle((int) strip[i][j + n-1].tVertex[1][0] - 5,
							(int) strip[i][j+ n-1].tVertex[1][1] - 5, 10, 10);
				}
				if (rect.contains(x, y)) {
					if (area.contains(rect)) {
						selectedSeriesIndex = -1;
						return null;
					}
					m = i;
					String[] values;
					// With category and series shown, the hint comes from ChartHintLabel;
					// otherwise it is one formatted value.
					if(paper.getProperties().isShowCategoryAndSeries()){
						values = new String[3];
						values =new ChartHintLabel(this, dataset,
								paper,3).hintLabelShowCategoryAndSeries(i,j);	
					}else{
						 values = new String[1];
						values[0] = dataset
								.getFormatedHintValue(((Chart1DDataSet)dataset).getValue(i,j));
					}
					selectedSeriesIndex = m;
					drilldown = new int[2];
					drilldown[0] = i;
					drilldown[1] = j;

					return values;
				} else {
					j++;
				}
			}
			appendCover(area,i);
		}

		selectedSeriesIndex = -1;
		return null;
	}


	/**
	 * Adds a row's profile face, end cap and all top and floor surfaces to the running area used
	 * to decide whether later points are hidden.
	 */
	protected void appendCover(Area area,int i)
	{
		area.add(outerFaceCover(i));
		area.add(innerFaceCover(i));
		area.add(bottomCover(i));
	}

	/**
	 * Draws a row's end cap: the quad joining the first strip's start edge to its floor when
	 * innerAscending is false, else the last strip's end edge. point[0] to point[1] and point[2]
	 * to point[3] are its two floor-to-top edges, the order availableLength interpolates along.
	 * Condition type 2 bands it with one end value for both maxima; otherwise the series pattern
	 * fills it.
	 */
	protected void paintInnerFace(Graphics2D g2, int index) {

		int n = strip[index].length - 1;
		path.reset();
		float[][] point = new float[4][2];
		float value1, value2;
		if (!innerAscending) {
			path.moveTo(bottom[index][0].tVertex[0][0], bottom[index][0].tVertex[0][1]);
			path.lineTo(strip[index][0].tVertex[0][0], strip[index][0].tVertex[0][1]);
			path.lineTo(strip[index][0].tVertex[3][0], strip[index][0].tVertex[3][1]);
			path.lineTo(bottom[index][0].tVertex[3][0], bottom[index][0].tVertex[3][1]);
			path.lineTo(bottom[index][0].tVertex[0][0], bottom[index][0].tVertex[0][1]);

			point[0][0] = bottom[index][0].tVertex[0][0];
			point[0][1] = bottom[index][0].tVertex[0][1];
			point[1][0] = strip[index][0].tVertex[0][0];
			point[1][1] = strip[index][0].tVertex[0][1];
			point[3][0] = strip[index][0].tVertex[3][0];
			point[3][1] = strip[index][0].tVertex[3][1];
			point[2][0] = bottom[index][0].tVertex[3][0];
			point[2][1] = bottom[index][0].tVertex[3][1];
			value1 = strip[index][0].getStartValue();
			value2 = strip[index][0].getStartValue();
		} else {
			path.moveTo(bottom[index][n].tVertex[1][0], bottom[index][n].tVertex[1][1]);
			path.lineTo(strip[index][n].tVertex[1][0], strip[index][n].tVertex[1][1]);
			path.lineTo(strip[index][n].tVertex[2][0], strip[index][n].tVertex[2][1]);
			path.lineTo(bottom[index][n].tVertex[2][0], bottom[index][n].tVertex[2][1]);
			path.lineTo(bottom[index][n].tVertex[1][0], bottom[index][n].tVertex[1][1]);
			point[0][0] = bottom[index][n].tVertex[1][0];
			point[0][1] = bottom[index][n].tVertex[1][1];
			point[1][0] = strip[index][n].tVertex[1][0];
			point[1][1] = strip[index][n].tVertex[1][1];
			point[3][0] = strip[index][n].tVertex[2][0];
			point[3][1] = strip[index][n].tVertex[2][1];
			point[2][0] = bottom[index][n].tVertex[2][0];
			point[2][1] = bottom[index][n].tVertex[2][1];
			value1 = strip[index][n].getEndValue();
			value2 = strip[index][n].getEndValue();
		}		
		int ts =0;
		if (this.thresholdCondition != null)
			ts = thresholdCondition.getConditionType();
		// The scope follows paint's rule except for the case of a positive axis min.
		if (ts == 2) {
			float v1 = value1; float v2 = value2;
			float min = paper.getMinAxisValue();
            float max1 =paper.getMaxAxisValue(), max2 = paper.getMaxAxisValue();
			if(v1>0||v2>0)
			{
				if(min <0)
					min =0;
				if(max1 >v1)
					max1 = v1;
				if(max2 >v2)
					max2 =v2;
			}
            else
            {
				if(!(v1 > max1))
					max1 = (v1 > min) ? v1 : min;
				if(!(v2 > paper.getMaxAxisValue()))
					max2 = (v2 > min) ? v2 : min;
				if(paper.getMaxAxisValue() <0)
					min = paper.getMaxAxisValue();
				else
					min =0;
            }
			this.availableOriginY(g2, thresholdCondition, point, max1, max2, min, path);
	
		} else if (pattern[index] != null)
			pattern[index].fill(g2, path);
		// The outline is drawn over either fill when contours are on.
		if(contour)
			contourPen.draw(g2, path);
	}

	/**
	 * Draws a row's profile face: the polygon from the floor up along vertex 0 of every strip, or
	 * vertex 3 when outerAscending is true, and back down to the floor. For banded fill the top
	 * corners come from the first strip with a nonzero start value and the last with a nonzero end
	 * value, so a face that starts or ends at zero is banded from its first nonzero value.
	 */
	protected void paintOuterFace(Graphics2D g2, int index) {
		int n = strip[index].length - 1;
		path.reset();
		float[][] point = new float[4][2];
		int index1=-1, index2=-1;
		boolean bfind1=false, bfind2=false;
		float startvalue=0, endvalue=0;
		if (!outerAscending) {
			path.moveTo(bottom[index][0].tVertex[0][0], bottom[index][0].tVertex[0][1]);
			for (int j = 0; j <= n; j++)
			{
				
				path.lineTo(strip[index][j].tVertex[0][0], strip[index][j].tVertex[0][1]);
				// Both searches share this loop: index1 scans forward, index2 scans backward
				// through n - j, and each stops at its first hit.
				if((strip[index][j].getStartValue() != 0)&&!bfind1)
				{
					index1=j;				
					startvalue=strip[index][index1].getStartValue();
					bfind1=true;
				}
				if((strip[index][n-j].getEndValue() != 0)&&!bfind2)
				{
					index2=n-j;				
					endvalue = strip[index][index2].getEndValue();
					bfind2=true;
				}
			}
			path.lineTo(strip[index][n].tVertex[1][0],
					strip[index][n].tVertex[1][1]);
			path.lineTo(bottom[index][n].tVertex[1][0],
					bottom[index][n].tVertex[1][1]);
			path.lineTo(bottom[index][0].tVertex[0][0], bottom[index][0].tVertex[0][1]);
			if(index1!=-1&&index2!=-1)
			{		
				point[0][0] = bottom[index][0].tVertex[0][0];
				point[0][1] = bottom[index][0].tVertex[0][1];
				point[1][0] = strip[index][index1].tVertex[0][0];
				point[1][1] = strip[index][index1].tVertex[0][1];
				point[3][0] = strip[index][index2].tVertex[1][0];
				point[3][1] = strip[index][index2].tVertex[1][1];
				point[2][0] = bottom[index][n].tVertex[1][0];
				point[2][1] = bottom[index][n].tVertex[1][1];
			}
			else
			{
				point[0][0] = bottom[index][0].tVertex[0][0];
				point[0][1] = bottom[index][0].tVertex[0][1];
				point[2][0] = bottom[index][n].tVertex[1][0];
				point[2][1] = bottom[index][n].tVertex[1][1];
				// only one end found: reuse it for the missing one
				if(index1!=-1||index2!=-1)
				{
					if(index1==-1)
					{
						index1=index2;
						startvalue = endvalue;
						
						point[1][0] = strip[index][index1].tVertex[1][0];
						point[1][1] = strip[index][index1].tVertex[1][1];
					}
					else
					{
						point[1][0] = strip[index][index1].tVertex[0][0];
						point[1][1] = strip[index][index1].tVertex[0][1];
					}
					if(index2==-1)
					{
						index2=index1;
						endvalue = startvalue;
						
						point[3][0] = strip[index][index2].tVertex[0][0];
						point[3][1] = strip[index][index2].tVertex[0][1];
					}				
					else
					{
						point[3][0] =strip[index][index2].tVertex[1][0];
						point[3][1] =strip[index][index2].tVertex[1][1];
					}
				}
				// With every value zero, the corners fall back to the row's first and last strips
				// and both values to the axis minimum.
				if(index1==-1&&index2==-1)
				{
					index1=0;
					index2=n;
					startvalue = paper.getMinAxisValue();
					endvalue = paper.getMinAxisValue();
					
					
					point[1][0] =strip[index][index1].tVertex[0][0];
					point[1][1] =strip[index][index1].tVertex[0][1];				
					point[3][0] = strip[index][index2].tVertex[1][0];
					point[3][1] = strip[index][index2].tVertex[1][1];
				}
			}
		} else {
			path.moveTo(bottom[index][0].tVertex[3][0], bottom[index][0].tVertex[3][1]);
			for (int j = 0; j <= n; j++){
				path.lineTo(strip[index][j].tVertex[3][0], strip[index][j].tVertex[3][1]);
				if((strip[index][j].getStartValue() != 0)&&!bfind1)
				{
					index1=j;				
					startvalue=strip[index][index1].getStartValue();
					bfind1=true;
				}
				if((strip[index][n-j].getEndValue() != 0)&&!bfind2)
				{
					index2=n-j;				
					endvalue = strip[index][index2].getEndValue();
					bfind2=true;
				}
			}
			path.lineTo(strip[index][n].tVertex[2][0],
					strip[index][n].tVertex[2][1]);
			path.lineTo(bottom[index][n].tVertex[2][0],
					bottom[index][n].tVertex[2][1]);
			path.lineTo(bottom[index][0].tVertex[3][0], bottom[index][0].tVertex[3][1]);
			
			if(index1!=-1&&index2!=-1)
			{		
				point[0][0] = bottom[index][0].tVertex[3][0];
				point[0][1] = bottom[index][0].tVertex[3][1];
				point[1][0] = strip[index][index1].tVertex[3][0];
				point[1][1] = strip[index][index1].tVertex[3][1];
				point[3][0] =strip[index][index2].tVertex[2][0];
				point[3][1] =strip[index][index2].tVertex[2][1];
				point[2][0] = bottom[index][n].tVertex[2][0];
				point[2][1] = bottom[index][n].tVertex[2][1];
			}
			else
			{
				point[0][0] = bottom[index][0].tVertex[3][0];
				point[0][1] = bottom[index][0].tVertex[3][1];
				point[2][0] = bottom[index][n].tVertex[2][0];
				point[2][1] = bottom[index][n].tVertex[2][1];
				// only one end found: reuse it for the missing one
				if(index1!=-1||index2!=-1)
				{
					if(index1==-1)
					{
						index1=index2;
						startvalue = endvalue;
						
						point[1][0] = strip[index][index1].tVertex[2][0];
						point[1][1] = strip[index][index1].tVertex[2][1];
					}
					else
					{
						point[1][0] = strip[index][index1].tVertex[3][0];
						point[1][1] = strip[index][index1].tVertex[3][1];
					}
					if(index2==-1)
					{
						index2=index1;
						endvalue = startvalue;
						
						point[3][0] = strip[index][index2].tVertex[3][0];
						point[3][1] = strip[index][index2].tVertex[3][1];
					}				
					else
					{
						point[3][0] = strip[index][index2].tVertex[2][0];
						point[3][1] = strip[index][index2].tVertex[2][1];
					}
				}
				if(index1==-1&&index2==-1)
				{
					index1=0;
					index2=n;
					startvalue = paper.getMinAxisValue();
					endvalue = paper.getMinAxisValue();
					
					
					point[1][0] =strip[index][index1].tVertex[3][0];
					point[1][1] =strip[index][index1].tVertex[3][1];				
					point[3][0] = strip[index][index2].tVertex[2][0];
					point[3][1] = strip[index][index2].tVertex[2][1];
				}
			}
		}
		
		int ts =0;
		if (this.thresholdCondition != null)
			ts = thresholdCondition.getConditionType();
		if (ts == 2) {
			float min = paper.getMinAxisValue();
            float max1 =paper.getMaxAxisValue(), max2 = paper.getMaxAxisValue();
			if(startvalue>0||endvalue>0)
			{
				if(min <0)
					min =0;
				if(max1 >startvalue)
					max1 = startvalue;
				if(max2 >endvalue)
					max2 =endvalue;
			}
            else
            {
				if(!(startvalue > max1))
					max1 = (startvalue > min) ? startvalue : min;
				if(!(endvalue > paper.getMaxAxisValue()))
					max2 = (endvalue > min) ? endvalue : min;
				if(paper.getMaxAxisValue() <0)
					min = paper.getMaxAxisValue();
				else
					min =0;
            }
			// A scope whose max equals min would give zero denominators in availableLength, so the
			// face is left unfilled then.
			if(max1 ==min||max2 == min)
				;
			else
				this.availableOriginY(g2, thresholdCondition, point, max1, max2, min, path);
		} else if (pattern[index] != null)
			pattern[index].fill(g2, path);
		if(contour)
			contourPen.draw(g2, path);
	}

	/**
	 * Refreshes all three draw-order flags from the current shown-face bits; transform calls it
	 * after each change of view.
	 */
	private void updateFaces() {
		updateInnerAscending();
		updateOuterAscending();
		updateToUpAscending();
	}


	private void updateOuterAscending() {
		if(((paper.getShownFace()>>5)&1) ==1)
			outerAscending= true;
		else 
			outerAscending= false;
	}

	/**
	 * Bit 0 set makes innerAscending false, which selects the first strip's cap and reverses strip
	 * order in paint.
	 */
	private void updateInnerAscending() {
		if((paper.getShownFace()& 1)==1)
			innerAscending = false;
		else
			innerAscending = true;
	}

	private void updateToUpAscending() {
		if(((paper.getShownFace()>>3)&1) ==1)
			toUpAscending= true;
		else
			toUpAscending= false;
	}

	public void setCompass(ChartCompass compass) {
		this.compass = compass;
	}

	/**
	 * Returns the same cap polygon paintInnerFace draws, as an Area for hiding tests; it reuses
	 * the shared path.
	 */
	protected Area innerFaceCover(int index) {
		int n = strip[index].length - 1;
		Area area;
		path.reset();
		if (!innerAscending) {
			path.moveTo(bottom[index][0].tVertex[0][0], bottom[index][0].tVertex[0][1]);
			path.lineTo(strip[index][0].tVertex[0][0], strip[index][0].tVertex[0][1]);
			path.lineTo(strip[index][0].tVertex[3][0], strip[index][0].tVertex[3][1]);
			path.lineTo(bottom[index][0].tVertex[3][0], bottom[index][0].tVertex[3][1]);
			path.lineTo(bottom[index][0].tVertex[0][0], bottom[index][0].tVertex[0][1]);
		} else {
			path.moveTo(bottom[index][n].tVertex[1][0], bottom[index][n].tVertex[1][1]);
			path.lineTo(strip[index][n].tVertex[1][0], strip[index][n].tVertex[1][1]);
			path.lineTo(strip[index][n].tVertex[2][0], strip[index][n].tVertex[2][1]);
			path.lineTo(bottom[index][n].tVertex[2][0], bottom[index][n].tVertex[2][1]);
			path.lineTo(bottom[index][n].tVertex[1][0], bottom[index][n].tVertex[1][1]);
		}
		area = new Area(path);
		return area;
	}

	/**
	 * Returns the same profile polygon paintOuterFace draws, as an Area for hiding tests.
	 */
	protected Area outerFaceCover(int index) {
		int n = strip[index].length - 1;
		Area area;
		path.reset();
		if (!outerAscending) {
			path.moveTo(bottom[index][0].tVertex[0][0], bottom[index][0].tVertex[0][1]);
			for (int j = 0; j <= n; j++)
				path
						.lineTo(strip[index][j].tVertex[0][0], strip[index][j].tVertex[0][1]);
			path.lineTo(strip[index][n].tVertex[1][0],
					strip[index][n].tVertex[1][1]);
			path.lineTo(bottom[index][n].tVertex[1][0],
					bottom[index][n].tVertex[1][1]);
			path.lineTo(bottom[index][0].tVertex[0][0], bottom[index][0].tVertex[0][1]);
		} else {
			path.moveTo(bottom[index][0].tVertex[3][0], bottom[index][0].tVertex[3][1]);
			for (int j = 0; j <= n; j++)
				path
						.lineTo(strip[index][j].tVertex[3][0], strip[index][j].tVertex[3][1]);
			path.lineTo(strip[index][n].tVertex[2][0],
					strip[index][n].tVertex[2][1]);
			path.lineTo(bottom[index][n].tVertex[2][0],
					bottom[index][n].tVertex[2][1]);
			path.lineTo(bottom[index][0].tVertex[3][0], bottom[index][0].tVertex[3][1]);
		}
		area = new Area(path);
		return area;
	}

	/**
	 * The add order mirrors paint's drawing order; as a union the resulting Area is the same
	 * either way.
	 */
	protected Area bottomCover(int index) {

		Area area = new Area();
		int k;
		for (int i = 0; i < strip[index].length; i++) {

			k = i;
			if (!innerAscending)
				k = strip[index].length - i - 1;
			if (((paper.getShownFace() >> 3) & 1) == 1) {
				if (negative[index][k]) {
					area.add(strip[index][k].areaSurface());
					area.add(bottom[index][k].areaSurface());
				} else {
					area.add(bottom[index][k].areaSurface());
					area.add(strip[index][k].areaSurface());
				}
			} else {
				if (negative[index][k]) {
					area.add(bottom[index][k].areaSurface());
					area.add(strip[index][k].areaSurface());
				} else {
					area.add(strip[index][k].areaSurface());
					area.add(bottom[index][k].areaSurface());
				}
			}
		}
		return area;
	}


	/**
	 * Builds the same 10 by 10 boxes as search for every item as closed paths, leaving null for
	 * boxes fully inside earlier rows' covers.
	 */
	public Shape[][] getItemShapes(int time) {
		if (col < 2) {
			return null;
		}
		Area area = new Area();
		Rectangle rect;
		Shape[][] shape = new Shape[row][col];
		for (int i = 0; i < row; i++) {
			int n = 0;
			for (int j = 0; j < col; j++) {
				if (j != col - 1) {
					rect = new Rectangle((int) strip[i][j + n].tVertex[0][0] - 5,
							(int) strip[i][j + n].tVertex[0][1] - 5, 10, 10);
					if ((lineValues[i][j] > 0 && lineValues[i][j + 1] < 0)
							|| (lineValues[i][j] < 0 && lineValues[i][j + 1] > 0)) {
						n++;
					}
				} else {
					rect = new Rectangle((int) strip[i][j + n-1].tVertex[1][0] - 5,
							(int) strip[i][j+ n-1].tVertex[1][1] - 5, 10, 10);
				}
				if(area.contains(rect))
				{
					shape[i][j] = null;
				}else{			
					shape[i][j]= new GeneralPath();
					int x = (int)rect.getX();
					int y = (int)rect.getY();
					// width and height here hold the right and bottom coordinates of the box, not
					// sizes.
					int width = x+10;
					int height = y+10;
					((GeneralPath)shape[i][j]).moveTo(x,height);
					((GeneralPath)shape[i][j]).lineTo(width, height);
					((GeneralPath)shape[i][j]).lineTo(width, y);
					((GeneralPath)shape[i][j]).lineTo(x,y);
					((GeneralPath)shape[i][j]).lineTo(x,height);
				}
			}
			appendCover(area,i);
		}
		return shape;
	}

	public boolean contains(int x, int y) {

		return false;
	}

	public int searchSeries(int x, int y) {

		return 0;
	}
	/**
	 * Outlines every strip of the selected series when status is 1.
	 */
	private void areas(Graphics2D g2)
	{
		if (col < 2) {
			return;
		}
		for (int i = 0; i < row; i++) {
			if(strip[i] ==null)
				continue;
			for (int j = 0; j < strip[i].length; j++) {
				if(selectedSeriesIndex ==i&&this.status ==1)
					strip[i][j].drawSelectedOutLine(g2);
			}
		}
	}
	/**
	 * Builds the quad for one value band on a face: each corner interpolates along the edge
	 * point[0] to point[1] scaled by max, or point[2] to point[3] scaled by max2, at startValue
	 * and endValue. For min 0, max 50 and startValue 10 the fraction is 0.2, so an edge from y 100
	 * to y 0 gives y 80. Values outside the scope extend the quad past the face; the caller clips
	 * it.
	 */
	private Area availableLength(float[][] point, float min, float max, float max2,float startValue, float endValue) {
		Area area;
		float[][] linePoints = new float[4][2];
		GeneralPath path = new GeneralPath();
		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				linePoints[0][0] = point[0][0] + (point[1][0] - point[0][0])
						* (startValue - min) / (max - min);
				linePoints[0][1] = point[0][1] + (point[1][1] - point[0][1])
						* (startValue - min) / (max - min);
				linePoints[1][0] = point[2][0] + (point[3][0] - point[2][0])
						* (startValue - min) / (max2 - min);
				linePoints[1][1] = point[2][1] + (point[3][1] - point[2][1])
						* (startValue - min) / (max2 - min);

			}
			if (i == 0) {
				linePoints[2][0] = point[2][0] + (point[3][0] - point[2][0])
						* (endValue - min) / (max2 - min);
				linePoints[2][1] = point[2][1] + (point[3][1] - point[2][1])
						* (endValue - min) / (max2 - min);
				linePoints[3][0] = point[0][0] + (point[1][0] - point[0][0])
						* (endValue - min) / (max - min);
				linePoints[3][1] = point[0][1] + (point[1][1] - point[0][1])
						* (endValue - min) / (max - min);

			}
		}
		path.moveTo(linePoints[0][0], linePoints[0][1]);
		path.lineTo(linePoints[1][0], linePoints[1][1]);
		path.lineTo(linePoints[2][0], linePoints[2][1]);
		path.lineTo(linePoints[3][0], linePoints[3][1]);
		path.closePath();		
		area = new Area(path);
		 return area;
	}	
	/**
	 * Paints a face in condition bands: each sub-condition's quad is clipped to what remains of
	 * the face, filled with its colour and then removed, so earlier sub-conditions win where
	 * ranges overlap; whatever is left gets the condition's other colour.
	 */
	private void availableOriginY(Graphics2D g2, ChartShowValueCondition v, float[][] point, float max, float max2, float min, GeneralPath path) {
		int size = v.getSubConditons().size();
		Area area1 = new Area();
		area1.add(new Area(path));
		for (int i = 0; i < size; i++) {
			Area area2 = availableLength(point, min, max, max2, v.getCondition(i).getStartValue(), v.getCondition(i).getEndValue());
			if (area2 != null) {
				area2.intersect(area1);
				v.getCondition(i).getFillColor().fill(g2, area2);
				area1.subtract(new Area(area2));
			}
		}
		if (area1 != null)
			v.getOtherColor().fill(g2, area1);
	}

	/**
	 * Runs the same hit test as search at (i, j) and, on a visible hit, returns the link info
	 * stored for that series and category in the dataset's condition, or null when there is none.
	 */
	public int[] searchLinkInfo(int i, int j){
		
		int[] link=null;
		int m = 0, n = 0;
		int x = i, y = j;
		if (col < 2) {
			return null;
		}
		Area area = new Area();
		for (int i1 = 0; i1 < row; i1++) {
			n = 0;
			for (int j1 = 0; j1 < col;) {
				if (j1 != col - 1) {
					rect = new Rectangle((int) strip[i1][j1+n].tVertex[0][0] - 5,
							(int) strip[i1][j1+n].tVertex[0][1] - 5, 10, 10);
					if ((lineValues[i1][j1] > 0 && lineValues[i1][j1 + 1] < 0)
							|| (lineValues[i1][j1] < 0 && lineValues[i1][j1 + 1] > 0)) {
						n++;
					}
				} else {
					rect = new Rectangle((int) strip[i1][j1+n-1].tVertex[1][0] - 5,
							(int) strip[i1][j1+n-1].tVertex[1][1] - 5, 10, 10);
				}
				if(rect.contains(x, y)){
					if (area.contains(rect)) 
						return null;
					else{
						m = i1;
						ChartShowValueCondition showValueCondition = dataset.getCondition(m, j1);
						if(showValueCondition!= null&& showValueCondition.getChartLink()!=null)
							link = ((ChartDataUsedInfo)((List)showValueCondition.getChartLink().get(m)).get(j1)).getChartLinkInfo();
						return link;
					}				
				}
				else
					j1++;
			}
			appendCover(area,i1);
		}
		return null;
	}

}
