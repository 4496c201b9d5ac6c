/*
 * Collects the parts of a crosstab split across pages, one per getNextPartCrosstab call, and
 * returns each as a new DSCrossTab carrying copied grid infos moved next to the earlier parts. A
 * part matches when its template instName equals the given one, and it is accepted only in block
 * order: down the row blocks of a column, then into the next column, as tracked in a CTCoordinate.
 * Placement trims the repeated header grids of later blocks and shifts x and y by the trimmed
 * sizes; noAggCells, colOffset and leafWidth carry over between calls. Searching stops when a part
 * is flagged last or two pages in a row yield no part.
 */
package jet.crosstab.resultmerge;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSPage;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.Containable;

public class MergeSplittedCrosstab
{
	private DSContainer currentContainer;

	private Communicator		communicator	= null;
	/**
	 * Page number that is searched next. It starts at the page of the first part and advances when
	 * a page yields no part.
	 */
	private int					pageIndex		= 1;
	private boolean				lastPartReached	= false;
	/**
	 * -1 while no page has come up empty since the last part was found, otherwise that page's
	 * number. A second miss in a row ends merging.
	 */
	private int					firstEmptyPage	= -1;
	/**
	 * Block indexes of the part returned last, compared on each call to detect a repeat and read
	 * by acceptPart.
	 */
	private int					prevColBlockIndex = -1;
	private int					prevRowBlockIndex = -1;
	private boolean				deathLoopError = false;

	private CTCoordinate		coordinate = null;

	/**
	 * True while the last accepted part is row block 0 of its column. A later row-block-0 part
	 * from another column can then only be accepted through the column-step rule.
	 */
	private boolean				atColumnStart = true;
	/**
	 * Seeded once from the first aggregate-cell x, or header-title neighbour x, found in a later
	 * column block. It is only assigned while still 0.
	 */
	private int					colOffset = 0;
	private boolean				noAggCells = false;	
	/**
	 * Width of the first childless grid in a part without aggregate cells. It is used as the block
	 * gap when no other gap applies.
	 */
	private int					leafWidth = 0;
	 
	public MergeSplittedCrosstab(DSCrossTab firstPartCrosstab)
	{		
		// For example, a first part at (10,20) of size 300x200 gives start (10,20) and end
		// (310,220).
		pageIndex = getPageNumber(firstPartCrosstab);
		communicator = firstPartCrosstab.getCommunicator();
		lastPartReached = false;
		coordinate = new CTCoordinate(firstPartCrosstab.getTemplate());
		coordinate.setStartX(firstPartCrosstab.getX());
		coordinate.setStartY(firstPartCrosstab.getY());
		coordinate.setCurrentCol(0);
		coordinate.setCurrentRow(0);
		coordinate.setEndX(firstPartCrosstab.getX() + firstPartCrosstab.getWidth());
		coordinate.setEndY(firstPartCrosstab.getY() + firstPartCrosstab.getHeight());
	}

	/**
	 * Walks the parent chain to the first DSPage and returns its number, or 1 when there is none.
	 * Each non-page ancestor is cast to JRObjectResult.
	 */
	private int getPageNumber(JRObjectResult crosstab)
	{
		int ret = 1;
		Containable container = crosstab.getParent();
		while(container != null)
		{
			if(container instanceof DSPage)
			{
				ret = ((DSPage)container).getPageNum();
				break;
			}
			container = ((JRObjectResult)container).getParent();
		}
		return ret;
	}

