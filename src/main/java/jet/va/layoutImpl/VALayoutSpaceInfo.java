/*
 * Keeps the sizes a grid layout is built from: one body cell width and height shared by all cells,
 * a width for each row header level, a height for each column header level, axis and title sizes,
 * and the view size that bounds them. Callers set the depths, totals and axis sizes first, then
 * call initSpace to allocate the per-level arrays. The resolution must be set before any size
 * setter, because the body, header, axis and title setters round each value with
 * VATools.adjustWholePixel at the resolution current at call time. The body setters clamp against
 * the view size minus the header and axis space, so headers are best sized before the body, and
 * fitLayout can later recompute the body size to fill the view.
 */
package jet.va.layoutImpl;

import com.mirevo.util.JRLog;

import jet.va.layoutImpl.middleResultImpl.baseCellImpl.AxisCellImpl;
import jet.va.layoutImpl.tools.CoordinateManagerImpl;
import jet.va.layoutImpl.tools.VATools;

public class VALayoutSpaceInfo {
	/**
	 * Shared by every body column: getBodyColumnWidth and getBodyBlockWidth ignore their index and
	 * return this one value.
	 */
	private int bodyColumnWidth = 0;
	private int bodyRowHeight = 0;
	private int[] dataWidowSize = null; 
	/**
	 * Element 0 is the available width and element 1 the available height; while this is null the
	 * body setters do no clamping.
	 */
	private int[] viewSize = null;
	private int maxBodyViewWidth = 0;

	/**
	 * Allocated by initSpace with rowDepth entries, one width per row header level; it is null
	 * until then, so setRowHeaderWidthByDepth and fitLayout need initSpace to have run.
	 */
	private int[] rowHeaderWidth = null;
	/**
	 * Allocated by initSpace with columnDepth entries, one height per column header level; null
	 * until then.
	 */
	private int[] columnHeaderHeight = null;
	
	//These value should be init before initSpace is called.
	private int columnTitleHeight = 0;
	private int bottomAxisHeight = 0;
	private int leftAxisWidth = 0;
	private int totalColumnNum = 0;
	private int totalRowNum = 0;
	private int maxXAxis = 0;
	private int maxYAxis = 0;
	private int columnDepth = 0;
	private int rowDepth = 0;
	//These value should be init before initSpace is called.

	private int currentColumnPosition = 0;
	private int currentRowPosition = 0;

	private int currentColumnEnd = 0;
	private int currentRowEnd = 0;
	private boolean hasXAxis = false;
	/**
	 * When true, getRowHeaderTotalWidth adds leftAxisWidth to the header widths, which narrows the
	 * width limit in setBodyColumnWidth.
	 */
	private boolean hasYAxis = false;
	private AxisCellImpl[] xAxisCells = null;
	private AxisCellImpl[] yAxisCells = null;
	private String[] xAxisTitles = null;
	private String[] yAxisTitles = null;

	/**
	 * Every rounding setter reads this value at call time, so setResolution must come before them
	 * or earlier sizes stay rounded at the old resolution.
	 */
	private int resolution = 96;
	/**
	 * Set by setBodyRowHeight when a clamped request exceeds the stored height; nothing here
	 * resets it.
	 */
	private boolean bodyRowHeightGrown = false;
	/**
	 * Width-to-height ratio of the body; it stays 1.5 until initNoAxisWHScale replaces it.
	 */
	private double noAxisWHScale = 1.5;
	
	private int zoomFactor = 1;
	
	//The above data is resolution depended.
	//If a int value is adjusted according to resolution, it must be maintained here.
	
	private CoordinateManagerImpl coordManager = null;
	
	/**
	 * Written only by initTemplateBodyWH, so these keep the template size after the body setters
	 * or fitLayout change the current size.
	 */
	private int templateBodyWidth = 0;
	private int templateBodyHeight = 0;
	
	private boolean finalSetTextObj = false;
	
	private boolean bodyWidthEnlargeByText = false;
	private boolean bodyHeightEnlargeByText = false;
	
	private int colDMemberMinWidth = 0;
	
	private int colDMaxWordWidth = 0;
	
	private int minBottomHeight = 0;
	
	private boolean canVerticalShow = true;
	
	private int minBodyWidth = 0;
	
	private int dataLabelObjMaxWidth = 0;
	
	private int dataLabelObjMaxHeight = 0;
	
	private boolean bottomAxisVertical = false; 
	
	private boolean leftAxisReduced = false;
	
	private boolean bottomAxisReduced = false;
	
