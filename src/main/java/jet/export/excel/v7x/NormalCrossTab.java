/*
 * Maps cross-tab fields to spreadsheet cell positions. register feeds each field's rectangle into
 * the shared row and column layouts, and getDimension later asks the same layouts for the field's
 * starting index and span. The rectangle comes from CrossTabGridLayout, which places the field
 * inside its parent grid and shifts it by the current offset. setCurOffset, setRowLayout and
 * setColLayout must run before either call, since both dereference all three layouts.
 */
package jet.export.excel.v7x;

import guitools.toolkit.Offset;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;

class NormalCrossTab implements CrossTabExpCellInfo {
	
    	protected CrossTabGridLayout gridLayout;
    	private RowLayout rowLayout;			// 记录占据行、计算新坐标
    	private ColLayout colLayout;			// 记录占据列、计算新坐标
    	protected byte headerFooter;			// 表头，数据，表脚
    	
	public void setCurOffset(Offset curOffset) {
	    gridLayout = new CrossTabGridLayout(curOffset);
	}
	
	void setRowLayout(RowLayout r,byte hf){
	    rowLayout = r;
	   this.headerFooter = hf;
	}
	
	void setColLayout(ColLayout c){
	    colLayout = c;
	}
	
	public void register(DSCTField field) throws IOException {
	    boolean mayMerged = field.isHdDbField() ;
	    boolean simple = field.isDBField() ;
	    
	    Rectangle rect = getFieldRect(field);
	    
	    addSize(mayMerged,simple,rect.x,rect.y,rect.width,rect.height);
	}
	
	/**
	 * 如果mayMerged为真，将adjW 和adjH加入到col，row
	 */
	protected void addSize(boolean mayMerged,boolean simple,int x,int y,int adjW,int adjH) {
	    if (mayMerged) {	//表头域，可合并
		colLayout.addMayMergedObj(x,adjW);
		// headerFooter 0 and 1 use the header/footer entry points with the flag true and false
		// respectively, and any other value is treated as body rows. Fields flagged by neither
		// check are recorded the same way as the isHdDbField ones.
		switch(headerFooter) {
		case 0:
		    rowLayout.addHeaderFooterMayMergedObj(y,adjH,true);
		    break;
		case 1:
		    rowLayout.addHeaderFooterMayMergedObj(y,adjH,false);
		    break;
		default:
		    rowLayout.addMayMergedObj(y,adjH);
		    break;
		}
	    }
	    else if (simple) {
		colLayout.addSimpleObj(x,adjW);
		switch(headerFooter) {
		case 0:
		    rowLayout.addHeaderFooterSimpleObj(y,adjH,true);
		    break;
		case 1:
		    rowLayout.addHeaderFooterSimpleObj(y,adjH,false);
		    break;
		default:
		    rowLayout.addSimpleObj(y,adjH);
		    break;
		}
	    }
	    else {
		// 数据域
		colLayout.addMayMergedObj(x,adjW);
		switch(headerFooter) {
		case 0:
		    rowLayout.addHeaderFooterMayMergedObj(y,adjH,true);
		    break;
		case 1:
		    rowLayout.addHeaderFooterMayMergedObj(y,adjH,false);
		    break;
		default:
		    rowLayout.addMayMergedObj(y,adjH);
		    break;
		}
		
	    }
	}
	
	protected Rectangle getFieldRect(DSCTField field) throws IOException {
	    return gridLayout.getRectangle(field);
	}
	
	public SizeInfo getDimension(DSCTField field) throws IOException {
	    boolean mayMerged = field.isHdDbField() ;
	    boolean simple = field.isDBField() ;
	    Rectangle rect  = getFieldRect(field);
	    
	    return getSpanInfo(mayMerged,simple,rect.x,rect.y,rect.width,rect.height);
	}
	
	/**
	 * Returns SizeInfo as (top row, row span, left column, column span). Simple fields keep both
	 * spans at 1, while the other paths take index and span from the layout lookups.
	 */
	protected SizeInfo getSpanInfo(boolean mayMerged,boolean simple,int x,int y,int w,int h) throws IOException{
	    int left,top,colSpan = 1,rowSpan = 1;
	    SpanInfo span;
	    if (mayMerged) {	//表头域
		span = colLayout.getMayMergedObjIndx(x,w);
		left = span.getIndex();
		colSpan = span.getSpan();
		
		span = rowLayout.getMayMergedObjIndx(y,h);
		top = span.getIndex();
		rowSpan = span.getSpan();
	    }
	    else if (simple ) {
		left = colLayout.getSimpleObjColIndx(x,w);
		top = rowLayout.getSimpleObjRowIndx(y,h);
	    }
	    else {
		// 数据域
		span = colLayout.getMayMergedObjIndx(x,w);
		left = span.getIndex();
		colSpan = span.getSpan();
		
		span = rowLayout.getMayMergedObjIndx(y,h);
		top = span.getIndex();
		rowSpan = span.getSpan();
	    }
	    return new SizeInfo(top,rowSpan,left,colSpan);
	}

	
	public void addFinished() {
	}
	public void clear() {
	}

