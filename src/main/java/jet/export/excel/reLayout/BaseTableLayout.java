/*
 * Lays out a report table as a two-dimensional object grid for the Excel export. register is
 * called for each table instance. For every table template it records each cell's absolute
 * position and size along the layout axis, together with the largest span of that cell's contents.
 * layoutTable turns those records into grid offsets, which are kept in tableExpTable and read by
 * getTableObject after it calls the abstract layout. getTableObject then walks the rows and builds
 * a block per row from the cell contents and offsets. Each block is appended to or overlaid onto
 * one grid, and rows marked inline are held back until the rows beside them are written.
 */
package jet.export.excel.reLayout;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.api.DocumentException;
import jet.util.Propertiable;

abstract class BaseTableLayout
{	
	/**
	 * Per table template, a Hashtable from PositionSize (absolute start along the layout axis,
	 * size) to CellColInfo, filled by register and accumulated across calls for the same template.
	 */
	protected Hashtable tableCellPsTable;
	/**
	 * Per table template, the row count for horizontal tables or the column count otherwise, as
	 * reported by the last registered instance.
	 */
	protected Hashtable tableCellColCountTable;
	/**
	 * Per key given to layoutTable, a Hashtable from PositionSize to the Short grid offset where
	 * cells with that start and size begin.
	 */
	protected Hashtable tableExpTable;
	
	/**
	 * Per table template, the row templates already registered, so each row template is measured
	 * once; getTableObject drops it so the next round of registration starts empty.
	 */
	private Hashtable processedRows;
	
	/**
	 * True when nothing has been registered yet or this template has no entry in tableCellPsTable.
	 */
	protected boolean isNoRegister(DSTemplatible template)
	{
		if(tableCellPsTable==null)
			return true;
		if(tableCellPsTable.containsKey(template))
			return false;
		else
			return true;
	}
	
	/**
	 * 释放资源
	 */
	public void free()
	{
		// Each table is cleared and dropped; register and layoutTable create them again on next
		// use.
		if(tableCellPsTable!=null)
		{
			tableCellPsTable.clear();
			tableCellPsTable = null;
		}
		if(tableCellColCountTable!=null)
		{
			tableCellColCountTable.clear();
			tableCellColCountTable = null;
		}
		if(tableExpTable!=null)
		{
			tableExpTable.clear();
			tableExpTable = null;
		}
		if(processedRows!=null)
		{
			processedRows.clear();
			processedRows = null;
		}
	}

	/**
	 * 注册表格
	 * @param table
	 * @throws DocumentException
	 */
	public void register(DSTableObject table)throws DocumentException
	{
		PositionSize cellPS;
		DSTemplatible template;
		CellColInfo cellColInfo;		
		Hashtable cellPsTable;
		ArrayList processedRow;
		
		// Horizontal tables take positions, sizes and row spans on the Y axis; others take them on
		// the X axis with column spans.
		boolean isHorizontal=table.isHorizontal();	
		template=table.getTemplate();
		if(tableCellPsTable==null)
		{
			tableCellPsTable=new Hashtable();
			tableCellColCountTable=new Hashtable();
		}
		if(isHorizontal)
			tableCellColCountTable.put(template,table.getRowCnt());
		else
			tableCellColCountTable.put(template,table.getColCnt());
		List rowChildren = table.getChildren();
		//取原Table信息.
		if(tableCellPsTable.containsKey(template))
			cellPsTable=(Hashtable)tableCellPsTable.get(template);//存放横向或纵向上单元格跨行或跨列信息.
		else
			cellPsTable=new Hashtable();
		
		// Row templates seen in earlier register calls for this template are carried over, so
		// matching rows in later instances are skipped.
		if(processedRows==null)
			processedRows = new Hashtable();
		if(processedRows.containsKey(template))
			processedRow = (ArrayList)processedRows.get(template);
		else
			processedRow = new ArrayList();
			
		for(int i=0;i<rowChildren.size();i++)
		{
			JRObjectResult objectResult=(JRObjectResult)rowChildren.get(i);
			// Group children carry no cells and are not registered.
			if(isGroup(objectResult))
				continue;
			DSTableRow row = (DSTableRow)objectResult;
			DSTemplatible template1=row.getTemplate();
			List rowObjectResults=row.getChildren();
			int size=rowObjectResults.size();
			// Only the first row with a given row template is measured; later rows with the same
			// template add nothing.
			if(processedRow.contains(template1))
			{
				continue;
			}else
				processedRow.add(template1);
			// Cell coordinates are relative to their row, so the row's start is added to make the
			// key absolute within the table.
			int startPos=row.getX();
			if(isHorizontal)
				startPos=row.getY();
			for(int j=0;j<size;j++)
			{
				DSTableCell	cell=(DSTableCell)rowObjectResults.get(j);						
				if(isHorizontal)
				{
					cellPS = new PositionSize(cell.getY()+startPos,cell.getHeight());
				}else{
					cellPS = new PositionSize(cell.getX()+startPos,cell.getWidth());
				}
				
				// Largest span among the cell's contents as reported by getObjSpan; an empty cell
				// gives 0.
				short maxSp=maxSpan(cell,isHorizontal);
								
				// Cells with the same absolute start and size share one entry: colExp keeps the
				// maximum seen while colSp stays that of the first cell registered. Two rows each
				// with a cell at x 100 width 50 holding contents of span 2 and 3 leave one entry
				// with colExp 3.
				if(cellPsTable.containsKey(cellPS))
				{
					cellColInfo=(CellColInfo)cellPsTable.get(cellPS);
					if(cellColInfo.colExp<maxSp)
						cellColInfo.colExp=maxSp;
				}else{
					cellColInfo=new CellColInfo();
					cellColInfo.colExp=maxSp;
					if(isHorizontal)
					{
						cellColInfo.colSp = cell.getRowSpan();
					}else
						cellColInfo.colSp = cell.getColSpan();
				}
				cellPsTable.put(cellPS,cellColInfo);
			}
		}
		// Stored back every time because the Hashtable is created here on the first call for a
		// template.
		tableCellPsTable.put(template,cellPsTable);
		processedRows.put(template, processedRow);
	}	
	
