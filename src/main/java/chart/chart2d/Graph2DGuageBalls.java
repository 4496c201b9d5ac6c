/*
 * Lays out and paints a grid of gauge balls, with series as rows and categories as columns, each
 * shaded by which of three value zones (normal, alert, error) holds its value. init reads the
 * dataset and properties and derives the zone bounds, values, hint strings and per-cell gradients.
 * locate then sizes the cells from the paper bounds and builds the circle shapes, grid lines and
 * label positions. paint and the search methods read what locate stored, so init and locate must
 * run first. In the one-group case the three rows stand for the three zones rather than series:
 * each category's value is shown in all three rows, lit only in the row whose zone matches.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.ChartShowValueCondition;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGradientPattern;
import chart.util.ChartHintLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.List;

public class Graph2DGuageBalls extends Chart2DObject{
	/**
	 * Ball objects indexed [row][category]; each receives its arc and gradient in locate.
	 */
	Graph2DGuageBall[][] children;
	ChartLabelBase[] categoryLabels;
	ChartLabelBase[] seriesLabels;
	/**
	 * Hint strings per cell, [row][category][3]; in the one-group case a single row is kept and
	 * shared by all three ball rows.
	 */
	String[][][] hintLabel;
	/**
	 * Lower and upper bounds of the three zones (0 normal, 1 alert, 2 error); a value v is in zone
	 * i when valueMin[i] < v <= valueMax[i].
	 */
	float[] valueMin;
	float[] valueMax;
	/**
	 * Cell values as floats; shaped [1][col] in the one-group case, and null cells keep 0.
	 */
	float[][] value;
	/**
	 * One GeneralPath per row joining that row's circles, used by the searchSeries hit test.
	 */
	private Shape[] rowShapes;
	private Shape[][] itemShapes;
	int row;
	int col;
	/**
	 * Top-left corner of each ball's bounding square.
	 */
	float[][] startX;
	float[][] startY;
	boolean[][] isNullValue;
	ChartGradientPattern[][] color;
	Color[] userColor;
	/**
	 * Cell size in pixels, truncated to int by computeLayout.
	 */
	int unitWidth;
	int unitHeight;
	Line2D[] verticalGrid;
	Line2D[] horizonalGrid;
	/**
	 * Entry [label][0] is the paint x and [label][1] the paint y; entries for skipped empty labels
	 * stay 0.
	 */
	float[][] categoryLabelsPos;
	float[][] seriesLabelsPos;
	float scaleX;
	float scaleY;
	
	Graph2DGuageBalls(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataset, paper, layer);
	}

	public void init() {
		super.init();
		
		// dataSet.series × dataSet.category
		row = (dataset.getChartDataSetModel().isOneGroup()) ? 3 : dataset.getSeriesSize();
		col = dataset.getCategorySize();	
		// Returns before any arrays are built, leaving children, shapes and colors null.
		if(row == 0 || col == 0){
			return ;
		}
			
		// scale x/y
		scaleX = paper.getProperties().getScaleX() == 1? 1 : paper.getProperties().getScaleX();
		scaleY = paper.getProperties().getScaleY() == 1? 1 : paper.getProperties().getScaleY();
		
		// Order matters: createColors reads the user colors, zone bounds and values filled by the
		// three calls before it.
		initUserColors();
		createLabels();
		computeValueRanges();
		computeValues();
		createColors();
		
		children = new Graph2DGuageBall[row][col];
		rowShapes = new Shape[row];
		itemShapes = new Shape[row][col];
		startX = new float[row][col];
		startY = new float[row][col];
		// Every cell gets a ball, null-valued ones included, so paint can walk the full grid.
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				children[i][j] = new Graph2DGuageBall();
				children[i][j].setContour(objectProperties.isContour());
				children[i][j].setContourPen(objectProperties.getContourPen());
			}
		}

	}

	/**
	 * Picks one Color per zone from the three gauge patterns: a solid pattern gives its color, a
	 * gradient gives its start color, and any other pattern type leaves that slot null.
	 */
	private void initUserColors() {
		userColor = new Color[3];
		// 0:Normal 1:Alert 2:Error
		if(objectProperties.getGuagePatterns()[0] instanceof ChartColorPattern) {
			userColor[0] = ((ChartColorPattern)objectProperties.getGuagePatterns()[0]).getColor();
		}else if(objectProperties.getGuagePatterns()[0] instanceof ChartGradientPattern) {
			userColor[0] = ((ChartGradientPattern)objectProperties.getGuagePatterns()[0]).getStartColor().getColor();
		}
		if(objectProperties.getGuagePatterns()[1] instanceof ChartColorPattern) {
			userColor[1] = ((ChartColorPattern)objectProperties.getGuagePatterns()[1]).getColor();
		}else if(objectProperties.getGuagePatterns()[1] instanceof ChartGradientPattern) {
			userColor[1] = ((ChartGradientPattern)objectProperties.getGuagePatterns()[1]).getStartColor().getColor();
		}
		if(objectProperties.getGuagePatterns()[2] instanceof ChartColorPattern) {
			userColor[2] = ((ChartColorPattern)objectProperties.getGuagePatterns()[2]).getColor();
		}else if(objectProperties.getGuagePatterns()[2] instanceof ChartGradientPattern) {
			userColor[2] = ((ChartGradientPattern)objectProperties.getGuagePatterns()[2]).getStartColor().getColor();
		}
	}

	/**
	 * Category labels take the X-axis label style and series labels the Z-axis style; a null name
	 * array leaves its label array null, which the layout and paint methods check for.
	 */
	private void createLabels(){
		String[] categories = dataset.getChartDataSetModel().getFilteredCategoryNames();
		String[] series = dataset.getChartDataSetModel().getFilteredSeriesNames();
		if(categories != null) {
			int len = categories.length;
			categoryLabels = new ChartLabelBase[len];
			for(int i=0;i<len;i++) {
				categoryLabels[i] = new ChartLabelBase(categories[i]);
				categoryLabels[i].setChartTextStyle(paper.getProperties().getAxisXProperties().getLabelTextStyle());
			}
		}
		
		if(series != null) {
			int len = series.length;
			seriesLabels = new ChartLabelBase[len];
			for(int i=0;i<len;i++) {
				seriesLabels[i] = new ChartLabelBase(series[i]);
				seriesLabels[i].setChartTextStyle(paper.getProperties().getAxisZProperties().getLabelTextStyle());
			}
		}
	}
	
	private void computeValueRanges(){
		// The Y axis must be a ChartNumericAxis; its range is used only when the zones fall back
		// to equal thirds.
		float dMax = (float) ((ChartNumericAxis)layer.getAxisY()).getMax();
		float dMin = (float) ((ChartNumericAxis) layer.getAxisY()).getMin();
		
		// 0:NormalMin 1:AlertMin 2:Errormin
		// 0:NormalMax 1:AlertMax 2:Errormax
		valueMin = new float[3];
		valueMax = new float[3];
		valueMin[0] = (float)objectProperties.getGaugeNormalValueMin();
		valueMin[1] = (float)objectProperties.getGaugeAlertValueMin();
		valueMin[2] = (float)objectProperties.getGaugeErrorValueMin();
		valueMax[0] = (float)objectProperties.getGaugeNormalValueMax();
		valueMax[1] = (float)objectProperties.getGaugeAlertValueMax();
		valueMax[2] = (float)objectProperties.getGaugeErrorValueMax();
		
		// Make sure each min is not above its max; if all maxima are zero, split the axis range evenly
		boolean isNaN = true;
		for(int i=0;i<3;i++) {
			if(valueMin[i] > valueMax[i]) {
				float tmp = valueMin[i];
				valueMin[i]= valueMax[i];
				valueMax[i] = tmp;
			}
			isNaN = (valueMax[i]==valueMax[i] && valueMax[i]==0) && isNaN;
		}
		if(isNaN){
			// Example: an axis from 0 to 90 gives step 30 and zones (0,30], (30,60], (60,90]; a
			// value equal to the axis minimum falls in none of them.
			float step = (dMax - dMin) / 3;
			for(int i=0;i<3;i++) {
				valueMin[i] = dMin + i*step;
				valueMax[i] = valueMin[i] + step;
			}
		}
	}

	private void computeValues() {
		boolean oneGroup = dataset.getChartDataSetModel().isOneGroup();
		// Null flags are indexed [series][category]; computeLayout reuses them to skip building
		// shapes for those balls.
		isNullValue = ((Chart1DDataSet)dataset).isNullValue();
		if (oneGroup) {
			// Only series 0 is read here; its values feed all three zone rows.
			value = new float[1][col];
			hintLabel = new String[1][col][3];
			for (int j = 0; j < col; j++) {

				// Null cells keep value 0 and null hint strings; they get no shape later, so
				// search never hits them.
				if (isNullValue[0][j]) {
					continue;
				}

				Number nvalue  = ((Chart1DDataSet)dataset).getValue(0, j);

				value[0][j] = nvalue.floatValue();
				
				// Either a full category and series hint from ChartHintLabel, or just the
				// formatted value in slot 0 with slots 1 and 2 left null.
				if(layer.isShowCategoryAndSeries()) {
					ChartHintLabel chl = new ChartHintLabel(this, dataset, paper, 3);
					hintLabel[0][j] = chl.hintLabelShowCategoryAndSeriesFor2d(0, j);
				}else {
					hintLabel[0][j][0] = dataset.getFormatedHintValue(nvalue);
				}
			}
		}else {
			value = new float[row][col];
			hintLabel = new String[row][col][3];
			for (int i = 0; i < row; i++) {
				for (int j = 0; j < col; j++) {

					if (isNullValue[i][j]) {
						continue;
					}

					Number nvalue  = ((Chart1DDataSet)dataset).getValue(i, j);
					
					value[i][j] = nvalue.floatValue();
					
					if(layer.isShowCategoryAndSeries()) {
						ChartHintLabel chl = new ChartHintLabel(this, dataset, paper, 3);
						hintLabel[i][j] = chl.hintLabelShowCategoryAndSeriesFor2d(i, j);
					}else {
						hintLabel[i][j][0] = dataset.getFormatedHintValue(nvalue);
					}
				}
			}
		}
	}

	/**
	 * Shapes are built first because the balls take their arcs from itemShapes; a null cell hands
	 * setArc a null arc.
	 */
	public void locate(){
		computeLayout();
		locateLabels();
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				children[i][j].setArc((Arc2D) itemShapes[i][j]);
				children[i][j].setPattern(color[i][j]);
			}
		}
		createHorizontalGrid();
		createVerticalGrid();
		layoutCategoryLabels();
		layoutSeriesLabels();
	}
	
	private void locateLabels(){
		if(seriesLabels != null) {
			for(int i=0;i<seriesLabels.length;i++) {
				seriesLabels[i].locate();
			}
		}
		
		if(categoryLabels != null) {
			for(int i=0;i<categoryLabels.length;i++) {
				categoryLabels[i].locate();
			}
		}
	}
	
	/**
	 * Fills unitWidth, unitHeight, startX, startY, itemShapes and rowShapes from the current paper
	 * bounds, and is rerun on every locate.
	 */
	private void computeLayout() {
		float extraWidth = objectProperties.getHorizonalMargin();
		float extraHeight = objectProperties.getVerticalMargin();

		// Margins come off the scaled paper before dividing. Example: width 400, scaleX 1, margin
		// 40 and 4 columns give unitWidth 90.
		unitWidth = (int) (((paper.getBounds().width*scaleX) - extraWidth) / col);
		unitHeight = (int) (((paper.getBounds().height*scaleY) - extraHeight) / row);

		// Halves are integer-divided before the radius range factor applies; with 90 by 90 cells
		// and a factor of 1 the radius is 45, so the ball fills its cell.
		float radius = Math.min(unitWidth/2, unitHeight/2)* paper.getProperties().getGraphProperties().getRadiusRange();

		// Centres the scaled area: a scale of 0.8 on width 400 leaves a 40 pixel offset on the
		// left.
		float offSetWidth = paper.getBounds().width * (1 - scaleX) / 2;
		float offSetHeight = paper.getBounds().height * (1 - scaleY) / 2;
		boolean oneGroup = dataset.getChartDataSetModel().isOneGroup();
		
		for (int i = 0; i < row; i++) {
			rowShapes[i] = new GeneralPath();
			for (int j = 0; j < col; j++) {
				// One group checks the category's single null flag, so a null category leaves all
				// three zone rows empty.
				if (oneGroup ? (isNullValue[0][j] == false) : (isNullValue[i][j] == false)) {
					// Margins sit at the left and top and hold the series and category labels;
					// continuing the example, ball (0,0) starts at x = 0 + 0 + 45 - 45 + 40 = 40.
					startX[i][j] = offSetWidth + j*unitWidth+unitWidth/2-radius + extraWidth;
					startY[i][j] = offSetHeight + i*unitHeight+unitHeight/2-radius + extraHeight;
					// A 0 to 360 degree arc is a full circle, and its contains method serves the
					// hit tests.
					itemShapes[i][j] = new Arc2D.Float(startX[i][j],startY[i][j],2*radius,2*radius,0,360,Arc2D.OPEN);
					((GeneralPath)(rowShapes[i])).append(itemShapes[i][j], false);
				}
			}
		}
	}
	
	private void createColors(){
		boolean oneGroup = dataset.getChartDataSetModel().isOneGroup();
		color = new ChartGradientPattern[row][col];
		if(oneGroup) {
			colorsOneGroup();
		}else {
			colorsMultiGroup();
		}
	}
	
	/**
	 * Row i stands for zone i: a ball gets a white-to-zone-color gradient only in the row whose
	 * zone holds the value, and white-to-black in the other rows. Example: with zones (0,30],
	 * (30,60], (60,90] a value of 45 colors row 1 and darkens rows 0 and 2.
	 */
	private void colorsOneGroup() {
		for(int j=0;j<col;j++) {
			for(int i=0;i<3;i++) {
				if(value[0][j] > valueMin[i] && value[0][j] <= valueMax[i]) {
					ChartColorPattern ccp1 = new ChartColorPattern(new Color(255,255,255));
					ChartColorPattern ccp2 = new ChartColorPattern(userColor[i]);
					color[i][j] = new ChartGradientPattern(3);
					color[i][j].setStartColor(ccp1);
					color[i][j].setEndColor(ccp2);
				}else {
					color[i][j] = new ChartGradientPattern(3);
					color[i][j].setStartColor(new ChartColorPattern(new Color(255,255,255)));
					color[i][j].setEndColor(new ChartColorPattern(new Color(0, 0, 0)));
				}
			}
		}
	}
	
	/**
	 * Takes the first zone, checked normal, alert, error, whose bounds hold the value, so
	 * overlapping zones resolve to the lower index. Values in no zone get white-to-black; null
	 * cells are judged by their stored 0.
	 */
	private void colorsMultiGroup() {
		for(int i=0;i<row;i++) {
			for(int j=0;j<col;j++) {
				boolean found = false;
				for(int l=0;l<3;l++) {
					if(value[i][j] > valueMin[l] && value[i][j] <= valueMax[l]) {
						ChartColorPattern ccp1 = new ChartColorPattern(new Color(255,255,255));
						ChartColorPattern ccp2 = new ChartColorPattern(userColor[l]);
						color[i][j] = new ChartGradientPattern(3);
						color[i][j].setStartColor(ccp1);
						color[i][j].setEndColor(ccp2);
						found = true;
						break;
					}
				}
				if(!found) {
					color[i][j] = new ChartGradientPattern(3);
					color[i][j].setStartColor(new ChartColorPattern(new Color(255,255,255)));
					color[i][j].setEndColor(new ChartColorPattern(new Color(0, 0, 0)));
				}
			}
		}
	}
	
	/**
	 * Centres each category label over its column and vertically in the top margin strip; the
	 * margins here come from the paper's graph properties.
	 */
	private void layoutCategoryLabels() {
		if(categoryLabels == null || categoryLabels.length == 0) {
			return;
		}

		float extraWidth = paper.getProperties().getGraphProperties().getHorizonalMargin();
		float extraHeight = paper.getProperties().getGraphProperties().getVerticalMargin();
		float offSetWidth = paper.getBounds().width * (1 - scaleX) / 2;
		float offSetHeight = paper.getBounds().height * (1 - scaleY) / 2;

		paper.getProperties().getAxisXProperties().getLabelTextStyle();
		categoryLabelsPos = new float[categoryLabels.length][2];
		for(int i=0;i<categoryLabels.length;i++) {
			if(categoryLabels[i] == null || categoryLabels[i].getLabelText().equals("")){
				continue;
			}
			
			categoryLabels[i].locate();

			Dimension size = categoryLabels[i].getLabelBaseDimension();

			float xPos = (float) (offSetWidth + extraWidth + i*unitWidth + (unitWidth - size.getWidth())/2);
			
			// Example: a top margin of 30 and a label 12 high put the label at offset + 9.
			float yPos = offSetHeight + (float) (extraHeight - size.getHeight())/2;
			categoryLabelsPos[i][0] = xPos;
			categoryLabelsPos[i][1] = yPos;
		}
	}
	
	/**
	 * Centres each series label horizontally in the left margin strip and vertically on row i.
	 */
	private void layoutSeriesLabels() {
		if(seriesLabels == null || seriesLabels.length == 0) {
			return;
		}

		float extraWidth = paper.getProperties().getGraphProperties().getHorizonalMargin();
		float extraHeight = paper.getProperties().getGraphProperties().getVerticalMargin();
		
		float offSetWidth = paper.getBounds().width * (1 - scaleX) / 2;
		float offSetHeight = paper.getBounds().height * (1 - scaleY) / 2;

		paper.getProperties().getAxisZProperties().getLabelTextStyle();
		seriesLabelsPos = new float[seriesLabels.length][2];
		for(int i=0;i<seriesLabels.length;i++) {
			if(seriesLabels[i] == null || seriesLabels[i].getLabelText().equals("")){
				continue;
			}

			seriesLabels[i].locate();
			Dimension size = seriesLabels[i].getLabelBaseDimension();

			float xPos = (float) (offSetWidth + (extraWidth - size.getWidth())/2);
			
			float yPos = (float) (offSetHeight + extraHeight + i*unitHeight + (unitHeight - size.getHeight())/2);
			
			seriesLabelsPos[i][0] = xPos;
			seriesLabelsPos[i][1] = yPos;
		}
	}
	
	/**
	 * In one group the lines start after the left margin; otherwise they also cross the
	 * series-label strip.
	 */
	private void createHorizontalGrid() {
		float startX ;
		float endX;
		if (dataset.getChartDataSetModel().isOneGroup()) {
			startX = paper.getBounds().width * (1 - scaleX)/ 2+ objectProperties.getHorizonalMargin();
			endX = startX + col*unitWidth;
		} else {
			startX = paper.getBounds().width * (1 - scaleX)/ 2;
			endX = startX + objectProperties.getHorizonalMargin() + col * unitWidth;
		}
		float startY = paper.getBounds().height * (1 - scaleY)/ 2;
		float endY = startY + objectProperties.getVerticalMargin() + row*unitHeight;

		// row+2 lines: the top edge, then one at the top of each row and one below the last, so
		// three rows give five lines.
		horizonalGrid = new Line2D[row + 2];
		horizonalGrid[0] = new Line2D.Float(startX,startY,endX,startY);
		for(int i=0; i<row+1; i++) {
			float y = startY + i*unitHeight + objectProperties.getVerticalMargin();
			horizonalGrid[i+1] = new Line2D.Float(startX,y,endX,y);
		}
	}
	
	private void createVerticalGrid() {
		float startX = paper.getBounds().width * (1 - paper.getProperties().getScaleX())/ 2;
		float endX = startX + objectProperties.getHorizonalMargin() + col*unitWidth;
		float startY = paper.getBounds().height * (1 - scaleY)/ 2;
		float endY = startY + objectProperties.getVerticalMargin() + row*unitHeight;

		// One group draws col+1 column lines from the left margin on; otherwise an extra line at
		// the left edge closes the label strip, col+2 in all.
		if (dataset.getChartDataSetModel().isOneGroup()) {
			verticalGrid = new Line2D[col + 1];
			for(int j=0; j<col+1; j++) {
				float x = startX + j*unitWidth + objectProperties.getHorizonalMargin();
				verticalGrid[j] = new Line2D.Float(x,startY,x,endY); 
			}
		}else {
			verticalGrid = new Line2D[col + 2];
			verticalGrid[0] = new Line2D.Float(startX,startY,startX,endY);
			for(int j=0; j<col+1; j++) {
				float x = startX + j*unitWidth + objectProperties.getHorizonalMargin();
				verticalGrid[j+1] = new Line2D.Float(x,startY,x,endY); 
			}
		}
	}

	/**
	 * Grids are drawn after the balls and labels, so they lie on top; horizontal lines follow the
	 * Z-axis grid setting and vertical ones the X axis.
	 */
	public void paint(Graphics2D g2) {
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				children[i][j].paint(g2);
			}
		}
		
		if(paper.getProperties().getAxisXProperties().isShowTickMarkLabels()) {
			drawCategoryNames(g2);
		}
		
		if(paper.getProperties().getAxisZProperties().isShowTickMarkLabels()) {
			paintSeriesLabels(g2);
		}
		
		if(paper.getProperties().getAxisZProperties().isShowGrid()) {
			paintHorizontalGrid(g2);
		}
		
		if(paper.getProperties().getAxisXProperties().isShowGrid()) {
			paintVerticalGrid(g2);
		}
	}
	
	/**
	 * Relies on locate having filled categoryLabelsPos; each label is located again before
	 * painting.
	 */
	public void drawCategoryNames(Graphics2D g2) {
		if(categoryLabels == null || categoryLabels.length == 0) {
			return;
		}
		
		for(int i=0;i<categoryLabels.length;i++) {
			if(categoryLabels[i]== null || categoryLabels[i].getLabelText().equals("")){
				continue;
			}

			categoryLabels[i].locate();
			categoryLabels[i].paint(g2, categoryLabelsPos[i][0], categoryLabelsPos[i][1]);
		}
	}
	
	private void paintSeriesLabels(Graphics2D g2) {
		if(seriesLabels == null || seriesLabels.length == 0) {
			return;
		}
		
		for(int i=0;i<seriesLabels.length;i++) {
			if(seriesLabels[i]== null || seriesLabels[i].getLabelText().equals("")){
				continue;
			}
			
			seriesLabels[i].locate();
			seriesLabels[i].paint(g2, seriesLabelsPos[i][0], seriesLabelsPos[i][1]);
		}
	}
	
	private void paintHorizontalGrid(Graphics2D g2) {
		int len = horizonalGrid.length;
		for(int i=0;i<len;i++) {
			paper.getProperties().getAxisZProperties().getGridPen().draw(g2, horizonalGrid[i]);
		}
	}
	
	private void paintVerticalGrid(Graphics2D g2) {
		int len = verticalGrid.length;
		for(int i=0;i<len;i++) {
			paper.getProperties().getAxisXProperties().getGridPen().draw(g2, verticalGrid[i]);
		}
	}
	
	/**
	 * Balls have no fixed hint spots, so callers get null.
	 */
	float[][] getStaticHintLocation(){
		return null;
	}
	
	Shape[][] getItemShapes(){
		return itemShapes;
	}
	
	public Shape getShapeBySeries(int series){
		return rowShapes[series];
	}

	public Shape getShapeByItem(int series, int item) {
		return itemShapes[series][item];
	}
	
	/**
	 * Resets drilldown, then returns the hint of the first ball in row-major order that contains
	 * the point and stores its [row, category] in drilldown; returns null on a miss. In one group
	 * a hit in any of the three rows returns the category's shared hint in hintLabel[0].
	 */
	public String[] search(int _x, int _y) {
		boolean oneGroup = dataset.getChartDataSetModel().isOneGroup();
		
		drilldown = null;
		
		if (oneGroup) {
			for (int i = 0; i < row; i++) {
				for (int j = 0; j < col; j++) {
					if ((itemShapes[i][j] != null)
							&& itemShapes[i][j].contains(_x, _y)) {
						drilldown = new int[2];
						drilldown[0] = i;
						drilldown[1] = j;

						return hintLabel[0][j];
					}
				}
			}
		} else {
			for (int i = 0; i < row; i++) {
				for (int j = 0; j < col; j++) {
					if ((itemShapes[i][j] != null)
							&& itemShapes[i][j].contains(_x, _y)) {

						drilldown = new int[2];
						drilldown[0] = i;
						drilldown[1] = j;
						return hintLabel[i][j];
					}
				}
			}
		}
		
		return null;
	}

	/**
	 * Returns the first row whose joined circles contain the point, or -1; in one group the index
	 * is a zone row, not a series.
	 */
	public int searchSeries(int _x, int _y) {
		for (int i = 0; i < row; i++) {
			if (rowShapes[i].contains(_x, _y)) {
				return i;
			}
		}
		return -1;
	}
	
	public boolean searchHorizonalGrid(int x,int y){
		boolean result = false;
		if(horizonalGrid != null && this.paper.getProperties().getAxisZProperties().isShowGrid()){
			int legnth = horizonalGrid.length;
			for(int i=0;i<legnth;i++){
				// Tests a 5 by 5 pixel square from x-2 to x+2, so a line counts as hit within two
				// pixels; only checked while the Z-axis grid is shown.
				if(horizonalGrid[i].intersects(x-2,y-2,5,5)){
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	public boolean searchVerticalGrid(int x,int y){
		boolean result = false;
		if(verticalGrid != null && this.paper.getProperties().getAxisXProperties().isShowGrid()){
			int legnth = verticalGrid.length;
			for(int i=0;i<legnth;i++){
				// Same two-pixel tolerance, only checked while the X-axis grid is shown.
				if(verticalGrid[i].intersects(x-2,y-2,5,5)){
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	public Shape[]  getHorizonalGrid(){
		return horizonalGrid;
	}
	
	public Shape[]  getVerticalGrid(){
		return verticalGrid;
	}
	
	public int[] searchLinkInfo(int _x, int _y) {
		// check if any value object is pressed
		int[] linkInfo = null;
		
		int start=dataset.getShowValueBeginIndex();
		int end=dataset.getShowValueEndIndex();
		int range=end-start;
		
		// count is the number of rows per show-value block; a range of 0 throws
		// ArithmeticException here, and a range above row makes count 0 so the division below
		// throws.
		int count=row/range;
		
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				if ((itemShapes[i][j] != null) && itemShapes[i][j].contains(_x, _y)) {
					ChartShowValueCondition condition = dataset.getCondition(i, j);
					int k=0;
					// Both branches equal i % count, folding the row into the first block.
					// Example: 6 rows and range 2 give count 3, so row 4 uses link row 1.
					if(i+1>count)
						k=i-(i/count)*count;
					else
						k=i;
					
					// Links are looked up as a list of rows, each a list indexed by category;
					// without a condition or link a hit still returns null.
					if (condition != null && condition.getChartLink() != null)
						linkInfo = ((ChartDataUsedInfo) ((List) condition.getChartLink()
								.get(k)).get(j)).getChartLinkInfo();
					return linkInfo;
				}
			}
		}
		
		return null;
	}
}
