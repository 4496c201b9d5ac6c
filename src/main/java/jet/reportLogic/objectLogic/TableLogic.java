package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TransferTableInfo;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.util.IntVector;

/**
 * Operations for building and editing JetRptNewTable objects. Most editing methods return the
 * changed table, so callers should keep using the returned instance. All codes here are plain
 * ints, and the code families reuse the same values: TABLE_HEADER, DIR_TOP, COLUMN_TYPE_GROUP and
 * GROUP_NAME_LOCATION_ABOVE are all 0. A code from the wrong family still compiles and is not
 * caught by its value.
 */
public interface TableLogic extends DataContainerLogic
{
	//Constants of Groups in the table
	public static final int TABLE_HEADER = 0;
	/**
	 * The table part codes run 0 to 4 with no gaps, starting from TABLE_HEADER = 0 on the line
	 * above.
	 */
	public static final int TABLE_FOOTER = 1;
	public static final int TABLE_DETAIL = 2;
	public static final int TABLE_GROUPHEADER = 3;
	public static final int TABLE_GROUPFOOTER = 4;
	/**
	 * Direction codes 0 to 3 for getTableBorderWidth. They use the same order and values as
	 * BORDER_TOP to BORDER_RIGHT in TabularLogic, but there is no code here that covers all four
	 * sides at once.
	 */
	public static final int DIR_TOP = 0;
	public static final int DIR_BOTTOM = 1;
	public static final int DIR_LEFT = 2;
	public static final int DIR_RIGHT = 3;
	/**
	 * Column type codes for the int type arguments of insertColumn, insertColumnWithData and the
	 * createTable overload that takes a default column type. Values 0 to 3 overlap the table part
	 * codes, so a part code passed by mistake is read as a column type.
	 */
	public static final int COLUMN_TYPE_GROUP = 0;
	public static final int COLUMN_TYPE_DETAIL = 1;
	public static final int COLUMN_TYPE_SUMMARY = 2;
	public static final int COLUMN_TYPE_COMMON = 3;
	/**
	 * These three are separate values, not bit flags. ABOVE | LEFT gives 0 | 1 = 1, which is LEFT
	 * alone, so left and above together must be passed as 2.
	 */
	public static final int GROUP_NAME_LOCATION_ABOVE = 0;  //group name is located above group
	public static final int GROUP_NAME_LOCATION_LEFT = 1; //group name is located left of group
	public static final int GROUP_NAME_LOCATION_LEFT_ABOVE = 2; //group name is located left and above of group
	
	
	
	/**
	 * Create a new vertical table
	 * @return
	 */
	public JetRptNewTable createTable();
	
	/**
	 * Create a new vertical table including two columns:group column and detail column.
	 * @param groupColumnNames
	 * @param detailColumnNames
	 * @return
	 */
	public JetRptNewTable createTable(String[] groupColumnNames, String[] detailColumnNames);
	
	/**
	 * Created a vertical table including three columns: group column,detail column and summary column
	 * @param groupColumnNames
	 * @param detailColumnNames
	 * @param summaryColumnNames
	 * @return
	 */
	public JetRptNewTable createTable(String[] groupColumnNames, String[] detailColumnNames, String[] summaryColumnNames);
	
	/**
	 * Create a new horizontal table
	 * @param groupNum - the group number.
	 * @return
	 */
	public JetRptNewTable createTable(int groupNum); 
	/**
	 * Created a new horizontal table
	 * @param columnNum - the column number
	 * @param rowNum - the row number
	 * @param type - the default column type
	 * @param horizontal - a flag to indicate whether the table is horizontal or not
	 * @return
	 */
	public JetRptNewTable createTable(int columnNum, int rowNum, int type, boolean horizontal); 
	