	/**
	 * 取表格对象
	 * @param table
	 * @param excelInfo
	 * @return
	 * @throws JRStopEngineException
	 */
	protected Object[][] getTableObject(DSTableObject table,ExcelInfo excelInfo)throws JRStopEngineException
	{		
		// Computes the offset table for this template before it is read from tableExpTable below.
		layout(table.getTemplate());
		
		DSTableRow row;
		JRObjectResult objectResult;		
		ArrayList list = new ArrayList();
		Hashtable hashtable = new Hashtable();
		Integer yPos;

		int curX,curY,curRow,curCol=0,curSheet;
		int  x,lastEndPos=0;
		String sheetName=null;
		// curRow becomes the current sheet row plus the object row index, and curCol only the
		// object column index; without ExcelInfo the grid starts at the origin of sheet 0.
		if(excelInfo!=null)
		{
			curX=excelInfo.getObjectRowIndex();
			curY=excelInfo.getObjectColIndex();			
			curRow=excelInfo.getCurrentRow();
			curSheet=excelInfo.getCurSheet();
			sheetName=excelInfo.getCurSheetName();
		}else{
			curSheet=curX=curY=curRow=curCol=0;
		}
		
		Object[][] obj=null,vghRowObj;

		List children = table.getChildren();
		DSTemplatible template = table.getTemplate();
		
		// Registration state is dropped so the next round of register calls starts with no rows
		// marked as processed.
		if(processedRows!=null)
		{
			processedRows.clear();
			processedRows = null;
		}
					
		// Offsets from layoutTable keyed by PositionSize; every cell's key must be present, since
		// buildRowBlock and alignRow unbox the lookup directly.
		Hashtable expInfos=(Hashtable)tableExpTable.get(template);
		
		boolean isHorizontal=table.isHorizontal();

		int childsSize=children.size();
		boolean hasSummary=hasSummary(table);
		
		curRow += curX;//计算当前行号
		curCol += curY;//计算当前列号
		// rowpos and colpos track where the next appended block starts in sheet coordinates; only
		// non-inline rows advance them.
		int rowpos=curRow,colpos=curCol;
		
		for(int i=0;i<childsSize;i++)
		{
			objectResult=(JRObjectResult)children.get(i);
			// Groups add no block; with summaries on, their subtotals are gathered through
			// getSubRSum.
			if(isGroup(objectResult))
			{
				if(hasSummary)
				{
					getSubRSum(objectResult);
				}
				continue;
			}
			
			hasSummary(table);
			
			row=(DSTableRow)objectResult;

			// x is the row's start along the stacking axis and is compared with the end
			// coordinates of queued inline rows.
			if(isHorizontal)
				x=row.getX();
			else
				x=row.getY();
			
			// Every queued inline row whose end coordinate is at or before this start is flushed.
			// relateR is the grid extent written since it was queued and is used for alignment,
			// and the block is overlaid from the offset saved at queue time. Queued at lastEndPos
			// 4 and flushed at 7, a row is aligned within 3 units and written from offset 4. j is
			// not advanced after a removal because the list shifts down.
			for(int j=0;j<list.size();)
			{
				yPos=(Integer)list.get(j);//取得可重叠此Row的Y位置			

				if(yPos.intValue()<=x)
				{				 
					list.remove(j);
					ArrayList al=(ArrayList)hashtable.remove(yPos);
					for(int k=0;k<al.size();k++)
					{				         
						WaitWrite waitWrite=(WaitWrite)al.get(k);
						int relateR=lastEndPos-waitWrite.relateR;
						vghRowObj=alignRow(waitWrite.vghRow,expInfos,isHorizontal,relateR);
		                if(vghRowObj!=null)
		                {
							obj=writeBlock(curRow,curCol,waitWrite.relateR,obj,vghRowObj,hasSummary,isHorizontal,table,curSheet,sheetName);    
		                }
					}
				}
				else
					j++;
			}			
			// An inline row is not written yet: it is filed under its end coordinate with the
			// current lastEndPos, so the rows that follow fill the space beside it first.
			boolean isOverlapping=false;			
			Propertiable p = objectResult.getPropertyByName("inline");
			if(p!=null)
				isOverlapping = ((Boolean)p.getObject()).booleanValue();
			if(isOverlapping)
			{
				int endX;
				if(isHorizontal)
					endX=x+row.getWidth();
				else
					endX=x+row.getHeight();
				
				yPos=new Integer(endX);			
                if(list.contains(yPos)==false)
                	list.add(yPos);
                WaitWrite waitWrite=new WaitWrite();
                waitWrite.relateR=lastEndPos;
                waitWrite.vghRow=row;
                ArrayList al;
                
                if(hashtable.containsKey(yPos))
                    al=(ArrayList)hashtable.remove(yPos);
                else
                    al=new ArrayList();
                
                al.add(waitWrite);
                hashtable.put(yPos,al);								
			}
			else
			{				
				// A normal row is appended after the grid; lastEndPos counts grid units along the
				// stacking axis, columns when horizontal and rows otherwise, and -1 forces the
				// append path in writeBlock.
				vghRowObj=buildRowBlock(row,expInfos,isHorizontal);
		        if(vghRowObj!=null)
		        {		            
		        	if(isHorizontal)
		        		lastEndPos+=vghRowObj[0].length;
		        	else
		        		lastEndPos+=vghRowObj.length;
		        	obj=writeBlock(rowpos,colpos,-1,obj,vghRowObj,hasSummary,isHorizontal,table,curSheet,sheetName);

		        	if(isHorizontal)
		        		colpos+=vghRowObj[0].length;
		        	else
		        		rowpos+=vghRowObj.length;
		        }
			}			
		}		

		// Inline rows still queued after the last row are flushed in the order their end
		// coordinates were first queued, each aligned to everything written since it was queued.
		while(list.size()>0)
		{
			yPos=(Integer)list.remove(0);
			ArrayList al=(ArrayList)hashtable.remove(yPos);
			for(int j=0;j<al.size();j++)
	        {
	            WaitWrite waitWrite=(WaitWrite)al.get(j);
	            int relateR=lastEndPos-waitWrite.relateR;
	            
	            vghRowObj=alignRow(waitWrite.vghRow,expInfos,isHorizontal,relateR);	            
	            if(vghRowObj!=null)
	            {
	            	obj=writeBlock(curRow,curCol,waitWrite.relateR,obj,vghRowObj,hasSummary,isHorizontal,table,curSheet,sheetName);    
	            }
	        }
		}
		
		return obj;
	}
	
		
	/**
	 * Places one row block into the grid and returns the grid, possibly a new larger array; x and
	 * y are the sheet position that summary cells are reported relative to.
	 */
	private Object[][] writeBlock(int x,int y,int relateR,Object[][] obj,Object[][] vghRowObj,boolean hasSummary,boolean isHorizontal,
			JRObjectResult table,int curSheet,String sheetName) throws JRStopEngineException
	{
		if(hasSummary && table!=null)
			hasSummary(table);
		// A positive relateR, or zero when a grid exists, writes into the existing grid at that
		// offset. Otherwise a new block is appended after the grid.
		if(relateR>0 || (relateR==0 && obj!=null))
		{
			return writeWithOffset(x,y,relateR,obj,vghRowObj,hasSummary,isHorizontal,curSheet,sheetName);
		}
        else
        {
            if(isHorizontal)
                return appendColumns(x,y,obj,vghRowObj,hasSummary,curSheet,sheetName);
            else
                return appendRows(x,y,obj,vghRowObj,hasSummary,curSheet,sheetName);
        }
	}
	
