/*
 * Edits tabular report objects by treating each JetRptTabular as a view of a Tabular grid frame.
 * Nearly every public operation follows the same order: parse the frame from the object, change
 * the frame, then call applyFrame. applyFrame stores the frame back and rebuilds row and column
 * groups, grid rows, grid columns and cells so the object matches the frame. Cells carry integer
 * ids that link frame and object, and groups name their cells by those ids written as decimal
 * strings. Merge, split and insert also move children or copy cell styling between old and new
 * cells, and a second createTabular builds the object directly from TabularInfo descriptions.
 */
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetChangeBy;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptColumnGroupSet;
import jet.report.tabular.JetRptGridColumn;
import jet.report.tabular.JetRptGridRow;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptRowGroupSet;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.report.tabular.JetRptTabularColumns;
import jet.report.tabular.JetRptTabularRows;
import jet.reportLogic.objectInfo.TabularCellInfo;
import jet.reportLogic.objectInfo.TabularInfo;
import jet.reportLogic.objectLogic.tabularLogic.Columns;
import jet.reportLogic.objectLogic.tabularLogic.Rows;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.util.IntVector;

/**
 * Child objects are attached and detached only through the inherited basicComponentLogic;
 * properties are set directly on the objects.
 */
class TabularLogicImpl extends DataContainerLogicImpl implements  TabularLogic{
	
	/**
	 * Builds a frame of rowNum by colNum, stores it on a fresh editable tabular and lets
	 * applyFrame create the matching groups, grid rows, grid columns and cells from it.
	 */
	public JetRptTabular createTabular(int rowNum, int colNum){
		Tabular tabular = new Tabular(rowNum, colNum);
			
		JetRptTabular jTabular = new JetRptTabular();
		
		jTabular.setEditable();
		
		jTabular.setTabularFrame(tabular);
		
		applyFrame(jTabular,tabular);
		
		return jTabular;
	}
	
	public JetRptTabular merge(JetRptTabular jTabular, IntVector ids) {
    	return merge(jTabular, ids, false);
    }
	
	
	/**
	 * The frame's merge returns the id of the cell that survives. The children of every other
	 * listed cell are collected under that id before the rebuild, because the rebuild removes
	 * cells the frame no longer holds. add then moves the collected children into the surviving
	 * cell. bRemForce is passed inverted as the frame's third argument, and the two-argument
	 * overload uses false.
	 */
	public JetRptTabular merge(JetRptTabular jTabular, IntVector ids, boolean bRemForce) {
		
		Tabular tabular = jTabular.parseTabularFrame();
		
		int newID = tabular.merge(ids, true, !bRemForce); 
		
		// Example: ids 4, 5 and 7 with survivor 4 gather the children of cells 5 and 7, in that
		// order, into one list; the survivor's own children stay where they are.
		List list = new ArrayList();
		for(int i = 0; i < ids.size(); ++i)
		{
			int cid = ids.elementAt(i);
			
			if(cid != newID)
			{
				JetRptTabularCell removed = jTabular.getTabularCell(cid);
				list.addAll(removed.getChildren());
			}
		}
		Hashtable mergeChildren = new Hashtable();
		mergeChildren.put(newID, list);
		
		rebuild(jTabular,tabular, mergeChildren);
		
		return jTabular;
	}
	
	/**
	 * After the frame splits cell id, applyFrame creates objects for the returned ids, and addAll
	 * then copies the original cell's styling onto each of them. The copy must come after
	 * applyFrame, since getTabularCell finds the new ids only once add has created them. The
	 * double[] overload does the same with array arguments handed to the frame unchanged.
	 */
	public JetRptTabular split(JetRptTabular jTabular, int id, int rowSpan, int colSpan) {
		
		Tabular tabular = jTabular.parseTabularFrame();
		
		int[] ids = tabular.split(id, rowSpan, colSpan);
		
		applyFrame(jTabular,tabular);
		
		for(int i = 0; i < ids.length; i++)
		{
			addAll(jTabular, id, ids[i]);
		}	

		return jTabular;
	}
	
	public JetRptTabular split(JetRptTabular jTabular, int id, double[] rowSpan, double[] colSpan) {
		Tabular tabular = jTabular.parseTabularFrame();
		
		int[] ids = tabular.split(id, rowSpan, colSpan);
		
		applyFrame(jTabular,tabular);
		
		for(int i = 0; i < ids.length; i++)
		{
			addAll(jTabular, id, ids[i]);
		}	

		return jTabular;
	}
	
	public JetRptTabular insertRow(JetRptTabular jTabular, int rowIdx, boolean before) 
	{
		return insertRow(jTabular, rowIdx, before, true);
	}
	