	/**
	 * Create a new table including three rows,three columns.
	 * Row 1 and Column 1 are displayed as Group header,Row 2 and Column 2 are displayed as Detail,Row 3 and column 3 are displayed as Group Footer.
	 * @return
	 */
	public JetRptNewTable createTable(TableInfo tableInfo);
	
	/**
	 * Remove a table. At least one table should be remained in the report.
	 * @param table
	 */
	public JetRptNewTable removeTable(JetRptNewTable table);
	
	/**
	 * Set the table horizontal.
	 * @return Return the changed table.
	 */
	public JetRptNewTable setHorizontal(JetRptNewTable table, boolean horizontal);
	
	/**
	 * Insert a column to the table.
	 * @param table
	 * @param index - the column index
	 * @param before - a boolean flag to indicate whether insert the column before the index 
	 * @param type - the type of the column
	 * @param height - the width of the column.
	 * @param obj - the object to be inside and displayed in every cells in the column.If the object is JetUUniBasic,different JetRptFieldXXX will be generated and set into JRObjectTemplate
	 * @param addCells - a flag to indicate whether we need to generate the cells in this column
	 * @return
	 */
	public JetRptTableColumn insertColumn(JetRptNewTable table, int index, boolean before, int type, int height, Object obj, boolean addCells);
	
	/**
	 * Remove a column from the table
	 * @param table
	 * @param index - the column index
	 * @return
	 */
	public JetRptNewTable removeColumn(JetRptNewTable table,int index);
	
	/**
	 * Move the fromIndex to the toIndex.
	 * @param table
	 * @param fromIndex - the column to be moved to another location
	 * @param toIndex - the target column's index
	 * @param after - a boolean flag to indicate whether the column is moved after the target column's index.
	 * @return
	 */
	public JetRptNewTable moveColumn(JetRptNewTable table,int fromIndex, int toIndex, boolean after);
	
	/**
	 * Return a Vector which consistant of all JetRptTableCell instances
	 * @param object - a JetRptTable instance
	 * @return
	 */
	public Vector getTableCells(JetRptObject object);
	
	/**
	 * Return the column number of the table
	 * @param table
	 * @return
	 */
	public int getColumnNum(JetRptNewTable table);
	
	/**
	 * Return the row number of the table
	 * @param table
	 * @return
	 */
	public int getRowNum(JetRptNewTable table);
	
	/**
	 * Return the column width.
	 * @param table
	 * @param index
	 * @return
	 */
	public int getColumnWidth(JetRptNewTable table, int index);
	
	/**
	 * Set the column width.
	 * @param table
	 * @param column - the column index
	 * @param height
	 * @return - The changed table.
	 */
	public JetRptNewTable setColumnWidth(JetRptNewTable table, int column, int height);
	
	/**
	 * Get a row's height
	 * @param table
	 * @param row - the row index
	 * @return Return a row's height
	 */
	public int getTableRowHeight(JetRptNewTable table, int row);
	
	/**
	 * Exchange two column's position.
	 * @param index1 - the column index
	 * @param index2 - the column index
	 */
	public JetRptNewTable pivotColumn(JetRptNewTable table,int index1,int index2);
	
	/**
	 * Whether the column is hidden in design mode.
	 * @param column - the column index
	 */
	public boolean isHiddenColumn(JetRptNewTable table, int column);
	
	/**
	 * Hidden the column in design mode.
	 * @param column - the column index
	 */
	public void hideColumn(JetRptNewTable table,int column);
	
	/**
	 * Show the hidden column in design mode.
	 * @param column - the column index
	 */
	public void showColumn(JetRptNewTable table,int column);
	
	/**
	 * Hidden the columns in design mode.
	 * @param columns - the column index
	 */
	public void hideColumns(JetRptNewTable table,int[] columns);
	
	/**
	 * Show the hidden columns in design mode.
	 * @param columns - the column index
	 */
	public void showColumns(JetRptNewTable table,int[] columns);
	
	/**
	 * Merge cells
	 * @param cells - The cells to be merged
	 */
	public int merge(Vector cells);
	