	/**
	 * Overlays a block onto the existing grid starting relateR units along the stacking axis,
	 * growing the grid only along that axis. Vertically, a 5-row grid with a 4-row block at
	 * relateR 3 grows to 7 rows and the block fills rows 3 to 6.
	 */
	private Object[][] writeWithOffset(int x,int y,int relateR,Object[][] obj,Object[][] vghRowObj,boolean hasSummary,boolean isHorizontal,
			int curSheet,String sheetName) throws JRStopEngineException
	{
		int insrtRSize,insrtCSize,oldRSize,oldCSize;
		int newRSize=0,newCSize=0;
		boolean chgNewObj=false;
		
		insrtRSize=vghRowObj.length;
		insrtCSize=0;
		oldRSize=obj.length;
		
		for(int i=0;i<insrtRSize;i++)
		{				
			int len=vghRowObj[i].length;
			if(len>insrtCSize)
				insrtCSize=len;					
		}
				
		if(isHorizontal)
		{			
			// Here newRSize first holds the column count needed, relateR plus the block's widest
			// row; when that exceeds the current width it moves to newCSize and the row count is
			// kept.
			oldCSize=obj[0].length;
			newRSize=relateR+insrtCSize;
			if(newRSize<oldCSize)
				newRSize=oldCSize;
			if(newRSize>oldCSize)
			{
				chgNewObj=true;		
				newCSize=newRSize;
				newRSize=obj.length;
			}
			
		}else{
		    if ((relateR + insrtRSize) > oldRSize) 
		    {
		        newRSize=relateR+insrtRSize;
		        newCSize=obj[0].length;
		        chgNewObj=true;
		    }
		}
		
		Object[][] newObj;
		
		// Without growth the block is written into obj itself, so the caller's array changes in
		// place.
		if(chgNewObj)
		{
			newObj=new Object[newRSize][newCSize];				
			for(int i=0;i<oldRSize;i++)
				System.arraycopy(obj[i],0,newObj[i],0,obj[i].length);
		}else{
			newObj=obj;
		}
		//写入源
		int newRow,newCol=0;
		for(int i=0;i<insrtRSize;i++)
		{
			int len=vghRowObj[i].length;
			if(isHorizontal)
			{
				newRow=i;
                newCol=relateR;
			}
			else
				newRow=i+relateR;
			for (int j = 0; j < len; j++) 
			{
				if(isHorizontal)
                    newCol=relateR+j;						
                else
                    newCol=j;
				// Null block cells never overwrite what the grid already holds.
				if(vghRowObj[i][j]!=null)
                {
				    // With summaries on, each report object goes to treatSubSummary at its
				    // absolute sheet cell; when that returns true the grid cell is set to null
				    // instead of holding the object.
				    if(hasSummary)
				    {
				        boolean hasObj=true;
		                if (vghRowObj[i][j] instanceof JRObjectResult) {
		                    hasObj = !treatSubSummary(
		                            (JRObjectResult) vghRowObj[i][j], x
		                                    + newRow, y + newCol, curSheet,
		                            sheetName);
		                }
		                if (hasObj)
		                    newObj[newRow][newCol] = vghRowObj[i][j];
		                else
		                    newObj[newRow][newCol] = null;
				    }
				    else
				    	newObj[newRow][newCol] = vghRowObj[i][j];
                }
			}
		}
		return newObj;
	}
	
