/*
 * Models a report table component. Its layout properties are held as named property objects, and
 * its rows, columns and cells live as children in the report object tree. Row objects are found by
 * walking that tree while skipping cell and grid branches. Columns come from the table grid's
 * column group. A Tabular grid model is rebuilt from those rows, columns and cells by
 * refreshTabular, which runs after init and after each deep copy, so that merge checks work on
 * current indexes. Orientation swaps the default row height and column width, and a static
 * property index map and an editor group list are each built once and then shared.
 */
package jet.report.table;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptLineWidth;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.JetRptTitleTextField;
import jet.reportLogic.objectInfo.TableTemplateInfo;
import jet.reportLogic.objectLogic.tabularLogic.Columns;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.GridColumn;
import jet.reportLogic.objectLogic.tabularLogic.GridRow;
import jet.reportLogic.objectLogic.tabularLogic.Rows;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.TreeIterater;

/**
 * Most properties are property objects bound to this table by name, so initProperties must run
 * before any of them is read or set.
 */
public class JetRptNewTable extends JetRptDataContainer
{
	//	增加的新的table的属性
	public JetBoolean			horizontal;
	/**
	 * Its change-by-others flag is turned off in initBorderAndCache, right after construction.
	 */
	public JetBoolean			cache;
	public JetBoolean			suppressEmpty;
	public JetBLColumnVector	blSortBy;
	/**
	 * Built as a column vector in initProperties even though declared as a plain vector.
	 */
	public JetVector			sortBy;
	public JetVector 			sortOrder;
	public JetVector			branch;
	public JetEnumeration		selectType;
	public JetNumber			selectN,selectStartPosition ;
	public JetBoolean			FreezeField ;
	public JetBoolean			borderCollapse;
	public JetUnitNumber		vBorderSpacing;
	public JetUnitNumber		hBorderSpacing;
	/**
	 * Fixed property: every change-by channel is turned off in initProperties, so only
	 * setAutoExpands changes it here.
	 */
	private JetBoolean			autoExpands ;
	public JetString			styleFile;
	public JetBoolean			styleInherit;
	public JetVector			styleList;
	private JetString			summary;
//	TitleObject holds a JetRptTitleTextField, stored as a JetQualifyReference
	private JetQualifyReference	titleObject;
	/**
	 * These four, plus cdnHeight, cdnWidth and indexInBFDlg, have all change-by flags disabled in
	 * initProperties.
	 */
	private JetBoolean			cdnUsed,canExpandData,runInFlash,invisibleInBFDlg;
	private JetUnitNumber		cdnHeight,cdnWidth;
	private JetNumber indexInBFDlg;
	
//	用于获取 BorderSpacing的常量
	public static final int VBORDERSPACING = 0 ;
	public static final int HBORDERSPACING = 1 ;
	
	/**
	 * The two defaults swap roles when the table is horizontal; see setDefaultCellWH.
	 */
	private static final int ROW_HEIGHT_DEFAULT =1037;
	private static final int COLUMN_WIDTH_DEFAULT =6000;
	/**
	 * Defaults for newly inserted rows and columns, refreshed by setDefaultCellWH in afterInit.
	 */
	private int defaultRowHeight=ROW_HEIGHT_DEFAULT;
	private int defaultColumnWidth=COLUMN_WIDTH_DEFAULT;
	
	/**
	 * Returns the vertical spacing at index VBORDERSPACING (0) and the horizontal spacing at
	 * HBORDERSPACING (1), both in units.
	 */
	public int[] getBorderSpacing()
	{
		int[] temp = new int[2] ;
		temp[0] = vBorderSpacing.getUnit() ;
		temp[1] = hBorderSpacing.getUnit() ;
		return temp ;
	}
	
	/**
	 * Both properties must already exist, which is why initProperties creates them before calling
	 * this with 0, 0.
	 */
	public void setBorderSpacing(int ver, int hor)
	{
		vBorderSpacing.setUnitValue(ver) ;
		hBorderSpacing.setUnitValue(hor) ;
	}
	
//	reportElement BL 用来逻辑分析的Tabular对象
	private Tabular tabular = null ;
	

	/**
	 * Properties must be created before initBorderAndCache touches the cache property, so the call
	 * order here is required.
	 */
	public JetRptNewTable()
	{
		//	增加的新的table的属性
		initProperties();
		setObjectType( 262179 );
		initBorderAndCache();
	}
	
	/*
	 *	default cell width & height are determined by the orientation
	 */ 
	public JetRptNewTable(boolean h)
	{
		//	增加的新的table的属性
		initProperties();
		// Same sequence as the no-argument constructor; the defaults and orientation flag are then
		// set from h.
		setObjectType( 262179 );
		initBorderAndCache();
		setDefaultCellWH(h);
		horizontal.set(h);
	}
	
	/**
	 * Sets the inner border width to one pixel converted to units and locks the cache property
	 * against changes by others.
	 */
	private void initBorderAndCache()
	{
		iNBorderWidth = Unit.convertPixelToUnit(1);
		cache.setCanChangeByOthers(false);
	}
	
	//	construct a Tabular for storage the basic informatio of table
	//	行高和列宽使用默认的数值
	public void createTabular(int row, int column)
	{
		// Replaces any existing model; rows and columns then get sizes by orientation, for example
		// horizontal gives rows 6000 and columns 1037.
		tabular = new Tabular(row ,column) ;
		
		//	生成row
		int high=1037,width=6000;
		if(horizontal.get())
		{
			high=6000;
			width=1037;
		}
			
		for(int i = 0 ; i < row ; i++)
		{
			tabular.getRows().setGridRowHeightAt(i,high);
		}
		
		//	生成column
		for(int i = 0 ; i < column ; i++)
		{
			tabular.getColumns().setGridColumnWidthAt(i,width) ;
		}
	}
	
