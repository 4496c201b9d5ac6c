/*
 * Holds the layout model of a report table: its groups, rows and columns in insertion order, its
 * cells keyed by cell index, and, for each row or column position, the indexes of the cells tied
 * to it. Cells must be registered with putCell before their indexes go to putRowRelatedCells,
 * because that method reads the x index of each cell already listed for the row to keep the list
 * ordered. The lookup methods turn a row or column object back into its position with indexOf,
 * which matches by equals and takes the first match. They then map the stored cell indexes to cell
 * objects.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableRowObject;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class TableTemplateInfo{
	public TableTemplateInfo() {
		super();
	}
	private Vector groups = new Vector();
	public void addGroup(JetRptTableGroup g){
		groups.add(g);
	}
	public JetRptTableGroup getGroup(int i){
		return (JetRptTableGroup)groups.elementAt(i);
	}
	
	private IntKeyHashtable cellsByIndex = new IntKeyHashtable();
	public void putCell(int cellIndex,JetRptTableCell cell){
		cellsByIndex.put(cellIndex, cell);
	}
	public JetRptTableCell getTableCell(int cellIndex){
		return (JetRptTableCell)cellsByIndex.get(cellIndex);
	}
	
	/**
	 * Positions in these vectors are the row and column indexes used as keys in rowRelatedCells
	 * and colRelatedCells.
	 */
	private Vector rows = new Vector();
	private Vector columns = new Vector();
	public void addRow(JetRptTableRowObject row){
		rows.add(row);
	}
	
	public JetRptTableRowObject getRow(int rowIndex){
		return (JetRptTableRowObject)rows.get(rowIndex);
	}
	public void addColumn(JetRptTableColumn column){
		columns.add(column);
	}
	public JetRptTableColumn getColumn(int colIndex){
		return (JetRptTableColumn) columns.elementAt(colIndex);
	}
	/**
	 * Returns the row object's own children rather than anything stored in this class.
	 */
	public Vector getTableCells(JetRptTableRowObject row){
		return row.getChildren();
	}
	
	/**
	 * Maps a row index to an IntVector of cell indexes, which putRowRelatedCells keeps in
	 * ascending x index order.
	 */
	private IntKeyHashtable rowRelatedCells = new IntKeyHashtable();
	public void putRowRelatedCells(int rInd,int xInd,int cIndex){
		IntVector vec = (IntVector)rowRelatedCells.get(rInd);
		if(vec==null){
			vec = new IntVector();
			rowRelatedCells.put(rInd,vec);
		}
		// A cell index already listed for the row is ignored, so repeated calls don't add it
		// twice.
		if(vec.contains(cIndex))
			return;
		// Finds the first listed cell whose x index exceeds xInd and inserts before it, so cells
		// with an equal x index stay ahead of the new one; for listed x indexes 0, 2 and 5 and
		// xInd 3, the scan stops at position 2 and the new index lands between the cells at 2 and
		// 5.
		int ind = 0;
		for (ind = 0; ind < vec.size(); ind++) {
			if(getTableCell(vec.elementAt(ind)).getXIndex()>xInd)
				break;
		}
		vec.insertElementAt(cIndex,ind);
	}
	
	/**
	 * A row with no entry is left alone, and a row whose list becomes empty keeps its empty list.
	 */
	public void removeRowRelatedCells(int rInd,int cIndex){
		IntVector vec = (IntVector)rowRelatedCells.get(rInd);
		if(vec==null){
			return;
		}
		if(vec.contains(cIndex))
			vec.removeElement(cIndex);
	}
	public Vector getRelatedTableCells(JetRptTableRowObject rowORow){
		// The row's position is the key, so the row needs an entry made by putRowRelatedCells for
		// that position.
		int rInd = rows.indexOf(rowORow);
		IntVector indexes = (IntVector)rowRelatedCells.get(rInd);
		Vector vec = new Vector();
		int ind = 0;
		for (ind = 0; ind < indexes.size(); ind++) {
			vec.add(cellsByIndex.get(indexes.elementAt(ind)));
		}
		return vec;
	}
	
	/**
	 * Maps a column index to cell indexes in the order they were first added; unlike the row
	 * lists, these are not sorted.
	 */
	private IntKeyHashtable colRelatedCells = new IntKeyHashtable();
	public void putColRelatedCells(int cInd,int cellIndex){
		IntVector vec = (IntVector)colRelatedCells.get(cInd);
		if(vec==null){
			vec = new IntVector();
			colRelatedCells.put(cInd,vec);
		}
		if(vec.contains(cellIndex))
			return;
		vec.addElement(cellIndex);
	}
	public void removeColRelatedCells(int cInd,int cellIndex){
		IntVector vec = (IntVector)colRelatedCells.get(cInd);
		if(vec==null){
			return;
		}
		if(vec.contains(cellIndex))
			vec.removeElement(cellIndex);
	}
	public Vector getRelatedTableCells(JetRptTableColumn column){
		int colInd=columns.indexOf(column);
		IntVector indexes = (IntVector)colRelatedCells.get(colInd);
		Vector vec = new Vector();
		int ind = 0;
		for (ind = 0; ind < indexes.size(); ind++) {
			vec.add(cellsByIndex.get(indexes.elementAt(ind)));
		}
		return vec;
	}
	
	/**
	 * Scans the row's cells in x order and stops at the first whose column range contains cIndex;
	 * a cell with x index 2 and column count 3 covers columns 2, 3 and 4.
	 */
	public JetRptTableCell getRelatedTableCell(int rIndex,int cIndex){
		Vector vec = getRelatedTableCells(getRow(rIndex));
		JetRptTableCell tCell = null;
		int ind;
		for (ind = 0; ind < vec.size(); ind++) {
			tCell = (JetRptTableCell)vec.elementAt(ind);
				if(cIndex>=tCell.getXIndex()&&cIndex<tCell.getXIndex()+tCell.getColNum())
					break;
		}
		return tCell;
	}
	
	/**
	 * Keeps only related cells whose x index equals this column's position, so cells that start in
	 * another column are dropped.
	 */
	public Vector getTableCells(JetRptTableColumn column){
		Vector vec = new Vector();
		JetRptTableCell cell;
		int colInd = columns.indexOf(column);
		Vector rltCells = getRelatedTableCells(column);
		int i;
		for (i = 0; i < rltCells.size(); i++) {
			cell =(JetRptTableCell) rltCells.elementAt(i);
			if(colInd==cell.getXIndex()){
				vec.add(cell);
			}
		}
		return vec;
	}
	
	public int getRowNum(){
		return rows.size();
	}
	public int getColumnNum(){
		return columns.size();
	}
	public int getRowIndex(JetRptTableRowObject row){
		return rows.indexOf(row);
	}
	public int getColIndex(JetRptTableColumn col){
		return columns.indexOf(col);
	}
}