    /**
     * Appends the block below the grid, giving the old rows plus the block rows and the wider of
     * the two column counts, with old contents copied first. A 3x4 grid and a 2x5 block give a 5x5
     * grid with the block in rows 3 and 4; with no grid the block's own size is used.
     */
    private Object[][] appendRows(int x,int y,Object[][] obj,Object[][] vghRowObj,boolean hasSummary,int curSheet,String sheetName) throws JRStopEngineException
    {
        Object[][] newObj;
        int rowCnt,colCnt;
        colCnt = 0;
        rowCnt = vghRowObj.length;
        for(int i=0;i<rowCnt;i++)
        {
            int len=vghRowObj[i].length;
            if(len>colCnt)
            	colCnt=len;
        }
        
        if(obj==null)
        {
            newObj = new Object[rowCnt][colCnt];
        }
        else
        {
            int endRow = obj.length + rowCnt;
            int endCol = obj[0].length;
            if(endCol<colCnt)
            	endCol = colCnt;
            newObj = new Object[endRow][endCol];
        }
        
        int oldRowCnt = 0;
        if(obj!=null)
        	oldRowCnt = obj.length;
        
        for(int i=0;i<oldRowCnt;i++)
            System.arraycopy(obj[i],0,newObj[i],0,obj[i].length);
        
        for(int i=0;i<rowCnt;i++)
        {
            // With summaries the block is copied cell by cell so treatSubSummary can claim objects
            // at sheet cell (x+i, y+j); otherwise each row is copied whole.
            if(hasSummary)
            {
                for(int j=0;j<colCnt;j++)
                {
                    boolean hasObj=true;
                    if (vghRowObj[i][j] instanceof JRObjectResult) {
                        hasObj = !treatSubSummary(
                                (JRObjectResult) vghRowObj[i][j], x
                                        + i, y + j, curSheet,
                                sheetName);
                    }

                    if (hasObj)
                        newObj[oldRowCnt + i][j] = vghRowObj[i][j];
                    else
                        newObj[oldRowCnt + i][j] = null;
                }
            }
            else
                System.arraycopy(vghRowObj[i], 0, newObj[oldRowCnt + i], 0,vghRowObj[i].length);
        }
        return newObj;
    }
	
	
	/**
	 * Appends the block to the right of the grid, giving the taller of the two row counts and the
	 * old columns plus the block's widest row. A 3x4 grid and a 2x3 block give a 3x7 grid with the
	 * block in columns 4 to 6 of rows 0 and 1.
	 */
	private Object[][] appendColumns(int x,int y,Object[][] obj,Object[][] vghRowObj,boolean hasSummary,int curSheet,String sheetName) throws JRStopEngineException
	{
		Object[][] newObj = null;		
		int rowCnt,colCnt;
		colCnt=0;
		rowCnt=vghRowObj.length;
		for(int i=0;i<rowCnt;i++)
		{
			int len=vghRowObj[i].length;
			if(len>colCnt)
				colCnt=len;
		}
		int oldColCnt=0;
		if(obj!=null)
			oldColCnt=obj[0].length;
		int oldRowCnt = 0;
		if(obj!=null)
			oldRowCnt = obj.length;		
		int endRow = oldRowCnt;
		if(rowCnt>oldRowCnt)
			endRow = rowCnt;
		
		int endCol=colCnt + oldColCnt;		
		
		newObj=new Object[endRow][endCol];		
		
		for(int i=0;i<oldRowCnt;i++)
			System.arraycopy(obj[i],0,newObj[i],0,obj[i].length);
	
		for(int i=0;i<rowCnt;i++)
		{
		    if(hasSummary)
		    {
		        for(int j=0;j<colCnt;j++)
		        {
		            boolean hasObj=true;
		            if (vghRowObj[i][j] instanceof JRObjectResult) {
		                hasObj = !treatSubSummary(
		                        (JRObjectResult) vghRowObj[i][j], x
		                                + i, y + j, curSheet,
		                        sheetName);
		            }

		            if (hasObj)
		                newObj[i][oldColCnt + j] = vghRowObj[i][j];
		            else
		                newObj[i][oldColCnt + j] = null;
		        }
		    }
		    else
		    {
		        System.arraycopy(vghRowObj[i], 0, newObj[i], oldColCnt,vghRowObj[i].length);
		    }
		}
		return newObj;
	}	 
	