	/**
	 * The default of -1 matches none of the cases in fitLayout, so fitLayout leaves the body size
	 * alone until 1, 2 or 3 is set.
	 */
	private short fitOpition = -1;

	/**
	 * Allocates zero-filled header arrays sized by the current depths, discarding any widths or
	 * heights set earlier, and resets the current positions and ends to 0; a depth of 0 gives
	 * empty arrays whose totals are 0.
	 */
	public void initSpace(){
		this.columnHeaderHeight = new int[this.columnDepth];
		this.rowHeaderWidth = new int[this.rowDepth];
	
		this.currentColumnPosition = 0;
		this.currentRowPosition = 0;
		this.currentColumnEnd = 0;
		this.currentRowEnd = 0;		
	}
	
	/**
	 * The index is ignored: every column has the same width.
	 */
	public int getBodyColumnWidth(int columnIndex) {
		return this.bodyColumnWidth;
	}
	/**
	 * The index is ignored here as well: every row has the same height.
	 */
	public int getBodyRowHeight(int rowIndex) {
		return this.bodyRowHeight;
	}
	
	/**
	 * Clamps the request to the view width left after the row headers and, when hasYAxis, the left
	 * axis, then rounds it to a whole pixel. With a view 800 wide and row headers 120 and 80, the
	 * limit is 600, so a request of 700 stores the rounded 600. The index is ignored.
	 */
	public void setBodyColumnWidth(int columnIndex, int bodyColumnWidth) {
		
		if ( this.viewSize != null )
		{
			int maxWidth = viewSize[0] - getRowHeaderTotalWidth();
			if ( maxWidth < 0)
			{
				// A view narrower than the headers gives a limit of 0 instead of a negative width.
				maxWidth = 0;
			}
			if ( bodyColumnWidth > maxWidth )
			{
				bodyColumnWidth = maxWidth;
			}
		}
		
		this.bodyColumnWidth = VATools.adjustWholePixel((bodyColumnWidth), this.resolution);
	}
	
	/**
	 * Clamps the request to the view height minus the column title, the bottom axis and every
	 * column header level, records growth, then rounds. With a view 600 high, a title of 20, a
	 * bottom axis of 40 and headers of 30 and 30, the limit is 480.
	 */
	public void setBodyRowHeight(int rowIndex, int bodyRowHeight) {
		
		if ( this.viewSize != null )
		{
			int maxHeight = viewSize[1] - this.columnTitleHeight - this.getBottomAxisHeight() - this.getColumnHeaderTotalHeight();
			if ( maxHeight < 0)
			{
				maxHeight = 0;
			}
			if ( bodyRowHeight > maxHeight)
			{
				bodyRowHeight = maxHeight;
			}
		}
		
		// The clamped but unrounded request is compared with the stored rounded height; an equal
		// or smaller height leaves the flag as it was.
		if ( bodyRowHeight > this.bodyRowHeight )
		{
			this.bodyRowHeightGrown = true;
		}
		this.bodyRowHeight = VATools.adjustWholePixel((bodyRowHeight), this.resolution);
	}
	
	/**
	 * Same shared width as getBodyColumnWidth; the index is ignored.
	 */
	public int getBodyBlockWidth(int currentColumnIndex) {
		return this.bodyColumnWidth;
	}
	
	public int getBodyBlockHeight(int currentRowIndex) {
		return this.bodyRowHeight;
	}

	public int[] getDataWidowSize() {
		return dataWidowSize;
	}
	
	public void setDataWidowSize(int[] dataWidowSize) {
		this.dataWidowSize = dataWidowSize;
	}
	
	public int getCurrentColumnPosition() {
		return currentColumnPosition;
	}
	
	public void setCurrentColumnPosition(int currentColumnPosition) {
		this.currentColumnPosition = currentColumnPosition;
	}
	
	public int getCurrentRowPosition() {
		return currentRowPosition;
	}
	
	public void setCurrentRowPosition(int currentRowPosition) {
		this.currentRowPosition = currentRowPosition;
	}

	/**
	 * Returns the array itself, not a copy, so writes through it change getRowHeaderTotalWidth and
	 * the body width limit.
	 */
	public int[] getRowHeaderWidth() {
		return rowHeaderWidth;
	}
	
	/**
	 * Rounds the width, then stores it at the given level; depth must lie between 0 and rowDepth
	 * minus 1 as allocated by initSpace, or the array access throws.
	 */
	public void setRowHeaderWidthByDepth(int depth, int rowHeaderWidth) {
		
		rowHeaderWidth = VATools.adjustWholePixel((rowHeaderWidth), this.resolution);
		
		this.rowHeaderWidth[depth] = rowHeaderWidth;
	}
	