	/**
	 * if last part is reached, return null. else return next part
	 * @param template the template of the crosstab to merge
	 * @return the next part placed for merging, or null
	 * @throws JRStopEngineException
	 */
	public DSCrossTab getNextPartCrosstab(DSTemplatible template)
			throws JRStopEngineException
	{
        // Once a part flagged as last has been found or two pages came up empty, every later call
        // returns null without searching.
        if(lastPartReached)
            return null;
		DSCrossTab currentColCT = null;
		DSCrossTab mergedCT = null;

		if(currentContainer == null) // find First part CT
		{
			currentColCT = findPartInPage(template, communicator.getPage(pageIndex));
		}
		else	// find CT is next cell
		{
			currentColCT = findPartInContainer(template,currentContainer);
			if(currentColCT == null) // then turn over a page
			{
				currentContainer = null;
				findPartInPage(template, communicator.getPage(pageIndex++));
			}
		}
		if(currentColCT != null)
		{
			// The empty merged shell is built first so that placePart can give it copied grids and
			// its final geometry.
			mergedCT = createMergedCrosstab(currentColCT);
			placePart(currentColCT, mergedCT); // set merged CT to current col 
		}
		
		// detect the same part being returned twice in a row
		if(mergedCT != null)
		{
			// The same column and row block returned twice in a row sets deathLoopError and leaves
			// the stored indexes unchanged.
			if(prevColBlockIndex == mergedCT.getColBlockIndex() && prevRowBlockIndex == mergedCT.getRowBlockIndex())
			{
				deathLoopError = true;
			} 
			else
			{
				prevColBlockIndex = mergedCT.getColBlockIndex();
				prevRowBlockIndex = mergedCT.getRowBlockIndex();
			}
		}
		return mergedCT;
	}

	private void addPart(DSCrossTab nextPart)
	{
	}

	/**
	 * Gives the merged copy its grids, trims the header grids of non-first blocks, and positions
	 * it. For example, when startX is 310, blockGap is 40 and colOffset is 0, x becomes 270 and
	 * the width becomes the part width minus 40. For row block 0, x is then moved to endX.
	 */
	private void placePart(DSCrossTab part, DSCrossTab merged)
	{
		copyGridInfos(part, merged);
		int blockGap = 0;
		int aggRowGap = 0;
		// findAggColX also removes the leading header grids and returns the x of the first
		// aggregate cell, which becomes the horizontal gap.
		if (part.getColBlockIndex() > 0) // not the first col
			blockGap = findAggColX(merged);
		if (part.getRowBlockIndex() > 0) // not the first row
			aggRowGap = findAggRowY(merged);

		// Row block 0 aligns with the top; later row blocks continue from the previous bottom
		// (endY), pulled up by the height of the trimmed header rows.
		if (part.getRowBlockIndex() == 0) { // start top y
			merged.setY(coordinate.getStartY() - aggRowGap);
		} else { // start bottom y
			merged.setY(coordinate.getEndY() - aggRowGap);
		}

		boolean noAcc;
		// After one part without aggregate cells, later parts are treated the same way without
		// scanning again.
		if (noAggCells)
			noAcc = true;
		else
			noAcc = updateNoAggCells(part);

		int colOffset = 0;
		if (noAcc) {
			colOffset = this.colOffset;
		}
		// With no aggregate cells and no other gap, the part is shifted left by the leaf grid
		// width.
		if (noAcc && blockGap == 0 && this.colOffset == 0) {
			blockGap = leafWidth;
		}
		merged.setX(coordinate.getStartX() - blockGap - colOffset);

		merged.setWidth(part.getWidth() - blockGap);
		merged.setHeight(part.getHeight() - aggRowGap);

		// This equals y plus the full part height. For example, y 180, gap 30 and part height 200
		// give endY 380.
		coordinate.setEndY(merged.getY() + aggRowGap + merged.getHeight());

		// Row block 0 starts a new column: it sits at the previous right edge, which becomes the
		// start x for that column's later row blocks.
		if (part.getRowBlockIndex() == 0) { // start right x
			merged.setX(coordinate.getEndX() - blockGap - colOffset);
			coordinate.setStartX(coordinate.getEndX());
		}
		// Row block indexes run up to getTotalRowBlockNum inclusive. At the last one, endX moves
		// to this column's right edge, where the next column begins.
		if (merged.getRowBlockIndex() == merged.getTotalRowBlockNum()) {
			coordinate.setEndX(merged.getX() + merged.getWidth() + blockGap);
		}
	}