	/**
	 * The frame returns the ids of the inserted cells, and after the rebuild each new cell copies
	 * styling from a neighbour. With before set, the source is the cell covering the new cell's
	 * minimum x one row below its maximum y; otherwise it is the cell one row above its minimum y.
	 * Example: a new cell on row 2, column 0, inserted before, copies from the cell covering
	 * column 0, row 3. copyProperties only reaches the frame, and the three-argument overload uses
	 * true.
	 */
	public JetRptTabular insertRow(JetRptTabular jTabular, int rowIdx, boolean before, boolean copyProperties) {
		
		Tabular tabular = jTabular.parseTabularFrame();
		
		int[] newIds = tabular.insertRow(rowIdx,before, copyProperties);
		
		applyFrame(jTabular,tabular);
		
		int diff = 0;
	
		if(before){
			for(int i= 0; i<newIds.length; i++){
				int iMinX = tabular.getMinX(newIds[i]);
				int iMaxY = tabular.getMaxY(newIds[i]);
				int id = tabular.findTabularCellByCell(iMinX, iMaxY + 1,
						tabular.getTabularCells());
				this.addAll(jTabular, id, newIds[i]);
			}
		}
		else{
			for(int i= 0; i<newIds.length; i++){
				int iMinX = tabular.getMinX(newIds[i]);
				int iMinY = tabular.getMinY(newIds[i]);
				int id = tabular.findTabularCellByCell(iMinX, iMinY - 1,
						tabular.getTabularCells());
				this.addAll(jTabular, id, newIds[i]);
			}
		}
				
		
		
		return jTabular;
	}


	public JetRptTabular insertColumn(JetRptTabular jTabular, int colIdx, boolean before) 
	{
		return insertColumn(jTabular, colIdx, before, true);
	}
	
	/**
	 * Same pattern as insertRow on the other axis, with the column index passed first to
	 * findTabularCellByCell. With before set, the source is the cell one column right of the new
	 * cell's maximum x at its minimum y; otherwise it is the cell one column left of its minimum
	 * x. Example: a new cell at column 1, row 4, inserted before, copies from the cell covering
	 * column 2, row 4.
	 */
	public JetRptTabular insertColumn(JetRptTabular jTabular, int colIdx, boolean before, boolean copyProperties)
	{
		Tabular tabular = jTabular.parseTabularFrame();
		
		int[] newIds = tabular.insertColumn(colIdx, before, copyProperties);
		
		applyFrame(jTabular,tabular);
		
		int diff = 0;

		if(before){
			for(int i= 0; i<newIds.length; i++){
				int iMaxX = tabular.getMaxX(newIds[i])+1;
				int iMinY = tabular.getMinY(newIds[i]);
				int id = tabular.findTabularCellByCell(iMaxX, iMinY,
						tabular.getTabularCells());
				this.addAll(jTabular, id, newIds[i]);
			}
		}
		else{
			for(int i= 0; i<newIds.length; i++){
				int iMinX = tabular.getMinX(newIds[i]);
				int iMinY = tabular.getMinY(newIds[i]);
				int id = tabular.findTabularCellByCell(iMinX  - 1, iMinY,
						tabular.getTabularCells());
				this.addAll(jTabular, id, newIds[i]);
			}
		}
	
		
		
		return jTabular;
	
	}

	/**
	 * Changing the frame is enough: during the rebuild, add removes every cell object whose id the
	 * frame no longer lists.
	 */
	public JetRptTabular deleteRow(JetRptTabular jTabular, int rowIdx) 
	{		
		Tabular tabular = jTabular.parseTabularFrame();		
		
		tabular.deleteRow(rowIdx);
		
		applyFrame(jTabular,tabular);
		
		return jTabular;
	}
	
	public JetRptTabular deleteColumn(JetRptTabular jTabular, int colIdx)
	{
		Tabular tabular = jTabular.parseTabularFrame();		
		
		tabular.deleteColumn(colIdx);
		
		applyFrame(jTabular,tabular);		
		
		return jTabular;
	}

	/**
	 * Row heights are held in the frame, and rebuild recreates every grid row from it, so the new
	 * height reaches the object through applyFrame.
	 */
	public JetRptTabular setRowGridHeight(JetRptTabular jTabular, int rowIdx, int height)
	{
		Tabular tabular = jTabular.parseTabularFrame();		
		
		tabular.getRows().setGridRowHeightAt(rowIdx, height);;
		
		applyFrame(jTabular,tabular);	
		
		return jTabular;
	}

	public JetRptTabular setColumnGridWidth(JetRptTabular jTabular, int colIdx, int width)
	{
		Tabular tabular = jTabular.parseTabularFrame();		
		
		tabular.getColumns().setGridColumnWidthAt(colIdx, width);;
		
		applyFrame(jTabular,tabular);	
		
		return jTabular;
	}
	
	/**
	 * Group membership is read from tCellNames, which rebuild writes as decimal cell ids. Each
	 * name is parsed back to an int, so a non-numeric name throws NumberFormatException. The frame
	 * receives the source and target id lists, and the rebuild then recreates all groups, carrying
	 * page flags over by first cell id.
	 */
	public JetRptTabular moveRowGroup(JetRptTabular jTabular, JetRptRowGroup source, JetRptRowGroup target)
	{
		Tabular tabular = jTabular.parseTabularFrame();		
		
		JetRptRowGroup srcRowGroup = source;
		IntVector srcCellIds = new IntVector();
		Vector tcellNames = srcRowGroup.tCellNames.get();
		for(int i = 0; i < tcellNames.size(); i++)
		{
			String cellName = (String)tcellNames.elementAt(i);
			srcCellIds.addElement(Integer.parseInt(cellName));
		}
		
		
		JetRptRowGroup dstRowGroup = target;
		IntVector dstCellIds = new IntVector();		
		tcellNames = dstRowGroup.tCellNames.get();
		for(int i = 0; i < tcellNames.size(); i++)
		{
			String cellName = (String)tcellNames.elementAt(i);
			dstCellIds.addElement(Integer.parseInt(cellName));
		}
		
		tabular.moveRowGroup(srcCellIds, dstCellIds);
		
		applyFrame(jTabular,tabular);	
		
		return jTabular;
	}
	
