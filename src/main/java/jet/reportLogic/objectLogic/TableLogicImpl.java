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

/**
 * Builds table objects from a field list, a row and column count or a TableInfo, and keeps cell
 * sizes in step with the objects placed in them.
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

  private class TableRelatedData {
    private JetUUniverse universe;
    private DataSet dataSet;
    private DataSet otherDataSet;
    private IReport report;
    private JetRptNewTable table;
    private boolean processed = false;
    private Vector objects = new Vector();
    private Vector otherObjects = new Vector();

    TableRelatedData(JetUUniverse universe){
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

  /**
   * Row kinds passed as the second argument to getChangeByObjectName.
   */
  private static final int TITLE   = 0;
  private static final int DETAIL  = 1;
  private static final int HEADER  = 2;
  private static final int FOOTER  = 3;
  private static final int GROUP   = 4;

  @Override
  public JetRptNewTable createTable() {
    return createEmptyTable(false);
  }
  private JetRptNewTable createEmptyTable(boolean horizontal){
    JetRptNewTable table = new JetRptNewTable(horizontal);
    table.setEditable();
    
    JetRptTableGrid grid = createGrid();
    basicComponentLogic.add(table, grid);
    
    // The title, header and detail rows all start at the table's default row height.
    getChangeByObjectName(table, TITLE, table.getDefaultRowHeight());
    getChangeByObjectName(table, HEADER, table.getDefaultRowHeight());
    getChangeByObjectName(table, DETAIL, table.getDefaultRowHeight());
    getObjectType(table, false);
    getOldSqlType(table, false);
    setHeaderScopes(table);

    getBLGroupBy(table);
    
    return table;
  }
  
  /**
   *  CREATE a Table with specified data
   */
  @Override
  public JetRptNewTable createTable(String[] names, String[] datas) {
    JetRptNewTable table = createTable(names, datas, null);
    getBLGroupBy(table);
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
    Vector cells = getCells(table.getTableHeader());
    for(int i = 0; i < nameLen; i++) {
      if(names[i].trim().length() != 0) {
        cell = (JetRptTableCell)cells.elementAt(i);
        addField(cell, simpleComponentLogic.createTextField(names[i]));
      }
    }
    cells = getCells(createParagraphObject(table));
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
    getObjectType(table, false);
    getOldSqlType(table, false);    
    setHeaderScopes(table);    
    
    getBLGroupBy(table);
    
    return table;
  }
  @Override
  public void addField(JetContainable container, JRObjectTemplate object) {
    placeIntoContainer(container, object, true);
  }  
  /**
   * When the container is a table cell, the object goes into the cell's first paragraph, which is
   * created if the cell has none. Other containers take the object directly. Objects for which
   * getCountedTableContents is true go first; all others are appended.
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
    
    if(getCountedTableContents(object)) {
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
    Vector cells = getIReportOf(table.getTableColumn(xIndex));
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
    JetRptNewTable table = createSimpleField(rows, horizontal);
    table.styleFile.set("None*.css");
    detailInfos(table, width/3);
    deleteParagraphReplaceElement(table, columns/rows);
    // This must be set before setHeaderScopes, which reads it to choose the header scope.
    table.horizontal.set(horizontal);
    setHeaderScopes(table);
    getBLGroupBy(table);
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
    Vector cells = getCells(tableHeader);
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
    TableContents contents = getXIndex(info);
    
    JetRptNewTable table = new JetRptNewTable(info.isHorizontal());
    
    TableRelatedData relatedData = getOtherName(info.getUniverse(), table, info.getDataSet(), 
                                                                    info.getDataSet());
    table.setEditable();
    JetRptTableGrid grid = createGrid();
    
    basicComponentLogic.add(table, grid);      
    applyTableInfo(table, info);
    
    applyTableSettings(table, info);
    applyDisplaySettings(table, info);
    applyContents(table, contents);

    fillRelatedData(relatedData, table, info, contents);
    // Properties are copied between fillRelatedData and finishRelatedData.
    copyProperties(relatedData, table, table, info.getChildren(), contents);
    finishRelatedData(relatedData, table, info, contents);
   
    clearTitleObject(table, info.getAdvOption());
    applySortInfos(table, info.getSortInfos());

    // A table left with no columns goes through gcNum before applyAfterContents runs.
    if(table.getColumNum() <= 0) {
      gcNum(table, -1, false, 3, null, false);
    }
    applyAfterContents(table, contents);
    setHeaderScopes(table);

    getBLGroupBy(table);

    bindTable(info, table);

    getObjectType(table, false);
    getOldSqlType(table, false);
    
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
      Vector headerInfos = getGroupInfos(tableGroup, true);
      if(columns.size() > 0){
        Vector hCells = new Vector();

        // When the group has columns, it is assumed to have at least one header row. The header
        // range runs from the first header row to the last.
        int minHeaderRow = table.getRowIndex((JetRptTableRowObject)headerInfos.elementAt(0));
        int maxHeaderRow = table.getRowIndex((JetRptTableRowObject)headerInfos.elementAt(headerInfos.size() - 1));
        JetRptTableCell headerCell, cell;
        Vector tmpCells = getHeight((JetRptTableColumn)columns.elementAt(0));  
        // Only cells of the first group column are examined, bottom to top. Cells lying wholly
        // outside the header row range are skipped.
        for(int i = tmpCells.size() - 1; i >= 0; i--){
          cell = (JetRptTableCell)tmpCells.elementAt(i);
          if((cell.getYIndex() + cell.getRowNum() - 1 < minHeaderRow) 
            ||(cell.getYIndex() > maxHeaderRow) ){ // not in row range
            continue;
          }
          // Cells that cross the range boundaries are cut with getFieldName2 at the boundary rows.
          // The returned cell is used as the part starting at that row, so only the part inside
          // the range is merged.
          if(cell.getYIndex() < minHeaderRow && cell.getYIndex() + cell.getRowNum() - 1 > maxHeaderRow){// cell reaches past both ends of the row range, split it twice
            Vector tmpFields  = cell.getChildren();
              
            headerCell = getFieldName2(table, cell, minHeaderRow, true);
            getFieldName2(table, headerCell, maxHeaderRow + 1, true);
            hCells.add(headerCell);
            // Children are moved in reverse, each inserted at index 0, so their original order is
            // kept in the new cell.
            for(int k = tmpFields.size() - 1; k >= 0; k--){
              basicComponentLogic.add(headerCell, 
                basicComponentLogic.remove((JetObject)tmpFields.get(k)), 0);
            }
          } else if(cell.getYIndex() < minHeaderRow){
            Vector tmpFields  = cell.getChildren();
                
            headerCell = getFieldName2(table, cell, minHeaderRow, true);
            hCells.add(headerCell);
            for(int k = tmpFields.size() - 1; k >= 0; k--){
              basicComponentLogic.add(headerCell, 
                basicComponentLogic.remove((JetObject)tmpFields.get(k)), 0);
            }
          } else if(cell.getYIndex() + cell.getRowNum() - 1> maxHeaderRow){
            getFieldName2(table, cell, maxHeaderRow + 1, true);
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
      Vector footerInfos = getGroupInfos(tableGroup, false);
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
    Vector tmpCells = getCells(row);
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
        applyMergeLevel(table, tmpCells, level);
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
        applyBorderWidth(table, getTableBorderWidth((JetRptTableGroup)tmpObj, true, true, false));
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
      getGroupNameContainer(groupName.y, indentX.getValue(), false);
      int indentSize = groupName.y.getUnit() - tmpInY;
      int fieldMostRight  = groupName.y.getUnit() + groupName.height.getUnit();
      JetRptTableCell cell = getTitleAttachingPlace(groupName);
      for(Object tmpField : getObjectTemplate(cell)){
        if(tmpField.equals(groupName) || !(tmpField instanceof JRObjectTemplate)) {
          continue;
        }
        JRObjectTemplate tmpinner = (JRObjectTemplate)tmpField;
        getGroupNameContainer(tmpinner.y, tmpinner.y.getUnit() + indentSize, false);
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
      getGroupNameContainer(groupName.x, indentX.getValue(), false);
    }
  }
  
  private void applyFooterBorderWidth(JetRptNewTable table, JetRptTableGroup group){
    applyBorderWidth(table, getGroupInfos(group, false));
  }
}
