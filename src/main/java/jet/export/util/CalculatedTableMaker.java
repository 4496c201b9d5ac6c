/*
 * Turns laid-out report objects into a grid of table cells for export. Each calculateTable
 * overload first has the TemplateMaker scan its source, which is either a container vector or a
 * DSTableObject. It then reads row heights, column widths, the row and column templates and the
 * printable objects from the row and column template makers. buildCells merges the grid positions
 * each object covers into one TableCell. The results are kept in fields, so the getters return
 * null until calculateTable runs and reflect only the latest call.
 */
package jet.export.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.DSTableObject;
import jet.export.excel.ExcelToolkit;

/**
 * construct the table entry from the row and column templates
 */
public class CalculatedTableMaker{

	private TemplateMaker	templateMaker = null;
	private int[] 		rowHeights;
	private int[] 		columnWidths;
	/**
	 * Keyed by Long values from ExcelToolkit.createKey(row, column); holds one TableCell for each
	 * grid position that no merged cell has swallowed.
	 */
	private Hashtable	tableCells;


	public CalculatedTableMaker(int instanceId){
		templateMaker = new TemplateMaker(instanceId);
	}


	public int[] getRowHeights(){
		return rowHeights;
	}


	public int[] getColumnWidths(){
		return columnWidths;
	}


	public Hashtable getTableCells(){
		return tableCells;
	}

	public void calculateTable(Vector vect, ParentInfo info){
		templateMaker.SearchContainer( vect, info);
		
		RowTemplateMaker rowTemplateMaker = templateMaker.getRowTemplate();
		ColTemplateMaker colTemplateMaker = templateMaker.getColTemplate();
		
		//the information collected
		rowHeights = rowTemplateMaker.getRowHeights();
		columnWidths = colTemplateMaker.getColumnWidths();
		ArrayList elems = rowTemplateMaker.getPrintableObjects();
		LongKeyHashtable rowSet = rowTemplateMaker.getRowTemplate();
		LongKeyHashtable colSet = colTemplateMaker.getColTemplate();

		// Row heights serve as the horizontal splitters and column widths as the vertical ones;
		// only their lengths and their pairwise comparisons matter in buildCells.
		tableCells = buildCells( rowHeights, columnWidths, colSet, rowSet, elems);
	}
	

