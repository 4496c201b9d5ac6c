/*
 * Renders a stock chart where each series draws one vertical high/low line per category,
 * optionally with a close tick or open/close bars, and answers hover queries with hint text for
 * the category under the pointer. init reads the series and category counts and the layer units,
 * then lays out category x positions and plot bounds in plot units. locate converts those through
 * the layer into drawing coordinates and builds a thin hit strip per category. paint draws the
 * line and bar shape arrays, which are not allocated here and must be set up before locate (for
 * example by Graph2DStockHLC.init). search stores the pointer for the hover line and builds the
 * hint array, so init must run before locate, and locate before paint or search.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Graph2DStock extends Chart2DObject {

	protected int col;
	protected int row;

	/**
	 * Selects the drawing and hint layout, one of TYPE_HL, TYPE_HLC or TYPE_OHLC; it must be set
	 * before init runs, since init picks the category offset from it.
	 */
	protected int stockType;

	
	protected ChartPenStyle stockLinePen;
	/**
	 * Two points per series and category, high then low, at index r*2*col+2*c and the next one;
	 * with col=4, series 1 and category 2 use rows 12 and 13. tStockLine holds the same points
	 * after the layer transform.
	 */
	protected float[][] stockLine;
	protected float[][] tStockLine;
	

	protected GeneralPath stockBarPath;
	protected float[][] stockBar;//Bar
	protected float[][] tStockBar;//tBar
	protected ChartFillPattern stockUpBarPattern;
	protected ChartFillPattern stockDownBarPattern;

	/**
	 * Same layout as stockLine, holding the start and end of each close tick.
	 */
	protected float[][] smallLine;
	protected float[][] tSmallLine;
	protected GeneralPath smallLinePath;
	
	
	protected float unitX;
	protected float unitY;
	protected float startX;
	protected float startY;

	// high/low lines only
	private static final int TYPE_HL = 0;
	// high/low lines with a close tick
	private static final int TYPE_HLC = 1;
	// high/low lines with open/close bars
	private static final int TYPE_OHLC = 2;

	
	protected static final float gap = 5.0f;


	protected Shape[] stockLineShapes;
	protected Shape[][] stockOItemShapes;
	protected Shape[][] stockCItemShapes;
	
	protected Shape[] smallLineShapes;
	protected Shape[][] stockHItemShapes;
	protected Shape[][] stockLItemShapes;
	
	
	protected Shape[] downShapes;
	protected Shape[] upShapes;

	/**
	 * Last pointer position passed to search, reused by paint for the hover line.
	 */
	private int hoverX;
	private int hoverY;

	/**
	 * Two corners in plot units: row 0 holds the left edge and axis minimum, row 1 the right edge
	 * and axis maximum; drawCoords holds them after the transform.
	 */
	private float[][] plotBounds;
	private float[][] drawCoords;
	/**
	 * Only column 0 (x) is set per category; column 1 stays 0.
	 */
	private float[][] categoryX;
	private float[][] categoryPx;
	private Shape[] hitShapes;

	/**
	 * Rebuilt by buildHintNames on each search; it stays null when no category is under the
	 * pointer.
	 */
	private String[] hintStrings = null;
	

	Graph2DStock(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataset, paper, layer);
	}

	
	public void init() {
		super.init();
		row = dataset.getSeriesSize();
		col = dataset.getCategorySize();

		unitX = layer.getXUnit();
		unitY = layer.getYUnit();
		
		// Sized for two points (high and low) per series-category pair.
		stockLine=new float[2*row*col][2];
		tStockLine=new float[2*row*col][2];
		
		
		 
		stockLinePen = new ChartPenStyle();
		stockLinePen.setPenColor(new ChartColorPattern(objectProperties.getStockLineColor()));
		stockLinePen.setPenWidth(objectProperties.getLineThickness());

		plotBounds = new float[2][2];
		drawCoords = new float[2][2];
		categoryX = new float[col][2];
		categoryPx = new float[col][2];
		
		// Close-tick charts put each category at a whole unit, so the hit strips line up with
		// Graph2DStockHLC's line x of c*unitX; other types center it half a unit in, e.g. unitX=20
		// and c=2 give 40 or 50.
		float offset=(stockType==TYPE_HLC)?0.0f:0.5f;
		for (int c = 0; c < col; c++) {
			categoryX[c][0] = unitX * (c+offset);
		}

		// The plot spans from a tenth of a unit to nine tenths past the last visible column: with
		// 5 visible columns and unitX=20 that is 2 to 98.
		plotBounds[0][0] = unitX /10;
		plotBounds[0][1] = (float) (((ChartNumericAxis) layer.getAxisY()).getMin() * unitY);

		plotBounds[1][0] = ((getShowColumn()-1) * unitX + 9*unitX/10);
		plotBounds[1][1] = (float) (((ChartNumericAxis) layer.getAxisY()).getMax() * unitY);
	}

	
	public void locate() {
			// Both transforms must run before the hit strips are built, since the strips read
			// categoryPx and the vertical bounds in drawCoords.
			layer.transform(plotBounds, drawCoords);
			layer.transform(categoryX, categoryPx);
			hitShapes=new Shape[col];
			for(int c=0;c<col;c++)
			{
				// Each strip is 2 pixels wide, centered on the category's x and spanning the full
				// plot height.
				hitShapes[c]=new GeneralPath();
					((GeneralPath)hitShapes[c]).moveTo(categoryPx[c][0]-1, drawCoords[1][1]);
					((GeneralPath)hitShapes[c]).lineTo(categoryPx[c][0]-1, drawCoords[0][1]);
					((GeneralPath)hitShapes[c]).lineTo(categoryPx[c][0]+1, drawCoords[0][1]);
					((GeneralPath)hitShapes[c]).lineTo(categoryPx[c][0]+1, drawCoords[1][1]);
					((GeneralPath)hitShapes[c]).closePath();
			}
			
			// Line paths and open/close item paths are cleared so repeated locate calls start from
			// empty shapes; this reset is skipped for the close-tick type.
			if(stockType!=1)
			{
				for(int r=0;r<row;r++)
				{
						((GeneralPath)stockLineShapes[r]).reset();
					for(int c=0;c<col;c++)
					{
							((GeneralPath)stockOItemShapes[r][c]).reset();
							((GeneralPath)stockCItemShapes[r][c]).reset();
						}
					}
			}

	}
	
	public void paint(Graphics2D g) {
		for (int r = 0; r < row; r++) {
			switch(stockType)
			{
				case TYPE_HL:
					drawStockLine(g, r);
					break;
				case TYPE_HLC:
					drawStockLine(g, r);
					drawSmallLine(g, r);
					break;
				case TYPE_OHLC:
					drawStockLine(g, r);
					drawBars(g, r);
					break;
			}
		}
		// The hover line is drawn only on interactive papers.
		if (paper.getProperties().isInteractive())
			drawHoverLine(g, hoverX, hoverY);
	}

	private void drawStockLine(Graphics2D g, int r) {
		stockLinePen.draw(g, stockLineShapes[r]);
	}

	private void drawBars(Graphics2D g, int r) {
			stockUpBarPattern.fill(g, upShapes[r]);
			stockDownBarPattern.fill(g, downShapes[r]);
			if (objectProperties.isContour()) {
				objectProperties.getContourPen().draw(g, upShapes[r]);
				objectProperties.getContourPen().draw(g, downShapes[r]);
			}
	}

	private void drawSmallLine(Graphics2D g, int r) {
		stockLinePen.draw(g, smallLineShapes[r]);
	}

	private void drawHoverLine(Graphics2D g, int x, int y) {
		g.setColor(Color.black);
		// Draws only when the pointer is strictly inside the plot; the y test expects the
		// axis-maximum edge, drawCoords[1][1], to be the smaller pixel value.
		if (x > drawCoords[0][0] && x < drawCoords[1][0]
				&& y > drawCoords[1][1] && y < drawCoords[0][1])
			g.drawLine(x, (int) drawCoords[0][1], x, (int) drawCoords[1][1]);
	}



	/**
	 * Scans every series and category and builds a hint for any cell whose category x lies
	 * strictly within 1 pixel of hoverX; HLC and OHLC also require hoverY strictly inside the plot
	 * height. When several cells match, the last one scanned overwrites hintStrings, and the
	 * result is null if none match.
	 */
	private String[] buildHintNames(int hoverX, int hoverY) {
		Number v = null;
		Number v1 = null;
		Number v2 = null;
		Number v3 = null;
		
		StringBuffer strBufV=new StringBuffer();
		StringBuffer strBufV1=new StringBuffer();
		StringBuffer strBufV2=new StringBuffer();
		StringBuffer strBufV3=new StringBuffer();
		    
		hintStrings =null;
		
		for (int r = 0; r < row; r++) {
			for (int c = 0; c < col; c++) {

				
				int indexJ;
				
				// In a scroll chart, visible column c maps to data index c plus the scroll start,
				// clamped to the last category: start=3, col=10 and c=8 give 9.
				if (paper.isScrollChart()) {
					if (c+ paper.platform.showScrollLabelStart() >= col)
						indexJ = col-1; 
					else
						indexJ = c+ paper.platform.showScrollLabelStart();
				}
				else
					indexJ = c;

			
				// The buffers are reused for each cell, so they are emptied before any text is
				// built.
				strBufV.setLength(0);
				strBufV1.setLength(0);
				strBufV2.setLength(0);
				strBufV3.setLength(0);
				switch (stockType) {
				case TYPE_HL:
					if (hoverX < categoryPx[c][0] + 1
							&& hoverX > categoryPx[c][0] - 1
							&& stockType == TYPE_HL) {
						// Allocates hintStrings with 4, 5 or 6 slots: category, series, then one
						// slot per value.
						intHintString(4, r, indexJ);
						v1 = ((Chart2DDataSet) dataset).getX(r, indexJ);
						v2 = ((Chart2DDataSet) dataset).getY(r, indexJ);
					} else
						continue;
					break;
				case TYPE_HLC:
					if (hoverY > drawCoords[1][1]
							&& hoverY < drawCoords[0][1]
							&& hoverX < categoryPx[c][0] + 1
							&& hoverX > categoryPx[c][0] - 1
							&& stockType == TYPE_HLC) {
						intHintString(5, r, indexJ);
						v1 = ((Chart3DDataSet) dataset)
								.getX(r, indexJ);
						v2 = ((Chart3DDataSet) dataset).getY(r, indexJ);
						v3 = ((Chart3DDataSet) dataset).getZ(r, indexJ);
						
					} else
						continue;

					break;
				case TYPE_OHLC:
					if (hoverY > drawCoords[1][1]
							&& hoverY < drawCoords[0][1]
							&& hoverX < categoryPx[c][0] + 1
							&& hoverX > categoryPx[c][0] - 1
							&& stockType == TYPE_OHLC) {
						intHintString(6, r, indexJ);
						v = ((Chart4DDataSet) dataset).getV1(r, indexJ);
						v1 = ((Chart4DDataSet) dataset).getV2(r, indexJ);
						v2 = ((Chart4DDataSet) dataset).getV3(r, indexJ);
						v3 = ((Chart4DDataSet) dataset).getV4(r, indexJ);
					} else
						continue;

					break;
				}

				if (stockType != TYPE_HL) {
					if (v3 == null)
						strBufV3.append(" Close:").append("");
					else
						strBufV3.append(" Close: ")
								.append(dataset.getFormatedHintValue(v3));
					if(stockType==TYPE_OHLC)
					{
						if (v == null)
							strBufV.append(" Open: ").append("");
						else
							strBufV.append( " Open: ")
									.append(dataset.getFormatedHintValue(v));
					}
				}
				if (v1 == null)
					strBufV1.append(" High:  ").append("");
				else
					strBufV1.append(" High:  ").append(dataset.getFormatedHintValue(v1));
				if (v2 == null)
					strBufV2.append(" Low:  ").append("");
				else
					strBufV2.append(" Low:   ").append(dataset.getFormatedHintValue(v2));

				// With category and series shown, the value texts start at slot 2 after those two
				// labels; otherwise the shift of 2 starts them at slot 0, matching the shorter
				// array intHintString allocates. For OHLC that gives [category, series, open,
				// high, low, close] or [open, high, low, close].
				int hintPositio=0;
				if(!layer.isShowCategoryAndSeries())
					hintPositio=2;
				
				switch (stockType) {
				case TYPE_HL:
					hintStrings[2-hintPositio] =strBufV1.toString();
					hintStrings[3-hintPositio] =strBufV2.toString();
					break;
				case TYPE_HLC:
					hintStrings[2-hintPositio] =strBufV1.toString();
					hintStrings[3-hintPositio] =strBufV2.toString();
					hintStrings[4-hintPositio] = strBufV3.toString();
					break;
				
				case TYPE_OHLC:
					hintStrings[2-hintPositio] =strBufV.toString();
					hintStrings[3-hintPositio] =strBufV1.toString();
					hintStrings[4-hintPositio] =strBufV2.toString();
					hintStrings[5-hintPositio] = strBufV3.toString();
					
					break;
				}

			}
		}

		return hintStrings;

	}

	public float[][] getStaticHintLocation() {
		return null;
	}

	/**
	 * Indexed by category, not series: returns the hit strip built in locate.
	 */
	public Shape getShapeBySeries(int s) {

		return hitShapes[s];
	}

	public Shape getShapeByItem(int s, int c) {
		return null;
	}

	public Shape[][] getItemShapes() {
		return null;
	}

	/**
	 * Stores the pointer so the next paint draws the hover line there.
	 */
	public String[] search(int x, int y) {
		hoverX = x;
		hoverY = y;
		return buildHintNames(x,y);
	}

	
	
	
	
	public Shape getStockLineShapes(int r) {
		 
		return stockLineShapes[r];
	}

	public Shape getStockOItemShapes(int r,int c) {
		return stockOItemShapes[r][c];
	}
	public Shape getStockCItemShapes(int r,int c) {
		return stockCItemShapes[r][c]; 
	}

	public boolean contains(int x, int y) {

		return false;
	}
	

	public int[] searchLinkInfo(int x,int y)
	{
		return null;
	}
	

	/**
	 * Returns the first category whose hit strip meets a 5x5 pixel box starting at (x-2, y-2), or
	 * -1 if none does; the result is a category index.
	 */
	public int searchSeries(int x,int y)
	{
		for(int c=0;c<col;c++)
		{
			if(hitShapes[c].intersects(x-2, y-2, 5, 5))
				return c;
					
		}
		return -1;
	}
	
	/**
	 * When category and series are hidden, the two label slots are dropped, so a length of 6
	 * becomes 4.
	 */
	public void intHintString(int hintStringLength, int s, int indexJ) {
		
		if(layer.isShowCategoryAndSeries()) {
			hintStrings = new String[hintStringLength];
			hintStrings[0] =getCategoryString(indexJ);
			hintStrings[1] =getSerieString(s);
		}
		else {
			hintStrings = new String[hintStringLength-2];
		}
		
	}
	
	/**
	 * Returns " Name: value" for the category, or an empty string when the model has no category
	 * name.
	 */
	public String getCategoryString(int categoryIndex){
		StringBuffer str = new StringBuffer();
		if(paper.model.getCategoryNmae()!=null){
			str.append(" " + paper.model.getCategoryNmae() + ": ");
			str.append(dataset.getFormatedHintCategoryValue(paper.model.getCategoryName(categoryIndex),categoryIndex));
			return str.toString();
		}else{
			return "";
		}
		  
	}
	
	/**
	 * The series index wraps around the number of series names, so with 3 names, index 5 uses name
	 * 2.
	 */
	public String getSerieString(int sreiesName){
		StringBuffer str = new StringBuffer();
		if(paper.model.getSeriesN()!=null){
			str.append(paper.model.getSeriesN() + ": ");
			str.append(" " + dataset.getFormatedHintSeriesValue(paper.model.getSeriesName(sreiesName%paper.model.getSeriesNames().size()),(sreiesName%paper.model.getSeriesNames().size())));
			return str.toString();
		}else{
			return "";
		}
	}
	
	
	
	
	
	
	/**
	 * For scroll charts, shifts each series' visible window start..start+count-1 into slots
	 * 0..count-1, e.g. start=3 and count=4 copy slots 3-6 into 0-3; later slots are left as they
	 * were. Nothing changes for non-scroll charts or when the window falls outside the categories.
	 */
	void resetVal(float[][][] values){
		float[][] copy;
		if(paper.isScrollChart()){
			int start=paper.platform.showScrollLabelStart();
			int count=paper.platform.showScrollLabelCount();
			if(start<0||  (start+ count>col) )return;
			for(int r=0;r<row;r++)
			{
				  // The row clone shares its inner arrays with values[r], but each read index is
				  // at or ahead of every slot written so far, so a forward copy never reads a slot
				  // it has already overwritten.
				  copy=values[r].clone();
				  for(int j=0,indexJ=start;j<count;j++,indexJ++)
				  {
					  copyValues(copy[indexJ].clone(),values[r][j]);

				  }
			}
		}

	}
	
	/**
	 * Copies as many leading elements as both arrays hold.
	 */
	void copyValues(float[] ori,float[] val)
	{
		for(int p=0;p<ori.length&&p<val.length; p++)
		{
			val[p]=ori[p];
		}
		
	}
	
	/**
	 * Number of columns drawn: the scroll window's label count in a scroll chart, otherwise every
	 * category.
	 */
	int getShowColumn(){
		int showColumn;
		if(paper.isScrollChart())
			showColumn=getScrollLabelCount();
		else 
			showColumn=col;
		return showColumn;
	}
	
	
}
