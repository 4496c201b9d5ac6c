package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.util.IntVector;
import java.util.Hashtable;
import java.util.List;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.icontrols.PropValueInfo;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableRowGroup;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.util.IntKeyHashtable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import jet.naming.EnumerationConstant;
import jet.report.JetRptDBField;
import jet.report.JetRptParameterField;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import java.util.Map;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.naming.PropertyNames;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptTextField;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.controls.JetEnumeration;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.objectInfo.TableTemplateInfo;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;
import jet.util.TreeIterater;
import jet.controls.JetReference;
import jet.controls.VisualBox;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUSummary;
import jet.report.specialFunc.SpecialFunction;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSortContainer;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptTitleTextField;
import jet.report.mode.common.RptRenderer;
import jet.reportset.JetRptDataSet;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.ObjectPropVFInfo;
import jet.universe.JetUFormula;
import jet.reportLogic.objectInfo.TransferTableInfo;
import jet.report.specialFunc.grpByRange.GroupByRange;

/**
 * Builds table objects from a field list, a row and column count or a TableInfo, and keeps cell
 * sizes in step with the objects placed in them.
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

  private class TableRelatedData {

        private DataSet dataSet;
        private DataSet otherDataSet;
        private JetUUniverse universe;
        private Vector fieldList;
        private boolean dirty;
        private IReport report;
        private JetRptNewTable table;
        private Vector tableCells;

        TableRelatedData(JetUUniverse universe) {
            super();
            this.dirty = false;
            this.fieldList = new Vector();
            this.tableCells = new Vector();
            this.universe = universe;
        }

    }

  private class TableContents {
    Vector gpInfos = new Vector();
    Vector detailInfos = new Vector();
    Vector fldInfos = new Vector();
    Vector hInfos = new Vector();
    Vector fInfos = new Vector();
    Vector gNameTitle = new Vector();
    int dcNum = 0;
    int ccNum = 0;
    int gcNum = 0;
    int scNum = 0;
    int tableType = 0;
    boolean hideDetail = false;
    boolean showGC = false;
  }

  @Override
  public JetRptNewTable createTable() {
    return createEmptyTable(false);
  }
  private JetRptNewTable createEmptyTable(boolean horizontal){
    JetRptNewTable table = new JetRptNewTable(horizontal);
    table.setEditable();
    
    JetRptTableGrid grid = createGrid();
    basicComponentLogic.add(table, grid);
    
    // The table header, detail and table footer rows all start at the table's default row height.
    addNewRowWithHeight(table, TABLE_HEADER, table.getDefaultRowHeight());
    addNewRowWithHeight(table, TABLE_DETAIL, table.getDefaultRowHeight());
    addNewRowWithHeight(table, TABLE_FOOTER, table.getDefaultRowHeight());
    updateTableHeight(table, false);
    updateTableWidth(table, false);
    setHeaderScopes(table);

    clearBottomRightBorders(table);
    
    return table;
  }
  
  /**
   *  CREATE a Table with specified data
   */
  @Override
  public JetRptNewTable createTable(String[] names, String[] datas) {
    JetRptNewTable table = createTable(names, datas, null);
    clearBottomRightBorders(table);
    return table;
  }
  /**
   *  CREATE a Table with specified data and sql type array
   */
  @Override
  public JetRptNewTable createTable(String[] names, String[] datas, String[] sqlTypes) {
    // The table gets as many columns as the longer of names and datas. A name or data entry that
    // is empty or only whitespace leaves its cell empty. When sqlTypes is given, it is indexed
    // like datas, so it must be at least as long.
    JetRptTableCell cell = null;
    int nameLen = names.length;
    int dataLen = datas.length;
    JetRptNewTable table = null;
    if(dataLen > nameLen){
      table = createTable(dataLen);
    } else {
      table = createTable(nameLen);
    }
    Vector cells = getRowCells(table.getTableHeader());
    for(int i = 0; i < nameLen; i++) {
      if(names[i].trim().length() != 0) {
        cell = (JetRptTableCell)cells.elementAt(i);
        addField(cell, simpleComponentLogic.createTextField(names[i]));
      }
    }
    cells = getRowCells(firstDetailChild(table));
    for(int i = 0; i < dataLen; i++) {
      if(datas[i].trim().length() != 0) {
        cell = (JetRptTableCell)cells.elementAt(i);
        JetRptField df = null;
        if(sqlTypes == null){
          df = simpleComponentLogic.createSimpleField(datas[i], 10);
        } else {
          df = simpleComponentLogic.createSimpleField(datas[i], sqlTypes[i], 10);
        }
        addField(cell, df);
      }
    }
    updateTableHeight(table, false);
    updateTableWidth(table, false);    
    setHeaderScopes(table);    
    
    clearBottomRightBorders(table);
    
    return table;
  }
  @Override
  public void addField(JetContainable container, JRObjectTemplate object) {
    placeIntoContainer(container, object, true);
  }  
  /**
   * When the container is a table cell, the object goes into the cell's first paragraph, which is
   * created if the cell has none. Other containers take the object directly. Objects for which
   * isGroupNameField is true go first; all others are appended.
   */
  private void placeIntoContainer(JetContainable container, JRObjectTemplate object, boolean measure) {
    ParagraphLogic paragraphLogic = ObjectLogicFactory.getParagraphLogic();
    JetRptParagraph paragraph = null;
    if(container instanceof JetRptTableCell) {
      paragraph = findParagraph((JetRptTableCell)container);
      if(paragraph == null) {
        paragraph = paragraphLogic.createParagraphObject();
        basicComponentLogic.add(container, paragraph);
      }
    }
    
    if(isGroupNameField(object)) {
      if(paragraph != null) {
        paragraphLogic.insertReplaceElement(paragraph, 0, object);
      } else {
        basicComponentLogic.add(container, object, 0);
      }
    } else {
      if(paragraph != null) {
        paragraphLogic.insertReplaceElement(paragraph, paragraph.getChildren().size(), object);
      } else {
        basicComponentLogic.add(container, object);
      }
    }
    // Sizing is adjusted only for table cells, and only the last row and last column a cell spans
    // are ever resized.
    if(measure) {
      JetRptNewTable table = getTable((JetRptObject)container);
      if(container instanceof JetRptTableCell) {
        JetRptTableCell cell = (JetRptTableCell)container;
        // The index of the rightmost column the cell spans.
        int[] dims = measureColumnContents(table, cell.getXIndex() + cell.getColNum() - 1);
        // In a horizontal table the axes swap. The object's right edge is checked against the cell
        // height, and its bottom edge against the cell width.
        if(table.horizontal.get()){
          int cellWd = object.x.getUnit() + object.width.getUnit();
          if(cell.height.getUnit() < cellWd){
            IntVector rows = new IntVector(0);
            // Sums the rows the cell spans except the last one. The last row then takes the rest,
            // so the spanned rows add up to exactly the object's extent. For example, rows of 20
            // and 15 with an object extent of 60 set the last row to 25.
            for(int r = cell.getYIndex(); r < cell.getYIndex() + cell.getRowNum() - 1; r++) {
              rows.addElement(r);
            }
            int height = sumRowHeights(table, rows);
            setRowHeight(getTable(cell), cell.getYIndex() + cell.getRowNum() - 1, cellWd - height, false);
          }
          int cellHght = object.y.getUnit() + object.height.getUnit();
          // A column holding exactly one object shrinks to that object's extent. Otherwise the
          // column only grows, when the cell is too small.
          if((cell.width.getUnit() > dims[1]) && (dims[2] == 1)) {
            int width = dims[1];
            setColumnWidth(getTable(cell), cell.getXIndex() + cell.getColNum() - 1, width, false);
          } else if(cell.width.getUnit() < cellHght) {
            IntVector columns = new IntVector(0);
            for(int c = cell.getXIndex(); c < cell.getXIndex() + cell.getColNum() - 1; c++) {
              columns.addElement(c);
            }
            int width = sumColumnWidths(table, columns);
            setColumnWidth(getTable(cell), cell.getXIndex() + cell.getColNum() - 1, cellHght - width, false);
          }
        }else{
          int cellHght = object.y.getUnit() + object.height.getUnit();
          if(cell.height.getUnit() < cellHght) {
            IntVector rows = new IntVector(0);
            for(int r = cell.getYIndex(); r < cell.getYIndex() + cell.getRowNum() - 1; r++) {
              rows.addElement(r);
            }
            int height = sumRowHeights(table, rows);
            setRowHeight(getTable(cell), cell.getYIndex() + cell.getRowNum() - 1, cellHght - height, false);
          }
          int cellWd = object.x.getUnit() + object.width.getUnit();
          // If the column was shrunk, the grow branch below is skipped.
          if((cell.width.getUnit() > dims[0]) && (dims[2] == 1)) {
            int width = dims[0];
            setColumnWidth(getTable(cell), cell.getXIndex() + cell.getColNum() - 1, width, false);
          } else if(cell.width.getUnit() < cellWd) {
            IntVector columns = new IntVector(0);
            for(int c = cell.getXIndex(); c < cell.getXIndex() + cell.getColNum() - 1; c++) {
              columns.addElement(c);
            }
            int width = sumColumnWidths(table, columns);
            setColumnWidth(getTable(cell), cell.getXIndex() + cell.getColNum() - 1, cellWd - width, false);
          }
        }
      }
    }
  }
  private JetRptParagraph findParagraph(JetRptTableCell cell) {
    Vector children = cell.getChildren();
    for(int i = 0; i < children.size(); i++) {
      if(children.elementAt(i) instanceof JetRptParagraph) {
        return (JetRptParagraph)children.elementAt(i);
      }
    }
    return null;
  }
  private int sumColumnWidths(JetRptNewTable table, IntVector columns) {
    int width = 0;
    for(int i = 0; i < columns.size(); i++) {
      width += getColumnWidth(table, columns.elementAt(i)); 
    }
    return width;
  }
  private int sumRowHeights(JetRptNewTable table, IntVector rows) {
    int height = 0;
    for(int i = 0; i < rows.size(); i++) {
      height += table.getRowHeight(rows.elementAt(i)).getUnit(); 
    }
    return height;
  }
  // returns {largest right edge, largest bottom edge, number of objects} over the column's cells
  private int[] measureColumnContents(JetRptNewTable table, int xIndex) {
    Vector cells = getCellsCoveringColumn(table.getTableColumn(xIndex));
    int[] dims = new int[3];
    for(int i = 0; i < cells.size(); i++) {
      Vector children = ((JetRptTableCell)cells.get(i)).getChildren();
      for(int j = 0; j < children.size(); j++) {
        if(children.get(j) instanceof JetRptParagraph) {     
          int[] pDim = measureReplaceElements((JetRptParagraph)children.get(j));
          int width = pDim[0];
          if(width > dims[0]) {
            dims[0] = width;
          }
          int height = pDim[1];
          if(height > dims[1]) {
            dims[1] = height;
          }
          dims[2] += getTemplates((JetRptParagraph)children.get(j)).size();
        } else if(children.get(j) instanceof JRObjectTemplate) {
          JRObjectTemplate template = (JRObjectTemplate)children.get(j);
          int width = template.x.getUnit() + template.width.getUnit();
          if(width > dims[0]) {
            dims[0] = width;
          }
          int height = template.y.getUnit() + template.height.getUnit();
          if(height > dims[1]) {
            dims[1] = height;
          }
          dims[2] += 1;
        }
      }
    }
    return dims;
  }
  /**
   * Returns {largest right edge, largest bottom edge} of the paragraph's templates. A paragraph
   * with no children gives {0, 0}.
   */
  private int[] measureReplaceElements(JetRptParagraph paragraph) {
    int[] dim = new int[2];
    Vector reps = paragraph.getChildren();
    for (int i = 0; (reps != null && i < reps.size()); i++) {
      if (reps.get(i) instanceof JetRptParaReplaceElement) {
        if ((((JetRptParaReplaceElement)reps.get(i)).getObject()) instanceof JRObjectTemplate) {
          JRObjectTemplate object = (JRObjectTemplate)((JetRptParaReplaceElement)reps.get(i)).getObject();
          int width = object.x.getUnit() + object.width.getUnit();
          if(width > dim[0]) {
            dim[0] = width;
          }
          int height = object.y.getUnit() + object.height.getUnit();
          if(height > dim[1]) {
            dim[1] = height;
          }
        }
      }
    }
    return dim;
  }
  private Vector getTemplates(JetRptParagraph paragraph) {
    return getTemplatesOfType(paragraph, null);
  }
  /**
   * A null type matches every template.
   */
  private Vector getTemplatesOfType(JetRptParagraph paragraph, Class type) {
    Vector templates = new Vector();
    Vector reps = paragraph.getChildren();
    for (int i = 0; (reps != null && i < reps.size()); i++) {
      Object rep = reps.get(i);
      if (rep instanceof JetRptParaReplaceElement) {
        if ((((JetRptParaReplaceElement)rep).getObject()) instanceof JRObjectTemplate) {
          if(type == null || type.isInstance(((JetRptParaReplaceElement)rep).getObject())) {
            templates.add((JRObjectTemplate)((JetRptParaReplaceElement)reps.get(i)).getObject());
          }
        }
      }
    }
    return templates;
  }
  @Override
  public JetRptField hideProperties(JetRptField f) {
    // The field is returned unchanged.
    return f;
  }
  
  @Override
  public JetRptNewTable createTable(int rows, int columns, int width, boolean horizontal) {
    JetRptNewTable table = createTableWithColumns(rows, horizontal);
    table.styleFile.set("None*.css");
    setAllRowHeights(table, width/3);
    setAllColumnWidths(table, columns/rows);
    // This must be set before setHeaderScopes, which reads it to choose the header scope.
    table.horizontal.set(horizontal);
    setHeaderScopes(table);
    clearBottomRightBorders(table);
    return table;
  }
  
  /**
   * Header cells get scope "Row" in horizontal tables and "Column" otherwise. The create methods
   * call this after the contents are built, so header cells added during creation are covered as
   * well.
   */
  private void setHeaderScopes(JetRptNewTable table){
    JetRptTableCell tmpCell;
    JetRptTableHeader tableHeader = table.getTableHeader();
    if(tableHeader == null){ // no table header
      return;
    }
    Vector cells = getRowCells(tableHeader);
    for(int i = 0; i < cells.size(); i++){
      tmpCell = (JetRptTableCell)cells.elementAt(i);
      if(table.horizontal.get()){
        tmpCell.scope.set("Row");
      } else {
        tmpCell.scope.set("Column");
      }
    }
  }
  
  @Override
  public JetRptNewTable createTable(TableInfo info) {
    if(JRLog.isTrace(6)){
      JRLog.trace(6, "Create Table... horizontal :" + info.isHorizontal() + 
                     "  align sum V= " + info.isAlignSummaryVertically() + 
                     "  way= " + info.getCreateTableWay() + " unv="+info.getUniverse());
    }
    TableContents contents = getTableContents(info);
    
    JetRptNewTable table = new JetRptNewTable(info.isHorizontal());
    
    TableRelatedData relatedData = createRelatedData(info.getUniverse(), table, info.getDataSet(), 
                                                                    info.getDataSet());
    table.setEditable();
    JetRptTableGrid grid = createGrid();
    
    basicComponentLogic.add(table, grid);      
    applyTableInfo(table, info);
    
    applyDataSet(table, info);
    applyFilter(table, info);
    createColumns(table, contents);

    addHeaders(relatedData, table, info, contents);
    // Properties are copied between addHeaders and addFooters.
    copyProperties(relatedData, table, table, info.getChildren(), contents);
    addFooters(relatedData, table, info, contents);
   
    applySelectOption(table, info.getAdvOption());
    applySortInfos(table, info.getSortInfos());

    // A table left with no columns goes through insertColumnWithDefaultWidth before updateDetailVisibility runs.
    if(table.getColumNum() <= 0) {
      insertColumnWithDefaultWidth(table, -1, false, 3, null, false);
    }
    updateDetailVisibility(table, contents);
    setHeaderScopes(table);

    clearBottomRightBorders(table);

    trimGridToInfo(info, table);

    updateTableHeight(table, false);
    updateTableWidth(table, false);
    
    Vector infos = info.getGroupInfos();
    // Group name frames are applied only when the first group does not create its own group
    // column.
    if(infos.size() > 0 && !((GroupInfo)infos.get(0)).isCreateGroupColumn()){
      setGroupNameFrames(table);
    }
    if((info.getTableEnv() == 1) && (contents.tableType != 3)){
      expandTableGroups(table);
    }
    if(JRLog.isTrace(6)){
      JRLog.trace(6, "Create Table end.");
    }
    return table;
  }
  
  private void traceFieldInfos(Vector fis){
    DisplayFieldInfo dfi;
    for(int i = 0; i < fis.size(); i++){
      dfi = (DisplayFieldInfo)fis.get(i);
      JRLog.trace(6, dfi.hashCode() + "  " + dfi.toString());
    }
  }
  
  private void traceFieldWidths(Vector fis){
    DisplayFieldInfo dfi;
    for(int i = 0; i < fis.size(); i++){
      dfi = (DisplayFieldInfo)fis.get(i);
      JRLog.trace(6, 
        dfi.hashCode() + "  " + dfi.getDisplayName() + " column : " + dfi.getRefClmIndex() + " , x = " + dfi.getX() + " , y = " + dfi.getY() );
    }
  }
  
  // walks down the nested table groups, processing each group level
  private void expandTableGroups(JetRptNewTable table){ 
    Vector children = table.getChildren();
    int i = 0;
    while(i < children.size()){
      Object tmpObj = children.elementAt(i);
      if(tmpObj instanceof JetRptTableGroup){
        processStudioTableGroup(table, (JetRptTableGroup)tmpObj);
        children = ((JetRptTableGroup)tmpObj).getChildren();
        i = 0;
        continue;
      }
      i++;
    }
  }
  
  // like expandTableGroups, starting at the given object and stopping after the given number of group levels
  private void expandTableGroupsToDepth(JetRptNewTable table, JetRptObject object, int depth){
    Vector children = new Vector();
    children.add(object);
    int i = 0;
    int level = 0;
    while(i < children.size()){
      Object tmpObj = children.elementAt(i);
      if(!(tmpObj instanceof JetRptTableGroup)){
        i++;
        continue;
      }
      processStudioTableGroup(table, (JetRptTableGroup)tmpObj);
      children = ((JetRptTableGroup)tmpObj).getChildren();
      i = 0;
      if(++level == depth){
        break;
      }
    }
  }
  
  @Override
  public void processStudioTableGroup(JetRptNewTable table, JetRptTableGroup tableGroup){
      Vector columns = table.getTableGroupColumns(tableGroup);
      Vector headerInfos = collectRowObjectsOf(tableGroup, true);
      if(columns.size() > 0){
        Vector hCells = new Vector();

        // When the group has columns, it is assumed to have at least one header row. The header
        // range runs from the first header row to the last.
        int minHeaderRow = table.getRowIndex((JetRptTableRowObject)headerInfos.elementAt(0));
        int maxHeaderRow = table.getRowIndex((JetRptTableRowObject)headerInfos.elementAt(headerInfos.size() - 1));
        JetRptTableCell headerCell, cell;
        Vector tmpCells = getColumnCells((JetRptTableColumn)columns.elementAt(0));  
        // Only cells of the first group column are examined, bottom to top. Cells lying wholly
        // outside the header row range are skipped.
        for(int i = tmpCells.size() - 1; i >= 0; i--){
          cell = (JetRptTableCell)tmpCells.elementAt(i);
          if((cell.getYIndex() + cell.getRowNum() - 1 < minHeaderRow) 
            ||(cell.getYIndex() > maxHeaderRow) ){ // not in row range
            continue;
          }
          // Cells that cross the range boundaries are cut with splitCellAt at the boundary rows.
          // The returned cell is used as the part starting at that row, so only the part inside
          // the range is merged.
          if(cell.getYIndex() < minHeaderRow && cell.getYIndex() + cell.getRowNum() - 1 > maxHeaderRow){// cell reaches past both ends of the row range, split it twice
            Vector tmpFields  = cell.getChildren();
              
            headerCell = splitCellAt(table, cell, minHeaderRow, true);
            splitCellAt(table, headerCell, maxHeaderRow + 1, true);
            hCells.add(headerCell);
            // Children are moved in reverse, each inserted at index 0, so their original order is
            // kept in the new cell.
            for(int k = tmpFields.size() - 1; k >= 0; k--){
              basicComponentLogic.add(headerCell, 
                basicComponentLogic.remove((JetObject)tmpFields.get(k)), 0);
            }
          } else if(cell.getYIndex() < minHeaderRow){
            Vector tmpFields  = cell.getChildren();
                
            headerCell = splitCellAt(table, cell, minHeaderRow, true);
            hCells.add(headerCell);
            for(int k = tmpFields.size() - 1; k >= 0; k--){
              basicComponentLogic.add(headerCell, 
                basicComponentLogic.remove((JetObject)tmpFields.get(k)), 0);
            }
          } else if(cell.getYIndex() + cell.getRowNum() - 1> maxHeaderRow){
            splitCellAt(table, cell, maxHeaderRow + 1, true);
            hCells.add(cell);
          } else {
            hCells.add(cell);
          }
        }
          
        // At least two cells are needed, and the table must report them as mergeable.
        if(hCells.size() > 1){
          int[] hIds = new int[hCells.size()];
          for(int i = 0; i < hCells.size(); i++){
            hIds[i] = ((JetRptTableCell)hCells.elementAt(i)).getId();
          }
          if(table.isMergable(hIds)){
            merge(hCells);
          }
        }
      }
      
      int minFooterCol = 0;
      int columnNums = table.getColumNum();
      int maxFooterCol = columnNums - 1;
      Vector footerInfos = collectRowObjectsOf(tableGroup, false);
      if(columns.size() > 0){
        // The footer merge covers the columns from just after the group's last column to the
        // table's last column. It is skipped when there is no such column.
        minFooterCol = table.getColumnIndex((JetRptTableColumn)columns.elementAt(columns.size() - 1)) + 1;
        
        if(table.getTableColumn(minFooterCol) != null){
          for(int i = 0; i < footerInfos.size(); i++){
            JetRptTableRowObject tmpRow = (JetRptTableRowObject)footerInfos.elementAt(i);
            // Among the footer rows, only JetRptTableGroupHeader rows are merged.
            if(tmpRow instanceof JetRptTableGroupHeader){
              mergeRowCells(table, tmpRow, minFooterCol, maxFooterCol, 0);
            }
          }
        }
      }
  }
  
  // merges the row's cells between the given columns when none of them spans more than one row
  private void mergeRowCells(JetRptNewTable table, JetRptTableRowObject row, int minCol, int maxCol, int level){
    Vector tmpCells = getRowCells(row);
    int k;
    for(k = tmpCells.size() - 1; k >= 0; k--){
      JetRptTableCell cell = (JetRptTableCell)tmpCells.elementAt(k);
      if((cell.getXIndex() < minCol) 
        ||(cell.getXIndex() + cell.getColNum() - 1 > maxCol) ){
        tmpCells.remove(k);
        continue;
      }
      if(cell.getRowNum() != 1){
        break;
      }
    }
    if(k < 0){
      int[] cellIds = new int[tmpCells.size()];
      for(int m = 0; m < tmpCells.size(); m++){
        cellIds[m] = ((JetRptTableCell)tmpCells.elementAt(m)).getId();
      }
      if(table.isMergable(cellIds)){
        applyCellOffsets(table, tmpCells, level);
        merge(tmpCells);
      }
    }
  }
  
  /**
   * Walks the groups the same way expandTableGroups does: the first group at each level, then down
   * into its children.
   */
  private void setGroupNameFrames(JetRptNewTable table){
    Vector children = table.getChildren();
    int i = 0;
    Vector tmpTbGroups = new Vector();
    while(i < children.size()){
      Object tmpObj = children.elementAt(i);
      if(tmpObj instanceof JetRptTableGroup){
        applyRowOffsets(table, getTableBorderWidth((JetRptTableGroup)tmpObj, true, true, false));
        indentGroupName(table, (JetRptTableGroup)tmpObj);
        children = ((JetRptTableGroup)tmpObj).getChildren();
        i = 0;
        continue;
      }
      i++;
    }
  }
  
  /**
   * Does nothing if the group has no group name or no IndentX property.
   */
  private void indentGroupName(JetRptNewTable table, JetRptTableGroup group){
    JetRptSystemField groupName = getGroupName(group);
    if(groupName == null){
      return;
    }
    JetProperty indentX = group.nameToProperty("IndentX");
    if(indentX == null){
      return;
    }
    // In a horizontal table the indent moves y. Every other template in the group name's cell is
    // shifted by the same amount. If the lowest bottom edge then passes the table width, the
    // cell's last column is widened by the difference. For example, an edge at 230 in a table 200
    // wide adds 30.
    if(table.horizontal.get()){
      int tmpInY = groupName.y.getUnit();
      applyPropertyValue(groupName.y, indentX.getValue(), false);
      int indentSize = groupName.y.getUnit() - tmpInY;
      int fieldMostRight  = groupName.y.getUnit() + groupName.height.getUnit();
      JetRptTableCell cell = findEnclosingCell(groupName);
      for(Object tmpField : getObjectTemplate(cell)){
        if(tmpField.equals(groupName) || !(tmpField instanceof JRObjectTemplate)) {
          continue;
        }
        JRObjectTemplate tmpinner = (JRObjectTemplate)tmpField;
        applyPropertyValue(tmpinner.y, tmpinner.y.getUnit() + indentSize, false);
        int tmpright = tmpinner.y.getUnit() + tmpinner.height.getUnit();
        if(tmpright > fieldMostRight) {
          fieldMostRight = tmpright;
        }
      }
      if(fieldMostRight > table.width.getUnit()){
        int delta = fieldMostRight - table.width.getUnit();
        int tmpCellX = cell.getXIndex() + cell.getColNum() - 1;
        setColumnWidth(table, tmpCellX, table.getColumWidth(tmpCellX).getUnit() + delta);
      }
    } else {
      // Vertically only the group name's x is set; other fields in the cell stay where they are.
      applyPropertyValue(groupName.x, indentX.getValue(), false);
    }
  }
  
  private void applyFooterBorderWidth(JetRptNewTable table, JetRptTableGroup group){
    applyRowOffsets(table, collectRowObjectsOf(group, false));
  }

  /**
   * Fills every row in the list across the full column range, from 0 to the last column, passing
   * the total width of invisible group columns. With no columns, endColumn is -1.
   */
  private void applyRowOffsets(JetRptNewTable newtable, List list)
  {
      int startColumn = 0;
      int endColumn = newtable.getColumNum() - 1;
      Vector columns = newtable.getTableColumns();
      int hiddenWidth = 0;

      // total width of the invisible group columns
      for(Object obj : columns)
      {
          // Only group columns flagged invisible add to the width; other column types never do.
          if(!(obj instanceof JetRptTableGroupColumn) || !((JetRptTableGroupColumn)obj).isInvisible())
              continue;
          hiddenWidth += ((JetRptTableColumn)obj).getWidth().getUnit();
      }

      for(Object obj : list)
      {
          mergeRowCells(newtable, (JetRptTableRowObject)obj, startColumn, endColumn, hiddenWidth);
      }
  }

  private void applyCellOffsets(JetRptNewTable newtable, Vector cells, int offset)
  {
      // A null list or a single cell leaves everything unchanged.
      if(cells != null && cells.size() >= 2)
      {
          JetRptTableCell firstCell = (JetRptTableCell)cells.get(0);
          int minXIndex = firstCell.getXIndex();
          List formattings = collectCellSystemFields(firstCell);
          // Finds the leftmost xIndex across all cells and collects every cell's conditional
          // formattings into the first cell's list. Only the size of that list is used afterwards.
          for(int l = 1; l < cells.size(); l++)
          {
              JetRptTableCell cell = (JetRptTableCell)cells.get(l);
              if(minXIndex > cell.getXIndex())
                  minXIndex = cell.getXIndex();
              List cellFormattings = collectCellSystemFields(cell);
              formattings.addAll(cellFormattings);
          }

          // shift the objects of every cell right of the leftmost one by the width of the columns in between
          for(int i1 = 1; i1 < cells.size(); i1++)
          {
              JetRptTableCell cell = (JetRptTableCell)cells.get(i1);
              // Cells already in the leftmost column are not moved.
              if(cell.getXIndex() == minXIndex)
                  continue;
              Vector templates = getObjectTemplate(cell);
              // Cells without object templates are skipped.
              if(templates.size() == 0)
                  continue;
              int shift = 0;
              Vector columns = newtable.getTableColumns();
              // Sums the widths of the columns from the leftmost cell up to this cell. With
              // minXIndex 1, cell at 3 and column widths 40 and 60, shift is 100. After an offset
              // of 30 it is 70.
              for(int j1 = minXIndex; j1 < cell.getXIndex(); j1++)
              {
                  JetRptTableColumn column = (JetRptTableColumn)columns.get(j1);
                  shift += column.getWidth().getUnit();
              }

              // Vertical tables always subtract the offset. Horizontal tables subtract it only
              // when none of the cells had conditional formatting.
              if(!newtable.horizontal.get())
                  shift -= offset;
              else
              if(formattings.size() == 0)
                  shift -= offset;
              // Clamped so a cell's objects never move left or up.
              if(shift < 0)
                  shift = 0;
              for(int l1 = 0; l1 < templates.size(); l1++)
              {
                  JRObjectTemplate jrtemplate = (JRObjectTemplate)templates.get(l1);
                  // In horizontal tables the same shift moves objects down, along y, instead of
                  // along x.
                  if(newtable.horizontal.booleanValue())
                  {
                      jrtemplate.y.setUnitValue(jrtemplate.y.getUnit() + shift);
                      continue;
                  }
                  jrtemplate.x.setUnitValue(jrtemplate.x.getUnit() + shift);
              }

          }

          return;
      }
  }

  private void updateDetailVisibility(JetRptNewTable newtable, TableContents tablecontents)
  {
      hideDetailColumnsIfAllInvisible(newtable, tablecontents.detailInfos);
  }

  private boolean hideDetailColumnsIfAllInvisible(JetRptNewTable newtable, Vector detailInfos)
  {
      boolean allInvisible = false;
      int i;
      for(i = 0; i < detailInfos.size(); i++)
      {
          DetailInfo detailinfo = (DetailInfo)detailInfos.elementAt(i);
          PropValueInfo propvalueinfo = detailinfo.getPropertyValue("Invisible");
          // A detail without an "Invisible" property, or one for which isTrueValue is false,
          // stops the scan.
          if(propvalueinfo == null || !isTrueValue(propvalueinfo))
              break;
      }

      // Reached only when no detail broke the loop. An empty detail list also counts as all
      // invisible, and its detail columns are still processed.
      if(i == detailInfos.size())
      {
          allInvisible = true;
          Vector columns = newtable.getTableColumns();
          for(int j = 0; j < columns.size(); j++)
          {
              JetRptTableColumn jettablecolumn = (JetRptTableColumn)columns.elementAt(j);
              if(jettablecolumn instanceof JetRptTableDetailColumn)
              {
                  Vector columnCells = getCellsCoveringColumn(jettablecolumn);
                  int k;
                  // stop at the first non-empty cell outside header, footer and detail rows
                  for(k = 0; k < columnCells.size(); k++)
                  {
                      JetRptTableCell tablecell = (JetRptTableCell)columnCells.elementAt(k);
                      JetContainable component = tablecell.getParent();
                      if((component instanceof JetRptTableHeader) || (component instanceof JetRptTableFooter) || (component instanceof JetRptTableDetail) || tablecell.getChildren().size() == 0)
                          continue;
                      break;
                  }

                  // setInvisibleAndSuppressed is called with "true" only when every cell of the column
                  // lies in a header, footer or detail row, or has no children.
                  if(k == columnCells.size())
                      setInvisibleAndSuppressed(jettablecolumn, "true", false);
              }
          }

      }
      return allInvisible;
  }

  /**
   * The row group is added at position 0; the column group is added without a position.
   */
  private JetRptTableGrid createGrid()
  {
      JetRptTableGrid jetrpttablegrid = new JetRptTableGrid();
      jetrpttablegrid.setEditable();
      JetRptTableRowGroup jetrpttablerowgroup = new JetRptTableRowGroup();
      jetrpttablerowgroup.setEditable();
      basicComponentLogic.add(jetrpttablegrid, jetrpttablerowgroup, 0);
      JetRptTableColGroup jetrpttablecolgroup = new JetRptTableColGroup();
      jetrpttablecolgroup.setEditable();
      basicComponentLogic.add(jetrpttablegrid, jetrpttablecolgroup);
      return jetrpttablegrid;
  }

  private void trimGridToInfo(TableInfo tableinfo, JetRptNewTable newtable)
  {
      // Trimming applies only to non-horizontal tables with a positive target size that the
      // current size exceeds.
      if(newtable.getColumNum() > 0 && !tableinfo.isHorizontal() && tableinfo.getWidth() > 0 && newtable.width.getUnit() > tableinfo.getWidth())
      {
          // Scales by the inner width, with borders excluded on both sides. Target 500, current
          // 620 and borders of 10 each give 480 / 600 = 0.8.
          float ratio = (float)(tableinfo.getWidth() - newtable.leftBorderWidth.getUnit() - newtable.rightBorderWidth.getUnit()) / (float)(newtable.width.getUnit() - newtable.leftBorderWidth.getUnit() - newtable.rightBorderWidth.getUnit());
          scaleColumnWidths(newtable, ratio);
      }
      if(newtable.getRowNum() > 0 && !tableinfo.isHorizontal() && tableinfo.getHeight() > 0 && newtable.height.getUnit() > tableinfo.getHeight())
      {
          // Same inner ratio for height, using the top and bottom borders.
          float ratio = (float)(tableinfo.getHeight() - newtable.topBorderWidth.getUnit() - newtable.bottomBorderWidth.getUnit()) / (float)(newtable.height.getUnit() - newtable.topBorderWidth.getUnit() - newtable.bottomBorderWidth.getUnit());
          scaleRowHeights(newtable, ratio);
      }
  }

  private void mergeGroupHeaderCells(JetRptNewTable newtable, Vector cells)
  {
      for(int i = 0; i < cells.size(); i++)
      {
          JetRptTableCell tablecell = (JetRptTableCell)cells.elementAt(i);
          JetRptObject rptobject = (JetRptObject)tablecell.getParent();
          if((rptobject instanceof JetRptTableGroupHeader) || (rptobject instanceof JetRptTableGroupFooter))
          {
              int xIndex = tablecell.getXIndex();
              int nextIndex = xIndex + tablecell.getRowNum();
              Vector rowCells = getRowCells((JetRptTableRowObject)rptobject);
              Vector mergeCells = new Vector();
              JetRptTableCell leftCell = null;
              for(int l = 0; l < rowCells.size(); l++)
              {
                  JetRptTableCell rowCell = (JetRptTableCell)rowCells.elementAt(l);
                  if(rowCell == tablecell)
                      mergeCells.add(rowCell);
                  else
                  if(rowCell.getXIndex() + rowCell.getColNum() == xIndex)
                  {
                      mergeCells.add(rowCell);
                      leftCell = rowCell;
                  } else
                  if(rowCell.getXIndex() == nextIndex)
                      mergeCells.add(rowCell);
              }

              Hashtable hashtable = new Hashtable();
              // Cells are merged only when a neighbour was found. The result of getCopyableProperties is
              // taken from the left neighbour only; with only a right neighbour an empty table is
              // passed on.
              if(mergeCells.size() > 1)
              {
                  if(leftCell != null)
                      hashtable = getCopyableProperties(leftCell);
                  JetRptTableCell mergedCell = newtable.getTableCell(merge(mergeCells));
                  copyExistingCellProperties(mergedCell, hashtable);
              }
          }
      }

  }

  private void mergeInlineRowCells(JetRptNewTable newtable, Vector cells)
  {
      for(int i = 0; i < cells.size(); i++)
      {
          JetRptTableCell tablecell = (JetRptTableCell)cells.elementAt(i);
          JetRptObject rptobject = (JetRptObject)tablecell.getParent();
          if((rptobject instanceof JetRptTableRowObject) && ((JetRptTableRowObject)rptobject).isInline())
          {
              int yIndex = tablecell.getYIndex();
              int nextIndex = yIndex + tablecell.getRowNum();
              Vector rowCells = getRowCells((JetRptTableRowObject)rptobject);
              Vector mergeCells = new Vector();
              Hashtable hashtable = new Hashtable();
              boolean neighbourFound = false;
              // only the first neighbouring cell above or below is merged
              for(int l = 0; l < rowCells.size(); l++)
              {
                  JetRptTableCell rowCell = (JetRptTableCell)rowCells.elementAt(l);
                  if(rowCell == tablecell)
                      mergeCells.add(rowCell);
                  else
                  if(!neighbourFound && rowCell.getYIndex() + rowCell.getRowNum() == yIndex)
                  {
                      mergeCells.add(rowCell);
                      neighbourFound = true;
                      hashtable = getCopyableProperties(rowCell);
                  } else
                  if(!neighbourFound && rowCell.getYIndex() == nextIndex)
                  {
                      mergeCells.add(rowCell);
                      neighbourFound = true;
                      hashtable = getCopyableProperties(rowCell);
                  }
              }

              // Unlike the group header merge, merge runs even when only the cell itself was
              // collected. An empty hashtable is then passed on.
              JetRptTableCell mergedCell = newtable.getTableCell(merge(mergeCells));
              copyExistingCellProperties(mergedCell, hashtable);
          }
      }

  }

  private void applySortInfos(JetRptNewTable newtable, Vector sortInfos)
  {
      // A null list leaves the current sort settings untouched, while an empty list clears them.
      if(sortInfos == null)
          return;
      newtable.sortBy.clear();
      newtable.sortOrder.clear();
      newtable.blSortBy.clear();
      if(sortInfos.size() > 0)
      {
          for(int i = 0; i < sortInfos.size(); i++)
          {
              SortInfo sortinfo = (SortInfo)sortInfos.get(i);
              // Each info adds a name to blSortBy or to sortBy, but always adds an order to
              // sortOrder. When blSortBy is used, sortOrder follows the combined sequence, not
              // sortBy alone.
              if(sortinfo.sortByBLQualifyName())
                  newtable.blSortBy.add(sortinfo.getFieldName());
              else
                  newtable.sortBy.add(sortinfo.getFieldName());
              String order = GroupConstant.getStringForOrder(sortinfo.getSortType());
              newtable.sortOrder.add(order);
          }

      }
      // Only sortBy and sortOrder are passed to applyProperties; blSortBy is not.
      Vector sortProperties = new Vector();
      sortProperties.add(newtable.sortBy);
      sortProperties.add(newtable.sortOrder);
      applyProperties(sortProperties);
  }

  /**
   * Horizontal orientation and the style are written after the generic property values have been
   * applied.
   */
  private void applyTableInfo(JetRptNewTable newtable, TableInfo tableinfo)
  {
      applyPropertyMap(newtable, tableinfo.getPropertyValues(), false);
      applyPropertyValue(newtable.horizontal, String.valueOf(tableinfo.isHorizontal()), true);
      newtable.styleInherit.set(tableinfo.isStyleInherit());
      String style = tableinfo.getStyle();
      // A null style falls back to "None*.css".
      if(style == null)
          style = "None*.css";
      newtable.styleFile.set(style);
  }

  private void applyDataSet(JetRptNewTable newtable, TableInfo tableinfo)
  {
      newtable.dataSet.setObject(tableinfo.getDataSet());
      newtable.dataInherit.set(tableinfo.isInheritDataSet());
  }

  private void applyFilter(JetRptNewTable newtable, TableInfo tableinfo)
  {
      IExpression iexpression = tableinfo.getFilter();
      // Without a filter, the table's existing filter is left as is.
      if(iexpression != null)
          setIExpression(newtable, iexpression);
  }

  private void addHeaders(TableRelatedData relateddata, JetRptNewTable newtable, TableInfo tableinfo, TableContents tablecontents)
  {
      Vector headerInfos = tableinfo.getHeaderInfos();
      // A null list adds no header rows. Otherwise rows are added in list order.
      if(headerInfos == null)
          return;
      for(int i = 0; i < headerInfos.size(); i++)
      {
          HeaderInfo headerinfo = (HeaderInfo)headerInfos.elementAt(i);
          addHeaderRow(relateddata, newtable, headerinfo, tablecontents);
      }

  }

  private void addFooters(TableRelatedData relateddata, JetRptNewTable newtable, TableInfo tableinfo, TableContents tablecontents)
  {
      Vector footerInfos = tableinfo.getFooterInfos();
      // A null list adds no footer rows. Otherwise rows are added in list order.
      if(footerInfos == null)
          return;
      for(int i = 0; i < footerInfos.size(); i++)
      {
          FooterInfo footerinfo = (FooterInfo)footerInfos.elementAt(i);
          addFooterRow(relateddata, newtable, footerinfo, tablecontents);
      }

  }

  /**
   * Code 0 is used for the table itself and 3 for a group. For any other object type the row stays
   * null.
   */
  private JetRptTableRowObject addHeaderRow(TableRelatedData relateddata, JetRptObject rptobject, HeaderInfo headerinfo, TableContents tablecontents)
  {
      JetRptNewTable newtable = relateddata.table;
      JetRptTableRowObject jetrpttablerowobject = null;
      if(rptobject instanceof JetRptNewTable)
          jetrpttablerowobject = addNewRowWithHeight(rptobject, TABLE_HEADER, newtable.getDefaultRowHeight());
      else
      if(rptobject instanceof JetRptTableGroup)
          jetrpttablerowobject = addNewRowWithHeight(rptobject, TABLE_GROUPHEADER, newtable.getDefaultRowHeight());
      applyPropertyMap(jetrpttablerowobject, headerinfo.getPropertyValues(), false);
      // The row's position in the collectRowObjects vector, together with the header height, is
      // handed to setRowHeightAt. An absent row gives -1.
      int rowIndex = collectRowObjects(newtable).indexOf(jetrpttablerowobject);
      setRowHeightAt(newtable, rowIndex, headerinfo.getHeight());
      addRow(relateddata, jetrpttablerowobject, headerinfo.getDisplayInfos(), tablecontents);
      return jetrpttablerowobject;
  }

  /**
   * Returns a new vector of the direct cell children, in child order, so callers may change it
   * freely.
   */
  private Vector getRowCells(JetRptTableRowObject jetrpttablerowobject)
  {
      Vector cells = new Vector();
      Vector children = jetrpttablerowobject.getChildren();
      for(int i = 0; i < children.size(); i++)
          if(children.elementAt(i) instanceof JetRptTableCell)
              cells.addElement((JetRptTableCell)children.elementAt(i));

      return cells;
  }

  // true when the row's Invisible property is set
  private boolean isRowInvisible(JetRptTableRowObject row)
  {
      return row.invisible.booleanValue();
  }

  /**
   * Any other object type gives a new empty vector, never null.
   */
  @Override
  public Vector getTableCells(JetRptObject rptobject)
  {
      if(rptobject instanceof JetRptTableColumn)
          return getColumnCells((JetRptTableColumn)rptobject);
      if(rptobject instanceof JetRptTableRowObject)
          return getRowCells((JetRptTableRowObject)rptobject);
      if(rptobject instanceof JetRptNewTable)
          return ((JetRptNewTable)rptobject).getTableCells().elements();
      else
          return new Vector();
  }

  /**
   * Code 1 is used for the table and 4 for a group. Other object types leave the row null.
   */
  private JetRptTableRowObject addFooterRow(TableRelatedData relateddata, JetRptObject rptobject, FooterInfo footerinfo, TableContents tablecontents)
  {
      JetRptNewTable newtable = relateddata.table;
      JetRptTableRowObject jetrpttablerowobject = null;
      if(rptobject instanceof JetRptNewTable)
          jetrpttablerowobject = addNewRowWithHeight(rptobject, TABLE_FOOTER, newtable.getDefaultRowHeight());
      else
      if(rptobject instanceof JetRptTableGroup)
          jetrpttablerowobject = addNewRowWithHeight(rptobject, TABLE_GROUPFOOTER, newtable.getDefaultRowHeight());
      applyPropertyMap(jetrpttablerowobject, footerinfo.getPropertyValues(), false);
      int rowIndex = collectRowObjects(newtable).indexOf(jetrpttablerowobject);
      setRowHeightAt(newtable, rowIndex, footerinfo.getHeight());
      addRow(relateddata, jetrpttablerowobject, footerinfo.getDisplayInfos(), tablecontents);
      return jetrpttablerowobject;
  }

  private void addDetailRow(TableRelatedData relateddata, JetRptObject rptobject, DetailInfo detailinfo, TableContents tablecontents)
  {
      JetRptNewTable newtable = relateddata.table;
      // Code 2 is used whatever the container's type.
      JetRptTableRowObject jetrpttablerowobject = addNewRowWithHeight(rptobject, TABLE_DETAIL, newtable.getDefaultRowHeight());
      applyPropertyMap(jetrpttablerowobject, detailinfo.getPropertyValues(), false);
      int rowIndex = collectRowObjects(newtable).indexOf(jetrpttablerowobject);
      setRowHeightAt(newtable, rowIndex, detailinfo.getHeight());
      addRow(relateddata, jetrpttablerowobject, detailinfo.getDisplayInfos(), tablecontents);
  }

  private void addRow(TableRelatedData relateddata, JetRptTableRowObject jetrpttablerowobject, Vector displayInfos, TableContents tablecontents)
  {
      // Without related data no fields are added.
      if(relateddata == null)
          return;
      JetRptNewTable newtable = relateddata.table;
      // The trace level is checked first so the message string is only built when tracing is on.
      if(JRLog.isTrace(6))
          JRLog.trace(6, ("Process row:" + jetrpttablerowobject.getInstancePrefix()));
      addRowFields(relateddata, jetrpttablerowobject, displayInfos, tablecontents, newtable.horizontal.get());
  }

  private void addRowFields(TableRelatedData relateddata, JetRptTableRowObject jetrpttablerowobject, Vector displayInfos, TableContents tablecontents, boolean horizontal)
  {
      IntKeyHashtable infoMap = groupFieldInfosByPosition(displayInfos, horizontal);
      // Runs before the fields are placed because applyDisplayInfoGroup rewrites a negative
      // isFirstChildInlineHeader to gcNum on the same DisplayFieldInfo objects, and the branch tests below
      // read that index afterwards.
      applyDisplayInfos(relateddata.table, infoMap, tablecontents);
      Vector cells = getRowCells(jetrpttablerowobject);
      int firstCellOnly = 0;
      int lastCell = cells.size() - 1;
      int gcNum = tablecontents.gcNum;
      int dcNum = tablecontents.dcNum;
      int ccNum = tablecontents.ccNum;
      int columnCount = gcNum + dcNum + ccNum;
      int offsets[] = getLeftRightOffsets(relateddata.table);
      int rightOffset = offsets[1];
      int leftOffset = offsets[0];
      IntVector keys = infoMap.keys();
      for(int i2 = 0; keys != null && i2 < keys.size(); i2++)
      {
          Vector infos = (Vector)infoMap.get(keys.elementAt(i2));
          int infoCount = infos.size();
          // fields already placed per cell, to stack further fields behind them
          Hashtable placedFields = new Hashtable();
          for(int k2 = 0; k2 < infoCount; k2++)
          {
              DisplayFieldInfo displayfieldinfo = (DisplayFieldInfo)infos.elementAt(k2);
              JetRptField jetrptfield;
              // Type 37 fields are built by buildSystemField, which also receives the related
              // data.
              if(displayfieldinfo.getFieldType() == 37)
                  jetrptfield = buildSystemField(relateddata, displayfieldinfo);
              else
                  jetrptfield = buildField(displayfieldinfo);
              if(firstCellOnly != 0)
              {
                  addField((JetRptTableCell)cells.elementAt(0), jetrptfield);
              } else
              if(displayfieldinfo.getRefClmIndex() < gcNum)
              {
                  addField((JetRptTableCell)cells.elementAt(displayfieldinfo.getRefClmIndex()), jetrptfield);
              } else
              if(displayfieldinfo.getShowSummaryColumn() == 0)
              {
                  // Maps the reference index past all gcNum + dcNum + ccNum columns and adds both
                  // offsets. With gcNum 1, dcNum 3, ccNum 0, ref 5 and offsets 1 and 1, the cell
                  // index is 5 - 4 + 2 = 3.
                  int cellIndex = (displayfieldinfo.getRefClmIndex() - gcNum - dcNum - ccNum) + leftOffset + rightOffset;
                  if(horizontal)
                      applyPropertyValue(jetrptfield.y, String.valueOf(0), false);
                  else
                      applyPropertyValue(jetrptfield.x, String.valueOf(0), false);
                  addField((JetRptTableCell)cells.elementAt(cellIndex), jetrptfield);
              } else
              {
                  // The reference index is clamped to the last of the gcNum + dcNum + ccNum
                  // columns, and to 0 when that count is zero.
                  int refIndex = displayfieldinfo.getRefClmIndex();
                  int maxIndex = columnCount - 1;
                  if(maxIndex < 0)
                      maxIndex = 0;
                  JetRptTableCell targetCell;
                  if(refIndex > maxIndex)
                      targetCell = (JetRptTableCell)cells.elementAt(maxIndex);
                  else
                      targetCell = (JetRptTableCell)cells.elementAt(refIndex);
                  // The new field goes after the furthest edge of the fields already stacked in
                  // this cell: the right edge, or the bottom edge when horizontal. Fields at x 0
                  // width 80 and x 90 width 50 give maxRight 140.
                  int maxRight = 0;
                  int maxBottom = 0;
                  Vector cellFields = (Vector)placedFields.get(targetCell);
                  for(int l3 = 0; cellFields != null && l3 < cellFields.size(); l3++)
                  {
                      Object obj = cellFields.get(l3);
                      if(!(obj instanceof JRObjectTemplate))
                          continue;
                      if(horizontal)
                      {
                          int bottomEdge = ((JRObjectTemplate)obj).y.getUnit() + ((JRObjectTemplate)obj).height.getUnit();
                          if(maxBottom < bottomEdge)
                              maxBottom = bottomEdge;
                          continue;
                      }
                      int rightEdge = ((JRObjectTemplate)obj).x.getUnit() + ((JRObjectTemplate)obj).width.getUnit();
                      if(maxRight < rightEdge)
                          maxRight = rightEdge;
                  }

                  if(horizontal)
                  {
                      applyPropertyValue(jetrptfield.y, String.valueOf(maxBottom), false);
                  } else
                  {
                      applyPropertyValue(jetrptfield.x, String.valueOf(maxRight), false);
                  }
                  addField(targetCell, jetrptfield);
                  if(cellFields == null)
                  {
                      cellFields = new Vector(0);
                      placedFields.put(targetCell, cellFields);
                  }
                  cellFields.add(jetrptfield);
              }
          }
      }

  }

  private void applyDisplayInfos(JetRptNewTable newtable, IntKeyHashtable intkeyhashtable, TableContents tablecontents)
  {
      IntVector keys = intkeyhashtable.keys();
      for(int i = 0; keys != null && i < keys.size(); i++)
      {
          Vector infos = (Vector)intkeyhashtable.get(keys.elementAt(i));
          applyDisplayInfoGroup(newtable, infos, tablecontents);
      }

  }

  private void applyDisplayInfoGroup(JetRptNewTable newtable, Vector infos, TableContents tablecontents)
  {
      int gcNum = tablecontents.gcNum;
      int dcNum = tablecontents.dcNum;
      int ccNum = tablecontents.ccNum;
      newtable.getColumNum();
      for(int i1 = 0; i1 < infos.size(); i1++)
      {
          DisplayFieldInfo displayfieldinfo = (DisplayFieldInfo)infos.elementAt(i1);
          if(JRLog.isTrace(6))
              JRLog.trace(6, (displayfieldinfo.hashCode() + " :" + displayfieldinfo.getDisplayName() + " ; columnIndex: " + displayfieldinfo.getRefClmIndex()));
          String fieldName = displayfieldinfo.getFieldName();
          // A non-blank BL name takes precedence over the field name.
          if(displayfieldinfo.getBLName() != null && displayfieldinfo.getBLName().trim().length() != 0)
              fieldName = displayfieldinfo.getBLName();
          // A field's extent is its width, or its height when the table is horizontal.
          int size = displayfieldinfo.getWidth();
          if(newtable.horizontal.get())
              size = displayfieldinfo.getHeight();
          if(displayfieldinfo.getRefClmIndex() < 0)
          {
              if(JRLog.isTrace(6))
                  JRLog.trace(6, ("<0 : is replaced with GC number" + gcNum));
              // The index is rewritten in place, and this change is visible to addRowFields.
              displayfieldinfo.setRefClmIndex(gcNum);
          }
          // Infos pointing at group columns never resize columns. Only type 37 fields may set the
          // bind name there.
          if(displayfieldinfo.getRefClmIndex() < gcNum)
          {
              if(displayfieldinfo.getFieldType() == 37)
              {
                  JetRptTableGroupColumn jetrpttablegroupcolumn = (JetRptTableGroupColumn)newtable.getTableColumn(displayfieldinfo.getRefClmIndex());
                  // A bind name is set only when empty, so the first matching info wins.
                  if(jetrpttablegroupcolumn.getBindDataName() == null || jetrpttablegroupcolumn.getBindDataName().trim().length() == 0)
                      jetrpttablegroupcolumn.setBindDataName(fieldName);
              }
              continue;
          }
          if(displayfieldinfo.getShowSummaryColumn() == 0)
          {
              JetRptTableColumn summaryColumn = (JetRptTableColumn)newtable.getColumn(displayfieldinfo.getRefClmIndex());
              if(summaryColumn instanceof JetRptTableSummaryColumn)
              {
                  JetRptTableSummaryColumn jettablesummarycolumn = (JetRptTableSummaryColumn)summaryColumn;
                  if(jettablesummarycolumn.getBindDataName() == null || jettablesummarycolumn.getBindDataName().trim().length() == 0)
                      jettablesummarycolumn.setBindDataName(fieldName);
              }
              // Columns are only widened to fit a field, never narrowed.
              if(summaryColumn.colWidth.getUnit() < size)
                  setColumnWidth(newtable, displayfieldinfo.getRefClmIndex(), size, false);
          } else
          {
              JetRptTableColumn detailColumn = (JetRptTableColumn)newtable.getColumn(displayfieldinfo.getRefClmIndex());
              Object firstDetail = tablecontents.detailInfos.size() > 0 ? tablecontents.detailInfos.elementAt(0) : null;
              // A detail column takes its bind name only from fields whose parent is the first
              // detail info, and only while the name is blank.
              if(firstDetail != null && (detailColumn instanceof JetRptTableDetailColumn) && displayfieldinfo.getParent() != null && displayfieldinfo.getParent().equals(firstDetail) && (detailColumn.getBindDataName() == null || detailColumn.getBindDataName().trim().length() == 0))
                  detailColumn.setBindDataName(fieldName);
          }
      }

  }

    /**
     * Columns are created in this order: one group column per group, then dcNum detail (type 1),
     * ccNum cross (type 3) and scNum summary (type 2) columns, all at the table's default width.
     */
    private void createColumns(JetRptNewTable table, TableContents contents)
    {
        Vector groupInfos = contents.gpInfos;
        int width = table.getDefaultColumnWidth();
        String s = "";
        for (int i = 0; i < groupInfos.size(); i++) {
            GroupInfo gInfo = (GroupInfo)groupInfos.get(i);
            String groupBy = gInfo.getBLGroupBy();
            // The BL group-by wins. The plain group-by is used only when it is null or blank.
            if (groupBy == null || groupBy.trim().length() == 0) {
                groupBy = gInfo.getGroupBy();
            }
            JetRptTableGroupColumn groupColumn = insertGroupColumn(table, -1, true, width, groupBy, i, false, false);
            // A group column stays hidden unless the group asks for it to be created.
            String hidden = "true";
            if (gInfo.isCreateGroupColumn()) {
                hidden = "false";
            }
            setInvisibleAndSuppressed(groupColumn, hidden, false);
        }
        for (int i = 0; i < contents.dcNum; i++) {
            insertColumnOfType(table, -1, true, width, COLUMN_TYPE_DETAIL, null, false, false);
        }
        for (int i = 0; i < contents.ccNum; i++) {
            insertColumnOfType(table, -1, true, width, COLUMN_TYPE_COMMON, null, false, false);
        }
        for (int i = 0; i < contents.scNum; i++) {
            insertColumnOfType(table, -1, true, width, COLUMN_TYPE_SUMMARY, null, false, false);
        }
    }

    // the cells taken by the group columns and by the detail and summary columns in a row that
    // merges the columns of each kind into one cell: one each, none without a column of the kind
    private int[] getLeftRightOffsets(JetRptNewTable table)
    {
        int[] counts = countColumnsByType(table);
        return new int[] { counts[0] > 0 ? 1 : 0, counts[1] + counts[2] > 0 ? 1 : 0 };
    }

    // counts group, detail, summary and other columns, in this order
    private int[] countColumnsByType(JetRptNewTable table)
    {
        int[] counts = new int[4];
        Vector columns = table.getTableColumns();
        for (int i = 0; i < columns.size(); i++) {
            JetRptTableColumn column = (JetRptTableColumn)columns.elementAt(i);
            if (column instanceof JetRptTableGroupColumn) {
                counts[0]++;
            } else if (column instanceof JetRptTableDetailColumn) {
                counts[1]++;
            } else if (column instanceof JetRptTableSummaryColumn) {
                counts[2]++;
            } else {
                counts[3]++;
            }
        }
        return counts;
    }

    // groups the field infos by their x (or y) position
    private IntKeyHashtable groupFieldInfosByPosition(Vector fieldInfos, boolean byX)
    {
        // Infos sharing a coordinate stay in input order in one Vector. Only coordinates that
        // occur become keys.
        IntKeyHashtable infosByPos = new IntKeyHashtable();
        int size = fieldInfos.size();
        for (int i = 0; i < size; i++) {
            DisplayFieldInfo fInfo = (DisplayFieldInfo)fieldInfos.elementAt(i);
            int pos;
            if (byX) {
                pos = fInfo.getX();
            } else {
                pos = fInfo.getY();
            }
            Vector infos = (Vector)infosByPos.get(pos);
            if (infos == null) {
                infos = new Vector(0);
                infosByPos.put(pos, infos);
            }
            infos.add(fInfo);
        }
        return infosByPos;
    }

    private JetRptSystemField buildSystemField(TableRelatedData trd, DisplayFieldInfo fi)
    {
        JetRptSystemField field = buildDefaultSystemField();
        // A null info yields the default system field unchanged.
        if (fi != null) {
            formatSystemField(trd, fi.getBLName(), fi.getFieldName(), fi.getDisplayName(), field, fi.getPropertyValues());
        }
        return field;
    }

    private JetRptSystemField buildDefaultSystemField()
    {
        JetRptSystemField field = simpleComponentLogic.createSystemField(9);
        field.position.set(EnumerationConstant.FLOW_POSITION[2]);
        return field;
    }

    private JetRptField buildField(DisplayFieldInfo fi)
    {
        String displayName = fi.getDisplayName();
        String fieldName = fi.getFieldName();
        String s = "";
        String name;
        // Type 9 fields take the display name as their name and get no separate display name.
        // Other types take the field name and have the display name set on their own.
        if (fi.getFieldType() == 9) {
            name = displayName;
        } else {
            name = fieldName;
        }
        JetRptField field = simpleComponentLogic.createSimpleField(name, fi.getBLName(), fi.getFieldType(), fi.getRenderType());
        if (fi.getFieldType() != 9) {
            field.setDisplayName(fi.getDisplayName());
        }
        applyPropertyValue(field.width, String.valueOf(fi.getWidth()), false);
        applyPropertyValue(field.height, String.valueOf(fi.getHeight()), false);
        applyPropertyValue(field.x, String.valueOf(fi.getX()), false);
        applyPropertyValue(field.y, String.valueOf(fi.getY()), false);
        applyPropertyMap(field, fi.getPropertyValues(), false);
        // gotoDetail is set only for summary fields with a non-blank break field name.
        if (fi.isSummary() && fi.getBreakFieldName() != null && fi.getBreakFieldName().trim().length() != 0) {
            field.gotoDetail.set(true);
        }
        return field;
    }

    private void updateRowFields(TableRelatedData trd, JetRptTableRowObject ro, Vector fieldInfos, int index, boolean hideEmptyColumn)
    {
        IReport rpt = trd.report;
        JetRptNewTable table = trd.table;
        DataSet dataSet = trd.dataSet;
        Vector newCells = new Vector();
        Vector checkedCells = new Vector();
        int rowIndex = table.getRowIndex(ro);
        int size = fieldInfos.size();
        Hashtable tfi = collectFieldsByName(ro);
        Vector instNames = collectUnboundNames(fieldInfos);
        List list = collectFieldsInList(ro, instNames);
        List list1 = new Vector();
        int lastIndex = -1;
        int xIndex;
        // New columns start at the column of the first element of list, or after the last column
        // when list is empty.
        if (list.size() > 0) {
            xIndex = findEnclosingCell((JetObject)list.get(0)).getXIndex();
        } else {
            xIndex = table.getColumNum();
        }
        for (int i = 0; i < size; i++) {
            DisplayFieldInfo fi = (DisplayFieldInfo)fieldInfos.elementAt(i);
            // Title fields (type 9) and type 37 are never placed here. nextFieldColumnIndex and
            // previousFieldColumnIndex skip them too.
            if (fi.getFieldType() == 9 || fi.getFieldType() == 37) {
                continue;
            }
            if (fi.getActionStatus() == 1) {
                // For a new field, prevX is the column of the nearest earlier existing field and
                // nextX that of the nearest later one. Either is -1 when there is none or when
                // that neighbour has no template field.
                int prevX = previousFieldColumnIndex(fieldInfos, i - 1, tfi);
                int nextX = nextFieldColumnIndex(fieldInfos, i + 1, tfi);
                // When the neighbours share one column, the field goes into that cell. When nextX
                // is smaller than prevX, no cell or column is made for it. In all other cases a
                // new column is inserted at xIndex.
                if (nextX != -1 && nextX <= prevX) {
                    if (nextX == prevX) {
                        JetRptField field = buildField(fi);
                        basicComponentLogic.add(getTableCell(table, rowIndex, prevX), field);
                    }
                } else {
                    String bindName = fi.getFieldName();
                    // With a data set where fromBl() is true the column binds to the BL name
                    // instead of the field name.
                    if (dataSet.fromBl()) {
                        bindName = fi.getBLName();
                    }
                    fillDefaultFormatFromResource(trd.universe, dataSet, rpt, fi);
                    JetRptField field = buildField(fi);
                    JetRptField titleField = null;
                    // A separate title field is built only when the title attaches somewhere other
                    // than the info itself and that place is a HeaderInfo. Otherwise titleField
                    // stays null.
                    if (fi.getTitleAttachingPlace() != fi) {
                        // The title copies the size and position of fi and takes the display name
                        // as its text.
                        DisplayFieldInfo titleInfo = new DisplayFieldInfo(null, null, fi.getDisplayName(), null, fi.getWidth(), fi.getHeight(), fi.getX(), fi.getY());
                        titleInfo.setFieldType(9);
                        titleInfo.setProperties(getTitleProps(fi));
                        if (fi.getTitleAttachingPlace() instanceof HeaderInfo) {
                            titleField = buildField(titleInfo);
                        }
                    }
                    newCells.addAll(insertColumnAndFields(table, null, xIndex, true, fi.getWidth(), 1, bindName, field, titleField, null, false));
                    int colIndex;
                    // An xIndex of -1 means the new column is taken to be the last one.
                    if (xIndex == -1) {
                        colIndex = table.getColumNum() - 1;
                    } else {
                        colIndex = xIndex;
                    }
                    JetRptTableColumn column = table.getTableColumn(colIndex);
                    newCells.addAll(getColumnCells(column));
                    if (hideEmptyColumn) {
                        // hidden only when no cell outside header, footer and detail has content
                        Vector cells = getCellsCoveringColumn(column);
                        int k;
                        for (k = 0; k < cells.size(); k++) {
                            JetRptTableCell cell = (JetRptTableCell)cells.elementAt(k);
                            JetContainable parent = cell.getParent();
                            if (!(parent instanceof JetRptTableHeader) && !(parent instanceof JetRptTableFooter)
                                    && !(parent instanceof JetRptTableDetail) && cell.getChildren().size() != 0) {
                                break;
                            }
                        }
                        // k reaches the size only when the loop never broke, that is, no such cell
                        // was found.
                        if (k == cells.size()) {
                            setInvisibleAndSuppressed(column, "true", false);
                        }
                    } else {
                        setInvisibleAndSuppressed(column, "false", false);
                    }
                    // The next new field gets the column right after this one.
                    xIndex++;
                }
            } else if (fi.getActionStatus() == 2) {
                JetRptField field = (JetRptField)tfi.get(fi.getInstName());
                // A template field that cannot be found is only traced at level 6, and the info is
                // skipped.
                if (field == null) {
                    JRLog.trace(6, new Exception(fi.toString() + " .Template has no corresponding field."));
                } else {
                    JetRptTableCell cell = findEnclosingCell(field);
                    if (cell != null) {
                        fi.setRefClmIndex(cell.getXIndex());
                    }
                    if (field instanceof JetRptDBField || field instanceof JetRptParameterField) {
                        if (field instanceof JetRptDBField && fi.getFieldType() == 45
                                || field instanceof JetRptParameterField && fi.getFieldType() == 10) {
                            // the field is replaced by a newly built one at the same place
                            addDisplayInfo(trd, field, fi, true);
                            // isFC is true on this path, so addDisplayInfo leaves the old field as
                            // it is, because it is dropped anyway.
                            JetRptField newField = buildField(fi);
                            JetContainable parent = field.getParent();
                            // The new field is added at the old field's sibling index before the
                            // old one is removed, so it takes the same place.
                            basicComponentLogic.add(parent, newField, basicComponentLogic.getIndexInSibling(field));
                            basicComponentLogic.remove(field);
                            field = newField;
                        } else {
                            addDisplayInfo(trd, field, fi, false);
                        }
                        JetRptTableCell newCell = findEnclosingCell(field);
                        // The instanceof test also rules out a null cell.
                        if (newCell instanceof JetRptTableCell) {
                            JetRptTableColumn column = table.getTableColumn(newCell.getXIndex());
                            if (column instanceof JetRptTableDetailColumn) {
                                String bindName = fi.getFieldName();
                                if (dataSet.fromBl()) {
                                    bindName = fi.getBLName();
                                }
                                ((JetRptTableDetailColumn)column).setBindDataName(bindName);
                                checkRenderType(table, newCell.getXIndex(), fi);
                            }
                        }
                    }
                    // list1 keeps each field from being placed twice when several infos map to it.
                    if (!list1.contains(field)) {
                        List result = moveFieldCellIntoPlace(table, ro, list, list1, field, xIndex, instNames);
                        list = (List)result.get(0);
                        list1 = (List)result.get(1);
                        JetRptTableCell fieldCell = findFieldCell(fi, tfi);
                        if (fieldCell != null && getTable(fieldCell) != null) {
                            // Insertion goes on after the existing field's cell span. Example: a
                            // cell at x 2 spanning 3 columns gives xIndex 5.
                            xIndex = fieldCell.getXIndex() + fieldCell.getColNum();
                        }
                    }
                }
            } else {
                JetRptField field = (JetRptField)tfi.get(fi.getInstName());
                if (field != null) {
                    if (!fi.isDataMatch()) {
                        removeFromParent(field);
                    } else {
                        field.setDisplayName(fi.getDisplayName());
                        if (trd.dirty) {
                            JetRptTableCell cell = findEnclosingCell(field);
                            // checkedCells limits the render type check to once per cell in each
                            // call.
                            if (cell != null && !checkedCells.contains(cell)) {
                                checkedCells.add(cell);
                                if (table.getTableColumn(cell.getXIndex()) instanceof JetRptTableDetailColumn) {
                                    checkRenderType(table, cell.getXIndex(), fi);
                                }
                            }
                        }
                        // When the info's sql type differs from the value getFieldSqlType returns,
                        // both the element and the field are refreshed.
                        if (fi.getSqlType() != getFieldSqlType(trd.universe, trd.report, trd.dataSet, field)) {
                            appendDefaultFormatFromResource(trd, fi);
                            addField(trd, field, fi);
                        }
                        if (!list1.contains(field)) {
                            List result = moveFieldCellIntoPlace(table, ro, list, list1, field, xIndex, instNames);
                            list = (List)result.get(0);
                            list1 = (List)result.get(1);
                            JetRptTableCell fieldCell = findFieldCell(fi, tfi);
                            if (fieldCell != null && getTable(fieldCell) != null) {
                                xIndex = fieldCell.getXIndex() + fieldCell.getColNum();
                            }
                        }
                    }
                }
            }
        }
        getTableCells(trd.tableCells, newCells);
        // fields that are no longer in the template are removed
        Enumeration keys = tfi.keys();
        Vector emptiedCols = new Vector();
        while (keys.hasMoreElements()) {
            String instName = (String)keys.nextElement();
            Object obj = tfi.get(instName);
            // Only DB and parameter fields whose inst name is missing from instNames are removed.
            if (isFieldOfBl(obj) && !instNames.contains(instName)) {
                JetRptTableCell cell = findEnclosingCell((JetRptField)obj);
                if (cell instanceof JetRptTableCell) {
                    JetRptTableColumn column = table.getTableColumn(cell.getXIndex());
                    // Fields in group and summary columns are removed without marking their
                    // column.
                    if (!(column instanceof JetRptTableGroupColumn) && !(column instanceof JetRptTableSummaryColumn)) {
                        removeFromParent((JetRptField)obj);
                        int colX = cell.getXIndex();
                        // A column already marked makes a multi-column cell mark the next unmarked
                        // column of its span instead, and at most one per field. Example: two
                        // removed fields in a cell at x 4 spanning 2 columns mark 4 and 5.
                        if (!emptiedCols.contains(colX)) {
                            emptiedCols.add(Integer.valueOf(colX));
                        } else {
                            int colNum = cell.getColNum();
                            if (colNum > 1) {
                                for (int k = colX + 1; k < colX + colNum; k++) {
                                    if (!emptiedCols.contains(k)) {
                                        emptiedCols.add(Integer.valueOf(k));
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        removeFromParent((JetRptField)obj);
                    }
                }
            }
        }
        // The indexes are sorted ascending so that the loop below meets the highest first.
        Integer[] cols = (Integer[])emptiedCols.toArray(new Integer[0]);
        Arrays.sort(cols);
        // handled from the rightmost column to the left
        for (int k = cols.length - 1; k >= 0; k--) {
            JetRptTableColumn column = removeTableColumn(table, cols[k]);
            if (column != null) {
                // Only columns for which removeTableColumn returns a column are recorded in
                // trd.fieldList.
                trd.fieldList.add(column);
                trd.tableCells.addAll(getColumnCells(column));
            }
        }
    }

    private boolean isFieldOfBl(Object field)
    {
        return field instanceof JetRptDBField || field instanceof JetRptParameterField;
    }

    private List moveFieldCellIntoPlace(JetRptNewTable table, JetRptTableRowObject ro, List rowFields, List placedFields, JetRptField field, int xIndex, List instNames)
    {
        List result = new ArrayList();
        placedFields.add(field);
        // placedFields.indexOf(field) is the field's place among fields already handled in this
        // row. When the field sits later in rowFields, its cell's columns are moved by nmove.
        // Example: cell at x 5 spanning 2 columns with xIndex = 3 gives cols {5, 6} and nmove 2.
        if (rowFields.indexOf(field) > placedFields.indexOf(field)) {
            JetRptTableCell cell = findEnclosingCell(field);
            int nmove = cell.getXIndex() - xIndex;
            if (nmove > 0) {
                int[] cols = new int[cell.getColNum()];
                for (int tmpi = 0; tmpi < cell.getColNum(); tmpi++) {
                    cols[tmpi] = cell.getXIndex() + tmpi;
                }
                moveColumns(table, cols, nmove, true);
                // After the move the row order has changed, so rowFields is rebuilt and placedFields
                // is rebuilt with every field of the moved cell whose inst name is in instNames.
                rowFields = collectFieldsInList(ro, instNames);
                Vector fldList = getTemplatesOfClass(cell, JetRptField.class);
                placedFields.remove(field);
                for (Iterator ite = fldList.iterator(); ite.hasNext();) {
                    field = (JetRptField)ite.next();
                    if (instNames.contains(field.getInstNameDirectly())) {
                        placedFields.add(field);
                    }
                }
            }
        }

        // Both lists go back as a pair. Index 0 is the row list and index 1 the handled list, read
        // back in that order by the callers.
        result.add(rowFields);
        result.add(placedFields);

        return result;
    }

    private JetRptTableCell findFieldCell(DisplayFieldInfo fi, Hashtable tfi)
    {
        JetRptField field = (JetRptField)tfi.get(fi.getInstName());
        if (field == null) {
            JRLog.trace(6, new Exception(fi.toString() + " .Template has no corresponding field."));
            return null;
        }
        return findEnclosingCell(field);
    }

    private void fillDefaultFormatFromResource(JetUUniverse universe, DataSet dataSet, IReport rpt, DisplayFieldInfo fi)
    {
        if (universe == null || dataSet == null) return;
        Object[] pair = resolveEntityAndFunction(universe, dataSet, rpt, fi);
        fillDefaultFormat(fi, (JetUResourceEntity)pair[0], (String)pair[1]);
    }

    private void addDisplayInfo(TableRelatedData trd, JetRptField field, DisplayFieldInfo fi, boolean isFC)
    {
        DataSet dataSet = trd.dataSet;
        if (trd.universe != null && dataSet != null) {
            // The element is refreshed when the sql type was edited, or when it no longer matches
            // the value getTitleProps returns. This happens only when both universe and dataSet
            // are present.
            boolean isEdited = fi.getSqlType() != fi.getOldSqlType();
            if (!isEdited) {
                isEdited = getTitleProps(trd.universe, trd.report, trd.dataSet, fi) != fi.getSqlType();
            }
            if (isEdited) {
                appendDefaultFormatFromResource(trd, fi);
            }
        }

        // addField runs for every field that is not being replaced, even without a universe.
        if (!isFC) {
            addField(trd, field, fi);
        }
    }

    private void appendDefaultFormatFromResource(TableRelatedData trd, DisplayFieldInfo fi)
    {
        Object[] pair = resolveEntityAndFunction(trd.universe, trd.dataSet, trd.report, fi);
        appendDefaultFormat(fi, (JetUResourceEntity)pair[0], (String)pair[1]);
    }

    private void addField(TableRelatedData trd, JetRptField field, DisplayFieldInfo fi)
    {
        checkRenderType(field, fi.getRenderType());
        // Any field that is not a JetRptDBField is cast to JetRptParameterField, so only these two
        // kinds may be passed.
        if (field instanceof JetRptDBField) {//update field name
            ((JetRptDBField)field).columnName.set(fi.getFieldName());
            ((JetRptDBField)field).displayName.set(fi.getDisplayName());
            ((JetRptDBField)field).blColumnName.set(fi.getBLName());
        } else {
            ((JetRptParameterField)field).param.set(fi.getFieldName());//parameter name
            ((JetRptParameterField)field).displayName.set(fi.getDisplayName());//parameter display name
        }
        applyPropertyMap(field, fi.getPropertyValues(), true);
        applyStyle(trd.universe, trd.dataSet, field);
    }

    private Object[] resolveEntityAndFunction(JetUUniverse universe, DataSet dataSet, IReport rpt, DisplayFieldInfo fi)
    {
        // Returns {entity, aggregate function}. The entity stays null and the function "" when
        // universe or dataSet is null or no BL node is found. The function is filled only for a
        // MeasureInfo.
        Object[] pair = new Object[2];
        JetUResourceEntity field = null;
        String func = "";
        if (universe == null || dataSet == null) return pair;

        if (dataSet.fromBl()) {
            String fieldBLName = fi.getBLName();
            BLNode blNode = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(universe, rpt, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), fieldBLName);
            if (blNode != null) {
                if (blNode instanceof DataElementInfo) {
                    field = ObjectLogicFactory.getDataSetLogic().getResourceEntity(universe, rpt, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), (DataElementInfo)blNode);
                }
                if (blNode instanceof MeasureInfo) {
                    func = ((MeasureInfo)blNode).getAggFunction();
                }
            }
        } else {
            field = universe.getDatabase(dataSet.getDataSourceName()).getResourceByName(fi.getFieldName());
        }
        pair[0] = field;
        pair[1] = func;
        return pair;
    }

    private void styleFieldByResource(JetUUniverse universe, DataSet dataSet, IReport report, String fieldName, String fieldBLName, JetRptField pvtField)
    {
        if (universe == null || dataSet == null) return;
        String fieldDBName = fieldName;
        JetUResourceEntity field = null;
        // Unlike resolveEntityAndFunction, the function name stays null rather than "" when none is found.
        String fnName = null;
        if (dataSet.fromBl()) {
            BLNode blNode = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(universe, report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), fieldBLName);
            if (blNode != null) {
                if (blNode instanceof DataElementInfo) {
                    field = ObjectLogicFactory.getDataSetLogic().getResourceEntity(universe, report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), (DataElementInfo)blNode);
                }
                if (blNode instanceof MeasureInfo) {
                    fnName = ((MeasureInfo)blNode).getAggFunction();
                }
            }
        } else {
            field = universe.getDatabase(dataSet.getDataSourceName()).getResourceByName(fieldDBName);
        }
        ObjectLogicFactory.getDataSetLogic().setFieldStyle(field, fnName, pvtField);
    }

    private JetObject removeFromParent(JetObject element)
    {
        JetObject rtn = element;
        JetContainable parent = element.getParent();
        // A field inside a paragraph replace element is removed by deleting that whole element
        // from its paragraph, which is the parent's parent.
        if (parent instanceof JetRptParaReplaceElement) {
            ParagraphLogic paragraphLogic = ObjectLogicFactory.getParagraphLogic();
            rtn = paragraphLogic.deleteParagraphReplaceElement((JetRptParagraph)((JetObject)parent).getParent(), (JetRptParaReplaceElement)parent);
        } else {
            rtn = basicComponentLogic.remove(element);
        }
        return rtn;
    }

    private JetObject adjustIndex(JetRptNewTable table, int colNum, int rowNum, JetObject component)
    {
        return insertIntoCell(table, colNum, rowNum, component, false, null);
    }

    private int nextFieldColumnIndex(Vector fieldInfos, int index, Hashtable tfi)
    {
        // Stops at the first eligible info at or after index. It does not search further when that
        // info has no template field.
        for (int i = index; i < fieldInfos.size(); i++) {
            DisplayFieldInfo fInfo = (DisplayFieldInfo)fieldInfos.elementAt(i);
            if (fInfo.getFieldType() == 9 || fInfo.getFieldType() == 37 || fInfo.getActionStatus() == 1) {
                continue;
            }
            JetRptTableCell cell = findFieldCell(fInfo, tfi);
            if (cell == null) {
                return -1;
            }
            return cell.getXIndex();//return xIndex
        }
        return -1;
    }

    private int previousFieldColumnIndex(Vector fieldInfos, int index, Hashtable tfi)
    {
        // Walks backwards from index. An index of -1 returns -1 at once.
        for (int i = index; i >= 0; i--) {
            DisplayFieldInfo fInfo = (DisplayFieldInfo)fieldInfos.elementAt(i);
            if (fInfo.getFieldType() == 9 || fInfo.getFieldType() == 37 || fInfo.getActionStatus() == 1) {
                continue;
            }
            JetRptTableCell cell = findFieldCell(fInfo, tfi);
            if (cell == null) {
                return -1;
            }
            return cell.getXIndex();//return xIndex
        }
        return -1;
    }

	/**
	 * 填入默认的字段格式
	 * @param eresource
	 * @param dbName
	 */
	private void appendDefaultFormat(DisplayFieldInfo pfi, JetUResourceEntity eresource,
			String dbName){
		if(pfi == null || eresource == null){
			return;
		}

		// Unlike fillDefaultFormat, this overwrites format and alignments even when the info
		// already holds values.
		pfi.setProperty(PropertyNames.getDefinitionName(PropertyNames.Format),
			ObjectLogicFactory.getDataSetLogic().getDefaultFormat(eresource, dbName));
		pfi.setProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment),
			ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(eresource, dbName));
		pfi.setProperty(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment),
			ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(eresource, dbName));
	}

	/**
	 * 检查条件格式，如果格式中包含数据集中没有的字段，则移除此格式
	 */
	private void applyStyle(JetUUniverse universe, DataSet dataSet, JetRptField field){
		// 获得资源列表
		List availableRscList = getAvailableRscListForConditionFM(universe, field, dataSet.fromBl());

		// 获得字段对应的所有条件格式
		ConditionalFormatable cFormatable = (ConditionalFormatable)field;

		boolean isOk = true;

		if(cFormatable.hasConditionalFormat()){
			Iterator it = cFormatable.getConditionalFormatList().getChildren().iterator();

			JetObject child;
			while(it.hasNext()){
				child = (JetObject)it.next();
				if(child instanceof JetRptConditionalFormat){
					// The first child of each conditional format is taken to be its filter
					// expression.
					List[] rscLists = JetFilterExpressionToolKit.getFilterGroupedResourceListDetail(
						(JetFilterExpression)child.getChildren().get(0));

					// Once one resource is missing, isOk stays false, and every conditional format
					// on the field is removed, not only the one that failed.
					for(int i = 0; isOk && i < rscLists.length; i++){
						// 包含查询标识符的
						if(i == JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED){
							for(Iterator rIter = rscLists[i].iterator(); rIter.hasNext();){
								if(!availableRscList.contains((String)rIter.next())){
									isOk = false;
									break;
								}
							}
						}else{
							for(Iterator rIter = rscLists[i].iterator(); rIter.hasNext();){
								if(!availableRscList.contains((String)rIter.next())){
									isOk = false;
									break;
								}
							}
						}
					}
				}
			}
		}

		// 移除所有的字段上的条件格式
		if(!isOk){
			ObjectLogicFactory.getConditionalFormattingLogic().removeConditionalFormatList(field);
		}
	}

	/**
	 * 填入默认的字段格式
	 * @param eresource
	 * @param dbName
	 */
	private void fillDefaultFormat(DisplayFieldInfo pfi, JetUResourceEntity eresource,
			String dbName){
		// Only properties that are still null are filled, so user-set values survive. pfi must not
		// be null.
		if(eresource == null){
			return;
		}
		// 字段格式
		if(pfi.getProperty(PropertyNames.getDefinitionName(PropertyNames.Format)) == null){
			pfi.setProperty(PropertyNames.getDefinitionName(PropertyNames.Format),
				ObjectLogicFactory.getDataSetLogic().getDefaultFormat(eresource, dbName));
		}

		// 水平对齐
		if(pfi.getProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)) == null){
			pfi.setProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment),
				ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(eresource, dbName));
		}

		// 垂直对齐
		if(pfi.getProperty(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment)) == null){
			pfi.setProperty(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment),
				ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(eresource, dbName));
		}
	}

	/**
	 * 创建新的显示字段
	 */
	private Vector buildDisplayFields(TableRelatedData trData, JetRptTableRowObject row,
			Vector pfiList){
		// 行不存在时返回空vector
		if(row == null){
			return new Vector();
		}

		JetRptNewTable table = trData.table;
		IReport report = trData.report;

		// Inserted fields stack downwards from the lowest existing field bottom in the first cell.
		// With a bottom of 40 and two new fields of height 20, the values passed for y are 40 and
		// 60.
		int y = 0;	// 决定计算区域的y值
		int pfiSize = pfiList.size();
		DataSet dataSet = trData.dataSet;

		// 检查是否有可删除项
		Hashtable removables = collectFieldsByName(row);
		y = maxFieldBottom(row);

		// Names of non-inserted entries, plus those of types 9 and 37 added below, protect the
		// matching existing fields from the removeFromParent pass at the end.
		Vector beSummaried=collectUnboundNames(pfiList);
		Vector newFieldList = new Vector();

		// 创建字段
		for(int i = 0; i < pfiSize; i++){
			//get pfi element
			DisplayFieldInfo pfi = (DisplayFieldInfo)pfiList.elementAt(i);

			// Types 9 and 37 never create or update a field here; only their name is recorded so
			// the final loop leaves the field alone.
			if(pfi.getFieldType() == 9
					|| pfi.getFieldType() == 37){
				if(pfi.getInstName() != null){
					beSummaried.add(pfi.getInstName());
				}
				continue;
			}

			String fName = pfi.getInstName();
			JetRptField field = null;

			//insert action
			if(pfi.getActionStatus() == 1){
				String originalName = pfi.getFieldName();
				String blName = null;
				if(dataSet.fromBl()){
					blName = pfi.getBLName();
				}
				fillDefaultFormatFromResource(trData.universe, dataSet, report, pfi);

				field = buildField(pfi);
				applyPropertyValue(field.y, String.valueOf(y), false);

				y += field.height.getUnit();

				// Every inserted field goes into the row's first cell, so the row must have at
				// least one cell.
				addField((JetRptTableCell)getRowCells(row).elementAt(0), field);

				newFieldList.add(field);

				int fieldY = field.y.getUnit() + field.height.getUnit();

				if(row.height.getUnit() < fieldY){
					// Table height grows by the row's overflow before the row height is raised;
					// swapping these two calls would make the difference zero. For example, a row
					// of 50 in a table of 200 with fieldY 70 gives a table of 220 and a row of 70.
					applyPropertyValue(table.height, String.valueOf(fieldY - row.height.getUnit() +
								table.height.getUnit()), true);
					applyPropertyValue(row.height, String.valueOf(fieldY), true);
				}
			}else if(pfi.getActionStatus() == 2){//update action
				field = (JetRptField)removables.get(fName);

				if(field instanceof JetRptDBField || field instanceof JetRptParameterField){
					// A DB field of type 45 or a parameter field of type 10 gets a new field built
					// from the same info and added at the old field's sibling index. Any other DB
					// or parameter field only has its properties changed. A name with no matching
					// field fails both instanceof tests and is skipped.
					if(field instanceof JetRptDBField
							&& pfi.getFieldType() == 45
							|| field instanceof JetRptParameterField
							&& pfi.getFieldType() == 10){
						addDisplayInfo(trData, field, pfi, true);

						JetRptField indexField = buildField(pfi);
						JetContainable parent = field.getParent();

						int index = basicComponentLogic.getIndexInSibling(field);

						basicComponentLogic.add(parent, indexField, index);
					}else{// 只修改属性，不移除原先的原字段
						addDisplayInfo(trData, field, pfi, false);
					}
				}
			}else{
				field = (JetRptField)removables.get(fName);

				if(field != null && !pfi.isDataMatch() && !pfi.isSummary()
						&& pfi.getFieldType() != 9
						&& pfi.getFieldType() != 37){
					removeFromParent(field);
				}
			}
		}
		// 移除多余字段
		Enumeration enu = removables.keys();
		for(; enu.hasMoreElements();){
			String fName = (String)enu.nextElement();
			Object feild=removables.get(fName);
			if (!isFieldOfBl(feild)) {
				continue;
			}
			if (!beSummaried.contains(fName)) {
				removeFromParent((JetRptField)feild);
			}
		}
		return newFieldList;
	}

	/**
	 * 获取字段的最大y值
	 */
	private int maxFieldBottom(JetRptTableRowObject row){
		int numTotal = 0;
		int bottom = 0;
		Vector totalCells = getRowCells(row);
		// Only the first cell is measured, which matches where buildDisplayFields adds new fields.
		// The result is 0 when the row has no cells or the cell holds no fields.
		if(totalCells.size() > 0){
			Vector cellObjects = getObjectTemplate((JetRptTableCell)totalCells.elementAt(0));

			for(int j = 0; j < cellObjects.size(); j++){
				Object jrObj = cellObjects.elementAt(j);
				if(jrObj instanceof JetRptTextField || jrObj instanceof JetRptDBField
						|| jrObj instanceof JetRptParameterField
						|| jrObj instanceof JetRptSystemField){
					bottom = ((JetRptField)jrObj).y.getUnit() + ((JetRptField)jrObj).height.getUnit();

					if(bottom > numTotal){
						numTotal = bottom;
					}
				}
			}
		}

		return numTotal;
	}

	@Override
	public Vector getObjectTemplate(JetRptTableCell tableCell){
		return getTemplatesOfClass(tableCell, null);
	}

	/**
	 * 获取单元格中指定类型的object template，段落中的也包括在内
	 */
	private Vector getTemplatesOfClass(JetRptTableCell tableCell, Class className){
		Vector jpraList = new Vector();

		Vector cellObjectList = tableCell.getChildren();
		JetRptObject object;

		for(int b = 0; b < cellObjectList.size(); b++){
			object = (JetRptObject)cellObjectList.elementAt(b);

			// Paragraphs are not returned themselves; the templates inside them are returned
			// instead. A null className accepts every template.
			if(object instanceof JetRptParagraph){
				jpraList.addAll(getTemplatesOfType(
					(JetRptParagraph)object, className));
			}else if(object instanceof JRObjectTemplate
					&& (className == null || className.isInstance(object))){
				jpraList.add((JRObjectTemplate)object);
			}
		}

		return jpraList;
	}

	/**
	 * 收集所有的域
	 * 使用field的InstNameDirectly作为key
	 */
	private Hashtable collectFieldsByName(JetRptTableRowObject row){
		Hashtable result = new Hashtable();
		Vector totalCells = getRowCells(row);

		for(int i = 0; i < totalCells.size(); i++){
			Vector cellObjects = getObjectTemplate((JetRptTableCell)totalCells.elementAt(i));

			for(int j = 0; j < cellObjects.size(); j++){
				Object jrObj = cellObjects.elementAt(j);
				if(jrObj instanceof JetRptDBField || jrObj instanceof JetRptTextField
						|| jrObj instanceof JetRptParameterField
						|| jrObj instanceof JetRptSystemField){
					// Hashtable rejects null keys, so each collected field needs a name. With
					// duplicate names, the field found later replaces the earlier one.
					result.put(((JetRptObject)jrObj).getInstNameDirectly(), jrObj);
				}
			}
		}

		return result;
	}

	/**
	 * 收集指定名字的域
	 */
	private Vector collectFieldsInList(JetRptTableRowObject row, List nameList){
		Vector result = new Vector();
		Vector totalCells = getRowCells(row);

		for(int i = 0; i < totalCells.size(); i++){
			Vector cellObjects = getObjectTemplate((JetRptTableCell)totalCells.elementAt(i));

			for(int j = 0; j < cellObjects.size(); j++){
				Object jrObj = cellObjects.elementAt(j);
				if((jrObj instanceof JetRptDBField || jrObj instanceof JetRptParameterField)
						&& nameList.contains(((JetRptField)jrObj).getInstNameDirectly())){
					result.add((JetRptField)jrObj);
				}
			}
		}

		return result;
	}

	private Vector collectUnboundNames(Vector pfList){
        Vector retVec = new Vector();
        for (int i = 0; i < pfList.size(); i++) {
            DisplayFieldInfo pfi = (DisplayFieldInfo) pfList.elementAt(i);
            // Fields being inserted (status 1) do not exist in the row yet, so they are left out.
            if (pfi.getInstName() != null
                    && pfi.getActionStatus() != 1) {
                retVec.add(pfi.getInstName());
            }
        }
        return retVec;
    }

	/**
	 * 将JetObject的各属性设为map中的属性值
	 */
	private void applyPropertyMap(JetRptObject jobj, Map propertyValues, boolean forMany){
		setPropertiesFromMap(jobj, propertyValues, null, null, forMany);
	}

	/**
	 * 将field设为属性值
	 */
	@Override
	public void setFieldProps(JetRptField field, Hashtable properties, Hashtable extraProperties,
			boolean forMany){
		setPropertiesFromMap(field, properties, extraProperties, null, forMany);
	}

	private JetRptTableGroup createEditableGroup(){
		JetRptTableGroup tableGroup = new JetRptTableGroup();
		tableGroup.setEditable();

		return tableGroup;
	}

	/**
	 * 根据分组信息设置表格分组的属性
	 */
	private JetRptTableGroup buildTableGroup(JetRptTableGroup group, GroupInfo groupInfo){
		Hashtable propertyMap = new Hashtable();

		if(groupInfo.getPropertyValues() != null){
			propertyMap.putAll(groupInfo.getPropertyValues());
		}
		applyPropertyMap(group, propertyMap, false);

		group.groupBy.set(groupInfo.getGroupFieldName());
		group.blColumnName.set(groupInfo.getBLName());
		// The lists are emptied first so that repeated calls replace the sorting instead of
		// appending to it.
		group.sortBy.clear();
		group.sortOrder.clear();
		group.blSortBy.clear();

		//递增/递减分组,设置sortBy,sortOrder, 切换groupType属性,Others和Selection/Specifield属性
		if(groupInfo.getGroupType() == 1){
			Vector sortInfoList = groupInfo.getSortInfos();
			if(sortInfoList.size() > 0){
				for(int j = 0; j < sortInfoList.size(); j++){
					SortInfo sortInfo = (SortInfo)sortInfoList.get(j);
					// Each sort field goes to either blSortBy or sortBy, but sortOrder gets one
					// entry per SortInfo. It therefore follows the combined order of both lists.
					if (sortInfo.sortByBLQualifyName()) {
                        group.blSortBy.add(sortInfo.getFieldName());
                    } else {
                        group.sortBy.add(sortInfo.getFieldName());
                    }
					String orderString = GroupConstant.getStringForOrder(sortInfo.getSortType());
					group.sortOrder.add(orderString);
				}
			}

			group.groupType.set(1);
			clearSpecifield(group);
			applyAdvanceOption(group, groupInfo.getAdvOption());
		}else if(groupInfo.getGroupType() == 2){
			resetGroupSelection(group);
			applySpecifieldOption(group, groupInfo.getSpecOption());
		}else{
			String orderString = GroupConstant.getStringForOrder(groupInfo.getSortType());
			group.groupOrder.set(orderString);

			group.groupType.set(0);
			clearSpecifield(group);
			applyAdvanceOption(group, groupInfo.getAdvOption());
		}

		group.setSpecialFunction(groupInfo.getSpecialFunction());

		// First remove all the existing filters
		Vector existedFilterList = group.getGroupFilters();
		// Filters are removed from the last index down, so removals do not shift the entries still
		// to be visited.
		for(int l = existedFilterList.size() - 1; l >= 0; l--){
			basicComponentLogic.remove((JetObject)existedFilterList.get(l));
		}

		// Create the new Group filters
		Vector filterInfoList = groupInfo.getGroupFilterInfos();
		int filterCount = filterInfoList.size();
		for(int k = 0; k < filterCount; k++){
			JetRptGroupFilter filter = createGroupFilter((FilterInfo)filterInfoList.get(k));
			basicComponentLogic.add(group, filter);
		}

		// 恢复分组类型
		group.groupType.set(groupInfo.getGroupType());

		// 应用所有属性 (groupName属性不在此应用)
		Vector props = new Vector();
		props.add(group.othersName);
		props.add(group.keepOthers);
		props.add(group.selectType);
		props.add(group.selectN);
		props.add(group.selectStartPosition);
		props.add(group.specFunc);
		props.add(group.specNames);
		props.add(group.specOperators);
		props.add(group.specOpNum);
		props.add(group.specOprands);
		props.add(group.groupType);
		props.add(group.groupOrder);
		props.add(group.sortBy);
		props.add(group.sortOrder);

		applyProperties(props);

		return group;
	}

	/**
	 * 检查分组名的属性
	 */
	private JetRptTableGroup checkGroupNameProperties(TableRelatedData trData,
			JetRptTableGroup group, GroupInfo info){
		// 清除名称属性、条件格式
		clearGroupName(trData, group, info);

		// The special function format is checked only for updated groups (status 2). The remaining
		// steps run for every status.
		if(info.getActionStatus() == 2){
			checkGroupNameSpecialFunctionFormat(group, info);
		}

		applyGroupRowInfos(trData.table, group, info);

		Vector orderFields = buildGroupHeaderFooterFields(trData, group, info);

		getTableCells(trData.tableCells, orderFields);

		return group;
	}

	/**
	 * checkGroupNameProperties辅助方法
	 */
	private void checkGroupNameSpecialFunctionFormat(JetRptTableGroup group, GroupInfo groupInfo){
		JetRptNewTable table = getTable((JetRptObject)group);
		Vector tableGroupColumns = table.getTableGroupColumns(group);
		if(tableGroupColumns.size() > 0){
			//  设置函数列展现方式 (对分组分隔列所在强断行中的说明字段和样式方面做更改)
			int columnIndex = table.getColumnIndex((JetRptObject)tableGroupColumns.elementAt(0));
			checkRenderType(table, columnIndex, groupInfo.getGroupFieldInfo());

			// 设置分组分隔列的数据库依赖名
			DisplayFieldInfo pfi = groupInfo.getGroupFieldInfo();
			String dbName = pfi.getFieldName();
			// A non-blank BL name takes precedence over the field name as the bind name of every
			// group column of this group.
			if(pfi.getBLName() != null && pfi.getBLName().trim().length() != 0){
				dbName = pfi.getBLName();
			}

			for(Iterator itor = tableGroupColumns.iterator(); itor.hasNext();){
				JetRptTableGroupColumn column = (JetRptTableGroupColumn)itor.next();
				column.setBindDataName(dbName);
			}
		}
	}

	/**
	 * checkGroupNameSpecialFunctionFormat辅助方法
	 */
	private void checkRenderType(JetRptNewTable table, int columnIndex, DisplayFieldInfo pfi){
		JetRptTableHeader header = table.getTableHeader();
		if(header == null){
			return;
		}

		// 获得分组分隔列所表示的一列中的标题区域
		Vector groupFilters = collectRowObjects(table);
		// The header's position in the list from collectRowObjects is used as the row index of the
		// header cell.
		int row = groupFilters.indexOf(header);
		JetRptTableCell cell = getTableCell(table, row, columnIndex);

		// 获得缺省说明列中的所有字段
		Vector paraObjsInCell = null;
		if(cell != null){
			paraObjsInCell = getObjectTemplate(cell);
		}

		// 设置第一个文本框的显示名和水平对齐
		for(int k = 0; paraObjsInCell != null && k < paraObjsInCell.size(); k++){
			Object obj = paraObjsInCell.get(k);
			if(obj instanceof JetRptTextField){
				String displayName = pfi.getDisplayName();
				if(displayName == null || displayName.trim().length() == 0){
					displayName = pfi.getFieldName();
				}

				applyPropertyValue(((JetRptTextField)obj).displayName,
					displayName, true);
				applyPropertyValue(((JetRptTextField)obj).text,
					displayName, true);
				applyPropertyValue(((JetRptTextField)obj).HAlignment,
					pfi.getProperty(((JetRptTextField)obj).HAlignment.getName()), true);
				break;
			}
		}
	}

	// 检查字段显示名属性
	private void clearGroupName(TableRelatedData trData, JetRptTableGroup group, GroupInfo info){
		JetRptSystemField groupName = getGroupName(group);

		// A group without a group name field has nothing to update, including its conditional
		// formats.
		if(groupName == null){
			return;
		}

		if(groupName != null){
			groupName.displayName.set(info.getGroupFieldInfo().getDisplayName());

			Map propertyValues = info.getGroupFieldInfo().getPropertyValues();
			if(propertyValues != null){
				applyPropertyMap(groupName, propertyValues, false);
			}
			// 重新应用条件格式
			applyStyle(trData.universe, trData.dataSet, groupName);
		}
	}

	/**
	 * 应用Select选项属性
	 */
	private void applySelectOption(JetRptNewTable table, AdvanceOption groupNamesInfo){
		if(groupNamesInfo == null){
			return;
		}

		// 设置n属性和StartPos属性
		String parameterName = groupNamesInfo.getParameterNameForSelectN();
		// Same rule as for groups: a named parameter drives selectN, otherwise any binding is
		// cleared and the literal n is used.
		if(parameterName != null){
			table.selectN.setChangeByObject(parameterName);
		}else{
			int n = groupNamesInfo.getSelectN();
			table.selectN.setChangeByObject(null);
			table.selectN.set(n);
		}

		table.selectType.set(groupNamesInfo.getSelectType());
		table.selectStartPosition.set(groupNamesInfo.getSelectStartPosition());

		// add properties
		Vector props = new Vector();
		props.add(table.selectN);
		props.add(table.selectStartPosition);
		props.add(table.selectType);

		applyProperties(props);
	}

	/**
	 * 逐一应用属性
	 */
	private void applyProperties(Vector properties){
		for(int i = 0; i < properties.size(); i++){
			JetProperty property = (JetProperty)properties.elementAt(i);

			ObjectLogicFactory.getViewLogic().setProperty(
				(JetRptObject)property.getParent(), property);
		}
	}

	/**
	 * 应用Select和Others选项属性
	 */
	private void applyAdvanceOption(JetRptGroupPanel group, AdvanceOption groupNamesInfo){
		if(groupNamesInfo == null){
			return;
		}

		group.keepOthers.set(groupNamesInfo.isKeepOthers());
		group.othersName.set(groupNamesInfo.getOtherName());

		String parameterName = groupNamesInfo.getParameterNameForSelectN();
		group.selectType.set(groupNamesInfo.getSelectType());
		// A parameter name binds selectN to that parameter. Otherwise the binding is dropped
		// before the fixed n is stored.
		if(parameterName != null){
			group.selectN.setChangeByObject(parameterName);
		}else{
			int n = groupNamesInfo.getSelectN();
			group.selectN.setChangeByObject(null);
			group.selectN.set(n);
		}

		group.selectStartPosition.set(groupNamesInfo.getSelectStartPosition());
	}

	private void resetGroupSelection(JetRptGroupPanel group){
		group.othersName.set("");

		// Selection is reset to type 0 with -1 for both n and start position, and any parameter
		// binding on selectN is released.
		group.selectType.set(Integer.valueOf(0));
		if(group.selectN.isChangeByOther()){
			group.selectN.setChangeByObject(null);
		}
		group.selectN.set(-1);

		group.selectStartPosition.set(-1);
	}

	private void applySpecifieldOption(JetRptGroupPanel group, SpecifieldOption groupNamesInfo){
		if(groupNamesInfo == null){
			return;
		}

		String otherName = groupNamesInfo.getOtherName();

		group.keepOthers.set(groupNamesInfo.isKeepOthers());
		group.othersName.set(otherName);

		// 设置指定字段
		Vector specifieldDescs = groupNamesInfo.getSpecifieldDescs();

		// The group is switched to type 2, with its group order emptied, only when at least one
		// desc is given.
		if(specifieldDescs != null && specifieldDescs.size() > 0){
			group.groupOrder.set("");
			group.groupType.set(2);
		}

		// specOprands is one flat list, and specOpNum records how many of its entries belong to
		// each desc. Two descs with 2 and 1 operands give counts "2" and "1" and three operands in
		// total.
		group.specNames.clear();
		group.specOperators.clear();
		group.specOpNum.clear();
		group.specOprands.clear();

		int numSpecs = (specifieldDescs == null) ? 0 : specifieldDescs.size();
		for(int k = 0; k < numSpecs; k++){
			SpecifieldDesc desc = (SpecifieldDesc)specifieldDescs.get(k);

			group.specNames.add(desc.getGroupName());

			String operator = RangGroupBreaker.getPresentationName(desc.getOperator());
			if(operator != null){
				group.specOperators.add(operator);
			}

			Vector operands = desc.getOperands();
			int operandCount = operands.size();
			if(operandCount > 0){
				group.specOpNum.add("" + operandCount);
				for(int l = 0; l < operandCount; l++){
					group.specOprands.add(operands.get(l).toString());
				}
			}
		}
	}

	private void clearSpecifield(JetRptGroupPanel group){
		group.specNames.clear();
		group.specOperators.clear();
		group.specOpNum.clear();
		group.specOprands.clear();
	}

	private JetRptGroupFilter createGroupFilter(FilterInfo filterInfo){
		boolean isNot = filterInfo.isNot();
		String dbField = filterInfo.getFieldName1();
		// The second field name is stored as exp1 and the value as exp2.
		String exp1 = filterInfo.getFieldName2();
		String func = filterInfo.getFunction();
		String more = filterInfo.getMore();
		String oper = filterInfo.getOperator();
		String exp2 = filterInfo.getValue();

		JetRptGroupFilter filter = new JetRptGroupFilter();
		filter.setEditable();
		filter.not.set(isNot);
		filter.dbField.set(dbField);
		filter.exp1.set(exp1);
		filter.oper.set(oper);
		filter.exp2.set(exp2);
		filter.func.set(func);
		filter.more.set(more);
		return filter;
	}

    private static final int DATA_EVALUATION_SETTING_NAMES = 0;

    /**
     * Details are built first. Then each group is attached to the parent, gets its headers,
     * recurses into its own children with itself as parent, and only then gets its footers. That
     * keeps headers ahead of nested content and footers after it.
     */
    private void copyProperties(TableRelatedData trd, JetRptNewTable table, JetRptObject parent, java.util.Vector sortedChildren, TableContents expValue) {
        java.util.Vector gInfos = new java.util.Vector();
        java.util.Vector dInfos = new java.util.Vector();
        java.util.Vector hInfos = new java.util.Vector();
        java.util.Vector fInfos = new java.util.Vector();
        sortChildInfos(sortedChildren, dInfos, gInfos, hInfos, fInfos);
        int i;
        for (i = 0; i < dInfos.size(); i++) {
            addDetailRow(trd, parent, (DetailInfo)dInfos.elementAt(i), expValue);
        }
        for (i = 0; i < gInfos.size(); i++) {
            GroupInfo gInfo = (GroupInfo)gInfos.elementAt(i);
            JetRptTableGroup jg = buildTableGroup(createEditableGroup(), gInfo);
            addGroupToParent(parent, jg);
            // hInfos and fInfos run parallel to gInfos, so index i in each belongs to the same
            // group.
            java.util.Vector hi = (java.util.Vector)hInfos.elementAt(i);
            java.util.Vector fi = (java.util.Vector)fInfos.elementAt(i);
            for (int j = 0; j < hi.size(); j++) {
                HeaderInfo hdrInfo = (HeaderInfo)hi.elementAt(j);
                JetRptTableRowObject jo = addHeaderRow(trd, jg, hdrInfo, expValue);
                // Headers flagged vertical-to-detail become inline rows.
                if (hdrInfo.isVerticalToDetail()) {
                    jo.setInline(true);
                }
            }
            copyProperties(trd, table, jg, gInfo.getChildren(), expValue);
            for (int j = 0; j < fi.size(); j++) {
                addFooterRow(trd, jg, (FooterInfo)fi.elementAt(j), expValue);
            }
        }
    }

    /**
     * The row is refRow when one is given, otherwise the first row from getGroupHeaders. With
     * neither, this returns null and adds nothing.
     */
    private JetRptSystemField createField(TableRelatedData trd, JetRptTableGroup jg, DisplayFieldInfo dfInfo, JetRptTableRowObject refRow, int num) {
        JetRptNewTable table = trd.table;
        JetRptTableRowObject jo = null;
        JetRptSystemField sf = null;
        java.util.Vector suppressed = null;
        if (refRow != null) {
            jo = refRow;
        } else {
            suppressed = getGroupHeaders(jg);
            if (suppressed.size() == 0) {
                return sf;
            }
            jo = (JetRptTableRowObject)suppressed.elementAt(0);
        }
        // A table with no columns first gets one, so there is a cell to place the field in.
        if (table != null && table.getColumNum() == 0) {
            insertColumnWithDefaultWidth(table, -1, false, 3, null, false);
        }
        int xIndex = 0;
        // The field goes in the group's first column, or column 0 if the group has no columns.
        if (table != null && table.getTableGroupColumns(jg).size() > 0) {
            JetRptObject jt = (JetRptObject)table.getTableGroupColumns(jg).elementAt(0);
            xIndex = table.getColumnIndex(jt);
        }
        JetRptTableCell jc = getTableCell(table, table.getRowIndex(jo), xIndex);
        sf = buildDefaultSystemField();
        if (dfInfo != null) {
            formatGroupField(trd, jg, sf, dfInfo.getPropertyValues());
        } else {
            formatGroupField(trd, jg, sf, null);
        }
        sf.nameToProperty("LogicColumn").setUnitValue("2");
        ((JetEnumeration)sf.nameToProperty("DataEvaluationSetting")).set(Integer.valueOf(num));
        addField(jc, sf);
        if (table != null) {
            // In a horizontal table the indent follows the field's y, otherwise its x.
            if (table.horizontal.get()) {
                jg.setIndentX(sf.y.getUnit());
            } else {
                jg.setIndentX(sf.x.getUnit());
            }
        }
        return sf;
    }

    private void addGroupToParent(JetRptObject parent, JetRptTableGroup jg) {
        if (parent instanceof JetRptNewTable) {
            // A table parent also passes the change object taken from its grid.
            basicComponentLogic.add((JetContainable)parent, jg, indexInParent(getTable(parent).getTableGrid()));
        } else {
            basicComponentLogic.add((JetContainable)parent, jg);
        }
    }

    /**
     * Entries that are neither details nor groups are dropped. Null header or footer lists become
     * empty vectors, so callers can index and loop without null checks.
     */
    private void sortChildInfos(java.util.Vector sortedChildren, java.util.Vector dInfos, java.util.Vector gInfos, java.util.Vector hInfos, java.util.Vector fInfos) {
        for (int i = 0; i < sortedChildren.size(); i++) {
            Object o = sortedChildren.elementAt(i);
            if (o instanceof DetailInfo) {
                dInfos.add((DetailInfo)o);
            } else if (o instanceof GroupInfo) {
                gInfos.add((GroupInfo)o);
                hInfos.add(((GroupInfo)o).getHeaderInfos() == null ? new java.util.Vector() : ((GroupInfo)o).getHeaderInfos());
                fInfos.add(((GroupInfo)o).getFooterInfos() == null ? new java.util.Vector() : ((GroupInfo)o).getFooterInfos());
            }
        }
    }

    /**
     * This returns the first detail child, or null if there is none.
     */
    private JetRptTableDetail firstDetailChild(JetRptObject jc) {
        java.util.Vector children = jc.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetRptObject jt = (JetRptObject)children.elementAt(i);
            if (jt instanceof JetRptTableDetail) {
                return (JetRptTableDetail)jt;
            }
        }
        return null;
    }

    @Override
    public JetRptNewTable createTable(int colNum) {
        return createTableWithColumns(colNum, false);
    }

    private JetRptNewTable createTableWithColumns(int colNum, boolean horizontal) {
        // A negative count returns null. A count of 0 still builds a table with no columns.
        if (colNum < 0) {
            return null;
        }
        JetRptNewTable table = createEmptyTable(horizontal);
        for (int i = 0; i < colNum; i++) {
            // Each column is added at position -1 with the table's default width.
            insertColumnOfType(table, -1, true, table.getDefaultColumnWidth(), COLUMN_TYPE_COMMON, null, true, false);
        }
        updateTableWidth(table, false);
        setHeaderScopes(table);
        return table;
    }

    @Override
    public JetRptNewTable removeTable(JetRptNewTable table) {
        return (JetRptNewTable)basicComponentLogic.remove(table);
    }

    @Override
    public JetRptNewTable setHorizontal(JetRptNewTable table, boolean horizontal) {
        rotate(table);
        setHeaderScopes(table);
        return table;
    }

    private void rotate(JetRptNewTable table) {
        JetRptTableRowObject jo = null;
        java.util.Vector eachRowCells = null;
        int totalA = 0;
        int idx = 0;
        // This passes the negation of the current orientation as text, and the branch below reads
        // table.horizontal after this call, so the call must stay ahead of the if.
        applyPropertyValue(table.horizontal, !table.horizontal.get() ? "" + true : "" + false, true);
        // Widths and heights swap between the two branches. Here a cell's height, split over the
        // columns it spans, feeds the column widths, and its width, split over its rows, feeds the
        // row heights. Each slot keeps the largest share, so a cell 600 high spanning 2 columns
        // asks for 300 in each.
        if (table.horizontal.get()) {
            int length, length1;
            int yIndex, xIndex, unit, maxH, maxW = 0;
            int rowNum = table.getRowNum();
            int childW = 0, childH = 0;
            int[] sWidth = new int[table.getColumNum()], sHeight = new int[rowNum];
            for (int i = 0; i < rowNum; i++) {
                jo = getTableRow(table, i);
                eachRowCells = getRowCells(jo);
                maxW = maxCellWidth(eachRowCells);
                for (int j = 0; j < eachRowCells.size(); j++) {
                    JetRptTableCell jc = (JetRptTableCell)eachRowCells.elementAt(j);
                    // Over-wide group rows are capped and their children stacked vertically
                    if (maxW > 7200 && (jo instanceof JetRptTableGroupHeader || jo instanceof JetRptTableGroupFooter)) {
                        // Once maxW is lowered to 7200, later cells in the same row take the else
                        // path.
                        maxW = 7200;
                        java.util.Vector children = jc.getChildren();
                        // Stacked children need the sum of their heights. For example, children
                        // 300 and 200 high in a cell spanning 2 columns ask for 250 per column.
                        unit = sumChildHeights(children);
                        childH = unit / jc.getColNum();
                        for (xIndex = jc.getXIndex(); xIndex < jc.getXIndex() + jc.getColNum(); xIndex++) {
                            sWidth[xIndex] = (childH > sWidth[xIndex] ? childH : sWidth[xIndex]);
                        }
                        // A true flag stacks the children top to bottom from y 0, with x at 0.
                        createTable(children, true);
                    } else {
                        childH = jc.height.getUnit() / jc.getColNum();
                        for (xIndex = jc.getXIndex(); xIndex < jc.getXIndex() + jc.getColNum(); xIndex++) {
                            sWidth[xIndex] = (childH > sWidth[xIndex] ? childH : sWidth[xIndex]);
                        }
                    }
                    childW = jc.width.getUnit() / jc.getRowNum();
                    for (yIndex = jc.getYIndex(); yIndex < jc.getYIndex() + jc.getRowNum(); yIndex++) {
                        sHeight[yIndex] = (childW > sHeight[yIndex] ? childW : sHeight[yIndex]);
                    }
                }
            }
            java.util.Vector vectors = table.getInlinePanels();
            for (length1 = 0; length1 < vectors.size(); length1++) {
                JetRptTableGroupHeader grpHeader = (JetRptTableGroupHeader)vectors.elementAt(length1);
                java.util.Vector hColumn = getRowCells(grpHeader);
                // Inline panel columns that got no size yet take a fixed default
                maxH = 1037;
                for (length = 0; length < hColumn.size(); length++) {
                    JetRptTableCell jc = (JetRptTableCell)hColumn.elementAt(length);
                    childH = maxH / jc.getColNum();
                    // yIndex walks column indexes here and fills sWidth, not sHeight.
                    for (yIndex = jc.getXIndex(); yIndex < jc.getXIndex() + jc.getColNum(); yIndex++) {
                        sWidth[yIndex] = (sWidth[yIndex] == 0 ? childH : sWidth[yIndex]);
                    }
                    // A cell taller than the 1037 default has its children lined up side by side
                    // from x 0.
                    if (maxH < jc.height.getUnit()) {
                        createTable(jc.getChildren(), false);
                    }
                }
            }
            // sHeight must have one entry per row and sWidth one per column, which is how both
            // were sized above.
            applyRowAndColumnSizes(table, sHeight, sWidth);
        } else {
            int length, length1;
            int yIndex, xIndex, maxH;
            int childH = 0, leftO = 0, rowNum = table.getRowNum();
            int[] sWidth = new int[table.getColumNum()], sHeight = new int[rowNum];
            // This is the widest single column, measured before any sizes change. A wider cell
            // gets its children laid out in a row.
            int maxWidth = maxColumnWidth(table);
            for (int i = 0; i < rowNum; i++) {
                jo = getTableRow(table, i);
                java.util.Vector vCells = getRowCells(jo);
                for (int j = 0; j < vCells.size(); j++) {
                    JetRptTableCell jll = (JetRptTableCell)vCells.elementAt(j);
                    childH = jll.height.getUnit() / jll.getColNum();
                    for (xIndex = jll.getXIndex(); xIndex < jll.getXIndex() + jll.getColNum(); xIndex++) {
                        sWidth[xIndex] = (childH > sWidth[xIndex] ? childH : sWidth[xIndex]);
                    }
                    if (maxWidth < jll.width.getUnit()) {
                        createTable(jll.getChildren(), false);
                    }
                    // This is the same swap as in the other branch: the cell width, split over its
                    // rows, becomes the row height.
                    leftO = jll.width.getUnit() / jll.getRowNum();
                    for (yIndex = jll.getYIndex(); yIndex < jll.getYIndex() + jll.getRowNum(); yIndex++) {
                        sHeight[yIndex] = (leftO > sHeight[yIndex] ? leftO : sHeight[yIndex]);
                    }
                }
            }
            java.util.Vector vectors = table.getInlinePanels();
            for (length1 = 0; length1 < vectors.size(); length1++) {
                JetRptTableGroupHeader grpHeader = (JetRptTableGroupHeader)vectors.elementAt(length1);
                java.util.Vector hColumn = getRowCells(grpHeader);
                // maxH is the tallest cell in the panel row. After it is capped at 6000, later
                // cells no longer stack their children.
                maxH = maxCellHeight(hColumn);
                for (length = 0; length < hColumn.size(); length++) {
                    JetRptTableCell jll = (JetRptTableCell)hColumn.elementAt(length);
                    // Over-tall inline panels are capped and their children stacked vertically
                    if (maxH > 6000) {
                        maxH = 6000;
                        createTable(jll.getChildren(), true);
                    }
                    childH = maxH / jll.getColNum();
                    for (yIndex = jll.getXIndex(); yIndex < jll.getXIndex() + jll.getColNum(); yIndex++) {
                        sWidth[yIndex] = (sWidth[yIndex] == 0 ? childH : sWidth[yIndex]);
                    }
                }
            }
            applyRowAndColumnSizes(table, sHeight, sWidth);
        }
        // These calls run only after applyRowAndColumnSizes has written every row height and column width.
        updateTableHeight(table, true);
        updateTableWidth(table, true);
        table.setDefaultCellWH(table.horizontal.get());
    }

    /**
     * This totals the heights of the children, expanding paragraphs by one level through getTemplates. An
     * empty vector gives 0.
     */
    private int sumChildHeights(java.util.Vector children) {
        int totalH = 0;
        for (int i = 0; i < children.size(); i++) {
            Object o = children.get(i);
            if (o instanceof JetRptParagraph) {
                java.util.Vector vector = getTemplates((JetRptParagraph)o);
                for (int j = 0; j < vector.size(); j++) {
                    totalH += ((JRObjectTemplate)vector.get(j)).height.getUnit();
                }
            } else if (o instanceof JRObjectTemplate) {
                totalH += ((JRObjectTemplate)o).height.getUnit();
            }
        }
        return totalH;
    }

    /**
     * This lays children out edge to edge. With horizontal true they stack on y using heights;
     * otherwise they line up on x using widths. A paragraph recurses with its own running offset
     * starting at 0. An empty vector changes nothing.
     */
    private void createTable(java.util.Vector children, boolean horizontal) {
        int sumX = 0;
        for (int i = 0; i < children.size(); i++) {
            Object o = children.elementAt(i);
            if (horizontal) {
                if (o instanceof JetRptParagraph) {
                    java.util.Vector v = getTemplates((JetRptParagraph)o);
                    createTable(v, horizontal);
                } else if (o instanceof JRObjectTemplate) {
                    applyPropertyValue(((JRObjectTemplate)o).x, "" + 0, true);
                    applyPropertyValue(((JRObjectTemplate)o).y, "" + sumX, true);
                    sumX = sumX + ((JRObjectTemplate)o).height.getUnit();
                }
            } else {
                if (o instanceof JetRptParagraph) {
                    java.util.Vector v = getTemplates((JetRptParagraph)o);
                    createTable(v, horizontal);
                } else if (o instanceof JRObjectTemplate) {
                    applyPropertyValue(((JRObjectTemplate)o).x, "" + sumX, true);
                    applyPropertyValue(((JRObjectTemplate)o).y, "" + 0, true);
                    sumX = sumX + ((JRObjectTemplate)o).width.getUnit();
                }
            }
        }
    }

    // Applies the computed column widths and row heights, then resizes every cell to fit them
    private void applyRowAndColumnSizes(JetRptNewTable table, int[] height, int[] width) {
        for (int i = 0; i < width.length; i++) {
            applyPropertyValue(table.getTableColumn(i).colWidth, "" + width[i], true);
        }
        java.util.Vector v = collectRowObjects(table);
        for (int i = 0; i < height.length; i++) {
            applyPropertyValue(((JetRptTableRowObject)v.elementAt(i)).height, "" + height[i], true);
        }
        java.util.Vector vector = table.getTableCells().elements();
        for (int i = 0; i < vector.size(); i++) {
            JetRptTableCell jo = (JetRptTableCell)vector.elementAt(i);
            int totalH = 0;
            // A cell spanning rows 200 and 300 high ends up 500 high. Width is built the same way
            // from the spanned columns.
            for (int j = jo.getYIndex(); j < jo.getYIndex() + jo.getRowNum(); j++) {
                totalH = totalH + table.getRowHeight(j).getUnit();
            }
            applyPropertyValue(jo.height, "" + totalH, true);
            int totalW = 0;
            for (int j = jo.getXIndex(); j < jo.getXIndex() + jo.getColNum(); j++) {
                totalW = totalW + table.getColumWidth(j).getUnit();
            }
            applyPropertyValue(jo.width, "" + totalW, true);
            // Children are sized only after the cell itself is resized, so they are clamped to the
            // new size.
            shrinkCellContents(table, jo);
        }
    }

    private void shrinkCellContents(JetRptNewTable table, JetRptTableCell jo) {
        java.util.Vector children = jo.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetRptObject jt = (JetRptObject)children.elementAt(i);
            if (jt instanceof JetRptParagraph) {
                shrinkParagraphContents(table, (JetRptParagraph)jt, jo.width.get(), jo.height.get());
            } else if (jt instanceof JRObjectTemplate) {
                shrinkToCell(table, (JRObjectTemplate)jt, jo.width.getUnit(), jo.height.getUnit());
            }
        }
    }

    private void shrinkParagraphContents(JetRptNewTable table, JetRptParagraph jt, int width, int height) {
        java.util.Vector v1 = jt.getChildren();
        for (int j = 0; j < v1.size(); j++) {
            JetRptObject jo = (JetRptObject)v1.elementAt(j);
            if (jo instanceof JRObjectTemplate) {
                shrinkToCell(table, (JRObjectTemplate)jo, width, height);
            }
        }
    }

    /**
     * This only ever shrinks an element to fit the cell and never grows it. In a horizontal table
     * the axes are crossed: element height is checked against cell width, and element width
     * against cell height.
     */
    private void shrinkToCell(JetRptNewTable table, JRObjectTemplate jte, int width, int height) {
        if (table.horizontal.get()) {
            if (jte.height.getUnit() > width) {
                applyPropertyValue(jte.height, "" + width, true);
            }
            if (jte.width.getUnit() > height) {
                applyPropertyValue(jte.width, "" + height, true);
            }
        } else {
            if (jte.height.getUnit() > height) {
                applyPropertyValue(jte.height, "" + height, true);
            }
            if (jte.width.getUnit() > width) {
                applyPropertyValue(jte.width, "" + width, true);
            }
        }
    }

    /**
     * This returns the widest cell in the row, or 0 for an empty row.
     */
    private int maxCellWidth(java.util.Vector data) {
        int widthTotal = 0;
        for (int i = 0; i < data.size(); i++) {
            JetRptTableCell jll = (JetRptTableCell)data.elementAt(i);
            if (jll.width.getUnit() > widthTotal) {
                widthTotal = jll.width.getUnit();
            }
        }
        return widthTotal;
    }

    /**
     * This returns the tallest cell, or 0 for an empty vector.
     */
    private int maxCellHeight(java.util.Vector vector) {
        int maxH = 0;
        for (int i = 0; i < vector.size(); i++) {
            JetRptTableCell jll = (JetRptTableCell)vector.elementAt(i);
            if (jll.height.getUnit() > maxH) {
                maxH = jll.height.getUnit();
            }
        }
        return maxH;
    }

    /**
     * This returns the widest column, or 0 if the table has no columns.
     */
    private int maxColumnWidth(JetRptNewTable table) {
        int childH;
        int maxWidth = 0;
        int columNum = table.getColumNum();
        for (int i = 0; i < columNum; i++) {
            childH = table.getColumWidth(i).getUnit();
            if (childH > maxWidth) {
                maxWidth = childH;
            }
        }
        return maxWidth;
    }

    /**
     * Each column width is scaled and truncated toward zero. A rate of 0.5 on 725 gives 362.
     * Columns are visited from last to first.
     */
    private void scaleColumnWidths(JetRptNewTable table, float rate) {
        for (int a = table.getColumNum() - 1; a >= 0; a--) {
            getObjectTemplate(table, a, (int)(rate * table.getColumWidth(a).getUnit()));
        }
    }

    /**
     * Row a of collectRowObjects is paired with getRowHeight(a), so both must list rows in the same
     * order.
     */
    private void scaleRowHeights(JetRptNewTable table, float rate) {
        java.util.Vector v = collectRowObjects(table);
        for (int a = 0; a < v.size(); a++) {
            setRowHeightScalingCells(table, (JetRptTableRowObject)v.elementAt(a), (int)(rate * table.getRowHeight(a).getUnit()));
        }
    }

    private void setAllColumnWidths(JetRptNewTable table, int num) {
        for (int a = table.getColumNum() - 1; a >= 0; a--) {
            getObjectTemplate(table, a, num);
        }
    }

    private void setAllRowHeights(JetRptNewTable table, int num) {
        java.util.Vector v = collectRowObjects(table);
        for (int a = 0; a < v.size(); a++) {
            setRowHeightScalingCells(table, (JetRptTableRowObject)v.elementAt(a), num);
        }
    }

    /**
     * The pick changes whenever either index is smaller than the current one's, so the result
     * leans top-left without being the minimum on both axes together. An empty vector returns
     * null.
     */
    private JetRptTableCell findTopLeftCell(java.util.Vector vector) {
        int xNum = -1, yNum = -1;
        JetRptTableCell jo = null;
        for (int i = 0; i < vector.size(); i++) {
            JetRptTableCell jo1 = (JetRptTableCell)vector.elementAt(i);
            if (xNum < 0 || jo1.getXIndex() < xNum || yNum < 0 || jo1.getYIndex() < yNum) {
                xNum = jo1.getXIndex();
                yNum = jo1.getYIndex();
                jo = jo1;
            }

        }
        return jo;
    }

    /**
     * This mirrors findTopLeftCell toward larger indexes. An empty vector returns null.
     */
    private JetRptTableCell findBottomRightCell(java.util.Vector vector1) {
        int xNum = -1, yNum = -1;
        JetRptTableCell jo = null;
        for (int i = 0; i < vector1.size(); i++) {
            JetRptTableCell jo1 = (JetRptTableCell)vector1.elementAt(i);
            if (xNum < 0 || jo1.getXIndex() > xNum || yNum < 0 || jo1.getYIndex() > yNum) {
                xNum = jo1.getXIndex();
                yNum = jo1.getYIndex();
                jo = jo1;
            }
        }
        return jo;
    }

    @Override
    public JetRptTableRowObject insertInlinePanel(JetRptNewTable table, JetContainable ref, int rowIndex, int num, boolean graph, int index) {
        JetRptTableRowObject jo = insertRowObjectInNestedContainer(table, ref, rowIndex, num, graph, index);
        jo.setInline(true);
        JetRptTableRowObject rRow = table.getTableRowObj(rowIndex);
        if (rRow == null) {
            return null;
        }
        int rowNumber = 0;
        boolean horizontal = true;
        if (rRow != null) {
            java.util.Vector vector = getRowCells(rRow);
            rowNumber = getMinXIndex(vector);
        }
        // The orientation flag is always true on this path. rowNumber comes from the reference
        // row's cells, not from rowIndex.
        JetRptTableColumn jc = createGroupColumn(table, rowNumber, horizontal, table.getDefaultColumnWidth());
        int columnIndex = table.getColumnIndex(jc);
        // The column index is read after the insert, so setRefXIndex points at the new column.
        shiftInlinePanelRefs(table, columnIndex, table.getColumNum() - 1, 1);
        jo.setRefXIndex(columnIndex);
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            insertTabularColumn(tabular, rowNumber, horizontal);
            refreshCells(table, null);
        }
        java.util.Vector cells = getRowCells(jo);
        merge(cells);
        // The new column is merged in the inline rows after the panel cells are merged.
        mergeInlineRowCells(table, getColumnCells(jc));
        updateTableWidth(table, true);
        return jo;
    }

    @Override
    public JetRptTableRowObject insertInlinePanelRefCol(JetRptNewTable table, JetContainable ref, int rowIndex, int num, boolean graph, int index) {
        JetRptTableRowObject jo = insertRowWithHeight(table, ref, rowIndex, num, graph, index);
        jo.setInline(true);
        int rowNumber = rowIndex;
        boolean horizontal = graph;
        // Here rowIndex is used directly as the position, and graph serves as the orientation
        // flag.
        JetRptTableColumn jc = createGroupColumn(table, rowNumber, horizontal, table.getDefaultColumnWidth());
        int columnIndex = table.getColumnIndex(jc);
        shiftInlinePanelRefs(table, columnIndex, table.getColumNum() - 1, 1);
        jo.setRefXIndex(columnIndex);
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            insertTabularColumn(tabular, rowNumber, horizontal);
            refreshCells(table, null);
        }
        java.util.Vector cells = getRowCells(jo);
        merge(cells);
        mergeInlineRowCells(table, getColumnCells(jc));
        updateTableWidth(table, true);
        return jo;
    }

    /**
     * This runs the same steps as insertInlinePanel for an existing row, but leaves out the final
     * updateTableWidth call and returns the new column.
     */
    private JetRptTableColumn insertInlineColumn(JetRptNewTable table, JetRptTableRowObject jo, int formatIndex) {
        JetRptTableColumn jc = createGroupColumn(table, formatIndex, true, table.getDefaultColumnWidth());
        int columnIndex = table.getColumnIndex(jc);
        shiftInlinePanelRefs(table, columnIndex, table.getColumNum() - 1, 1);
        jo.setInline(true);
        jo.setRefXIndex(columnIndex);
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            insertTabularColumn(tabular, formatIndex, true);
            refreshCells(table, null);
        }
        java.util.Vector vector = getRowCells(jo);
        merge(vector);
        mergeInlineRowCells(table, getColumnCells(jc));
        return jc;
    }

    /**
     * This returns the first group child, or null if there is none or the children vector is null.
     */
    private JetRptTableGroup firstChildGroup(JetContainable parentContainer) {
        java.util.Vector children = parentContainer.getChildren();
        for (int a = 0; children != null && a < children.size(); a++) {
            Object el = children.elementAt(a);
            if (el instanceof JetRptTableGroup) {
                return (JetRptTableGroup)el;
            }
        }
        return null;
    }

    private JetRptTableRowObject getLastRow(JetRptNewTable table, JetContainable object) {
        Vector v1 = new Vector();
        JetRptTableGroup tg = firstChildGroup(object);
        if (tg != null)
            v1 = collectRowObjects(tg);
        else
            v1.addAll(getHeaderRows((JetRptObject) object));
        if (v1.size() > 0)
            return (JetRptTableRowObject) v1.elementAt(v1.size() - 1);
        else if (new Vector().size() > 0) {
            Vector v2;
            if (object instanceof JetRptNewTable)
                v2 = collectChildRows(object, JetRptTableHeader.class, false); //Collects lines which are in relation to object.
            else
                v2 = collectChildRows(object, JetRptTableGroupHeader.class, false); //Collects lines which are in relation to object.

            JetRptTableRowObject rtrn = (JetRptTableRowObject) v2.elementAt(v2.size());
            if (rtrn != null)
                return rtrn;
            else
                return (JetRptTableRowObject) v2.elementAt(v2.size() - 1);
        } else
            return null;
    }

    /**
     * The header rows of a table or a table group, in row order; any other object has none.
     */
    private Vector getHeaderRows(JetRptObject object) {
        if (object instanceof JetRptNewTable)
            return ((JetRptNewTable) object).getTableHeaders();
        if (object instanceof JetRptTableGroup)
            return ((JetRptTableGroup) object).getHeaders();
        return new Vector();
    }

    /**
     * The body of a group: its detail rows and child groups, in child order, without its headers
     * and footers.
     */
    private List getChildGroupObjects(JetRptTableGroup group) {
        Vector result = new Vector();
        Vector children = group.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof JetRptTableDetail || child instanceof JetRptTableGroup)
                result.add(child);
        }
        return result;
    }

    /**
     * An inline panel belongs to its column and is removed with it, so only an ordinary group
     * header row may be removed as a row.
     */
    private boolean isDeletableRow(JetRptTableGroupHeader tgHeader) {
        return !tgHeader.isInline();
    }

    /**
     * With all false, only matching objects whose parent is object itself are kept. With all true,
     * every matching contained object is kept.
     */
    private Vector collectChildRows(JetContainable object, Class classContainer, boolean all) {
        Vector v1 = collectRowObjects((JetRptObject) object);
        Vector v = new Vector();

        for (int i = 0; i < v1.size(); i++) {
            JetRptObject obj = (JetRptObject) v1.elementAt(i);
            if (classContainer.isInstance(obj)) {
                if (!all) {
                    if (obj.getParent().equals(object))
                        v.add(obj);
                } else
                    v.add(obj);
            }
        }
        return v;
    }

    /**
     * Returns the smallest XIndex among the cells, or -1 for an empty vector.
     */
    private int getMinXIndex(Vector tableCells) {
        int oldColNum = -1;
        for (int j = 0; j < tableCells.size(); j++) {
            JetRptTableCell tc = (JetRptTableCell) tableCells.elementAt(j);
            if (oldColNum < 0)
                oldColNum = tc.getXIndex();
            else
                oldColNum = tc.getXIndex() < oldColNum ? tc.getXIndex() : oldColNum;
        }
        return oldColNum;
    }

    /**
     * Returns the last column covered by any cell, computed as XIndex + ColNum - 1, or -1 for an
     * empty vector. For example, a cell at x=3 spanning 2 columns covers up to 4.
     */
    private int getMaxXIndex(Vector tableCells) {
        int fExpr = -1;
        for (int j = 0; j < tableCells.size(); j++) {
            JetRptTableCell tc = (JetRptTableCell) tableCells.elementAt(j);
            int p = tc.getXIndex() + tc.getColNum() - 1;
            if (fExpr < 0)
                fExpr = p;
            else if (p > fExpr)
                fExpr = p;
        }
        return fExpr;
    }

    @Override
    public JetRptTableGroupHeader changeGCToHorizontal(JetRptNewTable table, JetRptTableGroupColumn tgColumn) {
        JetRptTableGroup group = table.getTableGroup(tgColumn.getBindGroupLevel());
        Vector headers = group.getHeaders();
        JetRptTableGroupHeader emptyHeader = null;
        // The empty header is chosen before moveColumnToHeader inserts its new row, so the new row
        // can never be picked and removed here.
        for (int j = 0; j < headers.size(); j++) {
            JetRptTableGroupHeader tgHeader = (JetRptTableGroupHeader) headers.elementAt(j);
            if (isDeletableRow(tgHeader)) {
                int i;
                Vector tableCells = table.getTableCells(tgHeader);
                for (i = 0; i < tableCells.size(); i++) {
                    JetRptTableCell tc = (JetRptTableCell) tableCells.elementAt(i);
                    Vector relateObject = getObjectTemplate(tc);
                    if (relateObject.size() > 0)
                        break;
                }
                if (i == tableCells.size()) //the row is empty.
                {
                    emptyHeader = tgHeader;
                    break;
                }
            }
        }

        //Runs ChangeGCToHorizontal logic to get the result.
        JetRptTableGroupHeader rTgHeader = moveColumnToHeader(table, group, tgColumn, headers);
        if (emptyHeader != null)
            removeRowObject(table, emptyHeader);

        Vector v = new Vector();
        v.add(rTgHeader);
        // Style is applied only to the new header row.
        applyStyle(table, v, false);
        updateTableHeight(table, true);
        return rTgHeader;
    }

    private JetRptTableGroupHeader moveColumnToHeader(JetRptNewTable table, JetRptTableGroup group, JetRptTableGroupColumn cGroup, Vector heders) {
        Vector rows = table.getAllRows();
        int rIndexHi = -1;
        int rIndexLow = -1;
        if (heders.size() > 0) {
            rIndexHi = rows.indexOf(heders.elementAt(0));
            if (heders.size() == 1)
                rIndexLow = rIndexHi;
            else
                rIndexLow = rows.indexOf(heders.elementAt(heders.size() - 1));
        }

        Vector gridHeader = getHeaderRows(table);
        int gIndexHi = -1;
        int gIndexLow = -1;
        if (gridHeader.size() > 0) {
            gIndexHi = rows.indexOf(gridHeader.elementAt(0));
            if (gridHeader.size() == 1)
                gIndexLow = gIndexHi;
            else
                gIndexLow = rows.indexOf(gridHeader.elementAt(gridHeader.size() - 1));
        }

        Vector tableCells = getColumnCells(cGroup);
        Vector objs = new Vector();
        Vector cObjs = new Vector();
        Hashtable props = new Hashtable();
        for (int i = 0; i < tableCells.size(); i++) {
            JetRptTableCell tc = (JetRptTableCell) tableCells.elementAt(i);
            // Cells spanning more than one column are skipped, so their children are neither moved
            // nor deleted.
            if (tc.getColNum() > 1)
                continue;
            if (heders.size() > 0 && gridHeader.size() > 0) {
                if (tc.getYIndex() <= gIndexLow && tc.getYIndex() + tc.getRowNum() - 1 >= rIndexHi) {
                    if (tc.getYIndex() > rIndexLow && tc.getYIndex() + tc.getRowNum() - 1 < gIndexHi)
                        objs.addAll(tc.getChildren());
                    else
                        cObjs.addAll(tc.getChildren());
                } else
                    objs.addAll(tc.getChildren());
            } else if (heders.size() > 0) {
                // Only a cell whose rows cover every header row of the group has its children
                // moved into the new header. Children of all other cells are collected for
                // deletion.
                if (tc.getYIndex() <= rIndexLow && tc.getYIndex() + tc.getRowNum() - 1 >= rIndexHi)
                    cObjs.addAll(tc.getChildren());
                else
                    objs.addAll(tc.getChildren());
            } else if (gridHeader.size() > 0) {
                // Same rule as above, applied to the table header rows when the group has no
                // headers.
                if (tc.getYIndex() <= gIndexLow && tc.getYIndex() + tc.getRowNum() - 1 >= gIndexHi)
                    cObjs.addAll(tc.getChildren());
                else
                    objs.addAll(tc.getChildren());
            } else
                objs.addAll(tc.getChildren());
            // Properties come only from the cell at position 0. If that cell spans several columns
            // it is skipped above, and props stays empty.
            if (i == 0)
                props = getCopyableProperties(tc);
        }
        Vector headers = group.getHeaders();
        int tgGroupLocation;
        // The new header row is placed at the group's last existing header. When the group has
        // none, the group's own row index is used instead.
        if (headers.size() > 0)
            tgGroupLocation = table.getRowIndex((JetRptTableGroupHeader) headers.elementAt(headers.size() - 1));
        else
            tgGroupLocation = rowPositionOf(table, table.getTemplateInfo(), group);
        JetRptTableRowObject rtrn = insertRowObject(table, group, tgGroupLocation, 3, false, table.getDefaultRowHeight());
        Vector tgCoumns = table.getTableGroupColumns(group);
        //for the column number >1.
        if (tgCoumns.size() > 1) {
            removeColumn(table, table.getColumnIndex(cGroup));
        } else {
            //deletes the objects of the column.
            for (int i = 0; i < objs.size(); i++)
                basicComponentLogic.remove((JetObject) objs.elementAt(i));

            setInvisibleAndSuppressed(cGroup, "true", true);
        }
        Vector fe = getCellsStartingInRow(table, table.getRowIndex(rtrn)); // to find all related cells of the same row.
        JetRptTableCell new_cell = table.getTableCell(merge(fe));
        // When merging yields no cell, the first cell of the new row is used. If the row has no
        // cells, nothing is moved.
        if (new_cell == null)
            if (fe.size() > 0)
                new_cell = (JetRptTableCell) fe.elementAt(0);
        if (new_cell != null) {
            for (int i = 0; i < cObjs.size(); i++) {
                Vector allRels = new Vector();
                JetObject obj = (JetObject) cObjs.elementAt(i);
                // The object is detached from its old cell first, and the returned object is the
                // one added to the new cell.
                obj = basicComponentLogic.remove(obj);
                basicComponentLogic.add(new_cell, obj);
                if (obj instanceof JetRptParagraph)
                    allRels = getTemplates((JetRptParagraph) obj);
                else
                    allRels.add(obj);
                for (Object realObj : allRels) {
                    if (realObj instanceof JetRptSystemField) {
                        JetRptSystemField fld = (JetRptSystemField) realObj;
                        // A system field of type 9 gets DataEvaluationSetting 1 when moved into a
                        // group header. convertHeaderToColumn sets 0 for the reverse move, so the
                        // two values must be kept in step.
                        if (fld.getFieldType() == 9) {
                            JetEnumeration enumer = (JetEnumeration) fld.nameToProperty("DataEvaluationSetting");
                            enumer.set(Integer.valueOf(1));
                        }
                    }
                }
            }

            createTable(cObjs, false);
            copyExistingCellProperties(new_cell, props);
        }
        return (JetRptTableGroupHeader) rtrn;
    }

    /**
     * Identity, size, name and data-dependent properties are stripped, so only appearance settings
     * are carried to the target cell.
     */
    private Hashtable getCopyableProperties(JetRptTableCell rtc) {
        Hashtable props = rtc.getProperties();
        Enumeration keys = props.keys();
        while (keys.hasMoreElements()) {
            String k = (String) keys.nextElement();
            if (rtc.isTableCellKeyProp(k) || isDataRelative(rtc.nameToProperty(k)) ||
                    k.equals(PropertyNames.getDefinitionName(PropertyNames.Width)) ||
                    k.equals(PropertyNames.getDefinitionName(PropertyNames.Height)) ||
                    k.equals(PropertyNames.getDefinitionName(PropertyNames.DisplayName)) ||
                    k.equals(PropertyNames.getDefinitionName(PropertyNames.Name_))) {
                props.remove(k);
            }
        }
        return props;
    }

    private boolean isDataRelative(JetProperty jp) {
        return ObjectLogicFactory.getViewLogic().isDataRelative(jp);
    }

    @Override
    public JetRptTableGroupColumn changeGHToVertical(JetRptNewTable table, JetRptTableGroupHeader tgHeader) {
        Vector toRemove = new Vector();
        Vector tgColumns = table.getTableGroupColumns(tgHeader.getTableGroup());
        // start is the first row after the table headers and end is the last row before the table
        // footers. For example, with 2 headers, 10 rows and 1 footer, the range is 2..8.
        int start = table.getTableHeaders().size();
        int end = table.getRowNum() - table.getTableFooters().size() - 1;
        for (int i = 0; i < tgColumns.size(); i++) {
            JetRptTableGroupColumn tgColumn = (JetRptTableGroupColumn) tgColumns.elementAt(i);
            if (tgColumn.isInvisible()) {
                int j;
                Vector tableCells = table.getRelatedTableCells(tgColumn);
                for (j = 0; j < tableCells.size(); j++) {
                    JetRptTableCell tc = (JetRptTableCell) tableCells.elementAt(j);
                    if (tc.getYIndex() < start || tc.getYIndex() > end)
                        continue;
                    Vector relateObject = getObjectTemplate(tc);
                    if (relateObject.size() > 0)
                        break;
                }
                // Only the first invisible group column whose body cells hold no related objects
                // is queued. Cells above start or below end are ignored.
                if (j == tableCells.size()) //means the template row is empty...
                {
                    toRemove.add(Integer.valueOf(table.getColumnIndex(tgColumn)));
                    break;
                }
            }
        }
        //insert a group column at last.
        JetRptTableGroupColumn rtrn = convertHeaderToColumn(table, tgHeader, table.getColumnIndex((JetRptTableColumn) tgColumns.elementAt(tgColumns.size() - 1)) + 1);
        if (toRemove.size() > 0)
            removeColumn(table, (Integer) toRemove.get(0));
        return rtrn;
    }

    private JetRptTableGroupColumn convertHeaderToColumn(JetRptNewTable table, JetRptTableGroupHeader tgHeader, int colIndex) {
        // The row index is read before the header row is removed below.
        int yIndex = table.getRowIndex(tgHeader);
        Vector tableCells = getRowCells(tgHeader);
        Vector objs = new Vector();
        Hashtable props = new Hashtable();
        for (int i = 0; i < tableCells.size(); i++) {
            JetRptTableCell tc = (JetRptTableCell) tableCells.elementAt(i);
            objs.addAll(tc.getChildren());
            if (i == 0) {
                // Unlike getCopyableProperties, only width and height are removed here, so every
                // other property of the first cell is applied to the new cell.
                props = tc.getProperties();
                props.remove(PropertyNames.getDefinitionName(PropertyNames.Width));
                props.remove(PropertyNames.getDefinitionName(PropertyNames.Height));
            }
        }

        JetRptTableGroup tgGroup = (JetRptTableGroup) tgHeader.getParent();
        JetRptTableGroupColumn tgColumn = (JetRptTableGroupColumn) addGroupColumnHiddenIfAfter(table, tgGroup, colIndex, true);
        Vector headers = tgGroup.getHeaders();
        int tgGroupLocation = mergeColumnCells(table, tgGroup, yIndex, tgColumn);

        applyStyle(table, table.getTableCells(tgColumn));

        //removes the header
        if (headers.size() == 1)
            setInvisibleAndSuppressed(tgHeader, "true", true);
        else
            removeRow(table, yIndex);

        //moves the objects of the header into the new column cell.
        JetRptTableCell new_cell = table.getTableCell(tgGroupLocation);
        if (new_cell != null) {
            int origin_count = new_cell.getChildren().size();
            // Objects are taken from the end and each is inserted at origin_count, so they end up
            // after the cell's existing children in their original order. For example, with 2
            // existing children and objects A, B, C, inserting C, then B, then A at index 2 gives
            // ..., A, B, C.
            for (int i = objs.size() - 1; i >= 0; i--) {
                JetObject obj = (JetObject) objs.elementAt(i);
                obj = basicComponentLogic.remove(obj);
                basicComponentLogic.add(new_cell, obj, origin_count);
                Vector allRels = new Vector();
                if (obj instanceof JetRptParagraph)
                    allRels = getTemplates((JetRptParagraph) obj);
                else
                    allRels.add(obj);
                for (Object realObj : allRels) {
                    if (realObj instanceof JetRptSystemField) {
                        JetRptSystemField fld = (JetRptSystemField) realObj;
                        if (fld.getFieldType() == 9) {
                            JetEnumeration enumer = (JetEnumeration) fld.nameToProperty("DataEvaluationSetting");
                            enumer.set(Integer.valueOf(0));
                        }
                    }
                }
            }
            createTable(objs, true);
            copyExistingCellProperties(new_cell, props);
        }

        return tgColumn;
    }

    private int mergeColumnCells(JetRptNewTable table, JetRptTableGroup group, int yIndex, JetRptTableColumn column) {
        JetRptObject obj = null;
        List tgList = getChildGroupObjects(group);
        if (tgList.size() > 0)
            obj = (JetRptObject) tgList.get(tgList.size() - 1);

        int search_style = yIndex;
        int validIndex = yIndex;
        int tgGroupLocation;
        Vector headers = group.getHeaders();
        // tgGroupLocation is the last row of the group's body. It is the detail row, or the child
        // group's last header, or the row above the first footer. Otherwise it falls back to the
        // group's last header.
        if (obj instanceof JetRptTableDetail) {
            tgGroupLocation = table.getRowIndex((JetRptTableDetail) obj);
        } else if (obj instanceof JetRptTableGroup) {
            Vector headRefs = collectRowObjectsOf(obj, false);
            if (headRefs.size() > 0)
                tgGroupLocation = table.getRowIndex((JetRptTableRowObject) headRefs.elementAt(headRefs.size() - 1));
            else
                tgGroupLocation = table.getRowIndex((JetRptTableRowObject) headers.elementAt(headers.size() - 1));
        } else {
            Vector footers = group.getFooters();
            if (footers.size() > 0)
                tgGroupLocation = table.getRowIndex((JetRptTableRowObject) footers.elementAt(0)) - 1;
            else
                tgGroupLocation = table.getRowIndex((JetRptTableRowObject) headers.elementAt(headers.size() - 1));
        }

        Vector needRemove = new Vector();
        Vector tableCells = getColumnCells(column);

        int colIndex = table.getColumnIndex(column);
        for (int i = 0; i < tableCells.size(); i++) {
            JetRptTableCell tc = (JetRptTableCell) tableCells.elementAt(i);

            Object r_cell = null;
            //only processes cells that overlap the rows of the group.
            if (tc.getYIndex() + tc.getRowNum() >= search_style && tc.getYIndex() <= tgGroupLocation) {
                if (tc.getYIndex() < search_style) {
                    // splitCellAt returns the part starting at search_style, so r_cell becomes the
                    // lower piece. A null result means nothing was split off, and the cell is
                    // skipped.
                    r_cell = splitCellAt(table, tc, search_style, true);
                    if (r_cell == null)
                        continue;
                    if (((JetRptTableCell) r_cell).getYIndex() + ((JetRptTableCell) r_cell).getRowNum() > tgGroupLocation)
                        splitCellAt(table, (JetRptTableCell) r_cell, tgGroupLocation, true);
                } else {
                    r_cell = tc;
                    if (tc.getYIndex() + tc.getRowNum() - 1 > tgGroupLocation)
                        splitCellAt(table, tc, tgGroupLocation, true);
                }
                // The part right of colIndex is cut off first. The split at colIndex then returns
                // the piece starting at colIndex, which is the one kept for merging. Reversing the
                // two splits would shift which piece r_cell holds.
                if (((JetRptTableCell) r_cell).getXIndex() + ((JetRptTableCell) r_cell).getColNum() - 1 > colIndex)
                    splitCellAt(table, (JetRptTableCell) r_cell, colIndex + 1, false);
                if (((JetRptTableCell) r_cell).getXIndex() < colIndex)
                    r_cell = splitCellAt(table, (JetRptTableCell) r_cell, colIndex, false);
                if (r_cell != null)
                    needRemove.add(r_cell);
            }
        }

        return merge(needRemove);
    }

    @Override
    public JetRptTableRowObject changeInlinePanelStatus(JetRptNewTable table, JetRptTableRowObject tgHeader) {
        // A null header is returned unchanged.
        if (tgHeader == null) //nothing to change, just return directly.
            return tgHeader;

        if (tgHeader.isInline()) {
            //collects the objects of the Inline Panel.
            Vector tableCells = getRowCells(tgHeader);
            Vector objs = new Vector();
            Hashtable props = new Hashtable();
            for (int i = 0; i < tableCells.size(); i++) {
                JetRptTableCell tc = (JetRptTableCell) tableCells.elementAt(i);
                objs.addAll(tc.getChildren());
                if (i == 0)
                    props = getCopyableProperties(tc);
            }

            //removes the Inline Panel column, then turns it into a Group Header.
            removeColumn(table, tgHeader.getRefXIndex());
            // Inline panels referencing columns right of the removed one move one column left.
            shiftInlinePanelRefs(table, tgHeader.getRefXIndex() + 1, table.getColumNum() - 1, -1);
            tgHeader.setInline(false);
            // -1 marks a row that no longer references an inline column.
            tgHeader.setRefXIndex(-1);

            int rIndex = table.getRowIndex(tgHeader);
            Tabular tabular = table.getTabular();
            if (tabular != null) {
                insertTabularRow(tabular, rIndex, true);
                refreshCells(table, null);
            }

            JetRptTableCell new_cell = table.getTableCell(merge(getRowCells(tgHeader)));
            if (new_cell != null) {
                for (int i = 0; i < objs.size(); i++) {
                    JetObject obj = (JetObject) objs.elementAt(i);
                    basicComponentLogic.add(new_cell, obj);
                }
                createTable(objs, false);
                copyExistingCellProperties(new_cell, props);
            }

            Vector fe = getCellsStartingInRow(table, table.getRowIndex(tgHeader));
            mergeGroupHeaderCells(table, fe);
        } else {
            JetRptTableCell new_cell;
            int tgGroupLocation = table.getRowIndex(tgHeader);
            // The smallest column index of the row is read before the row becomes inline. It is -1
            // if the row has no cells.
            int fExpr = getMinXIndex(getRowCells(tgHeader));

            Vector tableCells = getRowCells(tgHeader);
            Vector objs = new Vector();
            Hashtable props = new Hashtable();
            for (int i = 0; i < tableCells.size(); i++) {
                JetRptTableCell tc = (JetRptTableCell) tableCells.elementAt(i);
                objs.addAll(tc.getChildren());
                if (i == 0) {
                    props = tc.getProperties();
                    props.remove(PropertyNames.getDefinitionName(PropertyNames.Width));
                    props.remove(PropertyNames.getDefinitionName(PropertyNames.Height));
                }
            }

            // second change the relation item
            tgHeader.setInline(true);
            setInvisibleAndSuppressed(tgHeader, "false", true);
            applyPropertyValue(tgHeader.suppressedIfNoRecords, "false", true);
            applyPropertyValue(tgHeader.exportToDHTML, "true", true);

            getGroupName(table, tgGroupLocation);
            refreshCells(table, null);

            insertInlineColumn(table, tgHeader, fExpr);
            new_cell = null;
            Vector fe1 = getRowCells(tgHeader);
            if (fe1.size() > 0) {
                new_cell = (JetRptTableCell) fe1.elementAt(0);
            }
            if (new_cell != null) {
                for (int i = 0; i < objs.size(); i++) {
                    JetObject obj = (JetObject) objs.elementAt(i);
                    basicComponentLogic.add(new_cell, obj);
                }

                createTable(objs, true);
                copyExistingCellProperties(new_cell, props);
            }

        }
        updateTableHeight(table, true);
        updateTableWidth(table, true);
        return tgHeader;
    }

    @Override
    public JetRptTableRowObject removeInlinePanel(JetRptTableRowObject tgHeader) {
        JetRptNewTable table = getTable(tgHeader);
        if (!tgHeader.isInline()) {
            // A non-inline row is removed as an ordinary header row.
            return removeRowObject(table, tgHeader);
        } else {
            // removes it directly.
            JetRptTableGroupHeader group = (JetRptTableGroupHeader) basicComponentLogic.remove(tgHeader);
            removeColumn(table, tgHeader.getRefXIndex());
            shiftInlinePanelRefs(table, tgHeader.getRefXIndex() + 1, table.getColumNum() - 1, -1);
            return group;
        }
    }

    private void shiftInlinePanelRefs(JetRptNewTable table, int from, int to, int increase) {
        Vector comps = table.getInlinePanels();
        for (int i = 0; i < comps.size(); i++) {
            JetRptTableGroupHeader comp = (JetRptTableGroupHeader) comps.elementAt(i);
            int refLocation = comp.getRefXIndex();
            if (refLocation >= from && refLocation <= to)
                comp.setRefXIndex(refLocation + increase);
        }
    }

    private void moveInlinePanelRefs(JetRptNewTable table, int newColumn, int oldColumn) {
        if (newColumn > oldColumn)
            shiftInlinePanelRefs(table, oldColumn, newColumn - 1, 1);
        else if (newColumn < oldColumn)
            shiftInlinePanelRefs(table, newColumn + 1, oldColumn, -1);
        shiftInlinePanelRefs(table, newColumn, newColumn, oldColumn - newColumn);
    }

    private void swapInlinePanelRefs(JetRptNewTable table, int newColumn, int oldColumn) {
        if (newColumn < oldColumn || newColumn > oldColumn) {
            shiftInlinePanelRefs(table, newColumn, newColumn, oldColumn - newColumn);
            shiftInlinePanelRefs(table, oldColumn, oldColumn, newColumn - oldColumn);
        }
    }

    private JetRptTableColumn createGroupColumn(JetRptNewTable table, int oldWidth, boolean bT, int width) {
        int colNum = -1;
        // -1 appends at the end. Otherwise oldWidth is used as a column position: the column goes
        // at oldWidth when bT is true, else one after it.
        if (oldWidth == -1) {
            colNum = table.getColumNum();
        } else
            colNum = bT ? oldWidth : oldWidth + 1;

        JetRptTableColumn tgColumn = new JetRptTableGroupColumn();
        tgColumn.setEditable();
        applyPropertyValue(tgColumn.colWidth, String.valueOf(width), false);

        return (JetRptTableColumn) basicComponentLogic.add(table.getTableGrid().getTableColGroup(), tgColumn, colNum);

    }

    private JetRptNewTable insertColumnWithDefaultWidth(JetRptNewTable table, int index, boolean before, int count, Object con, boolean active) {
        JetRptTableColumn bc = table.getTableColumn(index);
        int width = table.getDefaultColumnWidth();
        // The width is copied from the column at index when one exists, otherwise the table
        // default is used.
        if (bc != null)
            width = table.getColumWidth(index).getUnit();
        insertColumn(table, index, before, width, count, con, active);

        return table;
    }

    @Override
    public JetRptTableColumn insertColumn(JetRptNewTable table, int index, boolean before, int columnWidth, int count, Object con, boolean enableChecking) {
        // With count 0, con must be a table group, otherwise the call is traced and returns null.
        if (count == 0) {
            if (!(con instanceof JetRptTableGroup)) {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "insertColumn(...), wrong parameters.");
                return null;
            }
            JetRptObject parent = (JetRptObject) ((JetRptTableGroup) con).getParent();
            JetRptTableGroup child = firstChildGroup((JetRptTableGroup) con);
            // The allowed range starts after the parent group's last column, or at the child
            // group's first column when a child exists. It ends at the column count. An index
            // outside the range is set to the column count. For example, with 6 columns and a
            // parent whose last column is 1, the range is 2..6 and index 0 becomes 6.
            int[] hedResax = new int[]{0, table.getColumNum()};
            if (parent instanceof JetRptTableGroup) {
                Vector tgColumns = table.getTableGroupColumns((JetRptTableGroup) parent);
                if (tgColumns.size() > 0)
                    hedResax[0] = table.getColumnIndex((JetRptObject) tgColumns.elementAt(tgColumns.size() - 1)) + 1;
            }
            if (child != null) {
                Vector tgColumns = table.getTableGroupColumns(child);
                if (tgColumns.size() > 0)
                    hedResax[0] = table.getColumnIndex((JetRptObject) tgColumns.elementAt(0));
            }
            if (index < hedResax[0] || index > hedResax[1])
                index = hedResax[1];
        }
        return insertColumnOfType(table, index, before, columnWidth, count, con, enableChecking, true);
    }

	/**
	 * Accepts a column index only if the new column lands between the reference group's own group
	 * columns and the next group's first group column. The test uses the landing slot, index for
	 * before and index+1 for after. Example: the reference group's last group column is at 1 and
	 * the next group's first is at 4, so the bounds are 2..4. Index 3 after gives 4 and is kept;
	 * index 4 after gives 5 and becomes -1. An input of -1 always stays -1.
	 */
	private int checkGroupColumnIndex(JetRptNewTable table, JetObject referGroupContainer, int index, boolean before) {
		if (index != -1) {
			int i = before ? index : index + 1;
			// Check column index.
			int[] indexes = new int[] {0, table.getColumNum() };
			JetRptTableGroup nextGroup = firstChildGroup((JetContainable) referGroupContainer);
			Vector refObjs = new Vector();
			if (referGroupContainer instanceof JetRptTableGroup) {
				refObjs = table.getTableGroupColumns((JetRptTableGroup) referGroupContainer);
				if (refObjs.size() > 0) {
					indexes[0] = table.getColumnIndex((JetRptObject) refObjs.elementAt(refObjs.size() - 1)) + 1;
				}
			}
			if (nextGroup != null) {
				refObjs = table.getTableGroupColumns(nextGroup);
				if (refObjs.size() > 0) {
					indexes[1] = table.getColumnIndex((JetRptObject) refObjs.elementAt(0));
				}
			}
			if (i >= indexes[0] && i <= indexes[1]) {
				return index;
			} else {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, 
						"fault-tolerance:new gc location can not meet conditions of new group structure."
						+ " Change gc ref-column index " + index + " to -1.");
				}
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Turns a reference column plus a side into an insertion slot: after adds one and before keeps
	 * the index. A location rejected by checkGroupColumnIndex, or -1, stays -1.
	 */
	private int toInsertionSlot(JetRptNewTable table, JetObject referGroupContainer, int index, boolean before) {
		int forReturn = checkGroupColumnIndex(table, referGroupContainer, index, before);
		if (forReturn != -1 && !before) {
			forReturn = forReturn + 1;
		}
		return forReturn;
	}

	private JetRptTableColumn insertColumnOfType(JetRptNewTable table, int index, boolean before, 
			int width, int type, Object value, boolean needMerge, boolean markLoaction) {
		JetRptTableColumn column = this.insertTableColumn(
				table, index, before, width, type, value, -1, needMerge, false);
		if (markLoaction) {
			this.updateTableWidth(table, true);
		}
		return column;
	}

	private JetRptTableGroupColumn insertGroupColumn(JetRptNewTable table, int index, boolean before, 
			int width, String locationName, int groupIndex, boolean needMerge, boolean markLoaction) {
		return (JetRptTableGroupColumn) this.insertTableColumn(
				table, index, before, width, COLUMN_TYPE_GROUP, 
				locationName, groupIndex, needMerge, markLoaction);
	}

	private JetRptTableColumn insertTableColumn(JetRptNewTable table, int index, boolean before, 
			int width, int type, Object value, int groupIndex, boolean needMerge, boolean markLoaction) {
		int groupColumnIndex = -1;
		int position;
		// An index of -1 means append. The reference becomes the last column on its after side, so
		// the slot equals the column count.
		if (index == -1) {
			index = table.getColumNum() - 1;
			before = false;
			position = index + 1;
		} else if (before) {
			position = index;
		} else {
			position = index + 1;
		}
		JetRptTableColumn tc = null;
		// type 0 is the group column
		if (type == COLUMN_TYPE_GROUP) {
			if (value instanceof JetRptTableGroup) {
				tc = this.createColumnOfType(type, value);
			} else if (groupIndex >= 0) {
				tc = new JetRptTableGroupColumn((String) value, groupIndex);
				tc.setEditable();
			}
		} else {
			tc = this.createColumnOfType(type, value);
		}
		// A group column with neither a JetRptTableGroup value nor a non-negative groupIndex, or
		// an unknown type, returns null before the table is touched.
		if (tc == null) {
			return null;
		}
		this.applyPropertyValue(tc.colWidth, String.valueOf(width), false);
		JetRptTableColumn column = (JetRptTableColumn) this.basicComponentLogic.add(
				table.getTableGrid().getTableColGroup(), tc, position);
		Tabular tabular = table.getTabular();
		// The tabular is given the reference index and side, not the computed slot. Without a
		// tabular, one is built from the table's current size, which already includes the new
		// column.
		if (tabular != null) {
			this.insertTabularColumn(tabular, index, before);
		} else {
			ensureTabular(table);
		}
		this.refreshCells(table, null);
		// Merging runs last, after the tabular and in-line headers reflect the added column.
		if (needMerge) {
			this.mergeCells(table, this.getColumnCells(column));
		}
		if (markLoaction) {
			this.setInvisibleAndSuppressed(column, "true", false);
		}
		return column;
	}

	private JetRptTableColumn createColumnOfType(int type, Object value) {
		JetRptTableColumn tc = null;
		// Type 0 is a group column, 1 a detail column, 2 a summary column, 3 a plain column. Any
		// other type yields null.
		switch (type) {
			case COLUMN_TYPE_GROUP:
				tc = new JetRptTableGroupColumn((JetRptTableGroup) value);
				break;
			case COLUMN_TYPE_DETAIL:
				tc = new JetRptTableDetailColumn((String) value);
				break;
			case COLUMN_TYPE_SUMMARY:
				tc = new JetRptTableSummaryColumn((String) value);
				break;
			case COLUMN_TYPE_COMMON:
				tc = new JetRptTableColumn();
				break;
			default:
				break;
		}
		if (tc != null) {
			tc.setEditable();
		}
		return tc;
	}

	private Tabular ensureTabular(JetRptNewTable table) {
		int rowNum = table.getRowNum();
		int columNum = table.getColumNum();
		// Builds the tabular only when none exists and the table has at least one row and one
		// column. Otherwise this may return null.
		if (table.getTabular() == null && rowNum > 0 && columNum > 0) {
			table.createTabular(rowNum, columNum);
		}
		return table.getTabular();
	}

	private void getAvailableRscListForConditionFM(JetRptTableCell cell) {
		cell.top.set("None");
		cell.left.set("None");
	}

	private void clearBottomRightBorders(JetRptNewTable table) {
		table.bottom.set("None");
		table.right.set("None");
	}

	@Override
	public JetRptNewTable insertRow(JetRptNewTable table, 
			int groupIndex, int objectLocation, boolean needMerge) {
		JetRptTableRowObject rowObj = this.insertRowObject(
				table, table.getTableRowObj(groupIndex).getParent(), 
				groupIndex, objectLocation, needMerge, table.getDefaultRowHeight());
		if (rowObj instanceof JetRptTableGroupHeader 
				|| rowObj instanceof JetRptTableGroupFooter) {
			this.mergeCells(
					table, getRowCells(rowObj));
		}
		this.updateTableHeight(table, true);
		return table;
	}

	private JetRptTableRowObject insertRowObject(JetRptNewTable table, 
			JetContainable parentContainer, int objectLocation, 
			int controllerLocation, boolean needMerge, int gcHeight) {
		int groupColumnIndex = -1;
		int position;
		// Row counterpart of insertTableColumn, with needMerge playing the role of the before flag. A
		// location of -1 appends after the last row.
		if (objectLocation == -1) {
			objectLocation = table.getRowNum() - 1;
			needMerge = false;
			position = objectLocation + 1;
		} else if (needMerge) {
			position = objectLocation;
		} else {
			position = objectLocation + 1;
		}
		JetRptTableRowObject tgc = this.createEditableRow(controllerLocation);
		this.applyPropertyValue(tgc.height, String.valueOf(gcHeight), false);
		Vector v = this.collectRowObjects((JetRptObject) parentContainer);
		int index = -1;
		// Maps the table-wide row slot to a child index under parentContainer. A slot before the
		// parent's first row gives 0. A slot inside its span uses the index of the ancestor that
		// is a direct child of parentContainer. Past the last row, or with no rows, the index
		// stays -1.
		if (v != null && v.size() > 0) {
			int firstIndex = table.getRowIndex((JetRptTableRowObject) v.elementAt(0));
			int lastIndex = table.getRowIndex((JetRptTableRowObject) v.elementAt(v.size() - 1));
			if (position < firstIndex) {
				index = 0;
			} else if (position <= lastIndex) {
				JetRptTableRowObject tro = table.getTableRowObj(position);
				if (tro.getParent() != parentContainer) {
					JetRptObject ro = tro;
					// Relies on parentContainer being an ancestor of every row between firstIndex
					// and lastIndex; otherwise this climb reaches the root.
					while (ro.getParent() != parentContainer) {
						ro = (JetRptObject) ro.getParent();
					}
					index = ro.getIndexInChildren();
				} else {
					index = tro.getIndexInChildren();
				}
			}
		}
		JetRptTableRowObject rowObj = (JetRptTableRowObject) this.basicComponentLogic.add(
				parentContainer, tgc, index);
		Tabular tabular = table.getTabular();
		if (tabular != null) {
			// Unlike the column path, the original location and needMerge are passed here, not the
			// slot.
			int[] rowIndex = this.insertTabularRow(tabular, objectLocation, needMerge);
		} else {
			ensureTabular(table);
		}
		this.refreshCells(table, null);
		return rowObj;
	}

	private JetRptTableRowObject insertRowObjectInNestedContainer(JetRptNewTable table, 
			JetContainable parentContainer, int objectLocation, 
			int controllerLocation, boolean needMerge, int gcHeight) {
		int groupColumnIndex = -1;
		int position;
		if (objectLocation == -1) {
			objectLocation = table.getRowNum() - 1;
			needMerge = false;
			position = objectLocation + 1;
		} else if (needMerge) {
			position = objectLocation;
		} else {
			position = objectLocation + 1;
		}
		JetRptTableRowObject tgc = this.createEditableRow(controllerLocation);
		this.applyPropertyValue(tgc.height, String.valueOf(gcHeight), false);
		Vector v = this.collectRowObjects((JetRptObject) parentContainer);
		int index = -1;
		if (v != null && v.size() > 0) {
			int firstIndex = table.getRowIndex((JetRptTableRowObject) v.elementAt(0));
			int lastIndex = table.getRowIndex((JetRptTableRowObject) v.elementAt(v.size() - 1));
			// Same slot mapping as insertRowObject, except that a row under a nested container moves the
			// insertion into that container at the row's own index. The tabular is not updated
			// here.
			if (position < firstIndex) {
				index = 0;
			} else if (position <= lastIndex) {
				JetRptTableRowObject tro = table.getTableRowObj(position);
				if (tro.getParent() != parentContainer) {
					parentContainer = tro.getParent();
				}
				index = tro.getIndexInChildren();
			}
		}
		return (JetRptTableRowObject) basicComponentLogic.add(
				parentContainer, tgc, index);
	}

	private JetRptTableRowObject insertRowWithHeight(JetRptNewTable table, 
			JetContainable parentContainer, int objectLocation, 
			int controllerLocation, boolean needMerge, int gcHeight) {
		JetRptTableRowObject tgc = this.createEditableRow(controllerLocation);
		this.applyPropertyValue(tgc.height, String.valueOf(gcHeight), false);
		int index = -1;
		JetRptObject row = table.getColumn(objectLocation);
		// A row under another parent inserts at -1 for before and 0 for after. A row under the
		// same parent inserts at its index, plus one for after.
		if (row instanceof JetRptTableRowObject) {
			JetContainable parent = row.getParent();
			if (parent != parentContainer) {
				index = needMerge ? -1 : 0;
			} else {
				index = parent.getChildren().indexOf(row);
				if (!needMerge) {
					index ++;
				}
			}
		}
		return (JetRptTableRowObject) this.basicComponentLogic.add(
				parentContainer, tgc, index);
	}

	private JetRptTableRowObject addNewRowObject(JetRptObject parent, 
			int objectLocation, int controllerLocation, boolean needMerge) {
		JetRptTableRowObject rowObj = createEditableRow(controllerLocation);
		return this.addRowObject(parent, objectLocation, rowObj, needMerge);
	}

	private JetRptTableRowObject addRowObject(JetRptObject parent, 
			int objectLocation, JetRptTableRowObject controller, boolean needMerge) {
		JetRptNewTable table = this.getTable(parent);
		JetObject object = this.basicComponentLogic.add(
				(JetContainable) parent, controller, objectLocation);
		// The new row's position in the table-wide row list decides whether the tabular gets a
		// grid row. A row not found in that list takes the ensureTabularAndRefresh path instead.
		int groupFilterIndex = this.collectRowObjects(table).indexOf(object);
		this.updateTabularForRow(
				table, groupFilterIndex, (JetRptTableRowObject) object, needMerge);
		return (JetRptTableRowObject) object;
	}

	private void updateTabularForRow(JetRptNewTable table, 
			int groupFilterIndex, JetRptTableRowObject failedObj, boolean needMerge) {
		if (groupFilterIndex == -1) {
			this.ensureTabularAndRefresh(table, failedObj);
		} else {
			int rowNum = table.getRowNum();
			int columNum = table.getColumNum();
			Tabular tabular = table.getTabular();
			if (tabular == null && rowNum > 0 && columNum > 0) {
				table.createTabular(rowNum, columNum);
			} else if (tabular != null) {
				int[] rowIndex = this.insertTabularRow(tabular, groupFilterIndex, needMerge);
			}
			this.refreshCells(table, null);
		}
	}

	private int[] insertTabularRow(Tabular tabular, int groupFilterIndex, boolean before) {
		int[] forReturn = null;
		// An index of -1 or at or beyond the row count appends a row and returns null, so nothing
		// is split. Otherwise each grid cell reported by the insert is split at its own current
		// height and width.
		if (groupFilterIndex < tabular.getRowNum() && groupFilterIndex != -1) {
			forReturn = tabular.insertGridRow(groupFilterIndex, before);
		} else {
			tabular.appandRow();
		}
		for (int i = 0; forReturn != null && i < forReturn.length; i++) {
			tabular.split(
					forReturn[i], tabular.getGridHeight(forReturn[i]), tabular.getGridWidth(forReturn[i]));
		}
		return forReturn;
	}

	private int[] insertTabularColumn(Tabular tabular, int groupFilterIndex, boolean before) {
		int[] forReturn = null;
		// An index at or beyond the column count appends a column and returns null. Callers never
		// pass -1, because insertTableColumn resolves it first.
		if (groupFilterIndex >= tabular.getColumnNum()) {
			tabular.appandColumn();
		} else {
			forReturn = tabular.insertGridColumn(groupFilterIndex, before);
		}
		for (int i = 0; forReturn != null && i < forReturn.length; i++) {
			tabular.split(
					forReturn[i], tabular.getGridHeight(forReturn[i]), tabular.getGridWidth(forReturn[i]));
		}
		return forReturn;
	}

	private void refreshTabularForRow(JetRptNewTable table, JetRptTableRowObject failedObj, boolean needMerge) {
		this.updateTabularForRow(table, -1, failedObj, needMerge);
	}

	/**
	 * Matches by identity, not equals. Returns -1 when the object is not among its parent's
	 * children.
	 */
	private int indexInParent(JetRptObject object) {
		Vector children = ((JetRptObject) object.getParent()).getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (object == children.elementAt(i)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public JetRptTableRowObject addRow(JetRptObject parent, int objectLocation) {
		return this.addNewRowWithHeight(parent, objectLocation, 
					this.getTable(parent).getDefaultRowHeight());
	}

	private JetRptTableRowObject addNewRowWithHeight(JetRptObject parent, 
			int controllerLocation, int gcHeight) {
		JetRptTableRowObject tgc = this.createEditableRow(controllerLocation);
		this.applyPropertyValue(tgc.height, String.valueOf(gcHeight), false);
		return this.addRowToTableOrGroup(parent, tgc);
	}

	private JetRptTableRowObject addRowToTableOrGroup(JetRptObject parent, JetRptTableRowObject gc) {
		JetRptNewTable table = null;
		if (parent instanceof JetRptNewTable) {
			table = (JetRptNewTable) parent;
		} else {
			table = this.getTable(parent);
		}
		return this.addRowToContainer(table, parent, gc);
	}

	private JetRptTableColumn addGroupColumnHiddenIfAfter(JetRptNewTable table, JetRptTableGroup groupContainer, int groupColumnIndex, boolean before) {
		JetRptTableColumn tc = this.addGroupColumnFor(table, groupContainer, groupColumnIndex);
		String firstRow = "true";
		// The flag handed to setInvisibleAndSuppressed is the inverse of before.
		if (before) {
			firstRow = "false";
		}
		this.setInvisibleAndSuppressed(tc, firstRow, false);
		return tc;
	}

	private boolean hasGroupColumn(GroupInfo gi) {
		return true;
	}

	private JetRptField createGroupNameField(TableRelatedData data, JetRptTableGroup groupContainer, 
			JetRptTableGroupColumn groupColumn, int fieldLocation, DisplayFieldInfo fieldInfo, 
			boolean justHandleField) {
		JetRptNewTable table = data.table;
		JetRptTableCell tc = null;
		// Locations 0 and 2 use the first entry of getGroupHeaders, and 1 uses the row found by
		// findGroupNameRow. Any other location, or a missing group column index, leaves no cell, so null
		// is returned and no field is created.
		switch (fieldLocation) {
			case 0:
				Vector suppressed = getGroupHeaders(groupContainer);
				if (suppressed.size() > 0) {
					int columnIndex = this.fieldColumnIndex(table, groupColumn);
					if (columnIndex == -1) {
						break;
					} 
					JetRptTableGroupHeader groupHeader = (JetRptTableGroupHeader) suppressed.elementAt(0);
					JetRptTableGroupFooter groupFooter = null;
					if (groupContainer.getFooters().size() > 0) {
						groupFooter = (JetRptTableGroupFooter) groupContainer.getFooters().elementAt(0);
					}
					// The header and the first footer, if any, are adjusted before the target cell
					// is looked up. Their row indexes may shift, so the header row is read again
					// afterwards.
					this.splitCellsAtGroupRows(table, groupHeader, groupFooter);
					// Prefers the cell right of the group column when such a column exists, and
					// falls back to the group column's own cell in the last column.
					if (table.getTableColumn(columnIndex + 1) != null) {
						this.setInvisibleAndSuppressed(groupColumn, "true", false);
						tc = this.getTableCell(table, table.getRowIndex(groupHeader), columnIndex + 1);
					} else {
						tc = this.getTableCell(table, table.getRowIndex(groupHeader), columnIndex);
					}
				}
				break;
			case 1:
				JetRptTableRowObject row = this.findGroupNameRow(groupContainer);
				if (row != null) {
					int columnIndex = this.fieldColumnIndex(table, groupColumn);
					if (columnIndex == -1) {
						break;
					}
					tc = this.getTableCell(table, table.getRowIndex(row), columnIndex);
				}
				break;
			case 2:
				suppressed = this.getGroupHeaders(groupContainer);
				if (suppressed.size() > 0) {
					JetRptTableGroupHeader groupHeader = (JetRptTableGroupHeader) suppressed.elementAt(0);
					int columnIndex = fieldColumnIndex(table, groupColumn);
					if (columnIndex == -1 || groupHeader == null) {
						break;
					}
					tc = getTableCell(table, table.getRowIndex(groupHeader), columnIndex);
				}
				break;
		}
		if (tc != null && justHandleField) {
			JetRptSystemField rsf = this.buildDefaultSystemField();
			rsf.nameToProperty("LogicColumn").setUnitValue("2");
			// Evaluation setting 1 applies when no group column is given, when it is invisible, or
			// when location 0 is used.
			if (groupColumn == null || groupColumn.isInvisible() 
					|| fieldLocation == 0) {
				((JetEnumeration) rsf.nameToProperty("DataEvaluationSetting")).set(Integer.valueOf(1));
			}
			addField(tc, rsf);
			this.formatSystemField(data, groupContainer.blColumnName.get(), 
							groupContainer.groupBy.get(), 
							fieldInfo == null ? null : fieldInfo.getDisplayName(), 
							rsf, 
							fieldInfo == null ? null : fieldInfo.getPropertyValues());
			return rsf;
		} else {
			return null;
		}
	}

	private int fieldColumnIndex(JetRptNewTable table, JetRptTableGroupColumn groupColumn) {
		// Without a group column, uses the first detail column, or else the first plain column.
		// Returns -1 when the table has neither.
		if (groupColumn != null) {
			return table.getColumnIndex(groupColumn);
		}
		Vector columns = table.getTableDetailColumns();
		columns.addAll(table.getTableColumns());
		if (columns.size() > 0) {
				JetRptObject column = (JetRptObject) columns.get(0);
				return table.getColumnIndex(column);
			} 
		return -1;
	}

	private void splitCellsAtGroupRows(JetRptNewTable table, 
			JetRptTableGroupHeader groupHeader, JetRptTableGroupFooter groupFooter) {
		// Read before the null check. Both rows are re-indexed on every pass through the header
		// and footer loops.
		int forAdjustHeaderRowIndex = table.getRowIndex(groupHeader);
		if (groupHeader != null || groupFooter != null) {
			if (groupHeader != null) {
				Vector cells = this.getCellsCoveringRow(groupHeader);
				for (Enumeration enu = cells.elements(); enu.hasMoreElements(); ) {
					JetRptTableCell cell = (JetRptTableCell) enu.nextElement();
					JetRptTableCell newCell = cell;
					// Only cells spanning more than one row reach splitCellAt. A second call at
					// the next row runs when the returned cell still extends below the target row.
					if (cell.getRowNum() <= 1 ||
							(cell.getYIndex() >= forAdjustHeaderRowIndex 
							&& cell.getYIndex() + cell.getRowNum() - 1 < forAdjustHeaderRowIndex)) {
					} else {
						newCell = this.splitCellAt(table, cell, forAdjustHeaderRowIndex, true);
					}				
					if (newCell != null && newCell.getRowNum() > 1
							&& newCell.getYIndex() + newCell.getRowNum() - 1 > forAdjustHeaderRowIndex) {
						this.splitCellAt(table, newCell, forAdjustHeaderRowIndex + 1, true);
					}
				}
			}
			if (groupFooter != null) {
				forAdjustHeaderRowIndex = table.getRowIndex(groupFooter);
				Vector cells = this.getCellsCoveringRow(groupFooter);
				for (Enumeration enu = cells.elements(); enu.hasMoreElements(); ) {
					JetRptTableCell cell = (JetRptTableCell) enu.nextElement();
					JetRptTableCell newCell = cell;
					if (cell.getRowNum() <= 1 ||
							(cell.getYIndex() >= forAdjustHeaderRowIndex 
							&& cell.getYIndex() + cell.getRowNum() - 1 < forAdjustHeaderRowIndex)) {
					} else {
						newCell = this.splitCellAt(table, cell, forAdjustHeaderRowIndex, true);
					}				
					if (newCell != null && newCell.getRowNum() > 1
							&& newCell.getYIndex() + newCell.getRowNum() - 1 > forAdjustHeaderRowIndex) {
						this.splitCellAt(table, newCell, forAdjustHeaderRowIndex + 1, true);
					}
				}
			}
			this.refreshCells(table, null);
		}
		// Runs even when both header and footer are null.
		merge(getCellsCoveringRow(groupHeader));
		merge(getCellsCoveringRow(groupFooter));
	}

	/**
	 * Scans the group's rows in table order. It stops at the first footer, or at the first other
	 * row that fails isInvisibleOrSuppressed. If the scan ends on a plain row, that row is
	 * returned and the group's own header gets the group-name mark. If it ends on a footer or
	 * header, the header is returned and may be null.
	 */
	private JetRptTableRowObject findGroupNameRow(JetRptTableGroup startLoc) {
		Vector v = this.collectRowObjects(startLoc);
		JetRptTableRowObject current = null;
		JetRptTableRowObject firstHeader = null;
		for (int i = 0; i < v.size(); i++) {
			current = (JetRptTableRowObject) v.elementAt(i);
			if (current instanceof JetRptTableGroupFooter) {
				current = null;
				break;
			} else if (current instanceof JetRptTableGroupHeader 
					&& current.getParent().equals(startLoc)) {
				firstHeader = current;
				current = null; 
			} else {
				if (!this.isInvisibleOrSuppressed(current)) {
					break;
				}
			}
		}
		if (current != null) {
			this.setInvisibleAndSuppressed(firstHeader, "true", false);
		} else {
			current = firstHeader;
		}
		return current;
	}

	public JetRptTableGroup insertGroup(JetUUniverse SEDU, JetRptObject contextObject, 
			String groupByResource, String groupResource, boolean justCreateField, 
			int objedtLocation, boolean needMerge, int groupFieldType, 
			String groupFieldResourceName) {
		JetRptNewTable table = this.getTable(contextObject);
		DataSet dataSet = this.getUsedDataSet(table);
		TableRelatedData tableRelatedData = this.createRelatedData(SEDU, table, dataSet, dataSet);
		GroupInfo gi = new GroupInfo(groupResource, groupByResource, 0);
		gi.setCreateWithGroupName(true);
		gi.setCreateGroupColumn(justCreateField);
		gi.setGroupNameLocation(groupFieldType);
		gi.getGroupFieldInfo().setDisplayName(groupFieldResourceName);
		// The group starts with one empty header and one empty footer. The insertion slot is
		// validated against the surrounding groups by toInsertionSlot.
		gi.addHeaderInfo(new HeaderInfo(new Vector()));
		gi.addFooterInfo(new FooterInfo(new Vector()));
		JetRptTableGroup forReturn = this.buildGroupWithColumn(
				tableRelatedData, contextObject, gi, 
				this.toInsertionSlot(table, contextObject, objedtLocation, needMerge), 
				0);
		if (table != null) {
			updateTableWidth(table, true);
			this.updateTableHeight(table, true);
		}
		return forReturn;
	}

	protected void setSystemFieldStyle(JetUUniverse doc, IReport report, 
			DataSet dataSet, JetRptGroupPanel groupPanel, JetRptField field) {
		if (field == null) {
			return;
		}
		String columnResourceName = groupPanel.groupBy.get();
		String universeBLResourceQualifyName = groupPanel.blColumnName.get();
		String resourceName = columnResourceName;
		String agg = null;
		JetUResourceEntity entry = null;
		// Without a universe or data set, no resource entry is looked up, but the field is still
		// styled. An empty BL qualified name looks the column up directly in the data source.
		if (doc == null || dataSet == null) {
		} else if (universeBLResourceQualifyName == null 
				|| universeBLResourceQualifyName.trim().length() == 0) {
			entry = doc.getDatabase(dataSet.getDataSourceName())
						.getResourceByName(columnResourceName);
		} else {
			BLNode node = ObjectLogicFactory.getDataSetLogic()
							.getRefDataElementByBLQualifyName(doc, report, 
									dataSet.getDataSourceName(), dataSet.getQueryName(), 
									dataSet.getBlName(), dataSet.getDataResourceType(), 
									universeBLResourceQualifyName);
			// A BL node that is not a data element leaves the field unstyled.
			if (!(node instanceof DataElementInfo)) {
				return;
			}
			resourceName = ((DataElementInfo)node).getRefMappingName();
			// Only measures carry an aggregate function into the styling call.
			if (node instanceof MeasureInfo) {
				agg = ((MeasureInfo) node).getAggFunction();
			}
			entry = ObjectLogicFactory.getDataSetLogic()
						.getResourceEntity(doc, report, dataSet.getDataSourceName(), 
							dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), 
							(DataElementInfo) node);
		}
		this.applyFieldFormat(doc, dataSet, field, entry, agg, null);
	}

	private void formatGroupField(TableRelatedData data, JetRptTableGroup newGroup, 
			JetRptSystemField rsf, Map parameters) {
		final String groupBy = newGroup.groupBy.get();
		this.formatSystemField(
				data, newGroup.blColumnName.get(),
				groupBy, null, rsf, parameters);
	}

    /**
     * When str1 is not blank it is looked up as a BL qualified name. Otherwise str2 is taken as a
     * resource name in the data source's database. A null universe or dataSet leaves the entity
     * and aggregate null, but the format and display name are still applied.
     */
    private void formatSystemField(TableRelatedData trd, String str1,
            String str2, String measureName, JetRptSystemField srt,
            Map paramMap) {
        JetUResourceEntity jure = null;
        String aggFnStr = null;
        DataSet dataSet = trd.dataSet;

        if (trd.universe != null && dataSet != null) {
            if (str1 != null && str1.trim().length() != 0) {
                BLNode debRef = ObjectLogicFactory.getDataSetLogic()
                        .getRefDataElementByBLQualifyName(trd.universe,
                                trd.report, dataSet.getDataSourceName(),
                                dataSet.getQueryName(), dataSet.getBlName(),
                                dataSet.getDataResourceType(), str1);

                // A reference that is not a data element gets formatting with no entity or
                // aggregate. Returning here keeps the call at the end from running a second time.
                if (!(debRef instanceof DataElementInfo))
                {
                    applyFieldFormat(trd.universe, trd.dataSet, srt, null, null,
                            paramMap);
                    srt.displayName.set(measureName);
                    return;
                }
                else
                {
                    if (measureName == null)
                        measureName = ((DataElementInfo)debRef).getDisplayName();
                    // Only measures carry an aggregate function. Other data elements pass null.
                    if (debRef instanceof MeasureInfo)
                        aggFnStr = ((MeasureInfo)debRef).getAggFunction();

                    
                    jure = ObjectLogicFactory
                            .getDataSetLogic()
                            .getResourceEntity(trd.universe, trd.report,
                                    dataSet.getDataSourceName(),
                                    dataSet.getQueryName(),
                                    dataSet.getBlName(),
                                    dataSet.getDataResourceType(),
                                    (DataElementInfo)debRef);
                }
            }
            else
            {
                if (measureName == null)
                    measureName = str2;
                jure = trd.universe
                        .getDatabase(dataSet.getDataSourceName())
                        .getResourceByName(str2);
            }
        }

        applyFieldFormat(trd.universe, trd.dataSet, srt, jure, aggFnStr, paramMap);
        srt.displayName.set(measureName);
    }

    /**
     * With paramMap, a non-blank format entry in the map wins, and a default is computed only when
     * that entry is missing or blank. Without paramMap nothing happens unless an entity is given.
     * In that case the style is applied, the format is always replaced by the default, and system
     * fields also get the renderer settings.
     */
    private void applyFieldFormat(JetUUniverse universe,
            DataSet dataSet, JetRptField srtField,
            JetUResourceEntity entity, String aggName,
            Map paramMap) {
        if (srtField != null) {
            if (paramMap != null) {
                applyPropertyMap(srtField, paramMap, false);
                PropValueInfo formatInfo = (PropValueInfo)paramMap.get(srtField.format
                        .getName());
                String format = formatInfo == null ? null
                        : formatInfo.toUnitString();
                if (format == null
                        || format.trim().length() == 0) {
                    if (srtField instanceof JetRptSystemField) {
                        String defaultFormat = ObjectLogicFactory
                                .getDataSetLogic().getDefaultFormatForGroupName(
                                        universe, null, dataSet,
                                        (JetRptSystemField)srtField);
                        srtField.format.set(defaultFormat);
                    } else {
                        String aStr = ObjectLogicFactory.getDataSetLogic()
                                .getDefaultFormat(entity,
                                        aggName);
                        srtField.format.set(aStr);
                    }
                }

            } else {
                if (entity != null) {
                    ObjectLogicFactory.getDataSetLogic().setFieldStyle(
                            entity, aggName, srtField);
                    if (srtField instanceof JetRptSystemField) {
                        String defaultFormat = ObjectLogicFactory
                                .getDataSetLogic().getDefaultFormatForGroupName(
                                        universe, null, dataSet,
                                        (JetRptSystemField)srtField);
                        srtField.format.set(defaultFormat);
                        styleGroupNameField((JetRptSystemField)srtField);
                    } else {
                        String aStr = ObjectLogicFactory.getDataSetLogic()
                                .getDefaultFormat(entity,
                                        aggName);
                        srtField.format.set(aStr);
                    }
                }
            }
        }
    }

    /**
     * Only fields that isGroupNameField accepts get bold and HAlignment 0.
     */
    private void styleGroupNameField(JetRptSystemField srtField) {
        if (srtField != null) {
            if (isGroupNameField(srtField)) {
                srtField.bold.set(true);
                srtField.HAlignment
                        .set(Integer.valueOf(0));
            }
        }
    }

    /**
     * Same settings as styleGroupNameField, written as string properties. Keep the two in
     * step.
     */
    private void getComponentTitleInfo(DisplayFieldInfo msgIdil) {
        if (msgIdil != null) {
            msgIdil.setProperty("Bold", "true");
            msgIdil
                    .setProperty(PropertyNames
                            .getDefinitionName(PropertyNames.HorizontalAlignment),
                            String.valueOf(0));
        }
    }

    @Override
    public JetRptSystemField getGroupName(JetRptTableGroup srtObj) {
        List groupNameFields = collectGroupNameFields(srtObj, true);
        if (groupNameFields.size() == 0) {
            return null;
        } else {
            return (JetRptSystemField)groupNameFields.get(0);
        }
    }

    @Override
    public List getGroupNames(JetRptTableGroup srtObj) {
        return collectGroupNameFields(srtObj, false);
    }

    /**
     * Two passes. The first looks at cells in the group's columns. A field with
     * DataEvaluationSetting 0 is taken from any row. A field with setting 1 is taken only when its
     * row's direct parent is srtObj. The second pass looks at header and footer rows directly
     * under srtObj and adds only setting-1 fields, without duplicates. With firstOnly true it
     * stops at the first hit, so cells in the group's columns win.
     */
    private List collectGroupNameFields(JetRptTableGroup srtObj, boolean firstOnly) {
        List nameList = new ArrayList();
        JetRptSystemField srtField = null;
        JetRptNewTable jbtObj = getTable((JetRptObject)srtObj);
        List cellInfo = new ArrayList();

        if (jbtObj != null) {
            Vector vec = jbtObj.getTableGroupColumns(srtObj);
            for (int i = 0; i < vec.size(); i++) {
                Vector subVec = getColumnCells((JetRptTableColumn)vec.get(i));
                Iterator subItor = subVec.iterator();
outer_loop:
                while (subItor.hasNext() && srtField == null) {
                    JetRptTableCell jetobj = (JetRptTableCell)subItor.next();
                    // Cells seen here are recorded so the second pass skips them.
                    cellInfo.add(jetobj);
                    List nameList2 = collectCellSystemFields(jetobj);
                    Iterator nameLogic = nameList2.iterator();
                    while (nameLogic.hasNext()) {
                        JetRptSystemField srtFieldNext = (JetRptSystemField)nameLogic
                                .next();
                        if (srtFieldNext == null) {
                            continue;
                        }
                        if (((JetEnumeration)srtFieldNext
                                .nameToProperty("DataEvaluationSetting"))
                                .intValue() == 0) {
                            nameList.add(srtFieldNext);
                            if (firstOnly) {
                                srtField = srtFieldNext;
                                break outer_loop;
                            }
                        } else if (((JetEnumeration)srtFieldNext
                                .nameToProperty("DataEvaluationSetting"))
                                .intValue() == 1) {
                            JetRptTableRowObject jtro = jbtObj
                                    .getTableRowObj(jetobj.getYIndex());
                            JetRptObject ptipObj = (JetRptObject)jtro.getParent();
                            // Identity check: rows of nested groups are excluded.
                            if (ptipObj != srtObj) {
                                continue;
                            }
                            nameList.add(srtFieldNext);
                            if (firstOnly) {
                                srtField = srtFieldNext;
                                break outer_loop;
                            }
                        }
                    }
                }
                // The labelled break only leaves the cell loop; this also leaves the column loop.
                if (firstOnly && srtField != null) {
                    break;
                }
            }
        }
        // In list mode this pass always runs. In first-only mode it runs only when the first pass
        // found nothing.
        if (!(firstOnly && srtField != null)) {
            Vector globalInfo = srtObj.getChildren();

            for (int i = 0; i < globalInfo.size(); i++) {
                Object pgpgGlobalInfo = globalInfo.get(i);
                if ((pgpgGlobalInfo instanceof JetRptTableGroupHeader)
                        || (pgpgGlobalInfo instanceof JetRptTableGroupFooter)) {
                    Vector vec = getRowCells((JetRptTableRowObject)pgpgGlobalInfo);
                    
                    for (int j = 0; j < vec.size(); j++) {
                        JetRptTableCell ttp = (JetRptTableCell)vec.get(j);
                        if (cellInfo.contains(ttp)) {
                            continue;
                        }
                        List nameList2 = collectCellSystemFields(ttp);
                        for(int k=0;k<nameList2.size();k++){
                            JetRptSystemField srtFieldNext = (JetRptSystemField)nameList2.get(k);
                            if (srtFieldNext == null) {
                                continue;
                            }
                            if (((JetEnumeration)srtFieldNext
                                    .nameToProperty("DataEvaluationSetting"))
                                    .intValue() == 1) {
                                if(!nameList.contains(srtFieldNext))
                                    nameList.add(srtFieldNext);
                                if (firstOnly) {
                                    srtField = srtFieldNext;
                                    break;
                                }
                            }
                        }
                        if (firstOnly && srtField != null)
                            break;
                    }
                    if (firstOnly && srtField != null)
                        break;
                }
            }
        }
        return nameList;
    }

    /**
     * Collects the accepted system fields of a cell, both those placed directly in it and those
     * inside its paragraphs.
     */
    private List collectCellSystemFields(JetRptTableCell jetTTCO) {
        List tempList = new ArrayList();
        Vector ttpVec = jetTTCO.getChildren();

        for (int i = 0; i < ttpVec.size(); i++) {
            Object pgpgTTPInfo = ttpVec.get(i);
            if (pgpgTTPInfo instanceof JetRptParagraph) {
                Vector space = getTemplates((JetRptParagraph)pgpgTTPInfo);

                for (int j = 0; j < space.size(); j++) {
                    if (isGroupNameField((JetRptObject)space
                            .get(j))) {
                        tempList.add((JetRptSystemField)space.get(j));
                    }
                }

            } else if (pgpgTTPInfo instanceof JetRptSystemField) {
                if (((Integer)((JetRptSystemField)pgpgTTPInfo).fieldType
                        .get()).intValue() == 9) {
                    tempList.add((JetRptSystemField)pgpgTTPInfo);
                }
            }
        }

        return tempList;
    }

    private boolean isGroupNameField(JetRptObject srtObj) {
        if (srtObj instanceof JetRptSystemField) {
            if (((JetRptSystemField) srtObj).getFieldType() == 9)
                return true;
        }
        return false;
    }

    private JetRptTableGroup wrapInGroup(JetRptTableGroup jarObj, JetRptTableGroup jbgObj) {
        JetRptTableGroup srtObj = null;
        JetContainable pgpgContainer = jarObj.getParent();
        // The index is read before removal, so the wrapper takes jarObj's former place and jarObj
        // becomes its last child.
        int i = indexInParent(jarObj);
        srtObj = (JetRptTableGroup)basicComponentLogic.remove(jarObj);
        JetRptTableGroup srtParent = (JetRptTableGroup)basicComponentLogic.add(pgpgContainer, jbgObj, i);
        basicComponentLogic.add(srtParent, srtObj, -1);
        return srtParent;
    }

    /**
     * Moves detail and group children of jbgObj into jarObj and leaves headers in place. Walking
     * backwards and inserting at 0 keeps the moved children in their original order. jarObj then
     * goes in at index i, which is the header count; this puts it right after the headers only
     * when all headers come before the remaining children.
     */
    private JetRptTableGroup moveBodyIntoGroup(JetObject jbgObj, JetRptTableGroup jarObj) {
        int i = 0;
        JetRptTableGroup srtObj = null;
        Vector children = jbgObj.getChildren();
        JetRptObject pgpgObject = null;
        for (int j = children.size() - 1; j >= 0; j--) {
            pgpgObject = (JetRptObject)children
                    .elementAt(j);
            if ((pgpgObject instanceof JetRptTableGroupHeader)
                    || (pgpgObject instanceof JetRptTableHeader)) {
                i++;
            } else if (pgpgObject instanceof JetRptTableDetail
                    || (pgpgObject instanceof JetRptTableGroup)) {
                basicComponentLogic.add(jarObj, basicComponentLogic
                        .remove(pgpgObject),
                        0);
            }
        }

        srtObj = (JetRptTableGroup)basicComponentLogic.add((JetContainable)jbgObj, jarObj, i);
        return srtObj;
    }

    private JetRptTableGroup wrapBodyInNewGroup(JetObject pgpgObjecyt,
            String tgParam, String str1) {
        JetRptTableGroup srtObj = null;
        JetRptTableGroup jbgObj = createEditableGroup();
        jbgObj.groupBy.set(tgParam);
        jbgObj.blColumnName.set(str1);
        srtObj = moveBodyIntoGroup(pgpgObjecyt, jbgObj);
        return srtObj;
    }

    private JetRptTableRowObject addNewGroupHeaderRow(JetRptNewTable srtTable,
            JetRptTableGroup srtTG, int jgObjParam) {
        JetRptTableRowObject jtrObject= addNewRowObject(srtTG, jgObjParam, TABLE_GROUPHEADER, true);  
        setRowHeightAndTableHeight(srtTable, jtrObject, srtTable
                .getDefaultRowHeight());
        return jtrObject;
    }

    private JetRptTableRowObject addNewGroupFooterRow(JetRptNewTable srtTable,
            JetRptTableGroup srtTG, int jgObjParam) {
        JetRptTableRowObject jtrObject= addNewRowObject(srtTG, jgObjParam, TABLE_GROUPFOOTER, true);  
        setRowHeightAndTableHeight(srtTable, jtrObject, srtTable
                .getDefaultRowHeight());
        return jtrObject;
    }

    private JetRptTableRowObject addNewDetailRow(JetRptNewTable srtTable,
            JetRptObject pgpgObject, int jgObjParam) {
        JetRptTableRowObject jtrObject= addNewRowObject(pgpgObject, jgObjParam, TABLE_DETAIL, true);  
        setRowHeightAndTableHeight(srtTable, jtrObject, srtTable
                .getDefaultRowHeight());
        return jtrObject;
    }

    /**
     * ivec must be ascending column indexes, kept parallel to vec. First every missing index
     * between the first and last one is inserted, together with its column, so the range is
     * contiguous. For example, [2,5] becomes [2,3,4,5].
     */
    private void fillColumnGaps(JetRptNewTable srtTable, IntVector ivec,
            Vector vec) {
        IntVector ivec2 = new IntVector();
        int i = ivec.elementAt(0);
        int j = ivec.elementAt(ivec.size() - 1);
        int k = ivec.size() - 1;
        // Walks downward. k is the position of the next higher index that is present, so each
        // insert lands just before it.
        for (int m = j; m > i; m--) {
            if (ivec.contains(m - 1)) {
                k = ivec.indexOf(m - 1);
                continue;
            }
            ivec.insertElementAt(m - 1, k);
            vec.add(k, srtTable.getTableColumn(m - 1));
        }

        for (int n = 0; n < vec.size(); n++) {
            int i1 = srtTable
                    .getColumnIndex((JetRptTableColumn)vec
                            .elementAt(n));
            int i2 = ivec.elementAt(n);
            if (i1 == i2)
                continue;
            // Current positions are read again from the table on each mismatch, so they reflect
            // moves made earlier in this loop.
            ivec2 = columnIndexes(srtTable, vec);
            IntVector ivec4 = consecutiveRunFrom(ivec2, i1);
            IntVector ivec3 = consecutiveRunFrom(ivec, i2);
            if (ivec4.size() == ivec3.size()) {
                getDisplayFieldInfo(srtTable, ivec4, i2);
                n += ivec4.size() - 1;
                continue;
            }
            // The run starting at i1 is cut to the length of the target run starting at i2, and n
            // skips past the handled run.
            if (ivec4.size() > ivec3.size()) {
                for (int i3 = ivec4.size() - 1; i3 >= ivec3.size(); i3--) {
                    ivec4.removeElementAt(i3);
                }

                getDisplayFieldInfo(srtTable, ivec4, i2);
                n += ivec3.size() - 1;
                continue;
            }

            getDisplayFieldInfo(srtTable, ivec4, i2);
            n += ivec4.size() - 1;
        }
    }

    /**
     * Current table indexes of the columns, in the same order as vec.
     */
    private IntVector columnIndexes(JetRptNewTable jtObject, Vector vec) {
        IntVector ivec = new IntVector();
        for (int i = 0; i < vec.size(); i++) {
            ivec.addElement(jtObject.getColumnIndex(
                    (JetRptTableColumn)vec.elementAt(i)));
        }

        return ivec;
    }

    /**
     * Returns itCount followed by the values that come right after it in ivec and go up by one
     * each step. For example, [3,4,5,8] with 4 gives [4,5]. An empty ivec or an itCount of -1
     * gives just [itCount].
     */
    private IntVector consecutiveRunFrom(IntVector ivec, int itCount) {
        IntVector ivec2 = new IntVector();

        ivec2.addElement(itCount);
        if (ivec.size() == 0 || itCount == -1) {
            return ivec2;
        }
        for (int i = ivec.indexOf(itCount); i < ivec.size() - 1; i++) {
            int j = i + 1;
            int k = ivec.elementAt(j);
            if (k == itCount + 1) {
                ivec2.addElement(k);
                itCount = k;
            } else {
                break;
            }
        }

        return ivec2;
    }

    @Override
    public JetRptNewTable pivotGroup(JetRptTableGroup jeGroup, JetRptTableGroup group) {
        JetRptNewTable jbtObj = getTable((JetRptObject)jeGroup);
        swapGroups(jbtObj, jeGroup, group);
        return jbtObj;
    }

    @Override
    public JetRptNewTable moveGroup(JetRptTableGroup jbgObj, JetRptTableGroup jgTRO, boolean boolParam) {
        JetRptNewTable jtObject = getTable((JetRptObject)jbgObj);
        moveNestedGroupsOneLevel(jtObject, jbgObj, jgTRO, boolParam, false);
        return jtObject;
    }

    private JetRptTableGroup moveNestedGroupsOneLevel(JetRptNewTable srtTable,
            JetRptTableGroup jeGroup, JetRptTableGroup group, boolean boolParam,
            boolean boolParam2) {
        return moveNestedGroups(
                srtTable, jeGroup, 1, group, boolParam, boolParam2);
    }

    /**
     * Moves groupLevel nested groups, starting at jeGroup and following firstChildGroup(), next to jgTRO:
     * before it when boolParam is true, inside it after its columns when false. Returns null when
     * jgTRO's level falls within the moved levels, since a group cannot move relative to itself.
     */
    private JetRptTableGroup moveNestedGroups(
            JetRptNewTable srtTable, JetRptTableGroup jeGroup, int groupLevel,
            JetRptTableGroup jgTRO, boolean boolParam, boolean boolParam2) {
        int srclevel = jeGroup.getGroupLevel();
        int destlevel = jgTRO.getGroupLevel();

        for (int m = 0; m < groupLevel; m++) {
            int n = srclevel + m;
            if (n == destlevel) {
                return null;
            }
        }

        Vector jtcVec = srtTable.getTableColumns();
        Vector jtcVec2 = new Vector();
        Vector sameVec = new Vector();
        JetRptTableGroup srtObj3 = null;
        for (int i = 0; i < groupLevel; i++) {
            if (i == 0)
                srtObj3 = jeGroup;
            Vector jgcVec2 = srtTable.getTableGroupColumns(srtObj3);
            sameVec.add(jgcVec2);
            jtcVec2.addAll(jgcVec2);
            srtObj3 = firstChildGroup(srtObj3);
        }
        JetRptTableGroup srtObj2 = jgTRO;
        Vector jgcVec = srtTable.getTableGroupColumns(srtObj2);

        // i2..i5 is the range of column indexes touched by the move
        int k = 1;
        int i2 = 0, i1 = 0, i4 = 0, i3 = 0, i5 = 0;
        if (srclevel < destlevel) {
            if ((srclevel + groupLevel - 1) >= destlevel && JRLog.isTrace(6)) {
                JRLog.trace(6,
                        "Invaild move-groups action.");
            }
            i2 = jtcVec.indexOf((JetRptTableColumn)jtcVec2
                    .elementAt(0));
            i4 = srclevel + groupLevel;
            if (boolParam) {
                i3 = destlevel - 1;
                // i1 is the level the first moved group will have. For example, with srclevel 2,
                // groupLevel 1 and destlevel 4, it becomes 3 when placed before and 4 when placed
                // after.
                i1 = destlevel - groupLevel;
                i5 = jtcVec.indexOf((JetRptTableColumn)jgcVec
                        .elementAt(0)) - 1;
            } else {
                i3 = destlevel;
                i1 = destlevel - groupLevel + 1;
                i5 = jtcVec.indexOf((JetRptTableColumn)jgcVec
                        .elementAt(jgcVec.size() - 1));
            }
            shiftBindLevels(srtTable, i4, i3, -groupLevel);
        } else {
            if (srclevel <= destlevel && JRLog.isTrace(6))
                JRLog.trace(6,
                        "Invaild move-groups action.");
            k = 0;
            i5 = jtcVec.indexOf((JetRptTableColumn)jtcVec2
                    .elementAt(jtcVec2.size() - 1));
            i4 = srclevel - 1;
            if (boolParam) {
                i3 = destlevel;
                i1 = destlevel;
                i2 = jtcVec.indexOf((JetRptTableColumn)jgcVec
                        .elementAt(0));
            } else {
                i3 = destlevel + 1;
                i1 = destlevel + 1;
                i2 = jtcVec.indexOf((JetRptTableColumn)jgcVec
                        .elementAt(jgcVec.size() - 1)) + 1;
            }
            shiftBindLevels(srtTable, i3, i4, groupLevel);
        }
        // Every column of each moved group is bound to its new level.
        for (int m = 0; m < groupLevel; m++) {
            setBindGroupLevels((Vector)sameVec.elementAt(m), i1
                    + m);
        }

        IntVector srtObjVec = new IntVector();
        Vector ivec = new Vector();

        // Only group columns in the range are collected. srtObjVec holds their current indexes and
        // ivec their wanted order, and fillColumnGaps fills any gaps between them.
        for (int m = i2; m <= i5; m++) {
            Object pgp_tempObject = jtcVec.elementAt(m);
            if (pgp_tempObject instanceof JetRptTableGroupColumn) {
                srtObjVec.addElement(m);
                ivec.add((JetRptTableColumn)jtcVec.elementAt(m));
            }
        }

        // Moving to a deeper level puts the moved columns at the end of the range. Otherwise they
        // go at the front, and walking backwards keeps their original order.
        if (k != 0) {
            for (int n = 0; n < jtcVec2.size(); n++) {
                JetRptTableColumn pgp_tempObject = (JetRptTableColumn)jtcVec2.elementAt(n);
                ivec.remove(pgp_tempObject);
                ivec.add(pgp_tempObject);
            }

        } else {
            for (int n = jtcVec2.size() - 1; n >= 0; n--) {
                JetRptTableColumn pgp_tempObject = (JetRptTableColumn)jtcVec2.elementAt(n);
                ivec.remove(pgp_tempObject);
                ivec.add(0, pgp_tempObject);
            }

        }

        fillColumnGaps(srtTable, srtObjVec, ivec);

        JetObject jbgObj = null;

        List list = null;
        if (boolParam) {
            jbgObj = findParentTableOrGroup(jgTRO);
            list = getDetailsAndGroups((JetRptObject)jgTRO.getParent());
        } else {
            jbgObj = jgTRO;
            list = getDetailsAndGroups(jgTRO);
        }
        Vector jbgVec = new Vector();
        Vector jgcVec3 = new Vector();
        srtObj2 = jeGroup;

        // Builds a fresh chain of groups. Each one wraps the contents of the previous one and
        // takes the properties of the matching moved group. The cells of each moved group are
        // collected before jeGroup is removed.
        for (int l = 0; l < groupLevel; l++) {
            JetRptTableGroup jbgObj2 = createEditableGroup();
            jbgVec.add(jbgObj2);
            jgcVec3.add(getNonBodyChildren(srtObj2));

            moveBodyIntoGroup(jbgObj, jbgObj2);
            JetObject.copyProperties(jbgObj2, srtObj2);
            jbgObj = jbgObj2;
            srtObj2 = firstChildGroup(srtObj2);
        }

        orderGroupHeadersAndFooters(srtTable, jbgVec, jgcVec3);

        JetObject jbgObj2 = findParentTableOrGroup(jeGroup);
        JetObject jbgObj3 = jeGroup;
        // Goes down groupLevel levels from jeGroup. The list left from the last step is what sat
        // under the moved groups and must stay at the original place.
        for (int l = 0; l < groupLevel && jbgObj3 instanceof JetRptTableGroup; l++) {
            list = getDetailsAndGroups((JetRptTableGroup)jbgObj3);
            if (list.size() > 0) {
                jbgObj3 = (JetObject)list.get(0);
            } else {
                jbgObj3 = null;
            }
        }
        if (list.size() > 0) {
            Vector children = ((JetObject)list.get(0)).getParent()
                    .getChildren();
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                JetObject jbgObj22 = (JetObject)iterator.next();
                children.remove(jbgObj22);
                jbgObj22.setParentDirectly(null);
            }
            Vector jbgVec22 = jbgObj2.getChildren();
            // Each item goes in at jeGroup's index. When jbgObj2 is jeGroup's parent, that index
            // grows after each insert, so the items keep their order.
            for (int l = 0; l < list.size(); l++) {
                jbgVec22.add(jeGroup.getParent().getChildren()
                        .indexOf(jeGroup), list.get(l));
                ((JetObject)list.get(l)).setParentDirectly((JetContainable)jbgObj2);
            }
        }

        // jeGroup is removed only after the contents nested under it have been taken out.
        basicComponentLogic.remove(jeGroup);
        // Refresh counts cover every level between source and target. For example, with src 2,
        // dest 5 and groupLevel 1, placing after refreshes 4 levels from level 2, and placing
        // before refreshes 3 levels.
        if (boolParam2) {
            if (srclevel < destlevel) {
                if (boolParam) {
                    expandTableGroupsToDepth(srtTable, srtTable
                            .getTableGroup(srclevel), destlevel
                            - srclevel);
                } else {
                    expandTableGroupsToDepth(srtTable, srtTable
                            .getTableGroup(srclevel), (destlevel - srclevel)
                            + 1);
                }
            } else if (boolParam) {
                expandTableGroupsToDepth(srtTable, srtTable
                        .getTableGroup(destlevel), srclevel
                        + groupLevel - destlevel);
            } else {
                expandTableGroupsToDepth(srtTable, srtTable
                        .getTableGroup(destlevel + 1), srclevel
                        + groupLevel - destlevel - 1);
            }
        }
        return jgTRO;
    }

    private void setBindGroupLevels(Vector jgcVec, int bindLevel) {
        for (int i = 0; i < jgcVec.size(); i++) {
            ((JetRptTableGroupColumn)jgcVec.elementAt(i))
                    .setBindGroupLevel(bindLevel);
        }
    }

    /**
     * Adds step to the bind level of each group column bound to a level in [startLevel, endLevel].
     * endLevel -1 stands for the level of the last group column in the list. Each column is
     * checked once, so none is shifted twice. Example: levels 0,1,2 with start 1, end -1 and step
     * 1 become 0,2,3. With no group columns nothing changes.
     */
    private void shiftBindLevels(JetRptNewTable newTable, int startLevel, int endLevel, int step) {
        Vector newTableGroupColumns;
        if ((newTableGroupColumns = newTable.getTableGroupColumns()).size() == 0)
            return;

        if (endLevel == -1) {
            JetRptTableGroupColumn mColumn = (JetRptTableGroupColumn) newTableGroupColumns.elementAt(newTableGroupColumns.size() - 1);
            endLevel = mColumn.getBindGroupLevel();
        }
        // Shift the bind level of the group columns bound to a level in [startLevel, endLevel]
        for (int i = 0; i < newTableGroupColumns.size(); i++) {
            JetRptTableGroupColumn newTableGroupColumn = (JetRptTableGroupColumn) newTableGroupColumns.elementAt(i);
            if ((newTableGroupColumn.getBindGroupLevel() >= startLevel) && (newTableGroupColumn.getBindGroupLevel() <= endLevel))
                newTableGroupColumn.setBindGroupLevel(newTableGroupColumn.getBindGroupLevel() + step);
        }
    }

    /**
     * Returns null when no table or table group is above. The group itself is never returned,
     * since the walk starts at its parent.
     */
    private JetRptObject findParentTableOrGroup(JetRptTableGroup newTableGroup) {
        // find the nearest table or table group ancestor
        JetRptObject rptObj = (JetRptObject) newTableGroup.getParent();
        while (rptObj != null) {
            if ((rptObj instanceof JetRptNewTable) || (rptObj instanceof JetRptTableGroup)) {
                break;
            }
            rptObj = (JetRptObject) rptObj.getParent();
        }
        return rptObj;
    }

    /**
     * Keeps child order. Returns an empty list when no such children exist.
     */
    private List getDetailsAndGroups(JetRptObject rptObj) {
        java.util.List vDefaultFormat = new ArrayList();
        // collect the detail & group children
        Vector vComponents = rptObj.getChildren();
        for (int i = 0; i < vComponents.size(); i++) {
            Object obj = vComponents.elementAt(i);
            if ((obj instanceof JetRptTableDetail) || (obj instanceof JetRptTableGroup)) {
                vDefaultFormat.add((JetRptObject) obj);
            }
        }
        return vDefaultFormat;
    }

    private int getDefaultHAlignment(JetRptObject rptObj) {
        int endLevel;
        // counts down from the end of the children to the last header
        Vector vComponents = rptObj.getChildren();
        endLevel = 0;
        // For a table the result is the index of the last header child, or -1 when there is none;
        // e.g. children [header, group, detail] give 0.
        if (rptObj instanceof JetRptNewTable) {
            endLevel = vComponents.size() - 1;
            for (int i = vComponents.size() - 1; i >= 0; i--) {
                Object obj = vComponents.elementAt(i);
                if (obj instanceof JetRptTableHeader) {
                    break;
                }
                endLevel--;
            }
        } else if (rptObj instanceof JetRptTableGroup) {
            for (int i = vComponents.size() - 1; i >= 0; i--) {
                Object obj = vComponents.elementAt(i);
                if (obj instanceof JetRptTableGroupHeader) {
                    break;
                }
                endLevel--;
            }

        }

        return endLevel;
    }

    /**
     * Swaps the bind levels of the two groups' columns, reorders the group columns between them
     * through fillColumnGaps and copies properties across the groups. Returns group2. Both groups must
     * own at least one group column, since the first and last of each are read.
     */
    private JetRptTableGroup swapGroups(JetRptNewTable table, JetRptTableGroup group1, JetRptTableGroup group2) {
        Vector tableGroupColumns;
        Vector vector1 = table.getTableGroupColumns(group1);
        Vector vector2 = table.getTableGroupColumns(group2);

        // The levels come from the groups, not their columns, so the bind-level loops below do not
        // change them. The comparisons further down still see the original order.
        int groupLevel1 = group1.getGroupLevel();
        int groupLevel2 = group2.getGroupLevel();
        for (int i = 0; i < vector1.size(); i++) {
            ((JetRptTableGroupColumn) vector1.elementAt(i)).setBindGroupLevel(groupLevel2);
        }
        for (int j = 0; j < vector2.size(); j++) {
            ((JetRptTableGroupColumn) vector2.elementAt(j)).setBindGroupLevel(groupLevel1);
        }
        Vector myColumns = table.getTableColumns();
        int low;
        int high;
        // low..high runs from the first column of the lower-level group to the last column of the
        // higher-level one. For example, group1 at level 1 owning columns 2 and 3 and group2 at
        // level 2 owning column 5 give 2..5.
        if (groupLevel1 < groupLevel2) {
            low = myColumns.indexOf(vector1.elementAt(0));
            high = myColumns.indexOf(vector2.elementAt(vector2.size() - 1));
        } else {
            low = myColumns.indexOf(vector2.elementAt(0));
            high = myColumns.indexOf(vector1.elementAt(vector1.size() - 1));
        }
        // vector3 holds the position of every group column in low..high. vector5 holds the group
        // columns in that range that belong to neither group.
        IntVector vector3 = new IntVector();
        Vector vector5 = new Vector();
        for (int n = low; n <= high; n++) {
            JetRptTableColumn mColumn = (JetRptTableColumn) myColumns.elementAt(n);
            if (mColumn instanceof JetRptTableGroupColumn) {
                vector3.addElement(n);
                if (!vector1.contains(mColumn) && !vector2.contains(mColumn)) {
                    vector5.add((JetRptTableGroupColumn) mColumn);
                }
            }
        }
        Vector vector4 = new Vector();
        // The higher-level group's columns go first, any others stay in the middle and the
        // lower-level group's go last. With the example above the order is group2's column, the
        // ones between, then group1's two columns.
        if (groupLevel1 < groupLevel2) {
            vector4.addAll(vector2);
            vector4.addAll(vector5);
            vector4.addAll(vector1);
        } else {
            vector4.addAll(vector1);
            vector4.addAll(vector5);
            vector4.addAll(vector2);
        }

        fillColumnGaps(table, vector3, vector4);

        JetRptTableGroup group3 = null;
        // The duplicate is taken before either copy, so group1's property values from before this
        // call are still there for the second copy.
        JetRptTableGroup mGroup = (JetRptTableGroup) group1.deepDupWithName();
        JetObject.copyProperties(group1, group2);
        JetObject.copyProperties(group2, mGroup);
        // Both getNonBodyChildren results are taken before either orderHeadersAndFooters call, and each is
        // then passed along with the other group.
        tableGroupColumns = getNonBodyChildren(group1);
        orderHeadersAndFooters(table, group1, getNonBodyChildren(group2));
        orderHeadersAndFooters(table, group2, tableGroupColumns);
        return group2;
    }

    @Override
    public JetRptNewTable moveColumns(JetRptNewTable table, int[] columns, int moveNum, boolean before) {
        // A negative count flips the direction, so moving -2 before is the same as moving 2 after.
        if (moveNum < 0) {
            moveNum = -moveNum;
            before = !(before);
        }
        int no;
        IntVector moveColumns = new IntVector();
        {
            no = -1;
            // columnMoveMode can already change the table's groups, through
            // moveNestedGroups, before any column moves here. A result of 2 means that
            // call returned a group, and the detail columns are then moved afterwards. Results
            // other than 0, 1 and 2 leave the columns where they are.
            switch (this.columnMoveMode(table, columns, moveNum, before)) {
                case 0:
                case 2:
                    // continuous moving of the detail columns only
                    for (int i = 0; i < columns.length; i++) {
                        JetRptTableColumn mColumn = table.getTableColumn(columns[i]);
                        if (!(mColumn instanceof JetRptTableGroupColumn)) {
                            if (no == -1) {
                                no = columns[i];
                                moveColumns.addElement(columns[i]);
                            } else if (no + 1 == columns[i]) {
                                no = columns[i];
                                moveColumns.addElement(columns[i]);
                            } else {
                                moveColumnRun(table, moveColumns, moveNum, before);
                                moveColumns.removeAllElements();
                                no = columns[i];
                                moveColumns.addElement(columns[i]);
                            }
                        }
                    }
                    // The last run is moved after the loop. A run with no detail columns is empty,
                    // and moveColumnRun ignores it.
                    moveColumnRun(table, moveColumns, moveNum, before);
                    break;

                case 1:
                    // continuous moving
                    for (int i = 0; i < columns.length; i++) {
                        if (no == -1) {
                            no = columns[i];
                            moveColumns.addElement(columns[i]);
                        } else if (no + 1 == columns[i]) {
                            no = columns[i];
                            moveColumns.addElement(columns[i]);
                        } else {
                            moveColumnRun(table, moveColumns, moveNum, before);
                            moveColumns.removeAllElements();
                            no = columns[i];
                            moveColumns.addElement(columns[i]);
                        }
                    }
                    moveColumnRun(table, moveColumns, moveNum, before);
                    break;

                default:
                    break;
            }
        }
        return table;
    }

    /**
     * Moves one run of consecutive columns only when the target stays inside the table and is at
     * least one place away. Otherwise it writes a level-6 trace and the caller is not told.
     * Example: run {4,5} moved 2 before targets 2; moved 3 after in an 8-column table it targets 8
     * and is rejected.
     */
    private void moveColumnRun(JetRptNewTable newTable, IntVector moveFields, int moveNum, boolean before) {
        if (moveFields.size() <= 0)
            return;

        if (before) {
            int bi = moveFields.elementAt(0) - moveNum;
            if ((bi < 0) || (bi >= moveFields.elementAt(0))) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "Cannot move columns. moving :" + moveFields + " ;step:" + moveNum + " ;before:" + before);
                }
                return;
            }

        } else {
            int ai = moveFields.elementAt(moveFields.size() - 1) + moveNum;
            if ((ai >= newTable.getColumNum()) || (ai <= moveFields.elementAt(moveFields.size() - 1))) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "Cannot move columns. moving :" + moveFields + " ;step:" + moveNum + " ;before:" + before);
                }
                return;
            }
        }

        getDisplayFieldInfo(newTable, moveFields, before ? moveFields.elementAt(0) - moveNum : moveFields.elementAt(moveFields.size() - 1) + moveNum);
    }

    // Returns 1 to move all selected columns, 0 or 2 to move only the detail columns.
    private int columnMoveMode(JetRptNewTable table, int[] moveFields, int moveNum, boolean before) {
        int neartIndex;
        Vector myGroupColumns;
        int tableGroupColumnIndex;
        int lastTabLeColumnIndex;
        boolean min;
        IntVector myGroupColumnBind;
        int mIndex;
        int firstColumn;

        // null sends the move down the detail-only path (0). [-1,-1] means no group column is
        // selected, so every column moves.
        int[] moveColumns = selectedGroupColumnRange(table, moveFields);
        if (null == moveColumns) {
            return 0;
        }

        if (moveColumns[0] == -1 && moveColumns[1] == -1) {
            return 1;
        }

        if (before) {
            neartIndex = moveFields[0] - moveNum;
        } else {
            neartIndex = moveFields[moveFields.length - 1] + moveNum;
        }
        myGroupColumns = table.getTableGroupColumns();
        tableGroupColumnIndex = table.getColumnIndex((JetRptTableGroupColumn) myGroupColumns.elementAt(0));
        lastTabLeColumnIndex = table.getColumnIndex((JetRptTableGroupColumn) myGroupColumns.elementAt(myGroupColumns.size() - 1));
        min = true;
        // moveColumns[0] and [1] are the first and last selected group columns. min records
        // whether they share a bind level.
        firstColumn = ((JetRptTableGroupColumn) table.getTableColumn(moveColumns[0])).getBindGroupLevel();
        mIndex = -1;

        if (moveFields.length > 1) {
            min = firstColumn == ((JetRptTableGroupColumn) table.getTableColumn(moveColumns[1])).getBindGroupLevel();
        }

        myGroupColumnBind = new IntVector();

        for (int i = 0; i < myGroupColumns.size(); i++) {
            myGroupColumnBind.addElement(table.getColumnIndex((JetRptTableGroupColumn) myGroupColumns.elementAt(i)));
        }

        // front is the nearest group column at or before the target slot and back the nearest at
        // or after it. The start points keep them on opposite sides, e.g. before with target 3
        // searches front from 2 down and back from 3 up.
        int front = -1;
        int back = -1;
        int i = before ? (neartIndex - 1) : neartIndex;
        for (; i >= tableGroupColumnIndex; i--) {
            if (myGroupColumnBind.contains(i)) {
                front = i;
                break;
            }
        }
        // the nearest group column in front must not be one of the moved ones
        if (!before && (front == moveColumns[1])) {
            front = -1;
        }
        i = before ? (neartIndex) : neartIndex + 1;
        for (; i <= lastTabLeColumnIndex; i++) {
            if (myGroupColumnBind.contains(i)) {
                back = i;
                break;
            }
        }
        // the nearest group column behind must not be one of the moved ones
        if (before && (back == moveColumns[0])) {
            back = -1;
        }
        if (front == back) {
            if (front == -1 && back == -1) {
                return 1;
            }
            return 0;
        } else {
            // Moving before with no group column behind, or after with none in front, crosses no
            // group column, so all selected columns move.
            if ((before && back == -1) || (!before && front == -1)) {
                return 1;
            } else {
                JetRptTableGroup newTableGroup = null;
                if (before) {
                    JetRptTableGroupColumn back_column = (JetRptTableGroupColumn) table.getTableColumn(back);
                    if (min) {
                        min = firstColumn == back_column.getBindGroupLevel();
                    }
                    if (min) {
                        // same group level, nothing to swap
                        return 1;
                    } else {
                        int maxGroupLevel = back_column.getBindGroupLevel();
                        JetRptTableGroup newFGroup = table.getTableGroup(maxGroupLevel);
                        int minGroupLevel = ((JetRptTableGroupColumn) table.getTableColumn(moveColumns[0])).getBindGroupLevel();
                        JetRptTableGroup newSGroup = table.getTableGroup(minGroupLevel);
                        // The level count runs from the first to the last selected group column's
                        // level, e.g. levels 2 to 3 give 2.
                        newTableGroup = moveNestedGroups(table, newSGroup, (((JetRptTableGroupColumn) table.getTableColumn(moveColumns[1])).getBindGroupLevel() - minGroupLevel + 1), newFGroup, true, false);
                    }
                } else {
                    JetRptTableGroupColumn front_column = (JetRptTableGroupColumn) table.getTableColumn(front);
                    if (min) {
                        min = firstColumn == front_column.getBindGroupLevel();
                    }
                    if (min) {
                        // same group level, nothing to swap
                        return 1;
                    } else {
                        int minGroupLevel = front_column.getBindGroupLevel();
                        JetRptTableGroup newFGroup = table.getTableGroup(minGroupLevel);
                        int maxGroupLevel = ((JetRptTableGroupColumn) table.getTableColumn(moveColumns[0])).getBindGroupLevel();
                        JetRptTableGroup newSGroup = table.getTableGroup(maxGroupLevel);
                        int levelNum = ((JetRptTableGroupColumn) table.getTableColumn(moveColumns[1])).getBindGroupLevel() - maxGroupLevel + 1;
                        newTableGroup = moveNestedGroups(table, newSGroup, levelNum, newFGroup, false, false);
                    }
                }
                // null means no group was returned, so only detail columns are moved.
                if (newTableGroup == null)
                    return 0;
                else
                    return 2;
            }
        }
    }

    /**
     * Returns the first and last selected group column indices in the order given, or [-1,-1] when
     * none is selected. Returns null when they sit at different levels and the group at either end
     * level owns more columns than were selected. One-column groups and levels between the two
     * ends are not checked. Example: a level-1 group owning columns 0 and 1, with only column 1
     * and a level-2 column selected, gives null.
     */
    private int[] selectedGroupColumnRange(JetRptNewTable newTable, int[] columnIndex) {
        JetRptTableGroupColumn endGroupColumn;
        JetRptTableGroupColumn startGroupColumn;
        int[] moveColumns = new int[2];
        moveColumns[0] = -1;
        moveColumns[1] = -1;
        for (int i = 0; i < columnIndex.length; i++) {
            JetRptTableColumn mColumn = newTable.getTableColumn(columnIndex[i]);
            if (mColumn instanceof JetRptTableGroupColumn) {
                if (moveColumns[0] == -1) {
                    moveColumns[0] = columnIndex[i];
                }
                moveColumns[1] = columnIndex[i];
            }
        }
        if (moveColumns[0] == -1 && moveColumns[1] == -1)
            return moveColumns;
        // Check that all columns of the first and last selected groups are selected
        startGroupColumn = (JetRptTableGroupColumn) newTable.getTableColumn(moveColumns[0]);
        endGroupColumn = (JetRptTableGroupColumn) newTable.getTableColumn(moveColumns[1]);

        if (startGroupColumn.getBindGroupLevel() != endGroupColumn.getBindGroupLevel()) {
            Vector tableGroupColumns = newTable.getTableGroupColumns(newTable.getTableGroup(startGroupColumn.getBindGroupLevel()));
            if (tableGroupColumns.size() > 1) {
                for (int i = 0; i < tableGroupColumns.size(); i++) {
                    JetRptTableGroupColumn cColumn = (JetRptTableGroupColumn) tableGroupColumns.elementAt(i);
                    if (!containsIndex(columnIndex, newTable.getColumnIndex(cColumn))) {
                        return null;
                    }
                }
            }
            Vector vector2 = newTable.getTableGroupColumns(newTable.getTableGroup(endGroupColumn.getBindGroupLevel()));
            if (vector2.size() > 1) {
                for (int i = 0; i < vector2.size(); i++) {
                    JetRptTableGroupColumn cColumn = (JetRptTableGroupColumn) vector2.elementAt(i);
                    if (!containsIndex(columnIndex, newTable.getColumnIndex(cColumn))) {
                        return null;
                    }
                }
            }
        }
        return moveColumns;
    }

    private boolean containsIndex(int[] columnIndex, int no) {
        for (int i = 0; i < columnIndex.length; i++) {
            if (columnIndex[i] == no)
                return true;
        }
        return false;
    }

    private void getDisplayFieldInfo(JetRptNewTable newTable, IntVector moveFields, int targetField) {
        int[] dF = new int[moveFields.size()];
        for (int i = 0; i < moveFields.size(); i++) {
            dF[i] = moveFields.elementAt(i);
        }
        moveColumnsTo(newTable, dF, targetField);
    }

    private void moveColumnsTo(JetRptNewTable table, int[] delFields, int desField) {
        if (delFields.length == 0)
            return;

        int deffs;
        boolean toLeft;
        // if moving, get moving direction
        if (desField > delFields[delFields.length - 1]) {
            toLeft = false;
        } else if (desField < delFields[0]) {
            toLeft = true;
        } else {
            return;
        }

        Vector displayInfo = orderMoveRange(table, delFields);

        JetRptTableColGroup myTableGrid = table.getTableGrid().getTableColGroup();
        IntVector display;
        if (toLeft) {
            int cday = desField;
            for (int i = 0; i < displayInfo.size(); i++) {
                display = (IntVector) displayInfo.elementAt(i);
                // An empty block returns before refreshCells is called.
                if (display.size() == 0) {
                    return;
                }
                // get fields to shift
                deffs = display.elementAt(0) - cday;
                // deffs is the shift distance, e.g. a block starting at 5 going to 2 gives 3.
                // splitCellsCrossingMove ignores zero or less.
                splitCellsCrossingMove(table, display, deffs, toLeft, false);
                moveTabularCells(table, display.elementAt(0), cday, toLeft, display, false);

                for (int j = 0; j < display.size(); j++)
                    moveColumnObject(table.getTableColumn(display.elementAt(j)), myTableGrid, cday++);
                cday += display.size();
            }
        } else {
            int xxx = desField;
            // Blocks are placed from the last one backward, each filling slots from xxx downward,
            // so the highest moved column lands on desField.
            for (int j = displayInfo.size() - 1; j >= 0; j--) {
                display = (IntVector) displayInfo.elementAt(j);
                if (display.size() == 0)
                    return;
                // get fields to shift
                deffs = xxx - display.elementAt(display.size() - 1);
                splitCellsCrossingMove(table, display, deffs, toLeft, false);
                moveTabularCells(table, display.elementAt(0), xxx, toLeft, display, false);

                for (int i = display.size() - 1; i >= 0; i--)
                    moveColumnObject(table.getTableColumn(display.elementAt(i)), myTableGrid, xxx--);
                xxx -= display.size();
            }
        }

        refreshCells(table, null);
    }

    /**
     * Starting at the first remaining index, this takes every higher one up to the last column in
     * ascending order, then every lower one in descending order, dropping duplicates. In-range
     * input therefore becomes a single block, e.g. {5,2,7} gives [5,7,2].
     */
    private Vector orderMoveRange(JetRptNewTable table, int[] fields) {
        IntVector moveColumns = new IntVector();
        for (int i = 0; i < fields.length; i++) {
            moveColumns.addElement(fields[i]);
        }
        // get display range vector
        int endfield;
        Vector vector1 = new Vector();
        IntVector display;
        {
            endfield = table.getColumNum() - 1;
            while (moveColumns.size() > 0) {
                display = new IntVector();
                // take the remaining columns from the first one up to the end, then down to 0
                int r = moveColumns.elementAt(0);
                for (int i = r; i <= endfield; i++) {
                    if (moveColumns.contains(i)) {
                        if (!display.contains(i))
                            display.addElement(i);
                        moveColumns.removeElement(i);
                    }
                }
                for (int i = r - 1; i >= 0; i--) {
                    if (moveColumns.contains(i)) {
                        if (!display.contains(i))
                            display.addElement(i);
                        moveColumns.removeElement(i);
                    }
                }
                vector1.add(display);
            }
        }
        return vector1;
    }

    /**
     * True when every entry of orderFields is in baseFields. An empty orderFields gives true.
     */
    private boolean containsAllFields(IntVector baseFields, IntVector orderFields) {
        for (int i = 0; i < orderFields.size(); i++) {
            if (!baseFields.contains(orderFields.elementAt(i)))
                return false;
        }
        return true;
    }

    /**
     * direction true means toward lower indices, and bRow applies the same checks to rows. It
     * looks at cells spanning more than one slot in the first and last moved slots, then in the
     * edge slot at the destination. Example: moving 4..5 two places lower checks 4, 5 and 2.
     */
    private void splitCellsCrossingMove(JetRptNewTable table, IntVector src, int dis, boolean direction, boolean bRow) {
        if (dis <= 0)
            return;

        int i;
        // Get any cell in the first and last moved columns which span into other cells.
        IntVector tabColumns = new IntVector();
        tabColumns.addElement(src.elementAt(0));
        if (!tabColumns.contains(src.elementAt(src.size() - 1))) {
            tabColumns.addElement(src.elementAt(src.size() - 1));
        }

        for (int ti = 0; ti < tabColumns.size(); ti++) {
            int k = tabColumns.elementAt(ti);
            Vector tCells = (bRow) ? table.getRelatedTableCells(table.getTableRowObj(k)) : table.getRelatedTableCells(table.getTableColumn(k));

            for (i = 0; i < tCells.size(); i++) {
                splitMovedRangeCell(table, (JetRptTableCell) tCells.elementAt(i), src, dis, direction, bRow);
            }
        }

        // check cells in the edge column which span into other columns
        int edge_index;
        if (direction) {
            edge_index = src.elementAt(0) - dis;
            if (edge_index < 0)
                edge_index = 0;
            // A distance past either end is clamped first. A destination at index 0, or at the
            // last index below, skips the edge check.
            if (edge_index == 0)
                return;
        } else {
            edge_index = src.elementAt(src.size() - 1) + dis;
            int lC = bRow ? table.getRowNum() - 1 : table.getColumNum() - 1;
            if (edge_index > lC)
                edge_index = lC;
            if (edge_index == lC)
                return;
        }

        Vector tCells = (bRow) ? table.getRelatedTableCells(table.getTableRowObj(edge_index)) : table.getRelatedTableCells(table.getTableColumn(edge_index));

        for (i = 0; i < tCells.size(); i++) {
            splitDestinationEdgeCell(table, (JetRptTableCell) tCells.elementAt(i), src, dis, direction, bRow);
        }
    }

    /**
     * Cells spanning one slot are ignored. vector2 is the moved range after the shift, e.g. 4..5
     * moved 2 toward lower indices gives 2..3.
     */
    private void splitMovedRangeCell(JetRptNewTable table, JetRptTableCell tableCell, IntVector askFields, int dis, boolean direction, boolean bRow) {
        int tcStart;
        int tcEnd;
        int i;
        if (bRow) {
            if (tableCell.getRowNum() <= 1)
                return;

            tcStart = tableCell.getYIndex();
            tcEnd = tcStart + tableCell.getRowNum() - 1;
        } else {
            if (tableCell.getColNum() <= 1)
                return;

            tcStart = tableCell.getXIndex();
            tcEnd = tcStart + tableCell.getColNum() - 1;
        }

        IntVector tabColumns = new IntVector();
        IntVector vector2 = new IntVector();

        if (direction)
            dis = -dis;
        for (i = tcStart; i <= tcEnd; i++) {
            tabColumns.addElement(i);
        }
        for (i = 0; i < askFields.size(); i++) {
            vector2.addElement(askFields.elementAt(i) + dis);
        }
        // the cell lies inside the moved range
        if (containsAllFields(askFields, tabColumns)) {
            return;
        }
        int lS = askFields.elementAt(0);
        int lE = askFields.elementAt(askFields.size() - 1);
        if (containsAllFields(tabColumns, askFields)) {
            // the cell covers the whole moved range
            if (containsAllFields(tabColumns, vector2)) {
                // the cell also covers the range after the move
                return;
            } else {
                splitCellAt(table, splitCellAt(table, tableCell, lS, bRow), lE + 1, bRow);
            }
        } else {
            // A cell starting before the moved range passes the slot just after the range's end.
            // One starting inside it passes the range's first slot.
            if (tcStart < lS) {
                splitCellAt(table, tableCell, lE + 1, bRow);
            } else {
                splitCellAt(table, tableCell, lS, bRow);
            }
        }
    }

    /**
     * Same checks as splitMovedRangeCell, but for cells in the edge slot at the destination. For a
     * partial overlap the slot passed comes from the destination, not the moved range.
     */
    private void splitDestinationEdgeCell(JetRptNewTable table, JetRptTableCell tableCell, IntVector askFields, int dis, boolean direction, boolean bRow) {
        if (bRow) {
            if (tableCell.getRowNum() <= 1)
                return;
        } else {
            if (tableCell.getColNum() <= 1)
                return;

        }

        int i;
        int dtStart, dtEnd;
        if (bRow) {
            dtStart = tableCell.getYIndex();
            dtEnd = dtStart + tableCell.getRowNum() - 1;
        } else {
            dtStart = tableCell.getXIndex();
            dtEnd = dtStart + tableCell.getColNum() - 1;
        }

        IntVector tabColumns = new IntVector();
        IntVector vector2 = new IntVector();

        if (direction)
            dis = -dis;
        for (i = dtStart; i <= dtEnd; i++) {
            tabColumns.addElement(i);
        }
        for (i = 0; i < askFields.size(); i++) {
            vector2.addElement(askFields.elementAt(i) + dis);
        }
        // the cell lies inside the moved range
        if (containsAllFields(askFields, tabColumns)) {
            return;
        }
        int lS = askFields.elementAt(0);
        int lE = askFields.elementAt(askFields.size() - 1);
        // lP is the destination's leading slot: the first target slot when moving lower, the last
        // otherwise. For example, 4..5 moved 2 higher gives 7, and 8 is passed below.
        int lP = direction ? lS + dis : lE + dis;
        if (containsAllFields(tabColumns, askFields)) {
            // the cell covers the whole moved range
            if (containsAllFields(tabColumns, vector2)) {
                // the cell also covers the range after the move
                return;
            } else {
                splitCellAt(table, splitCellAt(table, tableCell, lS, bRow), lE + 1, bRow);
            }
        } else {
            if (direction) {
                splitCellAt(table, tableCell, lP, bRow);
            } else {
                splitCellAt(table, tableCell, lP + 1, bRow);
            }
        }
    }

	/** 
	 *  拆分行(同拆分列类似)
	 */
	
	private JetRptTableCell splitCellAt(JetRptNewTable table, JetRptTableCell cell, int index , boolean row ) 
	{
		  //只有一行,不能拆分
		if(row) 
		{
			// Null means the span is one and cannot be split, while returning the cell itself
			// means index is not a split position.
			if(cell.getRowNum()<=1)
			  return null;
		} 
		else 
		{
			if(cell.getColNum()<=1)
				return null;
		}
		
		int beginIndex=0,endIndex=0;
		if(row) 
		{
			beginIndex=cell.getYIndex();
			endIndex=beginIndex+cell.getRowNum();
		} 
		else 
		{
			beginIndex=cell.getXIndex();
			endIndex=beginIndex+cell.getColNum();
		}
		// Only an index strictly inside the span splits. For Y 2 with 3 rows (rows 2..4, endIndex
		// 5) only 3 and 4 qualify; index 3 leaves the old cell 1 row and gives the new cell 5-3 =
		// 2 rows.
		if(index<=beginIndex || index>=endIndex)
			//不是拆分位置
			return cell;
		
		Tabular tabular=table.getTabular();
		int cellId=cell.getId();
		int newCellId[]=new int[1];
		if(row)
			newCellId=tabular.split(cellId,2,1);
		else
			newCellId=tabular.split(cellId,1,2);
		//获取拆分出的新TabularCell的Id
		int cellIndex=newCellId[0];
		
		JetContainable parent=null;
		// For a row split the new cell goes into the row object at index, where its span now
		// starts; a column split keeps it in the old cell's row object.
		parent=row?table.getTableRowObj(index):cell.getParent();
		//新Cell插入在旧Cell之后
		int nextIndex=getRowCells((JetRptTableRowObject)parent).indexOf(cell)+1;
		
		//改变旧Cell的终址
		if(row)
			cell.setRowNum(index-beginIndex);
		else
			cell.setColNum(index-beginIndex);
		
		//初始化新Cell
		int num=endIndex-index;
		JetRptTableCell newCell=null;
        if(row)
        	newCell=new JetRptTableCell(cell.getXIndex(),index,cell.getColNum(),num);
        else
        	newCell=new JetRptTableCell(index,cell.getYIndex(),num,cell.getRowNum());
		newCell.setEditable();
		// The new cell takes the id returned by the tabular split, so both models refer to the
		// same TabularCell.
		newCell.setId(cellIndex);
		basicComponentLogic.add(parent,newCell,nextIndex);
		
		//设置字段
		syncTabularCell(table,cell);
		syncTabularCell(table,newCell);

		//设置文本和Formula
		updateCellWidth(table,cell,false);
		updateCellHeight(table,cell, false);
		updateCellWidth(table,newCell,false);
		updateCellHeight(table,newCell,false);
		getAvailableRscListForConditionFM(newCell);
		//设置样式
		ObjectLogicFactory.getViewLogic().applyStyle(newCell,table.styleList.get() ,true);
		return newCell;
	}

	/**
	 * 保证TabularCell和单元格内部GridCell完全对应
	 */
	private void syncTabularCell(JetRptNewTable table,JetRptTableCell cell){
		TabularCell tabularCell=table.getTabular().getTabularCell(cell.getId());
		// The array is taken before removal, so removing in the loop does not disturb iteration.
		// Afterwards the TabularCell holds exactly the GridCells the table reports for the cell.
		GridCell[] gridCells=tabularCell.getGridCellArray();
		//将GridCell都移除后再按单元格重新加入
		for(int i=0;i<gridCells.length;i++)
			tabularCell.removeGridCell(gridCells[i]);
		Vector fields=table.getGridCells(cell);
		for(int i=0;i<fields.size();i++) 
			tabularCell.addGridCell((GridCell)fields.elementAt(i));
	}

	/**
	 * 按指定的行范围调整行对象中的单元格
	 * @param side 单元格新的列号
	 * @param firstDetail 保留范围的第一行
	 * @param lastDetail 保留范围的最后一行
	 */
	private void adjustCellsToRowRange(JetRptNewTable table, JetRptTableRowObject vector, int side, int firstDetail, int lastDetail) 
	{
			Vector vector2 = getRowCells(vector);
			if(lastDetail < firstDetail)  //范围为空时删除所有单元格
			{
				for(int i = 0;i < vector2.size();i++)
					basicComponentLogic.remove((JetObject)vector2.elementAt(i));
				
			} 
			else 
			{
								
				for(int i = 0;i < vector2.size();i++)
				{
					JetRptTableCell cell = (JetRptTableCell)vector2.elementAt(i);
					// 将单元格的列号改为指定位置
					cell.setXIndex(side);
					
					int row = cell.getYIndex();
					// A cell spanning Y..Y+rowNum-1 stays if it overlaps the range at all. For
					// example, Y 2 with 3 rows (2..4) stays for range 4..6 but is removed for
					// range 5..6.
					if((cell.getYIndex() + cell.getRowNum()-1) >= firstDetail && row <= lastDetail) 
					{
						// 保证字段和绑定区域与范围相符
						
						updateCellWidth(table, cell, false);
						
						updateCellHeight(table, cell, false);
						
					} 
					else       // 不在范围内的删掉
					basicComponentLogic.remove(cell);
				}
							
	
				// 调整“组名”的范围(行号)
				JetRptTableCell groupName = findTopLeftCell(getRowCells(vector));
							
				//  记录下最后一行
				int last = groupName.getYIndex() + groupName.getRowNum()-1;
							
				// 起始行设为范围的第一行
				groupName.setYIndex(firstDetail);
				// The end row is kept and only the start moves. Y 1 with 4 rows (end 4) and
				// firstDetail 3 gives 2 rows; firstDetail 5 gives 0 and the cell is removed.
				groupName.setRowNum(last - groupName.getYIndex() + 1);
			
				// 行数为0时删除
				if(groupName.getRowNum() == 0 )
					basicComponentLogic.remove(groupName);
				else
				{
					updateCellWidth(table, groupName, false);
					
					updateCellHeight(table, groupName, false);
				}
				// 调整“组字段”的范围，结束于范围的最后一行
				JetRptTableCell doseCreate = findBottomRightCell(getRowCells(vector));
				// The start is kept and the end moves to lastDetail: Y 2 and lastDetail 5 give 4
				// rows, while lastDetail 1 gives 0.
				doseCreate.setRowNum(lastDetail - doseCreate.getYIndex() + 1);
			
				// 行数为0时删除
				if(doseCreate.getRowNum() == 0)
					basicComponentLogic.remove(doseCreate);
				else
				{
					updateCellWidth(table, doseCreate, false);
					
					updateCellHeight(table, doseCreate, false);
					
				}
			}
			
	}

	/**
	 * 按指定的列范围调整行对象中的单元格
	 * @param side 单元格新的行号
	 * @param firstDetail 保留范围的第一列
	 * @param lastDetail 保留范围的最后一列
	 */
	private void adjustCellsToColumnRange(JetRptNewTable table, JetRptTableRowObject vector, int side, int firstDetail, int lastDetail) 
	{
			// This mirrors adjustCellsToRowRange with rows and columns swapped; XIndex and ColNum play the
			// part of YIndex and RowNum.
			Vector vector2 = getRowCells(vector);
			if(lastDetail < firstDetail)  //范围为空时删除所有单元格
			{
				for(int i = 0;i < vector2.size();i++)
					basicComponentLogic.remove((JetObject)vector2.elementAt(i));
				
			} 
			else 
			{
								
				for(int i = 0;i < vector2.size();i++)
				{
					JetRptTableCell cell = (JetRptTableCell)vector2.elementAt(i);
					// 将单元格的行号改为指定位置
					cell.setYIndex(side);
					
					int col = cell.getXIndex();
					if((cell.getXIndex() + cell.getColNum()-1) >= firstDetail && col <= lastDetail) 
					{
						// 保证字段和绑定区域与范围相符
						
						updateCellWidth(table, cell, false);
						
						updateCellHeight(table, cell, false);
						
					} 
					else       // 不在范围内的删掉
					basicComponentLogic.remove(cell);
				}
							
	
				// 调整“组名”的范围(列号)
				JetRptTableCell groupName = findTopLeftCell(getRowCells(vector));
							
				//  记录下最后一列
				int last = groupName.getXIndex() + groupName.getColNum()-1;
							
				// 起始列设为范围的第一列
				groupName.setXIndex(firstDetail);
				groupName.setColNum(last - groupName.getXIndex() + 1);
			
				// 列数为0时删除
				if(groupName.getColNum() == 0 )
					basicComponentLogic.remove(groupName);
				else
				{
					updateCellWidth(table, groupName, false);
					
					updateCellHeight(table, groupName, false);
				}
				// 调整“组字段”的范围，结束于范围的最后一列
				JetRptTableCell doseCreate = findBottomRightCell(getRowCells(vector));
				doseCreate.setColNum(lastDetail - doseCreate.getXIndex() + 1);
			
				// 列数为0时删除
				if(doseCreate.getColNum() == 0)
					basicComponentLogic.remove(doseCreate);
				else
				{
					updateCellWidth(table, doseCreate, false);
					
					updateCellHeight(table, doseCreate, false);
					
				}
			}
			
	}

	/**
	 * 调整表头、表尾的顺序，使表头在前，表尾在后
	 */
	private void orderHeadersAndFooters(JetRptNewTable table, JetContainable parent, Vector first)
	{
		if(parent == null)
			return;
		
		Vector vector = parent.getChildren();
		
		Vector[] info = splitHeadersAndFooters(first);
		// The tabular rows are rearranged before the children in the tree are reordered.
		placeHeadersAndFooters(table, parent, info[0], info[1]);
		//表头插入的位置和表尾插入的位置
		int index = 0;
		// tempIndex starts past the last child and moves up by one for each header inserted in
		// front, so footers land behind what is already in the container.
		int tempIndex = vector.size();
		//从尾部开始
		for(int i = first.size() - 1;i >= 0;i--)
		{
			// Walking backward and always inserting headers at 0 and footers at the same tempIndex
			// keeps each kind in its original relative order.
			JetRptObject tree = (JetRptObject)first.elementAt(i);
			
			if(tree instanceof JetRptTableGroupHeader)
			{
				//将表头放到前面
				moveRowObject((JetRptTableRowObject)tree, parent, index, true);
				//表尾插入位置随之后移
				tempIndex++;
			}
			else if(tree instanceof JetRptTableGroupFooter)
			{
				//将表尾放到后面
				moveRowObject((JetRptTableRowObject)tree, parent, tempIndex, true);
				
			}// 排除细节和组
			else if(!(tree instanceof JetRptTableDetail || tree instanceof JetRptTableGroup)) 
			{
				//其余对象移到末尾
				 basicComponentLogic.add(parent,basicComponentLogic.remove(tree));

			}
		}
					
		refreshCells(table, null);
		
	}

	/**
	 * 调整分组的表头的表尾的顺序
	 */
	private void orderGroupHeadersAndFooters(JetRptNewTable table, Vector parent, Vector first)
	{
		
		// parent and first are parallel lists: first.elementAt(j) holds the rows for
		// parent.elementAt(j). Empty or mismatched lists do nothing.
		if(parent.size() == 0 || parent.size() != first.size())
			return;
		Vector vector1 = new Vector();
		Vector vector2 = new Vector();
		for(int i = 0;i < first.size();i++)
		{
			Vector vector = (Vector)first.elementAt(i);
			Vector[] info = splitHeadersAndFooters(vector);
			vector1.addAll(info[0]);
			// Footers are prepended per group, so headers follow group order and footers the
			// reverse. For groups A then B, headers are A's then B's and footers are B's then A's.
			vector2.addAll(0, info[1]);
		}
		
		// The tabular is adjusted once, measured from the first container only.
		placeHeadersAndFooters(table, (JetContainable)parent.elementAt(0), vector1, vector2);
		// 按表头在前、表尾在后重新排列,从尾部开始

		for(int j = 0;j < parent.size();j++)
		{
			JetContainable _parent = (JetContainable)parent.elementAt(j);
			Vector vector = (Vector)first.elementAt(j);
			
			// 表头插入的位置和表尾插入的位置
			int index = 0;
			Vector vect = _parent.getChildren();
			int tempIndex = vect.size();
			
			for(int i = vector.size() - 1; i >= 0;i--)
			{
				JetRptObject tree = (JetRptObject)vector.elementAt(i);
				
				if(tree instanceof JetRptTableGroupHeader)
				{
					// 将表头放到前面
					moveRowObject((JetRptTableRowObject)tree, _parent, index, true);
					tempIndex++;	
				}
				else if(tree instanceof JetRptTableGroupFooter)
				{
					// 将表尾放到后面
					moveRowObject((JetRptTableRowObject)tree, _parent, tempIndex, true);
				}// 排除细节和组
				else if(!(tree instanceof JetRptTableDetail || tree instanceof JetRptTableGroup)) 
				{
					 basicComponentLogic.add(_parent,basicComponentLogic.remove(tree));
				}
			}	
		}
		
		refreshCells(table, null);
		
		
	}

	/**
	 * 将向量内的表头和表尾分开，放到两个新的向量中
	 * <br>返回的两个向量里的对象从前往后看，是按顺序存储的
	 * @param vector
	 * @return Vector[]（第一个为表头，第二个为表尾）
	 */
	private Vector[] splitHeadersAndFooters(Vector vector)
	{
		Vector temp1 = new Vector();
		Vector temp2 = new Vector();
		
		for(int i = 0;i < vector.size();i++)
		{
			Object obj = vector.elementAt(i);
			
			if(obj instanceof JetRptTableGroupHeader)
			{
				temp1.add((JetRptTableGroupHeader)obj);
			}
			else if(obj instanceof JetRptTableGroupFooter)
			{
				temp2.add((JetRptTableGroupFooter)obj);
			}
		}

		Vector vect[] = new Vector[2];
		vect[0] = temp1;
		vect[1] = temp2;

		return vect;
	}

	/**
	 * 调整表头、表尾所在的行：表头在上，表尾在下
	 * @param parent ：组或Table
	 * @param headers ：表头的向量组
	 * @param footers ：表尾的向量组
	 */
	private void placeHeadersAndFooters(JetRptNewTable table, JetContainable parent, Vector headers, Vector footers)
	{
		
		TableTemplateInfo templateInfo = table.getTemplateInfo(); 
		//找出parent所在的行
		int function = rowPositionOf(table, templateInfo, (JetRptObject)parent);
		
		function -= 1;
		
		if(headers.size() > 0)
		{			
			int temp = templateInfo.getRowIndex((JetRptTableRowObject)headers.elementAt(0));
			
			boolean flag = true;  //true：表头在function的后面
			int begin = 0;
			int end = 0;
			// Headers at or above the row before the parent's row count as above it (flag false);
			// otherwise they count as below.
			if(temp <= function)
			{
				flag = false;
				end = function;
				begin = function - templateInfo.getRowIndex((JetRptTableRowObject)headers
									.elementAt(headers.size() - 1));
			}
			else
			{
				flag = true;
				begin = temp - (function + 1);
				end = function + 1;
			}
				
			IntVector intVector = new IntVector();
			for(int i = 0;i < headers.size();i++)
				intVector.addElement(table.getRowIndex((JetRptTableRowObject)headers.elementAt(i)));
			
			splitCellsCrossingMove(table, intVector, begin, flag,true);			
				
			moveTabularCells(table, temp, end, flag, intVector, true);
		}
		
		// last is the row just past the parent's own rows: the parent's row minus one, plus the
		// count of row objects under it (nested included), plus one.
		int last = function + collectRowObjectsOf((JetRptObject)parent, true).size() + 1;
		
		if(footers.size() > 0)
		{			
			//表尾的第一个位置为temp
			int temp = templateInfo.getRowIndex((JetRptTableRowObject)footers.elementAt(0));
			boolean down = true; // true,temp在Last下面,否则在上面
			int begin = 0;
			int end = 0;
			// Footers starting at or after last count as below it; otherwise they count as above.
			if(temp >= last)
			{
				down = true;
				begin = temp - last;
				end = last;
			}
			else
			{
				down = false;
				begin = last - 1 - templateInfo.getRowIndex((JetRptTableRowObject)footers.elementAt(footers.size() - 1));

				end = last - 1;
			}	
				
			IntVector intVector = new IntVector();
			for(int i = 0;i < footers.size();i++)
				intVector.addElement(table.getRowIndex((JetRptTableRowObject)footers.elementAt(i)));
			
			splitCellsCrossingMove(table, intVector, begin, down,true);
				
			moveTabularCells(table, temp, end, down, intVector ,true);
		}	
	}

	/**
	 * 按被移动的行(列)与其余行(列)分组移动单元格
	 */
	private void moveTabularCells(JetRptNewTable table, int start, int end, boolean down, IntVector intVector ,boolean row)
	{
		//不需要调整
		if(intVector.contains(end))
			return;
		
		Tabular tabular = table.getTabular();
		int begin = start;
		int last = end;
		if(down)
		{
			begin = end;
			last = start + intVector.size() - 1;
		}
		
		// 只属于被移动行(列)的单元格
		IntVector moved = new IntVector();
		// 只属于其余行(列)的单元格
		IntVector others = new IntVector();
		// 同时跨越两者的单元格
		IntVector shared = new IntVector();
		// A cell spanning several rows is seen once per row. The contains checks keep each id in
		// exactly one list. An id seen on both sides ends in shared, and neither move receives it.
		for(int index = begin;index <= last;index++)
		{
			Vector first;
			if(row)
				first = table.getRelatedTableCells(table.getTableRowObj(index));
			else
				first = table.getRelatedTableCells(table.getTableColumn(index));
			if(intVector.contains(index))
			{
				for(int m = 0;m < first.size();m++)
				{
					int id = ((JetRptTableCell)first.elementAt(m)).getId();
					if(!moved.contains(id) && !others.contains(id) && !shared.contains(id))
						moved.addElement(id);
					if(others.contains(id))
					{
						others.removeElement(id);
						shared.addElement(id);
					}
				}	
			}
			else
			{						
				for(int m = 0;m < first.size();m++)
				{
					int id = ((JetRptTableCell)first.elementAt(m)).getId();
					if(!others.contains(id) && !moved.contains(id) && !shared.contains(id))
						others.addElement(id);
					if(moved.contains(id))
					{
						moved.removeElement(id);
						shared.addElement(id);
					}
				}
			}
		}
		
		// A move needs cells on both sides; a range holding only moved rows or only other rows
		// leaves the tabular unchanged.
		if(moved.size() > 0 && others.size() > 0)
		{
			if(row)
			{
				if(down)
					tabular.moveRowGroup(moved,others);
				else
					tabular.moveRowGroup(others,moved);
			} 
			else 
			{
				if(down)
					tabular.moveColumnGroup(others,moved);
				else
					tabular.moveColumnGroup(moved,others);
			}
		}
	}

	/**
	 * 得到一个元素所在的行位置
	 */
	private int rowPositionOf(JetRptNewTable table, TableTemplateInfo templateInfo, JetRptObject function)
	{
		if(function.equals(table))
			return 0;
		
		if(function instanceof JetRptTableRowObject)
			return templateInfo.getRowIndex((JetRptTableRowObject)function);
			
		JetRptObject parent = (JetRptObject)function.getParent();
		Vector child = parent.getChildren();
		int table_nums = 0;
		
		int i = 0;
		// This counts the row objects that precede function among its siblings, then repeats for
		// each ancestor up to the table. The result is the number of direct row objects met before
		// it along that path. If function is not found in a child list, every row object child of
		// that list is counted and the loop ends.
		while(i < child.size())
		{
			Object obj = child.elementAt(i);
			if(obj instanceof JetRptTableRowObject) 
			{
				table_nums++;
				i++;
				continue;
			}
			if(!obj.equals(function)) 
			{
				i++;
				continue;
			}

			// 继续找parent的父结点及其子结点
			function = parent;
			if(parent.equals(table))
				break;
	
			parent = (JetRptObject)parent.getParent();
			if(parent == null) 
				break;
			
			child = parent.getChildren();
			i = 0;
		}
		return table_nums;	
	}

	/**
	 * 将行对象移到容器的指定位置
	 */
	private void moveRowObject(JetRptTableRowObject rowObject, JetContainable parent, int index, boolean flag)
	{
		// Removing first means index is measured in the container after the row object has left
		// it.
		basicComponentLogic.add(parent, basicComponentLogic.remove(rowObject), index);
	}

	/**
	 * 将列移到容器的指定位置
	 */
	private void moveColumnObject(JetRptTableColumn column, JetContainable parent, int index)
	{
		basicComponentLogic.add(parent, basicComponentLogic.remove(column), index);
	}

	/**
	 * 返回组内除细节和子组外的子结点
	 */
	private Vector getNonBodyChildren(JetRptTableGroup group)
	{
		Vector temp = new Vector();
		if(group == null)
			return temp;
		
		Vector children = group.getChildren();
		for(int i = 0;i < children.size();i++)
		{
			JetRptObject tree = (JetRptObject)children.elementAt(i);
			if(!(tree instanceof JetRptTableDetail || tree instanceof JetRptTableGroup))
				temp.add(tree);
		}
		return temp;
	}

	/**
	 * 返回最后一个分组尾或表尾
	 */
	private JetRptTableRowObject findLastFooter(JetRptObject node)
	{
		Vector children = node.getChildren();
		if(children == null)
			return null;
		
		// The backward scan returns the last footer among the direct children, or null if there
		// are none.
		for(int i = children.size() - 1;i >= 0;i--)
		{
			JetRptObject tree = (JetRptObject)children.elementAt(i);
			if(tree instanceof JetRptTableGroupFooter || tree instanceof JetRptTableFooter)
				return (JetRptTableRowObject)tree;
		}
		return null;
	}

	/**
	 * 返回结点下(包括子组中)所有的细节
	 */
	private Vector collectDetails(JetRptObject node)
	{
		Vector temp = new Vector();
		Vector children = node.getChildren();
		for(int i = 0;i < children.size();i++)
		{
			JetRptObject tree = (JetRptObject)children.elementAt(i);
			if(tree instanceof JetRptTableDetail)
				temp.add(tree);
			else if(tree instanceof JetRptTableGroup)
				temp.addAll(collectDetails((JetRptTableGroup)tree));
		}
		return temp;
	}

	/**
	 * 将行对象添加到表或组中
	 */
	private JetRptTableRowObject addRowToContainer(JetRptNewTable table, JetRptObject function, JetRptTableRowObject vector)
	{
		
		if(function.equals(table)) 
		{
			JetRptTableGrid grid = table.getTableGrid();
			basicComponentLogic.add(table,vector,indexInParent(grid));
			ensureTabularAndRefresh(table, vector);
		}
		else if(function instanceof JetRptTableGroup)
		{
			basicComponentLogic.add((JetContainable)function,vector);
			
			// ensureTabularAndRefresh runs only when no row object follows the group among its later
			// siblings.
			if(findNextSiblingRow(function) == null)
				ensureTabularAndRefresh(table, vector);
			else
				refreshTabularForRow(table, vector,true);
		}		
		// For any other kind of function, the row object is returned without being added.
		return vector;
	}

	/**
	 * 得到其后兄弟结点中的第一个行对象
	 */
	private JetRptTableRowObject findNextSiblingRow(JetRptObject vector)
	{
		JetRptObject first = nextSibling(vector);
		if(first == null)
			return null;
		
		// Siblings without row objects are skipped by recursing to the next sibling; the TableGrid
		// or the end of the list stops the search with null.
		Vector func = collectRowObjects(first);
		if(func.size() == 0)
			return findNextSiblingRow(first);
			
		return (JetRptTableRowObject)func.elementAt(0);
	}

	/**
	 * 得到下一个兄弟结点（TableGrid除外）
	 */
	private JetRptObject nextSibling(JetRptObject vector)
	{
		JetRptObject parent = (JetRptObject)vector.getParent();
		Vector children = parent.getChildren();
		// indexOf is -1 when vector is not among the children, which makes this return the first
		// child.
		int index = children.indexOf(vector);
		if(index + 1 >= children.size())
			return null;
			
		JetRptObject temp = (JetRptObject)children.elementAt(index + 1);	
		if(temp instanceof JetRptTableGrid)
			return null;

		return temp;
	}

	/**
	 * 确保表存在Tabular并刷新
	 */
	private JetRptObject ensureTabularAndRefresh(JetRptNewTable table, JetRptTableRowObject function)
	{		
		int row = table.getRowNum();
		int col = table.getColumNum();

		Tabular tabular = table.getTabular();
		//还不存在Tabular
		if(tabular == null && row > 0 && col > 0) 
		{			
			//新建Tabular
			table.createTabular(row, col);
		}			
		else if(tabular != null)
		{ 			
			insertTabularRow(tabular, -1,false);
		}

		refreshCells(table, null);

		return table;
	}

	/**
	 * 返回结点下所有的RowObject(包括子组中的)
	 */
	private Vector collectRowObjects(JetRptObject node)
	{
		return collectRowObjectsOf(node, true);
	}

	/**
	 * 返回相应结点的TableRow的集合
	 * @param forObject:结点对象,isExtend:是否包含子组
	 */
	private Vector collectRowObjectsOf(JetRptObject forObject, boolean isExtend)
	{
		Vector temp = new Vector();
		if(forObject == null)
			return temp;
	
		TreeIterater iterater = new TreeIterater(forObject,false);
		Object obj;
		while((obj = iterater.next()) != null)
		{
			// 不进入Cell和TableGrid内部
			if(obj instanceof JetRptTableCell || obj instanceof JetRptTableGrid)
			{
				// skipBranch only stops descent; the cell or grid itself is still tested below.
				iterater.skipBranch();
			} 
			// Inline group headers with a RefXIndex are left out, so indices into this list skip
			// them.
			if(obj instanceof JetRptTableGroupHeader &&
					((JetRptTableGroupHeader)obj).isInline() && 
					((JetRptTableGroupHeader)obj).getRefXIndex() != -1)
			{
				continue;
			}
	
			if(obj instanceof JetRptTableRowObject)
				temp.add(obj);
			
			// Without isExtend, containers other than the start node are listed if they are row
			// objects but are not entered.
			if(!isExtend && !obj.equals(forObject) && obj instanceof JetContainable)
				iterater.skipBranch();
		}
		
		return temp;
	}

	/**
	 * 删除一行
	 */
	@Override
	public JetRptNewTable removeRow(JetRptNewTable table, int row)
	{
		// A table with a single row is never reduced to none.
		if(table.getRowNum() == 1)
			return table;
			
		// row indexes the list from collectRowObjects, which includes rows in nested groups and
		// excludes inline headers with a RefXIndex. Outside 0..size-1, elementAt throws
		// ArrayIndexOutOfBoundsException.
		removeRowObject(table, (JetRptTableRowObject)collectRowObjects(table).elementAt(row));
		
		updateTableHeight(table, true);

		return table;
	}

	/**
	 * 删除分组
	 */
	@Override
	public JetRptNewTable removeGroup(JetRptTableGroup vector)
	{
		
		JetRptNewTable tree = getTable((JetRptObject)vector);
		
		// The RemoveObjectInfo returned by detachGroup is not used here.
		detachGroup(tree, vector, true);
	
		return tree;
	}

	private class RemoveObjectInfo 
	{
		private JetObject group;
		private JetObject column;
	}

	private RemoveObjectInfo detachGroup(JetRptNewTable table, JetRptTableGroup group, boolean removeColumns)
	{	
		RemoveObjectInfo removeObjectInfo=new RemoveObjectInfo();
		
		group.setSpecialFunction(null);
		
		JetContainable parent = group.getParent();
		Vector child = parent.getChildren();
		int index = child.indexOf(group);
		
		// 调整组内子结点的位置
		Vector children = group.getChildren();

		int level = group.getGroupLevel();
		Vector vector = table.getTableGroupColumns(group);

		shiftBindLevels(table, level + 1, -1, -1);

		// 样式的调整
		if(removeColumns && vector.size() > 0)
		{
			// Because the walk is backward, the column kept in removeObjectInfo is the one for the
			// earliest matching group column.
			for(int m = vector.size() - 1;m >= 0;m--)
			{
				JetRptTableGroupColumn remove = (JetRptTableGroupColumn)vector.elementAt(m);
				JetRptTableColumn col1 = removeTableColumn(table, table.getColumnIndex(remove));
				if(col1 != null)
				{	
					removeObjectInfo.column = col1;
					// 样式的统一调整
					applyStyle(table, getColumnCells(col1));
				}
			}
		}
		
		int inc = 0;
		Vector tempChild = new Vector();
		for(int m = children.size() - 1;m >= 0;m--)
		{

			JetRptObject tree = (JetRptObject)children.elementAt(m);
		
			if(tree instanceof JetRptTableGroupHeader || tree instanceof JetRptTableGroupFooter)
			{					
				JetRptTableRowObject groupTree = removeRowObject(table, (JetRptTableRowObject)tree);
				tempChild.add(groupTree);
			}			
			else if(tree instanceof JetRptTableGroup || tree instanceof JetRptTableDetail)
			{
				// 细节和子组移到组原来所在的位置之后
				basicComponentLogic.add(parent,basicComponentLogic.remove(tree),index + inc + 1);
				inc++;
			}
		}
		
		// The group is detached from its parent, and then its header and footer rows are re-added
		// to the detached group.
		group=(JetRptTableGroup)basicComponentLogic.remove(group);
		for(int x = 0;x < tempChild.size();x++) {
			basicComponentLogic.add(group,(JetObject)tempChild.elementAt(x),-1);
		}
		removeObjectInfo.group=group;
		return removeObjectInfo;	
	}

	/**
	 * 按类型创建可编辑的行对象
	 */
	private JetRptTableRowObject createEditableRow(int i)
	{
		JetRptTableRowObject row = null;

		switch(i)
		{
		case TABLE_HEADER:    //表头
			row = new JetRptTableHeader();
			break;
		case TABLE_FOOTER:	   //表尾
			row = new JetRptTableFooter();
			break;
		case TABLE_DETAIL:	   //细节
			row = new JetRptTableDetail();
			break;
		case TABLE_GROUPHEADER:
			row = new JetRptTableGroupHeader();  //分组头
			break;
		case TABLE_GROUPFOOTER:
			row = new JetRptTableGroupFooter();	 //分组尾
			break;
		// Codes outside 0..4 give null.
		default:
			return null;
		}

		row.setEditable();
		return row;
	}

	private JetRptTableRowObject removeRowObject(JetRptNewTable table, JetRptTableRowObject rowObject){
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
		return setRowHeightWithUndo(columnTable, row, aheight, updateView, null);
	}

	/**
	 * oldValue is read before the value is set, so the view update receives the previous value.
	 * References pass null. A PropValueInfo is used as is, a JetProperty gives its current value,
	 * and anything else is wrapped as a normal value. A null property is ignored.
	 */
	private void applyPropertyValue(JetProperty property, Object value, boolean updateView){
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

	private void setInvisibleAndSuppressed(VisualBox box, String value, boolean updateView){
	    if ( box == null ) return;
	    
	    applyPropertyValue(box.getInvisible(), value, updateView);
	    applyPropertyValue(box.getSuppressed(), value, updateView);
	}

	/**
	 * True if invisible or suppressed holds a type -1 value that is true.
	 */
	private boolean isInvisibleOrSuppressed(VisualBox box){
		PropValueInfo invVal = box.getInvisible().getCurrentValue();
		PropValueInfo supVal = box.getSuppressed().getCurrentValue();

		return (invVal.getValueType() == -1 && box.getInvisible().booleanValue() ||
			    supVal.getValueType() == -1 && box.getSuppressed().booleanValue());
	}

	/**
	 * Only a type -1 value counts, and it must be Boolean true or exactly the string "true"
	 * (case-sensitive).
	 */
	private boolean isTrueValue(PropValueInfo propValue){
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

	private JetRptNewTable setRowHeightAt(JetRptNewTable table, int row, int height){
		Vector rows = collectRowObjects(table);
		JetRptTableRowObject rowObject = (JetRptTableRowObject)rows.elementAt(row);
		// Only a null entry is handled here. An index outside rows makes elementAt throw.
		if(rowObject == null) {
			JRLog.trace(3, 3215013, new Object[] {"Set row height: ", " table=" + table.getInstNameDirectly(), " rowIndex=" + row, " height=" + height});
			return table;
		}
		
		// always update row object height
		return setRowHeightScalingCells(table, rowObject, height);
	}

	/**
	 * Recomputes cell heights without rescaling children, then calls updateTableHeight.
	 */
	private JetRptNewTable setRowHeightAndTableHeight(JetRptNewTable table, JetRptTableRowObject rowObject, int height){
		applyPropertyValue(rowObject.height, String.valueOf(height), true);
		Vector cells = getRowCells(rowObject);
		for(int i = 0;cells != null && i < cells.size();i++) {
			updateCellHeight(table, (JetRptTableCell)cells.elementAt(i), false);
		}
		updateTableHeight(table, true);
		return table;
	}

	/**
	 * Unlike setRowHeightAndTableHeight, this rescales each cell's children to the new height.
	 */
	private JetRptNewTable setRowHeightScalingCells(JetRptNewTable table, JetRptTableRowObject rowObject, int height){
		applyPropertyValue(rowObject.height, String.valueOf(height), true);
		Vector cells = getRowCells(rowObject);
		for(int i = 0;cells != null && i < cells.size();i++) {
			updateCellHeight(table, (JetRptTableCell)cells.elementAt(i), true);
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
		Vector cells = getColumnCells(removeTableColumn(columnTable, columnIndex));
		applyStyle(columnTable, cells);
		return columnTable;
	}

	private JetRptTableColumn removeTableColumn(JetRptNewTable columnTable, int columnIndex){
		JetRptTableColumn oldColumn = null;
		// When this is the last column, insertColumnOfType runs first and its result is returned.
		// Otherwise the result is null, and removeColumn then styles an empty list.
		if(columnTable.getColumNum() == 1)
			oldColumn = insertColumnOfType(columnTable, -1, false, columnTable.getDefaultColumnWidth(), COLUMN_TYPE_COMMON, null, false, false);
		JetRptTableColumn column = columnTable.getTableColumn(columnIndex);
		if (column == null)
			return oldColumn;

		if (columnTable.getTabular() != null) {
			// The grid column index is taken before the column is removed from the table.
			columnTable.getTabular().deleteGridColumn(columnTable.getColumnIndex(column));
		}
		basicComponentLogic.remove(column);
		refreshCells(columnTable, null);
		updateTableWidth(columnTable, true);
		return oldColumn;
	}

	/**
	 * Only cells starting in this column are collected. Cells spanning into it from the left are
	 * not.
	 */
	private Vector getColumnCells(JetRptTableColumn col){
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

	private Vector getCellsStartingInRow(JetRptNewTable table, int row){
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
	private Vector getCellsCoveringColumn(JetRptTableColumn col){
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
	 * Row counterpart of getCellsCoveringColumn. Inline rows have no cells, so they yield an empty list.
	 */
	private Vector getCellsCoveringRow(JetRptTableRowObject row){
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

	private void refreshCells(JetRptNewTable table, IntKeyHashtable oldCells){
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
											applyPropertyValue(((JRObjectTemplate)child).width, String.valueOf(cell.height.getUnit()), true);
										} else if (!table.horizontal.get() && ((JRObjectTemplate)child).width.getUnit()>cell.width.getUnit()) {
											applyPropertyValue(((JRObjectTemplate)child).width, String.valueOf(cell.width.getUnit()), true);
										}
									}
								}
							}
						}
					}
				}
				updateCellWidth(table, cell, false);
				updateCellHeight(table, cell, false);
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
	private void updateCellWidth(JetRptNewTable table, JetRptTableCell cell, boolean change){
		int xIndex = cell.getXIndex();
		int colNum = cell.getColNum();
		int width = 0;
		for(int i = 0;i < colNum;i++)
			width += table.getColumWidth(xIndex + i).getUnit();
		int oldWidth = cell.width.getUnit();
		applyPropertyValue(cell.width, String.valueOf(width), true);
		// Children are scaled by new/old size, so 100 to 150 gives a rate of 1.5. An old size of 0
		// keeps a rate of 1. A width change in a horizontal table scales children vertically.
		if (change) {
			//rate to keep the size of child fine
			float rate = 1;
			if (oldWidth!=0)
				rate = ((float)widthForScale(width,cell))/widthForScale(oldWidth,cell);
			if (table.horizontal.get()) {
				scaleFieldsVertically(cell,rate);
			} else
				scaleFieldsHorizontally(cell,rate);
		}
	}

	private void scaleFieldsHorizontally(JetRptTableCell cell, float rate){
		Vector children = cell.getChildren();
		for (int i=0;i<children.size();i++) {
			// check if paragraph
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if (child instanceof JetRptParagraph) {
				Vector elems = getTemplates((JetRptParagraph)child);
				for (int j=0;j<elems.size();j++) {
					if (elems.elementAt(j) instanceof JetRptField) {
						scaleChildHorizontally(cell,(JetRptField)elems.elementAt(j),rate);					
					}
				}
			} else if (child instanceof JetRptField) {
				scaleChildHorizontally(cell,(JetRptField)child,rate);
			}
		}		
	}

	/**
	 * The int cast truncates, so 1.5 × 33 becomes 49. A child with a non-positive width takes the
	 * full cell width.
	 */
	private void scaleChildHorizontally(JetRptTableCell cell, JRObjectTemplate child, float rate){
		applyPropertyValue(child.x, String.valueOf((int) (rate*child.x.getUnit())), true);
		if (child.width.getUnit()<=0)
			applyPropertyValue(child.width, String.valueOf(cell.width.getUnit()), true);
		else
			applyPropertyValue(child.width, String.valueOf((int) (rate*child.width.getUnit())), true);
		return;
	}

	private void scaleFieldsVertically(JetRptTableCell cell, float rate){
		Vector children = cell.getChildren();
		for (int i=0;i<children.size();i++) {
			// check if paragraph
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if (child instanceof JetRptParagraph) {
				Vector elems = getTemplates((JetRptParagraph)child);
				for (int j=0;j<elems.size();j++) {
					if (elems.elementAt(j) instanceof JetRptField) {
						scaleChildVertically(cell,(JetRptField)elems.elementAt(j),rate);					
					}
				}
			} else if (child instanceof JetRptField) {
				scaleChildVertically(cell,(JetRptField)child,rate);
			}
		}		
	}

	/**
	 * Same as scaleChildHorizontally on the vertical axis. A non-positive height takes the cell height.
	 */
	private void scaleChildVertically(JetRptTableCell cell, JRObjectTemplate child, float rate){
		applyPropertyValue(child.y, String.valueOf((int) (rate*child.y.getUnit())), true);
		if (child.height.getUnit()<=0)
			applyPropertyValue(child.height, String.valueOf(cell.height.getUnit()), true);
		else
			applyPropertyValue(child.height, String.valueOf((int) (rate*child.height.getUnit())), true);
		return;
	}

	/**
	 * Mirror of updateCellWidth for rows: height is the sum of the spanned row heights, and the scaling
	 * axis is swapped for horizontal tables.
	 */
	private void updateCellHeight(JetRptNewTable table, JetRptTableCell cell, boolean change){
		int yIndex = cell.getYIndex();
		int rowNum = cell.getRowNum();
		int height = 0;
		for(int i = 0;i < rowNum;i++)
			height += table.getRowHeight(yIndex + i).getUnit();
		int oldHeight = cell.height.getUnit();
		applyPropertyValue(cell.height, String.valueOf(height), true);
		if (change) {
			//rate to keep the size of child fine
			float rate = 1;
			if (oldHeight!=0)
				rate = ((float)heightForScale(height,cell))/heightForScale(oldHeight,cell);
			if (table.horizontal.get()) 
				scaleFieldsHorizontally(cell,rate);
			else
				scaleFieldsVertically(cell,rate);
		}
	}

	private int heightForScale(int size, JetRptTableCell cell){
		return size;
	}

	private int widthForScale(int size, JetRptTableCell cell){
		return size;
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
			
			Vector fromListRef = getColumnCells(oldColumn);
			 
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
			Vector fromList = collectCellsWithinSpan(table,sample);
			Vector toList = collectSwapBlockCells(table,sample,oldIndex,realIndex);
			if (!canSwapBlocks(fromList,toList)) {
				return table;
			}
			moveInlinePanelRefs(table, oldIndex, oldColumnIndex);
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
				refreshCells(table, null);
			}
		}
		return table;
	}

	/**
	 * Collects the cells that start inside the sample's column span and are no wider than it.
	 */
	private Vector collectCellsWithinSpan(JetRptNewTable table, JetRptTableCell firstCell){
		Vector left = new Vector();
		int colNum = firstCell.getColNum();
		int startCol = firstCell.getXIndex();
		int lastCol = startCol+firstCell.getColNum()-1;
		for (int i=startCol;i<=lastCol;i++) {
			Vector currlist = getColumnCells(table.getTableColumn(i));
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
	private Vector collectSwapBlockCells(JetRptNewTable table, JetRptTableCell toSpan, int fromColumn, int toColumn){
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
			Vector currlist = getColumnCells(col);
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
	private boolean canSwapBlocks(Vector fromList, Vector toList){
		IntKeyHashtable fromRowSpans = sumColNumPerRow(fromList);
		IntKeyHashtable toRowSpans = sumColNumPerRow(toList);
		if (fromRowSpans.size()!=toRowSpans.size())
			return false;

		if (allValuesEqual(fromRowSpans)&&allValuesEqual(toRowSpans)) {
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
	private IntKeyHashtable sumColNumPerRow(Vector cells){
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
	private boolean allValuesEqual(IntKeyHashtable hash){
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

    // Moves a row object to a new parent and keeps the tabular row groups in the same order.
    private JetRptTableRowObject moveRowToParent(JetRptTableRowObject O, JetContainable newP, int index, boolean after) {
        JetRptNewTable table = getTable(O);
        int iOrgIndex = collectRowObjects(table).indexOf(O);
        JetRptTableRowObject object = null;
        object = (JetRptTableRowObject) basicComponentLogic.add(newP, basicComponentLogic.remove(O), index);
        int iNowIndex = collectRowObjects(table).indexOf(object);
        Vector vbefor = getRowCells(O);
        // The row that now follows the moved row is used as the reference for the tabular move.
        JetRptTableRowObject sibling = table.getTableRowObj(iNowIndex + 1);
        // When the moved row ends up last, there is no following row. The moved row itself becomes
        // the reference and the move is treated as "before".
        if (sibling == null) {
            sibling = table.getTableRowObj(iNowIndex);
            after = false;
        }
        Vector vafter = getRowCells(sibling);
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            // If the position did not change, the tabular row groups are left alone.
            if (iNowIndex == iOrgIndex)
                return object;
            IntVector ivbefor = new IntVector();
            IntVector ivafter = new IntVector();
            for (int i = 0; i < vbefor.size(); i++) {
                ivbefor.addElement(((JetRptTableCell) vbefor.elementAt(i)).getId());
            }
            for (int i = 0; i < vafter.size(); i++) {
                ivafter.addElement(((JetRptTableCell) vafter.elementAt(i)).getId());
            }
            // The argument order sets which cell group is placed relative to the other, so
            // swapping it reverses the move.
            if (after)
                tabular.moveRowGroup(ivbefor, ivafter);
            else
                tabular.moveRowGroup(ivafter, ivbefor);
            refreshCells(table, null);
        }
        return object;
    }

    @Override
    public int getColumnNum(JetRptNewTable t) {
        return t.getColumNum();
    }

    @Override
    public int getRowNum(JetRptNewTable t) {
        return t.getRowNum();
    }

    @Override
    public int getColumnWidth(JetRptNewTable t, int nColumnIndex) {
        return t.getColumWidth(nColumnIndex).getUnit();
    }

    @Override
    public JetRptNewTable setColumnWidth(JetRptNewTable t, int nColumnIndex, int nNewWidth) {
        return setColumnWidth(t, nColumnIndex, nNewWidth, false);
    }

    @Override
    public JetRptNewTable setColumnWidth(JetRptNewTable t, int nColumnIndex, int nNewWidth, boolean flag) {
        // An unknown column index is only traced. The table comes back unchanged.
        JetRptTableColumn column = t.getTableColumn(nColumnIndex);
        if (column == null) {
            JRLog.trace(3, 3215013, new Object[] {
                "Set column width: " ,
                    " table=" + t.getInstNameDirectly(), " colIndex=" + nColumnIndex, " width=" + nNewWidth, " include children =" + flag });
            return t;
        }
        applyPropertyValue(column.colWidth, String.valueOf(nNewWidth), true);
        Vector v = getCellsCoveringColumn(column);
        for (int i = 0; i < v.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) v.elementAt(i);
            // Every cell in the column is resized, and "flag" is passed on to say whether children
            // are included.
            updateCellWidth(t, cell, flag);
        }
        // The table width is recomputed after the column change so it matches the sum of the
        // column widths.
        updateTableWidth(t, true);
        return t;
    }

    /**
     * Same as setColumnWidth with children always included, but the table width is not recomputed
     * here.
     */
    private JetRptNewTable getObjectTemplate(JetRptNewTable table, int nColumnIndex, int nNewWidth) {
        JetRptTableColumn column = table.getTableColumn(nColumnIndex);
        if (column == null) {
            JRLog.trace(3, 3215013, new Object[] {
                "Adjust column width: " ,
                    " table=" + table.getInstNameDirectly(), " colIndex=" + nColumnIndex, " width=" + nNewWidth });
            return table;
        }

        applyPropertyValue(column.colWidth, String.valueOf(nNewWidth), true);
        Vector v = getColumnCells(column);
        for (int i = 0; i < v.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) v.elementAt(i);
            updateCellWidth(table, cell, true);
        }
        return table;
    }

    @Override
    public int getTableRowHeight(JetRptNewTable t, int nRowIndex) {
        // An out-of-range row index throws from Vector.elementAt.
        return ((JetRptTableRowObject) collectRowObjects(t).elementAt(nRowIndex)).height.getUnit();
    }

    // Recomputes the table height from its row heights and borders.
    private void updateTableHeight(JetRptNewTable table, boolean flag) {
        int rowNum = table.getRowNum();
        int height = 0;
        for (int i = 0; i < rowNum; i++) {
            height += table.getRowHeight(i).getUnit();
        }
        // Which border pair counts toward the height depends on orientation. For example, rows of
        // 20 and 30 with borders 1 and 1 give 52.
        if (table.horizontal.booleanValue())
            height += getTableBorderWidth(table, DIR_LEFT) + getTableBorderWidth(table, DIR_RIGHT);
        else
            height += getTableBorderWidth(table, DIR_TOP) + getTableBorderWidth(table, DIR_BOTTOM);
        applyPropertyValue(table.height, String.valueOf(height), flag);
    }

    // Recomputes the table width from its column widths and borders.
    private void updateTableWidth(JetRptNewTable table, boolean flag) {
        int columNum = table.getColumNum();
        int width = 0;
        for (int i = 0; i < columNum; i++) {
            width += table.getColumWidth(i).getUnit();
        }
        // This is the opposite border pair from the one updateTableHeight uses for the same
        // orientation.
        if (table.horizontal.booleanValue())
            width += getTableBorderWidth(table, DIR_TOP) + getTableBorderWidth(table, DIR_BOTTOM);
        else
            width += getTableBorderWidth(table, DIR_LEFT) + getTableBorderWidth(table, DIR_RIGHT);
        applyPropertyValue(table.width, String.valueOf(width), flag);
    }

    @Override
    public JetRptNewTable pivotColumn(JetRptNewTable table, int columnA, int columnB) {
        int nColB = columnB;
        int nColA = columnA;
        // Swapping a column with itself changes nothing.
        if (nColA == nColB)
            return table;

        JetRptTableGrid grid = table.getTableGrid();
        JetRptObject obj = table.getColumn(nColA);
        if (!(obj instanceof JetRptTableColumn))
            return table;
        JetRptTableColumn column1 = (JetRptTableColumn) obj;
        obj = table.getColumn(nColB);
        if (!(obj instanceof JetRptTableColumn))
            return table;
        JetRptTableColumn column2 = (JetRptTableColumn) obj;
        Vector v1 = getColumnCells(column1);
        Vector v2 = getColumnCells(column2);
        // Both columns need at least one cell and a regular shape (see isRegularColumn), or the table
        // is returned untouched.
        if (v1.size() < 1 || !isRegularColumn(v1, table.getRowNum()))
            return table;
        if (v2.size() < 1 || !isRegularColumn(v2, table.getRowNum()))
            return table;
        // The column just right of the smaller index is captured before the swap and serves as the
        // tabular anchor afterwards.
        JetRptObject objGrid = null;
        if (nColA > nColB)
            objGrid = table.getColumn(nColB + 1);
        else
            objGrid = table.getColumn(nColA + 1);
        JetRptTableColGroup colgroup = grid.getTableColGroup();
        // Both indexes are read before any removal. Each column is then inserted at the other's
        // old position.
        int nAIndex = colgroup.getColIndex(column1);
        int nBIndex = colgroup.getColIndex(column2);
        basicComponentLogic.add(colgroup, basicComponentLogic.remove(column2), nAIndex);
        basicComponentLogic.add(colgroup, basicComponentLogic.remove(column1), nBIndex);
        swapInlinePanelRefs(table, nColA, nColB);
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            IntVector va = new IntVector();
            IntVector vb = new IntVector();
            IntVector vi = new IntVector();
            for (int i = 0; i < v1.size(); i++) {
                va.addElement(((JetRptTableCell) v1.elementAt(i)).getId());
            }
            for (int i = 0; i < v2.size(); i++) {
                vb.addElement(((JetRptTableCell) v2.elementAt(i)).getId());
            }
            // The anchor column's cells are read after the colgroup swap.
            v2 = getTableCells(objGrid);
            for (int i = 0; i < v2.size(); i++) {
                vi.addElement(((JetRptTableCell) v2.elementAt(i)).getId());
            }
            // The two moveColumnGroup calls run in this order, and it depends on which index is
            // larger.
            if (nColA > nColB) {
                tabular.moveColumnGroup(vb, va);
                tabular.moveColumnGroup(va, vi);
            } else {
                tabular.moveColumnGroup(va, vb);
                tabular.moveColumnGroup(vb, vi);
            }
            refreshCells(table, null);
        }
        return table;
    }

    /**
     * A column is regular when its cells' row spans add up to exactly tableRowNum, and every row
     * index has the same total column span.
     */
    private boolean isRegularColumn(Vector cells, int tableRowNum) {
        // For example, in a 3-row table, cells spanning 2 rows and 1 row, each 1 column wide,
        // pass. A 2-column cell in one row next to a 1-column cell in another fails.
        IntKeyHashtable indexes = new IntKeyHashtable();
        int width = 0;
        int sizeW = 0;
        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            int r = cell.getYIndex();
            sizeW += cell.getRowNum();
            Integer w = (Integer) indexes.get(r);
            if (w == null)
                indexes.put(r, cell.getColNum());
            else
                indexes.put(r, w.intValue() + cell.getColNum());
        }
        if (sizeW != tableRowNum)
            return false;
        IntVector keys = indexes.keys();
        // With no cells there are no keys and the width stays 0. That case passes only when
        // tableRowNum is 0.
        if (keys.size() > 0)
            width = ((Integer) indexes.get(keys.elementAt(0))).intValue();
        sizeW = width;
        for (int i = 1; i < keys.size(); i++) {
            if (((Integer) indexes.get(keys.elementAt(i))).intValue() != sizeW)
                return false;
        }
        return true;
    }

    @Override
    public boolean isHiddenColumn(JetRptNewTable t, int nColumnIndex) {
        return t.getTableGrid().getTableColumn(nColumnIndex).isInvisible();
    }

    @Override
    public void hideColumn(JetRptNewTable t, int nColumnIndex) {
        JetRptTableColumn column = t.getTableGrid().getTableColumn(nColumnIndex);
        if (column == null) {
            JRLog.trace(6, "hideColumn...Wrong Coloumn Index" + nColumnIndex);
            return;
        }
        setInvisibleAndSuppressed(column, "true", true);
    }

    @Override
    public void showColumn(JetRptNewTable t, int nColumnIndex) {
        JetRptTableColumn column = t.getTableGrid().getTableColumn(nColumnIndex);
        if (column == null) {

            JRLog.trace(6, "showColumn...Wrong Coloumn Index" + nColumnIndex);
            return;
        }
        setInvisibleAndSuppressed(column, "false", true);
    }

    @Override
    public void hideColumns(JetRptNewTable t, int[] nColumnIndex) {
        // Bad indexes are traced and skipped, and the remaining columns are still hidden.
        for (int i = 0; i < nColumnIndex.length; i++) {
            JetRptTableColumn column = t.getTableColumn(nColumnIndex[i]);
            if (column == null) {
                JRLog.trace(6, "hideColumns...Wrong Coloumn Index at " + i + ":" + nColumnIndex[i]);
            } else {
                setInvisibleAndSuppressed(column, "true", true);
            }
        }
    }

    @Override
    public void showColumns(JetRptNewTable t, int[] nColumnIndex) {
        for (int i = 0; i < nColumnIndex.length; i++) {
            JetRptTableColumn column = t.getTableColumn(nColumnIndex[i]);
            if (column == null) {
                JRLog.trace(6, "showColumns...Wrong Coloumn Index at " + i + ":" + nColumnIndex[i]);
            } else {
                setInvisibleAndSuppressed(column, "false", true);
            }
        }

    }

    @Override
    public int merge(Vector vObject) {
        Vector v = vObject;
        JetRptTableCell cell;
        // An empty selection returns -1 without touching the table.
        if (v.size() < 1)
            return -1;
        else
            cell = (JetRptTableCell) v.elementAt(0);
        JetRptNewTable table = getTable(cell);
        JetRptObject parent = (JetRptObject) cell.getParent();
        int startX = -1;
        IntVector iv = new IntVector();
        for (int i = v.size() - 1; i > -1; i--) {
            cell = (JetRptTableCell) v.elementAt(i);
            int index = cell.getXIndex();
            int Num = cell.getColNum();
            for (int t = index; t < index + Num; t++) {
                if (!iv.contains(t)) {
                    if (startX < 0 || startX > t)
                        startX = t;
                    iv.addElement(t);
                }
            }
        }
        return mergeCells(table, v);
    }

    private int mergeCells(JetRptNewTable table, Vector v) {
        int nNewSpan = -1;
        if (v.size() < 1)
            return nNewSpan;
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            IntVector iv = new IntVector();
            Vector summary = new Vector();
            // The children of all merged cells are gathered and keyed by the new span id, so
            // refreshCells can place them in the merged cell.
            for (int i = 0; i < v.size(); i++) {
                JetRptTableCell cell = (JetRptTableCell) v.elementAt(i);
                iv.addElement(cell.getId());
                summary.addAll(cell.getChildren());
            }
            nNewSpan = tabular.merge(iv, false);
            IntKeyHashtable ht = new IntKeyHashtable();
            ht.put(nNewSpan, summary);
            refreshCells(table, ht);
        }
        // This stays -1 when the table has no tabular.
        return nNewSpan;

    }

    @Override
    public JetRptNewTable unMerge(JetRptTableCell cell) {
        JetRptNewTable table = getTable(cell);
        // The split runs first. ht is then read from the original cell and applied to every
        // resulting cell except the original one.
        int[] idArray = splitCell(table, cell);
        Hashtable ht = getCopyableProperties(cell);
        for (int i = 0; i < idArray.length; i++) {
            if (idArray[i] == cell.getId())
                continue;
            copyExistingCellProperties(table.getTableCell(idArray[i]), ht);
        }
        return table;
    }

    private int[] splitCell(JetRptNewTable table, JetRptTableCell cell) {
        // A cell covering one grid cell or fewer is not split and gives null.
        if (cell.getGridCellNum() <= 1)
            return null;
        int[] ret = null;
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            ret = tabular.split(cell.getId(), cell.getRowNum(), cell.getColNum());
            refreshCells(table, null);
        }
        return ret;
    }

    @Override
    public JetRptNewTable drillTo(JetUUniverse universe, JetRptTableGroup group, String strNewExpr, String newColumnName) {
        JetRptTableGroup tableGroup = group;

        JetRptNewTable res = getTable((JetRptObject) tableGroup);

        if (group == null)
            return res;

        // The data set is looked up from the group's data container.
        DataSet set = getUsedDataSet(getDataContainer(tableGroup, true));
        boolean useBL = false;
        String groupName;
        String newDefZeroName = strNewExpr;
        JetUResourceEntity entity = null;
        JetRptSystemField sf = null;


        // For a data set built from business logic, the old group name comes from blColumnName,
        // and the header text becomes the referenced node's display name. That name is empty when
        // the node is not found.
        if (set.fromBl()) {
            // groupName must be read before the GroupBy and blColumnName properties are
            // overwritten below, because it feeds the old SQL type.
            groupName = group.blColumnName.get();
            useBL = true;

            BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, null, set, newColumnName);
            newDefZeroName = (node == null ? "" : node.getDisplayName());

            if (node instanceof DataElementInfo) {
                entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(universe, null,
                        set.getDataSourceName(), set.getQueryName(), set.getBlName(), set.getDataResourceType(), (DataElementInfo) node);
            }

        }else {
            groupName = group.groupBy.get();
            // Without a universe, the entity stays null.
            entity = universe == null ? null : universe.getResourceByName(set.getDataSourceName(),
                    set.getQueryName(), strNewExpr);
        }

        group.nameToProperty("GroupBy").set(strNewExpr);
        group.blColumnName.set(newColumnName);

        sf = getGroupName(tableGroup);
        if (sf != null) {
            String defFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(entity, null);
            sf.format.set(defFormat);
        }

        int oldSqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, null, set, groupName, useBL);

        int newSqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(entity);

        // When the data type changes, the group's special function is cleared.
        if (newSqlType != oldSqlType) {

            group.setSpecialFunction(null);
            removeGroupFilters(tableGroup);
        }

        rebindGroupColumns(res, tableGroup, set, newDefZeroName);

        return res;

    }

    private void rebindGroupColumns(JetRptNewTable res, JetRptTableGroup tableGroup, DataSet oldDS, String newDefZeroName) {

        // A group with no columns leaves the bindings and header text unchanged.
        Vector v = res.getTableGroupColumns(tableGroup);
        if (v.size() <= 0)
            return;

        String groupName = tableGroup.groupBy.get();
        String namelist = tableGroup.blColumnName.get();

        JetRptTableHeader header = res.getTableHeader();

        String oldColumnName = groupName;
        String sf_str = groupName;

        // For business-logic data sets, columns bind to blColumnName, which drillTo has already
        // set to the new column name.
        if (oldDS.fromBl()) {
            sf_str = newDefZeroName;
            oldColumnName = namelist;
        }

        for (int idx = 0; idx < v.size(); idx++) {
            JetRptTableColumn tc = (JetRptTableColumn) v.elementAt(idx);
            tc.setBindDataName(oldColumnName);

        }
        int r = res.getRowIndex(header);
        int nColIndex = res.getColumnIndex((JetRptObject) v.elementAt(0));
        // Only the header cell at the first group column is relabelled, and only its first text
        // field.
        JetRptTableCell cell = getTableCell(res, r, nColIndex);

        Vector fels = null;

        if (cell != null)
            fels = getObjectTemplate(cell);
        if (fels != null) {
            for (int i = 0; i < fels.size(); i++) {
                Object obj = fels.get(i);
                if (obj instanceof JetRptTextField) {
                    ((JetRptTextField) obj).text.set(sf_str);
                    break;
                }
            }
        }

    }

    /**
     * Returns the container's first JetFilterExpression child, or null if there is none.
     */
    private JetFilterExpression findFilterExpression(JetRptDataContainer container) {

        Vector v = container.getChildren();

        for (int i = 0; i < v.size(); i++) {
            JetRptObject o = (JetRptObject) v.elementAt(i);

            if (o instanceof JetFilterExpression)
                return (JetFilterExpression) o;
        }

        return null;
    }

    @Override
    public JetRptTableRowObject getTableRow(JetRptNewTable t, int nRowIndex) {
        return t.getTableRowObj(nRowIndex);
    }

    /**
     * This is a linear scan in which spanned cells match every position they cover. For example, a
     * cell at Y 1 with rowNum 2 matches rows 1 and 2. Returns null when no cell covers the
     * position.
     */
    @Override
    public JetRptTableCell getTableCell(JetRptNewTable t, int nRowIndex, int nColIndex) {
        Vector v = t.getTableCells().elements();

        for (int i = 0; i < v.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) v.elementAt(i);

            int startY = cell.getYIndex();
            int endY = startY + cell.getRowNum();

            if (nRowIndex >= startY && nRowIndex < endY) {
                int startX = cell.getXIndex();
                int endX = startX + cell.getColNum();

                if (nColIndex >= startX && nColIndex < endX) {
                    return cell;
                }
            }
        }

        return null;
    }

    @Override
    public JetRptNewTable format(JetRptNewTable table, TableInfo info) {

        if (JRLog.isTrace(6)) {
            String msg = "Format Table... horizontal :" + info.isHorizontal();
            msg += "  align sum V= " + info.isAlignSummaryVertically();
            msg += "  way= " + info.getCreateTableWay();
            msg += " unv=" + info.getUniverse();
            JRLog.trace(6, msg);
        }

        TableRelatedData data = createRelatedData(info.getUniverse(), table, getUsedDataSet(table), info.getDataSet());

        applyDetailInvisibility(info, data.report, table);

        applyTableDataAndSize(table, info);

        if (info.getFilter() != null)
            setTableExpression(table, info.getFilter());

        // The dirty flag is set only when the table environment is 1.
        data.dirty = (info.getTableEnv() == 1);



        if (info.getHeaderInfo() != null)
            applyHeaderInfo(table, table.getTableHeader(),
                      info.getHeaderInfo());


        if (info.getFooterInfo() != null)
            applyFooterInfo(table, table.getTableFooter(),
                    info.getFooterInfo());



        // Children are handled only after the header and footer, so the group map is built against
        // the updated table.
        if (info.getChildren() != null) {
            Hashtable groupmap = mapGroupInfosToGroups(table, info);
            rebuildGroups(data, table, table, info.getChildren(), groupmap, countVerticalGroupHeaders(info));
        }

        if(info.getAdvOption() != null)
        {
            applySelectOption(table, info.getAdvOption());
        }

        if(info.getSortInfos() != null)
        {
            applySortInfos(table, info.getSortInfos());
        }


        Vector paraObjects = buildHeaderFooterFields(data, info);

        getTableCells(data.tableCells, paraObjects);

        // Height and width are recomputed after all content changes and before the style is
        // applied, so the style sees the final size.
        updateTableHeight(table, true);
        updateTableWidth(table, true);

        applyStyle(table, data.tableCells, true);

        return table;
    }

    private TableRelatedData createRelatedData(JetUUniverse uni, JetRptNewTable table, DataSet oldDS, DataSet newDS) {

        TableRelatedData d = new TableRelatedData(uni);

        d.table = table;

        d.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);

        d.dataSet = newDS;

        d.otherDataSet = getUsedDataSet(table);

        return d;
    }

    private Vector buildHeaderFooterFields(TableRelatedData data, TableInfo info) {

        JetRptNewTable table = data.table;

        Vector HeaderInfos = info.getHeaderInfos();

        Vector FooterInfos = info.getFooterInfos();

        Vector children = table.getChildren();

        Vector cells = new Vector();

        int headerIndex = 0;
        int footerIndex = 0;

        // Header and footer children are paired with the info entries in child order. Children
        // beyond the number of info entries are left as they are.
        for (int i = 0; i < children.size(); i++) {

            Object child = children.elementAt(i);

            if (child instanceof JetRptTableHeader) {

                if (headerIndex < HeaderInfos.size()) {

                    Vector paraObjects = ((HeaderInfo) HeaderInfos.elementAt(headerIndex)).getDisplayInfos();
                    getTableCells(cells, buildDisplayFields(data, (JetRptTableHeader) child, paraObjects));
                    headerIndex++;
                }
            } else if (child instanceof JetRptTableFooter) {
                if (footerIndex < FooterInfos.size()) {
                    Vector paraObjects = ((FooterInfo) FooterInfos.elementAt(footerIndex)).getDisplayInfos();
                    getTableCells(cells, buildDisplayFields(data, (JetRptTableFooter) child, paraObjects));
                    footerIndex++;
                }

            }
        }

        return cells;
    }

    /**
     * Pairs group header and footer children with the header and footer infos by position.
     * Children beyond the number of infos are skipped, and surplus infos are unused.
     */
    private Vector buildGroupHeaderFooterFields(TableRelatedData data,
            JetRptTableGroup group,
            GroupInfo info) {
        Vector headerInfos = info.getHeaderInfos();
        Vector footerInfos = info.getFooterInfos();
        Vector children = group.getChildren();
        Vector result = new Vector();
        int headerIndex = 0;
        int footerIndex = 0;
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptTableGroupHeader) {
                if (headerIndex < headerInfos.size()) {
                    Vector displayInfos = ((HeaderInfo) headerInfos.elementAt(headerIndex)).getDisplayInfos();
                    result.addAll(buildDisplayFields(data,
                            (JetRptTableGroupHeader) obj,
                            displayInfos));
                    headerIndex++;
                }
            } else if (obj instanceof JetRptTableGroupFooter) {
                if (footerIndex < footerInfos.size()) {
                    Vector displayInfos = ((FooterInfo) footerInfos.elementAt(footerIndex)).getDisplayInfos();
                    result.addAll(buildDisplayFields(data,
                            (JetRptTableGroupFooter) obj,
                            displayInfos));
                    footerIndex++;
                }
            }
        }
        return result;
    }

    private class DefaultTableStatus {

        private boolean detailRowsOk = true;
        private boolean createGroupColumn = true;
        private boolean combineGroupHeader = true;
        private boolean detailColumnsOk = true;
        private Vector allRows = new Vector();
        private Vector detailColumns = new Vector();
        private Vector groupColumns = new Vector();
        private JetRptTableDetail detail = null;
    }

    /**
     * Collects the layout flags for the table into one status object.
     */
    private DefaultTableStatus collectDefaultTableStatus(JetRptNewTable table) {
        DefaultTableStatus status = new DefaultTableStatus();
        boolean detailRowsOk = true;
        boolean detailColumnsOk = true;
        Vector allRows = collectDetailRows(table.getAllRows());
        Vector tableDetailColumns = table.getTableDetailColumns();
        status.allRows = allRows;
        // footers receives the table's detail columns and details receives its group columns.
        // Whatever reads the status depends on this mapping.
        status.detailColumns = tableDetailColumns;
        JetRptTableDetail detailRow = null;
        int i;
        // Stops at the first row for which isInvisibleOrSuppressed is false. That clears both
        // detail flags and records the row.
        for (i = 0; i < allRows.size(); i++) {
            detailRow = (JetRptTableDetail) allRows.elementAt(i);
            if (isInvisibleOrSuppressed(detailRow)) {
                continue;
            }
            detailRowsOk = detailColumnsOk = false;
            status.detail = detailRow;
            break;
        }
        // Only when every row passed are the detail columns checked. A failing column clears
        // detailRowsOk alone.
        if (i == allRows.size()) {
            for (int k = 0; k < tableDetailColumns.size(); k++) {
                JetRptTableDetailColumn detailColumn = (JetRptTableDetailColumn) tableDetailColumns.elementAt(k);
                if (!isInvisibleOrSuppressed(detailColumn)) {
                    detailRowsOk = false;
                    break;
                }
            }
        }
        boolean createGroupColumn = true;
        boolean combineGroupHeader = false;
        Vector groupPanels = table.getTableGroupColumns();
        for (int i2 = 0; i2 < groupPanels.size(); i2++) {
            JetRptTableGroupColumn gc = (JetRptTableGroupColumn) groupPanels.elementAt(i2);
            if (isInvisibleOrSuppressed(gc)) {
                continue;
            }
            createGroupColumn = false;
            break;
        }
        status.groupColumns = groupPanels;
        // Headers can only be combined when every group column passed the check above.
        if (createGroupColumn && canCombineGroupHeaders(table.getGroupPanels(), detailColumnsOk, detailRowsOk)) {
            combineGroupHeader = true;
        }
        status.detailRowsOk = detailRowsOk;
        status.createGroupColumn = createGroupColumn;
        status.combineGroupHeader = combineGroupHeader;
        status.detailColumnsOk = detailColumnsOk;
        return status;
    }

    /**
     * Starts with headerFlag = headerRow and footerFlag = !footerRow, and returns true if either
     * survives. With no groups, the result is just headerRow || !footerRow.
     */
    private boolean canCombineGroupHeaders(Vector groups, boolean headerRow, boolean footerRow) {
        boolean headerFlag = true;
        boolean footerFlag = true;
        if (!headerRow) {
            headerFlag = false;
        }
        if (footerRow) {
            footerFlag = false;
        }
        for (int i = 0; (headerFlag || footerFlag) && i < groups.size(); i++) {
            JetRptTableGroup group = (JetRptTableGroup) groups.elementAt(i);
            Vector headers = getGroupHeaders(group);  //获得这个分组属性的所有header
            // Any group without exactly one header and one footer rules the whole layout out at
            // once.
            if (headers.size() != 1) {
                return false;
            }
            Vector footers = getTable(group);  //获得这个分组属性的所有footer
            if (footers.size() != 1) {
                return false;
            }
            JetRptTableGroupHeader header = (JetRptTableGroupHeader) headers.elementAt(0);
            JetRptTableGroupFooter footer = (JetRptTableGroupFooter) footers.elementAt(0);
            if (headerFlag && headerRow) {
                // The last group is tested the opposite way from the others. Its header must fail
                // isInvisibleOrSuppressed and its footer pass, while outer groups need the header
                // to pass and the footer to fail.
                if (i == groups.size() - 1) {
                    if (isInvisibleOrSuppressed(header)) {
                        headerFlag = false;
                    } else if (!isInvisibleOrSuppressed(footer)) {
                        headerFlag = false;
                    }
                } else {
                    if (!isInvisibleOrSuppressed(header)) {
                        headerFlag = false;
                    } else if (isInvisibleOrSuppressed(footer)) {
                        headerFlag = false;
                    }
                }
            }
            if (footerFlag && !footerRow) {
                if (!isInvisibleOrSuppressed(header)) {
                    footerFlag = false;
                } else if (isInvisibleOrSuppressed(footer)) {
                    footerFlag = false;
                }
            }
        }
        if (headerFlag || footerFlag) {
            return true;
        }
        return false;
    }

    /**
     * Builds one summary field per eligible summary column, keyed by column index. It then places
     * copies of those fields into the summary rows of each given table or group.
     */
    private Vector placeSummaryFields(TableRelatedData data, Vector objects) {
        IReport report = data.report;
        Vector summaries = data.table.getTableSummaryColumns();
        DataSet dataSet = data.dataSet;
        String baseName = "";
        String otherName = "";
        Hashtable fields = new Hashtable(); //Key为 index，Value为JetRptField
        String dataName = "";
        String aggFunction = "";
        for (int i = 0; i < summaries.size(); i++) {
            JetRptTableSummaryColumn AsummaryColumn = (JetRptTableSummaryColumn) summaries.elementAt(i);
            if (!dataSet.fromBl()) {
                baseName = AsummaryColumn.getBindDataName();
                dataName = baseName;
                JetUResourceEntity ue = null;
                if (data.universe != null) {
                    ue = data.universe.getResourceByName(dataSet.getDataSourceName(), dataSet.getQueryName(), baseName);
                }
                // Without a business-logic source, only summaries that use dynamic summary get a
                // new field. All other columns are skipped.
                if ((ue instanceof JetUSummary) && ReportTools.isUseDynamicSummary((JetUSummary) ue)) {
                    // 如果是动态汇总数据，则需要创建新的虚拟字段
                } else {
                    continue;
                }
            } else {
                otherName = AsummaryColumn.getBindDataName();
                dataName = otherName;
                BLNode dataElement = ObjectLogicFactory.getDataSetLogic().
                        getRefDataElementByBLQualifyName(data.universe,
                        report,
                        dataSet.getDataSourceName(),
                        dataSet.getQueryName(),
                        dataSet.getBlName(),
                        dataSet.getDataResourceType(),
                        dataName);

                // Element type 5 is treated as a MeasureInfo, and its aggregate function is passed
                // on to the field.
                if ((dataElement != null) && (dataElement.getElementType() == 5)) {
                    aggFunction = ((MeasureInfo) dataElement).getAggFunction();
                }
            }
            DisplayFieldInfo fi = new DisplayFieldInfo(otherName, baseName, "", null);
            fi.setFieldType(10);
            appendDefaultFormat(fi, ObjectLogicFactory.getDataSetLogic().getResourceEntity(data.universe,
                    report,
                    dataSet.getDataSourceName(),
                    dataSet.getQueryName(),
                    dataSet.getBlName(),
                    dataSet.getDataResourceType(),
                    dataName,
                    dataSet.getDataResourceType() != 0), aggFunction);

            JetRptField field = buildField(fi);
            fields.put(data.table.getColumnIndex(AsummaryColumn), field);
        }

        Vector rowInfos = data.table.getAllRows();

        Vector properties = new Vector();
        for (int i = 0; i < objects.size(); i++) {
            JetRptObject obj = (JetRptObject) objects.elementAt(i);
            properties.addAll(placeInSummaryRows(obj, fields, rowInfos));
        }
        return properties;
    }

    /**
     * Only tables and groups are handled; anything else yields null.
     */
    private Vector placeInSummaryRows(JetRptObject obj, Hashtable fields, Vector rowInfos) {
        if (!(obj instanceof JetRptNewTable) && !(obj instanceof JetRptTableGroup)) {
            return null;
        }
        Vector children = obj.getChildren();
        Vector headers = new Vector();
        Vector props = new Vector();
        Vector rows = new Vector();
        // Children are scanned from last to first, so the chosen rows come out in reverse child
        // order.
        for (int i = children.size() - 1; i >= 0; i--) {
            Object child = children.elementAt(i);
            if (child instanceof JetRptTableFooter) {
                props.add((JetRptTableRowObject) child);
            } else if (child instanceof JetRptTableGroupFooter) {
                if (!isInvisibleOrSuppressed((JetRptTableRowObject) child)) {
                    props.add((JetRptTableRowObject) child);
                } else {
                    rows.add((JetRptTableRowObject) child);
                }
            } else if (child instanceof JetRptTableGroupHeader) {
                if (!isInvisibleOrSuppressed((JetRptTableRowObject) child)) {
                    headers.add((JetRptTableRowObject) child);
                }
            }
        }
        // Row choice by priority: footers that fail isInvisibleOrSuppressed (and all table
        // footers), then headers that fail it, then group footers that pass it.
        if (props.size() == 0) {
            if (headers.size() != 0) {
                props = headers;
            } else {
                props = rows;
            }
        }

        Vector vec = new Vector();
        if (props.size() > 0) {
            JetRptNewTable table = getTable(obj);
            Enumeration keys = fields.keys();

            while (keys.hasMoreElements()) {
                int xIndex = ((Integer) keys.nextElement()).intValue();
                JetObject field = (JetObject) fields.get(xIndex);
                // The first row gets the field itself; each later row gets a deep duplicate, so no
                // field object is shared between rows. Hashtable key order is unspecified, so
                // summary columns come out in no fixed order.
                for (int i = 0; i < props.size(); i++) {
                    vec.add(adjustIndex(table, rowInfos.indexOf((JetRptTableRowObject) props.elementAt(i)), xIndex, field));
                    field = field.deepDupWithName();
                }
            }
        }
        return vec;
    }

    /**
     * Groups are resolved by instance name before any child info is applied. Styles are applied
     * last, using the table cells collected into data along the way.
     */
    @Override
    public JetRptNewTable formatGroup(JetRptNewTable table, TableInfo tableInfo) {
        //分组信息
        Hashtable groupMap = mapGroupInfosToGroups(table, tableInfo);
        DataSet dataSet = getUsedDataSet(table);
        DataSet curDs = tableInfo.getDataSet();
        TableRelatedData data = createRelatedData(tableInfo.getUniverse(), table, dataSet, curDs);
        // The data is marked dirty only when the table environment is 1.
        data.dirty = (tableInfo.getTableEnv() == 1);
        rebuildGroupsWithColumns(data, table, table, tableInfo.getChildren(), groupMap);

        updateTableHeight(table, true);
        updateTableWidth(table, true);
        applyStyle(table, data.tableCells, true);

        return table;
    }

    @Override
    public Hashtable getIndentSize(JetRptNewTable table, TableInfo tableInfo) {
        Hashtable map = new Hashtable();
        if (table.horizontal.get()) {
            Vector groupPanelVec = table.getGroupPanels();
            Vector groupInfoVec = tableInfo.getGroupInfos();
            IndentInfo indentINFO = new IndentInfo();
            indentINFO.indent = 0;
            for (int i = 0; i < groupPanelVec.size(); i++) {
                JetRptTableGroup groupPanel = (JetRptTableGroup) groupPanelVec.get(i);
                // Group infos are matched to group panels by position, so there must be at least
                // as many infos as panels, or get throws ArrayIndexOutOfBoundsException.
                GroupInfo groupInfo = (GroupInfo) groupInfoVec.get(i);
                int indertDiff = groupInfo.getIndentSize();
                // With group name indenting off, the step becomes 1037 here and 6000 in the other
                // branch. These equal the fallback label height and width used by indentGroupNamesHorizontally and
                // indentGroupNamesVertically.
                if (!groupInfo.isIndentGroupName()) {
                    indertDiff = 1037;
                }
                indentINFO = indentGroupNamesHorizontally(table, groupPanel, indentINFO.indent, indertDiff, indentINFO.indentDone, map);
            }
        } else {
            Vector groupPanelVec = table.getGroupPanels();
            Vector groupInfoVec = tableInfo.getGroupInfos();
            IndentInfo indentINFO = new IndentInfo();
            indentINFO.indent = 0;
            for (int i = 0; i < groupPanelVec.size(); i++) {
                JetRptTableGroup groupPanel = (JetRptTableGroup) groupPanelVec.get(i);
                GroupInfo groupInfo = (GroupInfo) groupInfoVec.get(i);
                int indertDiff = groupInfo.getIndentSize();
                if (!groupInfo.isIndentGroupName()) {
                    indertDiff = 6000;
                }
                indentINFO = indentGroupNamesVertically(table, groupPanel, indentINFO.indent, indertDiff, indentINFO.indentDone, map);
            }
        }
        return map;
    }

    @Override
    public Hashtable getIndentSize(JetRptNewTable table, int indentDiff) {
        Hashtable map = new Hashtable();
        if (table.horizontal.get()) {
            Vector groupPanelVec = table.getGroupPanels();
            IndentInfo indentINFO = new IndentInfo();
            indentINFO.indent = 0;
            // In horizontal mode the caller's step is ignored. Every matching group gets indent 0,
            // apart from clamping.
            indentDiff = 0;
            for (int i = 0; i < groupPanelVec.size(); i++) {
                JetRptTableGroup groupPanel = (JetRptTableGroup) groupPanelVec.get(i);
                indentINFO = indentGroupNamesHorizontally(table, groupPanel, indentINFO.indent, indentDiff, indentINFO.indentDone, map);
            }
        } else {
            Vector groupPanelVec = table.getGroupPanels();
            IndentInfo indentINFO = new IndentInfo();
            indentINFO.indent = 0;
            for (int i = 0; i < groupPanelVec.size(); i++) {
                JetRptTableGroup groupPanel = (JetRptTableGroup) groupPanelVec.get(i);
                indentINFO = indentGroupNamesVertically(table, groupPanel, indentINFO.indent, indentDiff, indentINFO.indentDone, map);
            }
        }
        return map;
    }

    private class IndentInfo {

        private int indent = 0;
        private boolean indentDone = false;
    }

    /**
     * Lays out group name labels down a vertical table, one group at a time. Each call gets the
     * running indent and returns it; the indent grows by indentDiff per group until the label
     * would overflow its cell. After that, every later group keeps the clamped indent.
     */
    private IndentInfo indentGroupNamesVertically(JetRptNewTable table, JetRptTableGroup groupPanel, int indent, int indentDiff, boolean indentDone, Hashtable map) {
        // A group whose first child is an inline header, or a negative step, passes the running
        // state through unchanged. That group neither moves nor adds to the indent.
        if (isFirstChildInlineHeader(groupPanel) || indentDiff < 0) {
            IndentInfo indentINFO = new IndentInfo();
            indentINFO.indent = indent;
            indentINFO.indentDone = indentDone;
            return indentINFO;
        }
        JetRptSystemField nameLabel = getGroupName(groupPanel);
        //向上查找所在的表单元格
        JetObject cellObj = nameLabel == null ? null : (JetObject) nameLabel.getParent();
        while (cellObj != null && !(cellObj instanceof JetRptTableCell)) {
            cellObj = (JetObject) cellObj.getParent();
        }
        int bckwidth = 0;
        if (cellObj != null) {
            bckwidth = visibleSpanWidth(table, (JetRptTableCell) cellObj);
        }

        // With no label, oldIndentX stays -1, so it only matches a group whose IndentX is also -1.
        // The width then falls back to 6000.
        int oldIndentX = -1;
        int oldWidth = 6000;
        if (nameLabel != null) {
            oldIndentX = nameLabel.x.getUnit();
            oldWidth = nameLabel.width.getUnit();
        }
        // Only a label still sitting at the group's own IndentX is moved, so a label placed
        // elsewhere is left alone.
        if (groupPanel.getIndentX() == oldIndentX) {
            // Clamp so the label ends at the cell's right edge. Example: cell 3000, label 1000,
            // indent 2500 gives 3500 > 3000, so the indent becomes 2000 and growth stops.
            if (!indentDone && (indent + oldWidth) > bckwidth) {  //如果超出了该Cell的最大宽度
                indent = bckwidth - oldWidth;
                if (indent < 0) {
                    indent = 0;
                }
                indentDone = true;
            }
            // Nothing goes into the map when the position is already right, so the map holds only
            // real changes as property name to string value.
            if (indent != oldIndentX) {
                if (nameLabel != null) {
                    //设置标签块的X坐标
                    map.put(nameLabel.nameToProperty("X"), String.valueOf(indent));
                }
                map.put(groupPanel.nameToProperty("IndentX")/*分组的缩进宽度*/, String.valueOf(indent));
            }
        }
        if (!indentDone) {
            indent += indentDiff;
        }

        IndentInfo indentINFO = new IndentInfo();
        indentINFO.indent = indent;
        indentINFO.indentDone = indentDone;
        return indentINFO;
    }

    /**
     * Sums the widths of the columns the cell spans, skipping columns for which
     * isInvisibleOrSuppressed is true. Example: XIndex 2 with ColNum 3 covers columns 2, 3 and 4.
     */
    private int visibleSpanWidth(JetRptNewTable table, JetRptTableCell cellObj) {
        int bckStartIndx = cellObj.getXIndex();
        int bckEndIndx = bckStartIndx + cellObj.getColNum() - 1;
        int bckwidth = 0;
        for (int i = bckStartIndx; i <= bckEndIndx; i++) {
            JetRptTableColumn col = table.getTableColumn(i);
            if (!isInvisibleOrSuppressed(col)) {
                bckwidth += col.getWidth().getUnit();
            }
        }
        return bckwidth;
    }

    /**
     * Horizontal counterpart of indentGroupNamesVertically: it measures and moves the label along Y using
     * its height (fallback 1037). It still compares against the cell's summed column widths and
     * writes the result to IndentX.
     */
    private IndentInfo indentGroupNamesHorizontally(JetRptNewTable table, JetRptTableGroup groupPanel, int indent, int indentDiff, boolean indentDone, Hashtable map) {
        if (isFirstChildInlineHeader(groupPanel) || indentDiff < 0) {
            IndentInfo indentINFO = new IndentInfo();
            indentINFO.indent = indent;
            indentINFO.indentDone = indentDone;
            return indentINFO;
        }
        JetRptSystemField nameLabel = getGroupName(groupPanel);  //GroupName
        JetObject cellObj = nameLabel == null ? null : (JetObject) nameLabel.getParent();  //TableCell
        while (cellObj != null && !(cellObj instanceof JetRptTableCell)) {
            cellObj = (JetObject) cellObj.getParent();
        }
        int bckwidth = 0;
        //计算该表单元格的宽度
        if (cellObj != null) {
            bckwidth = visibleSpanWidth(table, (JetRptTableCell) cellObj);
        }

        int oldIndentX = -1;
        int oldHeight = 1037;
        if (nameLabel != null) {
            oldIndentX = nameLabel.y.getUnit();
            oldHeight = nameLabel.height.getUnit();
        }
        if (groupPanel.getIndentX() == oldIndentX) {
            if (!indentDone && (indent + oldHeight) > bckwidth) {  //如果超出了该Cell的最大宽度
                indent = bckwidth - oldHeight;
                if (indent < 0) {
                    indent = 0;
                }
                indentDone = true;
            }
            if (indent != oldIndentX) {
                if (nameLabel != null) {
                    //设置标签块的Y坐标
                    map.put(nameLabel.nameToProperty("Y"), String.valueOf(indent));
                }
                map.put(groupPanel.nameToProperty("IndentX")/*分组的缩进宽度*/, String.valueOf(indent));
            }
        }
        if (!indentDone) {
            indent += indentDiff;
        }

        IndentInfo indentINFO = new IndentInfo();
        indentINFO.indent = indent;
        indentINFO.indentDone = indentDone;
        return indentINFO;
    }

    //只检查第一个子对象是否为内联的分组头
    private boolean isFirstChildInlineHeader(JetRptTableGroup groupPanel) {
        Vector children = groupPanel.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptTableGroupHeader) {
                JetRptTableGroupHeader header = (JetRptTableGroupHeader) obj;
                return header.isInline();
            }
            return false;
        }
        return false;
    }

    /**
     * Counts group headers marked vertical-to-detail; headers of other parents are not counted.
     */
    private int countVerticalGroupHeaders(TableInfo tableInfo) {
        int ret = 0;
        Vector dispalyInfoVec = tableInfo.getRowInfo();
        for (int i = 0; i < dispalyInfoVec.size(); i++) {
            Object displayObj = dispalyInfoVec.elementAt(i);
            if (displayObj instanceof HeaderInfo) {
                if (((HeaderInfo) displayObj).getParent() instanceof GroupInfo) {
                    if (((HeaderInfo) displayObj).isVerticalToDetail()) {
                        ret++;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void formatCellInfo(JetRptNewTable table, TableCellInfo cellInfo) {
    }

    /**
     * Makes the cell's children match newContainer. Objects no longer listed are removed first,
     * then new ones are added. Templates go through addField; other objects are appended at the
     * end (-1).
     */
    private void syncCellChildren(JetRptTableCell cell, Vector newContainer) {
        Vector oldContainer = cell.getChildren();

        //找到不在新Vector elements容器里面旧的表格单元格
        for (int i = 0; oldContainer != null && i < oldContainer.size(); i++) {
            JetObject obj = (JetObject) oldContainer.elementAt(i);
            if (!newContainer.contains(obj)) {
                basicComponentLogic.remove(obj);
            }
        }
        for (int i = 0; newContainer != null && i < newContainer.size(); i++) {
            if (!oldContainer.contains((JetObject) newContainer.elementAt(i))) {
                JetObject obj = (JetObject) newContainer.elementAt(i);
                if (obj instanceof JRObjectTemplate) {
                    addField(cell, (JRObjectTemplate) obj);
                } else {
                    basicComponentLogic.add(cell, obj, -1);
                }
            }
        }
    }

    private void applyTableDataAndSize(JetRptNewTable table,
            TableInfo tableInfo) {
        DataSet dataSet = tableInfo.getDataSet();
        // A null data set clears the reference, leaving an empty table.
        if (dataSet != null) {
            table.dataSet.setReference(dataSet); //设置引用的DataSet
        } else {
            //空表格
            table.dataSet.setUnitValue((String) null);
        }

        int height = tableInfo.getHeight();
        applyPropertyValue(table.height, String.valueOf(height), true);
        int width = tableInfo.getWidth();
        applyPropertyValue(table.width, String.valueOf(width), true);
        boolean horizontal = tableInfo.isHorizontal();
        applyPropertyValue(table.horizontal, String.valueOf(horizontal), true);
        boolean dataInherit = tableInfo.isInheritDataSet();
        applyPropertyValue(table.dataInherit, String.valueOf(dataInherit), true);
    }

    private void setTableExpression(JetRptNewTable table, IExpression iex) {
        setIExpression(table, iex);
    }

    private void applyHeaderInfo(JetRptNewTable table, JetRptTableRowObject rowObj, HeaderInfo rowInfo) {
        if (rowObj == null) {
            return;
        }
        if (rowInfo == null) {
            return;
        }

        // Zero or negative header sizes leave the current row size unchanged.
        int height = rowInfo.getHeight();
        if (height > 0) {
            applyPropertyValue(rowObj.height, String.valueOf(height), true);
        }
        int width = rowInfo.getWidth();
        if (width > 0) {
            applyPropertyValue(rowObj.width, String.valueOf(width), true);
        }
        applyPropertyMap(rowObj, rowInfo.getPropertyValues(), true);

        JetRptObject parent = (JetRptObject) rowObj.getParent();
    }

    /**
     * Copies only keys the cell already has as properties. Keys the cell treats as key properties,
     * and properties accepted by fInfos, are never overwritten.
     */
    private void copyExistingCellProperties(JetRptTableCell cell, Hashtable prop) {
        if (cell == null || prop == null) {
            return;
        }
        Hashtable objProps = cell.getProperties();
        Enumeration e = prop.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            JetProperty prop1 = (JetProperty) objProps.get(key);
            if (prop1 == null) {
                continue;
            }

            if (cell.isTableCellKeyProp(key)) {
                continue;
            }
            if (isDataRelative(prop1)) {
                continue;
            }
            if (objProps.containsKey(key)) {
                Object value = prop.get(key);
                applyPropertyValue(prop1, value, true);
            }
        }
    }

    private void applyFooterInfo(JetRptNewTable table, JetRptTableRowObject rowObj, FooterInfo rowInfo) {
        if (rowObj == null) {
            return;
        }
        if (rowInfo == null) {
            return;
        }

        int height = rowInfo.getHeight();
        if (height > 0) {
            applyPropertyValue(rowObj.height, String.valueOf(height), true);
        }
        int width = rowInfo.getWidth();
        if (width > 0) {
            applyPropertyValue(rowObj.width, String.valueOf(width), true);
        }
        applyPropertyMap(rowObj, rowInfo.getPropertyValues(), true);

        JetRptObject parent = (JetRptObject) rowObj.getParent();
    }

    private void applyDetailInfo(TableRelatedData data, JetRptTableRowObject rowObj, DetailInfo detailInfo, int level) {
        if (rowObj == null) {
            return;
        }
        // Unlike header and footer rows, detail sizes are applied even when zero.
        int height = detailInfo.getHeight();
        applyPropertyValue(rowObj.height, String.valueOf(height), true);
        int width = detailInfo.getWidth();
        applyPropertyValue(rowObj.width, String.valueOf(width), true);
        applyPropertyMap(rowObj, detailInfo.getPropertyValues(), true);
        updateRowFields(data, rowObj, detailInfo.getDisplayInfos(), level, isTrueValue(detailInfo.getPropertyValue("Invisible")));
    }

    /**
     * Only direct children are collected; nested groups are not.
     */
    private Vector getChildGroups(JetRptObject object) {
        Vector groupVec = new Vector();
        Vector children = object.getChildren();
        JetRptTableGroup group = null;
        for (int i = 0; i < children.size(); i++) {
            JetRptObject child = (JetRptObject) children.elementAt(i);
            if (child instanceof JetRptTableGroup) {
                groupVec.add(child);
            }
        }
        return groupVec;
    }

    private Hashtable mapGroupInfosToGroups(JetRptNewTable table, TableInfo tableInfo) {
        Vector groupInfos = collectFirstGroupChain(tableInfo.getChildren(), new Vector());
        Hashtable groupMap = new Hashtable();
        for (int i = 0; i < groupInfos.size(); i++) {
            GroupInfo groupInfo = (GroupInfo) groupInfos.elementAt(i);
            //获取该分组信息的对应组件
            if (groupInfo.getInstName() != null) {
                groupMap.put(groupInfo, (JetRptTableGroup) table.nameToObject(groupInfo.getInstName()));
            }
        }
        return groupMap;
    }

    /**
     * Only the first GroupInfo at each level is followed, and later siblings are ignored. The
     * result is a single chain from the outermost group inward.
     */
    private Vector collectFirstGroupChain(Vector children, Vector groupVec) {
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof GroupInfo) {
                GroupInfo groupInfo = (GroupInfo) child;
                groupVec.add((GroupInfo) child);
                //递归往下面检索
                collectFirstGroupChain(groupInfo.getChildren(), groupVec);
                break;
            }
        }
        return groupVec;
    }

    /**
     * Rebuilds the table's groups from componentLogics in order. Unmatched panels are collected,
     * existing groups are matched, queued groups are built with newCreate 1, and then one
     * collected column is removed.
     */
    private void rebuildGroups(TableRelatedData tableRelatedData,
            JetRptNewTable table, JetRptObject topSectionObjectLogic,
            Vector componentLogics, Hashtable newSelectedComponents, int blockOp) {
        // Must run before resolveChildInfos. It records the columns of group panels that no
        // GroupInfo maps to yet, and the walk below adds new mappings.
        collectUnmatchedGroupColumns(tableRelatedData, newSelectedComponents);
        Hashtable calculationRelatedInfo = new Hashtable();
        Vector rowNumList = new Vector();
        resolveChildInfos(tableRelatedData, table, topSectionObjectLogic,
                componentLogics, newSelectedComponents,
                calculationRelatedInfo, rowNumList, blockOp);
        buildQueuedGroupsWithFields(tableRelatedData, calculationRelatedInfo,
                rowNumList);

        // Only the first collected column is removed. The removal is skipped when the table shows
        // one column or none.
        if (tableRelatedData.fieldList.size() > 0 &&
                table.getShowColumns().size() > 1) {
            removeColumn(table, table.getColumnIndex((JetRptObject) tableRelatedData.fieldList.get(0)));
        }

    }

    private void resolveChildInfos(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptObject topSectionObjectLogic, Vector componentLogics, Hashtable newSelectedComponents, Hashtable calculationRelatedInfo, Vector rowNumList, int blockOp) {
        Vector fieldList = new Vector();
        Vector componentTypes = new Vector();
        Vector filterInfos = new Vector();
        Vector headerInfo = new Vector();
        sortChildInfos(componentLogics, fieldList, componentTypes, filterInfos, headerInfo);
        getTableCell(tableRelatedData, topSectionObjectLogic, fieldList, blockOp);
        Vector childGroups = getChildGroups(topSectionObjectLogic);
        for (int i = 0; i < componentTypes.size(); i++) {
            GroupInfo fieldGroupLogic = (GroupInfo) componentTypes.elementAt(i);
            // The returned container also replaces topSectionObjectLogic for the remaining
            // siblings, not only for the recursive call. childGroups stays the list taken from the
            // original container.
            topSectionObjectLogic = resolveGroupInfo(tableRelatedData,
                    topSectionObjectLogic, fieldGroupLogic, childGroups,
                    newSelectedComponents, calculationRelatedInfo, rowNumList);
            resolveChildInfos(tableRelatedData, table, topSectionObjectLogic,
                        fieldGroupLogic.getChildren(), newSelectedComponents,
                        calculationRelatedInfo, rowNumList, blockOp);
        }
    }

    /**
     * Resolves one GroupInfo against the template and returns the container its children are
     * resolved under. Status 1 counts as an add, since the trace text says any other status is not
     * an add. An add creates nothing here: the GroupInfo is only queued in calculationRelatedInfo
     * and rowNumList, and the container comes back unchanged. Any other status needs an existing
     * group in newSelectedComponents; without one the call traces and returns the container
     * unchanged.
     */
    private JetRptObject resolveGroupInfo(TableRelatedData tableRelatedData, JetRptObject topSectionObjectLogic, GroupInfo fieldGroupLogic, Vector childGroups, Hashtable newSelectedComponents, Hashtable calculationRelatedInfo, Vector rowNumList) {
        JetRptNewTable table = tableRelatedData.table;
        JetRptTableGroup builtGroup = null;
        JetRptTableGroup targetGroup = null;
        JetRptTableGroup topTableGroup = (JetRptTableGroup) newSelectedComponents.get(fieldGroupLogic);
        if (fieldGroupLogic.getActionStatus() != 1) {
            if (topTableGroup == null) {
                JRLog.trace(6, new Exception("GroupInfo operation is not to add, " +
                        fieldGroupLogic.toString() +
                        " .Template has no corresponding group."));
                return topSectionObjectLogic;
            }
            if (!childGroups.contains(topTableGroup)) {
                Vector groupInfoChain = getRowNum(topTableGroup, fieldGroupLogic);
                JetRptTableGroup firstGroup = null;
                GroupInfo topLogic = null;
                if (childGroups.size() > 0) {
                    firstGroup = (JetRptTableGroup) childGroups.elements().nextElement();
                    topLogic = (GroupInfo) findKeyForValue(newSelectedComponents, firstGroup);
                }
                if (firstGroup != null) {
                    // groupInfoChain always holds at least fieldGroupLogic, so the loop below always
                    // overwrites this result; only the call's effect on the table is kept.
                    targetGroup = moveNestedGroups(table, topTableGroup, groupInfoChain.size(), firstGroup, true, false);
                    JetRptTableGroup ancestor = firstGroup;
                    // Walks up from the first group in childGroups once per chain entry, deepest
                    // entry first, so each GroupInfo maps to the ancestor at its own depth. With a
                    // chain [g, child], i=1 maps child to that group's parent and i=0 maps g to
                    // its grandparent.
                    for (int i = groupInfoChain.size() - 1; i >= 0; i--) {
                        GroupInfo chainInfo = (GroupInfo) groupInfoChain.elementAt(i);
                        ancestor = (JetRptTableGroup) ancestor.getParent();
                        targetGroup = ancestor;
                        newSelectedComponents.put(chainInfo, targetGroup);
                    }
                    builtGroup = buildTableGroup(targetGroup, fieldGroupLogic);
                    checkGroupNameProperties(tableRelatedData, builtGroup, fieldGroupLogic);
                }

            } else {
                removeGroupFilters(topTableGroup);
                builtGroup = buildTableGroup(topTableGroup, fieldGroupLogic);
                checkGroupNameProperties(tableRelatedData, builtGroup, fieldGroupLogic);

            }
            topSectionObjectLogic = builtGroup;
        } else {
            getComponentTitleInfo(fieldGroupLogic.getGroupFieldInfo());
            // A container holds at most one queued GroupInfo. When it already has one, the new
            // entry is keyed by the GroupInfo's parent instead. rowNumList keeps the insertion
            // order that the Hashtable lacks.
            if (calculationRelatedInfo.get(topSectionObjectLogic) != null) {
                calculationRelatedInfo.put(fieldGroupLogic.getParent(), fieldGroupLogic);
                rowNumList.add(fieldGroupLogic.getParent());
            } else {
                calculationRelatedInfo.put(topSectionObjectLogic, fieldGroupLogic);
                rowNumList.add(topSectionObjectLogic);
            }
        }
        return topSectionObjectLogic;
    }

    /**
     * Returns a chain that starts with fieldGroupLogic, so it is never empty. It then follows
     * first-child GroupInfos while their inst name matches the group from firstChildGroup(topTableGroup).
     */
    private Vector getRowNum(JetRptTableGroup topTableGroup, GroupInfo fieldGroupLogic) {
        Vector childricInsts = new Vector();
        childricInsts.add(fieldGroupLogic);
        GroupInfo sectionObjectLogic = firstChildGroupInfo(fieldGroupLogic);
        while (sectionObjectLogic != null) {
            JetRptTableGroup elements = firstChildGroup(topTableGroup);
            if (elements != null && sameNameIgnoringBlank(sectionObjectLogic.getInstName(), elements.getInstNameDirectly())) {
                childricInsts.add(sectionObjectLogic);
                sectionObjectLogic = firstChildGroupInfo(sectionObjectLogic);
            } else {
                break;
            }
        }
        return childricInsts;
    }

    /**
     * Only the first GroupInfo child counts; returns null when there is none.
     */
    private GroupInfo firstChildGroupInfo(GroupInfo fieldInstLogic) {
        Vector componentLogics = fieldInstLogic.getChildren();
        for (int i = 0; i < componentLogics.size(); i++) {
            if (componentLogics.elementAt(i) instanceof GroupInfo) {
                return (GroupInfo) componentLogics.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Reverse lookup that returns the first key whose value equals object. Hashtable order is
     * unspecified, so when several keys share a value any one of them may come back. A Hashtable
     * holds no null values, so get(key) is never null here.
     */
    private Object findKeyForValue(Hashtable newSelectedComponents, Object object) {
        Enumeration keys = newSelectedComponents.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if (newSelectedComponents.get(key).equals(object)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Same sequence as rebuildGroups. It walks only GroupInfo children and builds groups through
     * buildQueuedGroups, which forces a group column and places name fields with createGroupNameField.
     */
    private void rebuildGroupsWithColumns(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptObject topSectionObjectLogic, Vector componentLogics, Hashtable newSelectedComponents) {
        collectUnmatchedGroupColumns(tableRelatedData, newSelectedComponents);
        Hashtable calculationRelatedInfo = new Hashtable();
        Vector rowNumList = new Vector();
        resolveChildGroupInfos(tableRelatedData, topSectionObjectLogic, componentLogics, newSelectedComponents, calculationRelatedInfo, rowNumList);
        buildQueuedGroups(tableRelatedData, calculationRelatedInfo, rowNumList);

        if (tableRelatedData.fieldList.size() > 0 &&
                table.getShowColumns().size() > 1) {
            removeColumn(table, table.getColumnIndex((JetRptObject) tableRelatedData.fieldList.get(0)));
        }
    }

    /**
     * For every group panel no GroupInfo maps to, adds the column detachGroup reports to fieldList.
     * Panels are gathered into a separate list first, so detachGroup never runs while the
     * getGroupPanels() iterator is open. Every panel is cast to JetRptTableGroup.
     */
    private void collectUnmatchedGroupColumns(TableRelatedData tableRelatedData, Hashtable newSelectedComponents) {
        Vector associatedStatus = tableRelatedData.table.getGroupPanels();
        Vector groupStatus = new Vector();
        Iterator iterator = associatedStatus.iterator();
        while (iterator.hasNext()) {
            Object objectN = iterator.next();
            if (newSelectedComponents.containsValue(objectN)) {
                continue;
            }
            groupStatus.add(objectN);
        }
        iterator = groupStatus.iterator();
        while (iterator.hasNext()) {
            Object objectN = iterator.next();
            RemoveObjectInfo temp = null;
            temp = detachGroup(tableRelatedData.table, (JetRptTableGroup) objectN, true);
            if (temp.column != null) {
                tableRelatedData.fieldList.add(temp.column);
            }
        }
    }

    /**
     * For each queued group, this forces a group column and builds the group with newCreate 0. It
     * then styles the group and collects its rows and cells.
     */
    private void buildQueuedGroups(TableRelatedData tableRelatedData, Hashtable calculationRelatedInfo, Vector fieldInsts) {
        Vector groups = new Vector();
        for (int i = 0; i < fieldInsts.size(); i++) {
            Object object = fieldInsts.get(i);
            if (!(object instanceof JetRptObject)) {
                continue;
            }
            GroupInfo logic = (GroupInfo) calculationRelatedInfo.get(object);
            logic.setCreateGroupColumn(true);
            Vector headerInfos = logic.getHeaderInfos();
            // A queued group with no header or footer info gets one of height 1037, so
            // fitHeaderFooterRows has a row to fit.
            if (headerInfos == null || headerInfos.size() == 0) {
                HeaderInfo headerInfo = new HeaderInfo(new Vector());
                headerInfo.setHeight(1037);
                logic.addHeaderInfo(headerInfo);
            }
            Vector footers = logic.getFooterInfos();
            if (footers == null || footers.size() == 0) {
                FooterInfo footerInfo = new FooterInfo(new Vector());
                footerInfo.setHeight(1037);
                logic.addFooterInfo(footerInfo);
            }

            JetRptTableGroup topTableGroup = buildGroupWithColumn(tableRelatedData,
                    (JetRptObject) object, logic, -1,
                    0);
            // Moves a child entry queued under this GroupInfo over to the group now built for it,
            // so the child is created inside that group.
            if (calculationRelatedInfo.get(logic) != null) {
                calculationRelatedInfo.put(topTableGroup, calculationRelatedInfo.get(logic));
            }
            // dirty is checked per group. Here it runs before styling, whereas
            // buildQueuedGroupsWithFields runs it after the list entry is replaced.
            if (tableRelatedData.dirty) {
                processStudioTableGroup(tableRelatedData.table, topTableGroup);
            }
            groups.add(topTableGroup);
            placeSummaryFields(tableRelatedData, groups);
            groups.clear();

            getTableCells(tableRelatedData.tableCells,
                    collectStyledComponents(tableRelatedData.table, topTableGroup, true));
            // The GroupInfo entry queued under this one is replaced by the group just built. That
            // entry sits later in the list, so the loop reaches it afterwards as a JetRptObject.
            // The re-keying above must happen first so that later lookup finds the child
            // GroupInfo.
            int index = fieldInsts.indexOf(logic);
            if (index != -1) {
                fieldInsts.remove(index);
                fieldInsts.add(index, topTableGroup);
            }
        }
    }

    private void buildQueuedGroupsWithFields(TableRelatedData tableRelatedData, Hashtable calculationRelatedInfo, Vector fieldInsts) {
        DataSet relatedDataSet = tableRelatedData.dataSet;
        Hashtable calculationField = new Hashtable();
        JetRptTableGroup lastGroup = null;
        Vector groups = new Vector();
        for (int i = 0; i < fieldInsts.size(); i++) {
            Object object = fieldInsts.get(i);
            if (!(object instanceof JetRptObject)) {
                continue;
            }
            GroupInfo logic = (GroupInfo) calculationRelatedInfo.get(object);
            JetRptTableGroup topTableGroup = buildGroupWithColumn(tableRelatedData,
                    (JetRptObject) object, logic, -1,
                    1);
            if (calculationRelatedInfo.get(logic) != null) {
                calculationRelatedInfo.put(topTableGroup, calculationRelatedInfo.get(logic));
            }

            // Groups whose name belongs in row location 1 are held back until every group is
            // built. Their name field is then placed in the first header row of the last group
            // built.
            if (logic.getGroupNameRowLocation() == 1 &&
                    logic.doseCreateWithGroupName()) {
                calculationField.put(topTableGroup, logic);
            } else {
                buildGroupHeaderFooterFields(tableRelatedData, topTableGroup, logic);
                groups.add(topTableGroup);
                placeSummaryFields(tableRelatedData, groups);
                groups.clear();

                getTableCells(tableRelatedData.tableCells,
                        collectStyledComponents(tableRelatedData.table, topTableGroup, true));
            }
            lastGroup = topTableGroup;
            int index = fieldInsts.indexOf(logic);
            if (index != -1) {
                fieldInsts.remove(index);
                fieldInsts.add(index, topTableGroup);
            }
            if (tableRelatedData.dirty) {
                processStudioTableGroup(tableRelatedData.table, topTableGroup);
            }
        }
        JetRptTableRowObject headerInfo = null;
        if (lastGroup != null) {
            Vector headers = lastGroup.getHeaders();
            if (headers.size() > 0) {
                headerInfo = (JetRptTableRowObject) headers.elementAt(0);
            }
        }
        // Hashtable enumeration has no fixed order, so deferred groups are handled in any order.
        // headerInfo is null when no group was built or the last one has no header rows.
        Enumeration keys = calculationField.keys();
        while (keys.hasMoreElements()) {
            JetRptTableGroup group = (JetRptTableGroup) keys.nextElement();
            GroupInfo fieldGroupLogic = (GroupInfo) calculationField.get(group);
            int location = 0;
            // location 1 is used when the group has no group column of its own.
            if (!fieldGroupLogic.isCreateGroupColumn()) {
                location = 1;
            }
            createField(tableRelatedData, group,
                    fieldGroupLogic.getGroupFieldInfo(), headerInfo, location);
            buildGroupHeaderFooterFields(tableRelatedData, group, fieldGroupLogic);
            groups.add(group);
            placeSummaryFields(tableRelatedData, groups);
            groups.clear();

            tableRelatedData.tableCells.addAll(collectStyledComponents(tableRelatedData.table,
                    group, true));
        }
    }

    /**
     * 递归解析GroupInfo子项
     */
    private void resolveChildGroupInfos(TableRelatedData tableRelatedData, JetRptObject topSectionObjectLogic, Vector componentLogics, Hashtable newSelectedComponents, Hashtable calculationRelatedInfo, Vector rowNumList) {
        // Only GroupInfo children are walked; other components are ignored on this path.
        Vector fieldGroupLogics = filterGroupInfos(componentLogics);
        // 获取资源体项目的封装属性信息
        Vector childGroups = getChildGroups(topSectionObjectLogic);
        for (int i = 0; i < fieldGroupLogics.size(); i++) {
            GroupInfo fieldGroupLogic = (GroupInfo) fieldGroupLogics.elementAt(i);
            topSectionObjectLogic = resolveGroupInfo(tableRelatedData, topSectionObjectLogic, fieldGroupLogic, childGroups, newSelectedComponents, calculationRelatedInfo, rowNumList);
            resolveChildGroupInfos(tableRelatedData,
                    topSectionObjectLogic,
                    fieldGroupLogic.getChildren(),
                    newSelectedComponents,
                    calculationRelatedInfo, rowNumList);
        }
    }

    private Vector filterGroupInfos(Vector componentLogics) {
        Vector fieldGroupLogics = new Vector();
        for (int i = 0; i < componentLogics.size(); i++) {
            Object object = componentLogics.elementAt(i);
            if (object instanceof GroupInfo) {
                fieldGroupLogics.add(object);
            }
        }
        return fieldGroupLogics;
    }

    private JetRptTableGroup buildGroupWithColumn(TableRelatedData tableRelatedData, JetRptObject topSectionObjectLogic, GroupInfo fieldLogic, int startPosX, int newCreate) {
        return getSortContainer(tableRelatedData, topSectionObjectLogic,
                fieldLogic, startPosX, true, newCreate);
    }

    private JetRptTableGroup getSortContainer(TableRelatedData tableRelatedData, JetRptObject topObject, GroupInfo fieldLogic, int startPosX, boolean doCreateGroupRow, int newCreate) {
        JetRptNewTable toutilTable = tableRelatedData.table;
        getSortInfos(toutilTable, topObject);
        JetRptTableGroup group = buildTableGroup(wrapBodyInNewGroup(topObject, fieldLogic.getGroupFieldName(), fieldLogic.getBLName()), fieldLogic);
        if (doCreateGroupRow) {
            addGroupColumnHiddenIfAfter(toutilTable, group, startPosX,
                    fieldLogic.isCreateGroupColumn());
        }
        shiftGroupNameContainerFields(fieldLogic, 0, 0, fieldLogic.doseCreateWithGroupName(), !fieldLogic.isCreateGroupColumn(), toutilTable.horizontal.get());
        fitHeaderFooterRows(toutilTable, group, fieldLogic);
        Vector groupColumns = toutilTable.getTableGroupColumns(group);
        JetRptTableGroupColumn groupColumn = null;
        if (groupColumns != null && groupColumns.size() > 0) {
            groupColumn = (JetRptTableGroupColumn) groupColumns.get(0);
        }

        JetRptField groupNameField = null;
        // newCreate != 0 creates a new group-name field, except for row location 1, which
        // buildQueuedGroupsWithFields places itself once all groups exist. location 1 is used only
        // for an added group without a group column.
        if (newCreate != 0) {
            if (fieldLogic.getGroupNameRowLocation() != 1 && fieldLogic.doseCreateWithGroupName()) {
                int location = 0;
                if (!fieldLogic.isCreateGroupColumn() &&
                        fieldLogic.getActionStatus() == 1) {
                    location = 1;
                }

                groupNameField = createField(tableRelatedData, group, fieldLogic.getGroupFieldInfo(), (JetRptTableRowObject) fieldLogic.getFirstVisibleRow(), location);
            }
        } else {
            groupNameField = createGroupNameField(tableRelatedData, group, groupColumn,
                fieldLogic.getGroupNameLocation(),
                    fieldLogic.getGroupFieldInfo(),
                fieldLogic.doseCreateWithGroupName());
        }
        if (groupColumn != null) {
            String formulaText = fieldLogic.getGroupFieldInfo().getDisplayName();
            // A blank or whitespace-only display name falls back to the field name.
            if (formulaText == null || formulaText.trim().length() == 0) {
                formulaText = fieldLogic.getGroupFieldInfo().getFieldName();
            }
            setColumnTitle(toutilTable, groupColumn, formulaText, groupNameField);
        }
        return group;

    }

    /**
     * 得到对表类别并修改默认列宽
     */
    private void getSortInfos(JetRptNewTable table, JetObject container) {
        // Level 0 is the table itself; otherwise the level is one below the container group. Any
        // container other than the table must be a JetRptTableGroup.
        int level = 0;
        if (container.equals(table)) {
            level = 0;
        } else {
            level = ((JetRptTableGroup) container).getGroupLevel() + 1;
        }
        shiftBindLevels(table, level, -1,
                1);
    }

    /**
     * Adds the column for group and returns it. A parentGroupLevel of 0 or more is passed straight
     * through as the position. Otherwise the position is taken from existing group columns.
     */
    private JetRptTableColumn addGroupColumnFor(JetRptNewTable toutilTable, JetRptTableGroup group, int parentGroupLevel) {
        List matchContainers = getDetailsAndGroups(group);
        JetObject matchContainer = null;
        if (matchContainers.size() > 0) {
            matchContainer = (JetObject) matchContainers.get(0);
        }
        // startIndex is the position of the last group column in the table's column list, or -1
        // when there is none.
        int startIndex = -1;
        Vector tableColumns = toutilTable.getTableColumns();
        Vector tableGroupColumns = toutilTable.getTableGroupColumns();
        if (tableGroupColumns.size() > 0) {
            startIndex = tableColumns.indexOf(tableGroupColumns.elementAt(tableGroupColumns.size() - 1));
        }
        JetRptTableColumn group_column = null;
        if (matchContainer instanceof JetRptTableGroup) {
            if (parentGroupLevel >= 0) {
                group_column = this.insertColumnOfType(toutilTable,
                        parentGroupLevel,
                        true,
                        toutilTable.getDefaultColumnWidth(), COLUMN_TYPE_GROUP, group, false,
                        false);
            } else {
                Vector specialComponents = findGroupColumns(toutilTable, (JetRptTableGroup) matchContainer);
                JetRptObject valueObject = null;
                if (specialComponents.size() > 0) {
                    valueObject = (JetRptObject) specialComponents.elementAt(0);
                }
                // With no group column found up the chain, index 0 is used.
                int index = valueObject == null ? 0 :
                    toutilTable.getColumnIndex(valueObject);
                if (index >= 0) {
                    group_column = insertColumnOfType(toutilTable,
                                index, true,
                                toutilTable.getDefaultColumnWidth(), COLUMN_TYPE_GROUP, group, false,
                            false);
                } else {
                    group_column = insertColumnOfType(toutilTable,
                            startIndex, false,
                            toutilTable.getDefaultColumnWidth(), COLUMN_TYPE_GROUP, group, false,
                            false);

                }

                // Reorders group columns. The indexes run from the first found group column
                // through startIndex, plus one slot after it, and the new column goes at the front
                // of the column list. With index2=1, startIndex=3 and columns 1 to 3 all group
                // columns, this gives indexes [1,2,3,4] and columns [new, c1, c2, c3].
                specialComponents = findGroupColumns(toutilTable, (JetRptTableGroup) matchContainer);
                if (specialComponents.size() > 0) {
                    int index2 = tableColumns.indexOf((JetRptTableGroupColumn) specialComponents.elementAt(0));
                    IntVector columns = new IntVector();
                    Vector groupColumns = new Vector();
                    for (int i = index2; i <= startIndex; i++) {
                        if (tableColumns.elementAt(i) instanceof JetRptTableGroupColumn) {
                            columns.addElement(i);
                            groupColumns.add((JetRptTableGroupColumn) tableColumns.elementAt(i));
                        }
                    }
                    columns.addElement(startIndex + 1);
                    groupColumns.add(0, (JetRptTableGroupColumn) group_column);
                    fillColumnGaps(toutilTable, columns, groupColumns);
                }
            }
        } else {
            if (parentGroupLevel >= 0) {
                group_column = insertColumnOfType(toutilTable,
                        parentGroupLevel, true,
                        toutilTable.getDefaultColumnWidth(), 0, group, false,
                        false);

            } else if (startIndex < 0) {
                group_column = insertColumnOfType(toutilTable, 0, true,
                        toutilTable.getDefaultColumnWidth(), 0, group, false,
                        false);

            } else {
                group_column = insertColumnOfType(toutilTable,
                        startIndex, false,
                        toutilTable.getDefaultColumnWidth(), 0, group, false,
                        false);
            }

        }
        return group_column;
    }

    /**
     * Returns group's own group columns or, when it has none, those of the first group down the
     * chain of first entries of getDetailsAndGroups that has any. Returns the empty vector once
     * such an entry is not a JetRptTableGroup.
     */
    private Vector findGroupColumns(JetRptNewTable toutilTable, JetRptTableGroup group) {
        Vector columns = toutilTable.getTableGroupColumns(group);
        while (columns.size() == 0) {
            JetObject matchContainer = null;
            if (getDetailsAndGroups(group).size() > 0) {
                matchContainer = (JetObject) getDetailsAndGroups(group).get(0);
            }
            if (matchContainer instanceof JetRptTableGroup) {
                group = (JetRptTableGroup) matchContainer;
                columns = toutilTable.getTableGroupColumns(group);
            } else {
                return columns;
            }
        }
        return columns;
    }

    private void applyGroupStyle(JetRptNewTable toutilTable, JetRptTableGroup group, boolean includeRow) {
        Vector components = collectStyledComponents(toutilTable, group, includeRow);
        this.applyStyle(toutilTable, components);
    }

    /**
     * 取得参与修改风格的组件
     */
    private Vector collectStyledComponents(JetRptNewTable toutilTable, JetRptTableGroup group, boolean includeRow) {
        Vector values = new Vector();
        // A null child list is treated as empty.
        Vector children = group.getChildren() == null ? new Vector() : group.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof JetRptTableGroupHeader || child instanceof JetRptTableGroupFooter) {
                values.add(child);
            }

        }
        // includeRow adds the cells of the group's columns, each one only once.
        if (includeRow) {
            Vector groupColumns = toutilTable.getTableGroupColumns(group);
            Vector widthVector = new Vector();
            for (int i = 0; i < groupColumns.size(); i++) {
                widthVector = getColumnCells((JetRptTableGroupColumn) groupColumns.get(i));
                for (int k = 0; k < widthVector.size(); k++) {
                    Object obj = widthVector.elementAt(k);
                    if (!values.contains(obj)) {
                        values.add(obj);
                    }
                }
            }
        }
        return values;
    }

    /**
     * Fits header and footer rows to the infos. Existing rows are reused by index and missing ones
     * are created: new headers at index i, new footers after all children. Without a group column
     * the cells of a new row are merged. Only newly created rows are returned, footers included.
     */
    private Vector fitHeaderFooterRows(JetRptNewTable toutilTable, JetRptTableGroup group, GroupInfo logic) {
        Vector headers = getGroupHeaders(group);
        Vector headerInfos = logic.getHeaderInfos();
        Vector headerList = new Vector();
        // 头单元设置
        for (int i = 0; i < headerInfos.size(); i++) {
            HeaderInfo info = (HeaderInfo) headerInfos.elementAt(i);
            Object desc = null;
            JetRptTableRowObject header = null;
            if (i >= headers.size()) {
                header = addNewGroupHeaderRow(toutilTable, group, i);
                headerList.add(header);
                if (!logic.isCreateGroupColumn()) {
                    this.mergeCells(toutilTable,
                                getRowCells(header));
                }
            } else {
                header = (JetRptTableRowObject) headers.elementAt(i);
            }
            applyHeaderInfo(toutilTable, header, info);
        }
        Vector footers = getTable(group);
        Vector footerInfos = logic.getFooterInfos();
        for (int i = 0; i < footerInfos.size(); i++) {
            FooterInfo info = (FooterInfo) footerInfos.elementAt(i);
            Object desc = null;
            JetRptTableRowObject footer = null;
            if (i >= footers.size()) {
                footer = addNewGroupFooterRow(toutilTable, group,
                        group.getChildren().size());
                headerList.add(footer);
                if (!logic.isCreateGroupColumn()) {
                    this.mergeCells(toutilTable, getRowCells(footer));
                }
            } else {
                footer = (JetRptTableRowObject) footers.elementAt(i);
            }
            applyFooterInfo(toutilTable, footer, info);
        }
        return headerList;
    }

    private void applyGroupRowInfos(JetRptNewTable toutilTable, JetRptTableGroup group, GroupInfo logic) {
        Vector headers = group.getHeaders();
        Vector headerInfos = logic.getHeaderInfos();
        // Pairs rows with infos by index up to the shorter list; extra rows or infos are left
        // untouched.
        for (int i = 0; i < headers.size(); i++) {
            if (i < headerInfos.size()) {
                this.applyHeaderInfo(toutilTable,
                        (JetRptTableRowObject) headers.get(i),
                        (HeaderInfo) headerInfos.get(i));
            }
        }
        Vector footers = group.getFooters();
        Vector footerInfos = logic.getFooterInfos();
        for (int i = 0; i < footers.size(); i++) {
            if (i < footerInfos.size()) {
                this.applyFooterInfo(toutilTable,
                        (JetRptTableRowObject) footers.get(i),
                        (FooterInfo) footerInfos.get(i));
            }
        }

    }

    /**
     * Matches a panel by group field name against groupBy.toUnitString(). With equal special
     * functions it needs a non-null inst name. With differing ones both inst names must be
     * non-null and equal. logic.getGroupFieldName() must not be null.
     */
    private boolean matchesGroupPanel(GroupInfo logic, JetRptGroupPanel groupSelect) {
        if (!logic.getGroupFieldName().equals(groupSelect.groupBy.toUnitString())) {
            return false;
        }
        if (!this.sameSpecialFunction(logic.getSpecialFunction(),
                groupSelect.getSpecialFunction())) {
            if (logic.getInstName() == null) {
                return false;
            } else {
                if (logic.getInstName().equals(groupSelect.getInstName())) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        if (logic.getInstName() == null) {
            return false;
        }
        return true;
    }

    /**
     * Same field and special-function test as matchesGroupPanel, ignoring inst names.
     */
    private boolean matchesGroupFieldAndFunction(GroupInfo logic, JetRptGroupPanel groupSelect) {
        if (!logic.getGroupFieldName().equals(groupSelect.groupBy.toUnitString())) {
            return false;
        }
        if (!this.sameSpecialFunction(logic.getSpecialFunction(),
                groupSelect.getSpecialFunction())) {
            return false;
        }
        return true;
    }

    /**
     * Null-aware equality: two nulls match, and one null against a value does not.
     */
    private boolean sameSpecialFunction(SpecialFunction style, SpecialFunction style1) {
        if (style == style1) {
            return true;
        }
        if (style == null || style1 == null) {
            return false;
        }
        return style.equals(style1);
    }

    /**
     * Null and blank count as the same empty value, so "  " matches null. Otherwise the strings
     * are compared ignoring case, and a non-blank value against null is false.
     */
    private boolean sameNameIgnoringBlank(String first, String second) {
        if ((first == null || first.trim().length() == 0) &&
                (second == null || second.trim().length() == 0)) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.equalsIgnoreCase(second);
    }

    /**
     * Removes the group's filter children from basicComponentLogic. Every child must be a
     * JetRptObject.
     */
    private void removeGroupFilters(JetRptTableGroup table) {
        Vector parts = table.getChildren();
        for (int i = 0; i < parts.size(); i++) {
            JetRptObject rptObjectN = (JetRptObject) parts.elementAt(i);
            if (rptObjectN instanceof JetRptGroupFilter) {
                basicComponentLogic.remove(rptObjectN);

            }
        }
    }

    /**
     * fitHeaderFooterRows reads this result as the group's existing header rows, by index.
     */
    private Vector getGroupHeaders(JetRptTableGroup element) {
        return getTableBorderWidth(element,
                    true, false, false);
    }

	private Vector getTable(JetRptTableGroup container)
	{
		// Only group footers are selected; headers and detail rows are left out.
		return getTableBorderWidth(container, false, true, false);
	}

	/**
	 * Get some children contained by the container.
	 */
	private Vector getTableBorderWidth(JetRptTableGroup container, boolean hasHeader, boolean hasFooter, boolean hasDetail)
	{
		Vector result = new Vector();
		JetRptObject rptObj = null;

		Vector v = container.getChildren();


		for (int i = 0; i < v.size(); i++)
		{
			rptObj = (JetRptObject) v.elementAt(i);
			if (rptObj instanceof JetRptTableGroupFooter && hasFooter)
				result.add((JetRptTableRowObject) rptObj);
			else if (rptObj instanceof JetRptTableGroupHeader && hasHeader)
				result.add((JetRptTableRowObject) rptObj);
			else if (rptObj instanceof JetRptTableDetail && hasDetail)
				result.add((JetRptTableRowObject) rptObj);
		}
		return result;
	}

	private void getTableCell(TableRelatedData data, JetRptObject def, Vector fo, int startGridIndex)
	{
		if (fo == null || fo.size() <= 0)
			return;

		Vector gridWidth = collectDetails(def);
		JetRptObject templateContainer = null;
		Vector cellsForAdding = new Vector();

		for (int i = 0; i < fo.size(); i++)
		{
			DetailInfo finfos = (DetailInfo) fo.elementAt(i);
			JetRptTableRowObject parentCell = null;
			// Entries beyond the existing detail rows get a new row. That row is built from the
			// innermost group panel, or from the table when it has no groups.
			if (i >= gridWidth.size())
			{
				if (templateContainer == null)
				{
					Vector groups = data.table.getGroupPanels();
					if (groups.size() > 0)
						templateContainer = (JetRptObject) groups.get(groups.size() - 1);
					else
						templateContainer = data.table;
				}
				parentCell = addNewDetailRow(data.table, templateContainer, i);

				cellsForAdding.add(parentCell);
			}
			else
				parentCell = (JetRptTableRowObject) gridWidth.elementAt(i);

			// The first entry is handled with startGridIndex, and the rest go straight to
			// basicComponentLogic.
			if (i == 0)
				applyDetailInfo(data, parentCell, (DetailInfo) fo.elementAt(i), startGridIndex);
			else
			{
				buildDisplayFields(data, parentCell, finfos.getDisplayInfos());

			}

		}

		// Rows left over when fo is shorter than gridWidth are handed to removeRowObject from the
		// end backwards. For example, with 3 rows and 1 entry, indexes 2 then 1 are handed over.
		// Each of these rows must be a JetRptTableDetail, or the cast fails.
		for (int i = gridWidth.size() - 1; i >= fo.size(); i--)
			removeRowObject(data.table, (JetRptTableDetail) gridWidth.elementAt(i));

		//add the newly created rows to the cached cells, skipping those already there
		getTableCells(data.tableCells, cellsForAdding);
	}

	/**
	 * Merges the new cells into the cache in place, skipping entries the cache already contains by
	 * equals. When either list is null, the other is returned unchanged.
	 */
	private List getTableCells(List cacheTableCells, List newlyAddedTableCells)
	{
		Object tmpCell;

		if (newlyAddedTableCells == null)
			return cacheTableCells;
		else if (cacheTableCells == null)
			return newlyAddedTableCells;

		for (Iterator iterator = newlyAddedTableCells.iterator(); iterator.hasNext();)
		{
			tmpCell = iterator.next();
			if (!cacheTableCells.contains(tmpCell))
				cacheTableCells.add(tmpCell);
		}

		return cacheTableCells;
	}

	public JetRptSortContainer setSortContainer(JetRptNewTable table, JetRptSortContainer sc)
	{
		// A table holds at most one sort container, so any existing one is removed before the new
		// one is added.
		if (getSortContainer(table) != null)
			removeSortContainer(table);

		return (JetRptSortContainer) basicComponentLogic.add(table, sc);
	}

	public JetRptSortContainer getSortContainer(JetRptNewTable table)
	{
		Vector v = table.getChildren();
		Object obj;

		for (int i = 0; v != null && i < v.size(); i++)
			if ((obj = v.elementAt(i)) instanceof JetRptSortContainer)
				return (JetRptSortContainer) obj;

		return null;
	}

	/**
	 * Removes only the first sort container found, and returns null when there is none.
	 */
	public JetRptSortContainer removeSortContainer(JetRptNewTable table)
	{
		Vector v = table.getChildren();
		Object obj;

		for (int i = 0; v != null && i < v.size(); i++)
			if ((obj = v.elementAt(i)) instanceof JetRptSortContainer)
				return (JetRptSortContainer) basicComponentLogic.remove((JetObject) obj);

		return null;
	}

	@Override
	public void setBorderWidth(JetRptNewTable table, int i)
	{
		ViewLogic vLogic = ObjectLogicFactory.getViewLogic();

		table.topBorderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.topBorderWidth);

		table.bottomBorderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.bottomBorderWidth);

		table.leftBorderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.leftBorderWidth);

		table.rightBorderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.rightBorderWidth);

		table.borderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.borderWidth);
	}

	@Override
	public void setTopBorderWidth(JetRptNewTable table, int i)
	{
		ViewLogic vLogic = ObjectLogicFactory.getViewLogic();

		table.topBorderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.topBorderWidth);
	}

	@Override
	public void setBottomBorderWidth(JetRptNewTable table, int i)
	{
		ViewLogic vLogic = ObjectLogicFactory.getViewLogic();

		table.bottomBorderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.bottomBorderWidth);
	}

	@Override
	public void setLeftBorderWidth(JetRptNewTable table, int i)
	{
		ViewLogic vLogic = ObjectLogicFactory.getViewLogic();

		table.leftBorderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.leftBorderWidth);
	}

	@Override
	public void setRightBorderWidth(JetRptNewTable table, int i)
	{
		ViewLogic vLogic = ObjectLogicFactory.getViewLogic();

		table.rightBorderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.rightBorderWidth);
	}

	@Override
	public Vector getGroupPanelInstNames(JetRptNewTable table)
	{
		Vector colGroups = collectNestedGroupChain(table);
		Vector names = new Vector();
		JetRptGroupPanel gp = null;
		for (int i = 0; i < colGroups.size(); i++)
		{
			gp = (JetRptGroupPanel) colGroups.elementAt(i);
			names.add(gp.getInstNameDirectly());
		}
		return names;
	}

	/**
	 * Collects the chain of nested group panels, descending into each one found.
	 */
	private Vector collectNestedGroupChain(JetRptObject table)
	{
		Vector colGroups = new Vector();
		Enumeration objects = table.getChildren().elements();
		Object obj;
		while (objects.hasMoreElements())
		{
			obj = objects.nextElement();
			if (obj instanceof JetRptGroupPanel)
			{
				colGroups.addElement(obj);
				// Only the first group panel found at each level is followed, because the
				// enumeration is swapped for that panel's children. Later siblings at the same
				// level are never visited, so the result is the nesting chain from outermost to
				// innermost.
				objects = ((JetRptGroupPanel) obj).getChildren().elements();
			}
		}
		return colGroups;
	}

	@Override
	public String getGroupByName(JetRptNewTable table, String dataResourceType)
	{
		JetObject obj = table.nameToObject(dataResourceType);
		// A report panel is also a group panel, so it is excluded explicitly. Tables bound to a BL
		// return the BL column name, and others return groupBy. Anything else is logged and gives
		// null.
		if (obj instanceof JetRptGroupPanel
			&& !(obj instanceof JetRptReportPanel))
		{
			DataSet ds = getUsedDataSet(table);
			boolean isBl = (ds == null ? false : ds.fromBl());
			return (isBl ? ((JetRptGroupPanel) obj).blColumnName.get() : ((JetRptGroupPanel) obj).groupBy.get());
		}
		else
			JRLog.trace(6, "get groupBy's value.");
		JRLog.trace(6, 3215010, new String[]{dataResourceType});
		return null;
	}

	/**
	 * convert group column to data column.
	 * @param universe
	 * @param table
	 * @param tc
	 * @return jet.report.table.JetRptNewTable
	 */
	@Override
	public JetRptNewTable convertGCToDC(
		JetUUniverse universe,
		JetRptNewTable table,
		JetRptTableGroupColumn tc,
		boolean refreshBug_245889)
	{
		JetRptTableDetailColumn detailcell = null;
		JetRptTableGroup group =
			table.getTableGroup(tc.getBindGroupLevel());
		Vector groupcells = table.getTableGroupColumns(group);
		detachGroup(table, group, false);
		String sGroupBy = group.groupBy.get();
		String sBlehmentName = group.blColumnName.get();
		String blName = sGroupBy;
		String blDisplayName = sGroupBy;
		// With a non-blank BL column name, that name is bound. Its display name comes from the
		// group name field when there is one, and otherwise from the data set's data element
		// lookup. Without it, groupBy serves as both name and display name.
		if (sBlehmentName != null
			&& sBlehmentName.trim().length() != 0)
		{
			blName = sBlehmentName;
			JetRptField fld = getGroupName(group);
			//if has group name, get it as display name for the relation data elemnet.
			if (fld != null)
				blDisplayName = fld.getDisplayName();
			else
			{
				IReport iReport =
					ObjectLogicFactory
						.getBasicComponentLogic()
						.getIReportOf(
						table);
				DataSet bl = getUsedDataSet(table);
				blDisplayName =
					ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
						universe,
						iReport,
						bl.getDataSourceName(),
						bl.getQueryName(),
						bl.getBlName(),
						bl.getDataResourceType(),
						sBlehmentName)
						.getDisplayName();
			}
		}
		JetContainable wholePanel = null;
		Vector tableCs = null;
		int rownum_detailcell = -1;
		Vector hasPutBnds = new Vector();
		Vector newDetailCells = new Vector();
		for (int i = 0; i < groupcells.size(); i++)
		{
			JetRptTableGroupColumn groupcell = (JetRptTableGroupColumn) groupcells.elementAt(i);
			if (wholePanel == null)
			{
				wholePanel = groupcell.getParent();
				//get all the columns in the table.
				tableCs = table.getTableColumns();
				//get the order number of the row contains the detail column.
				Vector allRows = table.getAllRows();
				JetRptTableDetail td = findFirstDetail(allRows);
				if (td != null)
					rownum_detailcell = allRows.indexOf(td);
			}
			detailcell = new JetRptTableDetailColumn(blName);
			copyColumnProperties(detailcell, groupcell);
			// Indexes come from the tableCs snapshot taken on the first pass. Each pass adds one
			// detail column and removes one group column, so the column count stays the same and
			// later snapshot indexes still line up.
			int order_detailcell = tableCs.indexOf(groupcell);
			basicComponentLogic.add(wholePanel,
				detailcell,
				order_detailcell);
			basicComponentLogic.remove(groupcell);
			newDetailCells.add(detailcell);

			//add resource element into the table cell
			if (rownum_detailcell > 0)
			{
				JetRptTableCell tcp =
					getTableCell(
						table,
						rownum_detailcell,
						order_detailcell);
				Vector resourceEles = new Vector();
				basicComponentLogic.getAllPosterityComponentByClass(tcp,
					JetRptDBField.class,
					resourceEles);
				JetRptDBField field =
					findGroupByField(
						resourceEles,
						sBlehmentName,
						sGroupBy);
				// A cell is bound only once, even when several group columns resolve to the same
				// cell.
				if (!hasPutBnds.contains(tcp))
				{
					hasPutBnds.add(tcp);
					// A field is created and added only when the cell has no matching one, so an
					// existing field is reused as is.
					if (field == null)
					{
						DisplayFieldInfo info = new DisplayFieldInfo(sBlehmentName, sGroupBy, blDisplayName, null);
						info.setFieldType(10);
						field = (JetRptDBField) buildField(info);
					IReport iReport =
						ObjectLogicFactory
						.getBasicComponentLogic()
						.getIReportOf(
						table);
						styleFieldByResource(
							universe,
								getUsedDataSet(table),
								iReport,
							sGroupBy,
							sBlehmentName,
							field);
					addField(tcp, field);
				}
					if (refreshBug_245889) 
					{
						Vector contents = tcp.getChildren();
						Object obj;
						Object temp;
						// Walks backwards so that removing a child does not shift the indexes
						// still to be visited. The bound field is always kept. Inside paragraphs,
						// replace elements that point at the field are kept, and every other kind
						// of paragraph child is removed.
						for (int j = contents.size() - 1; j >= 0; j--)
						{
							obj = contents.get(j);
							//Do not remove the detail column
							if (obj instanceof JetRptDBField && obj.equals(field))
								continue;
							if (obj instanceof JetRptParagraph)
							{
								Vector fields = ((JetRptParagraph) obj).getChildren();
								for (int k = fields.size() - 1; k >= 0; k--)
								{
									temp = fields.get(k);
									if (temp instanceof JetRptParaReplaceElement)
									{
										if (!((JetRptParaReplaceElement) temp).getObject().equals(field)
											&& isGroupNameField((JetRptObject) obj))
											basicComponentLogic.remove((JetObject) temp);
									}
									else
										basicComponentLogic.remove((JetObject) temp);
								}
							}
							else if (obj instanceof JetRptObject
								&& isGroupNameField((JetRptObject) obj))
								basicComponentLogic.remove((JetObject) obj);
						}
					}

				} //end if (!hasPutBnds...
			} //end if (rownum_detailcell > 0)			
		}
		//Swap just added detail columns and the group columns are deleted.
		if (refreshBug_245889 && newDetailCells.size() > 0)
		{
			Vector rpGroupCs = table.getTableGroupColumns();
			int groupIdx = -1;
			if (rpGroupCs.size() > 0)
			{
				groupIdx =
					table.getColumnIndex(
						(JetRptObject) rpGroupCs.elementAt(rpGroupCs.size() - 1));
				int detailIdx =
					table.getColumnIndex(
						(JetRptObject) newDetailCells.elementAt(0));
				// The direction is decided by the first new detail column only. Runs of
				// consecutive column indexes are moved together with one moveColumns call.
				if (detailIdx > groupIdx)
				{
					Vector idxs = new Vector();
					int startIdx = 0;
					for (int k = 0; k < newDetailCells.size(); k++)
					{
						JetRptTableDetailColumn tdp =
							(JetRptTableDetailColumn) newDetailCells.elementAt(k);
						int tmpIdx = table.getColumnIndex(tdp);
						if (idxs.size() != 0
							&& tmpIdx
								!= ((Integer) idxs.elementAt(idxs.size() - 1)).intValue() + 1)
						{
							int[] movedColIdxs = new int[idxs.size()];
							for (int m = 0; m < idxs.size(); m++)
								movedColIdxs[m] = ((Integer) idxs.elementAt(m)).intValue();
							moveColumns(table, movedColIdxs, startIdx, true);
							idxs.clear();
							// A move shifts positions, so the last group column's index is read
							// again before the next run.
							groupIdx =
								table.getColumnIndex(
									(JetRptObject) rpGroupCs.elementAt(rpGroupCs.size() - 1));
							continue;
						}
						if (idxs.size() == 0)
							startIdx = tmpIdx - groupIdx - 1;
						idxs.add(new Integer(tmpIdx));
					}
					int[] movedColIdxs = new int[idxs.size()];
					for (int m = 0; m < idxs.size(); m++)
						movedColIdxs[m] = ((Integer) idxs.elementAt(m)).intValue();
					moveColumns(table, movedColIdxs, startIdx, true);
				}
				else
				{
					Vector idxs = new Vector();
					int startIdx = 0;
					for (int k = 0; k < newDetailCells.size(); k++)
					{
						JetRptTableDetailColumn tdp =
							(JetRptTableDetailColumn) newDetailCells.elementAt(k);
						int tmpIdx = table.getColumnIndex(tdp);
						if (idxs.size() != 0
							&& tmpIdx
								!= ((Integer) idxs.elementAt(idxs.size() - 1)).intValue() + 1)
						{
							int[] movedColIdxs = new int[idxs.size()];
							for (int m = 0; m < idxs.size(); m++)
								movedColIdxs[m] = ((Integer) idxs.elementAt(m)).intValue();
							moveColumns(table, movedColIdxs, startIdx, false);
							idxs.clear();
							groupIdx =
								table.getColumnIndex(
									(JetRptObject) rpGroupCs.elementAt(rpGroupCs.size() - 1));
							continue;
						}
						if (idxs.size() == 0)
							startIdx = groupIdx - tmpIdx;
						idxs.add(new Integer(tmpIdx));
					}
					int[] movedColIdxs = new int[idxs.size()];
					for (int m = 0; m < idxs.size(); m++)
						movedColIdxs[m] = ((Integer) idxs.elementAt(m)).intValue();
					moveColumns(table, movedColIdxs, startIdx, false);
				}
			}
		}
		return table;
	}

	/**
	 * When a BL column name is given, matching is on blColumnName only. Otherwise, fields with a
	 * blank blColumnName are matched on columnName. Both comparisons ignore case. The result is
	 * null when nothing matches or both keys are blank.
	 */
	private JetRptDBField findGroupByField(Vector fields, String blehmentName, String groupBy)
	{
		JetRptDBField tmp;
		if (blehmentName != null && blehmentName.trim().length() != 0)
		{
			for (int i = 0; i < fields.size(); i++)
			{
				tmp = (JetRptDBField) fields.elementAt(i);
				if (blehmentName.equalsIgnoreCase(tmp.blColumnName.get()))
					return tmp;
			}
		}
		else if (groupBy != null && groupBy.trim().length() != 0)
		{
			for (int i = 0; i < fields.size(); i++)
			{
				tmp = (JetRptDBField) fields.elementAt(i);
				if ((tmp.blColumnName.get() == null || tmp.blColumnName.get().trim().length() == 0)
					&& groupBy.equalsIgnoreCase(tmp.columnName.get()))
					return tmp;
			}
		}
		return null;
	}

	/**
	 * to copy the properties of one table column to another, except its binding and display name.
	 * @param componentNew
	 * @param componentOld
	 */
	private void copyColumnProperties(
		JetRptTableColumn componentNew,
		JetRptTableColumn componentOld)
	{
		Hashtable htProps = componentOld.getProperties();
		htProps.remove("BindDataName");
		htProps.remove("BindGroupLevel");

		htProps.remove("DisplayName");

		applyPropertyMap(componentNew, htProps, false);
	}

	/**
	 * Returns the first detail row in the given order, or null when there is none.
	 */
	private JetRptTableDetail findFirstDetail(Vector rows)
	{
		Object fromeegacy;
		for (int i = 0; i < rows.size(); i++)
		{
			fromeegacy = rows.elementAt(i);
			if (fromeegacy instanceof JetRptTableDetail)
			{
				return (JetRptTableDetail) fromeegacy;
			}
		}
		return null;
	}

	/**
	 * Returns every detail row, in the given order.
	 */
	private Vector collectDetailRows(Vector rows)
	{
		Vector columns = new Vector();
		Object fromeegacy;
		for (int i = 0; i < rows.size(); i++)
		{
			fromeegacy = rows.elementAt(i);
			if (fromeegacy instanceof JetRptTableDetail)
			{
				columns.add((JetRptTableDetail) fromeegacy);
			}
		}
		return columns;
	}

	/**
	 * add a new group level to the table's detail column.
	 * @param dataSource JetUUniverse, the data source of the report.
	 * @param table JetRptNewTable, the table component need to do change.
	 * @param detailColumn JetRptTableDetailColumn, the detail column that will add a new group level.
	 * @param groupNameLocation int, 1: means the group name at top.
	 * @return JetRptNewTable .
	 */
	@Override
	public JetRptNewTable convertDCToGC(
		JetUUniverse dataSource,
		JetRptNewTable table,
		JetRptTableDetailColumn detailColumn,
		int groupNameLocation,
		boolean triggeredByTemplate)
	{
		DataSet bl = null;
		JetRptTableGroup group = null;
		bl = getUsedDataSet(table);
		TableRelatedData trd = createRelatedData(dataSource, table, bl, bl);

		JetRptObject context = table;

		Vector tableGroupColumns = table.getTableGroupColumns();
		// The new group nests inside the group of the last group column. When there are no group
		// columns, it goes directly under the table.
		if (tableGroupColumns.size() > 0)
			context =
				table.getTableGroup(((JetRptTableGroupColumn) tableGroupColumns.elementAt(tableGroupColumns.size() - 1)).getBindGroupLevel());

		String groupByValue = "";
		String blehmentValue = "";
		// bl must not be null here, so the table needs a used data set. The bound name goes to the
		// groupBy slot for plain queries and to the BL column slot otherwise.
		if (!bl.fromBl())
		{
			groupByValue = detailColumn.getBindDataName();
		}
		else
		{
			blehmentValue = detailColumn.getBindDataName();
		}

		GroupInfo gfinfo = new GroupInfo(blehmentValue, groupByValue, 3);

		gfinfo.setCreateWithGroupName(true);
		gfinfo.setCreateGroupColumn(true);

		gfinfo.setGroupNameLocation(groupNameLocation);
		DisplayFieldInfo fieldInfo = gfinfo.getGroupFieldInfo();
		getComponentTitleInfo(fieldInfo);
		// The display name is cleared after the title info is filled in.
		fieldInfo.setDisplayName(null);

		gfinfo.addHeaderInfo(new HeaderInfo(new Vector()));
		gfinfo.addFooterInfo(new FooterInfo(new Vector()));

		group = replaceDetailColumnWithGroup(trd, context, gfinfo, detailColumn, triggeredByTemplate);
		Vector groups = new Vector();
		groups.add(group);
		placeSummaryFields(trd, groups);

		if (triggeredByTemplate)
			processStudioTableGroup(table, group);

		updateTableWidth(table, true);

		return table;
	}

	private JetRptTableGroup replaceDetailColumnWithGroup(
		TableRelatedData trd,
		JetRptObject context,
		GroupInfo gforinfo,
		JetRptTableDetailColumn detailColumn,
		boolean dealTitleGroupStyle)
	{
		JetRptNewTable table = trd.table;
		int maxGCCellIdx = -1;
		Vector rpGroupCs = table.getTableGroupColumns();
		if (rpGroupCs.size() > 0)
			maxGCCellIdx =
				table.getColumnIndex(
					(JetRptObject) rpGroupCs.elementAt(rpGroupCs.size() - 1));

		// Read before the detail column is replaced, because that column is removed below.
		int detailCellIdx = table.getColumnIndex(detailColumn);

		getSortInfos(table, context);
		JetRptTableGroup group = null;
		boolean createWithName = gforinfo.doseCreateWithGroupName();
		// The group is created without a name field. The flag is restored right after, so
		// createGroupNameField below builds the name with the caller's setting.
		gforinfo.setCreateWithGroupName(false);
		group = getSortContainer(trd, context, gforinfo, -1, false, 0);
		gforinfo.setCreateWithGroupName(createWithName);
		JetRptTableGroupColumn groupcell = new JetRptTableGroupColumn();

		groupcell.setBindGroupLevel(group.getGroupLevel());
		groupcell.setBindDataName(detailColumn.getBindDataName());
		copyColumnProperties(groupcell, detailColumn);
		// The group column takes the detail column's place in the same parent, at the same child
		// index.
		basicComponentLogic.add(detailColumn.getParent(),
			groupcell,
			detailColumn.getIndexInChildren());
		basicComponentLogic.remove(detailColumn);

		// Every field in the first row's cell under the new group column is removed, including
		// fields held inside paragraphs.
		if (dealTitleGroupStyle)
		{
			Vector rows = collectDetails(table);
			if (rows.size() > 0)
			{
				Object obj = rows.elementAt(0);
				JetRptTableCell cell =
					getTableCell(
						table,
						table.getRowIndex((JetRptTableRowObject) obj),
						groupcell.getIndexInChildren());
				Vector v = cell.getChildren();
				Object tmp1;
				for (int i = v.size() - 1; i >= 0; i--)
				{
					tmp1 = v.elementAt(i);
					if (tmp1 instanceof JetRptParagraph)
					{
						Vector fields = getTemplates((JetRptParagraph) tmp1);
						Object temp1;
						for (int j = fields.size() - 1; j >= 0; j--)
						{
							temp1 = fields.elementAt(j);
							if (temp1 instanceof JetRptField)
								removeFromParent((JetRptField) temp1);
						}
					}
					else if (tmp1 instanceof JetRptField)
						removeFromParent((JetRptField) tmp1);
				}
			}
		}

		// maxGCCellIdx is -1 when there are no group columns. A detail column right of the group
		// columns is moved to just after them, and only for template-driven calls. One on the left
		// is always moved, targeting maxGCCellIdx itself. For example, with group columns at 0 and
		// 1 and the detail at 3, the destination is 2.
		if (detailCellIdx > maxGCCellIdx)
		{
			if (dealTitleGroupStyle)
			{
				int[] destIdx = new int[1];
				destIdx[0] = table.getColumnIndex(groupcell);
				this.moveColumnsTo(table, destIdx, maxGCCellIdx + 1);
			}
		}
		else
		{
			int[] destIdx = new int[1];
			destIdx[0] = table.getColumnIndex(groupcell);
			this.moveColumnsTo(table, destIdx, maxGCCellIdx);
		}

		// This is the inverse of isCreateGroupColumn, passed on as a string. convertDCToGC always
		// sets createGroupColumn, so it passes "false" from there.
		String isUsedGN_BL;
		if (gforinfo.isCreateGroupColumn())
			isUsedGN_BL = "false";
		else
			isUsedGN_BL = "true";
		setInvisibleAndSuppressed(groupcell, isUsedGN_BL, false);

		JetRptField field = null;

		field =
			createGroupNameField(
				trd,
				group,
				groupcell,
				gforinfo.getGroupNameLocation(),
				null,
				gforinfo.doseCreateWithGroupName());

		setColumnTitle(table, groupcell, gforinfo.getGroupFieldInfo().getDisplayName(), field);

		// Location 1 puts the group name at the top. The name field is styled with the header only
		// when createGroupNameField created one.
		if (gforinfo.getGroupNameLocation() == 1)
		{
			Vector specOption = collectStyledComponents(table, group, false);
			//add the style to the group name at Header group.
			if (field != null)
				specOption.add(field);
			applyStyle(table, specOption);
		}
		else
			applyGroupStyle(table, group, false);

		return group;
	}

    private void setColumnTitle(JetRptNewTable table, JetRptTableColumn tc, String title, JetRptField field) {
        // The method returns without change if the table, column, title or header cell is missing.
        if ((table == null) || (tc == null) || (title == null)) {
            return;
        }
        JetRptTableHeader header = table.getTableHeader();
        if (header == null) {
            return;
        }
        JetRptTableCell cell1 = getTableCell(table, table.getRowIndex(header), table.getColumnIndex(tc));
        if (cell1 == null) {
            return;
        }
        // The first text field already in the header cell is reused. A new field is created only
        // when the cell has none, so repeated calls do not add more fields.
        Vector fields = getTemplatesOfClass(cell1, JetRptTextField.class);
        JetRptField tf = (fields.size() > 0) ? (JetRptField) fields.get(0) : null;
        if (tf == null) {
            tf = simpleComponentLogic.createSimpleField("", "", 9, 0);
            tf.position.set(Integer.valueOf(2));
            if (field != null) {
                applyPropertyMap(tf, collectFontAndAlignment(field), false);
            }
            addField(cell1, tf);
        }
        ((JetRptTextField) tf).text.set(title);
    }

    private String resolveColumnTitle(JetUUniverse universe, DataSet dataSet, String resName, String refType, String defaultTitle) {
        String tab = defaultTitle;
        // defaultTitle is returned unless a matching resource or BL data element supplies a name.
        if ((universe == null) || (dataSet == null)) {
            return defaultTitle;
        }
        if (!dataSet.fromBl()) {
            JetUResourceEntity entity = universe.getResourceByName(dataSet.getDataSourceName(), dataSet.getQueryName(), resName);
            if (entity != null) {
                tab = entity.getResourceName();
            }
        } else {
            BLNode refRes = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, null, dataSet, refType);
            // A node that is not a DataElementInfo leaves the default title.
            if ((refRes != null) && (refRes instanceof DataElementInfo)) {
                tab = ((DataElementInfo) refRes).getDisplayName();
            }
        }
        return tab;
    }

    /**
     * This overload always applies position as well.
     */
    private void applyStyle(JetRptNewTable table, Vector objList) {
        applyStyle(table, objList, true);
    }

    private void applyStyle(JetRptNewTable table, Vector objList, boolean applyPos) {
        String css = ObjectLogicFactory.getViewLogic().getCSSFileName(table);
        // When styles are inherited, the parent's style names are used. Otherwise the table's own
        // styles are applied only when a CSS file name is set, non-blank and not "None*.css". If
        // neither holds, nothing is applied.
        if (ObjectLogicFactory.getViewLogic().isStyleInherit(table)) {
            Vector CSSStr = ObjectLogicFactory.getViewLogic().getStyleNameList((JetRptObject) (table.getParent()));
            for (int i = 0; i < objList.size(); i++) {
                ObjectLogicFactory.getViewLogic().applyStyle(objList.elementAt(i), CSSStr, applyPos);
            }
        } else {
            if ((css != null) && (css.trim().length() != 0) && (!css.equals("None*.css"))) {
                for (int i = 0; i < objList.size(); i++) {
                    ObjectLogicFactory.getViewLogic().applyStyle(objList.elementAt(i), table.styleList.get(), applyPos);
                }
            }
        }
    }

    /**
     * Get a GroupInfo instance from table group object.
     *
     * @param universe universe.
     * @param group    table group object.
     * @return GroupInfo instance.
     */
    @Override
    public GroupInfo getGroupInfo(JetUUniverse universe, JetRptTableGroup group) {
        // prepare object.
        TableRelatedData data = new TableRelatedData(universe);
        JetRptNewTable table = getTable((JetRptObject) group);
        // dataset.
        data.dataSet = (table == null) ? null : getUsedDataSet(table);
        // The same dataset serves as both the main and the other dataset.
        data.otherDataSet = data.dataSet;
        data.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
        // prepare table.
        data.table = table;
        return createGroupInfo(data, group, null);
    }

    /**
     * Get a DisplayFieldInfo instance from a report field.
     *
     * @param universe universe.
     * @param dataSet  dataset.
     * @param field    report field.
     * @return DisplayFieldInfo instance.
     */
    @Override
    public DisplayFieldInfo getFieldDisplayInfo(JetUUniverse universe, DataSet dataSet, JetRptField field) {
        // prepare object.
        TableRelatedData data = new TableRelatedData(universe);
        JetRptNewTable table = getTable(field);
        // dataset.
        data.dataSet = (table == null) ? null : getUsedDataSet(table);
        data.otherDataSet = data.dataSet;
        data.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
        // prepare table.
        data.table = table;
        // No cell collection happens here, so the data's field lists stay empty.
        return createDisplayFieldInfo(data, field);
    }

    @Override
    public JRObjectTemplate formatTitle(JRObjectTemplate oldTemplate, DisplayFieldInfo newTemplate) {
        // old title object.
        JetRptTitleTextField titleObj = oldTemplate.getTitleObject();
        if ((titleObj == null) && (newTemplate == null)) {
            return oldTemplate;
        }
        // There are four cases. If both are present, the existing title is updated. If only the
        // template is present, a title is created. If only the title is present, it is removed. If
        // neither is present, nothing changes.
        if ((titleObj != null) && (newTemplate != null)) {
            // both title object & newTemplate are not null.
            applyPropertyMap(titleObj, newTemplate.getPropertyValues(), true);
            applyPropertyValue(titleObj.text, newTemplate.getDisplayName(), true);
        } else {
            if (titleObj == null) {
                // old title object is null.
                titleObj = (JetRptTitleTextField) ObjectLogicFactory.getSimpleComponentLogic().createField(newTemplate);
                // set title object.
                oldTemplate.setTitleObject(titleObj);
                // set belongTo
                titleObj.setBelongTo(oldTemplate);
                // bind title object to table.
                basicComponentLogic.add(oldTemplate.getParent(), titleObj, oldTemplate.getIndexInChildren());
                // set x,y,width,height,position,rotation
                applyPropertyMap(titleObj, newTemplate.getPropertyValues(), false);
            } else {
                // new title object is null
                oldTemplate.clearTitleObject();
                titleObj.setBelongTo(null);
                basicComponentLogic.remove(titleObj);
            }
        }
        return oldTemplate;
    }

    /**
     * Get a TableInfo instance from JetRptNewTable.
     *
     * @param universe universe.
     * @param table    JetRptNewTable.
     * @return TableInfo instance.
     */
    @Override
    public TableInfo getTableInfo(JetUUniverse universe, JetRptNewTable table) {
        TableRelatedData data = new TableRelatedData(universe);

        data.dataSet = getUsedDataSet(table);
        data.otherDataSet = data.dataSet;
        data.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);

        data.table = table;

        // This list is handed to TableInfo empty and is never filled in this method.
        Vector fieldList = new Vector();

        IExpression filterCond = null;
        try {
            // A filter that fails to parse is logged and treated as no filter, so building the
            // TableInfo still completes.
            filterCond = getIExpression(table);
        } catch (ConditionException e) {
            JRLog.error(3, e);
        }
        TableInfo tableInfo = new TableInfo(universe, (JetRptDataSet) getUsedDataSet(table), filterCond, fieldList, table.horizontal.get());
        // inherits dataSet
        tableInfo.setInheritDataSet(table.dataInherit.get());

        tableInfo.setWidth(table.width.getUnit());
        tableInfo.setHeight(table.height.getUnit());

        tableInfo.setAdvOption(createAdvanceOption(table));
        // table sort info.
        tableInfo.setSortInfos(getTableSortInfos(table));

        Vector childrenObjs = table.getChildren();
        int count = childrenObjs.size();

        // Children are visited in their stored order, so headers, footers, groups and details keep
        // the table's layout order inside TableInfo.
        for (int i = 0; i < count; i++) {
            JetRptObject tableChild = (JetRptObject) childrenObjs.elementAt(i);
            if (tableChild instanceof JetRptTableHeader) {
                HeaderInfo headerInfo = createHeaderInfo(data, (JetRptTableRowObject) tableChild);
                tableInfo.addHeaderInfo(headerInfo);
            } else if (tableChild instanceof JetRptTableFooter) {
                FooterInfo footerInfo = createFooterInfo(data, (JetRptTableRowObject) tableChild);
                tableInfo.addFooterInfo(footerInfo);
            } else if (tableChild instanceof JetRptTableGroup) {
                // table group info.
                GroupInfo groupInfo = createGroupInfo(data, (JetRptTableGroup) tableChild, tableInfo);
                tableInfo.addChild(groupInfo);
            } else if (tableChild instanceof JetRptTableDetail) {
                DetailInfo detailInfo = createDetailInfo(data, (JetRptTableRowObject) tableChild);
                tableInfo.addChild(detailInfo);
            }
        }
        // table sytle.
        tableInfo.setStyle(table.styleFile.get());
        tableInfo.setStyleInherit(table.styleInherit.get());
        // table value type.
        tableInfo.setColumnInfos(collectColumnInfos(table));
        // group column/header defaults.
        applyDefaultGroupStatus(tableInfo, table);
        return tableInfo;
    }

    private void applyDefaultGroupStatus(TableInfo table, JetRptNewTable obj) {
        Vector groupInfos = table.getGroupInfos();
        DefaultTableStatus defaultStatus = null;
        for (int i = 0; i < groupInfos.size(); i++) {
            // The default status is computed at most once and only if there is at least one group.
            // Every group then gets the same two flags.
            if (defaultStatus == null) {
                defaultStatus = collectDefaultTableStatus(obj);
            }
            GroupInfo group = (GroupInfo) groupInfos.get(i);
            group.setCreateGroupColumn(defaultStatus.createGroupColumn);
            group.setCombineGroupHeader(defaultStatus.combineGroupHeader);
        }
    }

    /**
     * Get a HeaderInfo instance from a table header row.
     *
     * @param data table related data.
     * @param row  table row object.
     * @return HeaderInfo instance.
     */
    private HeaderInfo createHeaderInfo(TableRelatedData data, JetRptTableRowObject row) {
        Vector fieldTemplates = new Vector();
        // prepare HeaderInfo object.
        HeaderInfo headerInfo = new HeaderInfo(fieldTemplates, row.width.getUnit(),
                row.height.getUnit());
        // get all display field information.
        collectRowFieldInfos(fieldTemplates, row, data);
        // set TitleTemplates to HeaderInfo which be used to report display.
        headerInfo.setDisplayInfos(fieldTemplates);
        copyPropertyValues(headerInfo, row);
        // Only headers record whether they sit inline with the detail.
        headerInfo.setVerticalToDetail(row.isInline());
        return headerInfo;
    }

    /**
     * Get a FooterInfo instance from a table footer row.
     *
     * @param data table related data.
     * @param row  table row object.
     * @return FooterInfo instance.
     */
    private FooterInfo createFooterInfo(TableRelatedData data, JetRptTableRowObject row) {
        Vector summaryTemplates = new Vector();
        // prepare FooterInfo object.
        FooterInfo summaryInfo = new FooterInfo(summaryTemplates, row.width.getUnit(),
                row.height.getUnit());
        // get all display field information.
        collectRowFieldInfos(summaryTemplates, row, data);
        // set TitleTemplates to FooterInfo which be used to report display.
        summaryInfo.setDisplayInfos(summaryTemplates);
        // width
        copyPropertyValues(summaryInfo, row);
        return summaryInfo;
    }

    /**
     * Get a DetailInfo instance from a table detail row.
     *
     * @param data table related data.
     * @param row  table row object.
     * @return DetailInfo instance.
     */
    private DetailInfo createDetailInfo(TableRelatedData data, JetRptTableRowObject row) {
        Vector fieldTemplates = new Vector();
        // prepare DetailInfo object.
        DetailInfo detailInfo = new DetailInfo(fieldTemplates, row.width.getUnit(), row.height.getUnit(), false, false, false);
        // get all display field information.
        collectRowFieldInfos(fieldTemplates, row, data);
        // set TitleTemplates to DetailInfo which be used to report display.
        detailInfo.setDisplayInfos(fieldTemplates);
        // set width
        copyPropertyValues(detailInfo, row);
        return detailInfo;
    }

    private AdvanceOption createAdvanceOption(JetRptNewTable table) {
        AdvanceOption advOption = new AdvanceOption();
        advOption.setSelectType(table.selectType.getCurKey());
        advOption.setSelectStartPosition(table.selectStartPosition.get());
        String selectnParam = (String) (table.selectN.getChangeByObject());
        // A parameter bound to selectN takes precedence over the literal value, and only one of
        // the two is set.
        if (selectnParam != null) {
            advOption.setParameterNameForSelectN(selectnParam);
        } else {
            advOption.setSelectN(table.selectN.get());
        }

        return advOption;
    }

    /**
     * Get a SortInfo instance from jetobject.
     *
     * @param sortContainer jetobject.
     * @return SortInfo instance list.
     */
    @Override
    public List getSortInfos(JetObject sortContainer) {
        // Containers other than tables and table groups get an empty list, never null.
        if (sortContainer instanceof JetRptNewTable) {
            return getTableSortInfos((JetRptNewTable) sortContainer);
        } else {
            if (sortContainer instanceof JetRptTableGroup) {
                return getTableRow((JetRptTableGroup) sortContainer);
            } else {
                return new Vector();
            }
        }

    }

    /**
     * Get a Vector instance from JetRptNewTable.
     *
     * @param table JetRptNewTable.
     * @return Vector instance.
     */
    private Vector getTableSortInfos(JetRptNewTable table) {
        return getTableInfo(table.sortBy.get(), table.blSortBy.get(), table.sortOrder.get());
    }

    /**
     * Get SortInfo instances from field names and order types.
     *
     * @param sortBy    field name list.
     * @param blSortBy  business logic field name list.
     * @param sortOrder order type list.
     * @return SortInfo instance list.
     */
    private Vector getTableInfo(Vector sortBy, Vector blSortBy, Vector sortOrder) {
        // Builds one SortInfo per index up to the longer of the two name lists. At each index a
        // non-empty BL name wins over the column name, and an index where both are empty is
        // skipped.
        Vector sorts = new Vector();
        int lengthBl = 0, legnthColumn = 0;
        int orderType = 3;
        if (blSortBy != null)
            lengthBl = blSortBy.size();
        if (sortBy != null)
            legnthColumn = sortBy.size();
        int loop = lengthBl >= legnthColumn ? lengthBl : legnthColumn;
        String sortbl = "";
        String orderBlType = "";
        for (int i = 0; i < loop; i++) {
            String sortNameBl = (i < lengthBl) ? (String) blSortBy.get(i) : "";
            String sortNameColumn = (i < legnthColumn) ? (String) sortBy.get(i) : "";
            // Indexes past the end of sortOrder fall back to order type 3. With blSortBy ["a",""],
            // sortBy ["","b","c"] and sortOrder ["x"], "a" gets the order parsed from "x", while
            // "b" and "c" get 3.
            if (i < sortOrder.size()) {
                orderType = GroupConstant.getOrderForString((String) sortOrder.get(i));
            } else {
                orderType = 3;
            }

            if (sortNameBl.length() > 0) {
                sorts.add(new SortInfo(sortNameBl, true, orderType));
            } else if (sortNameColumn.length() > 0) {
                sorts.add(new SortInfo(sortNameColumn, false, orderType));
            }

        }
        return sorts;
    }

    /**
     * Get a Vector instance from JetRptTableGroup.
     *
     * @param group JetRptTableGroup.
     * @return Vector instance.
     */
    private Vector getTableRow(JetRptTableGroup group) {
        return getTableInfo(group.sortBy.get(), group.blSortBy.get(), group.sortOrder.get());
    }

    /**
     * Get an AdvanceOption instance from JetRptTableGroup.
     *
     * @param group JetRptTableGroup.
     * @return AdvanceOption instance.
     */
    private AdvanceOption createGroupAdvanceOption(JetRptTableGroup group) {
        AdvanceOption advOption = new AdvanceOption();
        // keepOthers and the others name are copied as-is, and the select options follow the same
        // rules as the table-level ones.
        if (group.keepOthers.get()) {
            advOption.setKeepOthers(true);
        } else {
            advOption.setKeepOthers(false);
        }
        advOption.setOtherName(group.othersName.get());
        //for selectN selectType
        advOption.setSelectType(group.selectType.getCurKey());
        advOption.setSelectStartPosition(group.selectStartPosition.get());
        // The same rule holds here: a bound parameter takes precedence over the literal selectN.
        String selectnParam = (String) (group.selectN.getChangeByObject());
        if (selectnParam != null) {
            advOption.setParameterNameForSelectN(selectnParam);
        } else {
            advOption.setSelectN(group.selectN.get());
        }

        return advOption;
    }

    /**
     * Get a SpecifieldOption instance from JetRptTableGroup.
     *
     * @param group JetRptTableGroup.
     * @param table table info, may be null.
     * @return SpecifieldOption instance.
     */
    private SpecifieldOption createSpecifieldOption(JetRptTableGroup group, TableInfo table) {
        SpecifieldOption summaryCol = new SpecifieldOption(group.othersName.get());
        // keepOthers is copied into the table's AdvanceOption as well. When several groups pass
        // the same TableInfo, the last group processed decides the table-level value.
        if (group.keepOthers.get()) {
            summaryCol.setKeepOthers(true);
            if (table != null)
                table.getAdvOption().setKeepOthers(true);
        } else {
            summaryCol.setKeepOthers(false);
            if (table != null)
                table.getAdvOption().setKeepOthers(false);
        }
        Vector specifieldDescs = new Vector();
        Vector specNames = group.specNames.get();
        Vector specOperators = group.specOperators.get();
        Vector specOpNum = group.specOpNum.get();
        Vector specOprands = group.specOprands.get();
        int t = 0;
        String name, operator;
        int operandNum;
        Vector opList = null;
        for (int k = 0; k < specNames.size(); k++) {
            name = (String) specNames.elementAt(k);
            operator = (String) specOperators.elementAt(k);
            // specOprands is one flat list shared by every special-group entry, and t is a running
            // cursor over it. With specOpNum ["2","1"], entry 0 takes operands 0 and 1 and entry 1
            // takes operand 2, so the counts must add up to the operand list length, and each
            // count must be a numeric string or parseInt throws.
            operandNum = Integer.parseInt((String) specOpNum.get(k));
            opList = new Vector();
            for (int x = 0; x < operandNum; x++) {
                opList.add(specOprands.get(t));
                t++;
            }
            specifieldDescs.add(new SpecifieldDesc(name, RangGroupBreaker.getOperatorByName(operator), opList));
        }
        summaryCol.setSpecifieldDescs(specifieldDescs);
        return summaryCol;
    }

    /**
     * Collect DisplayFieldInfo instances from a table row object.
     *
     * @param list    DisplayFieldInfo saver.
     * @param tabular table row object.
     * @param data    table related data.
     */
    private void collectRowFieldInfos(Vector list, JetRptTableRowObject tabular, TableRelatedData data) {
        getUsedDataSet(getBindDataContainer(tabular));

        Vector cells = getTableCells(tabular);
        for (int i = 0; i < cells.size(); i++) {
            Vector tcChildren = ((JetRptTableCell) cells.elementAt(i)).getChildren();
            for (int j = 0; j < tcChildren.size(); j++) {
                Object o = tcChildren.get(j);
                if (o instanceof JetRptParagraph) {
                    // Fields inside a paragraph are flattened into the same list as the cell's
                    // direct children, in cell order and then child order.
                    Vector children = getTemplates((JetRptParagraph) o);
                    // get field from paragraph
                    for (int k = 0; k < children.size(); k++) {
                        addFieldInfo(list, data, (JetRptObject) children.get(k));
                    }
                } else {
                    if (o instanceof JetRptObject) {
                        addFieldInfo(list, data, (JetRptObject) o);
                    }
                }
            }
        }
    }

    /**
     * Add the DisplayFieldInfo of a report field to the list.
     *
     * @param list  DisplayFieldInfo saver.
     * @param data  table related data.
     * @param field report component object.
     */
    private void addFieldInfo(Vector list, TableRelatedData data, JetRptObject field) {
        DisplayFieldInfo cmp;
        // Only report fields are collected. Fields whose object type is 4096 are skipped as well.
        if ((!(field instanceof JetRptField)) || (((JetRptField) field).getObjectType() == 4096)) {
            return;
        }
        cmp = createDisplayFieldInfo(data, field);
        if (cmp != null) {
            list.add(cmp);
        }
    }

    /**
     * Get a DisplayFieldInfo instance from report component object.
     *
     * @param data  table related data.
     * @param field report component object.
     * @return DisplayFieldInfo instance.
     */
    private DisplayFieldInfo createDisplayFieldInfo(TableRelatedData data, JetRptObject field) {
        DataSet dataSet = data.dataSet;
        DisplayFieldInfo displayInfo;
        if (field == null) {
            return null;
        }
        displayInfo = null;
        if (field instanceof JetRptField) {
            displayInfo = getDisplayFieldInfo(data.universe, data.report, (JetRptField) field, dataSet);
        }
        if (displayInfo != null) {
            // The column index comes from the nearest enclosing table cell. A field outside any
            // cell keeps whatever index DisplayFieldInfo sets by default.
            JetRptTableCell tableCell = findEnclosingCell(field);
            if (tableCell != null) {
                displayInfo.setRefClmIndex(tableCell.getXIndex());
            }
        }
        return displayInfo;
    }

    /**
     * Get a DisplayFieldInfo instance from report field.
     *
     * @param universe universe.
     * @param report   report.
     * @param field    report field.
     * @param dataSet  dataset.
     * @return DisplayFieldInfo instance.
     */
    private DisplayFieldInfo buildDisplayFieldInfo(JetUUniverse universe, IReport report, JetRptField field, DataSet dataSet) {
        String blName = null;
        String fieldName = null;
        String displyName = null;
        String className = null;
        // These -1 defaults are always overwritten just below. type stays 0 for text fields and
        // for any field kind not listed here.
        int x = -1;
        int y = -1;
        int w = -1;
        int h = -1;
        int type = 0;

        x = field.x.getUnit();
        y = field.y.getUnit();
        w = field.width.getUnit();
        h = field.height.getUnit();

        if (field instanceof JetRptSystemField) {
            className = field.getClass().getName();
            type = ObjectLogicFactory.getDataSetLogic().getDataSqlTypeForGroupName(
                    universe, report, (JetRptSystemField) field);
            displyName = field.getDisplayName();
        } else if (field instanceof JetRptTextField) {
            displyName = ((JetRptTextField) field).text.get();
        } else if (field instanceof JetRptDBField) {
            // Whether the column is read as a BL column or a plain column follows the dataset's
            // origin. Only one of blName and fieldName is set, and the other stays null.
            boolean dsFromBl = dataSet.fromBl();
            String colName = dsFromBl ? ((JetRptDBField) field).blColumnName.get() : ((JetRptDBField) field).columnName.getDispName();
            if (dsFromBl)
                blName = colName;
            else
                fieldName = colName;
            displyName = ((JetRptDBField) field).getDisplayName();
            type = ObjectLogicFactory.getDataSetLogic().getDataSqlType(
                    universe, report, dataSet,
                    colName,
                    dsFromBl);
        } else if (field instanceof JetRptParameterField) {
            fieldName = ((JetRptParameterField) field).param.getDispName();
            displyName = ((JetRptParameterField) field).getDisplayName();
            type = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, report, dataSet, fieldName, false);
        }
        // The constructor takes width and height before x and y.
        DisplayFieldInfo displayInfo = new DisplayFieldInfo(blName, fieldName, displyName, className, w, h, x, y);
        if (field instanceof JetRptSystemField) {
            displayInfo.setSystemFieldType(((JetRptSystemField) field).getFieldType());
        }
        displayInfo.setSqlType(type);
        if (field instanceof JetRptDBField) {
            fillUniverseInfo(displayInfo, (JetRptDBField) field, dataSet, universe, report);
        }
        displayInfo.setFieldType(simpleComponentLogic.getSimpleComponentType(field));

        // With no current renderer the render type stays 0.
        int presentationType = 0;
        RptRenderer renderer = ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(field);
        if (renderer != null) {
            presentationType = renderer.getRenderType();
        }
        displayInfo.setRenderType(presentationType);
        displayInfo.setInstName(field.getInstNameDirectly());
        displayInfo.setActionStatus(0);
        return displayInfo;
    }

    /**
     * Every table field goes through this method, so an override changes the display info for
     * headers, footers, details and groups alike.
     */
    protected DisplayFieldInfo getDisplayFieldInfo(JetUUniverse universe, IReport report, JetRptField component, DataSet dataSet) {
        DisplayFieldInfo displayInfo = buildDisplayFieldInfo(universe, report, component, dataSet);

        copyUniverseProperties(displayInfo, component);
        return displayInfo;
    }

    /**
     * Find the nearest table cell that contains the object.
     *
     * @param field report object.
     * @return the enclosing table cell, or null.
     */
    private JetRptTableCell findEnclosingCell(JetObject field) {
        // The search starts at the parent, so passing a cell itself returns its enclosing cell,
        // not the cell.
        JetObject container = (JetObject) field.getParent();
        while (container != null) {
            if (container instanceof JetRptTableCell) {
                return (JetRptTableCell) container;
            }
            container = (JetObject) container.getParent();
        }
        return null;
    }

    /**
     * Get the field/parameter's sqltype from a report field.
     *
     * @param universe universe.
     * @param report   report.
     * @param dataSet  dataset.
     * @param field    report field.
     * @return field type.
     */
    private int getFieldSqlType(
            JetUUniverse universe, IReport report, DataSet dataSet, JetRptField field) {
        // -26803 is the result whenever the field, universe or dataset is missing, or no column or
        // parameter name can be taken from the field.
        if (field == null
                || universe == null
                || dataSet == null)
            return -26803;
        JetRptDBField dbField = null;
        JetRptParameterField paramField = null;
        String c = null;
        boolean dsFromBl = false;
        if (field instanceof JetRptDBField) {
            dbField = (JetRptDBField) field;
            c = dbField.columnName.get();
            dsFromBl = false;
            // A non-blank BL column name replaces the plain column name and switches the lookup to
            // BL mode. A blank one keeps the plain column.
            if ((dbField.blColumnName.get() != null) && (dbField.blColumnName.get().trim().length() != 0)) {
                c = dbField.blColumnName.get();
                dsFromBl = true;
            }
        } else if (field instanceof JetRptParameterField) {
            paramField = (JetRptParameterField) field;
            c = paramField.param.get();
            dsFromBl = false;
        }

        if (c != null) {
            JetUResourceEntity ent = ObjectLogicFactory.getDataSetLogic().getResourceEntity(universe, report, dataSet, c, dsFromBl);
            return ObjectLogicFactory.getDataSetLogic().getDataSqlType(ent);
        } else {
            return -26803;
        }
    }

    /**
     * Get the field/parameter's sqltype from DisplayFieldInfo.
     *
     * @param universe  universe.
     * @param report    report.
     * @param dataSet   dataset.
     * @param dispField display field info.
     * @return field type.
     */
    private int getTitleProps(
            JetUUniverse universe, IReport report, DataSet dataSet, DisplayFieldInfo dispField) {
        if (dispField == null
                || universe == null
                || dataSet == null)
            return -26803;
        String c = null;
        boolean dsFromBl = false;
        // For field type 10, a non-blank BL name replaces the field name and switches to BL
        // lookup. Type 45 always uses the field name without BL. Any other type yields -26803.
        if (dispField.getFieldType() == 10) {
            c = dispField.getFieldName();
            dsFromBl = false;
            if ((dispField.getBLName() != null) && (dispField.getBLName().trim().length() != 0)) {
                c = dispField.getBLName();
                dsFromBl = true;
            }
        } else if (dispField.getFieldType() == 45) {
            c = dispField.getFieldName();
            dsFromBl = false;
        }

        if (c != null) {
            JetUResourceEntity ent = ObjectLogicFactory.getDataSetLogic().getResourceEntity(universe, report, dataSet, c, dsFromBl);
            return ObjectLogicFactory.getDataSetLogic().getDataSqlType(ent);
        } else {
            return -26803;
        }
    }

	/**
	 *	get Universe info
	 */ 
	private void fillUniverseInfo(DisplayFieldInfo			tmpFld,
						JetRptDBField			currentFld,
						DataSet					dataSet, 
						JetUUniverse			universe,
						IReport					report) {
						
		// With any of these null, tmpFld is left unchanged.
		if (universe == null || dataSet == null || currentFld == null || tmpFld == null) {
			return;
		}

		Scope scope = new Scope(universe, report, dataSet);

		// A non-blank business-logic column name takes precedence. Only without one is the field
		// looked up by its plain column name.
		if (currentFld.blColumnName.get() != null && currentFld.blColumnName.get().trim().length() != 0) {
			BLNode node = scope.getBLNodeByQualifiedDisplayName(currentFld.blColumnName.get());
			if (node != null && node instanceof DataElementInfo) {
				if (node instanceof MeasureInfo) {
					// Measures carry no group-by field, so null is passed.
					tmpFld.setSummaryInfo(true, ((MeasureInfo)node).getAggFunction(), null);
					tmpFld.setSumOnFieldName(((MeasureInfo)node).getRefMappingName());
				}
				else if (node instanceof JetRptFlyFormula) {
					tmpFld.setFormula(true);
				}
			}
		}
		else {
			JetUResourceEntity node = scope.getResourceEntity(currentFld.columnName.get(), false);
			// These two checks are independent, so one entity can set both the summary info and
			// the formula flag.
			if (node instanceof JetUSummary) {
				JetUSummary summary = (JetUSummary)node;
				tmpFld.setSummaryInfo(true, summary.getFunction(), summary.getGroupByFld());
				tmpFld.setSumOnFieldName(summary.getFieldName());
			}

			if (node instanceof JetUFormula) {
				tmpFld.setFormula(true);
			}
		}
	}

	/**
	 *	get universe property 
	 */ 
	private void copyUniverseProperties(DisplayFieldInfo fldInfo, JetRptObject rObj) {

		Hashtable propertyTable = rObj.getProperties();
		Enumeration enumKey		= propertyTable.keys();
		while (enumKey.hasMoreElements()) {
			String pName	= (String) enumKey.nextElement();

			// Null names and the refMode and renderType properties are not copied.
			if (pName == null || pName.equals("refMode") || "renderType".equals(pName)) {
				continue;
			}

			JetProperty property = (JetProperty) propertyTable.get(pName);

			// Column, reference and business-logic column bindings are not copied as plain values.
			if (property == null || property instanceof JetColumnable 
				|| property instanceof JetReference 
				|| property instanceof JetBLColumnable) {
				continue;
			}

			if (pName != null) {
				fldInfo.setPropertyValue(pName, property.getCurrentValue());
			}
		}
	}

	/**
	 *	build filter info from a group filter 
	 */ 
	private FilterInfo createFilterInfo(JetRptGroupFilter filter) {
		return new FilterInfo(filter.not.get(), filter.func.get(), filter.dbField.get()
							, filter.exp1.get(), filter.oper.get(), filter.exp2.get(), filter.more.get());
	}

	/**
	 *	get group vector value 
	 */ 
	private GroupInfo createGroupInfo(TableRelatedData data, JetRptTableGroup group, TableInfo table) {

		int intRpr;
		// summary groups have no order
		if (group.groupType.get() == 2) {
			intRpr	= -1 ;
		}
		else {
			intRpr	= GroupConstant.getOrderForString(group.groupOrder.get()) ;
		}

		String table0Name		= "";
		String table1Name		= "";
		// table1Name is filled only for business-logic data sets. table0Name always comes from the
		// group-by column's display name unless that column was changed by another object.
		if (data.dataSet.fromBl()) {
			if (group.blColumnName.isChangeByOther()) {
				table1Name	= group.blColumnName.getChangeByObjectName();
			} else {
				table1Name	= group.blColumnName.get();
			}
			// groupBy must be a JetColumnName here, or the cast throws.
			table0Name = ((JetColumnName) group.groupBy).getDispName();
		} else {
			if (group.groupBy.isChangeByOther()) {
				table0Name	= group.groupBy.getChangeByObjectName();
			} else {
				table0Name	= ((JetColumnName)group.groupBy).getDispName();
			} 
		}
		GroupInfo groupInfo = new GroupInfo(table1Name, table0Name, intRpr, group.getSpecialFunction());

		groupInfo.setGroupType(group.groupType.get());
		
		// Nested groups are converted by recursion through createGroupInfo, so the whole group tree is
		// built depth first in child order.
		this.fillGroupInfo(data, groupInfo, group, table);
		
		// The group-name field takes its field and business-logic names from the group, so it
		// follows the group-by column. Without a template, no group field info is set.
		DisplayFieldInfo groupName	= this.createDisplayFieldInfo(data, this.getGroupName(group));
		if(groupName != null){
			String fieldName = groupInfo.getGroupFieldName();
			String blName = groupInfo.getBLName();
			groupName.setFieldName(fieldName);
			groupName.setBLName(blName);
			groupInfo.setGroupFieldInfo(groupName);
		}
		
		groupInfo.setInstName(group.getInstNameDirectly()); 
		// Groups read from an existing table start with action status 0. getX handles status 1
		// separately.
		groupInfo.setActionStatus(0);

		return groupInfo;
	}

	/**
	 *	fill the group info with its headers, footers, children, filters and sorts 
	 */ 
	private void fillGroupInfo(TableRelatedData data, GroupInfo groupInfo, JetRptTableGroup group, TableInfo table) {

		Vector children			= group.getChildren();

		Vector header			= new Vector();
		Vector footer			= new Vector();
		Vector usedDataSet		= new Vector();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject element = (JetRptObject) children.elementAt(i);
			if (element instanceof JetRptTableGroupHeader) {
				header.add(createHeaderInfo(data, (JetRptTableGroupHeader)element));
			} else if (element instanceof JetRptTableGroupFooter) {
				footer.add(createFooterInfo(data, (JetRptTableGroupFooter)element));
			} else if (element instanceof JetRptTableGroup) {
				groupInfo.addChild(createGroupInfo(data, (JetRptTableGroup)element, table));
			} else if (element instanceof JetRptTableDetail) {
				groupInfo.addChild(createDetailInfo(data, (JetRptTableDetail)element));
			} else if (element instanceof JetRptGroupFilter) {
				usedDataSet.add(createFilterInfo((JetRptGroupFilter)element));
			}
		}
		groupInfo.setHeaderInfos(header);
		groupInfo.setFooterInfos(footer);

		// Exactly one of the spec and adv options is set; the other is cleared to null.
		if (group.groupType.get() == 2) {
			groupInfo.setSpecOption(createSpecifieldOption(group, table));
			groupInfo.setAdvOption(null);
		}
		else {
			groupInfo.setAdvOption(createGroupAdvanceOption(group));
			groupInfo.setSpecOption(null);
		}

		groupInfo.setGroupFilterInfos(usedDataSet);
		groupInfo.setSortInfos(getTableRow(group));
	}

	/**
	 *	get column infos of the table 
	 */ 
	private Vector collectColumnInfos(JetRptNewTable table) {
		DataSet dataSet				= this.getUsedDataSet(table);
		Vector tableType	 		= new Vector();
		Vector columns 		 		= table.getTableColumns();
	
		for (int i = 0; i < columns.size(); i ++) {
			tableType.add(createColumnInfo(dataSet, (JetRptTableColumn)columns.elementAt(i), i));
		}
		return tableType;
	}

	/**
	 *	get column info 
	 */ 
	private ColumnInfo createColumnInfo(DataSet dataSet, JetRptTableColumn tmpRptColumn, int clmIndex){

		ColumnInfo cInfo;

		if(tmpRptColumn instanceof JetRptTableGroupColumn) {
			// Kind codes: 0 is a group column, 1 a detail column, 2 a summary column and 3
			// anything else.
			cInfo = new ColumnInfo(0);
		} else if(tmpRptColumn instanceof JetRptTableDetailColumn) {
			cInfo = new ColumnInfo(1);
		} else if (tmpRptColumn instanceof JetRptTableSummaryColumn) {
			cInfo = new ColumnInfo(2);
		} else {
			cInfo = new ColumnInfo(3);
		}

		// clmIndex is the column's position in table.getTableColumns().
		cInfo.setBindDataName(tmpRptColumn.getBindDataName());
		cInfo.setClmIndex(clmIndex);
		copyPropertyValues(cInfo, tmpRptColumn);

		return cInfo;
	}

	/**
	 *	copy the current property values of the object into the info 
	 */ 
	private void copyPropertyValues(Object info, JetRptObject rptObj){
		// Copies every non-null property value into info. Nothing is copied unless info is an
		// ObjectPropVFInfo.
		Hashtable	tmpHslist = rptObj.getProperties();

		Enumeration tmpEnum = tmpHslist.keys();
		while(tmpEnum.hasMoreElements()){
			String 	tmpPName	= (String)tmpEnum.nextElement();
			JetProperty valueItem	= (JetProperty)tmpHslist.get(tmpPName);
			if(valueItem != null){ 
				PropValueInfo tmpVI	= valueItem.getCurrentValue();
				if(info instanceof ObjectPropVFInfo)
				((ObjectPropVFInfo)info).setPropertyValue(tmpPName , tmpVI);
			}
		}
	}

	/**
	 *	invisible table row 
	 */ 
	private void applyDetailInvisibility(TableInfo table, IReport report, JetRptNewTable rptTable){

		DefaultTableStatus status		= this.collectDefaultTableStatus(rptTable);

		TableContents tContent			= this.getTableContents(table);

		boolean				ok			= status.detailColumnsOk;
		JetRptTableDetail 	first		= status.detail;

		Vector detailInfos	= tContent.detailInfos;

		// The first DetailInfo's Invisible value decides the state for all details.
		if (detailInfos.size() > 0) {
			DetailInfo firstDetail	= (DetailInfo)(detailInfos.elementAt(0));
			PropValueInfo prop		= firstDetail.getPropertyValue("Invisible");

			((JetRptTableDetail)status.allRows.get(0)).getInvisible().getCurrentValue();
			boolean newInvisible	= this.isTrueValue(prop);

			// Nothing is changed unless the requested invisibility differs from the current
			// status.
			if (newInvisible != isRowInvisible((JetRptTableRowObject) status.allRows.get(0))) {
				ok		= newInvisible;
				first	= newInvisible ? null : findFirstDetail(rptTable.getAllRows());

				for (int i2 = 0, size = status.detailColumns.size(); i2 < size; i2++) {
					JetRptTableDetailColumn column = (JetRptTableDetailColumn)status.detailColumns.elementAt(i2);
					// When hiding, a detail column becomes invisible only if every one of its
					// cells sits in a table header, footer or detail row, or is empty. Any filled
					// cell in another row keeps the column visible. The check i == ir.size() means
					// the loop ended without a break.
					if (newInvisible) {
						Vector ir = getCellsCoveringColumn(column);
						int i = 0;
						for (; i < ir.size(); i++) {
							JetRptTableCell cell = (JetRptTableCell)ir.elementAt(i);
							JetContainable parent = cell.getParent();
							if (!(parent instanceof JetRptTableHeader
							|| parent instanceof JetRptTableFooter
							|| parent instanceof JetRptTableDetail
							|| cell.getChildren().size() == 0)) {
								break;
							}
						}
						if (i == ir.size()) {
							this.applyPropertyValue(column.getInvisible(), String.valueOf(newInvisible), true);
						}
					}
					else {
						// When showing, only columns whose state differs are flipped.
						if (column.isInvisible() != newInvisible) {
							this.applyPropertyValue(column.getInvisible(), String.valueOf(newInvisible), true);
						}
					}
				}
				// Invisible and Suppressed are both set to the same value on every detail.
				for (int i = 0; i < detailInfos.size(); i++) {
					DetailInfo detailInfo = (DetailInfo)detailInfos.elementAt(i);
					detailInfo.setProperty("Invisible", prop);
					detailInfo.setProperty("Suppressed", prop);
				}
			}
		}

		Vector gpInfos = tContent.gpInfos;
		if (gpInfos.size() > 0) {
			for (int i = 0; i < gpInfos.size(); i ++) {
				GroupInfo gpInfo = (GroupInfo) gpInfos.get(i);
				if (gpInfo.getActionStatus() == 1) {
					checkGroupNameProperties(table.getUniverse(), report, table.getDataSet(), gpInfo);
				}
				else {
					checkGroupNameSpecialFunctionFormat(table.getUniverse(), report, table.getDataSet(), gpInfo);
				}
			}

			GroupInfo firstGroup = (GroupInfo)gpInfos.elementAt(0);
			// Group columns are toggled only when the first group's setting changed. A column ends
			// up invisible exactly when no group column is to be created.
			if (firstGroup.isCreateGroupColumn() != status.createGroupColumn) {
				for (int i2 = 0, size = status.groupColumns.size(); i2 < size; i2++) {
					JetRptTableGroupColumn column = (JetRptTableGroupColumn)status.groupColumns.elementAt(i2);
					if (column.isInvisible() == firstGroup.isCreateGroupColumn()) {
						this.applyPropertyValue(column.getInvisible(), String.valueOf(!firstGroup.isCreateGroupColumn()), true);
					}
				}
			}

			if (firstGroup.isCombineGroupHeader()) {
				// Combining applies when details are invisible or there is no first detail row.
				// Otherwise each group keeps its own header, placed at location 2 and anchored at
				// first.
				if (ok || first == null) {
					GroupInfo lastGroup = (GroupInfo)gpInfos.elementAt(gpInfos.size()-1);

					JetRptTableRowObject firstRow = null;
					// firstRow comes from the first header of the last group, and only when that
					// group is not action status 1. Its instance name must resolve to a
					// JetRptTableGroup in rptTable.
					if (lastGroup.getActionStatus() != 1) {
						JetRptTableGroup group = (JetRptTableGroup)rptTable.nameToObject(lastGroup.getInstName());
						Vector headers = group.getHeaders();
						if (headers.size() > 0) {
							firstRow = (JetRptTableRowObject)headers.elementAt(0);
						}
					}

					for (int i = 0; i < gpInfos.size(); i++) {
						GroupInfo gpInfo = (GroupInfo)gpInfos.elementAt(i);
						// The last group gets the opposite flags from all the groups before it.
						if (i == gpInfos.size()-1) {
							this.setHeaderVisibility(gpInfo.getHeaderInfos(), false);
							this.setFooterVisibility(gpInfo.getFooterInfos(), true);
						}
						else {
							this.setHeaderVisibility(gpInfo.getHeaderInfos(), true);
							this.setFooterVisibility(gpInfo.getFooterInfos(), false);
						}
						// Groups with action status 1 go to location 2 anchored at firstRow when
						// the last group has another status, and to location 1 otherwise.
						if (gpInfo.getActionStatus() == 1) {
							if (lastGroup.getActionStatus() != 1) {
								gpInfo.setGroupNameRowLocation(2);
								gpInfo.setFirstVisibleRow(firstRow);
							}
							else {
								gpInfo.setGroupNameRowLocation(1);
							}
						}
					}
				} 
				else {
					for (int i = 0; i < gpInfos.size(); i++) {
						GroupInfo gpInfo = (GroupInfo)gpInfos.elementAt(i);
						this.setHeaderVisibility(gpInfo.getHeaderInfos(), true);
						this.setFooterVisibility(gpInfo.getFooterInfos(), false);

						if (gpInfo.getActionStatus() == 1) {
							gpInfo.setGroupNameRowLocation(2);
							gpInfo.setFirstVisibleRow(first);
						}
					}
				}
			}
		}
	}

	/**
	 *	Get the coordinate info of the display field in the Table 
	 */
	@Override
	public void count(TableInfo tableInfo){
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Count Table... horizontal :"+tableInfo.isHorizontal() +"  align sum V= "+tableInfo.isAlignSummaryVertically()+"  way= "+tableInfo.getCreateTableWay());
		}
		getTableContents(tableInfo);		
	}

	/**
	 *	Get the coordinate info of the display field in the Table 
	 */
	private TableContents getTableContents(TableInfo tableInfo){
		
		// The result is computed once per TableInfo and cached there. Later calls return the
		// cached contents even if the TableInfo has changed since.
		if(tableInfo.getCountedTableContents() != null){
			return (TableContents)tableInfo.getCountedTableContents();
		}
		
		TableContents tableContents = computeTableContents(tableInfo);
		applyGroupNameFieldType(tableContents);
			
		tableInfo.setCountedTableContents(tableContents);
			
		return tableContents;
	}

	/**
	 *	Get the coordinate info of the display field in the Table 
	 */
	private TableContents computeTableContents(TableInfo tableInfo){
		boolean showTrace = JRLog.isTrace(6)  ? true : false; 

		splitTitleHeader(tableInfo, tableInfo.getHeaderInfo());

		TableContents tableContents = buildTableContents(tableInfo);

		int clmOrg		= 0;

		// Details come first, then headers, then footers. The two loops below handle every
		// DetailInfo before any header or footer, because headers and footers read clmNameList and
		// fldDtNameList, which the detail pass fills.
		Vector allColumnInfo	= new Vector();
		allColumnInfo.addAll(tableContents.detailInfos);
		allColumnInfo.addAll(tableContents.hInfos);
		allColumnInfo.addAll(tableContents.fInfos);
		// Detail field column indexes start after the group columns. For example, with gcNum 2 the
		// first detail field gets index 2 and the next gets 3.
		clmOrg			= tableContents.gcNum;
		
		Vector fldDtNameList = new Vector();				
		// Cloned so that adding detail titles does not grow tContent.gNameTitle itself.
		Vector clmNameList	 = (Vector)tableContents.gNameTitle.clone();

		int size = allColumnInfo.size();
		// fldDtNameList is replaced for each DetailInfo, so only the last detail's result reaches
		// the header and footer pass.
		for (int i = 0; i < size; i++) {
			Object column = allColumnInfo.get(i);
			if (column instanceof DetailInfo) {
				// for detail col/row/cell
				if (showTrace) {
					JRLog.trace(6,"Count Detail :");
					traceFieldInfos(((DetailInfo)column).getDisplayInfos());
				}

				// caculate field_detail
				clmNameList.addAll(placeDetailFields(tableInfo, (DetailInfo)column, clmOrg));

				// caculate hide_detail
				fldDtNameList = copyDisplayInfos((DetailInfo)column);

				if (showTrace) {
					JRLog.trace(6,"Counted Detail :");
					traceFieldWidths(((DetailInfo)column).getDisplayInfos());
				}
			} 
		}

		Object column;
		for (int i = 0; i < size; i++) {
			column = allColumnInfo.get(i);
			if (column instanceof DetailInfo) {
			} else if (column instanceof HeaderInfo) {
				if (showTrace) {
					JRLog.trace(6,"Count Header :");
					traceFieldInfos(((HeaderInfo)column).getDisplayInfos());
				}

				if(tableInfo.isAlignSummaryVertically()){
					this.layoutHeader(tableInfo, (HeaderInfo)column, clmNameList, tableContents.gcNum);
				}else{
					this.layoutHeaderFooterFields(tableInfo, (HeaderInfo)column, fldDtNameList, clmNameList, tableContents.gcNum);
				}

				if (showTrace) {
					JRLog.trace(6,"The counted header field info:");
					traceFieldWidths(((HeaderInfo)column).getDisplayInfos());
				}
			} else if (column instanceof FooterInfo) {
				if (showTrace) {
					JRLog.trace(6,"Count Footer :");
					traceFieldInfos(((FooterInfo)column).getDisplayInfos());
				}
			
				if(tableInfo.isAlignSummaryVertically()){
					this.layoutFooter(tableInfo, (FooterInfo)column, clmNameList, tableContents.gcNum);
				}else{
					this.layoutHeaderFooterFields(tableInfo, (FooterInfo)column, fldDtNameList, clmNameList, tableContents.gcNum);
				}

				if (showTrace) {
					JRLog.trace(6,"The counted footer field info:");
					traceFieldWidths(((FooterInfo)column).getDisplayInfos());
				}
			}			
		}

		int dtWt = tableInfo.getTableDetailWidth();
		// A detail width of 0 falls back to 6000.
		dtWt = (dtWt == 0) ? 6000:dtWt;
		createGroupColumns(tableInfo, tableInfo.getChildren(), dtWt, 0, 0); 

		return tableContents;
	}

	/**
	 *	get detail field pos
	 */
	private Vector placeDetailFields(TableInfo tableInfo, DetailInfo detailInfo, int clmIndex){
				
		Vector tmpDNList = new Vector(0);
		Vector infoList = detailInfo.getDisplayInfos();
		int aClmIndex	= clmIndex;
		
		// An empty or null field list yields an empty list.
		if((infoList == null || infoList.size() == 0))
		return tmpDNList;
		
		DisplayFieldInfo fldInfo;
		int xtmp, ytmp;
		ytmp = xtmp = 0;
		for(int i = 0; i < infoList.size(); i ++){
			fldInfo = (DisplayFieldInfo)infoList.get(i);
			fldInfo.setRefClmIndex(aClmIndex);
			setFieldBounds(fldInfo, xtmp, ytmp, fldInfo.getWidth(), fldInfo.getHeight());

			// A title is placed only when its attaching place is set and is not this detail. An
			// existing title is reused. Otherwise a type 9 title is built with the field's display
			// name, size and position.
			if(!(fldInfo.getTitleAttachingPlace() == detailInfo) && (fldInfo.getTitleAttachingPlace() != null)){
								
				DisplayFieldInfo tmpFI = fldInfo.getTitle();
				if(tmpFI == null){
					tmpFI = new DisplayFieldInfo(null, null, fldInfo.getDisplayName()
						, null, fldInfo.getWidth(), fldInfo.getHeight(), fldInfo.getX(), fldInfo.getY());
					tmpFI.setFieldType(9);
					tmpFI.setProperties(getTitleProps(fldInfo));
				}
				if(fldInfo.getTitleAttachingPlace() instanceof HeaderInfo){
					((HeaderInfo)fldInfo.getTitleAttachingPlace()).addDisplayInfo(tmpFI);
				}
				else if(fldInfo.getTitleAttachingPlace() instanceof FooterInfo){
					((FooterInfo)fldInfo.getTitleAttachingPlace()).addDisplayInfo(tmpFI);
				}
				tmpFI.setRefClmIndex(aClmIndex);	
				tmpDNList.add(tmpFI);
			}

			// The index advances for every field, titled or not. A title shares the column index
			// of its field.
			aClmIndex ++;
		}
		
		return tmpDNList;		
	}

	/**
	 *	track to detail info
	 */ 
	private void layoutHeaderFooterFields(
					TableInfo		tableInfo, 
					Object 			columnInfo, 
					Vector			hList, 
					Vector			clmIndex,
					int				scNum){

		Vector infoList = new Vector();

		if(columnInfo instanceof HeaderInfo)
		infoList = ((HeaderInfo)columnInfo).getDisplayInfos();
		else if(columnInfo instanceof FooterInfo)
		infoList = ((FooterInfo)columnInfo).getDisplayInfos();

		// Headers or footers without fields are skipped.
		if(infoList == null || infoList.size() == 0){
			return;}
		else{
			Vector displayDataField = this.withoutHiddenSummaries(addSummaryTitles(tableInfo, infoList));						
	
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "need caculate fields:");
				traceFieldWidths(tableInfo.getHeaderInfo().getDisplayInfos());
			}
	
			// Horizontal tables are laid out in one step. Vertical ones are also reordered
			// afterwards.
			if(tableInfo.isHorizontal()){
				layoutGroupsVertically(tableInfo, columnInfo, displayDataField, clmIndex, scNum);
			}else{
				layoutGroupsAlongTable(tableInfo, columnInfo, displayDataField, hList, clmIndex, scNum, false);
				this.resetOrderedFields(columnInfo, displayDataField);
			}
		}
	}

	// sort user setting's item
	protected void resetOrderedFields(Object columnInfo, Vector infos){
		Vector infoList = new Vector();
		if(columnInfo instanceof HeaderInfo){
			infoList = ((HeaderInfo)columnInfo).getDisplayInfos();
		} else if(columnInfo instanceof FooterInfo){
			infoList = ((FooterInfo)columnInfo).getDisplayInfos();
		} else{
			return;
		}

		// Fields in infos come first in their given order, then the remaining original fields in
		// their old order. For example, infos [b] and original [a, b, c] give [b, a, c].
		Vector orderedFields = new Vector(0);
		orderedFields.addAll(infos);

		Object info;
		for(int i = 0; i < infoList.size(); i++){
			info = infoList.get(i);
			if(!orderedFields.contains(info)){
				orderedFields.add(info);
			}
		}
		if(columnInfo instanceof HeaderInfo){
			((HeaderInfo)columnInfo).setDisplayInfos(orderedFields);
		}else if(columnInfo instanceof FooterInfo){
			((FooterInfo)columnInfo).setDisplayInfos(orderedFields);
		}
	}

	/**
	 * returns the fields of srcFields that are not hidden summary fields
	 */
	private Vector withoutHiddenSummaries(Vector srcFields){
		Vector rtArrs = new Vector();
		DisplayFieldInfo info;

		for(int i = 0; i < srcFields.size(); i ++){
			info = (DisplayFieldInfo)srcFields.elementAt(i);
			if(!isHiddenSummary(info)){
				rtArrs.add(info);
			}			
		}
		return rtArrs;
	}

	private boolean isHiddenSummary(DisplayFieldInfo info){
		// A summary field with showSummaryColumn 0 is hidden and left out of layout.
		return (info.isSummary() && (info.getShowSummaryColumn() == 0));
	}

	///////////////////////////////////////////////////////////////////////////////////
	/*
	auxiliary functions
	*/
	///////////////////////////////////////////////////////////////////////////////////
	private void layoutHeader(TableInfo tableInfo, HeaderInfo headerInfo, Vector clmIndex, int scNum){
		// Headers and footers are both laid out by layoutHeaderOrFooter when summaries are aligned vertically.
		layoutHeaderOrFooter(tableInfo, headerInfo, clmIndex, scNum);
	}

	private void layoutFooter(TableInfo tableInfo, FooterInfo footerInfo, Vector clmIndex, int scNum){
		layoutHeaderOrFooter(tableInfo, footerInfo, clmIndex, scNum);
	}

    /**
     * Sum of height over all groups; an empty vector gives 0.
     */
    private int sumGroupFieldWidths(Vector groups) {
        int total = 0;
        for (int i = 0; i < groups.size(); i++) {
            total += groupFieldWidth((GroupInfo) groups.elementAt(i));
        }
        return total;
    }

    /**
     * Returns the group field's width when the group is created with its name, else 6000.
     */
    private int groupFieldWidth(GroupInfo group) {
        if (group.doseCreateWithGroupName())
            return group.getGroupFieldInfo().getWidth();
        else
            return 6000;
    }

    /**
     * Copies into a new vector, so adding or removing entries leaves the detail's list intact; the
     * entries themselves are shared. A null detail gives an empty vector.
     */
    private Vector copyDisplayInfos(DetailInfo detail) {
        Vector result = new Vector(0);
        if (detail == null)
            return result;
        Vector details = detail.getDisplayInfos();
        for (int i = 0; i < details.size(); i++) {
            DisplayFieldInfo field = (DisplayFieldInfo) details.get(i);
            result.add(field);
        }
        return result;
    }

    /**
     * Lays out a header or footer: summaries with their titles first, then the remaining displays,
     * then sets the band height. Other owners are ignored.
     */
    private void layoutHeaderOrFooter(TableInfo table, Object owner, Vector excludedFields, int startIndex) {
        HeaderInfo header = null;
        FooterInfo footer = null;
        boolean isHeader = true;
        if (owner instanceof HeaderInfo)
            header = (HeaderInfo) owner;
        else if (owner instanceof FooterInfo) {
            footer = (FooterInfo) owner;
            isHeader = false;
        } else {
            return;
        }
        Vector[] vectors = splitOwnerFields(owner, excludedFields);
        Vector tableSummary = withoutHiddenSummaries(insertSummaryColumnFields(owner));
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "need caculate fields:");
            traceFieldWidths(tableSummary);
        }
        Vector summaryFieldInfos = vectors[0];
        Vector titleFieldInfos = vectors[1];
        Vector displays = vectors[2];

        int y = 0;
        int expectedEerror = 0;
        int detailColumnIndex = startIndex;
        // Only titles without a column yet are numbered, consecutively from startIndex.
        for (int j = 0; j < titleFieldInfos.size(); j++) {
            DisplayFieldInfo titleFieldInfo = (DisplayFieldInfo) titleFieldInfos.get(j);
            if (titleFieldInfo.getRefClmIndex() < 0)
                titleFieldInfo.setRefClmIndex(detailColumnIndex++);
        }
        // Reset so summary columns start at startIndex again, however many titles were numbered
        // above.
        detailColumnIndex = startIndex;
        // Walks backwards so that inserting a title at m shifts only entries already visited; the
        // lower indexes still to be read stay in place.
        for (int m = tableSummary.size() - 1; m >= 0; m--) {
            DisplayFieldInfo fieldInfo = (DisplayFieldInfo) tableSummary.get(m);
            if (summaryFieldInfos.contains(fieldInfo)) {
                // each summary gets its own title cell, placed left of the value
                int x = 0;
                int width = fieldInfo.getWidth();
                int height = fieldInfo.getHeight();
                DisplayFieldInfo displayField = new DisplayFieldInfo(null, null, fieldInfo.getDisplayName(), null, width, height, x, y);
                displayField.setFieldType(9);
                displayField.setProperties(getTitleProps(fieldInfo));
                displayField.setProperty("LogicColumn", "2");
                tableSummary.add(m, displayField);
                fieldInfo.setTitle(displayField);
                fieldInfo.setX(x + width);
                fieldInfo.setY(y);

                y += height;
                // x is always 0 here, so this is twice the summary width, e.g. 1200 gives 2400.
                // Because the loop runs from the end, the summary nearest the front of
                // tableSummary sets the final value.
                expectedEerror = x + width + width;

                // Horizontal tables put title and value in one column and move to a new column per
                // summary. Vertical tables put the value one column right of its title and reuse
                // startIndex for every summary.
                if (table.isHorizontal()) {
                    displayField.setRefClmIndex(detailColumnIndex);
                    fieldInfo.setRefClmIndex(detailColumnIndex);
                } else {
                    displayField.setRefClmIndex(detailColumnIndex);
                    fieldInfo.setRefClmIndex(detailColumnIndex + 1);
                }
                if (table.isHorizontal())
                    detailColumnIndex++;
            }
        }
        for (int i = 0; i < displays.size(); i++) {
            DisplayFieldInfo displayField = (DisplayFieldInfo) displays.get(i);
            if (displayField.getRefClmIndex() < 0) {
                displayField.setRefClmIndex(startIndex);
            }
            // y already covers every summary row, so displays stack below them; each display's y
            // includes its own height.
            y += displayField.getHeight();
            displayField.setY(y);
        }

        // A zero extent leaves the band height unchanged. Horizontal bands take the doubled
        // summary width, vertical ones the total stacked height.
        if (table.isHorizontal()) {
            if (expectedEerror != 0)
                if (isHeader)
                    header.setHeight(expectedEerror);
                else
                    footer.setHeight(expectedEerror);
        } else {
            if (y != 0)
                if (isHeader)
                    header.setHeight(y);
                else
                    footer.setHeight(y);
        }
        resetOrderedFields(owner, tableSummary);
    }

    /**
     * Splits the owner's fields into summaries, titles and other displays; excluded fields are
     * dropped only from the last two. Existing summary titles are removed from the owner so layoutHeaderOrFooter
     * can rebuild them.
     */
    private Vector[] splitOwnerFields(Object owner, Vector vector) {
        Vector allFields = insertSummaryColumnFields(owner);
        Vector[] vectors = new Vector[3];
        Vector summaryFieldInfos = new Vector(0);
        Vector titleFieldInfos = new Vector(0);
        Vector displays = new Vector();
        for (int i = 0; i < allFields.size(); i++) {
            DisplayFieldInfo displayField = (DisplayFieldInfo) allFields.get(i);
            if (displayField.isSummary()) {
                if (displayField.getTitle() != null) {
                    if (owner instanceof HeaderInfo)
                        ((HeaderInfo) owner).removeDisplayInfo(displayField.getTitle());
                    else if (owner instanceof FooterInfo)
                        ((FooterInfo) owner).removeDisplayInfo(displayField.getTitle());
                    else if (owner instanceof DetailInfo)
                        ((DetailInfo) owner).removeDisplayInfo(displayField.getTitle());
                }
                summaryFieldInfos.add(displayField);
            } else if (!vector.contains(displayField)) {
                if (displayField.isTitle())
                    titleFieldInfos.add(displayField);
                else
                    displays.add(displayField);
            }
        }
        // Titles attached to any field are taken out of displays so they are not stacked a second
        // time as plain fields.
        for (int i = 0; i < allFields.size(); i++) {
            DisplayFieldInfo displayField = ((DisplayFieldInfo) allFields.get(i)).getTitle();
            if (displayField != null && displays.contains(displayField)) {
                displays.remove(displayField);
            }
        }
        vectors[0] = summaryFieldInfos;
        vectors[1] = titleFieldInfos;
        vectors[2] = displays;
        return vectors;
    }

    /**
     * Lays out groups top to bottom: each plain field alone, then per aggregate function its title
     * and summaries. Excluded fields apply only to a header whose parent is the table itself.
     */
    private void layoutGroupsVertically(TableInfo table, Object owner, Vector fields, Vector excludedFields, int startIndex) {
        HeaderInfo header = null;
        FooterInfo footer = null;
        boolean isAttachedHeader = false;
        if (owner instanceof HeaderInfo) {
            header = (HeaderInfo) owner;
            isAttachedHeader = header.getParent().equals(table);
        } else if (owner instanceof FooterInfo)
            footer = (FooterInfo) owner;
        else
            return;
        Vector vector = new Vector();
        if (isAttachedHeader) {
            for (int i = 0; i < fields.size(); i++) {
                DisplayFieldInfo displayField = (DisplayFieldInfo) fields.elementAt(i);
                if (!excludedFields.contains(displayField))
                    vector.add(displayField);
            }
        } else
            vector.addAll(fields);

        Object[] objects = insertColumn(table, vector);

        Hashtable aliasValues = (Hashtable) objects[0];
        Hashtable labels = (Hashtable) objects[1];
        Vector singleElements = (Vector) objects[2];
        // Detail-shown summaries join the column-shown ones; where both use the same function
        // name, the detail group replaces the column group.
        aliasValues.putAll((Hashtable) objects[3]);
        Vector summaryNames = (Vector) objects[4];

        Vector groupFields = new Vector(0);
        aliasValues.keys();
        int translation = 0;
        int index = startIndex;
        while (singleElements.size() > 0 || summaryNames.size() > 0) {
            groupFields.clear();
            if (singleElements.size() > 0) {
                DisplayFieldInfo field = (DisplayFieldInfo) singleElements.get(0);
                groupFields.add(field);
                singleElements.remove(0);
            } else {
                String string = (String) summaryNames.get(0);
                Object object = labels.get(string);
                if (object != null)
                    groupFields.add(object);
                groupFields.addAll((Vector) aliasValues.get(string));
                summaryNames.remove(0);
            }

            for (int i = 0; i < groupFields.size(); i++) {
                DisplayFieldInfo displayField = (DisplayFieldInfo) groupFields.get(i);
                // Each group moves down by the summed tallest heights of earlier groups, e.g. rows
                // 300 and 450 high put the third group at +750.
                displayField.setY(displayField.getY() + translation);
            }

            int[] sizes = null;

            if (footer != null)
                sizes = measureFields(footer, groupFields, false);
            else if (header != null)
                sizes = measureFields(header, groupFields, false);
            else
                return;

            int position = 0;
            for (int i = 0; i < groupFields.size(); i++) {
                DisplayFieldInfo displayField = (DisplayFieldInfo) groupFields.get(i);
                int width = displayField.getWidth();
                displayField.setX(position);
                position += width;

                if (displayField.getRefClmIndex() < 0) {
                    displayField.setRefClmIndex(index);
                }
            }
            translation += sizes[1];
            index++;
        }
    }

    /**
     * Measures a group. With translate the fields stack: width is the widest, height the sum.
     * Without it they sit side by side: width is the sum, height the tallest. A field whose title
     * attaches to owner counts twice along the summed side, e.g. widths 1000 and 1500 with the
     * second titled here give 4000.
     */
    private int[] measureFields(Object owner, Vector vector, boolean translate) {
        int width = 0;
        int height = 0;
        int size = vector.size();
        for (int i = 0; i < size; i++) {
            DisplayFieldInfo displayField = (DisplayFieldInfo) vector.get(i);
            if (translate) {
                width = displayField.getWidth() > width ? displayField.getWidth() : width;
                height += displayField.getHeight();
                if (displayField.getTitleAttachingPlace() == owner)
                    height += displayField.getHeight();
            } else {
                width += displayField.getWidth();
                height = displayField.getHeight() > height ? displayField.getHeight() : height;
                if (displayField.getTitleAttachingPlace() == owner)
                    width += displayField.getWidth();
            }
        }
        return new int[]{width, height};
    }

    /**
     * Only tables in env 2 with a data set are changed; the vector is edited in place and
     * returned.
     */
    private Vector addSummaryTitles(TableInfo table, Vector vector) {
        if (table.getDataSet() == null || table.getTableEnv() != 2)
            return vector;
        Vector seens = new Vector();
        for (int i = 0; i < vector.size(); i++) {
            DisplayFieldInfo field = (DisplayFieldInfo) vector.get(i);
            // Only column-shown summaries (mode 1) that are not titles themselves (type 9) get
            // titles here.
            if (field.getFieldType() == 9 || !field.isSummary() || field.getShowSummaryColumn() != 1)
                continue;
            if (field.getTitle() == null) {
                DisplayFieldInfo displayFieldInfo = null;
                if (createsSummaryTitles(table)) {
                    displayFieldInfo = new DisplayFieldInfo(null, null, field.getDisplayName(), null);
                    displayFieldInfo.setFieldType(9);
                }
                if (displayFieldInfo != null) {
                    displayFieldInfo.setParent(field.getParent());
                    displayFieldInfo.setProperty("LogicColumn", "2");
                    // Inserting at the field's index pushes the field to i+1, so the next pass
                    // sees it again; now that it has a title, it takes the else branch and records
                    // that title as seen.
                    vector.add(vector.indexOf(field), displayFieldInfo);
                    field.setTitle(displayFieldInfo);
                }
            } else {
                DisplayFieldInfo title = field.getTitle();
                if (seens.contains(title)) {
                    vector.remove(title);
                    if (createsSummaryTitles(table)) {
                        DisplayFieldInfo displayFieldInfo = new DisplayFieldInfo(null, null, title.getDisplayName(), null);
                        displayFieldInfo.setProperty("LogicColumn", "2");
                        displayFieldInfo.setFieldType(9);
                        vector.add(vector.indexOf(field), displayFieldInfo);
                        field.setTitle(displayFieldInfo);
                    }
                } else
                    seens.add(title);
            }
        }
        return vector;
    }

    /**
     * True only when createTableWay is not 1 and env is 1 or 2.
     */
    private boolean createsSummaryTitles(TableInfo table) {
        return table.getTableEnv() == 2 && table.getCreateTableWay() != 1 ||
                table.getTableEnv() == 1 && table.getCreateTableWay() != 1;
    }

    /**
     * True for env 0 whatever createTableWay is, otherwise only when createTableWay is not 1.
     */
    private boolean displaysSummaryColumn(TableInfo table) {
        return table.getCreateTableWay() != 1 || table.getTableEnv() == 0;
    }

    private Object[] insertColumn(TableInfo table, Vector vector) {
        return reGroupFields(table.getUniverse(), table.getDataSet(), vector, createsSummaryTitles(table));
    }

    /**
     * Splits the fields by aggregate function.
     * Result: [0] summaries shown as columns, [1] their titles, [2] remaining fields,
     * [3] summaries shown as details, [4] aggregate function names in order of appearance.
     */
    protected Object[] reGroupFields(JetUUniverse universe, DataSet dataSet,
                                     Vector vector, boolean flag) {
        if (vector == null)
            return null;
        Object[] object = new Object[5];
        Hashtable hashtable = new Hashtable(0);
        Hashtable titles = new Hashtable(0);
        Vector plainFields = new Vector(0);
        Hashtable details = new Hashtable(0);
        String str = null;
        Vector summaryNames = new Vector();
        for (int i = 0; i < vector.size(); i++) {
            DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) vector.get(i);
            if (displayFieldInfo.getFieldType() == 9 ||
                    !displayFieldInfo.isSummary())
                continue;
            str = displayFieldInfo.getAggFunc();
            // Only a missing function is looked up; a blank lookup result maps to "" so such
            // summaries share one group. A function already set on the field is used as it is.
            if (str == null) {
                fillSummaryInfo(universe, dataSet, displayFieldInfo);
                str = displayFieldInfo.getAggFunc();
                if (str == null || str.trim().length() == 0)
                    str = "";
            }
            if (displayFieldInfo.getShowSummaryColumn() == 1) {
                // With flag set, column summaries and their titles are marked for special layout
                // and left out of the groups and summaryNames; only the plain-field pass below
                // then considers them.
                if (flag) {
                    displayFieldInfo.setSpecialLayout(true);
                    if (displayFieldInfo.getTitle() != null)
                        displayFieldInfo.getTitle().setSpecialLayout(true);
                    continue;
                }
                Vector columnGroup = (Vector) hashtable.get(str);
                if (columnGroup == null) {
                    columnGroup = new Vector(0);
                    hashtable.put(str, columnGroup);
                }
                columnGroup.add(displayFieldInfo);
            } else if (displayFieldInfo.getShowSummaryColumn() == 2) {
                Vector detailGroup = (Vector) details.get(str);
                if (detailGroup == null) {
                    detailGroup = new Vector(0);
                    details.put(str, detailGroup);
                }
                detailGroup.add(displayFieldInfo);
            }

            DisplayFieldInfo displayFieldInfo2 = displayFieldInfo.getTitle();
            // Only a title present in the same vector counts; a later summary with the same
            // function replaces the earlier title.
            if (displayFieldInfo2 != null && vector.contains(displayFieldInfo2)) {
                displayFieldInfo2.setProperty("LogicColumn", "2");
                titles.put(str, displayFieldInfo2);
            }
            // Names are recorded in order of first appearance for every summary reaching this
            // point, including show modes other than 1 and 2.
            if (!summaryNames.contains(str))
                summaryNames.add(str);
        }
        // Each field enters plainFields at most once, and never when it is a collected title.
        for (int i = 0; i < vector.size(); i++) {
            DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) vector.get(i);
            if (!titles.containsValue(displayFieldInfo) &&
                    !isInHiddenInfos(hashtable, displayFieldInfo) &&
                    !isInHiddenInfos(details, displayFieldInfo) &&
                    !plainFields.contains(displayFieldInfo))
                plainFields.add(displayFieldInfo);
        }
        object[0] = hashtable;
        object[1] = titles;
        object[2] = plainFields;
        object[3] = details;
        object[4] = summaryNames;
        return object;
    }

    /**
     * Fills in summary info by field name from the universe, else by BL name. Without universe,
     * data set or either name nothing changes.
     */
    private void fillSummaryInfo(JetUUniverse universe,
                               DataSet dataSet, DisplayFieldInfo displayFieldInfo) {
        if (universe == null || dataSet == null)
            return;
        String type = displayFieldInfo.getFieldName();
        JetUResourceEntity resourceEntity = null;
        if (type != null) {
            resourceEntity = universe.getResourceByName(dataSet.getDataSourceName(), dataSet.getQueryName(), type);
            if (resourceEntity instanceof JetUSummary) {
                String aggField = ((JetUSummary) resourceEntity).getFieldName();
                displayFieldInfo.setSummaryInfo(true, ((JetUSummary) resourceEntity).getFunction(), "");
                resourceEntity = universe.getResourceByName(dataSet.getDataSourceName(), dataSet.getQueryName(), aggField);
                // follow chained summaries down to the summarized field
                while (resourceEntity instanceof JetUSummary) {
                    aggField = ((JetUSummary) resourceEntity).getFieldName();
                    resourceEntity = universe.getResourceByName(dataSet.getDataSourceName(), dataSet.getQueryName(), aggField);
                }
                // aggField is the last name looked up, the one that resolved to a non-summary
                // resource or to nothing.
                displayFieldInfo.setSumOnFieldName(aggField);
            } else {
                displayFieldInfo.setSummaryInfo(displayFieldInfo.isSummary(), "", displayFieldInfo.getBreakFieldName());
            }
        } else {
            type = displayFieldInfo.getBLName();
            if (type != null) {
                BLNode BLNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, null, dataSet, type);
                if (BLNode == null) {
                    displayFieldInfo.setSummaryInfo(displayFieldInfo.isSummary(), "", displayFieldInfo.getBreakFieldName());
                } else {
                    // Only element type 5 nodes are read as measures; other nodes leave the field
                    // untouched, so its function stays null.
                    if (BLNode.getElementType() == 5) {
                        displayFieldInfo.setSummaryInfo(true, ((MeasureInfo) BLNode).getAggFunction(), null);
                        displayFieldInfo.setSumOnFieldName(((MeasureInfo) BLNode).getRefMappingName());
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * For a type 10 field, finds from index on the first summary with the same function whose
     * summarized field equals the field's name, or its BL name when the name is blank. Returns -1
     * otherwise; indexOf reports the first position of a repeated entry.
     */
    private int indexOfMatchingSummary(Vector vector, DisplayFieldInfo info,
                           String aggFunction, int index) {
        if (info.getFieldType() != 10)
            return -1;
        String fieldName = info.getFieldName();
        if (fieldName == null || fieldName.trim().length() == 0) {
            for (int i = index; i < vector.size(); i++) {
                DisplayFieldInfo displayInfo = (DisplayFieldInfo) vector.get(i);
                if (aggFunction.equals(displayInfo.getAggFunc())
                        && displayInfo.getSumOnFieldName().equals(
                        info.getBLName())) {
                    return vector.indexOf(displayInfo);
                }
            }
        } else {
            for (int i = index; i < vector.size(); i++) {
                DisplayFieldInfo displayInfo = (DisplayFieldInfo) vector.get(i);
                if (aggFunction.equals(displayInfo.getAggFunc())
                        && displayInfo.getSumOnFieldName().equals(fieldName)) {
                    return vector.indexOf(displayInfo);
                }
            }
        }

        return -1;
    }

    /**
     * Null owners and owners of other types are ignored.
     */
    private void removeDisplayInfoFrom(Object object,
                                      DisplayFieldInfo displayFieldInfo) {
        if (object == null)
            return;
        if (object instanceof HeaderInfo)
            ((HeaderInfo) object).removeDisplayInfo(displayFieldInfo);
        else if (object instanceof FooterInfo)
            ((FooterInfo) object).removeDisplayInfo(displayFieldInfo);
        else if (object instanceof DetailInfo)
            ((DetailInfo) object).removeDisplayInfo(displayFieldInfo);

    }

    /**
     * Lays out groups along the table direction: all leading fields as one group, then each plain
     * field alone, then all special-layout fields together, then per aggregate function its title,
     * column summaries and detail summaries.
     */
    private void layoutGroupsAlongTable(TableInfo table, Object owner, Vector fields, Vector relatedFields, Vector frontFields, int startIndex, boolean isHorizontal) {
        HeaderInfo header = null;
        FooterInfo footer = null;
        Object object = null;
        int refClmIndex = startIndex;
        if (owner instanceof HeaderInfo) {
            header = (HeaderInfo) owner;
            object = header.getParent();
            if (object instanceof GroupInfo) {
                object = ((GroupInfo) object).getGroupFieldInfo();
            }
        } else if (owner instanceof FooterInfo) {
            footer = (FooterInfo) owner;
            object = footer.getParent();
            if (object instanceof GroupInfo)
                object = ((GroupInfo) object).getGroupFieldInfo();
        } else
            return;
        Object[] objects = insertColumn(table, fields);
        Hashtable labels = (Hashtable) objects[1];
        // Reads as (titles exist and env 1) ? true : displaysSummaryColumn(table), since ?: binds
        // looser than &&.
        boolean displayColumn = labels.size() > 0 && table.getTableEnv() == 1 ? true : displaysSummaryColumn(table);
        if (!displayColumn) {
            refClmIndex = 0;
        }

        int decrementAfterGroup = 1;
        if (!displayColumn && startIndex > 0)
            decrementAfterGroup = 0;

        Hashtable aliasValues = (Hashtable) objects[0];
        if (aliasValues.size() > 0)
            adjustIndex(fields, aliasValues, relatedFields, startIndex, decrementAfterGroup);

        Vector plainFields = (Vector) objects[2];
        Hashtable details = (Hashtable) objects[3];
        Vector singleElements = new Vector(0);
        Vector groupFields = new Vector(0);
        Vector summaryNames = (Vector) objects[4];
        int translation = 0;
        Vector seens = new Vector(0);
        Vector leadingFields = new Vector(0);
        Vector specialFields = new Vector(0);
        // Removes by index while walking backwards; adding at 0 keeps leading and special fields
        // in their original order.
        for (int i = plainFields.size() - 1; i >= 0; i--) {
            DisplayFieldInfo field = (DisplayFieldInfo) plainFields.get(i);
            if (frontFields.contains(field) || field.isTitle()) {
                leadingFields.add(0, field);
                plainFields.remove(i);
            } else if (field.isSpecialLayout()) {
                specialFields.add(0, field);
                plainFields.remove(i);
            }
        }

        if (specialFields.size() > 0) {
            moveTitlesBesideFields(specialFields);
        }

        while (specialFields.size() > 0 || leadingFields.size() > 0 || plainFields.size() > 0 || summaryNames.size() > 0) {
            DisplayFieldInfo field = null;
            groupFields.clear();
            singleElements.clear();
            int refClmIndex1 = startIndex;
            if (leadingFields.size() > 0) {
                groupFields.addAll(leadingFields);
                leadingFields.clear();
            } else if (plainFields.size() > 0) {
                groupFields.add((DisplayFieldInfo) plainFields.get(0));
                plainFields.remove(0);
                // Only single plain fields use refClmIndex; every other group starts at
                // startIndex.
                refClmIndex1 = refClmIndex;
            } else if (specialFields.size() > 0) {
                groupFields.addAll(specialFields);
                specialFields.clear();
            } else {
                String aggFunction = (String) summaryNames.get(0);
                Object title = null;
                if (aliasValues.containsKey(aggFunction)) {
                    title = labels.get(aggFunction);
                    if (title != null && !seens.contains(title)) {
                        // With no title column and startIndex above 0, the title is kept out of
                        // the group and placed by itself in column refClmIndex.
                        if (startIndex > 0 && !displayColumn)
                            field = (DisplayFieldInfo) title;
                        else
                            groupFields.add(title);
                        seens.add(title);
                    } else if (seens.contains(title)
                            && (startIndex <= 0 || displayColumn)) {
                        // A title shared with an earlier function already holds startIndex, so
                        // these summaries start one column to the right.
                        refClmIndex1++;
                    }
                    groupFields.addAll((Vector) aliasValues.get(aggFunction));
                    Vector detailFields = (Vector) details.get(aggFunction);
                    if (detailFields != null)
                        singleElements.addAll(detailFields);
                } else {
                    title = labels.get(aggFunction);
                    if (title != null && !seens.contains(title)) {
                        if (startIndex > 0 && !displayColumn)
                            field = (DisplayFieldInfo) title;
                        else
                            groupFields.add(title);
                        seens.add(title);
                    } else if (seens.contains(title)
                            && (startIndex <= 0 || displayColumn)) {
                        refClmIndex1++;
                    }
                    singleElements.addAll((Vector) details.get(aggFunction));
                }
                summaryNames.remove(0);
            }

            for (int i = 0; i < groupFields.size(); i++) {
                DisplayFieldInfo grid = (DisplayFieldInfo) groupFields.get(i);
                if (isHorizontal)
                    grid.setX(grid.getX() + translation);
                else
                    grid.setY(grid.getY() + translation);
            }
            if (field != null) {
                if (isHorizontal) {
                    field.setX(field.getX() + translation);
                } else
                    field.setY(field.getY() + translation);
            }
            for (int i = 0; singleElements != null && i < singleElements.size(); i++) {
                DisplayFieldInfo detail = (DisplayFieldInfo) singleElements
                        .get(i);
                if (isHorizontal)
                    detail.setX(detail.getX() + translation);
                else
                    detail.setY(detail.getY() + translation);
            }
            Vector fieldsToMeasure = new Vector(groupFields);
            fieldsToMeasure.addAll(singleElements);

            int[] offset = null;
            if (footer != null)
                offset = measureFields(footer, fieldsToMeasure, isHorizontal);
            else if (header != null)
                offset = measureFields(header, fieldsToMeasure, isHorizontal);
            else
                return;
            // Each group starts where the previous one ended: horizontal tables advance by the
            // group's widest field, vertical ones by its tallest. The separately placed title in
            // field is not measured.
            if (isHorizontal)
                translation += offset[0];
            else
                translation += offset[1];
            int position = refClmIndex1;

            if (field != null)
                field.setRefClmIndex(refClmIndex);

            // Unset indexes continue consecutively; a preset one moves the counter just past it,
            // so later fields stay to its right.
            for (int i = 0; i < groupFields.size(); i++) {
                DisplayFieldInfo group = (DisplayFieldInfo) groupFields.get(i);
                group.getWidth();
                if (group.getRefClmIndex() < 0)
                    group.setRefClmIndex(position++);
                else
                    position = group.getRefClmIndex() + 1;
            }
            for (int i = 0; singleElements != null && i < singleElements.size(); i++) {
                DisplayFieldInfo detail = (DisplayFieldInfo) singleElements
                        .get(i);
                // Detail summaries always get startIndex plus their own detail column index,
                // overwriting any earlier value.
                detail.setRefClmIndex(startIndex
                        + detail.getDetailColumnIndex());
            }
        }
    }

	/**
	 * 将汇总字段的添加到field列表的尾部<br>
	 */
	private Vector insertSummaryColumnFields(Object info) {
		Vector fieldInfos = new Vector();
		if (info instanceof HeaderInfo) {
			fieldInfos = ((HeaderInfo) info).getDisplayInfos();
		} else if (info instanceof FooterInfo) {
			fieldInfos = ((FooterInfo) info).getDisplayInfos();
		} else if (info instanceof DetailInfo) {
			fieldInfos = ((DetailInfo) info).getDisplayInfos();
		}
		return fieldInfos;
	}

	/**
	 * 根据参照的列重建字段索引<br>
	 */
	protected void adjustIndex(Vector fieldIndexs, Hashtable refClmInfos, Vector columnInfos, int columnIndex, int type) {
		// 遍历Hashtable
		Enumeration ranges = refClmInfos.keys();
		// Groups come from Hashtable keys, whose order is unspecified, so when two groups share
		// fields, the group visited last decides where those fields end up in fieldIndexs.
		while (ranges.hasMoreElements()) {
			// 取字段组
			String range = (String) ranges.nextElement();
			// 获取组内相关于的字段
			Vector fieldInfos = (Vector) refClmInfos.get(range);
			// A group with no fields leaves fieldIndexs untouched.
			if (fieldInfos.size() <= 0)
				continue;

			int fldIndex = 0; // 字段索引
			Vector temp = new Vector(); // 临时对象
			// Columns before index type are skipped. Each matched field gets refClmIndex
			// columnIndex + i and is packed to the front in column order, while unmatched column
			// indices go to temp. Example: type 1 with four columns, matching at 1 and 3, gives
			// refClmIndex columnIndex+1 and columnIndex+3, and temp holds 2.
			for (int i = type; i < columnInfos.size(); i++) {
				// 获取组对应的字段索引
				int index = indexOfMatchingSummary(fieldInfos, (DisplayFieldInfo) columnInfos.get(i), range, fldIndex);
				if (index >= 0) {
					// 调整索引
					DisplayFieldInfo info = (DisplayFieldInfo) fieldInfos.get(index);
					info.setRefClmIndex(columnIndex + i);
					// 调整插入
					fieldInfos.remove(info);
					fieldInfos.add(fldIndex, info);
					fldIndex++;
				} else {
					// 记录未匹配的列索引
					temp.add(Integer.valueOf(i));
				}
			}
			// Leftover fields fill the unmatched column slots, shifted back by type. In the
			// example above, the field at position 2 moves to 2 - 1 = 1. The loop stops once temp
			// is empty, so extra fields keep their place, and remove-then-add keeps the size
			// constant.
			for (int i = fldIndex; i < fieldInfos.size(); i++) {
				// 防止索引越界
				if (temp.size() <= 0) {
					break;
				}
				Object object = fieldInfos.get(i);
				// 调整插入/排序到索引位置
				fieldInfos.remove(object);
				fieldInfos.add(((Integer) temp.remove(0)).intValue() - type,
						object);
			}
			// 保留设计字段的顺序
			for (Iterator it = fieldInfos.iterator(); it.hasNext();) {
				Object obj = it.next();
				// Removing and then appending moves each field to the end, so a field listed
				// earlier appears only once, at its new place.
				fieldIndexs.remove(obj);
				fieldIndexs.add(obj);
			}
		}
	}

	/**
	 * 将相同的换名字段挪到一起<br>
	 */
	private void moveTitlesBesideFields(Vector fldInfos) {
		// Titles already moved are kept in temp, so a title shared by several fields is moved only
		// beside the first of them. Group-name fields never have their title moved.
		Vector temp = new Vector(0);
		for (int i = 0; i < fldInfos.size(); i++) {
			DisplayFieldInfo fldInfo = (DisplayFieldInfo) fldInfos.get(i);
			if (isHiddenSummary(fldInfo)) { // 组名字段
				continue;
			}
			DisplayFieldInfo titleInfo = fldInfo.getTitle();
			if (titleInfo != null && !temp.contains(titleInfo)) {
				if (fldInfos.contains(titleInfo)
						|| (fldInfo.getTitleAttachingPlace() == null
								|| (fldInfo.getTitleAttachingPlace() == fldInfo
										.getParent()))) {
					// 调整
					fldInfos.remove(titleInfo);
					// indexOf is read after the removal, so the title lands directly before its
					// field even when it sat earlier in the list.
					fldInfos.add(fldInfos.indexOf(fldInfo), titleInfo);
					// The title takes the field's parent only when it has none, so an existing
					// parent is kept.
					if (titleInfo.getParent() == null) {
						titleInfo.setParent(fldInfo.getParent());
					}
				}
				temp.add(titleInfo);
			}
		}
	}

	/**
	 * 字段是否需要隐藏<br>
	 */
	private boolean isInHiddenInfos(Hashtable hiddenInfos, Object object) {
		// 遍历隐藏
		Enumeration componentInfos = hiddenInfos.keys();
		// Returns true as soon as any hidden list holds the object; an empty table gives false.
		while (componentInfos.hasMoreElements()) {
			Vector fieldInfos = (Vector) hiddenInfos.get(componentInfos
					.nextElement());
			if (fieldInfos.contains(object)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 隐藏了不显示title栏的fldInfos的属性<br>
	 */
	protected Map getTitleProps(DisplayFieldInfo info) {
		// Only the four font and alignment keys are copied, and only when set, because Hashtable
		// refuses null values. Unset keys are absent rather than null.
		Hashtable titleProps = new Hashtable();
		if (info.getProperty("FontFace") != null) {
			titleProps.put("FontFace", info.getProperty("FontFace"));
		}
		if (info.getProperty("FontSize") != null) {
			titleProps.put("FontSize", info.getProperty("FontSize"));
		}
		if (info.getProperty("HorizontalAlignment") != null) {
			titleProps.put("HorizontalAlignment", info.getProperty("HorizontalAlignment"));
		}
		if (info.getProperty("VerticalAlignment") != null) {
			titleProps.put("VerticalAlignment", info.getProperty("VerticalAlignment"));
		}
		return titleProps;
	}

	/**
	 * 将汇总字段垂直对齐属性放入JetRptSystemField<br>
	 */
	private Hashtable collectFontAndAlignment(JetRptField field) {
		// 用来存放字段属性的对象
		Hashtable box = new Hashtable();

		// Stores the unit strings rather than the property objects, skipping any property that is
		// unset.
		if (field.getProperty("FontFace") != null) {
			box.put("FontFace", field.getProperty("FontFace").toUnitString());
		}

		if (field.getProperty("FontSize") != null) {
			box.put("FontSize", field.getProperty("FontSize").toUnitString());
		}

		if (field.getProperty("HorizontalAlignment") != null) {
			box.put("HorizontalAlignment", field.getProperty("HorizontalAlignment").toUnitString());
		}

		if (field.getProperty("VerticalAlignment") != null) {
			box.put("VerticalAlignment", field.getProperty("VerticalAlignment").toUnitString());
		}

		return box;
	}

	/**
	 * 将同引用其它汇总字段合并<br>
	 */
	private void flattenRowInfos(Vector columnInfos, Vector gpInfos) {
		// 遍历分组信息
		for (int i = 0; i < gpInfos.size(); i++) {
			// Flattens depth first. A detail is added as it is; a group adds its header infos,
			// then its footer infos, then the contents of its children. Any entry that is not a
			// DetailInfo must be a GroupInfo, or the cast fails.
			Object object = gpInfos.get(i);
			if (object instanceof DetailInfo) {
				// 取字段信息
				columnInfos.add(object);
			} else {
				// Header分组信息
				appendAll(columnInfos, ((GroupInfo) object).getHeaderInfos());
				appendAll(columnInfos, ((GroupInfo) object).getFooterInfos());
				// 取内嵌层分组信息
				flattenRowInfos(columnInfos, ((GroupInfo) object).getChildren());
			}

		}
	}

	/**
	 * 合并Group页眉页脚<br>
	 */
	private void appendAll(Vector columnInfos, Vector headerColumnInfos) {
		// 无分组
		if ((headerColumnInfos == null) || (headerColumnInfos.size() == 0)) {
			// A null or empty list adds nothing.
			return;
		}

		// 添加分组
		for (int i = 0; i < headerColumnInfos.size(); i++) {
			columnInfos.add(headerColumnInfos.get(i));
		}

	}

	/**
	 * 生成分组列<br>
	 */
	private void createGroupColumns(TableInfo table, Vector gpInfos, int totalWidth, int indentX, int indentY) {
		int fW = 0;
		int fH = 0;

		table.getDataSet();
		// 生成分组列
		for (int i = 0; i < gpInfos.size(); i++) {
			Object object = gpInfos.get(i);
			if (object instanceof GroupInfo) {
				checkGroupNameProperties(table.getUniverse(), null, table.getDataSet(), (GroupInfo) object);
				DisplayFieldInfo fInfo = ((GroupInfo) object).getGroupFieldInfo();
				fW = fInfo.getWidth();
				fH = fInfo.getHeight();

				// The indent is clamped so the field still ends within totalWidth, never going
				// below zero. Example: totalWidth 5000, indent 4000 and size 2000 give 3000.
				// Horizontal tables measure along Y with the height; others measure along X with
				// the width.
				if (table.isHorizontal()) {
					// 横向表格处理<br>
					if ((indentY + fH) > totalWidth) {
						indentY = totalWidth - fH;
						if (indentY < 0)
							indentY = 0;
					}
				} else {
					// 组名分组字段超宽处理<br>
					if ((indentX + fW) > totalWidth) {
						indentX = totalWidth - fW;
						if (indentX < 0)
							indentX = 0;
					}
				}
				// 设置位置与大小<br>
				setFieldBounds(fInfo, 0, 0, fW, fH);
				// 设置表格宽度<br>
				if (table.isHorizontal()) {
					((GroupInfo) object).setProperty("IndentX", String.valueOf(indentY));
				} else {
					((GroupInfo) object).setProperty("IndentX", String.valueOf(indentX));
				}
				// 匹配数据行<br>
				if (table.isHorizontal()) {
					// Data rows start right after the group field: below it when horizontal, to
					// its right otherwise.
					makeRoomForGroupName(table, (GroupInfo) object, indentX, indentY + fH);
				} else {
					makeRoomForGroupName(table, (GroupInfo) object, indentX + fW, indentY);
				}
				// 递归生成组内的组列<br>
				if (table.isHorizontal()) {
					// Children start at the indent plus getIndentSize when the group name is
					// indented, or else right after this group's field. They inherit the clamped
					// indent.
					createGroupColumns(
							table,
							((GroupInfo) object).getChildren(),
							totalWidth,
							indentX,
							((GroupInfo) object).isIndentGroupName() ? indentY
									+ ((GroupInfo) object).getIndentSize()
									: indentY + fH);
				} else {
					createGroupColumns(
							table,
							((GroupInfo) object).getChildren(),
							totalWidth,
							((GroupInfo) object).isIndentGroupName() ? indentX
									+ ((GroupInfo) object).getIndentSize() : indentX
									+ fW,
							indentY);
				}
			}
		}
	}

	/**
	 *  描述: 检查GroupNamePart对象属性<br>
	 * 
	 * @param uni
	 *            JetUUniverse
	 * @param rpt
	 *            IReport
	 * @param dataset
	 *            DataSet
	 * @param info
	 *            GroupInfo
	 */
	protected void checkGroupNameProperties(JetUUniverse uni, IReport rpt,
			DataSet dataset, GroupInfo info) {
		DisplayFieldInfo fInfo = info.getGroupFieldInfo();
		// The title lookup runs before the null check, so it happens even when the universe or
		// dataset is null.
		getComponentTitleInfo(fInfo);
		// 维度或者明细才需要检查
		if (uni == null || dataset == null)
			return;
		// 资源实体属性
		boolean hasLvRes = false;
		String resEntityID = fInfo.getFieldName();
		// 取对象资源实体
		if (resEntityID == null) {
			// Without a field name, the BL name is used instead and the lookup is flagged with
			// hasLvRes.
			resEntityID = fInfo.getBLName();
			hasLvRes = true;
		}

		JetUResourceEntity resource = ObjectLogicFactory.getDataSetLogic().getResourceEntity(uni, rpt,
				dataset,
				resEntityID, hasLvRes);
		// 取资源实体信息
		if (resource != null) {
			// 获取资源实体属性
			Hashtable styleHTB = ObjectLogicFactory.getDataSetLogic().
					getResourceEntityStyleProperties(resource);
			Enumeration keys = styleHTB.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String property = ((JetProperty) styleHTB.get(key)).toUnitString();
				// Resource styles only fill properties the field lacks, so values already set on
				// the field win. Styles whose unit string is null are skipped.
				if (property != null) {
					// 组名字段属性优先级更高<br>
					if (fInfo.getProperty(key) == null) {
						fInfo.setProperty(key, property);
					}
				}
			}

			String format = (String) fInfo.getProperty("Format");
			// A default format derived from the SQL type and the group's special function is set
			// only when Format is null or blank, so a format that is already given is kept.
			if (format == null || format.trim().length() == 0) {

				int sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(resource);
				String df = ObjectLogicFactory.getDataSetLogic().getSpecFuncDefaultFormat(sqlType,
						info.getSpecialFunction());
				fInfo.setProperty("Format", df); // set defalut format<br>
			}
		}
	}

	/**
	 * chk groupName's defalut format<br>
	 * 
	 */
	protected void checkGroupNameSpecialFunctionFormat(JetUUniverse uni,
			IReport rpt, DataSet dataset, GroupInfo info) {
		// 维度或者明细才需要检查
		if (uni == null || dataset == null)
			return;
		DisplayFieldInfo fInfo = info.getGroupFieldInfo();
		// Unlike checkGroupNameProperties, this copies no styles, and it skips the resource lookup
		// entirely when Format is already set.
		String format = (String) fInfo.getProperty("Format");
		if (format == null || format.trim().length() == 0) {
			// 资源实体属性
			boolean hasLvRes = false;
			String resEntityID = fInfo.getFieldName();
			// 取对象资源实体
			if (resEntityID == null) {
				resEntityID = fInfo.getBLName();
				hasLvRes = true;
			}

			JetUResourceEntity resource = ObjectLogicFactory.getDataSetLogic().
					getResourceEntity(uni, rpt, dataset,
					resEntityID, hasLvRes);
			if (resource != null) {
				int sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(resource);
				SpecialFunction function = info.getSpecialFunction();
				String df = ObjectLogicFactory.getDataSetLogic().getSpecFuncDefaultFormat(sqlType,
						function);
				fInfo.setProperty("Format", df); // set defalut format<br>
			}
		}
	}

	/**
	 * 填充缺失的数据行<br>
	 */
	private void makeRoomForGroupName(TableInfo table, GroupInfo groupInfo,
			int indentX, int indentY) {
		shiftGroupNameContainerFields(
				groupInfo,
				indentX,
				indentY,
				groupInfo.doseCreateWithGroupName(),
				!groupInfo.isCreateGroupColumn(),
				table.isHorizontal());
	}

	private void shiftGroupNameContainerFields(GroupInfo groupInfo, int indentX, int indentY,
			boolean isCreateForream, boolean simpleForReport,
			boolean keepAtSameRow) {
		// 创建组名的行<br>
		if (isCreateForream) {
			Vector devtInfos = new Vector();

			devtInfos.addAll(groupInfo.getHeaderInfos());
			devtInfos.addAll(groupInfo.getFooterInfos());

			for (int i = 0; i < devtInfos.size(); i++) {
				Object info = devtInfos.get(i);

				// Only the header or footer that is the group-name container has its fields
				// shifted; the check compares identity, not equals.
				if ((groupInfo.getGroupNameContainer() != null) &&
						(groupInfo.getGroupNameContainer() == info)) { // 组名前置时<br>
					Vector fldInfos = null;
					if (info instanceof HeaderInfo) {
						fldInfos = ((HeaderInfo) info).getDisplayInfos();
					} else {
						fldInfos = ((FooterInfo) info).getDisplayInfos();
					}
					shiftOtherFieldsDown(groupInfo, indentX, indentY, fldInfos, keepAtSameRow);
				}
			}
		}
	}

	/**
	 * 下移组名容器内的其它字段<br>
	 */
	private void shiftOtherFieldsDown(GroupInfo groupInfo, int indentX, int indentY,
			Vector fldInfos, boolean simpleForReport) {

		// The flag here is the keepAtSameRow value passed by shiftGroupNameContainerFields, which is
		// table.isHorizontal(). When it is true, fields move down by indentY; otherwise they move
		// down by the group field's height. The group field itself and group-name fields stay in
		// place.
		if (simpleForReport) {
			int width = 0;
			for (int j = 0; j < fldInfos.size(); j++) {
				DisplayFieldInfo fInfo = (DisplayFieldInfo) fldInfos.get(j);
				// 分组字段又再处理，原生字段不用移动<br>
				if (!fInfo.equals(groupInfo.getGroupFieldInfo())) {
					// 组名字段跳过
					if (!isHiddenSummary(fInfo)) {
						width = indentY;
						fInfo.setY(fInfo.getY() + width);
					}
				}
			}
		} else {
			for (int j = 0; j < fldInfos.size(); j++) {
				DisplayFieldInfo fInfo = (DisplayFieldInfo) fldInfos.get(j);
				// 分组字段又再处理，原生字段不用移动<br>
				if (!fInfo.equals(groupInfo.getGroupFieldInfo())) {
					if (!isHiddenSummary(fInfo)) { // 组名字段跳过
						int height = groupInfo.getGroupFieldInfo().getHeight();
						fInfo.setY(fInfo.getY() + height);
					}
				}
			}

		}
	}

	/**
	 * 计算横向位置,返回可用的x位置<br>
	 */
	private int availableX(Vector fldInfos, DisplayFieldInfo excludeField) {

		int indentX = 0;
		for (int j = 0; j < fldInfos.size(); j++) {
			// 获取汇总信息
			DisplayFieldInfo fInfo = (DisplayFieldInfo) fldInfos.get(j);

			// A null excludeField skips every field, so the sum is 0; otherwise every field except
			// excludeField counts.
			if (excludeField == null || fInfo == excludeField)
				continue;

			// A field with no positive width counts as 6000, so widths of 2000 and 0 sum to 8000.
			int width = fInfo.getWidth() > 0 ? fInfo.getWidth() : 6000;
			indentX += width;
		}
		return indentX;
	}

	/**
	 * 计算字段总高度<br>
	 */
	private int sumFieldHeights(Vector gpInfos, DisplayFieldInfo excludeField) {
		int indentY = 0;

		for (int i = 0; i < gpInfos.size(); i++) {
			DisplayFieldInfo fInfo = (DisplayFieldInfo) gpInfos.get(i);

			if (excludeField == null || fInfo == excludeField)
				continue;

			// A field with no positive height counts as 1037, so heights of 500 and 0 sum to 1537.
			int height = fInfo.getHeight() > 0 ? fInfo.getHeight() : 1037;
			indentY += height;
		}
		return indentY;
	}

	/**
	 * 设置字段的位置与大小<br>
	 */
	private void setFieldBounds(DisplayFieldInfo gpInfo, int indentX, int indentY,
			int width, int height) {
		gpInfo.setX(indentX);
		gpInfo.setY(indentY);
		gpInfo.setWidth(width);
		gpInfo.setHeight(height);
	}

	/**
	 * 查找空列<br>
	 */
	@Override
	public IntVector getBlankClmIndex(JetRptNewTable table) {
		IntVector blankIndex = new IntVector();
		for (int i = 0; i < table.getColumNum(); i++) {
			Vector cols = getColumnCells(table.getTableColumn(i));
			int j = 0; // 扫描索引
			// A column counts as blank when none of its cells has children; a column with no cells
			// is blank too.
			for (j = 0; j < cols.size(); j++) {
				JetRptTableCell col = (JetRptTableCell) cols.get(j);
				Vector ch = col.getChildren();
				if (ch.size() > 0)
					break;
			}
			// 未找到，添加空列索引
			if (j == cols.size())
				blankIndex.addElement(i);
		}
		return blankIndex;
	}

	/**
	 * 查找空行<br>
	 */
	@Override
	public IntVector getBlankRowIndex(JetRptNewTable table) {
		IntVector blankIndex = new IntVector();
		for (int i = 0; i < table.getRowNum(); i++) {
			Vector rows = getRowCells(getTableRow(table, i));
			int j = 0; // 扫描索引
			// A row counts as blank when none of its cells has children; a row with no cells is
			// blank too.
			for (j = 0; j < rows.size(); j++) {
				JetRptTableCell row = (JetRptTableCell) rows.get(j);
				Vector ch = row.getChildren();
				if (ch.size() > 0)
					break;
			}
			// 未找到，添加空行索引
			if (j == rows.size())
				blankIndex.addElement(i);
		}
		return blankIndex;
	}

	/**
	 * 查找汇总字段是否为对象<br>
	 */
	private String findRefMappingName(JetUUniverse universe, DataSet dataset, String xID) {
		BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, null, dataset,
				xID);
		// Only data elements carry a mapping name; any other node, or null, gives null.
		if (node instanceof DataElementInfo) {
			DataElementInfo dataElement = (DataElementInfo) node;
			return dataElement.getRefMappingName();
		}
		return null;
	}

	/**
	 * 在表格字段中过滤可用的字段
	 * 
	 * @param universe
	 * @param field
	 * @param isTableField
	 * @return List
	 */
	@Override
	public List getAvailableRscListForConditionFM(JetUUniverse universe, JetRptField field,
			boolean isTableField) {
		return ObjectLogicFactory.getSectionObjectLogic().getAvailableRscListForConditionFM(universe,
				field, isTableField);
	}

	/**
	 * 取得对象所属面板<br>
	 * 
	 * @param object
	 *            选择对象<br>
	 * @return JetRptTableGroup 分组面板<br>
	 */
	@Override
	public JetRptTableGroup getGroupPanelBelongsto(JetRptObject object) {
		if (object instanceof JetRptSystemField) {
			return findGroupOfSystemField((JetRptSystemField) object);
		}
		return findEnclosingGroup(object);
	}

	/**
	 * 获得object所属的group<br>
	 */
	private JetRptTableGroup findEnclosingGroup(JetObject object) {
		// Walks up the parents until it reaches a JetRptTableGroup and returns null when the chain
		// ends first. Each parent must be a JetObject.
		if (object == null) {
			return null;
		} else {
			JetObject parent = (JetObject) object.getParent();
			if (parent instanceof JetRptTableGroup) {
				return (JetRptTableGroup) parent;
			} else {
				return findEnclosingGroup(parent);
			}
		}
	}

	/**
	 * 跨表组 OBJECT<br>
	 */
	private JetRptTableGroup findGroupOfSystemField(JetRptSystemField field) {
		// Only fieldType 9 uses the column-based lookup; other system fields use the parent chain.
		if (((Integer) field.fieldType.get()).intValue() != 9) {
			return findEnclosingGroup(field);
		}
		JetRptNewTable table = getTable(field);
		if (table == null)
			return null;
		JetRptTableCell cell = findEnclosingCell(field);
		// With DataEvaluationSetting 0, the group is the one bound to the column under the field's
		// cell. A column that is not a group column gives null.
		if (((JetEnumeration) field.nameToProperty("DataEvaluationSetting")).intValue() == 0) {
			JetRptTableColumn tempColumn = table.getTableColumn(cell.getXIndex());
			if (tempColumn instanceof JetRptTableGroupColumn) {
				return table.getTableGroup((((JetRptTableGroupColumn) tempColumn).getBindGroupLevel()));
			}
			return null;

		} else {
			return findEnclosingGroup(field);
		}

	}

	/**
	 * 获得表格边框宽度<br>
	 */
	@Override
	public int getTableBorderWidth(JetRptNewTable table, int def) {
		int border = 0;
		int width = 0;
		// def values 0 to 3 select top, bottom, left and right; any other value returns 0.
		switch (def) {
		case DIR_TOP:
			border = table.top.intValue();
			width = table.topBorderWidth.getUnit();
			break;
		case DIR_BOTTOM:
			border = table.bottom.intValue();
			width = table.bottomBorderWidth.getUnit();
			break;
		case DIR_LEFT:
			border = table.left.intValue();
			width = table.leftBorderWidth.getUnit();
			break;
		case DIR_RIGHT:
			border = table.right.intValue();
			width = table.rightBorderWidth.getUnit();
			break;
		default:
			break;
		}
		// A side whose border flag is 0 has width 0, whatever its width property holds.
		if (border == 0)
			return 0;
		return width;
	}

	/**
	 * 处理分组<br>
	 */
	@Override
	public void processGroups(JetUUniverse universe, JetRptNewTable table) {
		Vector groupPanels = table.getGroupPanels();

		int dOffset = 0; // 偏移量
		for (int i = 0; i < groupPanels.size(); i++) {
			JetRptTableGroup def = (JetRptTableGroup) groupPanels.elementAt(i);
			// Each group converted by convertMergableGroup inserts a column and returns 1, so dOffset counts
			// the inserted columns and shifts the refXIndex of later inline headers. Example:
			// after two such groups, a header with refXIndex 3 resolves to column 5.
			dOffset += convertInlineGroups(universe, table, def, dOffset);
		}
	}

	/**
	 * 转换内联组<br>
	 */
	private int convertInlineGroups(JetUUniverse universe, JetRptNewTable table,
			JetRptTableGroup gp, int dOffset) {
		Vector inlineGroupHeaders = gp.getInLineHeaders();
		// 无内联
		if (inlineGroupHeaders.size() == 0) {
			convertMergableGroup(universe, table, gp);
			return 1; // 添加<br>
		}

		Vector tableColumns = table.getTableColumns();
		for (int i = 0; i < inlineGroupHeaders.size(); i++) {
			JetRptTableGroupHeader header = (JetRptTableGroupHeader) inlineGroupHeaders.elementAt(i);
			JetRptTableColumn column = table.getTableColumn(header.getRefXIndex() + dOffset);
			convertNonMergableGroup(table, column, (JetRptTableGroup) header.getParent(), header, tableColumns);
		}
		return 0;
	}

	/**
	 * 转换可合并组<br>
	 */
	private void convertMergableGroup(JetUUniverse universe, JetRptNewTable table,
			JetRptTableGroup gp) {
		JetRptTableGroupColumn column;
		JetRptField sField;
		// 向表格添加<br>
		JetRptTableColGroup tableColGroup = table.getTableGrid().getTableColGroup();
		// 添加以合并组<br>
		column = new JetRptTableGroupColumn(gp);
		setInvisibleAndSuppressed(column, "true", false);
		column.colWidth.setUnitValue(table.getDefaultColumnWidth());

		// The new column goes right after the existing group columns, and the grid gets a matching
		// column at the same index before any cells are read.
		int clmIndex = table.getTableGroupColumns().size();

		ObjectLogicFactory.getBasicComponentLogic().add(tableColGroup, column, clmIndex); // add<br>

		// 重新设置表格<br>
		table.getTabular().insertGridColumn(clmIndex, true);
		refreshCells(table, null);

		Vector headers = table.getTableCells(column);
		JetRptTableHeader header = table.getTableHeader();
		// 添加系统字段
		if (header != null) {
			int rowIndex = table.getRowIndex(header);
			JetRptTableCell headerCell = getTableCell(table, rowIndex, clmIndex);
			// 组名
			sField = this.simpleComponentLogic.createSimpleField("", "",
					9, 0);
			JetRptSystemField groupNameField = getGroupName(gp);
			String groupName = null;
			if (groupNameField != null) {
				groupName = groupNameField.getDisplayName();
			}

			// The header text is built from the groupBy display name, the BL column name and the
			// group name. The group name stays null when the group has no group-name field.
			String s = resolveColumnTitle(universe, getUsedDataSet(table), ((JetColumnName) gp.groupBy)
					.getDispName(), gp.blColumnName.get(), groupName);
			((JetRptTextField) sField).text.set(s);
			addField(headerCell, sField);
			headers.add(sField);
		}
		// 应用样式
		applyStyle(table, headers);
		// 修订类型
		updateTableWidth(table, true);
	}

	/**
	 * 转换非可合并组<br>
	 */
	private JetRptTableColumn convertNonMergableGroup(JetRptNewTable table, JetRptTableColumn section,
			JetRptTableGroup gp, JetRptTableGroupHeader header,
			Vector tableColumns) {
		// 向表格添加<br>
		JetRptTableGroupColumn column = new JetRptTableGroupColumn(gp);
		JetContainable tableColGroup = section.getParent();
		copyColumnProperties(column, section);
		// The index is read before the add, so the new column is placed at the old column's index.
		// It takes over the old column's hide setting and change-by before the old column is
		// removed.
		int clmIndex = tableColumns.indexOf(section);
		ObjectLogicFactory.getBasicComponentLogic().add(tableColGroup, column, clmIndex); // add<br>
		column.getInvisible().loadFullChangeBy(section.hide.saveFullChangeBy());
		column.getInvisible().set(section.hide.get());

		// 将原来的分组列删除<br>
		ObjectLogicFactory.getBasicComponentLogic().remove(section);

		// 更新header<br>
		header.setInline(false);
		JetProperty property = header.nameToProperty("inline");
		applyPropertyValue(property, "false", true);
		setInvisibleAndSuppressed(header, "true", true);

		// 取第一个数据单元
		JetRptTableCell baseCell = null;
		// The first cell is captured before the row insert so its properties can later be copied
		// onto the new cell.
		Vector cells = header.getTableCells();
		if (cells.size() > 0) {
			baseCell = (JetRptTableCell) cells.elementAt(0);
		}

		// 检查Header中系统对象<br>
		if (baseCell != null) {
			Vector sFields = new Vector();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
					baseCell, JetRptSystemField.class, sFields);
			for (int i = 0; i < sFields.size(); i++) {
				// System fields in the first cell stop repeating.
				property = ((JetRptSystemField) sFields.elementAt(i)).nameToProperty("Repeat");
				if (property != null)
					property.setUnitValue("false");
			}
		}

		// 添加一行<br>
		int rowIndex = table.getAllRows().indexOf(header);

		// 重新设置表格<br>
		table.getTabular().insertGridRow(rowIndex, true);
		refreshCells(table, null);

		JetRptTableCell cell = table.getTableCell(mergeColumnCells(table, gp, rowIndex, column));

		cells = table.getTableCells(header);
		// The new cell is taken out so the shared style is applied only to the other header cells.
		// Instead, the new cell gets the first cell's properties minus JoiningMerge, which is then
		// set to true.
		cells.remove(cell);
		applyStyle(table, cells);

		if (baseCell != null) {
			Hashtable ht = getCopyableProperties(baseCell);
			ht.remove("JoiningMerge");
			copyExistingCellProperties(cell, ht);
		}
		property = cell.nameToProperty("JoiningMerge");
		applyPropertyValue(property, "true", false);

		// 单元格无背景色时继承Header的背景色
		if (cell.backColor.get() == null) {
			cell.backColor.set(header.backColor.get());
			// 更新backColor 属性
			ObjectLogicFactory.getViewLogic().setProperty(cell,
					cell.backColor);
		}
		return column;
	}

	private TableContents buildTableContents(TableInfo tInfo) {
		TableContents contents = collectContents(tInfo);
		contents.fldInfos.addAll(collectSummaryInfos(tInfo.getHeaderInfos()));
		contents.fldInfos.addAll(collectFooterInfos(tInfo.getFooterInfos(), false));
		// Must run after the summary fields are gathered into fldInfos, and before
		// applyGroupHeaders, which reads the hideDetail flag set here.
		contents.tableType = determineTableType(tInfo, contents);
		applyGroupHeaders(contents, tInfo.isHorizontal());
		contents.gNameTitle = createSummaryTitles(tInfo, contents.gpInfos);
		return contents;
	}

	private TableContents collectContents(TableInfo tInfo) {
		Vector contents = tInfo.getChildren();
		TableContents tc = new TableContents();
		for (int i = 0; i < contents.size(); i++) {
			Object obj = contents.elementAt(i);
			if (obj instanceof DetailInfo) {
				tc.detailInfos.add(obj);
				// dcNum is the widest detail's field count, not a total.
				if (((DetailInfo)obj).getDisplayInfos().size() > tc.dcNum)
					tc.dcNum = ((DetailInfo)obj).getDisplayInfos().size();
			} else if (obj instanceof GroupInfo)
				collectGroups((GroupInfo)obj, tc);
		}
		tc.hInfos.addAll(tInfo.getHeaderInfos());
		tc.fInfos.addAll(tInfo.getFooterInfos());
		return tc;
	}

	private Vector createSummaryTitles(TableInfo tInfo, Vector grps) {
		Vector ret = new Vector();
		HeaderInfo h = tInfo.getHeaderInfo();
		// Without a table header no titles are made and the result is empty.
		if (h == null)
			return ret;
		for (int i = 0; i < grps.size(); i++) {
			GroupInfo gi = (GroupInfo)grps.elementAt(i);
			DisplayFieldInfo gf = gi.getGroupFieldInfo();
			getComponentTitleInfo(gf);
			String name = gf.getDisplayName();
			// A blank display name falls back to the field name.
			if (name == null || name.trim().length() == 0) {
				name = gf.getFieldName();
			}
			DisplayFieldInfo df = new DisplayFieldInfo(null, null, name,
					null, gf.getWidth(), gf.getHeight(), 0, 0);
			df.setFieldType(9);
			df.setProperties(getTitleProps(gf));
			df.setRefClmIndex(i);
			df.setTitle(true);
			h.addDisplayInfo(df);
			ret.add(df);
		}
		return ret;
	}

	private void applyGroupHeaders(TableContents contents, boolean horizontal) {
		Vector grps = contents.gpInfos;
		HeaderInfo h1 = null;
		// Walks from the last collected group back to the first, so with simple nesting the
		// innermost group is seen first and fills h1 before outer groups reuse it as their name
		// container. If that last group took the branch above, h1 stays null for the outer groups.
		for (int i = grps.size() - 1; i >= 0; i--) {
			GroupInfo gi = (GroupInfo)grps.elementAt(i);
			HeaderInfo h2 = null;
			// A group that does not both create a group column and combine headers gets its own
			// header, built around the group field when it has none.
			if (!gi.isCreateGroupColumn() || !gi.isCombineGroupHeader()) {
				Vector dis = gi.getHeaderInfos();
				if (dis.size() == 0) {
					Vector v = new Vector();
					v.add(gi.getGroupFieldInfo());
					if (horizontal)
						h2 = new HeaderInfo(v, 0, 6000);
					else
						h2 = new HeaderInfo(v, 0, 1037);
					gi.addHeaderInfo(h2);
				} else
					h2 = (HeaderInfo)dis.elementAt(0);
				if (gi.doseCreateWithGroupName())
					gi.setGroupNameContainer(h2);
				continue;
			}
			if (contents.hideDetail) {
				if (i == grps.size() - 1) {
					Vector dis = gi.getHeaderInfos();
					if (dis.size() == 0) {
						Vector v = new Vector();
						v.add(gi.getGroupFieldInfo());
						if (horizontal)
							h2 = new HeaderInfo(v, 0, 6000);
						else
							h2 = new HeaderInfo(v, 0, 1037);
						gi.addHeaderInfo(h2);
					}
					h1 = gi.getHeaderInfo(0);
					setFooterVisibility(gi.getFooterInfos(), true);
				} else {
					setHeaderVisibility(gi.getHeaderInfos(), true);
				}
				if (gi.doseCreateWithGroupName())
					gi.setGroupNameContainer(h1);
			} else {
				setHeaderVisibility(gi.getHeaderInfos(), true);
				if (contents.detailInfos.size() > 0) {
					DetailInfo o2 = (DetailInfo)contents.detailInfos.elementAt(0);
					if (gi.doseCreateWithGroupName())
						gi.setGroupNameContainer(o2);
				}
			}
		}
	}

	private void applyGroupNameFieldType(TableContents contents) {
		Vector grps = contents.gpInfos;
		Object container = null;
		for (int i = grps.size() - 1; i >= 0; i--) {
			GroupInfo gi = (GroupInfo)grps.elementAt(i);
			if (gi.doseCreateWithGroupName()) {
				// Runs last to first over the same order used in applyGroupHeaders.
				gi.getGroupFieldInfo().setFieldType(37);
				moveGroupNameField(gi, gi.getGroupNameContainer());
			}
		}
	}

	private void moveGroupNameField(GroupInfo gi, Object container) {
		DisplayFieldInfo f = gi.getGroupFieldInfo();
		f.setProperty("LogicColumn", "2");
		Object oldContainer = f.getParent();
		// The field leaves its old header or footer first. With a null container it is only
		// removed.
		if (oldContainer != null) {
			if (oldContainer instanceof HeaderInfo)
				((HeaderInfo)oldContainer).removeDisplayInfo(f);
			else if (oldContainer instanceof FooterInfo)
				((FooterInfo)oldContainer).removeDisplayInfo(f);
		}
		// The group field is put at position 0 of its new container.
		if (gi.doseCreateWithGroupName() && container != null) {
			if (container instanceof HeaderInfo)
				((HeaderInfo)container).addDisplayInfo(0, f);
			else if (container instanceof FooterInfo)
				((FooterInfo)container).addDisplayInfo(0, f);
			else if (container instanceof DetailInfo)
				((DetailInfo)container).addDisplayInfo(0, f);
		}
	}

	/**
	 * Flattens the display fields of every header, in order, into one list.
	 */
	private Vector collectSummaryInfos(Vector headerInfos) {
		Vector ret = new Vector();
		for (int i = 0; i < headerInfos.size(); i++)
			ret.addAll(((HeaderInfo)headerInfos.elementAt(i)).getDisplayInfos());
		return ret;
	}

	private Vector collectFooterInfos(Vector footerInfos, boolean grp) {
		Vector ret = new Vector();
		for (int i = 0; i < footerInfos.size(); i++) {
			FooterInfo fInfo = (FooterInfo)footerInfos.elementAt(i);
			ret.addAll(fInfo.getDisplayInfos());
			int j = 0;
			for (j = 0; j < fInfo.getDisplayInfos().size(); j++) {
				if (fInfo.getDisplayInfo(j).isSummary()) {
					break;
				}
			}
		}
		return ret;
	}

	// Works out the layout type code (0 to 4) of the table from its details, groups and summaries.
	private int determineTableType(TableInfo tInfo, TableContents contents) {
		int ret = 0;
		Vector details = contents.detailInfos;
		int detCount = 0;
		for (int i = 0; details != null && i < details.size(); i++) {
			PropValueInfo pv = ((DetailInfo)details.elementAt(i)).getPropertyValue("Invisible");
			if (pv != null && isTrueValue(pv))
				detCount++;
		}
		// An empty detail list also counts as all hidden (0 == 0), so hideDetail is set; a null
		// list compares against -1 and never matches.
		if (detCount == (details == null ? -1 : details.size())) {
			contents.hideDetail = true;
		}

		Vector grps = contents.gpInfos;
		int gcNum = contents.gcNum;
		int showGHNum = 0;
		boolean clmCaption = true;
		boolean sumValInDetail = false;
		for (int i = 0; grps != null && i < grps.size(); i++) {
            GroupInfo gi = (GroupInfo)grps.elementAt(i);
            if (gi.isCombineGroupHeader()) {
            	showGHNum++;
            }
            if (this.hasGroupColumn(gi))
            	gi.getGroupFieldInfo().setRefClmIndex(i);
            else
            	gi.getGroupFieldInfo().setRefClmIndex(0);
			if (!sumValInDetail) {
				Vector gSms = this.collectSummaryInfos(gi.getHeaderInfos());
				gSms.addAll(this.collectFooterInfos(gi.getFooterInfos(), true));
				Vector sms = this.collectSummaryOnly(gSms);
				int s = 0;
				for (s = 0; s < sms.size(); s++) {
					DisplayFieldInfo df1 = (DisplayFieldInfo)sms.elementAt(s);
					if (df1.isSummary()) {
						// The innermost group's summaries count when in a footer, outer groups'
						// when in a header. Either case clears clmCaption, which turns type 3 into
						// 4.
						if (i == grps.size() - 1) {
							if (df1.getParent() instanceof FooterInfo) {
								break;
							}
						} else if (df1.getParent() instanceof HeaderInfo) {
							break;
						}
					}
				}
				if (s != sms.size()) {
					sumValInDetail = true;
					clmCaption = false;
				}
			}
		}

		Vector fields = contents.fldInfos;
		int summaryNum = 0;
		int summaryClmNum = 0;
		Vector sumClm = new Vector();
		int showSNum = 0;
		// Summary columns are numbered after detail and group columns, e.g. dcNum 3 and gcNum 2
		// give summary indexes 5, 6, ...
		int refIndex = contents.dcNum + contents.gcNum;
		Hashtable sumTmps = new Hashtable();
		HeaderInfo h = tInfo.getHeaderInfo();
		Vector addSumColCaption = new Vector();
		for (int i = 0; fields != null && i < fields.size(); i++) {
			DisplayFieldInfo df = (DisplayFieldInfo)fields.elementAt(i);
			if (!df.isSummary()) {
				continue;
			}
			summaryNum++;
			if (df.getParent() instanceof HeaderInfo) {
				showSNum++;
			}
			if (df.getShowSummaryColumn() != 0) {
				continue;
			}
			summaryClmNum++;
			sumClm.add(df);
			// Summaries share a column when aggregate plus summed-on name match, e.g. "SUM" +
			// "AMOUNT" gives "SUMAMOUNT". Without a summed-on name, the field name or BL name is
			// used as is, not upper-cased.
			String key = ((df.getAggFunc() == null ? "" : df.getAggFunc()
					.toUpperCase()) + (df.getSumOnFieldName() == null || df
					.getSumOnFieldName().isEmpty() ? (tInfo
					.getDataSet().getDataResourceType() == 0 ? df
					.getFieldName()
					: df.getBLName())
					: df.getSumOnFieldName().toUpperCase()));
			Integer rid = (Integer)sumTmps.get(key);
			// A repeated key reuses the earlier column index and drops this field's title, so only
			// the first occurrence gets a caption.
			if (rid != null) {
				df.setRefClmIndex(rid);
				DisplayFieldInfo title = df.getTitle();
				if (title != null) {
					removeDisplayInfoFrom(title.getParent(), title);
					df.setTitle(null);
				}
			} else {
				int rfc = refIndex++;
				df.setRefClmIndex(rfc);
				sumTmps.put(key, rfc);
				DisplayFieldInfo title = df.getTitle();
				if (title != null) {
					removeDisplayInfoFrom(title.getParent(), title);
					df.setTitle(null);
				}

				DisplayFieldInfo df2 = new DisplayFieldInfo(null, null, df
						.getDisplayName(), null, df.getWidth(),
						df.getHeight(), df.getX(), df.getY());
				df2.setFieldType(9);
				df2.setProperties(getTitleProps(df));
				df2.setRefClmIndex(rfc);
				df2.setTitle(true);
				df2.setShowSummaryColumn(0);
				df2.setProperty("LogicColumn", "2");
				h.addDisplayInfo(df2);
				addSumColCaption.add(df2);
			}
		}
		contents.scNum = sumTmps.keySet().size();
		contents.gNameTitle.addAll(addSumColCaption);
		// Reads as (summaryNum != summaryClmNum && dcNum == 0) || no columns at all. One leading
		// caption column is then reserved, and every summary column and its new caption shifts
		// right by one, e.g. 5 becomes 6.
		if (summaryNum != summaryClmNum && contents.dcNum == 0 || (contents.gcNum + contents.dcNum + contents.scNum) == 0) {
			contents.ccNum = 1;
			sumClm.addAll(addSumColCaption);
			for (int i = 0; i < sumClm.size(); i++) {
				DisplayFieldInfo df = (DisplayFieldInfo)sumClm.elementAt(i);
				df.setRefClmIndex(df.getRefClmIndex() + 1);
			}
		}

		// Type 3 needs all details hidden, every group with a column and a combined header, and
		// all summaries as columns. Types 0 to 2 need no hidden details. Every other mix is 4.
		if (detCount == contents.detailInfos.size()) {
			if ((gcNum == contents.gpInfos.size())
					&& (showGHNum == contents.gpInfos.size())
					&& summaryNum == summaryClmNum) {
				if (!clmCaption) {
					ret = 4;
				} else {
					ret = 3;
				}
			} else {
				ret = 4;
			}
		} else if (detCount == 0) {
			if (gcNum == contents.gpInfos.size()) {
				if (showGHNum == 0) {
					if (summaryNum == summaryClmNum && showSNum == 0) {
						ret = 1;
					} else {
						ret = 4;
					}

				} else if (showGHNum == contents.gpInfos.size()) {
					if (summaryClmNum == 0) {
						ret = 2;
					} else {
						ret = 4;
					}
				} else {
					ret = 4;
				}
			} else if (gcNum == 0) {
				if (showGHNum == 0 && summaryClmNum == 0 && showSNum == 0) {
					ret = 0;
				} else {
					ret = 4;
				}
			} else {
				ret = 4;
			}
		} else {
			ret = 4;
		}

		grps = contents.gpInfos;
		// For type 3 the innermost group's footers are hidden.
		if (ret == 3 && grps != null && grps.size() > 0) {
			GroupInfo last = (GroupInfo)grps.elementAt(grps.size() - 1);
			Vector fi = last.getFooterInfos();
			setFooterVisibility(fi, true);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Hide detail:" + detCount
					+ ";group:" + (grps == null ? 0 : (grps.size() + ";show GC:" + gcNum
							+ ";  combine GH num:" + showGHNum + ";SC num:"
							+ summaryClmNum + ";header summary:" + showSNum)));
			JRLog.trace(6, "Table type...  :" + ret);
		}

		return ret;
	}

	/**
	 * Keeps only the summary fields, in their original order.
	 */
	private Vector collectSummaryOnly(Vector gSms) {
		Vector sms = new Vector();
		for (int i = 0; i < gSms.size(); i++) {
			DisplayFieldInfo df = (DisplayFieldInfo)gSms.get(i);
			if (df.isSummary()) {
				sms.add(df);
			}
		}
		return sms;
	}

	/**
	 * Passing true sets both Invisible and Suppressed, hiding the headers. False shows them again.
	 */
	private void setHeaderVisibility(Vector v, boolean hide) {
		for (int i = 0; i < v.size(); i++) {
			HeaderInfo hi = (HeaderInfo)v.elementAt(i);
			if (hide) {
				hi.setProperty("Invisible", JPropValueInfoImpl.createNormalValueInfo("true"));
				hi.setProperty("Suppressed", JPropValueInfoImpl.createNormalValueInfo("true"));
			} else {
				hi.setProperty("Invisible", JPropValueInfoImpl.createNormalValueInfo("false"));
				hi.setProperty("Suppressed", JPropValueInfoImpl.createNormalValueInfo("false"));
			}
		}
	}

	private void setFooterVisibility(Vector v, boolean hide) {
		for (int i = 0; i < v.size(); i++) {
			FooterInfo fi = (FooterInfo)v.elementAt(i);
			if (hide) {
				fi.setProperty("Invisible", JPropValueInfoImpl.createNormalValueInfo("true"));
				fi.setProperty("Suppressed", JPropValueInfoImpl.createNormalValueInfo("true"));
			} else {
				fi.setProperty("Invisible", JPropValueInfoImpl.createNormalValueInfo("false"));
				fi.setProperty("Suppressed", JPropValueInfoImpl.createNormalValueInfo("false"));
			}
		}
	}

	/**
	 * Groups are collected depth-first, outer before inner, adding each group's headers, footers
	 * and summary fields before its children.
	 */
	private void collectGroups(GroupInfo gi, TableContents contents) {
		
		// Only groups without a group column whose action status is 1 get this evaluation setting.
		if (!gi.isCreateGroupColumn() && gi.getActionStatus() == 1) {
			gi.getGroupFieldInfo().setProperty("DataEvaluationSetting", EnumerationConstant.DATA_EVALUATION_SETTING_NAMES[1]);
		}
		if (this.hasGroupColumn(gi)) {
			contents.gcNum++;
		}
		contents.gpInfos.add(gi);
		contents.hInfos.addAll(gi.getHeaderInfos());
		contents.fInfos.addAll(gi.getFooterInfos());
		contents.fldInfos.addAll(collectSummaryInfos(gi.getHeaderInfos()));
		contents.fldInfos.addAll(collectFooterInfos(gi.getFooterInfos(), true));
		Vector children = gi.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof DetailInfo) {
				contents.detailInfos.add(o);
				if (((DetailInfo)o).getDisplayInfos().size() > contents.dcNum)
					contents.dcNum = ((DetailInfo)o).getDisplayInfos().size();
			} else if (o instanceof GroupInfo)
				collectGroups((GroupInfo)o, contents);
		}
	}

	/**
	 * Non-summary titles stay in h. Every other field moves, with its title placed first, into one
	 * new header appended to the table. Returns null if nothing moved.
	 */
	private HeaderInfo splitTitleHeader(TableInfo tInfo, HeaderInfo h) {
		HeaderInfo head = null;
		Vector his = h.getDisplayInfos();
		for (int i = his.size() - 1; i >= 0; i--) {
			DisplayFieldInfo df = (DisplayFieldInfo)his.elementAt(i);
			if (df.isTitle() && !df.isSummary())
				continue;
			if (head == null) {
				head = new HeaderInfo(new Vector());
				tInfo.addHeaderInfo(head);
			}
			h.removeDisplayInfo(df);
			head.addDisplayInfo(df);
			DisplayFieldInfo title = null;
			if ((title = df.getTitle()) != null) {
				// Removing the title from this same header shifts the remaining entries, so the
				// extra decrement keeps the backward scan aligned.
				if (h.equals(title.getParent()))
					i--;
				removeDisplayInfoFrom(title.getParent(), title);
				head.addDisplayInfo(0, title);
			}
		}
		return head;
	}

	@Override
	public int[] getTableWidthHeight(JetRptNewTable table, boolean conclude) {
		int[] ret = new int[2];
		int h = 0, w = 0;
		if (!conclude) {
			Vector rows = table.getAllRows();
			Vector columns = table.getTableColumns();
			for (JetRptTableRowObject row : (Vector<JetRptTableRowObject>) rows) {
				if (isRowInvisible(row))
					continue;
				h += row.height.getUnit();
			}
			for (JetRptTableColumn column : (Vector<JetRptTableColumn>) columns) {
				if (column.isInvisible())
					continue;
				w += column.getWidth().getUnit();
			}
			// In a horizontal table rows run across, so summed row heights give the width and
			// column widths give the height.
			if (table.horizontal.booleanValue()) {
				ret[0] = h;
				ret[1] = w;
			} else {
				ret[0] = w;
				ret[1] = h;
			}
			// Left and right borders add to the width, top and bottom to the height, e.g. columns
			// 100 + 200 with borders of 1 give width 302.
			ret[0] += getTableBorderWidth(table, DIR_LEFT) 
					+ getTableBorderWidth(table, DIR_RIGHT);
			ret[1] += getTableBorderWidth(table, DIR_TOP) 
					+ getTableBorderWidth(table, DIR_BOTTOM);
		} else {
			// When concluded, the table's stored size is returned, swapped the same way for
			// horizontal tables.
			if (table.horizontal.booleanValue()) {
				ret[0] = table.height.getUnit();
				ret[1] = table.width.getUnit();
			} else {
				ret[0] = table.width.getUnit();
				ret[1] = table.height.getUnit();
			}
		}

		return ret;
	}

	@Override
	public DisplayFieldInfo getComponentTitleInfo(JetRptNewTable table) {
		JetRptTitleTextField tt = table.getTitleObject();
		if (tt != null)
			return ObjectLogicFactory.getSimpleComponentLogic()
					.createFieldInfo(tt, null, null);
		return null;
	}

	@Override
	public TransferTableInfo getTranferedTableInfo(JetUUniverse universe, JetRptNewTable table) {
		TransferTableInfo tti = new TransferTableInfo(getTableInfo(universe, table));
		tti.setTitleObjInfo(getComponentTitleInfo(table));
		return tti;
	}

	private boolean isSameValue(Object value1, Object value2) {
		// Two nulls count as equal.
		if (value1 == null)
			return value2 == null ? true : false;
		else
			return value1.equals(value2);
	}

	private Vector insertAtTableLevel(JetRptNewTable table, int maxID, JetObject fieldProp,
			JetObject headerProp, boolean isNotify, Hashtable hashUserData) {
		return insertIntoFirstHeaderAndDetail(table, maxID, fieldProp, headerProp, isNotify, hashUserData);
	}

	@Override
	public List insertSummaryColumnFields(JetRptNewTable table,
			JetUUniverse jetUniverse, int maxID, JetObject fieldProp, JetObject headerProp,
			boolean isNotify, Hashtable hashUserData) {
		return insertFieldAtChangeByLevel(table, jetUniverse, maxID, fieldProp, headerProp, isNotify, hashUserData);
	}

	private Vector insertIntoFirstHeaderAndDetail(JetRptNewTable table, int maxID, JetObject fieldProp,
			JetObject headerProp, boolean isNotify, Hashtable hashUserData) {
		Vector vec = new Vector();
		JetObject jetObj = null;
		int updateRowCnt = table.getRowNum();
		int index = 0;
		int headerRowIndex = -1;
		int detailRowIndex = -1;
		JetRptTableRowObject tableRow = table.getTableRowObj(index);
		// find the first header row and the first detail row
		while (index < updateRowCnt) {
			if (tableRow instanceof JetRptTableHeader && headerRowIndex < 0) {
				headerRowIndex = index;
			} else if (tableRow instanceof JetRptTableDetail
					&& detailRowIndex < 0) {
				detailRowIndex = index;
				break;
			}
			tableRow = table.getTableRowObj(++index);
		}

		if (headerProp != null && headerRowIndex != -1) {
			jetObj = insertIntoCell(table, headerRowIndex, maxID, headerProp,
					false, hashUserData);
			// The same object is returned only once even if both inserts yield it.
			if (jetObj != null && !vec.contains(jetObj))
				vec.add(jetObj);
		}

		if (fieldProp != null && detailRowIndex != -1) {
			jetObj = insertIntoCell(table, detailRowIndex, maxID, fieldProp,
					false, hashUserData);
			if (jetObj != null && !vec.contains(jetObj))
				vec.add(jetObj);
		}

		// The row's old invisible value is recorded in hashUserData before it is set to false.
		if (tableRow != null && isNotify) {
			if (isRowInvisible(tableRow)) {
				memoProperty(hashUserData, tableRow, tableRow.invisible);
				applyPropertyValue(tableRow.invisible, "false", true);
				ObjectLogicFactory.getViewLogic().setProperty(tableRow, tableRow.invisible);
			}
		}
		return vec;
	}

	private Vector insertFieldAtChangeByLevel(JetRptNewTable newTable, JetUUniverse universe, int columnIndex, JetObject fieldObj, 
            JetObject headerObjectToAdd, boolean blEnabled, Hashtable undoObjectSet) {
		Vector objectsToUndo;

		String changeByField = null;
		String specialFunction = null;
		boolean isChangeByLevel = false;

		if (fieldObj instanceof JetRptDBField) {
			String fldName = ((JetRptDBField) fieldObj).columnName.get();
			String simpleColumnName = ((JetRptDBField) fieldObj).blColumnName.get();

			JetUResourceEntity fldInfo = null;
			IReport iReport = null;
			BLNode convObj = null;

			DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(newTable);

			if (simpleColumnName != null && simpleColumnName.trim().length() != 0) {
				iReport = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(newTable);

				if (universe != null) {
					convObj = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, iReport, dataSet, simpleColumnName);
				}

				if (convObj instanceof MeasureInfo && ((MeasureInfo) convObj).getAggFunction().equals("NONE")) {
					fldInfo = ObjectLogicFactory.getDataSetLogic().getResourceEntity(universe, iReport, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), (MeasureInfo) convObj);

					if (fldInfo instanceof JetUSummary) {
						changeByField = ((JetUSummary) fldInfo).getGroupByFld();
						specialFunction = ((JetUSummary) fldInfo).getSpecFuncKey();
					} else if (fldInfo instanceof JetUFormula) {
						int formulaType = ReportTools.getFormulaType(universe, dataSet.getDataSourceName(), (JetUFormula) fldInfo);
						if (formulaType == 103) {
							Object[] rtList = resolveFormulaChangeBy(newTable, (JetUFormula) fldInfo);
							if (rtList != null) {
								changeByField = (String) rtList[0];
								isChangeByLevel = ((Boolean) rtList[1]).booleanValue();
							}
						}
					}
				}

				// A null changeByField here sends moveColumns into its branch that places the
				// field at every level.
				objectsToUndo = moveColumns(newTable, columnIndex, fieldObj, headerObjectToAdd, changeByField, specialFunction, 
                        isChangeByLevel, blEnabled, undoObjectSet);
			} else {
				if (universe != null && dataSet != null) {
					fldInfo = universe.getResourceByName(dataSet.getDataSourceName(), dataSet.getQueryName(), fldName);
				}

				if (fldInfo instanceof JetUSummary) {
					// A dynamic summary is treated as change-by-level, so its group-by value must
					// parse as an integer level.
					objectsToUndo = moveColumns(newTable, columnIndex, fieldObj, headerObjectToAdd, ((JetUSummary) fldInfo).getGroupByFld(), ((JetUSummary) fldInfo).getSpecFuncKey(), ReportTools.isUseDynamicSummary((JetUSummary) fldInfo), blEnabled, undoObjectSet);
				} else if (fldInfo instanceof JetUFormula) {
					int formulaType = ReportTools.getFormulaType(universe, dataSet.getDataSourceName(), (JetUFormula) fldInfo);
					if (formulaType == 103) {
						Object[] rtList = resolveFormulaChangeBy(newTable, (JetUFormula) fldInfo);
						if (rtList == null) {
							return null;
						}

						changeByField = (String) rtList[0];
						isChangeByLevel = ((Boolean) rtList[1]).booleanValue();

						// A formula whose group-by list is empty or unresolved is not placed at
						// all, header included, and null is returned.
						if (changeByField == null) {
							return null;
						}
						objectsToUndo = moveColumns(newTable, columnIndex, fieldObj, headerObjectToAdd, changeByField, null, 
                                isChangeByLevel, blEnabled, undoObjectSet);

					} else {
						return null;
					}

				} else {
					objectsToUndo = insertAtTableLevel(newTable, columnIndex, fieldObj, headerObjectToAdd, false, undoObjectSet);
				}
			}

		} else {
			objectsToUndo = insertAtTableLevel(newTable, columnIndex, fieldObj, headerObjectToAdd, false, undoObjectSet);
		}

		return objectsToUndo;
	}

	// Returns the change-by group field (or lowest level) and whether it is a level,
	// or null when the formula's group-by list cannot be resolved.
	private Object[] resolveFormulaChangeBy(JetRptNewTable newTable, JetUFormula fld) {
		Object[] rtList = new Object[2];

		Vector groupByList = fld.getGroupByVector();
		Vector vGroupPanels = newTable.getGroupPanels();
		Vector vOrderName = new Vector();
		for (Iterator iter = vGroupPanels.iterator(); iter.hasNext();) {
			JetRptGroupPanel gp = (JetRptGroupPanel) iter.next();
			vOrderName.add(gp.groupBy.get().toUpperCase());
		}

		boolean isAllFld = true;
		boolean isAllLevel = false;
		String groupFld = null;
		int index = -1;
		int rtIndex = -1;
		// Only negative levels lower this, so ["2"] yields "0". An empty group-by list yields
		// {null, false}.
		int minLevel = 0;

		// Numeric entries are levels and any other entry must name a group panel. Names match only
		// in upper case, because the panel names were upper-cased but the entries are not. One
		// unknown name makes the result null. For example, with panels [REGION, CITY],
		// ["REGION","CITY"] gives {"CITY", false} and ["-1","-2"] gives {"-2", true}.
		for (Iterator iter = groupByList.iterator(); iter.hasNext();) {
			String name = ((String) iter.next());
			int lvl = 0;
			try {
				lvl = Integer.parseInt(name);
				if (!isAllLevel) {
					isAllLevel = true;
				}
				if (lvl < minLevel) {
					minLevel = lvl;
				}
			} catch (NumberFormatException e) {
				if (isAllFld && vOrderName.contains(name)) {
					index = vOrderName.indexOf(name);
					if (index > rtIndex) {
						rtIndex = index;
						groupFld = name;
					}
				} else {
					isAllFld = false;
				}
			}
		}

		if (!isAllLevel) {
			if (!isAllFld) {
				return null;
			} else {
				rtList[0] = groupFld;
				rtList[1] = Boolean.valueOf(false);
			}
		} else {
			if (!isAllFld) {
				return null;
			} else {
				rtList[0] = String.valueOf(minLevel);
				rtList[1] = Boolean.valueOf(true);
			}
		}

		return rtList;
	}

	private Vector moveColumns(JetRptNewTable newTable, int columnIndex, JetObject fld, JetObject groupFld, 
            String fieldName, String specialFunction, boolean isChangeByLevel, boolean blRef, Hashtable undoObjSet) {
		Vector undoList = new Vector();

		int rowCount = newTable.getRowNum();
		int groupHeaderRowIndex = -1;

		int rowIndex = 0;
		// The first header row gets the header object. When the table has none, the header object
		// is skipped.
		JetRptTableRowObject rowObj = newTable.getTableRowObj(rowIndex);
		for (; rowIndex < rowCount; rowIndex++, rowObj = newTable.getTableRowObj(rowIndex)) {
			if (rowObj instanceof JetRptTableHeader) {
				if (groupHeaderRowIndex < 0) {
					groupHeaderRowIndex = rowIndex;
					break;
				}
			}
		}

		if (groupFld != null && groupHeaderRowIndex != -1) {
			JetObject rtObj = insertIntoCell(newTable, groupHeaderRowIndex, columnIndex, groupFld, false, undoObjSet);
			if (rtObj != null && !undoList.contains(rtObj)) {
				undoList.add(rtObj);
			}
		}

		// With no field, only the header placement is returned.
		if (fld == null) {
			return undoList;
		}

		Vector rowObjList = newTable.getAllRows();

		Vector levelCellList = new Vector();
		levelCellList.add(newTable);
		boolean isAny = false;

		if (fieldName != null) {
			if (!isChangeByLevel) {
				// A blank change-by field puts the object only in the table's own rows, never in
				// group rows.
				if (fieldName.trim().length() == 0) {
					isAny = true;
				}

                for (int i = 0; i < levelCellList.size(); i++) {
                    Object obj = levelCellList.elementAt(i);
                    if (obj instanceof JetRptTableGroup) {
                        if (!isAny) {
                            if (sameNameIgnoringBlank(fieldName, ((JetRptTableGroup) obj).groupBy.get())) {
                                if (sameNameIgnoringBlank(specialFunction, getRangeDescription((JetRptTableGroup) obj))) {
                                    Vector rtObj = insertIntoSummaryRows(newTable, (JetRptObject) obj, columnIndex, fld, rowObjList, blRef, undoObjSet);
                                    undoList.addAll(rtObj);
                                    i = 0;
                                    break;
                                }
                            }
                        }
                        levelCellList = ((JetRptObject) obj).getChildren();
                        // Setting -1 makes the loop restart at index 0 of the chosen container's
                        // children, which walks one nesting level down.
                        i = -1;
                    } else if (obj instanceof JetRptNewTable) {
                        if (isAny) {
                            Vector rtObj = insertIntoSummaryRows(newTable, (JetRptObject) obj, columnIndex, fld, rowObjList, blRef, undoObjSet);
                            undoList.addAll(rtObj);
                            i = 0;
                            break;
                        }
                        levelCellList = ((JetRptObject) obj).getChildren();
                        i = -1;
                    }
                }
			} else {
				// Levels are counted from the table at 0 down through nested groups. A level of -2
				// places a copy at depth 2 and every deeper container. A positive level places
				// nothing.
				int changeLevel = Integer.parseInt(fieldName);
				int levelIndex = 0;
				if (changeLevel <= 0) {
					changeLevel = -changeLevel;
                    for (int i = 0; i < levelCellList.size(); i++) {
                        Object obj = levelCellList.elementAt(i);
                        if (obj instanceof JetRptTableGroup || obj instanceof JetRptNewTable) {
                            if (levelIndex >= changeLevel) {
                                // The copy is taken before placement because the placed object
                                // goes into a cell, and each deeper level needs its own instance.
                                JetObject tmpProObj = fld.deepDupWithName();
                                Vector rtObj = insertIntoSummaryRows(newTable, (JetRptObject) obj, columnIndex, fld, rowObjList, blRef, undoObjSet);
                                undoList.addAll(rtObj);
                                fld = tmpProObj;
                            }
                            levelCellList = ((JetRptObject) obj).getChildren();
                            i = -1;
                            levelIndex++;
                        }
                    }
				}
			}
		} else {
            for (int i = 0; i < levelCellList.size(); i++) {
                Object obj = levelCellList.elementAt(i);
                if (obj instanceof JetRptTableGroup || obj instanceof JetRptNewTable) {
                    JetObject tmpProObj = fld.deepDupWithName();
                    Vector rtObj = insertIntoSummaryRows(newTable, (JetRptObject) obj, columnIndex, fld, rowObjList, blRef, undoObjSet);
                    undoList.addAll(rtObj);
                    levelCellList = ((JetRptObject) obj).getChildren();
                    i = 0;
                    fld = tmpProObj;
                }
            }
		}

		return undoList;
	}

	private String getRangeDescription(JetRptTableGroup rowGroup) {
		SpecialFunction spFunc = rowGroup.getSpecialFunction();
		if (spFunc == null || !(spFunc instanceof GroupByRange)) {
			return null;
		}
		return ((GroupByRange) spFunc).getSimpleDescription();
	}

	private Vector insertIntoSummaryRows(JetRptNewTable newTable, JetRptObject changeInfoObj, int columnIndex, JetObject fld, Vector rowObjList, boolean blRef, Hashtable undoObjSet) {
		JetObject rtObj = null;

		if ((changeInfoObj instanceof JetRptNewTable) || (changeInfoObj instanceof JetRptTableGroup)) {
		} else {
			return null;
		}

		Vector children = changeInfoObj.getChildren();

		Vector headerRowObjList = new Vector();
		Vector footerRowObjList = new Vector();
		Vector groupRowObjList = new Vector();

		// Children are scanned from last to first, so the chosen rows are filled bottom-up. Footer
		// rows win over header rows. Group footers marked by isInvisibleOrSuppressed are used only
		// when no other row qualifies.
		for (int i = children.size() - 1; i >= 0; i--) {
			Object tmpObj = children.elementAt(i);
			if (tmpObj instanceof JetRptTableFooter) {
				footerRowObjList.add((JetRptTableRowObject) tmpObj);
			} else if (tmpObj instanceof JetRptTableGroupFooter) {
				if (!isInvisibleOrSuppressed((JetRptTableRowObject) tmpObj)) {
					footerRowObjList.add((JetRptTableRowObject) tmpObj);
				} else {
					groupRowObjList.add((JetRptTableRowObject) tmpObj);
				}
			} else if (tmpObj instanceof JetRptTableGroupHeader) {
				if (!isInvisibleOrSuppressed((JetRptTableRowObject) tmpObj)) {
					headerRowObjList.add((JetRptTableRowObject) tmpObj);
				}
			}
		}

		Vector rowObjVector;
		
		if (footerRowObjList.size() == 0) {
			if (headerRowObjList.size() != 0) {
				rowObjVector = headerRowObjList;
			} else {
				rowObjVector = groupRowObjList;
			}
		} else {
			rowObjVector = footerRowObjList;
		}

		int index = 0;
		JetRptTableRowObject objRowObj = null;
		Vector objList = new Vector();

		if (rowObjVector.size() > 0) {
			for (int i = 0; i < rowObjVector.size(); i++) {
				objRowObj = (JetRptTableRowObject) rowObjVector.elementAt(i);

				// This is an index into all table rows. It is -1 if the row is not found.
				index = rowObjList.indexOf(objRowObj);

				// Each target row gets a fresh duplicate, so no two cells share one object.
				JetObject tempFld = fld.deepDupWithName();

				rtObj = insertIntoCell(newTable, index, columnIndex, fld, blRef, undoObjSet);
				if (rtObj != null && !objList.contains(rtObj)) {
					objList.add(rtObj);
				}
				fld = tempFld;
			}
		}
		return objList;
	}

	private JetObject insertIntoCell(JetRptNewTable newTable, int rowIndex, int columnIndex, JetObject fld, boolean blRef, Hashtable undoObjSet) {
		JetRptTableCell newCell = getTableCell(newTable, rowIndex, columnIndex);
		JetObject proObj = fld;

		// Objects that are not templates are returned as they are, without being added to the
		// cell.
		if (proObj instanceof JRObjectTemplate) {
			if (blRef) {
				if (newCell.getColNum() > 1) {
					int newWidth = 0;

					// Visible widths of columns 0 through columnIndex are summed. With widths 100
					// and 80, columnIndex 1 and an object 60 wide, the object is placed at 120;
					// negative results are clamped to 0.
					for (int i = 0; i <= columnIndex; i++) {
						JetRptTableColumn column = newTable.getTableColumn(i);
						if (!column.isInvisible()) {
							newWidth += column.getWidth().getUnit();
						}
					}

					int topWd = 0;
					int nx = 0;
					if (newTable.horizontal.get()) {
						nx = newWidth - ((JRObjectTemplate) proObj).height.getUnit();
					} else {
						nx = newWidth - ((JRObjectTemplate) proObj).width.getUnit();
					}

					if (nx < 0) {
						nx = 0;
					}

					if (newTable.horizontal.get()) {
						((JRObjectTemplate) proObj).y.setUnitValue(nx);
					} else {
						((JRObjectTemplate) proObj).x.setUnitValue(nx);
					}
				} else {
					Vector objTemplate = getObjectTemplate(newCell);

					// The object is placed at position 1 when the cell already holds templates.
					if (objTemplate.size() > 0) {
						((JRObjectTemplate) proObj).position.set(Integer.valueOf(1));
					}
				}
			}

			addField(newCell, (JRObjectTemplate) proObj);

			int height = 0;
			if (newTable.horizontal.get()) {
				height = ((JRObjectTemplate) proObj).width.getUnit();
			} else {
				height = ((JRObjectTemplate) proObj).height.getUnit();
			}

			// In a horizontal table the object's width is its extent along the row, so width is
			// compared to row height.
			if (height > newCell.height.getUnit()) {
				setRowHeightWithUndo(newTable, rowIndex, height, false, undoObjSet);
			}
		}

		return proObj;
	}

	private JetRptNewTable setRowHeightWithUndo(JetRptNewTable table, int rowIndex, int height, boolean blReCalRowOrPageField, Hashtable undoObjSet) {
		Vector undoList = collectRowObjects(table);
		// rowIndex must be inside the row vector, or elementAt throws
		// ArrayIndexOutOfBoundsException.
		JetRptTableRowObject rowObj = (JetRptTableRowObject) undoList.elementAt(rowIndex);

		if (rowObj == null) {
			JRLog.trace(3, 3215013, new Object[] { "Set row height: ", " table=" + table.getInstNameDirectly(), " rowIndex=" + rowIndex, " height=" + height });
			return table;
		}

		// Old row, cell and table sizes are recorded before each change so that undo can restore
		// them. A null undoObjSet skips the recording.
		memoProperty(undoObjSet, rowObj, rowObj.height);
        applyPropertyValue(rowObj.height, String.valueOf(height), true);

		Vector idList = getCellsCoveringRow(rowObj);
        for (int i = 0; idList != null && i < idList.size(); i++) {
            JetRptTableCell obj = (JetRptTableCell) idList.elementAt(i);
            if (undoObjSet != null) {
                // putAll replaces any entry already stored for the same cell.
                undoObjSet.putAll(memoCellSizes(obj));
            }
            updateCellHeight(table, obj, blReCalRowOrPageField);
        }

		memoProperty(undoObjSet, table, table.height);
        updateTableHeight(table, true);

		return table;
	}

	private Hashtable memoCellSizes(JetRptTableCell cellObj) {
		Hashtable objMemoList = new Hashtable();

		memoProperty(objMemoList, cellObj, cellObj.height);
        memoProperty(objMemoList, cellObj, cellObj.width);

		Vector objTemplate = getObjectTemplate(cellObj);
        for (int i = 0; i < objTemplate.size(); i++) {
            JRObjectTemplate obj = (JRObjectTemplate) objTemplate.get(i);
            memoProperty(objMemoList, obj, obj.height);
            memoProperty(objMemoList, obj, obj.width);
        }

		return objMemoList;
	}

	/**
	 * This stores prop's unit string under its name in a per-object table. The object's entry is
	 * created even when prop or its value is null. A later call for the same object and property
	 * replaces the stored value.
	 */
	private void memoProperty(Hashtable ht, JetObject obj, JetProperty prop) {
		if (ht == null) {
			return;
		}

		Hashtable objPropHt = (Hashtable) ht.get(obj);

		if (objPropHt == null) {
			objPropHt = new Hashtable();
			ht.put(obj, objPropHt);
		}

		if (prop == null) {
			return;
		}
		String value = prop.toUnitString();

		if (value == null) {
			return;
		}

		objPropHt.put(prop.getName(), value);
	}

	@Override
	public List insertColumnWithData(JetRptNewTable newTable, JetUUniverse universe, int columnIndex, boolean greaterThan, int optionType, int optionRefType, Object optionRef, JetObject objectToAdd, 
            JetObject headerObjectToAdd, Hashtable undoObjectSet) {
		return insertColumnAndFields(newTable, universe, columnIndex, greaterThan, optionType, optionRefType, optionRef, objectToAdd, headerObjectToAdd, undoObjectSet, true);
	}

	private Vector insertColumnAndFields(JetRptNewTable newTable, JetUUniverse universe, int columnIndex, boolean greaterThan, int optionType, int optionRefType, Object optionRef, JetObject objectToAdd, 
            JetObject objectToAdd1, Hashtable undoObjectSet, boolean blRef) {
		int optionTypeIn = optionRefType;

		// When the reference is not a String, its name comes from the field. That is the
		// business-layer column name, else the column name, or else the parameter name. Any other
		// object switches to type 3 with an empty name.
		if (optionRefType != 0) {
			if (!(optionRef instanceof String)) {
				String fldName = "";
				if (objectToAdd instanceof JetRptDBField) {
					fldName = ((JetRptDBField) objectToAdd).blColumnName.get();
					if (fldName == null || fldName.trim().length() == 0) {
						fldName = ((JetRptDBField) objectToAdd).columnName.get();
					}
				} else if (objectToAdd instanceof JetRptParameterField) {
					fldName = ((JetRptParameterField) objectToAdd).param.get();
				} else {
					optionTypeIn = 3;
				}
				optionRef = fldName;
			}
		} else {
			// Reference type 0 with no reference inserts no column and returns an empty list.
			if (optionRef == null) {
				return new Vector();
			}
		}

		// A positive optionType is passed in the slot that otherwise takes the table's default
		// column width.
		if (optionType > 0) {
			insertColumnOfType(newTable, columnIndex, greaterThan, optionType, optionTypeIn, optionRef, false, blRef);
		} else {
            insertColumnOfType(newTable, columnIndex, greaterThan, newTable.getDefaultColumnWidth(), optionTypeIn, optionRef, false, blRef);
		}

		// With greaterThan the new column takes columnIndex, otherwise the next index: 2 becomes
		// 3. An index of -1 means the column was appended, so the last column is used.
		int newCloIndex = greaterThan ? columnIndex : columnIndex + 1;
		if (columnIndex == -1) {
            newCloIndex = newTable.getColumNum() - 1;
		}

		Vector undoObjects = new Vector();

		switch(optionTypeIn) {
		case 1: 
			undoObjects.addAll(insertAtTableLevel(newTable, newCloIndex, objectToAdd, objectToAdd1, true, undoObjectSet));
			break;
		case 2: 
			undoObjects.addAll(insertSummaryColumnFields(newTable, universe, newCloIndex, objectToAdd, objectToAdd1, true, undoObjectSet));
			break;
		case 3: 
			undoObjects.addAll(insertAtTableLevel(newTable, newCloIndex, objectToAdd, objectToAdd1, false, undoObjectSet));
			break;
		// Other reference types still insert the column but add no objects to it.
		default:
			break;
		}
		return undoObjects;
	}
}