	/**
	 * Mirrors moveRowGroup for column groups.
	 */
	public JetRptTabular moveColumnGroup(JetRptTabular jTabular, JetRptColumnGroup source, JetRptColumnGroup target)
	{
		Tabular tabular = jTabular.parseTabularFrame();		
		
		JetRptColumnGroup srcColumnGroup = source;
		IntVector srcCellIds = new IntVector();
		Vector tcellNames = srcColumnGroup.tCellNames.get();
		for(int i = 0; i < tcellNames.size(); i++)
		{
			String cellName = (String)tcellNames.elementAt(i);
			srcCellIds.addElement(Integer.parseInt(cellName));
		}
		
		
		JetRptColumnGroup dstColumnGroup = target;
		IntVector dstCellIds = new IntVector();		
		tcellNames = dstColumnGroup.tCellNames.get();
		for(int i = 0; i < tcellNames.size(); i++)
		{
			String cellName = (String)tcellNames.elementAt(i);
			dstCellIds.addElement(Integer.parseInt(cellName));
		}
		
		tabular.moveColumnGroup(srcCellIds, dstCellIds);
		
		applyFrame(jTabular,tabular);
		
		return jTabular;
	}
	
	
	
	/**
	 * The rebuild creates objects for the appended cells, but no addAll copy follows, so unlike
	 * insertRow they take no styling from neighbouring cells.
	 */
	public JetRptTabular appendRow(JetRptTabular jTabular)
	{
		Tabular tabular = jTabular.parseTabularFrame();		
		
		tabular.appandRow();
		
		applyFrame(jTabular,tabular);
		
		return jTabular;
	}
	
	public JetRptTabular appendColumn(JetRptTabular jTabular)
	{
		Tabular tabular = jTabular.parseTabularFrame();		
		
		tabular.appandColumn();
		
		applyFrame(jTabular,tabular);
		
		return jTabular;
	}
	
	/**
	 * The argument goes to the frame unchanged. setTotalWidth and setTabularBorder both pass a
	 * difference from the current size here, not an absolute size.
	 */
	public JetRptTabular changeTotalWidth(JetRptTabular jTabular,int newWidth)
	{
		Tabular tabular = jTabular.parseTabularFrame();	
		
		tabular.changeTotalWidth(newWidth);
		
		applyFrame(jTabular,tabular);	
		
		return jTabular;
	}
	
	
	public JetRptTabular changeTotalHeight(JetRptTabular jTabular,int newHeight)
	{
		Tabular tabular = jTabular.parseTabularFrame();	
		
		tabular.changeTotalHeight(newHeight);
		
		applyFrame(jTabular,tabular);	
		
		return jTabular;
	}
	
	/**
	 * The shorter form uses false for bKeepRatio, while the shorter form of
	 * changeTabularCellHeight uses true.
	 */
	public JetRptTabular changeTabularCellWidth(JetRptTabular jTabular,int id, int newWidth){
		return changeTabularCellWidth(jTabular, id, newWidth, false);
	}
	public JetRptTabular changeTabularCellWidth(JetRptTabular jTabular,int id, int newWidth, boolean bKeepRatio)
	{
		Tabular tabular = jTabular.parseTabularFrame();	
		
		tabular.changeTabularCellWidth(id, newWidth, bKeepRatio);
		
		applyFrame(jTabular,tabular);	
		
		return jTabular;
	}
	
	
	/**
	 * ratio is mapped to the frame's int flag: 3 gives 0 and any other value gives 1. For example,
	 * ratio 2 passes 1.
	 */
	public JetRptTabular changeTabularCellsWidth(JetRptTabular jTabular,int[] ids, int newWidth, int ratio) 
	{
		Tabular tabular = jTabular.parseTabularFrame();	
		int keepRatio = 1;
		if (ratio == 3)
			keepRatio = 0;
		tabular.changeTabularCellsWidth(ids, newWidth, keepRatio);
		
		applyFrame(jTabular,tabular);	
		
		return jTabular;
	}
	
	/**
	 * Uses the frame's two-argument overload, which takes no ratio flag.
	 */
	public JetRptTabular changeTabularCellsWidthByColumn(JetRptTabular jTabular,int[] ids, int newWidth) 
	{
		Tabular tabular = jTabular.parseTabularFrame();	
		
		tabular.changeTabularCellsWidth(ids, newWidth);
		
		applyFrame(jTabular,tabular);	
		
		return jTabular;
	}
	
	public JetRptTabular changeTabularCellHeight(JetRptTabular jTabular,int id, int newHeight){
		return changeTabularCellHeight(jTabular, id, newHeight, true);
	}
	