	public int[] getColumnHeaderHeight() {
		return columnHeaderHeight;
	}
	
	/**
	 * Column counterpart of setRowHeaderWidthByDepth: depth must be below the columnDepth that
	 * initSpace used.
	 */
	public void setColumnHeaderHeightByDepth(int depth, int columnHeaderHeight) {
		
		columnHeaderHeight = VATools.adjustWholePixel((columnHeaderHeight), this.resolution);
		
		this.columnHeaderHeight[depth] = columnHeaderHeight;
	}
	
	/**
	 * Uses only the first entry of each list, rounded to a whole pixel, and writes it to both the
	 * current body size and the template size. A null or empty list leaves that dimension
	 * unchanged. Unlike the body setters, this neither clamps to the view nor sets
	 * bodyRowHeightGrown.
	 */
	public void initTemplateBodyWH(int[] templateBodyXList, int[] templateBodyYList)
	{
		if ( templateBodyXList != null && templateBodyXList.length > 0 )
		{
			int adjustedRightX = VATools.adjustWholePixel(templateBodyXList[0], this.resolution);
			
			this.bodyColumnWidth = adjustedRightX;
			this.templateBodyWidth = adjustedRightX;
		}
		
		if ( templateBodyYList != null && templateBodyYList.length > 0 )
		{
			int adjustedBottomY = VATools.adjustWholePixel(templateBodyYList[0], this.resolution);
			
			this.bodyRowHeight = adjustedBottomY;
			this.templateBodyHeight = adjustedBottomY;
		}
	}

	/**
	 * Adds up all column header levels; the result is 0 before initSpace or with a depth of 0, and
	 * it excludes the column title and the bottom axis.
	 */
	public int getColumnHeaderTotalHeight()
	{
		int totalHeight = 0;
		if ( this.columnHeaderHeight != null )
		{
			for ( int i = 0; i < this.columnHeaderHeight.length; i ++ )
			{
				totalHeight = totalHeight + this.columnHeaderHeight[i];
			}
		}

		return totalHeight;
	}
	
	/**
	 * Adds up the row header levels and adds leftAxisWidth only when hasYAxis: levels of 120 and
	 * 80 with a 40-wide axis give 240, or 200 without the axis.
	 */
	public int getRowHeaderTotalWidth()
	{
		int totalWidth = 0;
		if ( this.rowHeaderWidth != null )
		{
			for ( int i = 0; i < this.rowHeaderWidth.length; i ++ )
			{
				totalWidth = totalWidth + this.rowHeaderWidth[i];
			}
		}
		
		if ( this.hasYAxis )
		{
			totalWidth = totalWidth + this.leftAxisWidth;
		}

		return totalWidth;
	}
		
	public int getTotalColumnNum() {
		return totalColumnNum;
	}
	
	public void setTotalColumnNum(int totalColumnNum) {
		this.totalColumnNum = totalColumnNum;
	}
	
	public int getTotalRowNum() {
		return totalRowNum;
	}
	
	public void setTotalRowNum(int totalRowNum) {
		this.totalRowNum = totalRowNum;
	}
	
	public int getMaxXAxis() {
		return maxXAxis;
	}
	
	public void setMaxXAxis(int maxXAxis) {
		this.maxXAxis = maxXAxis;
	}
	
	public int getMaxYAxis() {
		return maxYAxis;
	}
	
	public void setMaxYAxis(int maxYAxis) {
		this.maxYAxis = maxYAxis;
	}
	
	public int getColumnDepth() {
		return columnDepth;
	}
	
	public void setColumnDepth(int columnDepth) {
		this.columnDepth = columnDepth;
	}
	
	public int getRowDepth() {
		return rowDepth;
	}
	
	public void setRowDepth(int rowDepth) {
		this.rowDepth = rowDepth;
	}
	
	public int getBottomAxisHeight() {
		return bottomAxisHeight;
	}
	/**
	 * Rounded at the current resolution; it also reduces the height limit in setBodyRowHeight and
	 * fitLayout.
	 */
	public void setBottomAxisHeight(int bottomAxisHeight) {
		this.bottomAxisHeight = VATools.adjustWholePixel((bottomAxisHeight), this.resolution);
	}
	
	public int getLeftAxisWidth() {
		return leftAxisWidth;
	}
	