	/**
	 * UnMerge cells
	 * @param cell - the cell 
	 */
	public JetRptNewTable unMerge(JetRptTableCell cell);
	
	/**
	 * Remove the row
	 * @param table
	 * @param rowIndex - the row index
	 */
	public JetRptNewTable removeRow(JetRptNewTable table, int rowIndex);
	
	/**
	 * insert the row
	 * @param table
	 * @param rowIndex - the row index which the row is inserted to
	 * @param rowType - one of following values,JetRptTableRowObject.ROWTYPE_HEADER | JetRptTableRowObject.ROWTYPE_DETAIL | JetRptTableRowObject.ROWTYPE_FOOTER | JetRptTableRowObject.ROWTYPE_GROUPHEAD | JetRptTableRowObject.ROWTYPE_GROUPFOOTER
	 * @param before - a boolean flag to indicate whether insert the row before or behind the index
	 */
	public JetRptNewTable insertRow(JetRptNewTable table, int rowIndex, int rowType, boolean before);
	
	/**
	 * Append the row to the table
	 * @param table
	 * @param rowType - one of following values,JetRptTableRowObject.ROWTYPE_HEADER | JetRptTableRowObject.ROWTYPE_DETAIL | JetRptTableRowObject.ROWTYPE_FOOTER | JetRptTableRowObject.ROWTYPE_GROUPHEAD | JetRptTableRowObject.ROWTYPE_GROUPFOOTER
	 */
	public JetRptTableRowObject addRow(JetRptObject table, int rowType);
	
	/**
	 * Remove the group 
	 * @param group - the group 
	 */
	public JetRptNewTable removeGroup(JetRptTableGroup group);
	
	/**
	 * Set a row's height
	 * @param table
	 * @param row - the row index
	 * @param height - the row's height
	 * @return Return the changed table.
	 */
	public JetRptNewTable setRowHeight(JetRptNewTable table, int row, int height);
	
	/**
	 * Drill to the specified universe column
	 * @param universe
	 * @param group - the group 
	 * @param resource -universe column resource
	 */
	public JetRptNewTable drillTo(JetUUniverse universe,JetRptTableGroup group,String resource, String columnName);
	
	/**
	 * Move the fromGroup to the toGroup.
	 * @param fromGroup - the group to be moved to another location
	 * @param toGroup - the target group's index
	 * @param after - a boolean flag to indicate whether the group is moved after the target group's index.
	 * @return
	 */
	public JetRptNewTable moveGroup(JetRptTableGroup fromGroup,JetRptTableGroup toGroup,boolean after);
	
	/**
	 * insert a group
	 * @param universe
	 * @param groupHeader 
	 * @param resource
	 * @param columnName
	 * @param before
	 * @param rowType
	 * @param header 
	 * @param width
	 * @param title
	 */
	public JetRptTableGroup insertGroup(JetUUniverse universe,JetRptObject groupHeader,String resource, String columnName,boolean before,int rowType,boolean header, int width,String title);
	
	/**
	 * Get the row instance by index
	 * @param table
	 * @param index - the row index
	 * @return
	 */
	public JetRptTableRowObject getTableRow(JetRptNewTable table,int index);
	
	/**
	 * Get the cell instance by row and column
	 * @param table
	 * @param row - the row index
	 * @param column - the column index
	 * @return
	 */
	public JetRptTableCell getTableCell(JetRptNewTable table, int row, int column);
	
	/**
	 * Format group on the table 
	 * @param table
	 * @param tableInfo
	 */
	public JetRptNewTable formatGroup(JetRptNewTable table,TableInfo tableInfo);
	
	/**
	 * Format the whole table 
	 * @param table
	 * @param tableInfo
	 */
	public JetRptNewTable format(JetRptNewTable table,TableInfo tableInfo);
	