	public JetRptTabular changeTabularCellHeight(JetRptTabular jTabular,int id, int newHeight, boolean bKeepRatio)
	{
		Tabular tabular = jTabular.parseTabularFrame();	
		
		tabular.changeTabularCellHeight(id, newHeight, bKeepRatio);
		
		applyFrame(jTabular,tabular);	
		
		return jTabular;
	}
	
	/**
	 * Here ratio 1 gives 0 and any other value gives 1, unlike the width form, where 3 gives 0.
	 * For example, ratio 3 passes 1.
	 */
	public JetRptTabular changeTabularCellsHeight(JetRptTabular jTabular,int[] ids, int newHeight, int ratio) 
	{
		Tabular tabular = jTabular.parseTabularFrame();	
		
		int keepRatio = 1;
		if (ratio == 1) {
			keepRatio = 0;
		}
		tabular.changeTabularCellsHeight(ids, newHeight, keepRatio);
		
		applyFrame(jTabular,tabular);	
		
		return jTabular;
	}
	
	public JetRptTabular changeTabularCellsHeightByRow(JetRptTabular jTabular,int[] ids, int newHeight) 
	{
		Tabular tabular = jTabular.parseTabularFrame();	
		
		tabular.changeTabularCellsHeight(ids, newHeight);
		applyFrame(jTabular,tabular);
		
		
		return jTabular;
	}
	
	/**
	 * The frame is parsed only after the spacing is set, so the rebuild works from the object as
	 * updated.
	 */
	public JetRptTabular setTabularBorderSpacing(JetRptTabular jTabular, int horzSpace, int vertSpace)
	{
		jTabular.setBorderSpacing(horzSpace, vertSpace);
		applyFrame(jTabular, jTabular.parseTabularFrame());
		
		return jTabular;
	}
	
	
	/**
	 * The ids go straight to the frame; the rebuild then recreates the remaining groups and drops
	 * any cell objects whose ids the frame no longer lists.
	 */
	public JetRptTabular deleteRowGroup(JetRptTabular jTabular,IntVector rowGroupIds){
		
		Tabular tabular = jTabular.parseTabularFrame();	
		
		tabular.deleteRowGroup(rowGroupIds);	
		
		applyFrame(jTabular,tabular);	
		
		return jTabular;
	}
	
	public JetRptTabular deleteColumnGroup(JetRptTabular jTabular,IntVector columnGroupIds){
		
		Tabular tabular = jTabular.parseTabularFrame();	
		
		tabular.deleteColumnGroup(columnGroupIds);	
		
		applyFrame(jTabular,tabular);	
		
		return jTabular;
	}
	
	
	/**
	 * A rebuild with no children to move. Every edit except merge reaches the object this way.
	 */
	private void applyFrame(JetRptTabular jTabular, Tabular tabular)
	{
		rebuild(jTabular, tabular, null);
	}
	