    /**
     * Handles a report object at a sheet cell while summaries are on; returning true keeps the
     * object out of the grid.
     */
    abstract boolean treatSubSummary(JRObjectResult object, int curX, int curY, int curSheet, String sheetName) throws JRStopEngineException;

    /**
     * Builds the block for a queued inline row, given relateR units along the stacking axis. The
     * result may be null when the row has no content.
     */
    private Object[][] alignRow(DSTableRow row,Hashtable cellPs,boolean isHorizontal,int relateR)
	{
		List children = row.getChildren();
		DSTableCell cell;
		Object[][] vghRowObj;
		int expand;
		
		int baseX=row.getX();

		if(isHorizontal)
            baseX=row.getY();
        
		// Rows with several cells, or with only one unit available, are built like normal rows
		// without alignment.
		if(children.size()>1||relateR==1)
        {		
	        //调整高、宽
	        vghRowObj=buildRowBlock(row,cellPs,isHorizontal);		
		} else {
		    // cellPs is the offset table from layoutTable here, so the lookup yields the cell's
		    // Short start offset across the stacking axis.
		    cell = (DSTableCell)children.get(0);
		    if(isHorizontal)
		    { 
			      expand=((Short)cellPs.get(new PositionSize
		                  (cell.getY()+baseX,cell.getHeight()))).shortValue();		    	
		    }	
		    else		
		  		expand=((Short)cellPs.get(new PositionSize
					  (cell.getX()+baseX,cell.getWidth()))).shortValue();
		    vghRowObj=buildCellBlock(cell);
		    if(vghRowObj!=null)
	        {
				int cellSize = 0,flag = -1,vrdAlign=0,hzAlign=0;
				Propertiable p;
		    	// cellSize is the block's extent along the stacking axis: columns when horizontal,
		    	// rows otherwise; vertical alignment defaults to 1 when the property is absent.
		    	if(isHorizontal)
		    	{
		    		cellSize = vghRowObj[0].length;
		    		p = cell.getPropertyByName("HorizontalAlignment");
		    		if(p!=null)
		    			hzAlign = ((Integer)p.getObject()).intValue();
		    	}
		    	else
		    	{
		    		cellSize = vghRowObj.length;
		    		p = cell.getPropertyByName("VerticalAlignment");
		    		if(p!=null)
		    			vrdAlign = ((Integer)p.getObject()).intValue();
		    		else
		    			vrdAlign = 1;
		    	}
		    	
		    	// Alignment only matters when the block is shorter than relateR. Horizontal
		    	// alignment 0 or 3 keeps the start, 1 selects the end and other values the centre.
		    	// Vertical alignment 1 keeps the start, 2 selects the end and other values the
		    	// centre.
		    	if(cellSize<relateR)
		    	{
		    		if(isHorizontal)
		    			if(hzAlign==0 || hzAlign==3)
		    				flag = -1;
		    			else
		    				if(hzAlign==1)
		    					flag = 0;
		    			else
		    				flag = 1;
		    		else
		    			if(vrdAlign==1)
		    				flag = -1;
		    			else if(vrdAlign==2)
		    				flag = 0;
		    			else
		    				flag = 1;
		    	}
		    	
		    	// Start gives offset 0, end gives relateR minus the size, and centre gives half of
		    	// that with integer division; a 2-unit block in 5 units gets 0, 3 or 1.
		    	if(flag==-1)
		    	{
		    		cellSize = 0;
		    	}
		    	else if(flag==0)
		    	{
		    		cellSize = relateR-cellSize;
		    	}
		    	else
		    	{
		    		cellSize = (relateR-cellSize)/2;
		    	}
		    	
	            // Horizontal rows are shifted across rows by expand and along columns by the
	            // alignment offset; vertical rows the other way round.
	            if(isHorizontal)
	            	vghRowObj=mergeBlocks(vghRowObj,null,expand,cellSize);
	        	else
	        		vghRowObj=mergeBlocks(vghRowObj,null,cellSize,expand);
	        }
	        else
	            vghRowObj=null;
		}
		return vghRowObj;
	}
	
    
    /**
     * 将source Object[][] 合并入 dest
     * @param source
     * @param dest
     * @param locX
     * @param locY
     * @return
     */
    private Object[][] mergeBlocks(Object[][] source,Object[][] dest,int locX,int locY)
    {
    	// With no dest and no offset the source array itself is returned, not a copy.
    	if(dest==null && locX==0 && locY==0)
    		return source;
    	
    	// A null source returns dest unchanged, so cells without content pass through
    	// buildRowBlock.
    	if(source==null)
    		return dest;
    	
    	int endRow,endCol,sRow,sCol,dRow=0,dCol=0;
    	
    	endRow = locX+source.length;
    	endCol = locY+source[0].length;		
        
    	if(dest!=null)
    	{
    		dRow = dest.length;
    		dCol = dest[0].length;
    	}
    	
    	// The result fits both dest and the source placed at (locX, locY), with the source width
    	// taken from its first row. A 2x3 dest and a 1x2 source at (0,3) give a 2x5 result.
    	sRow=dest==null || endRow>dRow ? endRow:dRow;
    	sCol=dest==null || endCol>dCol ? endCol:dCol;
        
    	Object[][] merged = new Object[sRow][sCol];
    	
    	//如果源dest存在，则写入源.
    	for(int i = 0; i < dRow; i++){
    		System.arraycopy(dest[i],0,merged[i],0,dCol);
    	}
        //写入合并后的block.
    	int newRow = locX,newCol,j;
    	sRow = source.length;
    	
    	for(int i=0;i<sRow;i++)
        {
            newCol = locY;
            sCol = source[i].length;
            for(j=0;j<sCol;j++,newCol++)
            {
                // Null source entries keep whatever dest held at that spot.
                if(source[i][j]!=null)
                	merged[newRow][newCol]=source[i][j];
            }
            newRow++;
        }
        return merged;
    }
	
	
	/**
	 * Overlays the blocks of a row's cells into one block. Each cell is placed at the offset
	 * layoutTable gave its absolute start and size, down the rows for horizontal tables and across
	 * the columns otherwise. Cells without contents add nothing, and the result is null when no
	 * cell has any.
	 */
	private Object[][] buildRowBlock(DSTableRow row,Hashtable cellPs,boolean isHorizontal)
	{
		List children = row.getChildren();
		DSTableCell cell;
		Object[][] vghRowObj=null;
		PositionSize ps;
		int expand;
		int baseX=0;
		
		if(isHorizontal)
			baseX=row.getY();
		else
			baseX=row.getX();
		
		for(int i=0;i<children.size();i++)
        {
			cell=(DSTableCell)children.get(i);
	        if (isHorizontal)
	            ps = new PositionSize(baseX + cell.getY(), cell.getHeight());
	        else 
	            ps = new PositionSize(baseX + cell.getX(), cell.getWidth());
	        
	        expand = ((Short)cellPs.get(ps)).shortValue();
	        if(isHorizontal)
                vghRowObj=joinVertical(vghRowObj,buildCellBlock((DSTableCell)children.get(i)),expand);
            else
                vghRowObj=joinHorizontal(vghRowObj,buildCellBlock((DSTableCell)children.get(i)),expand);
        }
		return vghRowObj;
	}