	/**
	 * Get the JetRptTabel instance which hold the JetRptTableCell instance
	 * @param cell 
	 * @return
	 */
	public JetRptNewTable getTable(JetRptObject cell);
	
	/**
	 * Set the border's width
	 * @param table - the table which the border belongs to
	 * @param borderWidth - the width of the border
	 */
	public void setBorderWidth(JetRptNewTable table,int borderWidth);
	
	/**
	 * Set the top border's width
	 * @param table - the table which the border belongs to
	 * @param borderWidth - the width of the border
	 */
	public void setTopBorderWidth(JetRptNewTable table,int borderWidth);
	
	/**
	 * Set the bottom border's width
	 * @param table - the table which the border belongs to
	 * @param borderWidth - the width of the border
	 */
	public void setBottomBorderWidth(JetRptNewTable table, int borderWidth);
	
	/**
	 * Set the left border's width
	 * @param table - the table which the border belongs to
	 * @param borderWidth - the width of the border
	 */
	public void setLeftBorderWidth(JetRptNewTable table, int borderWidth);
	
	/**
	 * Set the right border's width
	 * @param table - the table which the border belongs to
	 * @param borderWidth - the width of the border
	 */
	public void setRightBorderWidth(JetRptNewTable table, int borderWidth);
	
	/**
	 * Hide a JetRptField's properties
	 * @param field
	 * @return
	 */
	public JetRptField hideProperties(JetRptField field);
	
	/**
	 * Get the group panel names on the specified table.
	 * @param table
	 * @return
	 */
	public  Vector getGroupPanelInstNames(JetRptNewTable table);
	
	/**
	 * Get the group containing the specified resource
	 * @param table
	 * @param resource
	 * @return
	 */
	public String getGroupByName(JetRptNewTable table,String resource);
	
	/**
	 * Set the JRObjectTemplate propeties for the cells in the column according to the table cell info 
	 * @param table
	 * @param cellInfo
	 */
	public void formatCellInfo(JetRptNewTable table,TableCellInfo cellInfo);
	
	/**
	 * Set the column width 
	 * @param table
	 * @param column - the column index
	 * @param height
	 * @param flag - a boolean flag to indicate whether add the difference to the next column or not
	 * @return - The changed table
	 */
	public JetRptNewTable setColumnWidth(JetRptNewTable table, int column, int height, boolean flag);
	
	/**
	 * Set a row's height
	 * @param table
	 * @param row - the row index
	 * @param height - the row's height
	 * @param flag - a boolean flag to indicate whether add the difference to the behind row (next row) or not.
	 * @return Return the changed table.
	 */
	public JetRptNewTable setRowHeight(JetRptNewTable table, int row, int height, boolean flag);
	
	/**
	 * Get a group's info
	 * @param universe 
	 * @param group - the group to get the info
	 * @return
	 */
	public GroupInfo getGroupInfo(JetUUniverse universe, JetRptTableGroup group) ;
	
	/**
	 * Get the TableInfo instance
	 * @param table
	 * @return
	 */
	public TableInfo getTableInfo(JetUUniverse universe, JetRptNewTable table);
	
	/**
	 * Takes only a TableInfo and returns nothing, so any result can only show up through that
	 * TableInfo or through state kept by the implementation.
	 */
	public void count(TableInfo tableInfo);
	
	/**
	 * Get the blank column vector
	 * @param table
	 * @return
	 */
	public IntVector getBlankClmIndex(JetRptNewTable table);
	
	/**
	 * Get the blank row vector
	 * @param table
	 * @return
	 */
	public IntVector getBlankRowIndex(JetRptNewTable table);
	
	/**
	 * Set props to field.
	 * @param field
	 * @param costomHT
	 * @param dynamicHT
	 * @param generateDataFields
	 */
	public void setFieldProps(JetRptField field, Hashtable costomHT, Hashtable dynamicHT, boolean generateDataFields);