	/**
	 * Makes the object mirror the frame in a fixed order: store the frame, drop the old grid row
	 * and column containers, replace row and column groups, recreate grid rows and columns,
	 * reconcile cells through add, then copy size, counts and border widths. Groups, grid rows and
	 * grid columns are always rebuilt from scratch, while cells whose ids survive are reused, so
	 * their children and styling stay.
	 */
	private void rebuild(JetRptTabular jTabular, Tabular tabular, Hashtable mergeChildren)
	{
		//init the struture first
		jTabular.setTabularFrame(tabular);	
		
		if(jTabular.getTabularRows()!=null)
			basicComponentLogic.remove(jTabular.getTabularRows());
		if(jTabular.getTabularColumns()!=null)
			basicComponentLogic.remove(jTabular.getTabularColumns());

		// try to reuse exist row/column group first
		Vector oldRowGroups = null;
		JetRptRowGroupSet rowGroupSet = jTabular.getRowGroupSet();
		if(rowGroupSet==null){
			rowGroupSet = new JetRptRowGroupSet();
			rowGroupSet.setEditable();
			basicComponentLogic.add(jTabular, rowGroupSet);
		}
		// The clone gives a list that detaching the groups below cannot alter, and it stays
		// available for copying page flags onto the new groups.
		oldRowGroups = (Vector)rowGroupSet.getChildren().clone();
		
		if(oldRowGroups==null)
			oldRowGroups = new Vector(3); 
		
		JetRptRowGroup jRowGroup = null;
		for(int i = 0; i < oldRowGroups.size(); i++) {
			jRowGroup = (JetRptRowGroup)oldRowGroups.elementAt(i);
			basicComponentLogic.remove(jRowGroup);
		}
			
		
		ArrayList rowGroups = tabular.getRowGroup();
		int newDepth = 0;
		for(int i = 0; i < rowGroups.size(); i ++) {
			
			IntVector rowGroup = (IntVector)rowGroups.get(i);			
			JetRptRowGroup newGroup = new JetRptRowGroup();
			newGroup.setEditable();			
			
			for(int j = 0; j < rowGroup.size(); j ++) {
				newGroup.tCellNames.add(String.valueOf(rowGroup.elementAt(j)));	
			}
			
			// A new group takes canCrossPage, fillWholePage and onNewPage from an old group whose
			// first cell name equals its own first id; if several old groups match, the last one
			// wins. Example: old group "3","4" with onNewPage set and new group 3,4,9 gives the
			// new group onNewPage. Both new and old groups are read at index 0, so each must hold
			// at least one id.
			int firstCid = rowGroup.elementAt(0);
			for(int j=0; j<oldRowGroups.size(); j++){
				JetRptRowGroup jRG = (JetRptRowGroup)oldRowGroups.elementAt(j);
				Vector names = jRG.tCellNames.get();
				int cid = Integer.parseInt(names.elementAt(0).toString());
				if(cid==firstCid){
					newGroup.canCrossPage.set(jRG.canCrossPage.get());
					newGroup.fillWholePage.set(jRG.fillWholePage.get());
					newGroup.onNewPage.set(jRG.onNewPage.get());
				}
			}
			
			basicComponentLogic.add(rowGroupSet, newGroup);
		}
		
		// Column groups follow the same steps, with oldRowGroups reused to hold the old column
		// groups.
		JetRptColumnGroupSet columnGroupSet = jTabular.getColumnGroupSet();
		if(columnGroupSet==null){
			columnGroupSet = new JetRptColumnGroupSet();
			columnGroupSet.setEditable();
			basicComponentLogic.add(jTabular, columnGroupSet);
		}
		oldRowGroups = (Vector)columnGroupSet.getChildren().clone();
		
		JetRptColumnGroup jColumnGroup= null;
		if(oldRowGroups==null)if(oldRowGroups==null)
			oldRowGroups = new Vector(3); 
		
		for(int i = 0; i < oldRowGroups.size(); i++){
			jColumnGroup = (JetRptColumnGroup)oldRowGroups.elementAt(i);
			basicComponentLogic.remove(jColumnGroup);
		}
			
		
		ArrayList columnGroups = tabular.getColumnGroup();
		for(int i = 0; i < columnGroups.size(); i ++) {
			
			IntVector columnGroup = (IntVector)columnGroups.get(i);			
			JetRptColumnGroup newGroup = new JetRptColumnGroup();
			newGroup.setEditable();			
			
			for(int j = 0; j < columnGroup.size(); j ++) {
				newGroup.tCellNames.add(String.valueOf(columnGroup.elementAt(j)));	
			}
			
			int firstCid = columnGroup.elementAt(0);
			for(int j=0; j<oldRowGroups.size(); j++){
				JetRptColumnGroup jCG = (JetRptColumnGroup)oldRowGroups.elementAt(j);
				Vector names = jCG.tCellNames.get();
				int cid = Integer.parseInt(names.elementAt(0).toString());
				if(cid==firstCid){
					newGroup.canCrossPage.set(jCG.canCrossPage.get());
					newGroup.fillWholePage.set(jCG.fillWholePage.get());
					newGroup.onNewPage.set(jCG.onNewPage.get());
				}
			}
			basicComponentLogic.add(columnGroupSet, newGroup);

		}		
		
		//always reconstruct rows/columns for structure changed
		JetRptTabularRows jRows = new JetRptTabularRows();
		jRows.setEditable();		
		
		basicComponentLogic.add(jTabular, jRows);
		
		Rows rows = tabular.getRows();
		// One grid row per frame row, in frame order, each carrying that row's height.
		for(int i = 0; i < rows.size(); i ++) {
		
			JetRptGridRow jRow = new JetRptGridRow();
            jRow.setEditable();            
            jRow.rowHeight.set(rows.getGridRowHeightAt(i));   
            
            basicComponentLogic.add(jRows, jRow);
			
		}	
		
		
		JetRptTabularColumns jColumns = new JetRptTabularColumns();
		jColumns.setEditable();		
		
		basicComponentLogic.add(jTabular, jColumns);
		
		Columns columns = tabular.getColumns();
		for(int i = 0; i < columns.size(); i ++) {
		
			JetRptGridColumn jColumn = new JetRptGridColumn();
            jColumn.setEditable();            
            jColumn.columnWidth.set(columns.getGridColumnWidthAt(i));   
            
            basicComponentLogic.add(jColumns, jColumn);
			
		}	
		
		//add remove tabulcells
		add(jTabular,tabular, mergeChildren);
		
		//init other settings
		jTabular.width.setUnitValue(tabular.getTabularWidth());
		jTabular.height.setUnitValue(tabular.getTabulaHeight());
		jTabular.rowNumber.set(tabular.getRowNum());
		jTabular.columnNumber.set(tabular.getColumnNum());
		
		

		
		
		// Border widths are taken from the frame on every rebuild, overwriting whatever the object
		// held. setTabularBorder's all-sides case sets them after its resizes, so its values are
		// the ones left on the object.
		jTabular.topBorderWidth.setUnitValue(tabular.getTopBorder());
		jTabular.bottomBorderWidth.setUnitValue(tabular.getBottomBorder());
		jTabular.leftBorderWidth.setUnitValue(tabular.getLeftBorder());
		jTabular.rightBorderWidth.setUnitValue(tabular.getRightBorder());
		
		
	}	
	