    private Object[][] joinVertical(Object[][] vghRowObj,Object[][] cellObj,int expand)
    {
    	return mergeBlocks(cellObj,vghRowObj,expand,0);
    }
    
    private Object[][] joinHorizontal(Object[][] vghRowObj,Object[][] cellObj,int expand)
    {
    	//寬展開
    	return mergeBlocks(cellObj,vghRowObj,0,expand);
    }
    
    /**
     * Arranges a cell's contents into a small grid by each object's row and column index, with
     * rows in PositionSize.pos and columns in dim. Returns null for a cell with no children or
     * when every child is skipped.
     */
    private Object[][] buildCellBlock(DSTableCell cell)
	{
		List children = cell.getChildren();
		int x,y;
		if(children.size()==0)
		{
			return null;
		}
		int maxX=-1;
		int maxY=-1;
		
		PositionSize ps;
		JRObjectResult posChild;
		JRObjectResult cellRect;
		Hashtable posTable=new Hashtable();
		for(int i=0;i<children.size();i++)
		{
			x=y=0;
			cellRect=(JRObjectResult)children.get(i);
			int objType=cellRect.getObjectType();
			if(cellRect instanceof DSField)
			{
				y=getColumnIndex(cellRect);
				x=getRowIndex(cellRect);
				posTable.put(cellRect,new PositionSize(x,y));
			}			
			else if(cellRect instanceof DSPicture || objType==71)//图片或图表
			{
				// Pictures and charts take column, row and two extents from getChartIndex. The
				// extents only enlarge the grid, and a negative anchor drops the object. Anchor
				// row 1, column 2 with extents 1 and 3 needs a 5x4 grid. A null result places
				// nothing, but the grid still reaches 1x1.
				int[] chartIndex = getChartIndex(cellRect);
				if(chartIndex!=null)
				{
					y = chartIndex[0];
					x = chartIndex[1];
					if(y>=0 && x>=0){
						posTable.put(cellRect, new PositionSize(x,y));
						y+=chartIndex[2];
						x+=chartIndex[3];
					}else
						continue;
				}
			}			
			else if(objType==262178)//段落
			{		
				// A paragraph with one child places that child the way a field or picture is
				// placed, or at the origin for other types. An empty paragraph is skipped, and one
				// with several children is placed whole at the origin.
				DSParagraph paragraph = (DSParagraph)cellRect;
				x=y=0;
				List pChlds = paragraph.getChildren();
				if(pChlds.size()==1)
				{
					posChild = (JRObjectResult)pChlds.get(0);
					int childType = posChild.getObjectType();
					if(posChild instanceof DSField)
					{
						y=getColumnIndex(posChild);
						x=getRowIndex(posChild);
						posTable.put(posChild,new PositionSize(x,y));
					}
					else if(posChild instanceof DSPicture || childType ==71)
					{
						int[] chartIndex = getChartIndex(posChild);
						if(chartIndex!=null)
						{
							y = chartIndex[0];
							x = chartIndex[1];
							if(y>=0 && x>=0){
								posTable.put(posChild, new PositionSize(x,y));
								y+=chartIndex[2];
								x+=chartIndex[3];
							}else
								continue;
						}
					}
					else
					{
						posTable.put(posChild,new PositionSize(x,y));
					}
				}
				else if(pChlds.size()==0)
					continue;
				else
				{
					posTable.put(cellRect,new PositionSize(x,y));
				}
			}
			// Every child reaching here updates the extent, including unplaced children of other
			// types left at 0,0.
			if(x>maxX)
				maxX=x;
			if(y>maxY)
				maxY=y;
		}
		if(maxX==-1||maxY==-1)
		{
			return null;
		}
		Object[][] cellObj = new Object[maxX + 1][maxY + 1];
		
		// If two objects share a position, the one the Hashtable enumerates later is kept.
		Enumeration e = posTable.keys();
		Object key;
		while(e.hasMoreElements())
		{
			key = e.nextElement();
			ps = (PositionSize)posTable.get(key);
			cellObj[ps.pos][ps.dim] = key;
		}		
		return cellObj;
	}
	