	/**
	 * Add an inline pane 
	 * default  the rowIndex is the selected rows.
	 * @param table
	 * @param jetObj
	 */
	public JetRptTableRowObject insertInlinePanel(JetRptNewTable table, JetContainable jetObj, int rowType, int columnType, boolean createCells, int rowIndex);
	
	/**
	 * Change the inline panel status, visible--not visible,not visible--visible  
	 * @param table
	 * @param rowObj
	 */
	public JetRptTableRowObject changeInlinePanelStatus(JetRptNewTable table, JetRptTableRowObject rowObj);
	
	/**
	 * Remove an inline panel
	 * @param rowObj
	 */
	public JetRptTableRowObject removeInlinePanel(JetRptTableRowObject rowObj);
	
	/**
	 * Add an inline pane 
	 * default  the rowIndex is the selected rows.then need a  table column PROP_REF_COLUMN 
	 * @param table
	 * @param jetObj
	 */
	public JetRptTableRowObject insertInlinePanelRefCol(JetRptNewTable table,JetContainable jetObj, int rowType, int columnType,boolean createCells, int rowIndex);
	
	/**
	 * Get the border width of a table.
	 * @param table 
	 * @param direction 
	 * @return
	 */
	public int getTableBorderWidth(JetRptNewTable table, int direction);
	
	/**
	 * Get all indent sizes from the specified table including its subtables 
	 * @param table
	 * @return
	 */
	public Hashtable getIndentSize(JetRptNewTable table, TableInfo tableInfo);
	
	/**
	 * Get all indent sizes from the specified table including its subtables 
	 * @param table
	 * @param currentLevel
	 * @return
	 */
	public Hashtable getIndentSize(JetRptNewTable table, int currentLevel);
	
	/**
	 * Convert a Dynamic Group column to a Detail column.
	 * @param universe - a JetUUniverse instance, must not be null.
	 * @param table - a JetRptTable instance, must not be null.
	 * @param dgColumn - the Dynamic Group column.
	 * @param removeHeaders - whether remove the sub dynamic group headers.
	 */
	public JetRptNewTable convertGCToDC(JetUUniverse universe, JetRptNewTable table, JetRptTableGroupColumn dgColumn, boolean removeHeaders);
	
	/**
	 * Convert a Detail column to a Dynamic Group column.
	 * @param universe - a JetUUniverse instance, must not be null.
	 * @param table - a JetRptTable instance, must not be null.
	 * @param dgColumn - the Detail column.
	 * @param removeHeaders - whether remove the sub dynamic group headers.
	 */
	public JetRptNewTable convertDCToGC(JetUUniverse universe, JetRptNewTable table, JetRptTableDetailColumn dgColumn, int position, boolean removeHeaders);
	
	/**
	 * Move multiple columns to a specific column.
	 * @param table - a JetRptTable instance, must not be null.
	 * @param columns - a list of column indexes to be moved(0 based).
	 * @param toColumn - the column index which the columns will be moved to(0 based).
	 * @param after - whether move after the toColumn.
	 */
	public JetRptNewTable moveColumns(JetRptNewTable table, int[] columns, int toColumn, boolean after);
	
	/**
	 * Change the Group column to horizontal mode.
	 * @param table
	 * @param column - the column to be changed.
	 */
	public JetRptTableGroupHeader changeGCToHorizontal(JetRptNewTable table, JetRptTableGroupColumn column);
	
	/**
	 * Change a Dynamic Group Header to vertical mode.
	 * @param table
	 * @param header - the Dynamic Group Header to be changed.
	 */
	public JetRptTableGroupColumn changeGHToVertical(JetRptNewTable table, JetRptTableGroupHeader header);
	
	/**
	 * Process all groups on the specified table to make sure the math condition of 
	 * Group Header and Group Footer
	 * @param table
	 */
	public void processGroups(JetUUniverse universe, JetRptNewTable table);
	