	/**
	 * Reconciles cell objects with the frame by id. intids is read once, before any cell is added,
	 * so it lists only cells that already existed. Existing cells are kept and receive any
	 * children listed under their id in mergeChildren, detached from their old cells; ids with no
	 * object get a new editable cell. Every listed cell then takes its grid position, span and
	 * size from the frame. Children are moved before the second loop runs, so they leave their old
	 * cells before those cells are removed.
	 */
	private void add(JetRptTabular jTabular, Tabular tabular, Hashtable mergeChildren){
		IntVector cids = tabular.getTabularCells();
		IntVector intids = jTabular.getIntIDTabularCells();
		for(int i = 0; i < cids.size(); i ++) {
			int cid = cids.elementAt(i);
			JetRptTabularCell jCell = null;
			if (intids.indexOf(cids.elementAt(i)) != -1) {				
				jCell = jTabular.getTabularCell(cid);
				// children is null when there is no merge map or no entry for this id, and then
				// nothing is moved.
				List children = mergeChildren == null ? null: (List)mergeChildren.get(cid);
				if(children != null){
					for(Iterator iter = children.iterator(); iter.hasNext(); ){
						Object ch = iter.next();
						// Children that are not JetObject are skipped.
						if(ch instanceof JetObject){
							basicComponentLogic.add(jCell, basicComponentLogic.remove((JetObject)ch), -1);
						}
						
					}
				}
			}
			else {				
				jCell = new JetRptTabularCell();
				jCell.setEditable();
				jCell.setTabularCellId(cid);		
				basicComponentLogic.add(jTabular, jCell);
			}			
			
			jCell.startX.set(tabular.getMinX(cid));
			jCell.startY.set(tabular.getMinY(cid));
			jCell.gridWidth.set(tabular.getGridWidth(cid));
			jCell.gridHeight.set(tabular.getGridHeight(cid));	
			jCell.width.setUnitValue(tabular.getTabularCellWidth(cid));
            jCell.height.setUnitValue(tabular.getTabularCellHeight(cid));
			
		}
		
		for(int i = 0; i < intids.size(); i ++) {  // Remove previous tabular cell
			int cid = intids.elementAt(i);
			// An old id missing from the frame belongs to a cell that was merged away or deleted.
			// For example, after merging 4, 5 and 7 into 4, cells 5 and 7 are removed here.
			if(!cids.contains(cid)){
				JetRptTabularCell jCell = jTabular.getTabularCell(cid);
				basicComponentLogic.remove(jCell);
			}
		}
	}
	
	/**
	 * Turns an absolute width into a difference for changeTotalWidth. For example, new width 500
	 * with current width 420 passes 80.
	 */
	public JetRptTabular setTotalWidth(JetRptTabular jTabular, int newWidth)
	{
		int deltaWidth = newWidth - jTabular.getTabularWidth();
		
		return changeTotalWidth(jTabular, deltaWidth);
	}
	
	/**
	 * Same as setTotalWidth for height. For example, 300 wanted with 320 current passes -20.
	 */
	public JetRptTabular setTotalHeight(JetRptTabular jTabular, int newHeight)
	{
		int deltaHeight = newHeight - jTabular.getTabularHeight();
		
		return changeTotalHeight(jTabular, deltaHeight);
	}
	
	/**
	 * Passes the difference through the shorter changeTabularCellWidth, so bKeepRatio is false;
	 * the height counterpart below ends with bKeepRatio true.
	 */
	public JetRptTabular setTabularCellWidth(JetRptTabular jTabular, int id, int newWidth)
	{
		int deltaWidth = newWidth - jTabular.getTabularCellWidth(id);
		
		return changeTabularCellWidth(jTabular, id, deltaWidth);
	}
	
	public JetRptTabular setTabularCellHeight(JetRptTabular jTabular, int id, int newHeight)
	{
		int deltaHeight = newHeight - jTabular.getTabularCellHeight(id);
		
		return changeTabularCellHeight(jTabular, id, deltaHeight);
	}
	
	/**
	 * Copies layout and border styling from the cell with oldId to the cell with newId, field by
	 * field. Enumerated properties are copied by their current key and colours by their string
	 * form. Both cells must already exist on the object. Children and geometry are not copied, so
	 * size and position stay as the frame set them.
	 */
	private void addAll(JetRptTabular jTabular, int oldId, int newId) {
		JetRptTabularCell oldCell = jTabular.getTabularCell(oldId);
		JetRptTabularCell newCell = jTabular.getTabularCell(newId);
		
		newCell.alignment.set(oldCell.alignment.getCurKey());
		newCell.backColor.set(oldCell.backColor.toString());
		newCell.bottomBorderColor.set(oldCell.bottomBorderColor.toString());		
		newCell.top.set(oldCell.top.getCurKey());
		newCell.bottomBorderWidth.set(oldCell.bottomBorderWidth.get());
		newCell.bottomMargin.set(oldCell.bottomMargin.get());
		newCell.bottomPadding.set(oldCell.bottomPadding.get());
		newCell.clear.set(oldCell.clear.getCurKey());
		newCell.display.set(oldCell.display.getCurKey());
		newCell.Float.set(oldCell.Float.getCurKey());
		newCell.leftBorderColor.set(oldCell.leftBorderColor.toString());
		newCell.left.set(oldCell.left.getCurKey());
		newCell.leftBorderWidth.set(oldCell.leftBorderWidth.get());
		newCell.leftMargin.set(oldCell.leftMargin.get());
		newCell.leftPadding.set(oldCell.leftPadding.get());
		newCell.location.set(oldCell.location.getCurKey());
		newCell.position.set(oldCell.position.getCurKey());
		newCell.repeatContent.set(oldCell.repeatContent.get());
		newCell.rightBorderColor.set(oldCell.rightBorderColor.toString());
		newCell.right.set(oldCell.right.getCurKey());
		newCell.rightBorderWidth.set(oldCell.rightBorderWidth.get());
		newCell.rightMargin.set(oldCell.rightMargin.get());
		newCell.rightPadding.set(oldCell.rightPadding.get());
		newCell.topBorderColor.set(oldCell.topBorderColor.toString());
		newCell.top.set(oldCell.top.getCurKey());
		newCell.topBorderWidth.set(oldCell.topBorderWidth.get());
		newCell.topMargin.set(oldCell.topMargin.get());
		newCell.topPadding.set(oldCell.topPadding.get());
		newCell.zOrder.set(oldCell.zOrder.get());
		
		newCell.borderColor.set(oldCell.borderColor.get());
		newCell.borderWidth.set(oldCell.borderWidth.get());
		
		
	}