	//----------------------------------------------------------------------------
    
    abstract int[] getChartIndex(JRObjectResult posChild);
    
    abstract boolean hasSummary(JRObjectResult table);
    
    abstract void getSubRSum(JRObjectResult table);
    
	/**
	 * Called first by getTableObject; tableExpTable must hold the template's offsets afterwards.
	 */
	abstract void layout(DSTemplatible template);
	
	/**
	 * Children of object type 44 are skipped by register and handled as groups by getTableObject.
	 */
	protected boolean isGroup(JRObjectResult object)
    {
    	return object.getObjectType()==44;
    }
	//----------------------------------------------------------------------------
	//helper
	protected void layoutTable(Object key,int expSize,Hashtable cellPs)
	{
		// Turns the span records in cellPs into start offsets. Distinct positions are sorted, and
		// each becomes one of expSize slots. Each slot gets a width from the expands of cells
		// starting there, and each PositionSize gets the running sum of earlier widths. The result
		// is stored in tableExpTable under key.
		PositionSize ps;
		Vector psContainer = new Vector();
		Vector cellColInfoContainer = new Vector();	
		Enumeration e = cellPs.keys();
		int i,j,startExp;
		Hashtable psExpTable = new Hashtable();
		PositionSize condition,ps1;
		CellColInfo cellColInfo = null;
		ArrayList tmpRow;
		
		//Get right cells array.
		while(e.hasMoreElements())
		{
			ps=(PositionSize)e.nextElement();
			int ordinalPos=ps.pos;
			CellColInfo colInfo=(CellColInfo)cellPs.get(ps);
			// Records whose index plus span equals expSize get offset 0 and take no part in the
			// slot widths.
			if(colInfo.index + colInfo.colSp== expSize)
			{
				psExpTable.put(ps,new Short((short)0));
				continue;
			}
			
			// Insertion sort by position, then by size, both ascending.
			for(i=0;i<psContainer.size();i++)
			{
				ps1=(PositionSize)psContainer.get(i);				
				boolean cond;
				cond = ps1.pos>ordinalPos || (ps1.pos==ordinalPos&&ps.dim<ps1.dim);
				if(cond)
					break;
			}
			psContainer.insertElementAt(ps,i);
			cellColInfoContainer.insertElementAt(colInfo,i);
		}		

		if(psContainer.size()>0)
		{
			//translate array to using table.
			int[] expArr = new int[expSize],tmpCellExp;
			for(i=0;i<expSize;i++)
				expArr[i] = -1;
			
			//put data
			int watchPS = -1,startPosIndex=0,index;	
			ArrayList colPosList = new ArrayList();
			ArrayList colInfoList = new ArrayList();
			ArrayList[] colPosArrayList = new ArrayList[expSize];
			ArrayList[] colInfoArrayList = new ArrayList[expSize];
			
			ps = (PositionSize)psContainer.get(startPosIndex);
			watchPS = ps.pos;
			colPosList.add(ps); 
			colInfoList.add(cellColInfoContainer.get(startPosIndex));
			index=0;
			
			//cell position list.
			colPosArrayList[index]=colPosList;  
			//cell Expand list.
			colInfoArrayList[index]=colInfoList;//当前项列对象数组.

			// Positions are grouped in sorted order, one slot per distinct position; the loops
			// below read all expSize slots, so each slot needs at least one position.
			for(i=startPosIndex+1;i<psContainer.size();i++)
			{
				ps = (PositionSize)psContainer.get(i);
				if(ps.pos==watchPS)
				{
					colPosList.add(ps);
					colInfoList.add(cellColInfoContainer.get(i));
				}
				else
				{
					watchPS = ps.pos;
					colPosList=new ArrayList(); //位置列队列.
					colPosList.add(ps);
					colInfoList=new ArrayList(); //列扩展横跨列队列.
					colInfoList.add(cellColInfoContainer.get(i));
					colPosArrayList[++index]=colPosList;
					colInfoArrayList[index]=colInfoList;
				}
			}
			
			//put 1 span values.
			for(i=0;i<colInfoArrayList.length;i++)
			{
				// A slot whose first, smallest cell spans one slot takes that cell's expand as its
				// width; other slots stay -1 for now.
				cellColInfo=(CellColInfo)colInfoArrayList[i].get(0);
				if(cellColInfo.colSp==1)
					expArr[i]=cellColInfo.colExp;
			}
			
			//put others
			ArrayList colInfoList1;
			// An unset inner slot looks back for a cell in an earlier slot whose span ends just
			// before it and takes any positive remainder of that cell's expand over the widths it
			// covers. Failing that, it takes the first positive expand among cells starting there,
			// else 0. The first and last slots are not filled in this pass.
			for(index=1;index<expArr.length-1;index++)
			{
				if(expArr[index]==(-1))
				{
					boolean isAllZero=true;
					startExp=index-1;
					while(isAllZero&&startExp>=0)
					{	
						colInfoList1=colInfoArrayList[startExp];
						int gap=index-startExp;
						
						for(i=0;i<colInfoList1.size();i++)
						{
							cellColInfo=(CellColInfo)colInfoList1.get(i);
							if(cellColInfo.colSp-gap==0)
							{
								int accExp=0;
								for(int k=startExp;k<index;k++)
									accExp+=expArr[k];
								int value=cellColInfo.colExp-accExp;
								if(value>0)
								{
									isAllZero=false;
									expArr[index]=value;
								}
							}
						}					
						startExp--;
					}
					if(isAllZero)
					{
						colInfoList1=colInfoArrayList[index];
						for(i=0;i<colInfoList1.size();i++)
						{
							cellColInfo=(CellColInfo)colInfoList1.get(i);
							if(cellColInfo.colExp>0)
							{
								expArr[index]=cellColInfo.colExp;
								break;
							}
						}
						if(i==colInfoList1.size())
							expArr[index]=0;
					}
				}
			}  
			
			// When a cell needs more than the sum over the slots it spans, the difference is
			// added to its last spanned slot.
			for(index=0;index<expArr.length-1;index++){                                               
				colInfoList = colInfoArrayList[index];
				for(i= 0;i<colInfoList.size();i++)
				{
					cellColInfo = (CellColInfo)colInfoList.get(i);                               

					int colSp = cellColInfo.colSp;
					int sumExp = 0,k;
					for (k = index;k<index+colSp;k++)
						sumExp+=expArr[k];

					int value = cellColInfo.colExp-sumExp;
					if (value>0)
						expArr[k-1] += value;                    
                }                                                                             
            }  
			// Offsets are prefix sums of the widths: widths 2, 1 and 3 give slot offsets 0, 2 and
			// 3, shared by every PositionSize in the slot.
			int expX=0; 
			for(i=0;i<colPosArrayList.length;i++)
			{
				tmpCellExp=expArr;
				tmpRow=colPosArrayList[i];
				for(j=0;j<tmpRow.size();j++)
				{
					condition=(PositionSize)tmpRow.get(j);
					psExpTable.put(condition,new Short((short)expX));
				}
				expX+=tmpCellExp[i];
			}
			colPosArrayList=null;
			colPosList=null;
		}
		psContainer=null;
		cellColInfoContainer=null;
		e=null;
		
		if(tableExpTable==null)
			tableExpTable = new Hashtable();	
		tableExpTable.put(key,psExpTable);	
	}	
	