	/**
	 * Builds new row Vectors of copyObject copies so that later removals change only the merged
	 * crosstab's lists. The child fields of each copy are pointed at the new crosstab and its
	 * copied grid.
	 */
	private void copyGridInfos(DSCrossTab CT, DSCrossTab newCT)
	{
		int i, j, size, size2;
		Vector grids = CT.getGridInfos();
		Vector new_grids = new Vector();
		size = grids.size();
		for (i = 0; i < size; i++) {
			Vector grid_row = (Vector) grids.elementAt(i);
			Vector new_grid_row = new Vector();
			size2 = grid_row.size();
			for (j = 0; j < size2; j++) {
				CTGridInfo grid_info = (CTGridInfo) grid_row.elementAt(j);
				CTGridInfo newGridInfo = (CTGridInfo) grid_info.copyObject();
				newGridInfo.setParentCrosstab(newCT);
				Vector field_list = newGridInfo.getChildren();
				int field_size = field_list.size();
				for (int k = 0; k < field_size; k++) {
					DSCTField field = (DSCTField) field_list.elementAt(k);
					field.setParent(newCT);
					field.setParentGridInfo(newGridInfo);
				}
				new_grid_row.add(newGridInfo);
			}
			new_grids.add(new_grid_row);
		}
		newCT.setGridInfos(new_grids);
	}

	/*
	 * @return no agg grid 
	 */
	private boolean updateNoAggCells(DSCrossTab CT)
	{
		Vector grids = CT.getGridInfos();
		int i, j, size, size2;

		boolean noAgg = true;
		// check Current CT
		size = grids.size();
		outer: for (i = 0; i < size; i++) {
			Vector grid_row = (Vector) grids.elementAt(i);
			size2 = grid_row.size();
			for (j = 0; j < size2; j++) {
				CTGridInfo grid = (CTGridInfo) grid_row.elementAt(j);
				if (grid.isAggCell()) {
					noAgg = false;
					break outer;
				}
			}
		}
		if (noAgg) {
			noAggCells = true;
			// find leaf level grid's width
			size = grids.size();
			for (i = 0; i < size; i++) {
				Vector grid_row = (Vector) grids.elementAt(i);
				size2 = grid_row.size();
				for (j = 0; j < size2; j++) {
					CTGridInfo grid = (CTGridInfo) grid_row.elementAt(j);
					if (grid.getChildren().size() == 0) {
						if (colOffset == 0) 
						{
							leafWidth = (int) grid.bgRect.getWidth();
						}
						return noAgg;
					}
				}
			}
		} else {
			noAggCells = false;
		}
		return noAgg;
	}

	/*
	 * @return Row Y
	 */
	private int findAggRowY(DSCrossTab CT)
	{
		Vector grids = CT.getGridInfos();
		int i, j, size, size2;
		int rowIdx = -1;
		int Y = 0;
		// find agg. cells row
		size = grids.size();
		outer: for (i = 0; i < size; i++) {
			Vector grid_row = (Vector) grids.elementAt(i);
			size2 = grid_row.size();
			for (j = 0; j < size2; j++) {
				CTGridInfo grid = (CTGridInfo) grid_row.elementAt(j);
				if (grid.isAggCell()) {
					rowIdx = i;
					Y = grid.bgRect.y;
					break outer;
				}
			}
		}

		// Without aggregate cells, the first grid of the first row that holds a childless grid is
		// removed, and 0 is returned.
		if (rowIdx == -1) { // no agg. cell found
			noAggCells = true;
			// delete the first cell of the first row holding a leaf grid
			size = grids.size();
			for (i = 0; i < size; i++) {
				Vector grid_row = (Vector) grids.elementAt(i);
				size2 = grid_row.size();
				for (j = 0; j < size2; j++) {
					CTGridInfo grid = (CTGridInfo) grid_row.elementAt(j);
					if (grid.getChildren().size() == 0) {
						grid_row.remove(0);
						return Y;
					}
				}
			}
			
			return Y;
		} 

		// delete over AggCells
		boolean isLeafGrid = false;
		// compare header title (last layer) with first cell
		if (noAggCells) {
			// This is only reached after a part without aggregate cells. Trimming then happens
			// only when the first cell of the first non-empty row is a column header at yCoord 0.
			outer2: for (i = 0; i < size; i++) {
				Vector grid_row = (Vector) grids.elementAt(i);
				for (j = 0; j < 1 && j < grid_row.size(); j++) { // check first cell
					CTGridInfo grid = (CTGridInfo) grid_row.elementAt(j);
					
					if (grid.getType() == CTGridInfo.TYPE_COL_HEADER // is
																// header title
							&& grid.yCoord == 0) 
					{
						isLeafGrid = true;
					}
					break outer2;
				}
			}
		}
		// remove leaf grid line
		if (!noAggCells || isLeafGrid) {
			for (i = 0; i < rowIdx; i++) {
				grids.remove(i);
				i--;
				rowIdx--;
			}
		} else {
			// Nothing is removed, so no vertical gap is applied.
			Y = 0;
		}
		noAggCells = false;
		return Y;
	}