	/**
	 * Cases 0 to 3 set one border and shrink the total height or width by the new border width.
	 * Case 4 shrinks both by twice the width, then sets borderWidth and all four sides. Any other
	 * side leaves the tabular unchanged. Example: side 2 with width 3 sets leftBorderWidth to 3
	 * and passes -3 to changeTotalWidth.
	 */
	public JetRptTabular setTabularBorder(JetRptTabular jTabular, int newBorderWidth, int side)
	{
		// side: 0 top, 1 bottom, 2 left, 3 right, 4 all
		switch(side)
		{
		case 0:
			// The border is set before the resize, so changeTotalHeight parses the frame after
			// this change, and its rebuild then writes all four border widths back from that
			// frame.
			jTabular.topBorderWidth.setUnitValue(newBorderWidth);
			this.changeTotalHeight(jTabular, -newBorderWidth);
			break;
		case 1:
			jTabular.bottomBorderWidth.setUnitValue(newBorderWidth);
			this.changeTotalHeight(jTabular, -newBorderWidth);
			break;
		case 2:
			jTabular.leftBorderWidth.setUnitValue(newBorderWidth);
			this.changeTotalWidth(jTabular, -newBorderWidth);
			break;
		case 3:
			jTabular.rightBorderWidth.setUnitValue(newBorderWidth);
			this.changeTotalWidth(jTabular, -newBorderWidth);
			break;
		case 4:
			changeTotalWidth(jTabular, -2*newBorderWidth);
			changeTotalHeight(jTabular, -2*newBorderWidth);
			
			jTabular.borderWidth.setUnitValue(newBorderWidth);
	
			jTabular.topBorderWidth.setUnitValue(newBorderWidth);	
			jTabular.bottomBorderWidth.setUnitValue(newBorderWidth);
			jTabular.leftBorderWidth.setUnitValue(newBorderWidth);
			jTabular.rightBorderWidth.setUnitValue(newBorderWidth);	
			break;
		}
		
		return jTabular;	
	}
	
	/**
	 * Maps the frame's ids of the cells crossing the given row or column, chosen by byRow, to cell
	 * objects, keeping the frame's order.
	 */
	public Vector getTabularCellsByRowOrColumnIndex(JetRptTabular jTabular, boolean byRow, int index) 
	{
		Tabular tabular = jTabular.parseTabularFrame();	
		
		int[] ids = tabular.getCrossTabularCells(byRow,index);		
		Vector cells = new Vector(ids.length);
		
		for (int i = 0; i < ids.length; i++) {
			JetRptTabularCell cell = jTabular.getTabularCell(ids[i]);
			cells.add(cell);
		}
		
		return cells;
		
	}
	
	/**
	 * findTabularCellByCell takes the column index first and then the row, and the id it finds is
	 * looked up on the object.
	 */
	public JetRptTabularCell getTabularCellByRowAndColumnIndex(JetRptTabular jTabular, int rowIdx, int colIdx) 
	{
		Tabular tabular = jTabular.parseTabularFrame();	
		
		int id = tabular.findTabularCellByCell(colIdx, rowIdx, tabular.getTabularCells());
		
		return jTabular.getTabularCell(id);
	}