	abstract int getParagraphSp(DSParagraph paragraph,boolean isHorizontal);
    
    /**
     * Field span is its 0-based row index plus one when horizontal, or column index plus one
     * otherwise, so a field in ColumnIndex 3 spans 3.
     */
    protected int getFieldSp(DSField field,boolean isHorizontal)
	{
		if(isHorizontal)
			return getRowIndex(field)+1;
		else
			return getColumnIndex(field)+1;
	}  

    /**
     * Largest getObjSpan over the cell's children, 0 for an empty cell, narrowed to short.
     */
    private short maxSpan(DSTableCell cell,boolean isHorizontal)
    {
        List srcContents=cell.getChildren();
        short span=0;
        for(short i=0;i<srcContents.size();i++)
        {
            JRObjectResult object =(JRObjectResult)srcContents.get(i);
            int objType=object.getObjectType();
            int res=0;
            res=getObjSpan(objType,object,isHorizontal);  
            span=(short)(res>span?res:span);
        }
        return span;
    }
    
    abstract int getObjSpan(int objType,JRObjectResult obj,boolean isHorizontal);
    
	protected int getColumnIndex(JRObjectResult cellRect)
	{
		// ColumnIndex is 1-based on the object and returned 0-based.
		return ((Integer)(cellRect.getPropertyByName("ColumnIndex").getObject())).intValue()-1;
	}
	
	protected int getRowIndex(JRObjectResult cellRect)
	{
		// RowIndex is 1-based on the object and returned 0-based.
		return ((Integer)(cellRect.getPropertyByName("RowIndex").getObject())).intValue()-1;
	}
	
	//---------------------------------------------------------------------
    class PositionSize
    {

        /**
         * Key for cell records and offsets: start and size along the layout axis in register and
         * layoutTable, or row and column in buildCellBlock.
         */
        public PositionSize(int pos, int dim)
        {
            this.pos = pos;
            this.dim = dim;
        }

        @Override
        public boolean equals(Object object)
        {
            if(!(object instanceof PositionSize))
                return false;
            PositionSize positionsize = (PositionSize)object;
            return positionsize.pos == pos && positionsize.dim == dim;
        }

        @Override
        public int hashCode()
        {
            // The constant hash stays consistent with equals, so separate instances with equal pos
            // and dim find the same Hashtable entry.
            return 0;
        }

        int pos;
        int dim;
    }

    class CellColInfo
    {
        CellColInfo()
        {
            // index starts at 0; layoutTable compares index plus colSp with expSize.
            index = 0;
        }

        /**
         * Span of the cell in rows or columns, taken from the first cell registered for the key.
         */
        int colSp;
        /**
         * Largest content span seen for the key.
         */
        int colExp;
        int index;
    }
    
	class WaitWrite
	{
		/**
		 * The inline row waiting to be written.
		 */
		DSTableRow vghRow;
		/**
		 * lastEndPos when the row was queued, later used as its grid offset.
		 */
		int relateR;		
	}
}