	public void setLeftAxisWidth(int leftAxisWidth) {
		this.leftAxisWidth = VATools.adjustWholePixel((leftAxisWidth), this.resolution);
	}

	public int getCurrentColumnEnd() {
		return currentColumnEnd;
	}

	public void setCurrentColumnEnd(int currentColumnEnd) {
		this.currentColumnEnd = currentColumnEnd;
	}

	public int getCurrentRowEnd() {
		return currentRowEnd;
	}

	public void setCurrentRowEnd(int currentRowEnd) {
		this.currentRowEnd = currentRowEnd;
	}

	public boolean isHasXAxis() {
		return hasXAxis;
	}

	public void setHasXAxis(boolean hasXAxis) {
		this.hasXAxis = hasXAxis;
	}

	public boolean isHasYAxis() {
		return hasYAxis;
	}

	public void setHasYAxis(boolean hasYAxis) {
		this.hasYAxis = hasYAxis;
	}

	public CoordinateManagerImpl getCoordManager() {
		return coordManager;
	}

	public void setCoordManager(CoordinateManagerImpl coordManager) {
		this.coordManager = coordManager;
	}

	public int getColumnTitleHeight() {
		return columnTitleHeight;
	}

	/**
	 * Rounded at the current resolution; it reduces the body height limit in setBodyRowHeight and
	 * fitLayout.
	 */
	public void setColumnTitleHeight(int columnTitleHeight) {
		this.columnTitleHeight = VATools.adjustWholePixel((columnTitleHeight), this.resolution);
	}

	public AxisCellImpl[] getXAxisCells() {
		return xAxisCells;
	}

	public void setXAxisCells(AxisCellImpl[] axisCaptions) {
		xAxisCells = axisCaptions;
	}

	public AxisCellImpl[] getYAxisCells() {
		return yAxisCells;
	}

	public void setYAxisCells(AxisCellImpl[] axisCaptions) {
		yAxisCells = axisCaptions;
	}
	
	public String[] getXAxisTitles() {
		return xAxisTitles;
	}

	public void setXAxisTitles(String[] captions) {
		xAxisTitles = captions;
	}

	public String[] getYAxisTitles() {
		return yAxisTitles;
	}

	public void setYAxisTitles(String[] captions) {
		yAxisTitles = captions;
	}
	public int[] getViewSize() {
		return viewSize;
	}

	/**
	 * The array is stored by reference and the body setters read it at call time, so later changes
	 * to its elements affect clamping.
	 */
	public void setViewSize(int[] viewSize) {
		this.viewSize = viewSize;
	}
	
	/**
	 * Applies only when neither axis is shown and the row height is positive; otherwise the scale
	 * keeps its previous value.
	 */
	public void initNoAxisWHScale(){
		if(!hasXAxis && !hasYAxis && this.bodyRowHeight > 0){
			// The cast makes the division floating point, so a body 300 wide and 200 high gives
			// 1.5 instead of 1.
			this.noAxisWHScale = (double) this.bodyColumnWidth / this.bodyRowHeight;
		}
	}
	
	public void keepBodyWHScale(){

	}

	/**
	 * Affects only later rounding; sizes already stored keep the values rounded at the old
	 * resolution.
	 */
	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public int getMaxBodyViewWidth() {
		return maxBodyViewWidth;
	}

	public void setMaxBodyViewWidth(int maxBodyViewWidth) {
		this.maxBodyViewWidth = maxBodyViewWidth;
	}

	public int getColDMemberMinWidth() {
		return colDMemberMinWidth;
	}

	public void setColDMemberMinWidth(int colDMemberMinWidth) {
		this.colDMemberMinWidth = colDMemberMinWidth;
	}

	public int getMinBottomHeight()
	{
		return this.minBottomHeight;
	}

	public void setMinBottomHeight(int minBottomHeight)
	{
		this.minBottomHeight = minBottomHeight;
	}

	public int getDataLabelObjMaxWidth() {
		return dataLabelObjMaxWidth;
	}

	public void setDataLabelObjMaxWidth(int dataLabelObjMaxWidth) {
		this.dataLabelObjMaxWidth = dataLabelObjMaxWidth;
	}

	public int getDataLabelObjMaxHeight() {
		return dataLabelObjMaxHeight;
	}

	public void setDataLabelObjMaxHeight(int dataLabelObjMaxHeight) {
		this.dataLabelObjMaxHeight = dataLabelObjMaxHeight;
	}

	public boolean isLeftAxisReduced() {
		return leftAxisReduced;
	}