	/**
	 * Builds the object directly from descriptions without setting a Tabular frame, in this order:
	 * properties, cells, row groups, column groups, grid rows and grid columns. Cell ids of zero
	 * or more given in the info are kept as they are, and negative ids receive free ids. The map
	 * from each TabularCellInfo to its id lets the group lists name their cells by id.
	 */
	@Override
	public JetRptTabular createTabular(TabularInfo tabularInfo) {
		JetRptTabular jTabular = new JetRptTabular();
		jTabular.setEditable();
		
		//set tabular properties
		addElement(jTabular,tabularInfo.getProperties(),tabularInfo.getMarks());
		
		//add cells, rows and columns elements.
		Map map = new Hashtable();
		Iterator cellInfoList = tabularInfo.getTabularCellInfos().listIterator();
		//get set of all cell ids that were set by the user
		Set neededIds = new HashSet();
		int highestId = 0;
		while(cellInfoList.hasNext())
		{
			int cellId = ((TabularCellInfo)cellInfoList.next()).getCellID();
			// The first pass only records explicit ids, so the fill-in below cannot hand out an id
			// that a later cell claims.
			if(cellId >= 0)
			{
				neededIds.add(cellId);
			}
		}
		//create cells 
		//loop again for cells without id ( not set by the user )
		cellInfoList = tabularInfo.getTabularCellInfos().listIterator();
		while(cellInfoList.hasNext())
		{
			TabularCellInfo tcellInfo = (TabularCellInfo)cellInfoList.next();
			JetRptTabularCell jTabularCell = createTabularCell(tcellInfo);
			
			int cellId = tcellInfo.getCellID();
			// highestId only grows, so each free id is the smallest unused one at or above the
			// last id given. Example: explicit ids 0 and 2 with two unset cells give the first 1
			// and the second 3.
			if(cellId < 0)
			{
				//search for a free ID
				while(neededIds.contains(highestId))
				{
					highestId++;
				}
				neededIds.add(highestId);
				//set the new ID 
				cellId = highestId;
			}
			jTabularCell.cellId.set(cellId);
			map.put(tcellInfo,cellId);
			basicComponentLogic.add(jTabular, jTabularCell);
		}
		neededIds.clear();
		
		JetRptRowGroupSet rowGroupSet = new JetRptRowGroupSet();
		rowGroupSet.setEditable();
		
		Iterator rowGroupInfoList = tabularInfo.getTabularRowGroups().listIterator();
		while(rowGroupInfoList.hasNext())
		{
			JetRptRowGroup rowGroup = new JetRptRowGroup();
			rowGroup.setEditable();
			// Each group info is a list of TabularCellInfo objects turned into id strings through
			// map, so the groups must hold the same or equal info objects as the cell list.
			Iterator tcellInfoList = ((List)rowGroupInfoList.next()).listIterator();
			Vector cellNames = new Vector();
			while(tcellInfoList.hasNext())
			{
				cellNames.add(String.valueOf(map.get(tcellInfoList.next())));
			}
			rowGroup.tCellNames.set(cellNames);
			basicComponentLogic.add(rowGroupSet,rowGroup);
		}
		basicComponentLogic.add(jTabular,rowGroupSet);
		
		
		
		
		JetRptColumnGroupSet columnGroupSet = new JetRptColumnGroupSet();
		columnGroupSet.setEditable();
		
		Iterator columnGroupInfoList = tabularInfo.getTabularColumGroups().listIterator();
		while(columnGroupInfoList.hasNext())
		{
			JetRptColumnGroup columnGroup = new JetRptColumnGroup();
			columnGroup.setEditable();
			Iterator tcellInfoList = ((List)columnGroupInfoList.next()).listIterator();
			Vector cellNames = new Vector();
			while(tcellInfoList.hasNext())
			{
				cellNames.add(String.valueOf(map.get(tcellInfoList.next())));
			}
			columnGroup.tCellNames.set(cellNames);
			basicComponentLogic.add(columnGroupSet,columnGroup);
		}
		basicComponentLogic.add(jTabular,columnGroupSet);
		
		
		JetRptTabularRows jRows = new JetRptTabularRows();
		jRows.setEditable();
		
		// Each grid row height is read as an Integer, and the list order gives the row order; grid
		// column widths below are read the same way.
		Iterator rows = tabularInfo.getGridRowHeights().listIterator();
		while(rows.hasNext())
		{
			JetRptGridRow jRow = new JetRptGridRow();
			jRow.setEditable();
			jRow.rowHeight.set(((Integer)rows.next()).intValue());
			basicComponentLogic.add(jRows,jRow);
		}
		basicComponentLogic.add(jTabular,jRows);
		
		
		JetRptTabularColumns jColumns = new JetRptTabularColumns();
		jColumns.setEditable();
		
		Iterator columns = tabularInfo.getGridColumnWidths().listIterator();
		while(columns.hasNext())
		{
			JetRptGridColumn jColumn = new JetRptGridColumn();
			jColumn.setEditable();
			jColumn.columnWidth.set(((Integer)columns.next()).intValue());
			basicComponentLogic.add(jColumns,jColumn);
		}
		basicComponentLogic.add(jTabular,jColumns);
		
		
		
		
		return jTabular;
	}
	
	/**
	 * Sets only the properties and marks; createTabular assigns the cell id afterwards.
	 */
	public JetRptTabularCell createTabularCell(TabularCellInfo tcellInfo){
		JetRptTabularCell jTabularCell = new JetRptTabularCell();
		jTabularCell.setEditable();
		addElement(jTabularCell,tcellInfo.getProperties(),tcellInfo.getMarks());
		return jTabularCell;
	}
	
	private void addElement(JetObject ele, Hashtable properties ,Hashtable marks){
		setPropertiesFromMap(ele, properties, marks, null, false);
	}
	

	
	private boolean alignment(JetProperty prop){
		if(prop==null)
			return true;
		else if(prop instanceof JetReference||prop instanceof JetReferences)
			return true;
		else if(prop instanceof JetChangeBy && ((JetChangeBy)prop).toUnitString()==null)
			return true;
		else if(prop.toUnitString()==null)
			return true;
		else
			return false;
	}
}