	/**
	 * A bare rectangle is resolved as a simple object, so both spans are always 1.
	 */
	public SizeInfo getDimension(int x,int y,int w,int h) throws IOException {
	    return getSpanInfo(false,true,x,y,w,h);
	}
	
	public int getColNumber() throws IOException {
	    return colLayout.getColNum() ;
	}
	
	public int getRowNumber() throws IOException {
	    return rowLayout.getRowNum();
	}

	
	/**
	 * Splits a field's parent grid into rows and columns from the edges of its children. Its row
	 * and column layouts are separate from the outer class's layouts.
	 */
	class CrossTabGridLayout {	
		private CTGridInfo gridInfo ;
		private Offset offset ;
		private int rowHeights[];
		private int colWidths[];
		
	    	private Rectangle gridBounds;
		
		private RowLayout rowLayout ;
		private ColLayout colLayout ;	
		
		public CrossTabGridLayout (Offset offset) {
		    this.offset = offset;
		}
		
		public Rectangle getRectangle(DSCTField fld) throws IOException {
		    CTGridInfo newGridInfo = fld.getParentGridInfo() ;
		    
		    // Measurements are rebuilt only when the parent grid object changes (identity
		    // comparison), so consecutive fields of the same grid reuse the cached arrays.
		    if (gridInfo != newGridInfo) {
		        Rectangle bounds = newGridInfo.bgRect;
		        gridBounds =bounds;
			    List filedInfos = newGridInfo.getChildren() ;
			    // A single-child grid returns its whole bounds shifted by the offset. gridInfo is
			    // left unchanged here, so this branch runs again for each field of that grid.
			    if (filedInfos.size() == 1) {	//only one child number
				return new Rectangle(bounds.x + offset.dx,bounds.y + offset.dy,
					bounds.width,bounds.height);
			    } else if(rowLayout == null ){
				rowLayout = new PageRowColInfo(1152 , false);
				colLayout = new PageRowColInfo(1152 , false);
			    }else {
				rowLayout.setCanReuse(true);
				colLayout.setCanReuse(true);
			    }
			    DSCTField info;
			    for(int ii = 0 ; ii < filedInfos.size() ; ii++ ) {
				info = (DSCTField)filedInfos.get(ii) ;
				// Children with zero or negative width or height contribute no rows or columns.
				if(info.getWidth() <= 0 || info.getHeight() <= 0){
				    continue;
				}
				colLayout.addSimpleObj(info.getX() , info.getWidth() );
				rowLayout.addSimpleObj(info.getY() , info.getHeight() );
			    }	
			   
			    // The layout sizes are rescaled so the rows total the grid height and the columns
			    // total its width.
			    int rowHeight[] = rowLayout.getRowHeight();
			    int colWidth[] = colLayout.getColWidth()	;
			    // must adjust the array
			    rowHeights = scaleToTotal(rowHeight,bounds.height);
			    colWidths = scaleToTotal(colWidth,bounds.width) ;
			   
			    gridInfo = newGridInfo ;
			}
			 			
			int y = rowLayout.getSimpleObjRowIndx(fld.getY() , fld.getHeight() );
			int x = colLayout.getSimpleObjColIndx(fld.getX() , fld.getWidth() );
			
			// The left edge is the grid origin plus all column widths before x. With colWidths
			// {30, 50, 20} and x = 2, left is gridBounds.x + 80 and the width is 20, before the
			// offset is added.
			int left = gridBounds.x;
			for(int ii = 0 ; ii < x ; ii++ ) {
			    left += colWidths[ii] ;
			}
			
			int top = gridBounds.y;
			for(int ii = 0 ; ii < y ; ii++)	{
			    top += rowHeights[ii] ;
			}
			
			return new Rectangle(left + offset.dx , top + offset.dy ,
			 		 colWidths[x] , rowHeights[y]);
		}
		
		/**
		 * Rescales in place so the entries total exactly total. All but the last are scaled
		 * proportionally and truncated, and the last takes the remainder, so {1, 1, 1} with total
		 * 10 becomes {3, 3, 4}. An array that already sums to total is returned as is.
		 */
		private int [] scaleToTotal(int[] array , int total) {
		    int sum = array[0];
		    for(int ii = 1 ; ii < array.length ; ii++) {
			sum += array[ii];
		    }
		    if(sum == total  ) {
			return array ;				
		    }
		    int sum1 = 0;
		    double scale = 1.0 ;
		    int end = array.length - 1 ;		    
		    for(int ii = 0 ; ii < end;ii++) {
			array[ii] = (int)(1.0 * array[ii] / sum * total)	 ;	
			sum1 += array[ii] ;
		    }
		    array[end] = total - sum1;
		    return array ;
		}
		
	}

}
