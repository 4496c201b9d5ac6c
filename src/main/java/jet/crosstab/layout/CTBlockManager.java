/*
 * Tracks paging state for one crosstab block: the counts of body rows and columns, start and end
 * cells, the draw position, and cached corner and label fields. The constructor derives the counts
 * from the block's body grid. getRowAndColNum turns requested per-page copy counts and a page
 * number into start offsets and page totals. The other members only store values that callers set.
 */
package jet.crosstab.layout;

import jet.crosstab.CTBlock;
import jet.datastream.DSCTField;

public class CTBlockManager {
	private CTBlock block = null;
	
	private int expCol = 0; 
	private int expRow = 0;
	
	private boolean widthBreak = false;
	private int startCol = 0;
	private int startRow = 0;
	private int endCol = 0;
	private int endRow = 0;
	
	private int currentX = 0;
	private int currentY = 0;
	
	private DSCTField[][] leftTopCorner = null;
	
	private DSCTField[] labelFields = null;

    public CTBlockManager(CTBlock block) {
        this.block = block;
        // Rows come from the outer length of the body grid. Columns come from the first row, or
        // from the block itself when the grid is empty, so no empty array is indexed.
        this.expRow = this.block.getBodyGrds().length;
        if(block.getBodyGrds().length>0){
            this.expCol = this.block.getBodyGrds()[0].length;
        }else{
            this.expCol = this.block.getExpCol();
        }
    }

    public CTBlock getBlock() {
		return block;
	}

	public void setBlock(CTBlock block) {
		this.block = block;
	}

	public int getExpCol() {
		return expCol;
	}

	public void setExpCol(int expCol) {
		this.expCol = expCol;
	}

	public int getExpRow() {
		return expRow;
	}

	public void setExpRow(int expRow) {
		this.expRow = expRow;
	}

	public boolean isWidthBreak() {
		return widthBreak;
	}

	public void setWidthBreak(boolean widthBreak) {
		this.widthBreak = widthBreak;
	}

	public int getStartCol() {
		return startCol;
	}

	public void setStartCol(int startCol) {
		this.startCol = startCol;
	}

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public int getEndCol() {
		return endCol;
	}

	public void setEndCol(int endCol) {
		this.endCol = endCol;
	}

	public int getEndRow() {
		return endRow;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}

	public int getCurrentX() {
		return currentX;
	}

	public void setCurrentX(int currentX) {
		this.currentX = currentX;
	}

	public int getCurrentY() {
		return currentY;
	}

	public void setCurrentY(int currentY) {
		this.currentY = currentY;
	}

	public DSCTField[][] getLeftTopCorner() {
		return leftTopCorner;
	}

	public void setLeftTopCorner(DSCTField[][] leftTopCorner) {
		this.leftTopCorner = leftTopCorner;
	}

	public DSCTField[] getLabelFields() {
		return labelFields;
	}

	public void setLabelFields(DSCTField[] labelFields) {
		this.labelFields = labelFields;
	}

	/**
	 * Returns {X offset, Y offset, X copies per page, Y copies per page, X page count, Y page
	 * count}, where X is measured against expRow and Y against expCol. For example, expRow 10,
	 * copyNumX 3 and pageNumX 5 give a page count of ceil(10/3)=4, the page is clamped to 4, and
	 * the offset is 3*3=9.
	 */
	public int[] getRowAndColNum(int copyNumX,int copyNumY,int pageNumX,int pageNumY) {
		int[] ret = new int[6];
		boolean update_copynumx = false;
		boolean update_copynumy = false;
		// A value of -1 requests every row or column on one page. The flags keep that choice from
		// being reset to 1 below, so the count stays 0 for an empty block.
		if(copyNumX==-1){
			copyNumX = expRow;
			update_copynumx = true;
		}
		if(copyNumY==-1){
			copyNumY = expCol;
			update_copynumy = true;
		}
		if(copyNumX>expRow){
			copyNumX = expRow;
		}
		if(copyNumY>expCol){
			copyNumY = expCol;
		}
		if((copyNumX<=0||expRow==0)&&!update_copynumx){
			copyNumX=1;
		}
		if((copyNumY<=0||expCol==0)&&!update_copynumy){
			copyNumY=1;
		}
		int startColIndex = 0;
		int startRowIndex = 0;
		int pageSizeX=0;
		int pageSizeY=0;
		// Ceiling division. A zero copy count gives zero pages instead of dividing by zero.
		if (copyNumX == 0)
		{
		     pageSizeX = 0;
		}
		else if (expRow % copyNumX == 0)
		{
		     pageSizeX = expRow / copyNumX;
		}
		else
		{
		     pageSizeX = expRow / copyNumX + 1;
		}

		if (copyNumY == 0)
		{
		     pageSizeY = 0;
		}
		else if (expCol % copyNumY == 0)
		{
		     pageSizeY = expCol / copyNumY;
		}
		else
		{
		     pageSizeY = expCol / copyNumY + 1;
		}
		// Page numbers are clamped to the range 1 through the page count, so a page count of 0
		// leaves the page at 0.
		if(pageNumX<=0){
			pageNumX = 1;
		}
		if(pageNumY<=0){
			pageNumY = 1;
		}
		if(pageNumX>pageSizeX){
			pageNumX = pageSizeX;
		}
		if(pageNumY>pageSizeY){
			pageNumY = pageSizeY;
		}
		startColIndex = copyNumX * (pageNumX-1);
		startRowIndex = copyNumY * (pageNumY-1);
		ret[0]=startColIndex;
		ret[1]=startRowIndex;
		ret[2]=copyNumX;
		ret[3]=copyNumY;
		ret[4]=pageSizeX;
		ret[5]=pageSizeY;
		return ret;
	}
}