	/*
	 * @return DB-header width
	 */
	private int findAggColX(DSCrossTab CT)
	{
		Vector grids = CT.getGridInfos();
		int i, j, size, size2;
		int colIdx = -1;
		int X = 0;
		// find agg. cells
		size = grids.size();
		outer: for (i = 0; i < size; i++) {
			Vector grid_row = (Vector) grids.elementAt(i);
			size2 = grid_row.size();
			for (j = 0; j < size2; j++) {
				CTGridInfo grid = (CTGridInfo) grid_row.elementAt(j);
				if (grid.isDbHeader() && i == 0 && j == 0
						&& grid.getChildren().size() == 0) {
					grid_row.remove(j);
					size2--;
					j--;
				}
				if (grid.isAggCell()) {
					colIdx = i;
					X = grid.bgRect.x;
					if (colOffset == 0)
						colOffset = X;
					break outer;
				}

			}
		}

		// delete agg.cells below (go to left)
		if (colIdx != -1) {
			size = grids.size();
			// In each row from the aggregate row down, cells are removed from the left until an
			// aggregate cell is reached.
			for (i = colIdx; i < size; i++) {
				Vector grid_row = (Vector) grids.elementAt(i);
				size2 = grid_row.size();
				for (j = 0; j < size2; j++) {
					CTGridInfo grid = (CTGridInfo) grid_row.elementAt(j);
					if (!grid.isAggCell()) {
						grid_row.remove(j);
						size2--;
						j--;
					} else
						break;
				}
			}
		}
		if (colIdx > 0) {
			// remove the first cell of the first row holding a leaf grid
			outer3: for (i = 0; i < size; i++) {
				Vector grid_row = (Vector) grids.elementAt(i);
				size2 = grid_row.size();
				for (j = 0; j < size2; j++) {
					CTGridInfo grid = (CTGridInfo) grid_row.elementAt(j);
					if (grid.getChildren().size() == 0) {
						grid_row.remove(0);
						break outer3;
					}
				}
			}
		}
		int found = 0;
		// find width row-header-title (last layer)
		if (colIdx > 0)
			size = colIdx;
		else
			size = grids.size();
		for (i = 0; i < size; i++) {
			Vector grid_row = (Vector) grids.elementAt(i);

			size2 = grid_row.size();
			for (j = 0; j < size2; j++) {
				CTGridInfo grid = (CTGridInfo) grid_row.elementAt(j);
				if (grid.isDbHeaderTitle()) {
					found = 1;
					grid_row.remove(j);
					j--;
					size2--;
				} else if (found != 0) 
				{
					// colOffset is seeded from the x of the first grid that follows a removed
					// header title.
					if (colOffset == 0) 
					{
						colOffset = Math.max(grid.bgRect.x, colOffset);
					}
					break;
				}
			}
		}
		return X;
	}