	/**
	 * After this, getTabular returns null and isMergable cannot be used until the model is
	 * rebuilt.
	 */
	public void deleteTabular()
	{
		tabular = null ;
	}
	
	public Tabular getTabular()
	{
		return tabular ;
	}
	
	//	get the Tablegrid Object in Table
	public JetRptTableGrid getTableGrid()
	{
		// Returns the first direct child that is a table grid, or null when none exists; the
		// column methods below all depend on it being present.
		Vector aChi = getChildren() ;
		JetRptObject tempChild ;
		for(int i = 0 ; i < aChi.size() ; i++)
		{
			tempChild = (JetRptObject)aChi.elementAt(i) ;
			if(tempChild instanceof JetRptTableGrid)
			{
				return (JetRptTableGrid)tempChild ;
			}
		}
		return null ;
	}
	
	public int getRowNum()
	{
		// Counts only row objects from getRowObjects, so inline group headers bound to a column
		// are not rows.
		return getRowObjects(this).size();
	}
	
	public int getColumNum()
	{
		return getTableGrid().getTableColumnNum() ;
	}

	
	/**
	 * Gathers the inline headers of every group, nested ones included, in the order getGroupPanels
	 * returns them.
	 */
	public Vector getInLineHeaders()
	{
		Vector gPanels = getGroupPanels() ;
		Vector result = new Vector() ;
		for(int i = 0 ; i < gPanels.size() ; i++)
		{
			result.addAll(((JetRptTableGroup)gPanels.get(i)).getInLineHeaders()) ;
		}
		return result ;
	}
		
	public JetUnitNumber getColumWidth(int index)
	{
		// A negative index, or one above the column count, gives null; otherwise it returns the
		// width property of that grid column.
		if(index < 0 || index > getColumNum())
		{
			return null ;
		}
		else
		{
			return getTableColumn(index).colWidth ;
		}
	}
	
	public JetRptTableColumn getTableColumn(int index)
	{
		return getTableGrid().getTableColumn(index) ;
	}
	
	/**
	 * For a valid index, an inline group header whose referenced x index equals the index takes
	 * precedence over the plain column at that index.
	 */
	public JetRptObject getColumn(int index)
	{
		Vector tcs = getTableColumns() ;
		if(index < 0 || index > tcs.size() - 1)
		{
			return null ;
		}
		else
		{
			Vector panels = getInlinePanels() ;
			for(int i = 0 ; i < panels.size() ; i++)
			{
				if(((JetRptTableGroupHeader)panels.elementAt(i)).getRefXIndex() == index)
				{
					return (JetRptTableGroupHeader)panels.elementAt(i) ;
				}
			}
			return (JetRptObject)tcs.get(index) ;
		}
	}
	
	/**
	 * Builds the same list as getInLineHeaders.
	 */
	public Vector getInlinePanels()
	{
		Vector gPanels = getGroupPanels() ;
		Vector result = new Vector() ;
		for(int i = 0 ; i < gPanels.size() ; i++)
		{
			result.addAll(((JetRptTableGroup)gPanels.get(i)).getInLineHeaders()) ;
		}
		return result ;
	}
	
	//	这里获取列的Number
	public int getColumnIndex(JetRptObject column)
	{
		// Plain columns resolve by position in the column group; inline group headers report their
		// referenced x index; any other object gives -1.
		if(column == null)
		{
			return -1 ;
		}
		Vector tcs = getTableColumns() ;
		
		if(column instanceof JetRptTableColumn)
		{
			return tcs.indexOf(column) ;
		}
		if(column instanceof JetRptTableGroupHeader)
		{
			return ((JetRptTableGroupHeader)column).getRefXIndex() ;
		}
		else
		{
			return -1 ;
		}
	}
	
	//	这里获取行的Number
	//	inline rows have no row index
	public int getRowIndex(JetRptTableRowObject row)
	{
		if(row == null)
		{
			return -1 ;
		}
		// Inline rows are kept out of the row index space, matching getRowObjects.
		if(row.isInline())
		{
			return -1 ;
		}
		Vector rs = getRowObjects(this) ;
		return rs.indexOf(row) ;
	}
	
	//	this is a columns vector,which do not include row objects
	public Vector getTableColumns()
	{
		// Copies the column group's children into a new vector, so callers can modify the result
		// without changing the tree.
		Vector result = new Vector() ;
		result.addAll(getTableGrid().getTableColGroup().getChildren()) ;
		return result ;
	}
	
	public JetRptTableColGroup getTableColumnGroup()
	{
		return getTableGrid().getTableColGroup() ;
	}
	
	//	this is a columns vector,which do not include row objects
	public Vector getTableSummaryColumns()
	{
		// Filters the column list by type while keeping column order; the detail and group
		// variants below work the same way.
		Vector result = new Vector() ;
		Vector children = getTableColumns() ;
		for(int i = 0 ; i < children.size() ; i++)
		{
			Object obj = children.elementAt(i) ;
			if(obj instanceof JetRptTableSummaryColumn)
			{
				result.add((JetRptTableSummaryColumn)obj) ;
			}
		}
		return result ;
	}	
	
	//	this is a columns vector,which do not include row objects
	public Vector getTableDetailColumns()
	{
		Vector result = new Vector() ;
		Vector children = getTableColumns() ;
		for(int i = 0 ; i < children.size() ; i++)
		{
			Object obj = children.elementAt(i) ;
			if(obj instanceof JetRptTableDetailColumn)
			{
				result.add((JetRptTableDetailColumn)obj) ;
			}
		}
		return result ;
	}	
	
