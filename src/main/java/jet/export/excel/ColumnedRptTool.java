/*
 * Assigns grid row and column indices to report objects so that a columned export can place each
 * object in a spreadsheet cell. A container's exported children are turned into Cells with a
 * position and size. Distinct row and column keys are sorted by position and merged into bands,
 * and each object gets 1-based RowIndex and ColumnIndex values through the view logic.
 * buildIndexMap picks a layout strategy by container type, and nested containers are indexed and
 * applied as they are met. Charts and pictures cover several cells, so later objects are shifted
 * around them. appendMode is instance state that persists between calls and decides whether export
 * flags filter out children.
 */
package jet.export.excel;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCrosstab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMediaField;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParamForm;
import jet.report.JetRptPicture;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ColumnedRptTool implements ExportColumnedTool {

  /**
   * Grid unit in report coordinates: a row is 20 high and a column 64 wide. The layout code uses
   * the same figures as literals for nominal object sizes and for turning sizes and positions into
   * cell counts.
   */
  private static final int ROW_HEIGHT = 20;
  private static final int COLUMN_WIDTH = 64;

  /**
   * A chart covers 17 rows by 8 columns. layoutCells shifts later objects by span minus one, and
   * findAttachCell adds the full span when it measures from a chart's bottom or right edge.
   */
  private static final int CHART_ROW_SPAN = 17;
  private static final int CHART_COLUMN_SPAN = 8;

  /**
   * When true, children whose ExportToXLS and ExportToCSV are both false are left out of the
   * layout; when false, every child is laid out. Only the three-argument overload changes it, and
   * the value stays for later calls on the same instance.
   */
  private boolean appendMode = true;

  /**
   * With a null obj, every child of parent is indexed and written. Otherwise the parent's map is
   * built without being applied, and only obj receives its slot. Building that map still writes
   * indices into nested containers, because the recursive calls always pass true.
   */
  public void setRowColumnIndex(JetContainable parent, JetRptObject obj) {
    if (obj == null) buildIndexMap(parent, true);
    else {
      Hashtable indexMap = buildIndexMap(parent, false);
      // An object without a RowIndex property receives no index, and no message is logged for it.
      if (obj.nameToProperty("RowIndex") != null) {
        if (indexMap.containsKey(obj)) {
          applyIndex(indexMap, obj);
        } else {
          // The trace branch is reached only when obj has RowIndex but the parent's layout
          // produced no entry for it, for example because it was filtered out by isExported.
          if (JRLog.isTrace(5)) {
            JRLog.indent("Can't set row column and row index");
            JRLog.trace(5, 5402950, new Object[] { obj, parent });

            JRLog.deIndent("Can't set row column and row index");
          }
        }

      }

      indexMap.clear();
      indexMap = null;
      // obj's own children are laid out only after obj's slot has been written, so a container is
      // positioned before its contents.
      if ((obj instanceof JetContainable))
        buildIndexMap((JetContainable)obj, true);
    }
  }

  /**
   * Passing true turns appendMode off, so children are indexed regardless of their export flags.
   * Passing false turns filtering on. The setting stays for every later call on this instance.
   */
  public void setRowColumnIndex(JetContainable parent, JetRptObject obj, boolean needBuildRowColumnIndex) {
    this.appendMode = (!needBuildRowColumnIndex);
    setRowColumnIndex(parent, obj);
  }

  @Override
  public void setSubCor(DSSubReport subReport)
  {
    // Each child result is first resolved through any chain of references to the result it points
    // at. A reference whose target is a chart stays unresolved.
    Vector treeNodeVector = subReport.getChildren();
    for (int i = 0; i < treeNodeVector.size(); i++) {
      int type;
      JRObjectResult result = (JRObjectResult)treeNodeVector.elementAt(i);
      type = result.getObjectType();

      // follow references down to the referenced result, unless it is a chart
      for (; (type == 8192) && (!(((DSReference)result).getRefData() instanceof DSChartPlatform)); result = ((DSReference)result).getRefData(), type = result.getObjectType())
      {
      }
      // Section templates are indexed only when none of their children carries an index yet, so
      // indices that are already set are kept.
      if ((result instanceof DSSection)) {
        JetRptSection section = (JetRptSection)((DSSection)result).getTemplate();
        if (!hasChildRowIndex(section)) {
          setRowColumnIndex(section, null);
        }

      }
      else if (type == 262177) {
        JetRptReportBody rBody = (JetRptReportBody)result.getTemplate();
        if (!hasChildRowIndex(rBody)) {
          setRowColumnIndex(rBody, null);
        }

      }
      else if (type == 262182) {
        JetRptReportBody rBody = (JetRptReportBody)result.getTemplate();
        if (!hasChildRowIndex(rBody)) {
          setRowColumnIndex(rBody, null);
        }

      }
      else if (((result instanceof DSSubReport)) && (type == 45)) {
        JetRptSectionObject sectionObject = (JetRptSectionObject)result.getTemplate();
        if (!isRowIndexSet(sectionObject)) {
          // A single-entry map at [0, 0] lets applyAll write row 1, column 1 for the subreport's
          // own template, because applyIndex adds one. The template's children are then laid out
          // from it.
          Hashtable map = new Hashtable(1);
          map.put(sectionObject, new int[] { 0, 0 });
          applyAll(map);
          setRowColumnIndex(sectionObject, null);
        }

      }

    }

  }

  /**
   * Walks a page's children the same way setSubCor walks a subreport's children. Only sections and
   * results of type 262177 are handled here, and other result types are skipped.
   */
  @Override
  public void setLinkRpCor(DSPage page)
  {
    Vector treeNodeVector = page.getChildren();
    int count = treeNodeVector.size();
    for (int i = 0; i < count; i++) {
      JRObjectResult result = (JRObjectResult)treeNodeVector.elementAt(i);
      int type = result.getObjectType();

      // follow references down to the referenced result, unless it is a chart
      for (; (type == 8192) && (!(((DSReference)result).getRefData() instanceof DSChartPlatform)); result = ((DSReference)result).getRefData(), type = result.getObjectType())
      {
      }
      if ((result instanceof DSSection)) {
        JetRptSection section = (JetRptSection)((DSSection)result).getTemplate();

        // Sections are tested with isDefined() rather than by looking at their children's RowIndex
        // values.
        if (!section.isDefined())
          setRowColumnIndex(section, null);
      }
      else if (type == 262177) {
        JetRptReportBody rBody = (JetRptReportBody)result.getTemplate();
        if (!hasChildRowIndex(rBody))
          setRowColumnIndex(rBody, null);
      }
    }
  }

  /**
   * Crosstabs, tables, text boxes and paragraphs are tested on their own RowIndex. Other
   * containers count as indexed when any direct child has RowIndex other than -1. For example,
   * children with values -1, -1 and 3 return true at the third child. Non-containers test
   * themselves.
   */
  private boolean hasChildRowIndex(JetRptObject obj) {
    boolean flag = false;
    if ((obj instanceof JetContainable))
    {
      if (((obj instanceof JetRptCTCrossTab)) || ((obj instanceof JetRptCrosstab)) || ((obj instanceof JetRptNewTable)) || ((obj instanceof JetRptTextBox)) || ((obj instanceof JetRptParagraph)))
      {
         flag = isRowIndexSet(obj);
      }
      else
      {
        List l = obj.getChildren();
        int s = l.size();
        int idx = -1;
        for (int i = 0; i < s; i++) {
          Object obj1 = l.get(i);
          if ((((JetRptObject)obj1).nameToProperty("RowIndex") != null) && (((JetNumber)((JetRptObject)obj1).nameToProperty("RowIndex")).intValue() != idx)) {
            flag = true;
            break;
          }
        }
      }
    }
    else flag = isRowIndexSet(obj);

    return flag;
  }

  /**
   * A missing RowIndex property and the value -1 both count as not set.
   */
  private boolean isRowIndexSet(JetRptObject obj) {
    int idx = -1;
    if ((obj.nameToProperty("RowIndex") != null) && (((JetNumber)obj.nameToProperty("RowIndex")).intValue() != idx)) {
      return true;
    }
    return false;
  }

  /**
   * The result depends on the container type. Subreports and query floats get null, and crosstabs
   * and paragraphs get an empty map because their children are not laid out here. The builder
   * methods return null once applyIndex has written the map. Callers therefore have to accept
   * null, as applyAll and findAttachCell do.
   */
  private Hashtable buildIndexMap(JetContainable parent, boolean applyIndex) {
    Hashtable indexMap = null;
    if ((parent instanceof JetRptSectionObject))
      indexMap = buildSectionMap((JetRptSectionObject)parent, applyIndex);
    else if ((parent instanceof JetRptTabular))
      indexMap = buildTabularMap((JetRptTabular)parent, applyIndex);
    else if ((parent instanceof JetRptSubReport)) {
      return null;
    }
    else if ((parent instanceof JetRptNewTable)) {
      indexMap = buildTableMap((JetRptNewTable)parent, applyIndex);
    }
    else if ((parent instanceof JetRptQueryFloat)) {
      if (JRLog.isAd())
        JRLog.print("Now can not treat this object!");
      return null;
    }
    else if (((parent instanceof JetRptCTCrossTab)) || ((parent instanceof JetRptCrosstab)) || ((parent instanceof JetRptParagraph)))
    {
      if (JRLog.isAd())
        JRLog.print("The row and column index of the object children be not used");
      indexMap = new Hashtable(1);
    }
    else
    {
      // Containers of any type not listed above have their direct children laid out by position in
      // buildListMap.
      indexMap = buildListMap(parent.getChildren(), applyIndex);
    }

    return indexMap;
  }

  /**
   * Each direct child of the table is mapped to [0, 0], so each one is written as row 1, column 1.
   * Positions inside those children come from their xIndex and yIndex values in
   * assignChildIndexes.
   */
  private Hashtable buildTableMap(JetRptNewTable table, boolean applyIndex)
  {
    List children = table.getChildren();
    Hashtable indexMap = new Hashtable();
    // The cast requires the table to carry a Horizontal boolean property; it decides which of
    // xIndex and yIndex becomes the row.
    boolean horizontalFilled = ((JetBoolean)table.nameToProperty("Horizontal")).booleanValue();

    for (int i = 0; i < children.size(); i++) {
      Object obj = children.get(i);
      indexMap.put(obj, new int[] { 0, 0 });
      if ((obj instanceof JetContainable)) {
        assignChildIndexes((JetContainable)obj, horizontalFilled);
      }
    }
    if (applyIndex) {
      applyAll(indexMap);
      indexMap.clear();
      indexMap = null;
    }
    return indexMap;
  }

  /**
   * Children without xIndex are only searched recursively. Children with xIndex go straight to a
   * slot: [xIndex, yIndex] when horizontally filled, swapped otherwise. For example, xIndex 2 and
   * yIndex 5 with horizontal filling are written as row 3, column 6. Each such child's own
   * contents are indexed before this level's map is applied.
   */
  private void assignChildIndexes(JetContainable parent, boolean horizontalFilled)
  {
    List children = parent.getChildren();
    if (children != null) {
      Hashtable indexMap = new Hashtable();
      for (int i = 0; i < children.size(); i++) {
        JetRptObject obj = (JetRptObject)children.get(i);
        if (obj.nameToProperty("xIndex") == null) {
          if ((obj instanceof JetContainable))
            assignChildIndexes((JetContainable)obj, horizontalFilled);
        }
        else {
          int xIndex = ((JetNumber)obj.nameToProperty("xIndex")).intValue();
          int yIndex = ((JetNumber)obj.nameToProperty("yIndex")).intValue();
          if (horizontalFilled)
            indexMap.put(obj, new int[] { xIndex, yIndex });
          else {
            indexMap.put(obj, new int[] { yIndex, xIndex });
          }
          // The cast requires every child that carries xIndex to be a JetContainable, and that
          // child must also carry yIndex.
          buildIndexMap((JetContainable)obj, true);
        }
      }

      applyAll(indexMap);
      indexMap.clear();
      indexMap = null;
    }
  }

  /**
   * Lays out the cells of a tabular object. Each cell's position comes from the tabular's
   * distances for its cell id, and its size from the cell's Width and Height. Children that are
   * not JetRptTabularCell, and cells filtered out by isExported, get no slot.
   */
  private Hashtable buildTabularMap(JetRptTabular tabular, boolean applyIndex)
  {
    List tableCells = tabular.getChildren();
    int tableCellCount = tableCells.size();
    Vector cells = new Vector();
    Hashtable rows = new Hashtable();
    Hashtable columns = new Hashtable();

    for (int i = 0; i < tableCellCount; i++) {
      Object obj = tableCells.get(i);
      Cell cell;
      if ((obj instanceof JetRptTabularCell)) {
        JetRptTabularCell tableCell = (JetRptTabularCell)obj;
        if (isExported(tableCell)) {
          int cellId = tableCell.getTabularCellId();
          int x = tabular.getTabualrCellHorizontalDistance(cellId);
          int y = tabular.getTabularCellVerticalDistance(cellId);
          // The contents of the cell are indexed and written before the cell itself is placed in
          // the tabular grid.
          buildCellMap(tableCell, true);
          int w = ((JetNumber)((JetRptObject)obj).nameToProperty("Width")).intValue();
          int h = ((JetNumber)((JetRptObject)obj).nameToProperty("Height")).intValue();
          cell = new Cell(x, y, w, h, (JetRptObject)obj);

          // Keys combine position and size, so cells at the same y with different heights count as
          // separate rows until layoutCells merges them. Only the first cell seen for each key is
          // kept as that key's representative.
          String rowKey = rowKey(cell);
          String columnKey = columnKey(cell);
          cells.add(cell);
          if (rows.get(rowKey) == null) {
            rows.put(rowKey, cell);
          }
          if (columns.get(columnKey) == null)
            columns.put(columnKey, cell);
        }
      }
    }
    Hashtable indexMap = layoutCells(rows, columns, cells);
    if (applyIndex) {
      applyAll(indexMap);
      indexMap.clear();
      indexMap = null;
    }
    return indexMap;
  }

  // Sorts the distinct rows and columns by position and maps each object to its [row, column] index.
  private Hashtable layoutCells(Hashtable rows, Hashtable columns, Vector cells)
  {
    // Insertion sort of the row representatives by y, with taller cells first on ties. Every cell
    // adds both a row key and a column key, so an empty rows map also means an empty columns map,
    // and the early return covers both.
    int cellCount = rows.size();
    Hashtable indexMap = new Hashtable();
    Cell[] cellArray = new Cell[cellCount];
    if (cellArray.length == 0) return indexMap;
    int k = 0;
    for (Enumeration cellEnum = rows.elements(); cellEnum.hasMoreElements(); ) {
      Cell cell = (Cell)cellEnum.nextElement();
      int j = 0;

      while (j < k) {
        if ((cell.y < cellArray[j].y) || ((cell.y == cellArray[j].y) && (cell.height > cellArray[j].height))) {
          break;
        }
        j++;
      }

      System.arraycopy(cellArray, j, cellArray, j + 1, k - j);

      cellArray[j] = cell; k++;
    }

    // A row band runs from its first cell's y to that y plus half its height, and later cells that
    // start inside the band join it. For example, cells at y 0, 5 and 12 with height 20 give
    // bottom 10, rows 0 and 0, then row 1 with bottom 22.
    int bottom = cellArray[0].y + cellArray[0].height / 2;
    int row = 0;
    // From here on, the values in rows change from Cell representatives to Integer row numbers
    // under the same keys, and the later lookups depend on that.
    rows.put(rowKey(cellArray[0]), row);
    for (int j = 0; j < k; j++) {
      if (cellArray[j].y < bottom)
        rows.put(rowKey(cellArray[j]), row);
      else {
        row++;
        rows.put(rowKey(cellArray[j]), row);
        bottom = cellArray[j].y + cellArray[j].height / 2;
      }

    }

    // Column representatives are sorted by x in the same way, with wider cells first on ties.
    Cell[] columnCells = new Cell[columns.size()];
    int columnCellCount = 0;

    for (Enumeration cellEnum = columns.elements(); cellEnum.hasMoreElements(); ) {
      Cell cell = (Cell)cellEnum.nextElement();
      int j = 0;
      while (j < columnCellCount) {
        if ((cell.x < columnCells[j].x) || ((cell.x == columnCells[j].x) && (cell.width > columnCells[j].width))) {
          break;
        }
        j++;
      }
      System.arraycopy(columnCells, j, columnCells, j + 1, columnCellCount - j);

      columnCells[j] = cell; columnCellCount++;
    }

    int column = 0;
    // A column band is half a column width (32) wide from its first cell's x. A cell joins the
    // current column only if it starts inside the band and lies in a different row from the
    // previous sorted cell; otherwise it opens a new column. So x 0 then x 10 share a column when
    // they are in different rows, but not when they are in the same row.
    int right = columnCells[0].x + 32;
    columns.put(columnKey(columnCells[0]), column);
    for (int j = 1; j < columnCellCount; j++) {
      if ((columnCells[j].x < right) && ((Integer)rows.get(rowKey(columnCells[j]))).intValue() != ((Integer)rows.get(rowKey(columnCells[(j - 1)]))).intValue())
        columns.put(columnKey(columnCells[j]), column);
      else {
        column++;
        columns.put(columnKey(columnCells[j]), column);
        right = columnCells[j].x + 32;
      }

    }

    // Only objects that have both RowIndex and ColumnIndex get an entry. Cells that share a row or
    // column key get the same index, so objects in the same position and size collide on one slot.
    int cellSize = cells.size();
    Vector charts = new Vector();

    for (int j = 0; j < cellSize; j++) {
      Cell cell = (Cell)cells.get(j);
      JetRptObject obj = cell.obj;
      JetProperty rowIndex = obj.nameToProperty("RowIndex");
      JetProperty columnIndex = obj.nameToProperty("ColumnIndex");
      if ((rowIndex != null) && (columnIndex != null)) {
        int[] index = new int[2];

        index[0] = ((Integer)rows.get(rowKey(cell))).intValue();
        index[1] = ((Integer)columns.get(columnKey(cell))).intValue();
        indexMap.put(obj, index);

        if ((obj instanceof JetRptQueryFloat));
        else if ((obj instanceof JetRptChartPlatform)) {
          charts.add(obj);
        }
      }
    }

    // charts span several rows and columns, so shift the objects behind them
    cellSize = charts.size();
    // For each chart, objects in the same row to its right move 7 columns and objects in lower
    // rows move 16 rows. For example, with a chart at [2, 1], [2, 3] becomes [2, 10] and [4, 0]
    // becomes [20, 0]. The arrays are changed in place, so shifts from several charts add up, and
    // later charts use their already-shifted position.
    if (cellSize != 0) {
      for (int j = 0; j < cellSize; j++) {
        JetRptObject chart = (JetRptObject)charts.elementAt(j);
        int[] index = (int[])indexMap.get(chart);
        int chartRow = index[0];
        int chartColumn = index[1];
        for (Enumeration cellEnum = indexMap.keys(); cellEnum.hasMoreElements(); ) {
          JetRptObject obj = (JetRptObject)cellEnum.nextElement();
          index = (int[])indexMap.get(obj);
          if ((chart != obj) && (index[0] == chartRow) && (index[1] > chartColumn))
          {
            index[1] += CHART_COLUMN_SPAN - 1;
            indexMap.put(obj, index);
          }
          else if ((chart != obj) && (index[0] > chartRow)) {
            index[0] += CHART_ROW_SPAN - 1;

            indexMap.put(obj, index);
          }
        }
      }
    }

    return indexMap;
  }

  /**
   * Lays out the objects inside one tabular cell. Objects without X are skipped, except group and
   * page panels, which are laid out on their own. top accumulates the height used for every placed
   * object, but only paragraphs take it as their y. For example, a 30-high child followed by a
   * paragraph places the paragraph at y 30.
   */
  private Hashtable buildCellMap(JetRptTabularCell parent, boolean applyIndex)
  {
    List children = parent.getChildren();
    int cellCount = children.size();
    Vector cells = new Vector();
    Hashtable rows = new Hashtable();
    Hashtable columns = new Hashtable();

    int top = 0;

    for (int i = 0; i < cellCount; i++) {
      Object obj = children.get(i);
      int left;
      if (isExported((JetRptObject)obj))
      {
        if (((JetRptObject)obj).nameToProperty("X") == null) {
          if ((obj instanceof JetRptGroupPanel))
            buildIndexMap((JetRptGroupPanel)obj, true);
          else if ((obj instanceof JetRptPagePanel))
            buildIndexMap((JetRptPagePanel)obj, true);
        }
        else
        {
          left = ((JetNumber)((JetRptObject)obj).nameToProperty("X")).intValue();
          int y = ((JetNumber)((JetRptObject)obj).nameToProperty("Y")).intValue();
          int w;
          int h;
          if ((obj instanceof JetRptParagraph)) {
            y = top;
            w = 64;
            h = 20;
            // The paragraph's own children are laid out separately and get their indices from
            // their own positions, not from the paragraph's slot.
            buildListMap(((JetRptParagraph)obj).getChildren(), applyIndex);
          }
          else if ((obj instanceof JetRptDataContainer))
          {
            // Charts get a nominal 260 by 150 size for sorting. Other data containers get one grid
            // unit, and their contents are indexed and written before this level's layout.
            if ((obj instanceof JetRptChartPlatform)) {
              w = 260;
              h = 150;
            } else {
              w = 64;
              h = 20;
              buildIndexMap((JetRptDataContainer)obj, true);
            }
          }
          else if (((obj instanceof JetRptPicture)) || ((obj instanceof JetRptMediaField)))
          {
            w = 64;
            h = 20;
          } else {
            w = ((JetNumber)((JetRptObject)obj).nameToProperty("Width")).intValue();

            h = ((JetNumber)((JetRptObject)obj).nameToProperty("Height")).intValue();

          }

          top += h;
          Cell cell = new Cell(left, y, w, h, (JetRptObject)obj);

          String rowKey = rowKey(cell);
          String columnKey = columnKey(cell);
          cells.add(cell);
          if (rows.get(rowKey) == null) {
            rows.put(rowKey, cell);
          }
          if (columns.get(columnKey) == null)
            columns.put(columnKey, cell);
        }
      }
    }
    Hashtable indexMap = layoutCells(rows, columns, cells);
    if (applyIndex) {
      applyAll(indexMap);
      indexMap.clear();
      indexMap = null;
    }
    return indexMap;
  }

  /**
   * Runs in one of two modes. If any child has position 0, objects with position 0 stack at a
   * running top, and paragraphs are flattened so that some of their inner elements get their own
   * cells. Otherwise every object is placed by its own X, Y and size.
   */
  private Hashtable buildListMap(List children, boolean applyIndex)
  {
    int listSize = children.size();
    Vector cells = new Vector();
    Hashtable rows = new Hashtable();
    Hashtable columns = new Hashtable();
    boolean panelRowIndex = false;
    for (int j = 0; j < listSize; j++) {
      Object obj = children.get(j);
      if (((obj instanceof JetRptObject)) && 
        (((JetRptObject)obj).nameToProperty("position") != null) && 
        (((Integer)((JetEnumeration)((JetRptObject)obj).nameToProperty("position")).getValue()).intValue() == 0))
      {
        panelRowIndex = true;
        break;
      }

    }

    if (panelRowIndex) {
      // top grows by the height of every placed object, whatever its position value.
      int top = 0;
      for (int i = 0; i < listSize; i++) {
        Object obj = children.get(i);
        if (isExported((JetRptObject)obj))
        {
          if (((JetRptObject)obj).nameToProperty("X") == null) {
            if ((obj instanceof JetRptGroupPanel))
              buildIndexMap((JetRptGroupPanel)obj, true);
            else if ((obj instanceof JetRptPagePanel))
              buildIndexMap((JetRptPagePanel)obj, true);
          }
          else
          {
            int left = ((JetNumber)((JetRptObject)obj).nameToProperty("X")).intValue();
            int y = ((JetNumber)((JetRptObject)obj).nameToProperty("Y")).intValue();
            int w;
            int h;
            // The paragraph itself occupies one grid unit at the left edge and the running top.
            // Its position-2 elements, position-2 children of replace elements, and position-3
            // children of style elements get one-unit cells at their own X and Y.
            if ((obj instanceof JetRptParagraph)) {
              left = 0;
              y = top;
              w = 64;
              h = 20;
              List paraChildren = ((JetRptParagraph)obj).getChildren();
              for (int s = 0; s < paraChildren.size(); s++) {
                JetRptObject pObj = (JetRptObject)paraChildren.get(s);
                if (pObj.nameToProperty("position") != null) {
                  if (((Integer)((JetEnumeration)pObj.nameToProperty("position")).getValue()).intValue() == 2) {
                    int x = ((JetNumber)pObj.nameToProperty("X")).intValue();
                    int childY = ((JetNumber)pObj.nameToProperty("Y")).intValue();
                    Cell cell = new Cell(x, childY, 64, 20, pObj);

                    String rowKey = rowKey(cell);
                    String columnKey = columnKey(cell);
                    cells.add(cell);
                    if (rows.get(rowKey) == null) {
                      rows.put(rowKey, cell);
                    }
                    if (columns.get(columnKey) == null)
                      columns.put(columnKey, cell);
                  }
                  else if ((pObj instanceof JetRptParaReplaceElement)) {
                    JetRptParaReplaceElement replaceElement = (JetRptParaReplaceElement)pObj;
                    replaceElement.getObject();
                    List elemChildren = replaceElement.getChildren();
                    for (int t = 0; t < elemChildren.size(); t++) {
                      JetRptObject cObj = (JetRptObject)elemChildren.get(t);
                      // A param form inside a replace element has its contents indexed and written
                      // first. It then gets a cell at its own X and Y whatever its position value.
                      if ((cObj instanceof JetRptParamForm)) {
                        buildIndexMap((JetRptParamForm)cObj, true);

                        int x = ((JetNumber)cObj.nameToProperty("X")).intValue();
                        int childY = ((JetNumber)cObj.nameToProperty("Y")).intValue();
                        Cell cell = new Cell(x, childY, 64, 20, cObj);

                        String rowKey = rowKey(cell);
                        String columnKey = columnKey(cell);
                        cells.add(cell);
                        if (rows.get(rowKey) == null) {
                          rows.put(rowKey, cell);
                        }
                        if (columns.get(columnKey) == null)
                          columns.put(columnKey, cell);
                      }
                      else {
                        if ((cObj.nameToProperty("position") == null) || (((Integer)((JetEnumeration)cObj.nameToProperty("position")).getValue()).intValue() != 2))
                          continue;
                        int x = ((JetNumber)cObj.nameToProperty("X")).intValue();
                        int childY = ((JetNumber)cObj.nameToProperty("Y")).intValue();
                        Cell cell = new Cell(x, childY, 64, 20, cObj);

                        String rowKey = rowKey(cell);
                        String columnKey = columnKey(cell);
                        cells.add(cell);
                        if (rows.get(rowKey) == null) {
                          rows.put(rowKey, cell);
                        }
                        if (columns.get(columnKey) == null)
                          columns.put(columnKey, cell);
                      }
                    }
                  } else {
                    if (!(pObj instanceof JetRptParaStyleElement))
                      continue;
                    JetRptParaStyleElement styleElement = (JetRptParaStyleElement)pObj;
                    List elemChildren = styleElement.getChildren();
                    for (int t = 0; t < elemChildren.size(); t++) {
                      JetRptObject cObj = (JetRptObject)elemChildren.get(t);
                      if ((cObj.nameToProperty("position") == null) || (((Integer)((JetEnumeration)cObj.nameToProperty("position")).getValue()).intValue() != 3))
                        continue;
                      int x = ((JetNumber)cObj.nameToProperty("X")).intValue();
                      int childY = ((JetNumber)cObj.nameToProperty("Y")).intValue();
                      Cell cell = new Cell(x, childY, 64, 20, cObj);

                      String rowKey = rowKey(cell);
                      String columnKey = columnKey(cell);
                      cells.add(cell);
                      if (rows.get(rowKey) == null) {
                        rows.put(rowKey, cell);
                      }
                      if (columns.get(columnKey) == null)
                        columns.put(columnKey, cell);
                    }
                  }
                }
              }
            } else if ((obj instanceof JetRptDataContainer))
            {
              if ((obj instanceof JetRptChartPlatform)) {
                w = 260;
                h = 150;
              } else {
                w = 64;
                h = 20;
                buildIndexMap((JetRptDataContainer)obj, true);
              }
            }
            else if (((obj instanceof JetRptPicture)) || ((obj instanceof JetRptMediaField)))
            {
              w = 64;
              h = 20;
            } else {
              w = ((JetNumber)((JetRptObject)obj).nameToProperty("Width")).intValue();

              h = ((JetNumber)((JetRptObject)obj).nameToProperty("Height")).intValue();

            }

            if ((obj instanceof JetRptObject)) {
              JetRptObject jObj = (JetRptObject)obj;
              // Only position-0 objects move to the running top. For example, position-0 objects
              // 20 and 30 high land at y 0 and y 20, and top ends at 50.
              if ((jObj.nameToProperty("position") != null) && (((Integer)((JetEnumeration)jObj.nameToProperty("position")).getValue()).intValue() == 0))
              {
                y = top;
              }
            }

            top += h;
            Cell cell = new Cell(left, y, w, h, (JetRptObject)obj);

            String rowKey = rowKey(cell);
            String columnKey = columnKey(cell);
            cells.add(cell);
            if (rows.get(rowKey) == null) {
              rows.put(rowKey, cell);
            }
            if (columns.get(columnKey) == null)
              columns.put(columnKey, cell);
          }
        }
      }
    }
    else {
      // Plain mode: each exported object keeps its own X and Y, with the same size rules as above
      // except that paragraphs are not flattened.
      for (int i = 0; i < listSize; i++) {
        Object obj = children.get(i);
        if (isExported((JetRptObject)obj))
        {
          if (((JetRptObject)obj).nameToProperty("X") == null) {
            if ((obj instanceof JetRptGroupPanel))
              buildIndexMap((JetRptGroupPanel)obj, true);
            else if ((obj instanceof JetRptPagePanel))
              buildIndexMap((JetRptPagePanel)obj, true);
          }
          else
          {
            int left = ((JetNumber)((JetRptObject)obj).nameToProperty("X")).intValue();
            int y = ((JetNumber)((JetRptObject)obj).nameToProperty("Y")).intValue();
            int w;
            int h;
            if ((obj instanceof JetRptDataContainer))
            {
              if ((obj instanceof JetRptChartPlatform)) {
                w = 260;
                h = 150;
              } else {
                w = 64;
                h = 20;
                buildIndexMap((JetRptDataContainer)obj, true);
              }
            }
            else if (((obj instanceof JetRptPicture)) || ((obj instanceof JetRptMediaField)))
            {
              w = 64;
              h = 20;
            } else {
              w = ((JetNumber)((JetRptObject)obj).nameToProperty("Width")).intValue();

              h = ((JetNumber)((JetRptObject)obj).nameToProperty("Height")).intValue();

            }

            Cell cell = new Cell(left, y, w, h, (JetRptObject)obj);

            String rowKey = rowKey(cell);
            String columnKey = columnKey(cell);
            cells.add(cell);
            if (rows.get(rowKey) == null) {
              rows.put(rowKey, cell);
            }
            if (columns.get(columnKey) == null)
              columns.put(columnKey, cell);
          }
        }
      }
    }
    Hashtable indexMap = layoutCells(rows, columns, cells);
    if (applyIndex) {
      applyAll(indexMap);
      indexMap.clear();
      indexMap = null;
    }
    return indexMap;
  }

  /**
   * Every object counts as exported when appendMode is off or the object has no ExportToXLS
   * property. Otherwise it is excluded only when both flags are false. ExportToCSV is read
   * whenever ExportToXLS exists, so the two must be present together.
   */
  private boolean isExported(JetRptObject obj) {
    boolean r = true;
    if ((!this.appendMode) || (obj.nameToProperty("ExportToXLS") == null)) return r;
    boolean xls = ((JetBoolean)obj.nameToProperty("ExportToXLS")).booleanValue();
    boolean csv = ((JetBoolean)obj.nameToProperty("ExportToCSV")).booleanValue();
    if ((!xls) && (!csv)) r = false;

    return r;
  }

  /**
   * Stores 1-based values. A map entry [2, 0] becomes row 3, column 1. Charts also get a 17 by 8
   * span. Pictures get height / 20 + 1 rows by width / 64 + 1 columns; for example, 45 high and
   * 130 wide gives a 3 by 3 span.
   */
  private void applyIndex(Hashtable indexMap, JetRptObject obj)
  {
    if (obj.nameToProperty("RowIndex") != null) {
      // Any object that has RowIndex must have an entry in the map. applyAll meets this by passing
      // only the map's own keys.
      int[] index = (int[])indexMap.get(obj);
      setIndexProperties(obj, index[0] + 1, index[1] + 1);
      if ((obj instanceof JetRptChartPlatform))
        setNumberProperties(obj, 17, 8);
      else if ((obj instanceof JetRptPicture)) {
        int width = ((JetNumber)obj.nameToProperty("Width")).intValue() / 64 + 1;

        setNumberProperties(obj, ((JetNumber)obj.nameToProperty("Height")).intValue() / 20 + 1, width);
      }
    }
  }

  /**
   * Tolerates a null map, because the builder methods return null after applying. Each entry is
   * written on its own, so the order of the Hashtable enumeration does not change the result.
   */
  private void applyAll(Hashtable indexMap)
  {
    if (indexMap == null) return;
    for (Enumeration items = indexMap.keys(); items.hasMoreElements(); )
      applyIndex(indexMap, (JetRptObject)items.nextElement());
  }

  /**
   * Both properties must exist on the object. Each value is set as text and then passed to the
   * view logic's setProperty.
   */
  private void setIndexProperties(JetRptObject obj, int row, int column)
  {
    JetProperty rowIndex = obj.nameToProperty("RowIndex");
    JetProperty columnIndex = obj.nameToProperty("ColumnIndex");
    rowIndex.set(Integer.toString(row));
    columnIndex.set(Integer.toString(column));
    ObjectLogicFactory.getViewLogic().setProperty(obj, rowIndex);
    ObjectLogicFactory.getViewLogic().setProperty(obj, columnIndex);
  }

  /**
   * Used for charts and pictures only. RowNumber and ColumnNumber must exist on the object.
   */
  private void setNumberProperties(JetRptObject obj, int rowNumber, int columnNumber)
  {
    JetProperty rn = obj.nameToProperty("RowNumber");
    JetProperty cn = obj.nameToProperty("ColumnNumber");
    rn.set(Integer.toString(rowNumber));
    cn.set(Integer.toString(columnNumber));
    ObjectLogicFactory.getViewLogic().setProperty(obj, rn);
    ObjectLogicFactory.getViewLogic().setProperty(obj, cn);
  }

  /**
   * The children of page and group panels are lifted into one list with the section's other direct
   * children, so the whole section shares one grid. Geometry objects are then attached to cells of
   * their attach containers and removed from the list, so they get no slot of their own.
   */
  private Hashtable buildSectionMap(JetRptSectionObject so, boolean applyIndex) {
    JetRptSectionObject sectionObj = so;
    List soChildren = sectionObj.getChildren();
    List children = new ArrayList();
    int csize = soChildren.size();
    for (int i = 0; i < csize; i++) {
      if ((soChildren.get(i) instanceof JetRptSectionPagePanel)) {
        List panelCh = ((JetRptSectionPagePanel)soChildren.get(i)).getChildren();
        for (int j = 0; j < panelCh.size(); j++)
          children.add(panelCh.get(j));
      }
      else if ((soChildren.get(i) instanceof JetRptGroupPanel)) {
        List panelCh = ((JetRptGroupPanel)soChildren.get(i)).getChildren();
        for (int j = 0; j < panelCh.size(); j++)
          children.add(panelCh.get(j));
      }
      else
      {
        children.add(soChildren.get(i));
      }
    }
    List gos = sectionObj.getGeometryObjects();
    boolean hasGO = false;
    if ((gos != null) && (gos.size() > 0)) {
      hasGO = true;
    }
    if (hasGO) {
      List tempChildren = new ArrayList(children.size());
      tempChildren.addAll(children);
      children.size();
      for (int i = 0; i < gos.size(); i++) {
        JetRptGeometryObject go = (JetRptGeometryObject)gos.get(i);
        JetRptDataContainer tObj = (JetRptDataContainer)(
          (JetQualifyReference)go.nameToProperty(
          "TopAttach")).getObject();

        if (tObj != null) {
          // The attach container's map is built without applying it, so its entries can be
          // searched. Nested containers inside it are still written during that build.
          Hashtable indexMap = buildIndexMap(tObj, false);

          int[] cell = findAttachCell(indexMap, ((JetNumber)go.nameToProperty(
            "TopAttachPosX")).intValue(), ((JetNumber)
            go.nameToProperty("TopAttachPosY")).intValue());

          ((JetNumber)go.nameToProperty("TopAttachRow")).set(cell[0] + 
            1);
          ((JetNumber)go.nameToProperty("TopAttachCol")).set(cell[1] + 
            1);
          JetRptDataContainer bObj = (JetRptDataContainer)(
            (JetQualifyReference)go.nameToProperty(
            "BottomAttach")).getObject();

          // The bottom attachment is resolved only when the geometry object also has a top
          // attachment.
          if (bObj != null) {
            indexMap = buildIndexMap(bObj, false);
            cell = findAttachCell(indexMap, ((JetNumber)
              go.nameToProperty("BottomAttachPosX")).intValue(), ((JetNumber)
              go.nameToProperty("BottomAttachPosY")).intValue());

            ((JetNumber)go.nameToProperty("BottomAttachRow")).set(cell[0] + 
              1);
            ((JetNumber)go.nameToProperty("BottomAttachCol")).set(cell[1] + 
              1);

            if (indexMap != null) indexMap.clear();
            indexMap = null;
          }

        }

      }

      // Removes the first occurrence of each geometry object from the copy that gets laid out.
      for (int i = 0; i < gos.size(); i++) {
        JetRptGeometryObject go = (JetRptGeometryObject)gos.get(i);
        if (tempChildren.contains(go))
          tempChildren.remove(go);
      }
      return buildListMap(tempChildren, applyIndex);
    }
    return buildListMap(children, applyIndex);
  }

  // Finds the [row, column] of the indexed object edge closest to the given attach position.
  private int[] findAttachCell(Hashtable indexMap, int posX, int posY)
  {
    // With no laid-out objects, the position is turned into a 0-based cell by plain division. For
    // example, posX 200 and posY 45 give [2, 3].
    int[] cell = new int[2];
    if ((indexMap == null) || (indexMap.size() == 0)) {
      cell[0] = (posY / 20);
      cell[1] = (posX / 64);
    }
    else
    {
      // Each object's top and bottom edges compete for the row, and its left and right edges for
      // the column. A near or left edge gives the object's own index. A far or right edge adds the
      // object's span: height / 20 or width / 64 for pictures, the chart span for charts, and 1
      // otherwise. Ties keep whichever object the enumeration yields first.
      Enumeration cells = indexMap.keys();
      // The row search starts from the largest int, so the first object always sets a row. Column
      // edges count only when they are closer than 64 units.
      int u = 64;
      int uy = 2147483647;
      int x = 0;

      while (cells.hasMoreElements()) {
        JetRptObject obj = (JetRptObject)cells.nextElement();
        int y = ((JetNumber)obj.nameToProperty("Y")).intValue();
        x = ((JetNumber)obj.nameToProperty("X")).intValue();
        int height = ((JetNumber)obj.nameToProperty("Height")).intValue();
        int width = ((JetNumber)obj.nameToProperty("Width")).intValue();

        int dy = Math.abs(y - posY);
        if (dy < uy) {
          uy = dy;
          cell[0] = ((int[])indexMap.get(obj))[0];
        }
        dy = Math.abs(y + height - posY);
        if (dy < uy) {
          uy = dy;

          if ((obj instanceof JetRptPicture))
            cell[0] = ((int[])indexMap.get(obj))[0] + height / 20;
          else if ((obj instanceof JetRptChartPlatform))
            cell[0] = ((int[])indexMap.get(obj))[0] + CHART_ROW_SPAN;
          else {
            cell[0] = ((int[])indexMap.get(obj))[0] + 1;
          }
        }
        int dx = Math.abs(x - posX);
        if (dx < u) {
          u = dx;
          cell[1] = ((int[])indexMap.get(obj))[1];
        }
        // For example, an object in column 1 with X 100 and width 64 gives posX 170 column 2: the
        // left edge is 70 away and out of range, while the right edge at 164 is 6 away.
        dx = Math.abs(x + width - posX);
        if (dx < u) {
          u = dx;
          if ((obj instanceof JetRptPicture))
            cell[1] = ((int[])indexMap.get(obj))[1] + width / 64;

          else if ((obj instanceof JetRptChartPlatform))
            cell[1] = ((int[])indexMap.get(obj))[1] + CHART_COLUMN_SPAN;
          else {
            cell[1] = ((int[])indexMap.get(obj))[1] + 1;
          }
        }

      }

      // When no edge was within 64, x still holds the X of the last object enumerated. The column
      // becomes 0 if posX lies left of it, and posX / 64 otherwise; for example, posX 300 gives
      // column 4.
      if (u >= 64) {
        if (posX < x)
          cell[1] = 0;
        else {
          cell[1] = posX / 64;
        }
      }
    }

    return cell;
  }

  /**
   * Key text is x, an asterisk and width. For example, x 128 and width 64 give "128*64", so two
   * cells at the same x with different widths have different column keys.
   */
  private String columnKey(ColumnedRptTool.Cell cell) {
    return String.valueOf(cell.x) + '*' + String.valueOf(cell.width);
  }

  /**
   * Key text is y, an asterisk and height, such as "0*20". layoutCells relies on these keys to
   * group cells that share a row band.
   */
  private String rowKey(ColumnedRptTool.Cell cell) {
    return String.valueOf(cell.y) + '*' + String.valueOf(cell.height);
  }

  /**
   * Position and size used only for sorting and merging. For paragraphs, charts, pictures, media
   * fields and non-chart data containers, the size is a nominal one set by the builder methods
   * rather than the object's own Width and Height.
   */
  private class Cell
  {
    int x;
    int y;
    int width;
    int height;
    JetRptObject obj;

    private Cell(int x, int y, int width, int height, JetRptObject obj)
    {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.obj = obj;
    }
  }
}