	/**
	 * searches the containers of the page for the next part of the crosstab;
	 * if none is found, the following page is searched once
	 * 
	 * @param template
	 * @param page
	 * @throws JRStopEngineException
	 */
	private DSCrossTab findPartInPage(DSTemplatible template, DSPage page)
			throws JRStopEngineException
	{
		DSCrossTab nextCT = null;
		Vector children = page.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult child = (JRObjectResult) children.elementAt(i);
			if (child instanceof DSContainer) {
				nextCT = findPartInContainer(template, (DSContainer) child);
				if(nextCT!=null) {
					break;
				}
			}
		}
		if(nextCT == null)
		{
			if (firstEmptyPage == -1) {
				firstEmptyPage = pageIndex;
				pageIndex++;
				DSPage nextPage = communicator.getPage(pageIndex);
				if (nextPage != null)
					nextCT = findPartInPage(template, nextPage);
			} else {
				lastPartReached = true;
			}
		}
		return nextCT;
	}

	/**
	 * tries to find CT of DSTemplatible which specifies the template by
	 * instName
	 */
	private DSCrossTab findPartInContainer(DSTemplatible template,
			DSContainer container) throws JRStopEngineException
	{
		DSCrossTab foundCT = null;
		Vector children = container.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult child = (JRObjectResult) children.elementAt(i);
			if (child instanceof DSCrossTab) {
				boolean found = false;
				// same instName
				if (child.getTemplate().getInstName().equals(
						template.getInstName())) {
					found = acceptPart((DSCrossTab) child);
				}
				if (found) {
					foundCT = (DSCrossTab) child;
					firstEmptyPage = -1;
					break;
				}
			} else if (child instanceof DSContainer) {
				foundCT = findPartInContainer(template, (DSContainer) child);
				if(foundCT!=null)
				{
					break;
				}
			}
		}
		if (foundCT != null) {
			// A part flagged as last is still returned, but it ends the search.
			if (foundCT.isLastPart())
				lastPartReached = true;
		}
		return foundCT;
	}
        
	/**
	 * Accepts a part only if it is the next block in order, and updates the coordinate to it. For
	 * example, from (0,0) it takes (0,1). If 1 is the total row block number, currentCol becomes
	 * 1, and a later (1,0) is taken by the first rule, since atColumnStart is false and column 1
	 * differs from the previous column 0.
	 */
	private boolean acceptPart(DSCrossTab CT) {
	    boolean found = false;
	    int currentCol = coordinate.getCurrentCol();
            int currentRow = coordinate.getCurrentRow();
	    
            int colBlockIndex = CT.getColBlockIndex();
            int rowBlockIndex = CT.getRowBlockIndex();
            
            // Row block 0 after moving down a column is taken when it belongs to another column.
            if(rowBlockIndex == 0 && !atColumnStart && colBlockIndex != prevColBlockIndex) {
                    // 2nd column starts from upper rows
                    atColumnStart = true;
                    found = true;
                    coordinate.setCurrentRow(rowBlockIndex);
            } else if (colBlockIndex == currentCol && rowBlockIndex == currentRow + 1) {
                    // move inside current column
                    found = true;
                    atColumnStart = false;
                    coordinate.setCurrentRow(rowBlockIndex);
                    if (CT.getRowBlockIndex() == CT.getTotalRowBlockNum()) 
                    {
                            // After the last row block, the column advances while currentRow keeps
                            // the last index.
                            coordinate.setCurrentCol(coordinate.getCurrentCol() + 1);
                    }
            } else if (colBlockIndex == currentCol + 1 && rowBlockIndex == 0) {
                    // move to next column
                    found = true;
                    atColumnStart = true;
                    coordinate.setCurrentRow(rowBlockIndex);
                    coordinate.setCurrentCol(colBlockIndex);
            }
            return found;
	}

	/**
	 * Copies position, gaps, block indexes and totals into a new crosstab with the same template
	 * and parent. Its grid list starts empty and is filled by placePart.
	 */
	private DSCrossTab createMergedCrosstab(DSCrossTab CT) {
		DSCrossTab newCT = null;
		Vector gridInfos = new Vector();
                // copy only the properties of the part, not its grids
		newCT = new DSCrossTab();
		newCT.setTemplate(CT.getTemplate());
		newCT.setTemplateIndex(CT.getTemplateIndex());
		newCT.setX(CT.getX());
		newCT.setY(CT.getY());
		newCT.setXGap(CT.getHGap());
		newCT.setYGap(CT.getVGap());
		newCT.setBlockGap(CT.getBlockGap());
		newCT.setColBlockIndex(CT.getColBlockIndex());
		newCT.setRowBlockIndex(CT.getRowBlockIndex());
		newCT.setTotalColBlockNum(CT.getTotalColBlockNum());
		newCT.setTotalRowBlockNum(CT.getTotalRowBlockNum());
		newCT.setStartYPos(0);
		newCT.setGridInfos(gridInfos);
		newCT.setParent(CT.getParent());
		return newCT;
	}

    /**
     * Stays true once set; nothing in this class clears it.
     */
    public boolean isDeathLoopError() {
        return deathLoopError;
    }

    /**
     * acceptPart and placePart read coordinate, which is null after this call, and pageIndex is
     * reset to 0.
     */
    public void clear() {
        currentContainer = null;
        coordinate = null;
        pageIndex = 0;
        lastPartReached = false;
    }
}