	//	this is a columns vector,which do not include row objects
	public Vector getTableGroupColumns()
	{
		Vector result = new Vector() ;
		Vector children = getTableColumns() ;
		for(int i = 0 ; i < children.size() ; i++)
		{
			Object obj = children.elementAt(i) ;
			if(obj instanceof JetRptTableGroupColumn)
			{
				result.add((JetRptTableGroupColumn)obj) ;
			}
		}
		return result ;
	}	
	
	/**
	 * Horizontal tables swap axes, so a column's height is its width property; vertical tables
	 * give null.
	 */
	public JetUnitNumber getColumHeight(int index)
	{
		if(horizontal.get())
			return getColumWidth(index);
		else
			return null;
	}
	
	public JetUnitNumber getRowHeight(int index)
	{
		// Unlike getColumWidth, the upper bound here is exclusive.
		if(index < 0 || index >= getRowNum())
		{
			return null ;
		}
		else
		{
			// Rebuilds the row list on each call through getTableRowObj.
			return getTableRowObj(index).height ;
		}
	}
	
	/**
	 * Mirrors getColumHeight: in horizontal mode a row's width is its height property.
	 */
	public JetUnitNumber getRowWidth(int index)
	{
		if(horizontal.get())
			return getRowHeight(index);
		else
			return null;
	}
	
	/**
	 * Looks only at direct children, so headers nested in groups are not returned.
	 */
	public Vector getTableHeaders()
	{
		Vector result = new Vector() ;
		Vector chi = getChildren() ;
		JetRptObject obj ;
		for(int i = 0 ; i < chi.size() ; i++)
		{
			obj = (JetRptObject)chi.elementAt(i) ;
			if (obj instanceof JetRptTableHeader)
			{
				result.add((JetRptTableHeader)obj) ;
			}
		}
		return result ;
	}
	
	public Vector getTableFooters()
	{
		Vector result = new Vector() ;
		Vector chi = getChildren() ;
		JetRptObject obj ;
		for(int i = 0 ; i < chi.size() ; i++)
		{
			obj = (JetRptObject)chi.elementAt(i) ;
			if (obj instanceof JetRptTableFooter)
			{
				result.add((JetRptTableFooter)obj) ;
			}
		}
		return result ;
	}
	
	//	get all sections other than in table cells
	public Vector getSections()
	{
		Vector result = new Vector() ;
		// The walk skips the content of each table cell, so sections inside cells are not
		// collected.
		TreeIterater iter = new TreeIterater(this, false) ;
		Object obj ;
		while((obj = iter.next()) != null)
		{
			if(obj instanceof JetRptTableCell)
			{
				iter.skipBranch() ;
			}
			if(obj instanceof JetRptSection)
			{
				result.add((JetRptSection)obj) ;
			}
		}
		
	
		return result ;
	}
	
	public JetRptTableHeader getTableHeader()
	{
		// Returns the first direct header child, or null; getTableHeaders returns all of them.
		Vector aChi = getChildren() ;
		JetRptObject tempChild ;
		for(int i = 0 ; i < aChi.size() ; i++)
		{
			tempChild = (JetRptObject)aChi.elementAt(i) ;
			if(tempChild instanceof JetRptTableHeader)
			{
				return (JetRptTableHeader)tempChild ;
			}
		}
		return null ;
	}
	
	public JetRptTableFooter getTableFooter()
	{
		Vector aChi = getChildren() ;
		JetRptObject tempChild ;
		for(int i = 0 ; i < aChi.size() ; i++)
		{
			tempChild = (JetRptObject)aChi.elementAt(i) ;
			if(tempChild instanceof JetRptTableFooter)
			{
				return (JetRptTableFooter)tempChild ;
			}
		}
		return null ;
	}
	

	
	public Vector getGroups()
	{
		// Only top-level groups; getGroupPanels also walks nested groups.
		Vector result = new Vector() ;
		JetRptObject tempChild ;
		Vector chi = getChildren() ;
		for(int i = 0 ; i < chi.size() ; i++)
		{
			tempChild = (JetRptObject)chi.elementAt(i) ;
			if(tempChild instanceof JetRptTableGroup)
			{
				result.add((JetRptTableGroup)tempChild) ;
			}
		}
		return result ;
	}
	
/*	****************************************************************************
 * 	set new default width & higth, for the new inserted row/column
 */
	public void setDefaultCellWH(boolean h)
	{
		//	set default row/column wh according to the orientation
		if(h)
		{
			// Horizontal: rows take 6000 and columns 1037, the reverse of vertical.
			defaultRowHeight=COLUMN_WIDTH_DEFAULT;
			defaultColumnWidth=ROW_HEIGHT_DEFAULT;
		}
		else
		{
			defaultRowHeight=ROW_HEIGHT_DEFAULT;
			defaultColumnWidth=COLUMN_WIDTH_DEFAULT;
		}
	}

	public int getDefaultColumnWidth()
	{
		return defaultColumnWidth;
	}
	
	public int getDefaultRowHeight()
	{
		return defaultRowHeight;
	}
	
	@Override
	public void afterInit()
	{
		// Runs after properties are loaded, so the tabular and defaults follow the stored rows,
		// columns and orientation.
		super.afterInit();
		refreshTabular();
		setDefaultCellWH(horizontal.get());
	}
	
