package jet.crosstab.layout.plogic;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.util.JRInterruptedException;

/**
 * Lays crosstab header grids out as a plain table: every header grid spanning several columns or
 * rows is replaced by single-cell grids sized from per-column widths and per-row heights gathered
 * in init().
 */
public class UseTableStyle extends CTAbstractP
{
	private Hashtable colWidths = new Hashtable();

	private Hashtable rowHeights = new Hashtable();
	private Hashtable headerRowHeights = new Hashtable();
	private Hashtable headerColWidths = new Hashtable();

	private int horizontalGap = 0;
	private int verticalGap = 0;
	
	private int baseXCoord = -1;
	private boolean isFirstColumnHeader = false;	
	
	
	/**
	 * replace the grid span to blank grid.
	 * set the columns to same width 
	 */
	@Override
	public void dealWithLogic()
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "Crosstab layout engine start apply table style setting");	

		//the rows of col header
		int rowDepth = ctps.getRowDepth();
		
		Vector gridInfos = crosstab.getGridInfos();
		int GISize = gridInfos.size();		
		for (int i = 0; i < GISize; i++)
		{
			Vector row = (Vector) gridInfos.get(i);
			Vector newRow = new Vector();			
			boolean replaceRow = false;

			int gridSize = row.size();
			for (int p = 0; p < gridSize; p++)
			{		
				//now the gird's bgRect are not set to same value
				//so we should set all the grids to same size		
				CTGridInfo GI = (CTGridInfo) row.get(p);
								
				newRow.add(GI);		
				boolean isFirstCol = false;

				int gridType = GI.getType();
				
				//we will use the baseXCoord as the splitted display's column coordinate
				if (gridType == 1 && GI.xCoord == 0 && !GI.isEmptyAggGrid() && !GI.isDbHeaderTitle())
					isFirstColumnHeader = true;	//and in below, we will set the column's width to right width
				else
					isFirstColumnHeader = false;
								
				if (gridType == 1 || gridType == 2)
				{
					int cSpan = GI.getColSpan();
					int rSpan = GI.getRowSpan();
					Rectangle bgRect = GI.bgRect;
					GI.setSplittedHeaderGrid(false);
					
					boolean processingColHeader = gridType == 1;
					
					int newX = bgRect.x;
					int newY = bgRect.y;

					if (cSpan > 1 || rSpan > 1)
					{
						//in case of in the middle of the row, has span grid not replace to grid yet
						if (!replaceRow)
						{							
							// The row list is swapped for newRow only when the first spanned grid
							// is met; grids before it were already copied into newRow, and later
							// grids keep being appended to it.
							gridInfos.setElementAt(newRow, i);
							replaceRow = true;
						}
						
						//process horizontally splitted header
						if (cSpan > 1)
						{
							newRow.remove(GI);			
							
							int originalX = GI.bgRect.x;
							for (int k = 0; k < cSpan; k++)
							{
								CTGridInfo spanGI = createSpanGrid(GI, k, 0, processingColHeader);
								
								newRow.add(spanGI);	
								if (k == 0)
									isFirstCol = true;
							}							
						}
						
						//process vertically splitted header
						if (rSpan > 1)
						{	
							// When cSpan > 1, the row-0 cells were already added above
							// (isFirstCol), so only rows from 1 on are made; with cSpan == 1 the
							// parent is removed here and row 0 is created as well.
							for (int k = 0; k < cSpan; k++)
							{							
								int insertRow = -1;
								int startRow = 1;
								//in row0, processed in above
								if (isFirstCol == false)
								{
									newRow.remove(GI);									
									startRow = 0;
								}								
								
								for (int m = startRow; m < rSpan; m++)
								{		
									CTGridInfo spanGI = createSpanGrid(GI, k, m, processingColHeader);
								
									if (m == 0)
										newRow.add(spanGI);	
									else
										insertIntoRow(spanGI, i + m, gridInfos);
								}
							}
						}			
					}
				}//end if gridtype				
			}//end for p
		}//end for i		
		
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "Crosstab layout engine end apply table style setting");	
	}
	
	/**
	 * Insert the splitted header to right order in row's list
	 */	
	private void insertIntoRow(CTGridInfo spanGI, int rowIndex, Vector rowList)
	{
		int xc = spanGI.xCoord;

		//add this element to right order in list	
		if (rowIndex < rowList.size())
		{
			Vector myRow = (Vector) rowList.elementAt(rowIndex);
					
			int insertPos = -1;	
			int rowSize = myRow.size();
			for (int cc = 0; cc < rowSize; cc++)
			{
				CTGridInfo tmpGI = (CTGridInfo) myRow.elementAt(cc);
				int txc = tmpGI.xCoord;	//target grid's xCoord		
								
				//here we should insert the new element to a right position in row's vector					
				if (txc > xc || (txc == 0 && txc == xc))
				{
					insertPos = cc;
					break;
				}
				//insert right after itself
				else if (xc == txc + 1)
				{	
					if (cc + 1 < rowSize)
					{
						insertPos = cc + 1;
						break;
					}
				}
			}
			if (insertPos != -1)
				myRow.insertElementAt(spanGI, insertPos);
			else
				myRow.add(spanGI);						
		}
	}
	
	/**
	 * Create splitted grid of row/column header	
	 */	
	private CTGridInfo createSpanGrid(CTGridInfo parentGI, int colDiff, int rowDiff, boolean processingColHeader)
	{
		int xc = parentGI.xCoord;
		int yc = parentGI.yCoord;
		int oxc = xc;				
		
		//process the column header whose xCoord is 0, in this condition, 
		//the xCoord maybe is change because of protect band
		if (isFirstColumnHeader && processingColHeader)
			xc = baseXCoord;
				
		int gX = parentGI.bgRect.x;
		int gY = parentGI.bgRect.y;
		int pWidth = parentGI.bgRect.width;
		int pHeight = parentGI.bgRect.height;
						
		CTGridInfo spanGI = parentGI.duplicate();
		spanGI.xCoord = xc + colDiff;
		spanGI.yCoord = yc + rowDiff;
					
		Integer colN = new Integer(xc + colDiff);
		Integer rowN = new Integer(yc + rowDiff);		
		int grid_width = getColWidth(colN);
		int grid_height = getRowHeight(rowN, processingColHeader);

		int newX = 0;
		int newY = 0;

		//offset of the new grid is the sum of the preceding columns' widths and rows' heights
		for (int b = xc; b < xc + colDiff; b++)
			newX += getColWidth(new Integer(b));
		for (int b = yc; b < yc + rowDiff; b++)
			newY += getRowHeight(new Integer(b), processingColHeader);

		spanGI.bgRect = new Rectangle(gX + newX, gY + newY, grid_width, grid_height);
		
		// Only cells other than the top-left one have their fields added to the crosstab.
		resetGridChild(spanGI, (colDiff == 0 && rowDiff == 0)?false:true);
		
		//set the new GI's span value
		spanGI.setColSpan(1);
		spanGI.setRowSpan(1);

		int cSpan = parentGI.getColSpan();
		if (cSpan > 1 && oxc != 0)
			spanGI.xCoord = xc + colDiff;
				
		return spanGI;
	}
	
	/**
	 * get the height of a signal grid
	 */
	private int getRowHeight(Integer col, boolean processingColHeader)
	{
		int grid_height = 0;

		try
		{
			if (processingColHeader)
				grid_height = ((Integer) headerRowHeights.get(col)).intValue();
			else
				grid_height = ((Integer) rowHeights.get(col)).intValue();
		}
		catch (JRInterruptedException e)
		{
			// Interruption must propagate, so it is rethrown before the general catch.
			throw e;
		}
		catch (Exception e)
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, "Table style crosstab, set new grid's height error. index is:" + col);	
		}
		
		return grid_height;
	}

	/**
	 * get the width of a signal grid
	 */
	private int getColWidth(Integer col)
	{
		int grid_width = 0;

		try
		{
			// Header widths take precedence over body column widths; a missing key yields 0.
			if (headerColWidths.containsKey(col))
				grid_width = ((Integer) headerColWidths.get(col)).intValue();
			else
				grid_width = ((Integer) colWidths.get(col)).intValue();
		}
		catch (Exception e)
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, "Table style crosstab, set new grid's width error. index is:" + col);	
		}
		
		return grid_width;
	}
	
	@Override
	public void init()
	{	
		horizontalGap = ctps.getHorizontalGap();
		verticalGap = ctps.getVerticalGap();
	
		Vector gridInfos = crosstab.getGridInfos();
		Hashtable headerColumnWidth = new Hashtable();

		int GISize = gridInfos.size();		
		for (int i = 0; i < GISize; i++)
		{
			Vector row = (Vector) gridInfos.get(i);			
			int gridSize = row.size();
			for (int p = 0; p < gridSize; p++)
			{		
				//now the gird's bgRect are not set to same value
				//so we should set all the grids to same size		
				CTGridInfo GI = (CTGridInfo) row.get(p);
				
				int xCoord = GI.xCoord;
				int yCoord = GI.yCoord;
				int type = GI.getType();
				
				Rectangle bgRect = GI.bgRect;
				int width = (int) bgRect.getWidth();
				int height = (int) bgRect.getHeight();


				if (type == 1)
				{
					// Keeps the smallest height seen for each header row.
					if (headerRowHeights.get(new Integer(yCoord)) == null)
						headerRowHeights.put(new Integer(yCoord), new Integer(height));
					else if (((Integer) headerRowHeights.get(new Integer(yCoord))).intValue() > height)
						headerRowHeights.put(new Integer(yCoord), new Integer(height));
					
					//in case of vertically splitted header
					if (i == GISize - 1)
					{						
						//sync protect band with first column header's width
						//protect band row has same size with first row header
						if (p == 0 && p + 1 < gridSize && xCoord == 0)
						{
							int nextXCoord = ((CTGridInfo) row.get(p + 1)).xCoord;
							// The next grid's xCoord minus one gives the column this grid covers,
							// e.g. 3 gives column 2; the first such column becomes baseXCoord.
							int xCoordDiff = nextXCoord - 1;
							if (xCoordDiff > 0)
							{
								//remember the first column with not zero x coordinate
								if (baseXCoord == -1)
									baseXCoord = xCoordDiff;						
								
								headerColumnWidth.put(new Integer(xCoordDiff), new Integer(width));	
							}
						}
						
						if (p == 0 && !headerColWidths.containsKey(xCoord))
						{
							headerColWidths.put(new Integer(xCoord), new Integer(width));
						}
						
						headerColumnWidth.put(new Integer(xCoord), new Integer(width));					
					}				
				}
				//ensure the width of span grid is the average width of its columns
				else if (type == 2)
				{					
					// Integer average, e.g. 100 over 3 columns gives 33. colSpan must be at least
					// 1, or this divides by zero.
					int avgWidth = width / GI.getColSpan();					
					if (headerColWidths.get(new Integer(xCoord)) == null)
					{
						headerColWidths.put(new Integer(xCoord), new Integer(avgWidth));
					}
					else
					{
						int oldWidth = ((Integer) headerColWidths.get(new Integer(xCoord))).intValue();
						// An average from a spanned grid never lowers an existing width; only a
						// single-column grid may raise it.
						if (oldWidth > avgWidth)
							headerColWidths.put(new Integer(xCoord), new Integer(oldWidth));
						else if (GI.getColSpan() == 1 && oldWidth < avgWidth)
							headerColWidths.put(new Integer(xCoord), new Integer(avgWidth));
					}
				}
				else
				{
					if (baseXCoord == -1)
						baseXCoord = xCoord;

					// For body grids, the first width or height seen for each coordinate wins.
					if (colWidths.get(new Integer(xCoord)) == null)
						colWidths.put(new Integer(xCoord), new Integer(width));

					if (rowHeights.get(new Integer(yCoord)) == null)
						rowHeights.put(new Integer(yCoord), new Integer(height));
				}
			}//end for p
		}//end for i
		
		// The last-row header widths are used only when the crosstab has no body grids.
		if (colWidths.isEmpty())
			colWidths.putAll(headerColumnWidth);
	}
	
	//if adjusted GI, should reset its all children
	public void resetGridChild(CTGridInfo parentGI, boolean newAdded)
	{
		Vector children = parentGI.getChildren();
		Rectangle bgRect = parentGI.bgRect;

		int pX = bgRect.x;
		int pY = bgRect.y;
		int pWidth = bgRect.width;
		int pHeight = bgRect.height;

		for (int j = 0, size = children.size(); j < size; j++)
		{			
			DSCTField field = (DSCTField) children.get(j);
			field.setX(pX + ctps.getHorizontalGap());
			field.setY(pY + ctps.getVerticalGap());
			// Fields are inset by the gap on each side, e.g. width 80 with gap 2 gives a field 76
			// wide at x + 2. The cached gaps are set in init(), so init() must run first.
			field.setWidth(pWidth - horizontalGap * 2);
			field.setHeight(pHeight - verticalGap * 2);	
	
			if (newAdded)
				crosstab.add(field);
		}
	}
}