	public void calculateTable(DSTableObject tableObj, int left, Cache cache){
		templateMaker.SearchDSTable( tableObj, left, cache);
		
		RowTemplateMaker rowTemplateMaker = templateMaker.getRowTemplate();
		ColTemplateMaker colTemplateMaker = templateMaker.getColTemplate();
		
		//the information collected
		rowHeights = rowTemplateMaker.getRowHeights();
		columnWidths = colTemplateMaker.getColumnWidths();
		ArrayList elems = rowTemplateMaker.getPrintableObjects();
		LongKeyHashtable rowSet = rowTemplateMaker.getRowTemplate();
		LongKeyHashtable colSet = colTemplateMaker.getColTemplate();

		tableCells = buildCells( rowHeights, columnWidths, colSet, rowSet, elems);
	}
	
	
	/**
	 * build the cells
	 */
	private Hashtable buildCells( int[] horSpliter, int[] verSpliter, LongKeyHashtable colSet,
		LongKeyHashtable rowSet, ArrayList elems){

		// Every grid position first gets a placeholder cell with zero spans and no object. Each
		// printable object then claims its rectangle: the covered placeholders are removed and one
		// TableCell holding the object is stored at the top-left corner.
		Hashtable cellEntry = new Hashtable();
		
		int row = 0, col = 0, rowSpan = 0, colSpan = 0;
		int _rows = horSpliter.length, _cols = verSpliter.length;

		//create a cell entry
		int _row = 0, _col = 0, rowNum = 0, colNum = 0;
		long _mkey = 0;
		for(_row=0; _row<_rows; _row++){
			rowNum = _row;

			for(_col=0; _col<_cols; _col++){
				colNum = _col;
				
				TableCell tc = new TableCell(rowNum, colNum, rowSpan, colSpan, null);
				_mkey = ExcelToolkit.createKey(rowNum, colNum);
				cellEntry.put(new Long(_mkey), tc);
			}
		}
		
		int _temp = elems.size(), r=0, c=0;
		long _key = 0, rowKey = 0, colKey = 0;
		Object[] elemInfo = null;
		long[] key = null;
		Object elem = null;
		for(int _i=0; _i<_temp; _i++){
	
			// Each entry is an Object[] holding the printable object and a long[] of its
			// row-template key and column-template key.
			elemInfo = (Object[])elems.get(_i);
			elem = elemInfo[0];
			key = (long[])((Object[])elems.get(_i))[1];

			rowKey = key[0];
			colKey = key[1];
			
			long rows = 0;
			row = 0;
			col = 0;
			
			// Template values are read as a start index (factor 1) and a span (factor 2). A span
			// counts the cells beyond the first, so 0 means one cell. Example: row 2 with span 1
			// and column 3 with span 1 cover rows 2 to 3 and columns 3 to 4, leaving one TableCell
			// at (2,3) with spans 1 and 1.
			if( rowSet.get( rowKey) != null){
				_key = ((Long)rowSet.get( rowKey)).longValue();
				row += ExcelToolkit.getFactor1FromKey( _key);
				rowSpan = ExcelToolkit.getFactor2FromKey( _key);
			}

			if( colSet.get( colKey) != null){
				_key = ((Long)colSet.get( colKey)).longValue();
				col = ExcelToolkit.getFactor1FromKey( _key);
				colSpan = ExcelToolkit.getFactor2FromKey( _key);
			}

			int startRow = row, startCol = col, nowRow = row, nowCol = col;
			int preRowSpan = rowSpan, preColSpan = colSpan, orgRowSpan = rowSpan, orgColSpan = colSpan;
			boolean bValid = true;
			
			// A negative start index means no cell is stored for this object.
			if(col<0 || row<0)
				bValid = false;

			r = row - 1;
			for(int _r=0; _r<=rowSpan; _r++)
			{
				r++;
				c = startCol - 1;
				Vector vectKey = new Vector();
				for(int _c=startCol-col; _c<=colSpan; _c++)
				{
					c++;
					Long cellKey = new Long( ExcelToolkit.createKey( r, c));
					// A missing key means an earlier object already took this position, so the
					// start or the spans are trimmed rather than overlapped.
					if( cellEntry.get( cellKey)==null){

						if( r == startRow && c == startCol){
							boolean needJump = false;

							// If the start cell is taken, the row height is less than the column
							// width and rows remain, the start moves down a row. Otherwise it
							// moves right while columns remain, then down. With neither left, the
							// object gets no cell.
							if( horSpliter[r] < verSpliter[c] && preRowSpan > 0){
								startCol = col;
								preColSpan = colSpan;
								startRow = r + 1;
								preRowSpan = rowSpan - (startRow - row);
								needJump = true;
							}else if( preColSpan > 0){
								startCol = c + 1;
								preColSpan = colSpan - (startCol - col);
							}else if( preRowSpan > 0){
								startCol = col;
								preColSpan = colSpan;
								startRow = r + 1;
								preRowSpan = rowSpan - (startRow - row);
								needJump = true;
							}else{
								bValid = false;
							}
							nowRow = startRow;
							nowCol = startCol;
							orgRowSpan = preRowSpan;

							if( needJump)
								break;
						}else{
							// A taken cell past the start cuts the column span to end before it
							// when the column is narrower than the row is tall. Otherwise the
							// start moves below this row while rows remain, else the column span
							// is cut.
							if( verSpliter[c] < horSpliter[r] && preColSpan > 0){
								startRow = nowRow;
								preRowSpan = orgRowSpan;
								preColSpan = c - 1 - nowCol;
								break;
							}

							if( preRowSpan > 0){
								startRow = r + 1;
								preRowSpan = orgRowSpan - (startRow - nowRow);
								break;
							}

							if( preColSpan > 0){
								startRow = nowRow;
								preRowSpan = orgRowSpan;
								preColSpan = c - 1 - nowCol;
								break;
							}

							if( preColSpan < 0 || preRowSpan < 0){
								bValid = false;
							}
						}
					}else{
						vectKey.add( cellKey);
					}
				}

				// Free positions collected in this row are removed only if the start still lies at
				// or above the row, so a row skipped by a downward move keeps its placeholders.
				if(startRow<=r)
				{
					for(int i=0;i<vectKey.size();i++)
						cellEntry.remove( vectKey.get(i));                   
				}
			}

	                
			if(bValid)
			{
 				// The merged cell replaces the corner placeholder under the same key.
 				_key = ExcelToolkit.createKey( startRow, startCol);
				TableCell tc = new TableCell(startRow, startCol, preRowSpan, preColSpan, elem);
				cellEntry.put( new Long( _key), tc);
			}
		}
		return cellEntry;
	}
}