	//	rebuild the tabular from the current rows, columns and cells
	public void refreshTabular()
	{
		tabular = new Tabular();
		Rows tempRows = tabular.getRows() ;
		Columns tempColumns = tabular.getColumns() ;
		int row =getRowNum() ;
		int colum = getColumNum() ;
//	add the row & column
		Vector tempC = getRowObjects(this) ;
		for(int i = 0 ; i < row ; i++)
		{
			// Row heights are read from row objects in getRowObjects order, so a row's position
			// here equals getRowIndex.
			tempRows.add(new GridRow(((JetRptTableRowObject)tempC.get(i)).height.getUnit())) ;
		}
		for(int i = 0 ; i < colum ; i++)
		{
			tempColumns.add(new GridColumn(getColumWidth(i).getUnit())) ;
		}
//	add TabularCell
		Vector hcells=getTableCells().elements();
		for(int i=0; i<hcells.size(); i++)
		{
			Object obj = hcells.elementAt(i);
			TabularCell tempTabularCell = null ;
			if(obj instanceof JetRptTableCell)
			{
				JetRptTableCell tc = (JetRptTableCell)obj;
				
				// TOC property groups are removed from every child of each cell during each
				// rebuild.
				clearTocProperties(tc);
				
				tempTabularCell = new TabularCell(tc.getId()) ;
				// The new cell's address is recorded in the tabular before the cell is added.
				tabular.markAddress(tempTabularCell.getAddress());
				Vector gCell = getGridCells(tc) ;
				for(int j = 0 ; j < gCell.size() ; j++)
				{
					tempTabularCell.addGridCell((GridCell)gCell.elementAt(j)) ;
				}
				tabular.addTabularCell(tempTabularCell) ;
			}
		}
	}
	
	/**
	 * Lists the cell's span column by column. For x=1, y=2, colNum=2, rowNum=1 it gives (1,2) then
	 * (2,2).
	 */
	public Vector getGridCells(JetRptTableCell cell)
	{
		Vector result = new Vector() ;
		int x = cell.getXIndex() ;
		int y = cell.getYIndex() ;
		int col = cell.getColNum() ;
		int row = cell.getRowNum() ;
		for(int i = x ; i < x + col ; i++)
		{
			for(int j = y ; j < y + row ; j++)
			{
				result.add(new GridCell(i,j)) ;
			}
		}
		return result ;
	}