	public void setLeftAxisReduced(boolean leftAxisReduced) {
		this.leftAxisReduced = leftAxisReduced;
	}

	public boolean isBottomAxisReduced() {
		return bottomAxisReduced;
	}

	public void setBottomAxisReduced(boolean bottomAxisReduced) {
		this.bottomAxisReduced = bottomAxisReduced;
	}

	public boolean isBodyWidthEnlargeByText() {
		return bodyWidthEnlargeByText;
	}

	public void setBodyWidthEnlargeByText(boolean bodyWidthEnlargeByText) {
		this.bodyWidthEnlargeByText = bodyWidthEnlargeByText;
	}

	public boolean isBodyHeightEnlargeByText() {
		return bodyHeightEnlargeByText;
	}

	public void setBodyHeightEnlargeByText(boolean bodyHeightEnlargeByText) {
		this.bodyHeightEnlargeByText = bodyHeightEnlargeByText;
	}

	public boolean isFinalSetTextObj() {
		return finalSetTextObj;
	}

	public void setFinalSetTextObj(boolean finalSetTextObj) {
		this.finalSetTextObj = finalSetTextObj;
	}
	
	public int getTemplateBodyWidth()
	{
		return this.templateBodyWidth;
	}
	
	public int getTemplateBodyHeight()
	{
		return this.templateBodyHeight;
	}

	public boolean isCanVerticalShow() {
		return this.canVerticalShow;
	}

	public void setCanVerticalShow(boolean canVerticalShow) {
		this.canVerticalShow = canVerticalShow;
	}

	public int getMinBodyWidth() {
		return this.minBodyWidth;
	}

	public void setMinBodyWidth(int minBodyWidth) {
		this.minBodyWidth = minBodyWidth;
	}

	public boolean isBottomAxisVertical() {
		return this.bottomAxisVertical;
	}

	public void setBottomAxisVertical(boolean bottomAxisVertical) {
		this.bottomAxisVertical = bottomAxisVertical;
	}

	public int getColDMaxWordWidth() {
		return colDMaxWordWidth;
	}

	public void setColDMaxWordWidth(int colDMaxWordWidth) {
		this.colDMaxWordWidth = colDMaxWordWidth;
	}

	public short getFitOpition() {
		return fitOpition;
	}

	public void setFitOpition(short fitOpition) {
		this.fitOpition = fitOpition;
	}
	
	/**
	 * Overwrites the body size so that the body fills the view; the results are integer quotients
	 * and are not rounded to whole pixels. It needs initSpace to have allocated the header arrays,
	 * a view size, and non-zero totals, because it divides by totalColumnNum and totalRowNum.
	 */
	public void fitLayout(){
		// 1: fit width, 2: fit height, 3: fit both
		if(fitOpition == 1 || fitOpition == 3){
			int rowHeaderTotalWidth = 0;
			for(int i = 0; i < rowHeaderWidth.length; i++){
				rowHeaderTotalWidth += rowHeaderWidth[i];
			}
			// Integer division truncates: a view 800 wide with row headers of 100 and 60 and a
			// left axis of 40, spread over 4 columns, gives (800 - 160 - 40) / 4 = 150.
			bodyColumnWidth = (viewSize[0] - rowHeaderTotalWidth - leftAxisWidth) / totalColumnNum;
			// A view too small for the headers gives zero or a negative width, which is logged and
			// then forced to 1 so the width stays positive.
			if(bodyColumnWidth <= 0){
				if(JRLog.isError(2)){
					JRLog.error(2, "View width is too small for va layout.");
				}
				bodyColumnWidth = 1;
			}
		}
		if(fitOpition == 2 || fitOpition == 3){
			int columnHeaderTotalHeight = 0;
			for(int i = 0; i < this.columnHeaderHeight.length; i++){
				columnHeaderTotalHeight += columnHeaderHeight[i];
			}
			// The column title counts as header space here, so the subtraction below removes the
			// title, the header levels and the bottom axis together.
			columnHeaderTotalHeight += columnTitleHeight;
			// With a view 600 high, headers of 30 and 30, a title of 20 and a bottom axis of 40
			// over 5 rows: (600 - 80 - 40) / 5 = 96.
			bodyRowHeight = (viewSize[1] - columnHeaderTotalHeight - bottomAxisHeight) / totalRowNum;
			if(bodyRowHeight <= 0){
				if(JRLog.isError(2)){
					JRLog.error(2, "View height is too small for va layout.");
				}
				bodyRowHeight = 1;
			}
		}
	}
}
