package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.VisualBox;
import jet.icontrols.PropValueInfo;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic
{
	private JetRptTableRowObject getGroupLevel(JetRptNewTable table, JetRptTableRowObject rowObject){
		if (rowObject.isInline()) {
			return removeInlinePanel(rowObject);
		}else {
			Vector cells = getRowCells(rowObject);
			//remove corresponding grid too
			getGroupName(table,table.getRowIndex(rowObject));
			JetRptTableRowObject oldRowObj = (JetRptTableRowObject) basicComponentLogic.remove(rowObject);
			// Removed cells are keyed by id so that getIndentSize can re-add those the tabular
			// still lists.
			IntKeyHashtable oldCells = new IntKeyHashtable();
			for (int i = 0; i < cells.size(); i++) {
				JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
				oldCells.put(cell.getId(),cell);
			}
			getIndentSize(table,null,oldCells);
			return oldRowObj;
		}
	}
	private void getGroupName(JetRptNewTable table,int row){
		if (table.getTabular()!=null) {
			table.getTabular().deleteGridRow(row);
		}
	}
	// SetRowHeight
	@Override
	public JetRptNewTable setRowHeight(JetRptNewTable columnTable, int row, int aheight){
		return setRowHeight(columnTable, row, aheight, false);
	}
	@Override
	public JetRptNewTable setRowHeight(JetRptNewTable columnTable, int row, int aheight, boolean updateView){
		return next(columnTable, row, aheight, updateView, null);
	}
	/**
	 * oldValue is read before the value is set, so the view update receives the previous value.
	 * References pass null. A PropValueInfo is used as is, a JetProperty gives its current value,
	 * and anything else is wrapped as a normal value. A null property is ignored.
	 */
	private void getGroupNameContainer(JetProperty property, Object value, boolean updateView){
		if (property == null) return;
		
		String oldValue = property instanceof JetReference ? null : property.toUnitString();

        PropValueInfo v = null;
        if (value instanceof PropValueInfo)
            v = (PropValueInfo) value;
        else if (value instanceof JetProperty)
            v = ((JetProperty) value).getCurrentValue();
        else
            v = JPropValueInfoImpl.createNormalValueInfo(value);
        ObjectLogicFactory.getBasicComponentLogic().setJetPropertyValue(property, v);
		if (updateView) {
			ObjectLogicFactory.getViewLogic().setProperty((JetRptObject)property.getParent(), property, oldValue);
		}
		return;
	}

	private void getGroupNameLocation(VisualBox box, String value, boolean updateView){
	    if ( box == null ) return;
	    
	    getGroupNameContainer(box.getInvisible(), value, updateView);
	    getGroupNameContainer(box.getSuppressed(), value, updateView);
	}
	/**
	 * True if invisible or suppressed holds a type -1 value that is true.
	 */
	private boolean getGroupNameRowLocation(VisualBox box){
		PropValueInfo invVal = box.getInvisible().getCurrentValue();
		PropValueInfo supVal = box.getSuppressed().getCurrentValue();

		return (invVal.getValueType() == -1 && box.getInvisible().booleanValue() ||
			    supVal.getValueType() == -1 && box.getSuppressed().booleanValue());
	}
	/**
	 * Only a type -1 value counts, and it must be Boolean true or exactly the string "true"
	 * (case-sensitive).
	 */
	private boolean getGroupPanels(PropValueInfo propValue){
		if (propValue == null || propValue.getValueType() != -1) {
        	return false;
        }
        Object tempValue = propValue.getValueObj();
        if (tempValue instanceof Boolean) {
            return ((Boolean)tempValue).booleanValue();
        } else if (tempValue instanceof String) {
            return ((String)tempValue).equals("true");
        }
        return false;
	}
	private JetRptNewTable getGroupType(JetRptNewTable table, int row, int height){
		Vector rows = getGroupFilters(table);
		JetRptTableRowObject rowObject = (JetRptTableRowObject)rows.elementAt(row);
		// Only a null entry is handled here. An index outside rows makes elementAt throw.
		if(rowObject == null) {
			JRLog.trace(3, 3215013, new Object[] {"Set row height: ", " table=" + table.getInstNameDirectly(), " rowIndex=" + row, " height=" + height});
			return table;
		}
		
		// always update row object height
		return getHeaderInfos(table, rowObject, height);
	}
	/**
	 * Recomputes cell heights without rescaling children, then calls getObjectType.
	 */
	private JetRptNewTable getHeaderInfo(JetRptNewTable table, JetRptTableRowObject rowObject, int height){
		getGroupNameContainer(rowObject.height, String.valueOf(height), true);
		Vector cells = getRowCells(rowObject);
		for(int i = 0;cells != null && i < cells.size();i++) {
			getInstNameDirectly(table, (JetRptTableCell)cells.elementAt(i), false);
		}
		getObjectType(table, true);
		return table;
	}
	/**
	 * Unlike getHeaderInfo, this rescales each cell's children to the new height.
	 */
	private JetRptNewTable getHeaderInfos(JetRptNewTable table, JetRptTableRowObject rowObject, int height){
		getGroupNameContainer(rowObject.height, String.valueOf(height), true);
		Vector cells = getRowCells(rowObject);
		for(int i = 0;cells != null && i < cells.size();i++) {
			getInstNameDirectly(table, (JetRptTableCell)cells.elementAt(i), true);
		}
		return table;
	}

	/**
	 * Returns the object itself or its nearest table ancestor, or null when there is none.
	 */
	@Override
	public JetRptNewTable getTable(JetRptObject obj)
	{
		if (obj == null)
			return null;

		if (obj instanceof JetRptNewTable)
			return (JetRptNewTable) obj;
		else {
			JetObject parent = (JetObject) obj.getParent();
			while (parent != null) {
				if (parent instanceof JetRptNewTable) {
					return (JetRptNewTable) parent;
				} else {
					parent = (JetObject) parent.getParent();
				}
			}
			return null;
		}
	}

	@Override
	public JetRptNewTable removeColumn(JetRptNewTable columnTable, int columnIndex)
	{
		Vector cells = getHeight(getHeaders(columnTable, columnIndex));
		applyStyle(columnTable, cells);
		return columnTable;
	}
	private JetRptTableColumn getHeaders(JetRptNewTable columnTable, int columnIndex){
		JetRptTableColumn oldColumn = null;
		// When this is the last column, getAdvOption runs first and its result is returned.
		// Otherwise the result is null, and removeColumn then styles an empty list.
		if(columnTable.getColumNum() == 1)
			oldColumn = getAdvOption(columnTable, -1, false, columnTable.getDefaultColumnWidth(), 3, null, false, false);
		JetRptTableColumn column = columnTable.getTableColumn(columnIndex);
		if (column == null)
			return oldColumn;

		if (columnTable.getTabular() != null) {
			// The grid column index is taken before the column is removed from the table.
			columnTable.getTabular().deleteGridColumn(columnTable.getColumnIndex(column));
		}
		basicComponentLogic.remove(column);
		getInLineHeaders(columnTable, null);
		getOldSqlType(columnTable, true);
		return oldColumn;
	}

	/**
	 * Only cells starting in this column are collected. Cells spanning into it from the left are
	 * not.
	 */
	private Vector getHeight(JetRptTableColumn col){
		Vector rserver = new Vector();
		if (col == null) return rserver;

		JetRptNewTable table = getTable(col);
		int colIndex = table.getColumnIndex(col);
		Vector cells = table.getTableCells().elements();
		for(int i = 0;i < cells.size();i++) {
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			if(colIndex == cell.getXIndex())
				rserver.add(cell);
		}
		return rserver;
	}
	private Vector getIExpression(JetRptNewTable table, int row){
		Vector rserver = new Vector();
		Vector cells = table.getTableCells().elements();
		for(int i = 0;i < cells.size();i++) {
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			if(row == cell.getYIndex())
				rserver.add(cell);
		}
		return rserver;
	}

	/**
	 * Collects every cell covering the column, including spans. For example, xIndex 1 with colNum
	 * 3 covers columns 1..3.
	 */
	private Vector getIReportOf(JetRptTableColumn col){
		Vector rserver = new Vector();
		JetRptNewTable table = getTable(col);
		int colIndex = table.getColumnIndex(col);

		Vector cells = table.getTableCells().elements();
		for(int j = 0;j < cells.size();j++) {
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(j);
			int xIndex = cell.getXIndex();
			int colNum = cell.getColNum();
			if(colIndex >= xIndex && colIndex < xIndex + colNum)
				rserver.add(cell);
		}
		return rserver;
	}
	/**
	 * Row counterpart of getIReportOf. Inline rows have no cells, so they yield an empty list.
	 */
	private Vector getId(JetRptTableRowObject row){
		if (row == null)
			return new Vector();
		JetRptNewTable table = getTable(row);
		if (row.isInline())
			return new Vector();

		Vector rserver = new Vector();
		int rowIndex = table.getRowIndex(row);

		Vector cells = table.getTableCells().elements();
		for(int j = 0;j < cells.size();j++) {
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(j);
			int yIndex = cell.getYIndex();
			int rowNum = cell.getRowNum();
			if(rowIndex >= yIndex && rowIndex < yIndex + rowNum)
				rserver.add(cell);
		}
		return rserver;
	}

	private void getInLineHeaders(JetRptNewTable table, IntKeyHashtable oldCells){
		// get index info from tabular
		getIndentSize(table,oldCells,null);
	}
	/**
	 * Rebuilds the table's cells from the tabular row groups, reusing a cell by id when the table
	 * or oldRemovedCells has one and creating it from the tabular geometry otherwise. Any table
	 * cell whose id appears in no row group is removed at the end.
	 */
	private void getIndentSize(JetRptNewTable table,IntKeyHashtable oldCells,IntKeyHashtable oldRemovedCells){
		// get index info from tabular
		if (table.getTabular()==null)
			return;
		Tabular tabular = table.getTabular();
		ArrayList rowGroups = tabular.getRowGroup();
		IntVector ids = new IntVector(); // for ready to remove cell check
		for (int i=0;i<rowGroups.size();i++) {
			IntVector cellids = (IntVector) rowGroups.get(i);
			Hashtable hash = new Hashtable();
			// Insert positions are counted per row object and start again at 0 for each row group,
			// so cells land in the row object in tabular order.
			int tmpCount = 0;
			for (int j=0;j<cellids.size();j++) {
				int id = cellids.elementAt(j);
				ids.addElement(id);
				int minx = tabular.getMinX(id);
				int miny= tabular.getMinY(id);
				int width = tabular.getGridWidth(id);
				int height = tabular.getGridHeight(id);
				JetRptTableCell cell = table.getTableCell(id);
				
				boolean bOldRemoved = false;
				// A cell found only in oldRemovedCells no longer has a parent, so its row object
				// is looked up by its tabular minimum row instead.
				if (cell==null && oldRemovedCells!=null) {
					cell = (JetRptTableCell) oldRemovedCells.get(id);
					bOldRemoved = true;
				}
					
				if (cell==null) {
					JetRptTableRowObject rowobj = table.getTableRowObj(miny);
					// next insert position within this row object
					Integer tmpC = (Integer)hash.get(rowobj);
					if (tmpC!=null)
						tmpCount = tmpC.intValue();
					else
						tmpCount=0;
					cell = new JetRptTableCell(minx,miny,width,height);
					cell.setEditable(); //default allow move child object
					cell.setId(id);
					basicComponentLogic.add((JetContainable)rowobj,cell,tmpCount);
					tmpCount++;
					hash.put(rowobj, new Integer(tmpCount));
					this.getAvailableRscListForConditionFM(cell);
				}
				else {
					JetRptObject rowobj = null;
					if (bOldRemoved) {
						rowobj = (JetRptObject) table.getTableRowObj(miny);
					} else
						rowobj = (JetRptObject)cell.getParent();
					Integer tmpC = (Integer)hash.get(rowobj);
					if (tmpC!=null)
						tmpCount = tmpC.intValue();
					else
						tmpCount=0;
					basicComponentLogic.add((JetContainable)rowobj,basicComponentLogic.remove(cell),tmpCount);
					tmpCount++;
					hash.put(rowobj, new Integer(tmpCount));
					cell.setXIndex(minx);
					cell.setYIndex(miny);
					cell.setRowNum(height);
					cell.setColNum(width);
					// move children
					if (oldCells!=null) {
						Vector children = null;
						children = (Vector) oldCells.get(id);
						if (children!=null) {
							Vector currChildren = cell.getChildren();
							for (int k=0;k<children.size();k++) {
								JetRptObject child = (JetRptObject) children.elementAt(k);
								if (!currChildren.contains(child)) {
									basicComponentLogic.add(cell,basicComponentLogic.remove(child),-1);
									// A moved template child wider than the cell is clipped to it.
									// A horizontal table compares against the cell height, because
									// there the width runs along the row axis.
									if (child instanceof JRObjectTemplate) {
										if (table.horizontal.get() && ((JRObjectTemplate)child).width.getUnit()>cell.height.getUnit()) {
											getGroupNameContainer(((JRObjectTemplate)child).width, String.valueOf(cell.height.getUnit()), true);
										} else if (!table.horizontal.get() && ((JRObjectTemplate)child).width.getUnit()>cell.width.getUnit()) {
											getGroupNameContainer(((JRObjectTemplate)child).width, String.valueOf(cell.width.getUnit()), true);
										}
									}
								}
							}
						}
					}
				}
				getIndentX(table, cell, false);
				getInstNameDirectly(table, cell, false);
			}
		}
		// remove not in grid
		Vector cellsmain = table.getTableCells().elements();
		// Walking backwards keeps the remaining indices valid even if the vector shrinks with each
		// removal.
		for (int i=cellsmain.size()-1;i>-1;i--) {
			JetRptTableCell cell =(JetRptTableCell)cellsmain.elementAt(i);
			if (!ids.contains(cell.getId())) {
				basicComponentLogic.remove(cell);
			}
		}
	}
	
	/**
	 * Cell width is the sum of the widths of the columns it spans. For example, xIndex 2 and
	 * colNum 2 with widths 100 and 50 give 150.
	 */
	private void getIndentX(JetRptNewTable table, JetRptTableCell cell, boolean change){
		int xIndex = cell.getXIndex();
		int colNum = cell.getColNum();
		int width = 0;
		for(int i = 0;i < colNum;i++)
			width += table.getColumWidth(xIndex + i).getUnit();
		int oldWidth = cell.width.getUnit();
		getGroupNameContainer(cell.width, String.valueOf(width), true);
		// Children are scaled by new/old size, so 100 to 150 gives a rate of 1.5. An old size of 0
		// keeps a rate of 1. A width change in a horizontal table scales children vertically.
		if (change) {
			//rate to keep the size of child fine
			float rate = 1;
			if (oldWidth!=0)
				rate = ((float)getInvisible(width,cell))/getInvisible(oldWidth,cell);
			if (table.horizontal.get()) {
				getInlinePanels(cell,rate);
			} else
				getIndexInChildren(cell,rate);
		}
	}
	private void getIndexInChildren(JetRptTableCell cell, float rate){
		Vector children = cell.getChildren();
		for (int i=0;i<children.size();i++) {
			// check if paragraph
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if (child instanceof JetRptParagraph) {
				Vector elems = Name_((JetRptParagraph)child);
				for (int j=0;j<elems.size();j++) {
					if (elems.elementAt(j) instanceof JetRptField) {
						getIndexInSibling(cell,(JetRptField)elems.elementAt(j),rate);					
					}
				}
			} else if (child instanceof JetRptField) {
				getIndexInSibling(cell,(JetRptField)child,rate);
			}
		}		
	}
	/**
	 * The int cast truncates, so 1.5 × 33 becomes 49. A child with a non-positive width takes the
	 * full cell width.
	 */
	private void getIndexInSibling(JetRptTableCell cell, JRObjectTemplate child, float rate){
		getGroupNameContainer(child.x, String.valueOf((int) (rate*child.x.getUnit())), true);
		if (child.width.getUnit()<=0)
			getGroupNameContainer(child.width, String.valueOf(cell.width.getUnit()), true);
		else
			getGroupNameContainer(child.width, String.valueOf((int) (rate*child.width.getUnit())), true);
		return;
	}
	private void getInlinePanels(JetRptTableCell cell, float rate){
		Vector children = cell.getChildren();
		for (int i=0;i<children.size();i++) {
			// check if paragraph
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if (child instanceof JetRptParagraph) {
				Vector elems = Name_((JetRptParagraph)child);
				for (int j=0;j<elems.size();j++) {
					if (elems.elementAt(j) instanceof JetRptField) {
						getInstName(cell,(JetRptField)elems.elementAt(j),rate);					
					}
				}
			} else if (child instanceof JetRptField) {
				getInstName(cell,(JetRptField)child,rate);
			}
		}		
	}
	/**
	 * Same as getIndexInSibling on the vertical axis. A non-positive height takes the cell height.
	 */
	private void getInstName(JetRptTableCell cell, JRObjectTemplate child, float rate){
		getGroupNameContainer(child.y, String.valueOf((int) (rate*child.y.getUnit())), true);
		if (child.height.getUnit()<=0)
			getGroupNameContainer(child.height, String.valueOf(cell.height.getUnit()), true);
		else
			getGroupNameContainer(child.height, String.valueOf((int) (rate*child.height.getUnit())), true);
		return;
	}
	/**
	 * Mirror of getIndentX for rows: height is the sum of the spanned row heights, and the scaling
	 * axis is swapped for horizontal tables.
	 */
	private void getInstNameDirectly(JetRptNewTable table, JetRptTableCell cell, boolean change){
		int yIndex = cell.getYIndex();
		int rowNum = cell.getRowNum();
		int height = 0;
		for(int i = 0;i < rowNum;i++)
			height += table.getRowHeight(yIndex + i).getUnit();
		int oldHeight = cell.height.getUnit();
		getGroupNameContainer(cell.height, String.valueOf(height), true);
		if (change) {
			//rate to keep the size of child fine
			float rate = 1;
			if (oldHeight!=0)
				rate = ((float)getInstancePrefix(height,cell))/getInstancePrefix(oldHeight,cell);
			if (table.horizontal.get()) 
				getIndexInChildren(cell,rate);
			else
				getInlinePanels(cell,rate);
		}
	}
	private int getInstancePrefix(int folio, JetRptTableCell cell){
		return folio;
	}
	private int getInvisible(int folio, JetRptTableCell cell){
		return folio;
	}
	// move column
	
	// reverse: True to move left
	@Override
	public JetRptNewTable moveColumn(JetRptNewTable table, int oldIndex, int distance, boolean reverse)
	{
		JetRptObject column = table.getColumn(oldIndex);
		if (column == null) {
			JRLog.trace(6, "moveColumn...Wrong Coloumn Index" + oldIndex); // do nothing
			return table;
		}

		if (!(column instanceof JetRptTableColumn)) {
			JRLog.trace(6, "moveColumn...Not a TableColumn"); // do nothing
			return table; // do nothing
		}
		JetRptTableColumn oldColumn = (JetRptTableColumn) column;
		JetRptTableGrid tcols = table.getTableGrid();
		int index = table.getColumnIndex(oldColumn);
		int max = table.getColumNum();
		// Moving left is a negative distance.
		if(reverse) {
			distance = 0 - distance;
		}
		// The move happens only when the target lies within the columns held by the table grid.
		// Otherwise the table is returned unchanged.
		int realIndex = index + distance;
		int tcolNum = tcols.getTableColumnNum();
		int startIndex = -1;
		int endIndex = -1;
		if(tcolNum > 0) {
			startIndex = table.getColumnIndex(tcols.getTableColumn(0));
			endIndex = table.getColumnIndex(tcols.getTableColumn(tcolNum - 1));
		}
		if(realIndex >= startIndex && realIndex <= endIndex) {
			//exchange index
			JetRptObject oldObj = table.getColumn(realIndex);
			JetRptTableColGroup tcolGroup = tcols.getTableColGroup();
			if (oldColumn.equals(oldObj))
				return table;
			int oldColumnIndex = table.getColumnIndex(oldObj);
			
			Vector fromListRef = getHeight(oldColumn);
			 
			// get next column cells
			int targetColIndex = oldColumnIndex;
			if (!reverse)
				targetColIndex++;
			if(targetColIndex == max) {
				getTableCells(oldObj);
			} else {
				getTableCells(table.getColumn(targetColIndex));
			}
			// The column must have at least one cell starting in it. The first such cell fixes the
			// span being moved.
			JetRptTableCell sample = (JetRptTableCell)fromListRef.elementAt(0);
			Vector fromList = getMinX(table,sample);
			Vector toList = getMinY(table,sample,oldIndex,realIndex);
			if (!getModeRendererLogic(fromList,toList)) {
				return table;
			}
			fromBl(table, oldIndex, oldColumnIndex);
			// exchange columns
			basicComponentLogic.add(tcolGroup, basicComponentLogic.remove(oldColumn), oldColumnIndex);
			
			Tabular tabular = table.getTabular();
			if (tabular!=null) {
				IntVector fromIDs = new IntVector();
				IntVector toIDs = new IntVector();
				for (int i=0;i<fromList.size();i++) {
					fromIDs.addElement(((JetRptTableCell)fromList.elementAt(i)).getId());
				}
				for (int i=0;i<toList.size();i++) {
					toIDs.addElement(((JetRptTableCell)toList.elementAt(i)).getId());
				}			
				tabular.moveColumnGroup(fromIDs,toIDs);
				// rebuild cells
				getInLineHeaders(table, null);
			}
		}
		return table;
	}
	/**
	 * Collects the cells that start inside the sample's column span and are no wider than it.
	 */
	private Vector getMinX(JetRptNewTable table, JetRptTableCell firstCell){
		Vector left = new Vector();
		int colNum = firstCell.getColNum();
		int startCol = firstCell.getXIndex();
		int lastCol = startCol+firstCell.getColNum()-1;
		for (int i=startCol;i<=lastCol;i++) {
			Vector currlist = getHeight(table.getTableColumn(i));
			for (int j=0;j<currlist.size();j++) {
				JetRptTableCell currCell = (JetRptTableCell) currlist.elementAt(j);
				if (currCell.getColNum()<=colNum)
					left.add(currCell);						
			}
		}
		return left;
	}
	/**
	 * Collects the block the column swaps with. Moving right from 2 to 5 with span 2 gives columns
	 * 4..5. Moving left from 5 to 2 gives 4, swapped to 2..4. Only cells lying wholly inside the
	 * block are kept.
	 */
	private Vector getMinY(JetRptNewTable table, JetRptTableCell toSpan, int fromColumn, int toColumn){
		Vector toCells = new Vector();
		int tmpfrom = fromColumn;
		int tmpto = toColumn;
		int colNum = toSpan.getColNum();
		int startCol = -1;
		if (tmpfrom>tmpto) {
			startCol = tmpfrom-1;
		} else {
			startCol = tmpfrom+colNum;
		}
		if (startCol>tmpto) {
			int temp = startCol;
			startCol = tmpto;
			tmpto = temp;
		}
		for (int i=startCol;i<=tmpto;i++) {
			JetRptTableColumn col = table.getTableColumn(i);
			Vector currlist = getHeight(col);
			for (int j=0;j<currlist.size();j++) {
				JetRptTableCell currCell = (JetRptTableCell) currlist.elementAt(j);
				// check
				if (!toCells.contains(currCell) && currCell.getXIndex()>=startCol && currCell.getXIndex()+currCell.getColNum()<=tmpto+1) {
					toCells.addElement(currlist.elementAt(j));
				}
			}
		}

		return toCells;		
	}
	/**
	 * A swap is allowed only if both sides start cells in the same set of rows and each side spans
	 * the same number of columns in every row. For example, from {0:2, 1:2} and to {0:3, 1:3}
	 * pass, while to {0:3, 1:1} fails.
	 */
	private boolean getModeRendererLogic(Vector fromList, Vector toList){
		IntKeyHashtable fromRowSpans = getMore(fromList);
		IntKeyHashtable toRowSpans = getMore(toList);
		if (fromRowSpans.size()!=toRowSpans.size())
			return false;

		if (getName(fromRowSpans)&&getName(toRowSpans)) {
			IntVector rows = fromRowSpans.keys();
			for (int i=0;i<rows.size();i++) {
				if (toRowSpans.get(rows.elementAt(i))==null)
					return false;
			}
			return true;
		}

		return false;
	}
	/**
	 * Sums colNum per starting row. Cells spanning several rows count only in their yIndex row.
	 */
	private IntKeyHashtable getMore(Vector cells){
		IntKeyHashtable hash = new IntKeyHashtable();
		Integer num=null;
		int row;
		for (int i=0;i<cells.size();i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			row = cell.getYIndex();
			num = (Integer)hash.get(row);
			if (num==null)
				hash.put(row,cell.getColNum());
			else
				hash.put(row,num.intValue()+cell.getColNum());
		}

		return hash;
	}
	/**
	 * True when every value is equal, and also when the table is empty.
	 */
	private boolean getName(IntKeyHashtable hash){
		boolean rc = true;
		IntVector keys = hash.keys();
		int check = 0;
		for (int i=0;i<keys.size();i++) {
			Integer tmp = (Integer)hash.get(keys.elementAt(i));
			if (i==0)
				check = tmp.intValue();
			if (tmp.intValue()!=check)
				return false;
		}
		
		return rc;
	}
}