	//	row objects outside cells and grid, inline group headers with a column reference left out
	private Vector getRowObjects(JetRptObject table)
	{
		Vector result = new Vector() ;
		TreeIterater iter = new TreeIterater(table, false) ;
		Object obj ;
		while((obj = iter.next()) != null)
		{
			// Rows inside cells or inside the grid must not count as table rows, so their whole
			// branch is skipped.
			if(obj instanceof JetRptTableCell || obj instanceof JetRptTableGrid)
			{
				iter.skipBranch() ;
			}
			// An inline header with a referenced x index behaves as a column (see getColumn), so
			// it is left out of the rows.
			if(obj instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader)obj).isInline() && ((JetRptTableGroupHeader)obj).getRefXIndex() != -1)
			{
				continue ;
			}
			if(obj instanceof JetRptTableRowObject)
			{
				result.add((JetRptTableRowObject)obj) ;
			}
		}
		return result ;
	}
	
	/**
	 * Removes the TOC property group from the contents of this cell.
	 */
	private void clearTocProperties(JetRptTableCell jrtc)
	{
		Vector children = jrtc.getChildren();
		for (int inx = 0; inx < children.size(); inx++)
		{
			((JetObject) children.elementAt(inx)).removePropertyGroup("TOC") ;
		}
	}
	
	/*
	 * find all db fields in the template which is shown or not
	 */
	public Vector getAllDbField()
	{
		// Walks the whole subtree, cells included; contains keeps each field only once, at the
		// cost of a linear scan per field.
		Vector result = new Vector() ;
		TreeIterater iter = new TreeIterater(this, false) ;
		JetObject obj ;
		while((obj = (JetObject)iter.next()) != null)
		{
			if(obj instanceof JetRptDBField)
			{
				if(!result.contains(obj))
				{
					result.add((JetRptDBField)obj) ;
				}
			}
		}
		return result ;
	}
	
	//	all table groups, nested ones included
	public Vector getGroupPanels(){
		Vector result = new Vector();
		Vector temp = getChildren();
		Object oo = null;
		for(int i=0;i<temp.size();i++){
			oo = temp.elementAt(i);
			if(oo instanceof JetRptTableGroup){
				result.addElement((JetRptTableGroup)oo);
				collectSubGroups((JetRptTableGroup)oo, result);
			}
		}
		return result;
	}
	
	private void collectSubGroups(JetRptTableGroup JRTG,Vector result){
		Vector temp = JRTG.getChildren();
		Object oo = null;
		for(int i=0;i<temp.size();i++){
			oo = temp.elementAt(i);
			if(oo instanceof JetRptTableGroup){
				result.addElement((JetRptTableGroup)oo);
				collectSubGroups((JetRptTableGroup)oo, result);
			}
		}
	}
	
	//	get the group at the given nesting level, following the first group of each level
	public JetRptTableGroup getTableGroup(int childrenLevel){
		Vector temp = getChildren();
		JetRptTableGroup returnInfo = null;
		int result = -1;
		Object oo = null;
		for(int k=0;k<temp.size();k++){
			oo = temp.elementAt(k);
			if(oo instanceof JetRptTableGroup){
				result++;
				returnInfo = findGroupByLevel((JetRptTableGroup)oo,result,childrenLevel);
				break;
			}
		}
		return returnInfo;
	}
	
	/**
	 * result is the depth of JRTG; the recursion ends by returning JRTG when the depth matches, or
	 * null when no group child remains.
	 */
	private JetRptTableGroup findGroupByLevel(JetRptTableGroup JRTG,int result, int childrenLevel){
		if(result==childrenLevel){
			return JRTG;
		}
		JetRptTableGroup returnInfo = null;
		Vector temp = JRTG.getChildren();
		Object oo = null;
		for(int i=0;i<temp.size();i++){
			oo = temp.elementAt(i);
			if(oo instanceof JetRptTableGroup){
				result++;
				returnInfo = findGroupByLevel((JetRptTableGroup)oo,result,childrenLevel);
				break;
			}
		}
		return returnInfo;
	}
	
	/**
	 * True when any group, nested ones included, reports security; the list is scanned from its
	 * end.
	 */
	public boolean isSecurity(){
		Vector temp = getGroupPanels();
		int size = temp.size();
		while((--size)>=0){
			if(((JetRptTableGroup)temp.elementAt(size)).isSecurity()==true){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String getInstancePrefix()
	{
		return "TableComp" ;
	}
	
	@Override
	public void setEditable(){
		super.setEditable();
		if(borderWidth==null)
			borderWidth=new JetRptLineWidth(this,"BorderWidth");
		else
			borderWidth.setUnitValue(Unit.convertPixelToUnit(1));
	}
//	get the indexes of the columns whose invisible property is false
	public IntVector getShowColumns()
	{
		// Returns grid column indexes whose invisible value is false; unlike isHidden, it ignores
		// who changed the property.
		IntVector result = new IntVector() ;
		JetRptTableGrid tempGrid = getTableGrid() ;
		int max = tempGrid.getTableColumnNum() ;
		for(int i = 0 ; i < max ; i++)
		{
			if(!tempGrid.getTableColumn(i).getInvisible().get())
			{
				result.addElement(i) ;
			}
		}
		return result ;
	}
	
//	get row object by index
	public JetRptTableRowObject getTableRowObj(int index)
	{
		Vector rObj = getRowObjects(this);
		// Out-of-range indexes give null; the row list is rebuilt on each call, so loops over rows
		// cost one tree walk per call.
		if(index < 0 || index >= rObj.size())
		{
			return null ;
		}
		else
		{
			return (JetRptTableRowObject)rObj.get(index) ;
		}
	}
//	get table cell by id
	public JetRptTableCell getTableCell(int id)
	{
		// Rebuilds the whole id map for each lookup.
		return (JetRptTableCell)getTableCells().get(id) ;
	}

	/**
	 * 获取结构里面所有的TableCell，以id为键
	 */
	public IntKeyHashtable getTableCells()
	{
		// Keys cells by their id across the whole subtree.
		IntKeyHashtable result = new IntKeyHashtable() ;
		TreeIterater iter = new TreeIterater(this, true) ;
		JetObject obj ;
		while((obj = (JetObject)iter.next()) != null)
		{
			if(obj instanceof JetRptTableCell)
			{
				result.put(((JetRptTableCell)obj).getId(), obj) ;
			}
		}
		return result ;
	}
	
	/**
	 * 获取某一行的所有TableCell
	 */
	public Vector getTableCells(JetRptTableRowObject row)
	{
		Vector result = new Vector() ;
		// Only direct cell children of the row are returned.
		Vector children = row.getChildren() ;
		for(int i = 0 ; i < children.size() ; i++)
		{
			if(children.elementAt(i) instanceof JetRptTableCell)
			{
				result.addElement((JetRptTableCell)children.elementAt(i)) ;
			}
		}
		return result ;
	}
	
	
	/**
	 * 获取某一列开始的所有TableCell
	 */
	public Vector getTableCells(JetRptTableColumn column)
	{
		Vector result = new Vector() ;
		// Only cells whose span starts at this column are included; use getRelatedTableCells for
		// cells that cover it.
		int columnIndex = getColumnIndex(column) ;
		Vector cells = getTableCells().elements() ;
		for(int i = 0 ; i < cells.size() ; i++)
		{
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i) ;
			if(columnIndex == cell.getXIndex())
			{
				result.add(cell) ;
			}
		}
		return result ;
	}
	
	/**
	 * 将与row相交的所有cell加入
	 * 包括fix-span、fix-row
	 */
	public Vector getRelatedTableCells(JetRptTableRowObject row)
	{
		Vector result = new Vector() ;
		if(row == null)
		{
			return result ;
		}
		// Matches cells whose vertical span covers the row: a cell at y=2 with rowNum=3 covers
		// rows 2, 3 and 4.
		int index = getRowIndex(row) ;
		Vector cells = getTableCells().elements() ;
		for(int i = 0 ; i < cells.size() ; i++)
		{
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i) ;
			int y = cell.getYIndex() ;
			int rownum = cell.getRowNum() ;
			if(index >= y && index < (y + rownum))
			{
				result.add(cell) ;
			}
		}
		return result ;
	}
	
	/**
	 * 将与column相交的所有cell加入
	 * 包括fix-span、fix-column
	 */
	public Vector getRelatedTableCells(JetRptTableColumn column)
	{
		Vector result = new Vector() ;
		if(column == null)
		{
			return result ;
		}
		// Same covering test on the horizontal axis, using x and colNum.
		int index = getColumnIndex(column) ;
		Vector cells = getTableCells().elements() ;
		for(int i = 0 ; i < cells.size() ; i++)
		{
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i) ;
			int x = cell.getXIndex() ;
			int columnnum = cell.getColNum() ;
			if(index >= x && index < (x + columnnum))
			{
				result.add(cell) ;
			}
		}
		return result ;
	}
	
	/**
	 * 使用Tabular判断这些cell能否合并
	 */
	public boolean isMergable(int[] indexes)
	{
		IntVector indexVector = new IntVector() ;
		for(int i = 0 ; i < indexes.length ; i++)
		{
			indexVector.addElement(indexes[i]) ;
		}
		// Relies on the current tabular, so it needs createTabular or refreshTabular to have run
		// since the last change to the layout.
		return getTabular().isMergable(indexVector) ;
	}

	public boolean isAutoExpands()
	{
		return autoExpands.get();
	}
	
	public void setAutoExpands(boolean b)
	{
		autoExpands.set(b);
	}
	
	/**
	 * Shared by all instances and filled on first use under a lock on the runtime class.
	 */
	static private HashMap indecialMapCache = null;
	
	@Override
	public HashMap getIndecialMap()
	{
		// Double-checked so that only the first caller builds the map.
		if (indecialMapCache == null)
		{
			synchronized (getClass()) 
			{
				if (indecialMapCache == null)
				{
					HashMap hashmap = new HashMap();
					HashMap superMap = super.getIndecialMap();
					hashmap.putAll(superMap);
					// New names get consecutive indexes after the inherited ones: with 40
					// inherited entries, Summary gets 40 and IndexInBFDlg 66. Reordering these
					// lines changes every index after the moved entry.
					int i = superMap.size();
					hashmap.put("Summary", i++);
					hashmap.put("HorizontalBorderSpacing", i++);
					hashmap.put("FreezeField", i++);
					hashmap.put("border-collapse", i++);
					hashmap.put("SelectStartPosition", i++);
					hashmap.put("StyleInherit", i++);
					hashmap.put("Branch", i++);
					hashmap.put("Horizontal", i++);
					hashmap.put("SortOrder", i++);
					hashmap.put("StyleFile", i++);
					hashmap.put("VerticalBorderSpacing", i++);
					hashmap.put("StyleList", i++);
					hashmap.put("SuppressEmpty", i++);
					hashmap.put("SelectType", i++);
					hashmap.put("BLSortBy", i++);
					hashmap.put("Cache", i++);
					hashmap.put("SortBy", i++);
					hashmap.put("SelectN", i++);
					hashmap.put("TitleObject", i++);
					hashmap.put("AutoExpands", i++);
					hashmap.put("CDNUsed", i++);
					hashmap.put("CDNHeight", i++);
					hashmap.put("CDNWidth", i++);
					hashmap.put("canExpandData",i++);
					hashmap.put("RunInFlash",i++);
					hashmap.put("InvisibleInBFDlg",i++);
					hashmap.put("IndexInBFDlg",i++);
					indecialMapCache = hashmap;
				}
			}
		}
		return indecialMapCache;
	}
	
	/**
	 * Creates every property before applying defaults. setBorderSpacing below needs both spacing
	 * properties to exist already.
	 */
	private void initProperties(){
		horizontal = new JetBoolean(this, "Horizontal");
		cache = new JetBoolean(this, "Cache", true); //default cached
		suppressEmpty = new JetBoolean(this, "SuppressEmpty",false);
		blSortBy = new JetBLColumnVector(this,"BLSortBy");
		sortBy = new JetColumnVector(this, "SortBy");
		sortOrder = new JetVector(this, "SortOrder");
		branch = new JetVector(this, "Branch");
		selectType = new JetEnumeration(this, "SelectType", 87);
		selectN = new JetNumber(this, "SelectN", -1);
		selectStartPosition = new JetNumber(this, "SelectStartPosition", 1);
		FreezeField = new JetBoolean(this, "FreezeField", false);
		borderCollapse = new JetBoolean(this, "border-collapse", false);
		vBorderSpacing = new JetUnitNumber(this, "VerticalBorderSpacing") ;
		hBorderSpacing = new JetUnitNumber(this, "HorizontalBorderSpacing") ;
		styleFile = new JetString(this, "StyleFile");
		styleInherit = new JetBoolean(this, "StyleInherit", true);
		styleList = new JetVector(this, "StyleList");
		summary = new JetString(this, "Summary");
		//	set default border
		bottomBorderWidth.setUnitValue(70);
		rightBorderWidth.setUnitValue(70);
		topBorderWidth.setUnitValue(70);
		leftBorderWidth.setUnitValue(70);
		anchor.set(true);
		// Overrides the default passed to the constructor with 0.
		selectType.set(Integer.valueOf(0));
		setBorderSpacing(0, 0) ;
		styleFile.setCanChangeByOthers(false);
		horizontal.setCanChangeByOthers(false);
		titleObject = new JetQualifyReference(this,"TitleObject");
		autoExpands=new JetBoolean(this,"AutoExpands",true);
		autoExpands.setCanChangeByBL(false);
		autoExpands.setCanChangeByFmtt(false);
		autoExpands.setCanChangeByOthers(false);
		cdnUsed = new JetBoolean(this,"CDNUsed",true);
		cdnHeight = new JetUnitNumber(this,"CDNHeight",-5760);
		cdnWidth = new JetUnitNumber(this,"CDNWidth",-5760);
		cdnUsed.enableAllChangeBys(false);
		cdnHeight.enableAllChangeBys(false);
		cdnWidth.enableAllChangeBys(false);
		canExpandData = new JetBoolean(this,"canExpandData",false);
		FreezeField.enableAllChangeBys(false);
		runInFlash = new JetBoolean(this,"RunInFlash",false);
		runInFlash.enableAllChangeBys(false);
		invisibleInBFDlg = new JetBoolean(this,"InvisibleInBFDlg",false);
		invisibleInBFDlg.enableAllChangeBys(false);
		indexInBFDlg = new JetNumber(this,"IndexInBFDlg",0);
		indexInBFDlg.enableAllChangeBys(false);
	}

	/**
	 * Built once, the first time it is requested while editable, then returned to every later
	 * caller.
	 */
	static private HashVector propGrpsDescCache=null;