	/**
	 * Add a field to a table cell, if there are fields already, insert the field into the end of 
	 * cell or insert before property field.
	 * @param cell - a JetRptTableCell instance
	 * @param field - a field to be added.
	 */
	public void addField(JetContainable cell, JRObjectTemplate field);
	
	/**
	 * Get a field's title info.
	 * @param universe - a JdbUUniverseDB instance.
	 * @param dataSet - a JetReportSimpleData instance.
	 * @param container - a JetRptField instance.
	 * @return - a DisplayFieldInfo instance.
	 */
	public DisplayFieldInfo getFieldDisplayInfo(JetUUniverse universe, 
													DataSet dataSet, 
														JetRptField container);
	
	/**
	 * Generate a title filed base on DisplayFieldInfo
	 * @param container - a JRObjectTemplate instance
	 * @param info - a DisplayFieldInfo instance.
	 */
	public JRObjectTemplate formatTitle(JRObjectTemplate container,DisplayFieldInfo info);
	
	/**
	 * Pivot two Group.
	 * @param srcGrp - a JetRptTableGroup instance.
	 * @param destGrp - a JetRptTableGroup instance.
	 */
	public JetRptNewTable pivotGroup(JetRptTableGroup srcGrp, JetRptTableGroup destGrp);
	
	/**
	 * get the table's objectTemplate
	 * @param cell
	 * @return
	 */
	public Vector getObjectTemplate(JetRptTableCell cell);
	
	/**
	 * Process Group on a StudioTable which has same resource.
	 * @param table - a JetRptTable instance.
	 * @param group - a JetRptTableGroup instance.
	 */
	public void processStudioTableGroup(JetRptNewTable table,JetRptTableGroup group);
	
	/**
	 * Get the Table width and height on universe design 
	 * @param table - a JetRptTable instance.
	 */
	public int[] getTableWidthHeight(JetRptNewTable table,boolean httpDesignMode);
	
	/**
	 * Get the Group Names.
	 * @param group - a JetRptTableGroup instance.
	 */
	public JetRptSystemField getGroupName(JetRptTableGroup group);
	
	/**
	 * Get the Group Name vector .
	 * @param group - a JetRptTableGroup instance.
	 */
	public List getGroupNames(JetRptTableGroup group);

	/**
	 * 	Get the GroupPanel  object belongs to  a GroupTitle object.
	 * @param child
	 * @return -- a JetRptTableGroup instance 
	 */
	public JetRptTableGroup getGroupPanelBelongsto(JetRptObject child);
	
	/**
	 * Get the title info of component 
	 * @param table
	 * @return
	 */
	public DisplayFieldInfo getComponentTitleInfo(JetRptNewTable table);
	
	/**
	 * Get the tranfered table info
	 */
	public TransferTableInfo getTranferedTableInfo(JetUUniverse universe, JetRptNewTable table);
	
	/**
	 * Unlike most editing methods here, this returns a List and not the changed table. The before
	 * flag chooses which side of index the new fields go.
	 */
	public List insertSummaryColumnFields(JetRptNewTable table, JetUUniverse universe, 
									int index,
									JetObject summary,
									JetObject item,
									boolean before,
									Hashtable map);
	
	/**
	 * The int arguments type, index and width sit next to each other with before between them.
	 * Swapping any two of the ints still compiles, so check the order against this declaration.
	 * insertColumn takes index before the before flag, and this method takes them the other way
	 * round.
	 */
	public List insertColumnWithData(JetRptNewTable table,
							JetUUniverse universe, 
							int type, 
							boolean before,
							int index,
							int width,
							Object obj,
							JetObject item,
							JetObject aggregateFunction,
							Hashtable props);
	
	/**
	 * Get all sort infos defined on the table or group.
	 * @param container - a JetRptNewTable or JetRptTableGroup instance
	 */
	public List getSortInfos(JetObject container);
}
