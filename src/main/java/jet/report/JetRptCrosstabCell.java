/*
 * Lays out one crosstab cell's fields as a grid of span columns filled row by row, each grid row
 * as tall as its tallest field and each grid column as wide as its widest. getCellInfo gets those
 * sizes from getRowMaxHeight and getColMaxWidth, writes size and position into every field and
 * returns the margined total with the width and height arrays; updateSize reapplies such arrays.
 */
package jet.report;

import jet.JResource;

public class JetRptCrosstabCell extends JetRptCrosstabNode
{
	public String getInstancePrefix(){return "CTCell";}
	public String getPrefix(){return JResource.getMessage("CTCell");}// 表格内字段
	public CrosstabCellInfo getCellInfo(int leftMargin,int topMargin,int span,boolean horizontal)
	{
		int cellSize = children.size();
		//span<=0 || span>=cellSize --> 
		//	if  horizontal ? span = 1 : span = cellSize;
		int  		containerWidth = 0;
		int			containerHeight = 0;
		int 		maxHeight;
		int			maxWidth;
		int 		startY = topMargin;
		// An out-of-range span becomes one column when horizontal, else one row of all fields;
		// Math.max keeps it at 1 for an empty cell so the division below never divides by zero.
		if(span<=0 || span>=cellSize)
		{
			if(horizontal)
				span = 1;
			else
				span = Math.max(cellSize, 1);
		}
		// Ceiling division: 5 fields with span 2 give 3 rows, the last holding only field 4.
		int row = (cellSize/span)+((cellSize%span)==0 ? 0:1);
		int column = span;
		
		int[] maxHeights = new int[row];
		int[] maxWidthes = new int[column];
		for(int i=0;i<row;i++)
		{
			
			maxHeight = getRowMaxHeight(i,span);
			maxHeights[i] = maxHeight;
			containerHeight += maxHeight;
		}
		
		for(int i=0;i<column;i++)
		{
			maxWidth = getColMaxWidth(i,span);
			maxWidthes[i] = maxWidth;
			containerWidth += maxWidth ;
		}
		int startX;
		int realRefIndex;
		for(int y=0;y<row;y++)
		{
			startX = leftMargin;
			maxHeight = maxHeights[y];
			for(int x=0;x<column;x++)
			{
				maxWidth = maxWidthes[x];
				realRefIndex = y*column+x;
				if(realRefIndex<cellSize)
				{
					JetRptField field = (JetRptField)children.elementAt(realRefIndex);
					field.height.set(maxHeight);
					field.width.set(maxWidth);
					field.y.set(startY);
					field.x.set(startX);
					startX += maxWidth;
				}
			}
			startY += maxHeight;
		}
		// Margins count on both sides: left margin 5 and column widths 30 and 40 give width 80.
		return new CrosstabCellInfo(2*leftMargin+containerWidth,
			2*topMargin+containerHeight,
			maxWidthes,
			maxHeights);
	}
	
	/**
	 * Adds the margins to each field's current x and y instead of replacing them, so every call
	 * shifts the fields again.
	 */
	public void updateSize(int leftMargin,int topMargin,int[] maxWidthes,int[] maxHeights)
	{
		int cellSize = children.size();
		int row = maxHeights.length;
		int column = maxWidthes.length;
		int maxWidth,maxHeight,realRefIndex;
		int x,y;
		for(int y1=0;y1<row;y1++)
		{
			maxHeight = maxHeights[y1];
			for(int x1=0;x1<column;x1++)
			{
				maxWidth = maxWidthes[x1];
				realRefIndex = y1*column+x1;
				if(realRefIndex<cellSize)
				{
					JetRptField field = (JetRptField)children.elementAt(realRefIndex);
					field.height.set(maxHeight);
					field.width.set(maxWidth);
					x = field.x.get();
					y = field.y.get();
					field.y.set(topMargin+y);
					field.x.set(leftMargin+x);
				}
			}
		}
	}
	
	int getColMaxWidth(int refFrom,int span)
	{
		int cellSize = children.size();
		int maxWidth = 0;
		int realRefIndex;
		int row = (cellSize/span)+((cellSize%span)==0 ? 0:1);
		for(int i=0;i<row;i++)
		{
			// Steps down a grid column: span 3 and refFrom 1 read fields 1, 4, 7 until the count
			// runs out.
			realRefIndex = i*span+refFrom;
			
			if(realRefIndex>=cellSize)
				break;
			
			int width= ((JetRptField)getChild(realRefIndex)).width.get();
			
			if(maxWidth < width)
				maxWidth =width ;
		}
		return maxWidth;
	}
	
	int getRowMaxHeight(int refFrom,int span)
	{
		int cellSize = children.size();
		int maxHeight = 0;
		int height;
		int realRefIndex;
		int row = (cellSize/span)+((cellSize%span)==0 ? 0:1);
		for(int i=0;i<span;i++)
		{
			realRefIndex = refFrom*span+i;
			if(realRefIndex>=cellSize)
				break;
			height = ((JetRptField)getChild(realRefIndex)).height.get();
			if(maxHeight < height)
				maxHeight =height;
		}
		return maxHeight;
	}
}