//	property groups shown in the editor, built once
	@Override
	public HashVector getPropGrpsDesc()
	{
		// Non-editable tables get null and do not build the cache.
		if (bEditable)
		{
		if(propGrpsDescCache!=null) return propGrpsDescCache;
		propGrpsDescCache =duplicatePropGrpsDesc(
			super.getPropGrpsDesc());

		if (propGrpsDescCache==null)
		{	
			propGrpsDescCache=new HashVector();
		}
		
		// The inherited description must contain an Others list, or this add step fails.
		List l =
			(List) propGrpsDescCache.get("Others");

			l.add("Horizontal");
			l.add("Cache");
			l.add("SuppressEmpty");
			l.add("AutoExpands");
			l.add("CDNUsed");
			l.add("CDNHeight");
			l.add("CDNWidth");
			l.add("ExportToHTML");
			l.add("ExportToPDF");
			l.add("ExportToText");
			l.add("ExportToRTF");
			l.add("ExportToXML");
			l.add("ExportToPostScript");
			l.add("ExportToApplet");
			l.add("InvisibleInBFDlg");
			l.add("IndexInBFDlg");

			//add TOCAnchor & AnchorDispValue into prop dlg
			String key = "TOC";
			// A new TOC group replaces any inherited group under that key.
			List lst1 = new Vector();
			propGrpsDescCache.put(key,lst1);
			lst1.add("TOCAnchor");
			lst1.add("AnchorDispValue");

			//remove the Excel property group
			propGrpsDescCache.remove("Excel") ;
			key="Accessibility";
			List lst =(List) propGrpsDescCache.get(key); 
			lst.add("ExternalID");
			lst.add("ExternalStyle");
			lst.add("Summary");
			// The extended Accessibility list is removed and put back under the same key.
			propGrpsDescCache.remove(key);
			propGrpsDescCache.put(key, lst);

			return propGrpsDescCache;
		}
		else
		{
			return null;
		}
	}

	/**
	 * get row objects of the current table
	 */
	public Vector getAllRows()
	{
		// Unlike getRowObjects, inline group headers that reference a column stay in this list.
		Vector result = new Vector() ;
		TreeIterater iter = new TreeIterater(this, false) ;
		Object obj ;
		while((obj = iter.next()) != null)
		{
			if(obj instanceof JetRptTableCell || obj instanceof JetRptTableGrid)
			{
				iter.skipBranch() ;
			}
			if(obj instanceof JetRptTableRowObject)
			{
				result.add((JetRptTableRowObject)obj) ;
			}
		}
		return result ;
	}
	
	/*
	 * get the group columns bound to the level of the given group
	 */
	public Vector getTableGroupColumns(JetRptTableGroup group)
	{
		// Keeps group columns whose bound level equals the group's level, in column order.
		int level = group.getGroupLevel();
		Vector columns = getTableGroupColumns();
		Vector result = new Vector();
		Object col;
		for(int i=0;i<columns.size();i++)
		{
			col = columns.elementAt(i);
			if(col instanceof JetRptTableGroupColumn)
			{
				if(((JetRptTableGroupColumn)col).getBindGroupLevel()==level)
				{
					result.add((JetRptTableColumn)col);
				}
			}
		}
		return result;
	}

	/**
	 * Fills the model depth-first through groups in child order, adding rows as they are met, and
	 * then adds every column in column order.
	 */
	public TableTemplateInfo getTemplateInfo(){
		TableTemplateInfo model=new TableTemplateInfo();
		Vector vt=getChildren();
		Object jo;
		for(int i=0; i<vt.size();i++){
			jo=vt.elementAt(i);
			if(jo instanceof JetRptTableRowObject)
				addRowInfo(model,(JetRptTableRowObject)jo);
			else if(jo instanceof JetRptTableGroup)
				addGroupInfo(model,(JetRptTableGroup)jo);
		}
		Vector columns=getTableColumns();
		for(int i=0; i<columns.size();i++){
			model.addColumn((JetRptTableColumn)columns.elementAt(i));
		}
		return model;
	}
	
	private void addGroupInfo(TableTemplateInfo tTI,JetRptTableGroup rtg){
		int i;
		tTI.addGroup(rtg);
		Vector v=rtg.getChildren();
		Object jo;
		for (i=0;i<v.size();i++){
			jo=v.elementAt(i);
			if(jo instanceof JetRptTableRowObject)
				addRowInfo(tTI,(JetRptTableRowObject)jo);
			else if(jo instanceof JetRptTableGroup)
				addGroupInfo(tTI,(JetRptTableGroup)jo);
		}
	}
	
	/**
	 * Adds the row, then each direct cell child by id, along with the row and column positions
	 * that cell covers.
	 */
	private void addRowInfo(TableTemplateInfo tTI,JetRptTableRowObject rro){
		int i;
		tTI.addRow(rro);
		Vector v=rro.getChildren();
		Object jo;
		for (i=0;i<v.size();i++){
			jo=v.elementAt(i);
			if(jo instanceof JetRptTableCell){
				JetRptTableCell jrtc =(JetRptTableCell)jo;
				tTI.putCell(jrtc.getId(),jrtc);
				addCellRelations(tTI,jrtc);
			}
		}
	}
	
	/**
	 * For a cell at x=1, y=0 spanning 2 columns and 2 rows, columns 1 and 2 are related, and so
	 * are the pairs (0,1), (1,1), (0,2) and (1,2).
	 */
	private void addCellRelations(TableTemplateInfo tTI , JetRptTableCell jrtc){
		int xinx=jrtc.getXIndex(),yinx=jrtc.getYIndex();
		int x=jrtc.getColNum()+xinx,y=jrtc.getRowNum()+yinx,k,j;
		int id=jrtc.getId();
		for(k=xinx;k<x;k++){
			tTI.putColRelatedCells(k,id);
			for (j=yinx;j<y;j++)
				tTI.putRowRelatedCells(j,k,id);
		}
	}

	@Override
	public String toString() {
		// One output line per row from getAllRows, with its direct cell children joined by " -- ".
		Vector rows = getAllRows() ;
		String result = "row :: " + getRowNum() + " column :: " + getColumNum() + "\n" ;
		for(int i = 0 ; i < rows.size() ; i++)
		{
			Vector tableCells = ((JetRptTableRowObject)rows.elementAt(i)).getChildren() ;
			for(int j = 0 ; j < tableCells.size() ; j++)
			{
				Object obj = tableCells.elementAt(j) ;
				if(obj instanceof JetRptTableCell)
				{
					JetRptTableCell cell = (JetRptTableCell)obj ;
					result += cell.toString() + " -- ";
				}
			}
			result = result + "\n" ;
		}
		return result;
	}
	
	public boolean isRunInFlash(){
		return runInFlash.booleanValue();
	}
	public void setRunInFlash(boolean runF){
		runInFlash.set(runF);
	}
	
	@Override
	public JetRptTitleTextField getTitleObject()
	{
		// The cast expects the referenced object to be a title text field.
		return (JetRptTitleTextField)titleObject.getObject();
	}

	@Override
	public void setTitleObject(JetRptTitleTextField titleTextField)
	{
		titleObject.setObject(titleTextField);
	}

	@Override
	public void clearTitleObject()// added to set the qualification null
	{
	// Clears the stored reference by setting it to a null string.
	titleObject.set((String)null); 
	}
	      
	/**
	 * 获取CELL里面的最后一个非隐藏的列
	 */
	public int getLastVisibleClmIndex(JetRptTableCell cell)
	{
		// Scans the cell's span from its last column back: x=2, colNum=3 checks 4, 3, 2 and
		// returns the first one not hidden, or -1 if all are hidden.
		Vector columns = getTableColumns();
		int x = cell.getXIndex() ;
		int cols = cell.getColNum() ;
		
		for(int i = cols - 1 ; i >= 0 ; i --)
		{
			int index = i + x ;
			if(!isHidden(((JetRptTableColumn)columns.get(index)).getInvisible()))
			{
				return index ;
			}
		}
		return -1 ;
	}
	
	/**
	 * 获取CELL里面的最后一个非隐藏的Row
	 */
	public int getLastVisibleRowIndex(JetRptTableCell cell)
	{
		// Row counterpart of the method above, indexing into the same row list as getRowIndex.
		Vector rowobjects = getRowObjects(this);
		int y = cell.getYIndex() ;
		int rows = cell.getRowNum() ;
		
		for(int i = rows - 1 ; i >= 0 ; i --)
		{
			int index = i + y ;
			if(!isHidden(((JetRptTableRowObject)rowobjects.get(index)).invisible))
			{
				return index ;
			}
		}
		return -1 ;
	}
	
	/**
	 * 被其他或BL修改过的列/行视为隐藏，否则取其invisible值
	 */
	private boolean isHidden(JetBoolean jbObj)
	{
		// A change by others or by BL counts as hidden whatever the stored value is; otherwise the
		// invisible value decides.
		if(jbObj.isChangeByOther() || jbObj.isChangeByBL())
		{
			return true ;
		}
		else
		{
			return jbObj.get() ;
		}
	}
	
	/**
	 * Sums the widths of columns in the span that are not hidden: widths 100, 200 and 300 with the
	 * middle one hidden give 400.
	 */
	public int getCellVisibleWidth(JetRptTableCell cell)
	{
		int x = cell.getXIndex() ;
		int cols = cell.getColNum() ;
		int result = 0 ;
		for(int i = 0 ; i < cols ; i ++)
		{
			JetRptTableColumn column = getTableColumn(i + x) ; 
			if(!isHidden(column.getInvisible()))
			{
				result = result + column.getWidth().getUnit() ;
			}
		}
		return result ;
	}
	
	/**
	 * Same sum over the rows in the cell's span, using each row's height.
	 */
	public int getCellVisibleHeight(JetRptTableCell cell)
	{
		int y = cell.getYIndex() ;
		int rows = cell.getRowNum() ;
		int result = 0 ;
		for(int i = 0 ; i < rows ; i ++)
		{
			JetRptTableRowObject rowObj = getTableRowObj(i + y) ;
			if(!isHidden(rowObj.invisible))
			{
				result = result + rowObj.height.getUnit() ;
			}
		}
		return result ;
	}

	
	/**
	 * Duplicates the table and rebuilds the tabular of the copy.
	 */	
	@Override
	public JetRptNewTable deepDupWithoutCopyProperties(Hashtable groups, 
		Hashtable objects, boolean dupChildren,boolean isCopy)
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6,"xxxxxxxxxxx The deepDupWithoutCopyProperties table is :" + this + "hashcode :  " + this.hashCode());
		// Duplicates through the parent class, then rebuilds the copy's tabular from the copy's
		// own rows, columns and cells.
		JetRptNewTable jb = (JetRptNewTable)super.deepDupWithoutCopyProperties(groups, objects, dupChildren, isCopy) ;
		jb.refreshTabular();
		return jb ;
	}
	
	/**
	 * Duplicates the table and rebuilds the tabular of the copy.
	 */	
	@Override
	public JetRptNewTable deepDup(boolean dupChildren,boolean isCopy)
	{
		// The copy's tabular is rebuilt here as well, so merge checks on the copy use its own
		// children.
		JetRptNewTable jb = (JetRptNewTable)super.deepDup(dupChildren,isCopy) ;
		jb.refreshTabular();
		return jb ;
	}

	public int getIndexInBrowserFilterDialog() {
		return indexInBFDlg.intValue();
	}
	public boolean isInvisibleInBrowserFilterDialog(){
		return invisibleInBFDlg.booleanValue();
	}
}
