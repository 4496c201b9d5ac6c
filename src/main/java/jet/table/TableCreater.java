/*
 * Lays out a report table template as DSTableObject results, one part per createDSTable call. Each
 * call pulls RowInfo and DSGroup items from OrganizeData and asks a row breaker and a group
 * breaker whether each row fits. Rows that fit are appended as DSTableRow and DSTableCell results.
 * A cell that spans several rows stays open in cellMap until a row no longer continues it. Content
 * that does not fit on the page is kept in cellContainers for the next call. Rows with a repeat
 * sign are copied into activeRows and replayed at the top of each fresh table object, and in
 * horizontal mode rows advance along x, with widths in place of heights.
 */
package jet.table;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.controls.JetBoolean;
import jet.controls.JetProperty;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSGroup;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.TableTemplateInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportLogic.objectLogic.paragraphLogic.ReplaceElement;
import jet.rptengine.SplittableDSComponent;
import jet.rptengine.componentLayoutInfo.TableLayoutInfo;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.FormCreator;
import jet.rptengine.creator.JFieldCreator;
import jet.rptengine.creator.ParagraphCreator;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SpaceManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;

class TableCreater
{
  private JetRptNewTable table;
  private TableEnv env;
  /**
   * Copies of rows that carry a repeat sign, made by emitRow. layoutRows replays them at the top
   * of each fresh table object, and removePoppedRows drops those whose repeat scope has closed.
   */
  private List activeRows;
  /**
   * Count of items consumed so far, DSGroup markers included. Break indexes from organize are
   * matched against it, and comparing it with lastRowIndex tells whether a call placed anything
   * beyond the replayed rows.
   */
  private int rowIndex;
  /**
   * Working width of each column. It is set to 0 for columns that are statically invisible, hidden
   * at runtime by a header row, referencing unavailable fields, or outside the dashboard display
   * columns. AutoFit columns may be widened.
   */
  private float[] columnWidths;
  /**
   * Outcome of the last createDSTable call, read through getStateCode. It is 3 at first and when a
   * first page placed nothing, and 0 when there is nothing to show or the data ran out normally.
   * It is 2 when the data ran out with a pending fill-whole-page break or a closed group breaker.
   */
  private int stateCode = 3;
  /**
   * Flow cursors. In vertical mode y grows by row heights and x is reset for each row; in
   * horizontal mode x grows by row widths and y is reset. resetPage and prepareNextPage set the
   * growing one at the start of a call.
   */
  private int x;
  private int y;
  /**
   * Grid position of the next row in horizontal mode, written to its cells as grid y; rowCount
   * does the same in vertical mode. Both are restored from the table object when a page continues.
   */
  private int colIndex;
  private int rowCount;
  /**
   * Starts at 1 and goes up after each returned table. It is passed to the data operator and used
   * to ask splittable results for their part on this page.
   */
  private int pageNum;
  /**
   * Chosen in initTable: it counts rows on logic pages, otherwise it measures the remaining width
   * (horizontal) or height. It is reset with the free space at each call.
   */
  private TableBreaker rowBreaker;
  /**
   * Shares organize's break index list and closes the page at group boundaries; updateRowPosition
   * hands it the record of each row.
   */
  private TableBreaker groupBreaker;
  private SpaceManager spaceManager;
  private boolean horizontal;
  private int lastRowIndex;
  /**
   * Enclosing layout. A non-null currentComp is a DSTableObject to continue on the same page, and
   * its current record is the one that row flags are evaluated against.
   */
  private LayoutManager parentLayout = null;
  /**
   * Layout used for the cell being laid out. newLayout or a cached entry from cellLayouts replaces
   * it, so the replacement must happen before setAvailableSpace is called on it.
   */
  private LayoutManager layout = null;
  /**
   * Set by each createDSTable call. When true, creators receive it in doLayout, adjustRowHeight
   * skips its page clamp, finishColumns stops after pruning, and firstTable stays set.
   */
  private boolean cells;
  private OrganizeData organize;
  /**
   * Open cells keyed by their template. A cell waits here while later rows continue it, and
   * markCellsFinished removes it once it is closed. At page end updateCell swaps in a continuation
   * cell for the next page.
   */
  private Hashtable cellMap = new Hashtable();
  /**
   * Per cell, content still to place on later pages: creators that did not finish, and splittable
   * results with a remaining part. An entry here makes finishCells and updateCell resume instead
   * of laying out afresh.
   */
  private HashMap cellContainers = new HashMap();
  /**
   * Vertical mode: height a cell has already used on earlier pages. Carried content is shifted up
   * by it and placed when it falls within this page.
   */
  private HashMap cellHeights = new HashMap();
  /**
   * Vertical mode: saved copy of a Repeat cell after its first page. updateCell shows a new copy
   * of it on each later page instead of laying it out again.
   */
  private HashMap repeatCells = new HashMap();
  /**
   * Layout manager kept per open cell, so carried content resumes against the same container
   * positions.
   */
  private HashMap cellLayouts = new HashMap();
  /**
   * Used while replaying activeRows: index of the first replayed row from which a cell runs on to
   * the last replayed row. Rows before it build a separate cell in pendingCells, and rows from it
   * on extend the cell in cellMap.
   */
  private HashMap cellStartRow = new HashMap();
  /**
   * Cells built by replayed rows that lie before the cell's cellStartRow; finishRowSpans closes
   * them.
   */
  private HashMap pendingCells = new HashMap();
  private TableTemplateInfo templateInfo;
  /**
   * Indexes of hidden columns: static ones from initHiddenColumns, plus runtime ones found in
   * header rows. It is cleared at the end of each createDSTable call.
   */
  private HashSet hiddenColumns = new HashSet();
  /**
   * Per column, the rows spanned so far by the open cell that starts in that column. It is set to
   * 0 when a cell starts or closes, and reset for all columns at the end of finishColumns outside
   * cell mode.
   */
  private List rowSpans;
  /**
   * Cells closed within the current row. Once the row's end is known, their height (or width) is
   * set from their start to that end.
   */
  private List layoutCells = new ArrayList();
  /**
   * Group-name objects already shown in a group-spanning cell, mapped to the record index of their
   * first showing, so later rows of the group skip them. It is cleared when a row of object type
   * 16777219 is added or a batch is recorded.
   */
  private HashMap groupRecords = new HashMap();
  /**
   * Cells that span a row of object type 16777217 and hold a group name whose Repeat is false.
   */
  private HashSet spanCells = new HashSet();
  /**
   * Last row added; updateCell and finishColumns close cells at page end against it.
   */
  private RowInfo lastRow = null;
  /**
   * Last visible row that asked to fill the whole page.
   */
  private RowInfo pendingBreak = null;
  /**
   * Last visible row that passed both breakers; isPendingBreak compares it with pendingBreak.
   */
  private RowInfo stopRow = null;
  /**
   * An item that did not fit. It is retried on the next call, before pendingItems and new data.
   */
  private Object pendingItem;
  /**
   * Items read ahead from organize while measuring or collecting a group. processNextItem consumes
   * them in order before reading new data.
   */
  private List pendingItems = new ArrayList();
  private int columnCount;
  private int rowTotal;
  /**
   * Prefix sums of column widths and of row heights. Entry i is the offset where column (or row) i
   * starts, with one extra entry for the end.
   */
  int[] cellXCoor;
  int[] cellYCoor;
  /**
   * True until a table is returned in non-cell mode; passed to each table object.
   */
  private boolean firstTable = true;
  /**
   * Per-template geometry (sizes, offsets, grid indexes and spans) computed by resetCellOffsets.
   */
  private TemContainer tempInfo;
  /**
   * True from resetPage until a visible row whose index equals rowIndex, or any visible row on
   * page 1, is placed. While it is set, keep-together groups are placed row by row and overtall
   * rows may be clamped to the page.
   */
  private boolean pageStart;
  /**
   * Cleared like pageStart, but only by rows without a repeat sign, so replayed rows alone keep
   * keep-together groups from being deferred.
   */
  private boolean anchored;
  /**
   * Table AutoExpands property, read once in initTable.
   */
  private boolean autoExpands = false;
  /**
   * Set from outside. When true, finishing rows of the last group chain register iterate and
   * posterity information with the environment if a filter control exists.
   */
  private boolean iterateLast = false;
  /**
   * Guards initTable so it runs on the first createDSTable call only.
   */
  private boolean created = false;
  private TableLayoutInfo layoutInfo;
  /**
   * Row templates whose invisible or suppressed formula is among their formulas; such rows are
   * calculated before their flags are read.
   */
  private HashSet keyRows = new HashSet();
  /**
   * Dashboard export: width of the columns left of the display range that a multi-column cell
   * covers. Child x positions in that cell are moved left by it.
   */
  private HashMap leftOffsets = null;

  /**
   * Same for columns right of the display range. Together with leftOffsets it widens the available
   * space through totalOffset.
   */
  private HashMap rightOffsets = null;

  /**
   * Visible cell mapped to the last hidden cell of the run directly to its left in the same row;
   * the visible cell then lays out the hidden cell's logic-column content.
   */
  private HashMap mergeParents = new HashMap();

  /**
   * True while layoutGroupRows places a keep-together group. Its rows were already finished during
   * tryLayoutRows, so appendRow and emitRow skip markCellsFinished, and isContinued looks ahead
   * within pendingItems.
   */
  private boolean batchMode = false;

  /**
   * Group-name objects found in each cell by initGroupNames. They are handed to the environment
   * before such a cell is laid out or measured.
   */
  private HashMap groupNames = new HashMap();

  /**
   * Cells whose continuation updateCell put in cellMap at page end. A row that uses such a cell on
   * the next page places it and removes it from here; markCellsFinished skips it until then.
   */
  private List finishedCells = new ArrayList();

  /**
   * Stores collaborators only; all template-derived state is built by initTable on the first
   * createDSTable call. setLayoutInfo therefore has to come before that call to affect widths and
   * offsets.
   */
  public TableCreater(JetRptNewTable table, TableEnv env, SpaceManager spaceManager, LayoutManager parentLayout, OrganizeData organize)
    throws JRStopEngineException
  {
    this.organize = organize;
    this.table = table;
    this.env = env;
    this.spaceManager = spaceManager;
    this.parentLayout = parentLayout;
    this.layout = new BasicFlowLayoutManager();
  }

  /**
   * Builds per-table state in a fixed order. Group names and hidden columns come first, since
   * mapMergedCells reads hiddenColumns, and widths come before resetCellOffsets, which sums them.
   * rowSpans is built after that call, because it sets columnCount.
   */
  private void initTable()
    throws JRStopEngineException
  {
    this.templateInfo = this.table.getTemplateInfo();
    this.autoExpands = ((Boolean)this.table.getPropertyByName("AutoExpands").getObject()).booleanValue();

    this.activeRows = new ArrayList();
    this.rowIndex = 0;
    this.pageNum = 1;
    this.horizontal = this.table.horizontal.get();

    initGroupNames();
    initHiddenColumns();
    initColumnWidths();
    // Display-column offsets are computed for vertical dashboard exports only.
    if ((this.layoutInfo != null) && (this.layoutInfo.isForDashBoardExport()) && (!this.horizontal))
    {
      initDisplayColumns();
    }

    this.layout.setEnv(this.env);
    this.tempInfo = new TemContainer();
    resetCellOffsets();
    this.rowSpans = new ArrayList();
    for (int i = 0; i < this.columnCount; i++) {
      this.rowSpans.add(Integer.valueOf(0));
    }
    // Logic pages break by row count; otherwise the first template row's width or height seeds the
    // breaker.
    if (this.env.isLogicPage()) {
      this.rowBreaker = new TableRowCountBreaker();
    }
    else if (this.horizontal)
    {
      this.rowBreaker = new TableRowWidthBreaker();
      ((TableRowWidthBreaker)this.rowBreaker).setFirstRowWidth(this.table.getRowWidth(0).getUnit());
    }
    else {
      this.rowBreaker = new TableRowHeightBreaker();
      ((TableRowHeightBreaker)this.rowBreaker).setFirstRowHeight(this.table.getRowHeight(0).getUnit());
    }
    this.groupBreaker = new TableGroupBreaker(this.organize.getBreakIndexes(), this.env);

    initKeyRows();
  }

  /**
   * Takes each column's template width, then zeroes columns whose fields are unavailable and, in
   * dashboard export, columns outside the display list.
   */
  private void initColumnWidths()
    throws JRStopEngineException
  {
    int i = this.table.getColumNum();
    this.columnWidths = new float[i];
    for (int j = 0; j < i; j++) {
      this.columnWidths[j] = this.table.getColumWidth(j).getUnit();
      if (hasUnavailableFields(this.table.getTableColumn(j)))
      {
        this.columnWidths[j] = 0.0F;
      }
    }

    if ((this.layoutInfo != null) && (this.layoutInfo.isForDashBoardExport()))
    {
      int[] displayColumns = this.layoutInfo.getDisplayColumnIdx();
      int k = displayColumns == null ? 0 : displayColumns.length;
      int m = 0;
      // Walks the columns and the display list together, which assumes the list is ascending. With
      // 5 columns and display list {1, 3}, columns 0 and 2 are zeroed, 1 and 3 are matched, and
      // column 4 is zeroed by the loop after.
      for (int n = 0; (m < i) && (n < k); m++) {
        if (m != displayColumns[n])
          this.columnWidths[m] = 0.0F;
        else
          n++;
      }
      for (; m < i; m++)
        this.columnWidths[m] = 0.0F;
    }
    // AutoFit measuring applies to vertical tables only.
    if (!this.horizontal)
      fitAutoColumns();
  }

  /**
   * Zeroes statically invisible columns, then widens AutoFit columns left to right from the spare
   * width between the container and the current table size.
   */
  private void fitAutoColumns()
    throws JRStopEngineException
  {
    int i = this.table.getColumNum();
    for (int j = 0; j < i; j++) {
      JetRptTableColumn column = this.table.getTableColumn(j);
      if ((column.getInvisible().isChangeByOther()) || 
        (!column.getInvisible().get()))
        continue;
      this.columnWidths[j] = 0.0F;
    }

    int j = this.columnWidths.length;
    // Spare width: for example, a container of 600 and a table of 500 give 100.
    int k = this.spaceManager.getContainerWidth() - tableSize();
    for (int m = 0; m < j; m++) {
      JetRptTableColumn column = this.table.getTableColumn(m);
      if ((this.columnWidths[m] == 0.0F) || 
        (!((Boolean)column.nameToProperty("AutoFit").getObject()).booleanValue()))
        continue;
      int n = computeFitWidth(k, m);
      float f = n - this.columnWidths[m];
      this.columnWidths[m] = n;
      // With spare 100, a column going from 80 to 130 uses 50 and leaves 50. If the next column
      // needs 60 more, it still takes its measured width, and the loop stops without widening
      // later columns.
      if (f < k)
        k = (int)(k - f); else
        break;
    }
  }

  /**
   * Returns the width column columnIndex needs, measured over every row of the data and starting
   * from its current width. It returns early once the growth reaches spareWidth.
   */
  private int computeFitWidth(int spareWidth, int columnIndex)
    throws JRStopEngineException
  {
    // Start index of a run of rows over which the cell continues, or -1 when no run is open. The
    // cell is measured once, at the run's last row.
    int i = -1;
    int j = (int)this.columnWidths[columnIndex];
    // fetchRow reads ahead from organize and buffers the items in pendingItems. processNextItem
    // consumes that buffer later, so measuring does not lose rows.
    RowInfo rowInfo = fetchRow(0);
    while (rowInfo != null) {
      RowInfo nextRow = fetchRow(rowInfo.index + 1);
      int k = this.templateInfo.getRowIndex((JetRptTableRowObject)rowInfo.template);
      JetRptTableCell cell = this.templateInfo.getRelatedTableCell(k, columnIndex);
      // Multi-column cells count only for the first visible AutoFit column in their span.
      if ((cell.getColNum() == 1) || (isAutoFitCell(cell, columnIndex)))
      {
        // While the cell goes on into the next row, measuring waits for the end of the run.
        if (shouldExpand(cell, rowInfo, nextRow)) {
          if (i == -1)
            i = rowInfo.index;
          rowInfo = nextRow;
          continue;
        }
        j = Math.max(measureCellWidth(cell, columnIndex, rowInfo, i, spareWidth), j);
        i = -1;
        if (j - this.columnWidths[columnIndex] >= spareWidth) {
          return j;
        }
      }
      rowInfo = nextRow;
    }
    return j;
  }

  /**
   * True only when columnIndex is the first column in the cell's span that is both visible (or
   * runtime-bound) and AutoFit.
   */
  private boolean isAutoFitCell(JetRptTableCell cell, int columnIndex)
  {
    int i = cell.getXIndex() + cell.getColNum();
    for (int j = cell.getXIndex(); j < i; j++) {
      JetRptTableColumn column = this.templateInfo.getColumn(j);
      if (((column.getInvisible().isChangeByOther()) || 
        (!column.getInvisible().get())) && 
        (((Boolean)column.nameToProperty("AutoFit").getObject()).booleanValue())) {
        if (j == columnIndex)
          return true;
        // The span's first eligible column is a different one, so the cell is measured there and
        // not here.
        return false;
      }
    }
    return false;
  }

  /**
   * True when any column in the cell's span has AutoFit, visible or not. In horizontal mode such a
   * cell gets the rest of the container width.
   */
  private boolean hasAutoFitColumn(JetRptTableCell cell) {
    int i = cell.getXIndex() + cell.getColNum();
    for (int j = cell.getXIndex(); j < i; j++) {
      if (((Boolean)this.templateInfo.getColumn(j).nameToProperty("AutoFit").getObject()).booleanValue())
        return true;
    }
    return false;
  }

  /**
   * Width the cell's content needs, less the widths of the other columns it spans. For a cell over
   * columns of 50 and 40 whose content needs 120, column columnIndex gets 80.
   */
  private int measureCellWidth(JetRptTableCell cell, int columnIndex, RowInfo rowInfo, int pendingIndex, int spareWidth)
    throws JRStopEngineException
  {
    int i = cell.getXIndex();
    // Starts from the combined width of the spanned columns, so the content can only raise the
    // result.
    int j = 0;
    for (int k = i; k < i + cell.getColNum(); k++) {
      j = (int)(j + this.columnWidths[k]);
    }
    // For a run of continued rows, the data comes from the run's first row, taken from
    // pendingItems at that position.
    if (pendingIndex != -1) {
      rowInfo = (RowInfo)this.pendingItems.get(pendingIndex);
    }
    // Positions the data operator on the row's record, so field widths are measured with real
    // values.
    JRecord record = this.organize.getDataOperator().updateRecord(rowInfo.recordIndex, rowInfo.activeLeafIndex, rowInfo.withoutGroup, rowInfo.formulas);
    this.layout.setCurrentRecord(record);
    this.env.setCurrentGroup(rowInfo.groupInfo.group);
    List[] parts;
    // A merged cell whose own children are all hidden is measured with its merge parent's content.
    if ((this.mergeParents.containsKey(cell)) && (allVisible(cell, record))) {
      JetRptTableCell mergeParent = (JetRptTableCell)this.mergeParents.get(cell);
      parts = splitChildren(mergeParent);
      if (this.groupNames.containsKey(mergeParent)) {
        this.env.parseGroupNameFileds(mergeParent, (List)this.groupNames.get(mergeParent), rowInfo.groupInfo.group);
      }
    }
    else
    {
      parts = splitChildren(cell);
      if (this.groupNames.containsKey(cell)) {
        this.env.parseGroupNameFileds(cell, (List)this.groupNames.get(cell), rowInfo.groupInfo.group);
      }
    }
    List flowing = parts[0];
    List absolute = parts[1];
    // Widest size a field may report: the span width plus the spare width.
    int m = j + spareWidth;
    for (int n = 0; n < absolute.size(); n++) {
      JRObjectTemplate template = (JRObjectTemplate)absolute.get(n);

      // For merged cells, only objects with LogicColumn 2 are measured.
      if ((this.mergeParents.containsKey(cell)) && 
        (((Integer)template.getPropertyByName("LogicColumn").getObject()).intValue() != 2))
        continue;
      int i1;
      if ((template instanceof JetRptField))
        i1 = RunTimeTools.getAutoFitWidth((JetRptField)template, this.env, record, m, false);
      else {
        i1 = template.iNWidth;
      }
      // Content extent is the object's x plus its width.
      j = Math.max(j, template.iNX + i1);
    }

    for (int n = 0; n < flowing.size(); n++) {
      JetRptParagraph paragraph = (JetRptParagraph)flowing.get(n);
      j = Math.max(j, RunTimeTools.getUseableWidthForParagraph(record, paragraph, this.env, m));
    }

    if (cell.getColNum() > 1) {
      for (int n = i; n < i + cell.getColNum(); n++) {
        if (n == columnIndex)
          continue;
        j = (int)(j - this.columnWidths[n]);
      }
    }

    return j;
  }

  /**
   * True when some cell in the column uses a database field that is listed in the UDS fields but
   * missing from the runtime fields.
   */
  private boolean hasUnavailableFields(JetRptTableColumn column)
    throws JRStopEngineException
  {
    // No columns are dropped for empty tables.
    if (this.organize.isEmptyTable()) {
      return false;
    }
    String[] fields = this.organize.getSubEnv().getUDSFields();
    String[] runtimeFields = null;
    try {
      runtimeFields = this.organize.getSubEnv().getUDSRuntimeFields();
    } catch (JRInterruptedException ie) {
      if (JRLog.isError(2)) {
        JRLog.error(2, 2300027, ie);
      }
      // Interruption is logged and rethrown. Other failures are logged and leave runtimeFields
      // null, which makes the column count as available.
      throw ie;
    }
    catch (Exception e)
    {
      JRLog.error(2, e);
    }

    if ((fields == null) || (runtimeFields == null)) {
      return false;
    }

    Vector cells = ObjectLogicFactory.getTableLogic().getTableCells(column);
    for (int i = 0; i != cells.size(); i++) {
      if (!allFieldsAvailable((JetRptTableCell)cells.get(i))) {
        return true;
      }

    }

    return false;
  }

  /**
   * Checks DB fields placed directly in the cell and DB fields inside paragraphs' replace
   * elements; the first unavailable one decides.
   */
  private boolean allFieldsAvailable(JetRptTableCell cell)
    throws JRStopEngineException
  {
    for (int i = 0; i != cell.getChildren().size(); i++) {
      Object child = cell.getChildren().get(i);
      if ((child instanceof JetRptDBField)) {
        if (!isAvailableField(((JetRptDBField)child).runtimeColumnName.get()))
          return false;
      }
      else if ((child instanceof Paragraph)) {
        Vector elements = ((Paragraph)child).getAllParagraphElements();
        for (int j = 0; j < elements.size(); j++) {
          JetRptObject rptObject = (JetRptObject)elements.elementAt(j);
          if ((rptObject instanceof ReplaceElement)) {
            JRObjectTemplate template = (JRObjectTemplate)((ReplaceElement)rptObject).getObject();
            if (((template instanceof JetRptDBField)) && 
              (!isAvailableField(((JetRptDBField)template).runtimeColumnName.get())))
              return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * A name counts as unavailable only when it is absent from the runtime fields but present in the
   * UDS fields; names unknown to both count as available. Matching ignores case.
   */
  private boolean isAvailableField(String fieldName)
    throws JRStopEngineException
  {
    String[] fields = this.organize.getSubEnv().getUDSFields();
    String[] runtimeFields = null;
    try {
      runtimeFields = this.organize.getSubEnv().getUDSRuntimeFields();
    } catch (JRInterruptedException ie) {
      if (JRLog.isError(2)) {
        JRLog.error(2, 2300027, ie);
      }
      throw ie;
    }
    catch (Exception e)
    {
      JRLog.error(2, e);
    }
    int i = 0;
    for (int j = 0; (runtimeFields != null) && (j < runtimeFields.length); j++) {
      if (fieldName.equalsIgnoreCase(runtimeFields[j])) {
        i = 1;
        break;
      }
    }
    if (i == 0) {
      for (int k = 0; k < fields.length; k++) {
        if (fieldName.equalsIgnoreCase(fields[k])) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Returns this call's part of the table, or null when there is nothing to show here. The caller
   * reads getStateCode to decide whether to call again with a new page.
   */
  public DSTableObject createDSTable(boolean cells)
    throws UserException, JRScheduleException, DSException, JRStopEngineException
  {
    this.cells = cells;
    // State is built once; later calls continue from the saved rows, cells and pending items.
    if (!this.created) {
      initTable();
      this.created = true;
    }

    // A null group tree or the suppress-empty setting ends the table with state 0 before anything
    // is built.
    if ((this.organize.hasNullGroupTree()) || (this.organize.isSuppressEmpty())) {
      this.stateCode = 0;
      return null;
    }

    DSTableObject dsTable;
    // No current component means a fresh table object on a new page; otherwise the object returned
    // before is extended on the same page.
    if (this.parentLayout.currentComp == null) {
      this.tempInfo.clearDSMem();
      dsTable = new DSTableObject();
      dsTable.setTemplate(this.table);
      dsTable.setTemplateIndex((short)this.table.getTemplateIndex());
      if (this.organize.getSubIdx() >= 0)
        dsTable.setStream(this.organize.getSubEnv().getDataStream(this.organize.getSubIdx()));
      else {
        dsTable.setStream(this.organize.getSubEnv().getDataStream(0));
      }
      resetPage();
      // At least the replayed repeat rows must fit. If they do not, a first page ends quietly and
      // a later page raises a user error.
      if (!this.rowBreaker.isAvailable(this.activeRows)) {
        if (this.pageNum == 1) {
          this.stateCode = 0;
          return null;
        }
        throw new UserException(300023);
      }
      // Replays repeated rows at the top of the new page.
      layoutRows(dsTable);
      this.groupBreaker.reset(null);
      // Records the item count after the replay; if no new item is consumed below, the page made
      // no progress.
      this.lastRowIndex = this.rowIndex;
      // Clears every break index, including any that the replayed rows added.
      this.organize.getBreakIndexes().removeAll(this.organize.getBreakIndexes());
    }
    else {
      dsTable = (DSTableObject)this.parentLayout.currentComp;
      // With a non-null AUL from the group breaker, the existing object is returned unchanged with
      // pageNum advanced.
      if (((TableGroupBreaker)this.groupBreaker).getAUL() != null) {
        this.pageNum += 1;
        this.parentLayout.currentComp = null;
        return dsTable;
      }
      prepareNextPage();
    }
    // Consumes items until a breaker refuses or the data runs out.
    while ((this.rowBreaker.isAvailable()) && (this.groupBreaker.isAvailable())) {
      processNextItem(dsTable);
      // The data has run out once nothing is left in pendingItem, pendingItems or organize.
      if ((this.pendingItem == null) && (this.organize.noMoreData()) && (this.pendingItems.isEmpty()))
      {
        // A pending fill-whole-page break at the last fitted row, or a closed group breaker, gives
        // state 2 instead of 0.
        if ((isPendingBreak()) || (!this.groupBreaker.isAvailable()))
          this.stateCode = 2;
        else {
          this.stateCode = 0;
        }
        resetState();
        break;
      }
    }
    // If no item was consumed after the replay, the page can hold no new row. The first page
    // returns null with state 3; later pages raise a user error.
    if ((this.lastRowIndex == this.rowIndex) && (this.stateCode != 0)) {
      if (this.pageNum == 1) {
        this.stateCode = 3;
        return null;
      }
      throw new UserException(300023);
    }

    // Horizontal tables swap axes: the cursor gives the width, the column widths give the height,
    // and template columns become rows.
    if (this.horizontal) {
      dsTable.setWidth(this.x + rightSpace());
      dsTable.setHeight(tableSize());
      dsTable.setHorizontal(true);
      dsTable.setColCnt(this.colIndex);
      dsTable.setRowCnt(this.columnCount);
    }
    else {
      dsTable.setWidth(tableSize());
      dsTable.setHeight(this.y + bottomSpace());
      dsTable.setColCnt(this.columnCount);
      dsTable.setRowCnt(this.rowCount);
    }
    // Closes or carries the cells still open at page end.
    finishColumns();
    this.layoutCells.clear();
    this.hiddenColumns.clear();
    dsTable.setTotalBlockNum(this.organize.getTotalBlockNum());
    this.pageNum += 1;
    this.parentLayout.currentComp = null;
    // After the last page, template and data memory are freed. If pageStart is still set, nothing
    // is returned.
    if (this.stateCode == 0) {
      this.tempInfo.clearRPTMem();
      this.tempInfo.clearDSMem();
      if ((this.pageNum > 1) && (this.pageStart)) {
        return null;
      }
    }

    dsTable.setBeginRecIdx(this.organize.getDataOperator().getBeginRecIdx());

    dsTable.setIsFirstTable(this.firstTable);
    // In cell mode the first-table flag is kept for the next call.
    if (!cells) {
      this.firstTable = false;
    }
    dsTable.setRoundingMode(this.env.getCurRoundingMode());
    return dsTable;
  }

  /**
   * Runs once the data has run out. It empties the merge, span and group-name maps built by
   * initTable, the replay list, and the row markers.
   */
  private void resetState() {
    this.env.ownclear();
    this.mergeParents.clear();
    this.spanCells.clear();
    this.groupNames.clear();
    this.activeRows.clear();
    this.lastRow = null;
    this.stopRow = null;
    this.pendingBreak = null;
  }

  /**
   * Extent across the flow axis: the two borders on that axis plus all column widths. Columns of
   * 100 and 80 with a border of 2 on both sides give 184.
   */
  private int tableSize() {
    int i = 0;
    if (this.horizontal) {
      i += topSpace() + bottomSpace();
    } else {
      i += leftSpace() + rightSpace();
    }

    for (int j = 0; j != this.columnWidths.length; j++) {
      i = (int)(i + this.columnWidths[j]);
    }

    return i;
  }

  /**
   * Resumes an object returned earlier on the same page. pageNum is stepped back because that
   * return already advanced it, and the breaker gets only the space the object leaves free, less
   * the trailing border.
   */
  private void prepareNextPage()
  {
    this.pageNum -= 1;
    this.organize.getDataOperator().setPageNum(this.pageNum);

    DSTableObject dsTable = (DSTableObject)this.parentLayout.currentComp;
    if (this.env.isLogicPage()) {
      this.rowBreaker.reset(-1);
    }
    else {
      RowInfo rowInfo = new RowInfo();

      if (this.horizontal) {
        this.rowBreaker.reset(this.spaceManager.getContainerWidth() - dsTable.getWidth());

        rowInfo.width = rightSpace();
        this.rowBreaker.addRow(rowInfo);
      }
      else {
        this.rowBreaker.reset(this.spaceManager.getContainerHeight() - dsTable.getHeight());

        rowInfo.height = bottomSpace();
        this.rowBreaker.addRow(rowInfo);
      }
    }
    this.groupBreaker.reset(null);

    if (this.horizontal) {
      // Cursor and grid count continue from where the existing object ended.
      this.x = dsTable.getWidth();
      this.colIndex = dsTable.getColCnt();
    }
    else {
      this.y = dsTable.getHeight();
      this.rowCount = dsTable.getRowCnt();
    }
    removePoppedRows();
  }

  /**
   * Starts a fresh page: the breaker gets the full container, the two borders are booked as a
   * first row, and the cursor is placed after the leading border.
   */
  private void resetPage() {
    this.pageStart = true;
    this.anchored = true;
    this.organize.getDataOperator().setPageNum(this.pageNum);

    if (this.env.isLogicPage()) {
      this.rowBreaker.reset(-1);
    }
    else {
      RowInfo rowInfo = new RowInfo();

      if (this.horizontal) {
        this.rowBreaker.reset(this.spaceManager.getContainerWidth());

        rowInfo.width = (leftSpace() + rightSpace());
        this.rowBreaker.addRow(rowInfo);
      }
      else {
        this.rowBreaker.reset(this.spaceManager.getContainerHeight());

        rowInfo.height = (topSpace() + bottomSpace());
        this.rowBreaker.addRow(rowInfo);
      }
    }
    this.groupBreaker.reset(null);

    if (this.horizontal) {
      this.x = leftSpace();
      this.colIndex = 0;
    }
    else {
      this.y = topSpace();
      this.rowCount = 0;
    }
    removePoppedRows();
  }

  // Drops repeated rows whose repeat scope has already been closed.
  private void removePoppedRows()
  {
    for (int i = this.activeRows.size() - 1; i >= 0; i--) {
      RowInfo rowInfo = (RowInfo)this.activeRows.get(i);
      // A popIndex of -1 keeps the row on all later pages.
      if ((rowInfo.repeatSign.popIndex != -1) && (rowInfo.repeatSign.popIndex < this.rowIndex)) {
        this.activeRows.remove(i);
      }
    }
  }

  /**
   * Replays repeated rows at the top of a new page, then clears the replay bookkeeping.
   */
  private void layoutRows(DSTableObject dsTable) throws UserException, JRScheduleException, DSException, JRStopEngineException
  {
    // For each open cell, walks the replayed rows that contain it from the end, to find the
    // earliest row from which the cell continues to the end. If the last such row does not
    // continue it, the index is the list size, so no replayed row joins the open cell.
    if (!this.activeRows.isEmpty()) {
      Enumeration keys = this.cellMap.keys();
      while (keys.hasMoreElements()) {
        JetRptTableCell cell = (JetRptTableCell)keys.nextElement();

        for (int i = this.activeRows.size() - 1; i >= 0; i--) {
          RowInfo activeRow = (RowInfo)this.activeRows.get(i);
          if (!this.templateInfo.getRelatedTableCells((JetRptTableRowObject)activeRow.template).contains(cell))
            continue;
          if (!isContinued(cell, activeRow)) {
            if (i == this.activeRows.size() - 1)
              this.cellStartRow.put(cell, Integer.valueOf(this.activeRows.size()));
            break;
          }
          this.cellStartRow.put(cell, Integer.valueOf(i));
        }
      }
    }

    for (int i = 0; i < this.activeRows.size(); i++) {
      RowInfo activeRow = (RowInfo)this.activeRows.get(i);

      // Inline group headers without Repeat mark their rows so that cell children are not
      // repeated.
      if ((activeRow.template instanceof JetRptTableGroupHeader)) {
        if ((((JetRptTableGroupHeader)activeRow.template).isInline()) && (!((JetRptTableGroupHeader)activeRow.template).repeat.get()))
        {
          activeRow.notRepeatCellChildren = true;
        }
      }
      // Same order as normal rows: lay out the cells, append the row, close spans, then book space
      // in the breakers.
      updateRowPosition(activeRow);
      appendRow(dsTable, activeRow.cells, activeRow);
      finishRowSpans(activeRow);
      addRowInfo(activeRow);
    }

    this.pendingCells.clear();
    this.cellStartRow.clear();
  }

  /**
   * Takes the next item in this order: the deferred item, then read-ahead items, then new data
   * from organize.
   */
  private void processNextItem(DSTableObject dsTable) throws UserException, JRScheduleException, DSException, JRStopEngineException
  {
    Object item;
    if (this.pendingItem != null) {
      item = this.pendingItem;
      this.pendingItem = null;
    } else if (!this.pendingItems.isEmpty()) {
      item = this.pendingItems.remove(0);
    }
    else
    {
      item = this.organize.getRowInfo();
    }
    if (item == null) {
      return;
    }
    if ((item instanceof DSGroup)) {
      // A group marker at a break index stops the page; the index is consumed and the marker is
      // retried next time.
      if ((!this.env.isLogicPage()) && (this.organize.getBreakIndexes().contains(Integer.valueOf(this.rowIndex)))) {
        this.rowBreaker.setAvailable(false);
        this.organize.getBreakIndexes().remove(Integer.valueOf(this.rowIndex));
        this.pendingItem = item;
        return;
      }
      // Group markers are added to the table and counted like rows.
      addGroup((DSGroup)item, dsTable);
      this.rowIndex += 1;
      return;
    }

    RowInfo rowInfo = (RowInfo)item;
    // A keep-together group is placed row by row at page start or while anchored is set; otherwise
    // the whole group is tried at once.
    if ((this.pageStart) || (isAnchored()) || (!rowInfo.groupInfo.isKeepTogether()))
    {
      // The row is placed on its own here, so the keep-together use flag of its group is cleared.
      if (rowInfo.groupInfo.isKeepTogether()) {
        rowInfo.groupInfo.setUseKeepTogether(false);
      }
      // Cells are laid out and the row extent computed before the fit check, since the check needs
      // that extent.
      updateRowPosition(rowInfo);
      boolean hidden = (this.env.isInvisible(rowInfo.template, this.parentLayout.getCurrentRecord())) || (this.env.isSuppressed(rowInfo.template, this.parentLayout.getCurrentRecord()));

      if (!hidden) {
        // A visible row that does not fit waits in pendingItem for the next page; hidden rows are
        // emitted without the check.
        if ((!this.rowBreaker.isAvailable(rowInfo)) || (!this.groupBreaker.isAvailable(rowInfo)))
        {
          this.pendingItem = rowInfo;
          return;
        }

        // Last visible row that fit, compared with pendingBreak when the data runs out.
        this.stopRow = rowInfo;
      }
      emitRow(dsTable, rowInfo);
      addRowInfo(rowInfo);
      // For non-empty tables, formulas are calculated after the row is placed.
      if (!this.organize.isEmptyTable())
        calculateRow(rowInfo);
    }
    else
    {
      layoutGroupRows(rowInfo, dsTable);
    }
  }

  private void addGroup(DSGroup group, DSTableObject dsTable)
  {
    dsTable.add(group);
    group.setParent(dsTable);
    group.setDataStream(dsTable.getStream());
  }

  /**
   * Places a keep-together group. It collects the group through its end marker and dry-runs its
   * layout, then emits the group only if all of it fits. Otherwise the group breaker closes the
   * page and the row waits.
   */
  private void layoutGroupRows(RowInfo rowInfo, DSTableObject dsTable) throws UserException, JRScheduleException, DSException, JRStopEngineException
  {
    this.batchMode = true;

    rowInfo.groupInfo.setUseKeepTogether(false);
    List rows = collectRows(rowInfo);
    boolean fits = tryLayoutRows(rows);
    if (fits)
    {
      int i = 0;
      while (i < rows.size()) {
        if ((rows.get(i) instanceof DSGroup))
        {
          addGroup((DSGroup)rows.get(i), dsTable);
          // Markers are added to the table and dropped from both lists; the decrement offsets the
          // loop increment after the removal.
          this.pendingItems.remove(rows.get(i));
          rows.remove(i);
          i--;
          this.rowIndex += 1;
        }
        else {
          if (!this.organize.isEmptyTable())
            this.parentLayout.setCurrentRecord(this.organize.getDataOperator().getRecord(((RowInfo)rows.get(i)).activeRecordIndex));
          emitRow(dsTable, (RowInfo)rows.get(i));
        }
        i++;
      }
      // Drops read-ahead items up to the last collected one, since they are now placed.
      int j = this.pendingItems.indexOf(rows.get(rows.size() - 1));

      if ((j > -1) && (this.pendingItems.size() > j)) {
        this.pendingItems = new ArrayList(this.pendingItems.subList(j + 1, this.pendingItems.size()));
      }

      // tryLayoutRows already booked the row breaker space for these rows, and emitRow does not
      // book it again, so only the group breaker is updated here.
      updateLastRow(rows);
      if (!this.organize.isEmptyTable())
        calculateRows(rows);
    }
    else {
      this.groupBreaker.setAvailable(false);
      this.pendingItem = rowInfo;
    }

    this.batchMode = false;
  }

  /**
   * Dry-runs a batch. It books each visible row in the row breaker and closes the cells that end
   * in it, then moves the cursor back. If a row or a group marker cannot go on the page, the saved
   * cell state is put back.
   */
  private boolean tryLayoutRows(List items)
    throws UserException, JRScheduleException, DSException, JRStopEngineException
  {
    boolean fits = true;

    // These snapshots are shallow clones. They restore which cells are open and the span counts,
    // not changes made to the DSTableCell objects themselves.
    Hashtable savedCellMap = (Hashtable)this.cellMap.clone();
    HashMap savedContainers = (HashMap)this.cellContainers.clone();
    HashMap savedLayouts = (HashMap)this.cellLayouts.clone();
    HashMap savedHeights = (HashMap)this.cellHeights.clone();
    List savedRowSpans = (List)((ArrayList)this.rowSpans).clone();

    int i = 0;
    // Tracks rowIndex locally, so break indexes can be matched against markers inside the batch.
    int j = this.rowIndex;
    for (int k = 0; k < items.size(); k++) {
      if ((items.get(k) instanceof DSGroup)) {
        if ((!this.env.isLogicPage()) && (this.organize.getBreakIndexes().contains(Integer.valueOf(j))))
        {
          this.organize.getBreakIndexes().remove(Integer.valueOf(j));
          fits = false;
          break;
        }

        j++;
      }
      else
      {
        RowInfo rowInfo = (RowInfo)items.get(k);
        updateRowPosition(rowInfo);
        if ((!this.rowBreaker.isAvailable(rowInfo)) || (!this.groupBreaker.isAvailable(rowInfo)))
        {
          fits = false;
          break;
        }
        // Invisible or suppressed rows take no space in the dry run.
        if (!(evalFlag(((JetRptSection)rowInfo.template).invisible, this.parentLayout.getCurrentRecord())) && 
          (!evalFlag(((JetRptSection)rowInfo.template).suppressed, this.parentLayout.getCurrentRecord())))
        {
          if (this.horizontal) {
            this.x += rowInfo.width;
            i += rowInfo.width;
          } else {
            this.y += rowInfo.height;
            i += rowInfo.height;
          }

          this.rowBreaker.addRow(rowInfo);
        }
        // Cells closed in this row get their extent from their start to the new cursor.
        for (int m = 0; m < this.layoutCells.size(); m++) {
          DSTableCell dsCell = (DSTableCell)this.layoutCells.get(m);
          if (this.horizontal) {
            dsCell.setWidth(this.x - dsCell.getX());
            dsCell.setX(0);
          } else {
            dsCell.setHeight(this.y - dsCell.getY());
            dsCell.setY(0);
          }

          setStaticCellChildXY(dsCell, rowInfo, false);
        }

        this.layoutCells.clear();

        markCellsFinished(rowInfo, this.env.isSuppressed(rowInfo.template, this.parentLayout.getCurrentRecord()));

        j++;
      }
    }
    if (!fits) {
      this.cellMap = savedCellMap;
      this.cellContainers = savedContainers;
      this.cellLayouts = savedLayouts;
      this.cellHeights = savedHeights;
      this.rowSpans = savedRowSpans;
    }
    // The cursor is moved back in both outcomes; emitting the rows advances it again.
    if (this.horizontal) {
      this.x -= i;
    }
    else {
      this.y -= i;
    }

    return fits;
  }

  /**
   * Positions the data on the row's record, evaluates row flags and page breaks, and hides
   * runtime-invisible columns on header rows. It then lays out the row's cells into rowInfo.cells.
   */
  private void updateRowPosition(RowInfo rowInfo)
    throws UserException, JRScheduleException, DSException, JRStopEngineException
  {
    JRecord record = null;
    if (!this.organize.isEmptyTable())
    {
      // Replayed rows reuse their stored record; new rows move the data operator and remember the
      // record index for later calls.
      if (this.activeRows.contains(rowInfo)) {
        record = this.organize.getDataOperator().getRecord(rowInfo.activeRecordIndex);
      }
      else {
        record = this.organize.getDataOperator().updateRecord(rowInfo.recordIndex, rowInfo.activeLeafIndex, rowInfo.withoutGroup, rowInfo.formulas);

        rowInfo.activeRecordIndex = record.getRecordIndex();
        // Rows whose visibility depends on their own formulas are calculated first and the record
        // refreshed, so the flags below see the results.
        if (isKeyRow(rowInfo)) {
          calculateRow(rowInfo);
          record.refresh();
        }
      }

      this.organize.getSubEnv().setCurrentGroup(rowInfo.groupInfo.group);
    }
    this.parentLayout.setCurrentRecord(record);
    // The TOC entry takes its display text from the group's anchor value for this record, when
    // that value is not empty.
    if ((rowInfo.toc != null) && (!(rowInfo.template instanceof JetRptTableHeader))) {
      String displayValue = getStringProperty(rowInfo.groupInfo.template.anchorDispValue, record);

      if ((displayValue != null) && (!displayValue.equals("")))
      {
        rowInfo.toc.setNodeDisplayValue(displayValue);
      }
    }

    // A suppressed row takes no extent, lays out nothing, and closes the open cells it contains.
    if (this.env.isSuppressed(rowInfo.template, record)) {
      if (this.horizontal) {
        rowInfo.width = 0;
      }
      else {
        rowInfo.height = 0;
      }
      // On the last iteration with a filter control, a suppressed row of the last group chain
      // registers posterity information.
      if ((!this.env.isLogicPage()) && (!this.activeRows.contains(rowInfo)) && (this.iterateLast) && (this.organize.hasFilterControl()) && (isLastGroupRow(rowInfo)))
      {
        this.env.registerPosterityOverInfo(rowInfo.template);
      }
      List cellIndexes = new ArrayList();
      Vector rowCells = this.templateInfo.getRelatedTableCells((JetRptTableRowObject)rowInfo.template);

      for (int j = 0; j != rowCells.size(); j++) {
        JetRptTableCell cell = (JetRptTableCell)rowCells.get(j);

        if (this.cellMap.containsKey(cell)) {
          DSTableCell dsCell = (DSTableCell)this.cellMap.get(cell);
          cellIndexes.add(Integer.valueOf(j));
        }
      }
      finishCells(cellIndexes, rowInfo);
      // Page-end continuations closed here leave finishedCells.
      for (int j = 0; j < cellIndexes.size(); j++) {
        JetRptTableCell rowCell = (JetRptTableCell)rowCells.get(((Integer)cellIndexes.get(j)).intValue());

        if ((this.cellMap.containsKey(rowCell)) && (((DSTableCell)this.cellMap.get(rowCell)).isFinished()) && (this.finishedCells.contains(rowCell)))
        {
          this.finishedCells.remove(rowCell);
        }
      }
      return;
    }

    // A fill-whole-page row requests a break after itself, and becomes pendingBreak when it is
    // visible.
    if (evalFlag(((JetRptSection)rowInfo.template).fillWholePage, record)) {
      if (!this.organize.getBreakIndexes().contains(Integer.valueOf(rowInfo.index + 1))) {
        this.organize.getBreakIndexes().add(Integer.valueOf(rowInfo.index + 1));
      }
      if (!this.env.isInvisible(rowInfo.template, record)) {
        this.pendingBreak = rowInfo;
      }
    }

    // A new-page row requests a break before itself, unless it is the first item or opens the
    // page.
    if ((evalFlag(((JetRptSection)rowInfo.template).onNewPage, record)) && 
      (this.rowIndex != 0) && (!this.pageStart)) {
      this.organize.getBreakIndexes().add(Integer.valueOf(rowInfo.index));
    }

    // Header rows read runtime column visibility from the current record, zero the hidden columns
    // and recompute cell geometry.
    if ((rowInfo.template instanceof JetRptTableHeader)) {
      int i = this.table.getColumNum();
      boolean anyHidden = false;
      for (int k = 0; k < i; k++) {
        JetRptTableColumn column = this.table.getTableColumn(k);

        boolean invisible = false;
        // Runtime-bound invisibility is read as a DbBit from the record column named by the
        // binding, upper-cased.
        if (column.getInvisible().isSetRuntimeChgBy())
          invisible = ((DbBit)record.getCell(column.getInvisible().getRuntimeChangeBy().toString().toUpperCase())).get();
        else {
          invisible = column.getInvisible().get();
        }
        if (!invisible)
          continue;
        this.columnWidths[k] = 0.0F;
        this.hiddenColumns.add(Integer.valueOf(k));
        anyHidden = true;
      }

      if (anyHidden) {
        resetCellOffsets();
      }
    }

    ((TableGroupBreaker)this.groupBreaker).setRecord(record);

    // Cell layout comes after the header-row width update, so cells use the new geometry.
    rowInfo.cells = layoutCells(rowInfo, record);
  }

  /**
   * Registers the cell's children of object type 71 with the environment as iterate information.
   */
  private void registerIterates(JetRptTableCell cell)
  {
    List children = cell.getChildren();
    for (int i = 0; i < children.size(); i++) {
      JRObjectTemplate template = (JRObjectTemplate)children.get(i);
      if (template.getObjectType() != 71)
        continue;
      this.env.registerIterateInfo(template, true);
    }
  }

  /**
   * Rebuilds the prefix-sum coordinates and per-cell geometry, so it must run again whenever
   * columnWidths change. Widths of 100, 0 and 80 give column offsets 0, 100, 100 and 180.
   */
  private void resetCellOffsets() {
    this.columnCount = this.table.getColumNum();
    this.rowTotal = this.table.getRowNum();

    this.cellXCoor = new int[this.columnCount + 1];
    this.cellYCoor = new int[this.rowTotal + 1];
    this.cellXCoor[0] = 0;
    this.cellYCoor[0] = 0;

    int i = 0;
    for (int j = 0; j < this.columnCount; j++) {
      this.cellXCoor[(j + 1)] = (this.cellXCoor[j] + (int)this.columnWidths[j]);

      i += (int)this.columnWidths[j];
    }

    for (int j = 0; j < this.rowTotal; j++) {
      this.cellYCoor[(j + 1)] = (this.cellYCoor[j] + this.table.getRowHeight(j).getUnit());
    }

    for (int j = 0; j < this.rowTotal; j++)
      computeRowCells(this.templateInfo.getRow(j), i);
  }

  /**
   * Records each cell's size, offset and grid span in tempInfo. Vertical mode takes the width from
   * column offsets and the height from row offsets; horizontal mode swaps them. A cell at column 1
   * spanning 2, with offsets 0, 100, 100, 180, is 80 wide.
   */
  private void computeRowCells(JetRptTableRowObject rowObject, int totalWidth)
  {
    int i = rowObject.height.getUnit();

    Vector children = rowObject.getChildren();
    for (int j = 0; j < children.size(); j++) {
      JetRptTableCell cell = (JetRptTableCell)children.get(j);

      int k = ((Integer)cell.getPropertyByName("xIndex").getObject()).intValue();

      int i1 = ((Integer)cell.getPropertyByName("yIndex").getObject()).intValue();

      int i2 = ((Integer)cell.getPropertyByName("colNum").getObject()).intValue();

      int i3 = ((Integer)cell.getPropertyByName("rowNum").getObject()).intValue();

      int m;
      int n;
      int i4;
      int i5;
      if (this.horizontal) {
        m = this.cellYCoor[i1];
        n = this.cellXCoor[k];
        i4 = this.cellYCoor[(i1 + i3)] - this.cellYCoor[i1];
        i5 = this.cellXCoor[(k + i2)] - this.cellXCoor[k];
      }
      else
      {
        m = this.cellXCoor[k];
        n = this.cellYCoor[i1];
        i4 = this.cellXCoor[(k + i2)] - this.cellXCoor[k];
        i5 = this.cellYCoor[(i1 + i3)] - this.cellYCoor[i1];
      }

      this.tempInfo.setCellTemInfo(cell, i4, i5, m, n, i2, i3, k, i1);
    }

    // The row itself gets the total column width across the flow and its template height along it.
    if (this.horizontal)
      this.tempInfo.setRowTemInfo(rowObject, i, totalWidth, 0, 0);
    else
      this.tempInfo.setRowTemInfo(rowObject, totalWidth, i, 0, 0);
  }

  /**
   * Resolves a property to text. A runtime binding reads the named column of the record, and if
   * that lookup throws NullPointerException the upper-cased column name is returned. A static
   * property gives its value's text.
   */
  static String getStringProperty(JetProperty property, JRecord record)
  {
    String value = null;
    if (property.isChangeByOther()) {
      value = ((String)property.getChangeByObject()).toUpperCase();
      try {
        value = record.getCell(value).toString();
      }
      catch (NullPointerException e)
      {
      }
    }
    else
    {
      value = property.getObject().toString();
    }

    return value;
  }

  /**
   * Evaluates a flag against the record: a runtime binding reads the DbBit in the named column.
   * Lookup failures other than interruption are logged and fall back to the flag's static value.
   */
  private boolean evalFlag(JetBoolean flag, JRecord record) {
    if ((flag != null) && (flag.isChangeByOther())) {
      Object value = flag.getObject();
      try {
        return ((DbBit)record.getCell(value.toString().toUpperCase())).get();
      }
      catch (JRInterruptedException ie)
      {
        if (JRLog.isError(2)) {
          JRLog.error(2, 2300027, ie);
        }
        throw ie;
      }
      catch (Exception e)
      {
        if (JRLog.isError(2)) {
          JRLog.error(2, e);
        }
      }
    }
    return flag.get();
  }

  /**
   * Makes the last RowInfo of a batch the last row and passes the batch to the group breaker;
   * group-name bookkeeping then starts over.
   */
  private void updateLastRow(List items)
  {
    for (int i = items.size() - 1; i > -1; i--) {
      if ((items.get(i) instanceof RowInfo)) {
        this.lastRow = ((RowInfo)items.get(i));
        break;
      }
    }
    this.groupBreaker.addRows(items);
    this.groupRecords.clear();
  }

  /**
   * Books a placed row in both breakers. A row of object type 16777219 resets group-name
   * bookkeeping, so names are shown again.
   */
  private void addRowInfo(RowInfo rowInfo)
  {
    this.lastRow = rowInfo;
    this.rowBreaker.addRow(rowInfo);
    this.groupBreaker.addRow(rowInfo);

    if (rowInfo.template.getObjectType() == 16777219)
      this.groupRecords.clear();
  }

  /**
   * Appends a visible row to the table and copies it to activeRows if it repeats. A suppressed row
   * yields no table row but still counts in rowIndex.
   */
  private void emitRow(DSTableObject dsTable, RowInfo rowInfo)
    throws UserException, JRScheduleException, DSException, JRStopEngineException
  {
    List cells = rowInfo.cells;
    boolean suppressed = this.env.isSuppressed(rowInfo.template, this.parentLayout.getCurrentRecord());

    // On the last iteration with a filter control, finished cells of the last group chain register
    // their iterate children.
    if ((!this.env.isLogicPage()) && (!this.activeRows.contains(rowInfo)) && (this.iterateLast) && (this.organize.hasFilterControl()) && (isLastGroupRow(rowInfo)) && (!suppressed))
    {
      for (int i = 0; i < cells.size(); i++) {
        DSTableCell dsCell = (DSTableCell)cells.get(i);

        if (!dsCell.isFinished())
          continue;
        registerIterates((JetRptTableCell)dsCell.getTemplate());
      }
    }
    if (suppressed) {
      if (!this.batchMode) {
        markCellsFinished(rowInfo, true);
      }
      // A suppressed row's TOC entry points at the current page at 0,0.
      if (rowInfo.toc != null) {
        rowInfo.toc.setPage(this.env.getCurPageNum());
        rowInfo.toc.setX(0);
        rowInfo.toc.setY(0);
      }
    }
    else {
      if (rowInfo.repeatSign != null) {
        RowInfo copy = rowInfo.copyRowInfo(false);
        this.activeRows.add(copy);
      }
      appendRow(dsTable, cells, rowInfo);
    }
    this.rowIndex += 1;
  }

  /**
   * Wraps the cells in a DSTableRow at the cursor and records the grouping depth; detail rows sit
   * one level below their group.
   */
  private void appendRow(DSTableObject dsTable, List cells, RowInfo rowInfo) throws UserException, JRScheduleException, DSException, JRStopEngineException
  {
    DSTableRow dsRow = new DSTableRow();
    dsTable.add(dsRow);
    dsRow.setTemplate(rowInfo.template);
    dsRow.setTemplateIndex((short)rowInfo.template.getTemplateIndex());

    if ((rowInfo.template instanceof JetRptTableDetail))
      dsRow.setGroupLevel(rowInfo.groupInfo.depth + 1);
    else {
      dsRow.setGroupLevel(rowInfo.groupInfo.depth);
    }
    if (this.horizontal)
      layoutBottomRow(dsRow, cells, rowInfo.activeRecordIndex, rowInfo);
    else {
      layoutRightRow(dsRow, cells, rowInfo.activeRecordIndex, rowInfo);
    }
    // In batch mode, cells were already closed during tryLayoutRows.
    if (!this.batchMode) {
      markCellsFinished(rowInfo, false);
    }

    // The TOC entry anchors on the row's first cell and takes that cell's position and the current
    // page.
    if ((rowInfo.toc != null) && (cells.size() != 0)) {
      DSTableCell dsCell = (DSTableCell)cells.get(0);
      dsCell.setTocAnchor(rowInfo.toc.getAnchor());

      rowInfo.toc.setPage(this.env.getCurPageNum());
      rowInfo.toc.setX(dsCell.getX());
      rowInfo.toc.setY(dsCell.getY());
    }
  }

  /**
   * Vertical row placement: x restarts at 0 for each row, the row takes its template offset and
   * width, and y advances by the row height.
   */
  private void layoutRightRow(DSTableRow dsRow, List cells, int recordIndex, RowInfo rowInfo)
    throws UserException, JRScheduleException, DSException, JRStopEngineException
  {
    this.x = 0;
    this.colIndex = 0;

    dsRow.setX(leftSpace() + this.tempInfo.getTemX(rowInfo.template));
    dsRow.setY(this.y);
    dsRow.setWidth(this.tempInfo.getTemWidth(rowInfo.template));
    dsRow.setHeight(rowInfo.height);
    dsRow.setRecordIndex(recordIndex);

    // Invisible or suppressed rows, and rows with every column hidden, take no height.
    if ((((JetBoolean)dsRow.getPropertyByName("Invisible")).booleanValue()) || (((JetBoolean)dsRow.getPropertyByName("Suppressed")).booleanValue()) || (allColumnsHidden()))
    {
      rowInfo.height = 0;
    } else {
      this.y += rowInfo.height;
      // A visible row whose index equals rowIndex, or any visible row on page 1, clears pageStart;
      // only rows without a repeat sign also clear anchored.
      if ((rowInfo.index == this.rowIndex) || (this.pageNum == 1)) {
        this.pageStart = false;
        if (rowInfo.repeatSign == null)
        {
          this.anchored = false;
        }
      }
    }
    for (int i = 0; i < cells.size(); i++) {
      DSTableCell dsCell = (DSTableCell)cells.get(i);
      dsCell.setGridY(this.rowCount);
      dsRow.add(dsCell);
    }

    // Cells closing in this row get their height from their start to the new y. A cell starting at
    // y 40 in a row ending at 100 gets 60.
    for (int i = 0; i < this.layoutCells.size(); i++) {
      DSTableCell laidCell = (DSTableCell)this.layoutCells.get(i);
      laidCell.setHeight(this.y - laidCell.getY());
      laidCell.setY(0);
      setStaticCellChildXY(laidCell, rowInfo, false);
    }

    this.layoutCells.clear();
    this.rowCount += 1;
  }

  /**
   * Adds this row to the span of every open cell and closes those now finished. Suppressed rows
   * (suppressed true) add no span.
   */
  private void markCellsFinished(RowInfo rowInfo, boolean suppressed) {
    Enumeration keys = this.cellMap.keys();
    List finished = new ArrayList();
    while (keys.hasMoreElements()) {
      JetRptTableCell cell = (JetRptTableCell)keys.nextElement();
      if (this.finishedCells.contains(cell))
      {
        continue;
      }

      int i = cell.getXIndex();
      // Spans are counted per starting column of the cell.
      int j = ((Integer)this.rowSpans.get(i)).intValue();
      if (!suppressed)
        j++;
      this.rowSpans.set(i, Integer.valueOf(j));

      DSTableCell dsCell = (DSTableCell)this.cellMap.get(cell);
      // A finished cell takes the accumulated span, resets the count for its column, and gets its
      // final extent.
      if (dsCell.isFinished()) {
        dsCell.setRowSpan(j);
        this.rowSpans.set(i, Integer.valueOf(0));
        finished.add(cell);
        if (this.horizontal) {
          dsCell.setWidth(this.x - dsCell.getX());
          dsCell.setX(0);
        } else {
          dsCell.setHeight(this.y - dsCell.getY());
          dsCell.setY(0);
        }
        setStaticCellChildXY(dsCell, rowInfo, true);

        if ((!this.env.isLogicPage()) && (this.iterateLast) && (!this.activeRows.contains(rowInfo)) && (this.organize.hasFilterControl()) && (isLastGroupRow(rowInfo)))
        {
          registerIterates(cell);
        }
      }
    }

    for (int k = 0; k < finished.size(); k++) {
      JetRptTableCell finishedCell = (JetRptTableCell)finished.get(k);

      this.cellMap.remove(finishedCell);
      this.cellContainers.remove(finishedCell);
      this.cellLayouts.remove(finishedCell);
      // Horizontal mode keeps its cellHeights and repeatCells entries, which are only used
      // vertically.
      if (this.horizontal) continue;
      this.cellHeights.remove(finishedCell);
      this.repeatCells.remove(finishedCell);
    }
  }

  /**
   * Counterpart of markCellsFinished for the cells that replayed rows put in pendingCells; every
   * replayed row adds one to the span.
   */
  private void finishRowSpans(RowInfo rowInfo)
  {
    Iterator it = this.pendingCells.entrySet().iterator();
    List finished = new ArrayList();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();

      JetRptTableCell cell = (JetRptTableCell)entry.getKey();
      int i = cell.getXIndex();
      int j = ((Integer)this.rowSpans.get(i)).intValue() + 1;
      this.rowSpans.set(i, Integer.valueOf(j));

      DSTableCell dsCell = (DSTableCell)entry.getValue();
      if (dsCell.isFinished()) {
        dsCell.setRowSpan(j);
        this.rowSpans.set(i, Integer.valueOf(0));
        finished.add(cell);
        if (this.horizontal) {
          dsCell.setWidth(this.x - dsCell.getX());
          dsCell.setX(0);
        } else {
          dsCell.setHeight(this.y - dsCell.getY());
          dsCell.setY(0);
        }
        setStaticCellChildXY(dsCell, rowInfo, true);
      }
    }
    for (int k = 0; k < finished.size(); k++) {
      JetRptTableCell finishedCell = (JetRptTableCell)finished.get(k);

      this.pendingCells.remove(finishedCell);
      this.cellStartRow.remove(finishedCell);
    }
  }

  /**
   * Horizontal row placement: y restarts at 0, the row takes its template offset and height, and x
   * advances by the row width. Inline group headers do not advance it.
   */
  private void layoutBottomRow(DSTableRow dsRow, List cells, int recordIndex, RowInfo rowInfo)
    throws UserException, JRScheduleException, DSException, JRStopEngineException
  {
    this.y = 0;
    this.rowCount = 0;

    dsRow.setX(this.x);
    dsRow.setY(topSpace() + this.tempInfo.getTemY(rowInfo.template));
    dsRow.setWidth(rowInfo.width);
    dsRow.setHeight(this.tempInfo.getTemHeight(rowInfo.template));
    dsRow.setRecordIndex(recordIndex);

    if (!((JetBoolean)dsRow.getPropertyByName("Invisible")).booleanValue()) {
      if ((!(rowInfo.template instanceof JetRptTableGroupHeader)) || (!((JetRptTableGroupHeader)rowInfo.template).isInline()))
      {
        this.x += rowInfo.width;
      }
      if ((rowInfo.index == this.rowIndex) || (this.pageNum == 1)) {
        this.pageStart = false;
        if (rowInfo.repeatSign == null)
          this.anchored = false;
      }
    }
    else {
      rowInfo.width = 0;
    }
    for (int i = 0; i < cells.size(); i++) {
      DSTableCell dsCell = (DSTableCell)cells.get(i);
      dsCell.setGridY(this.colIndex);
      dsRow.add(dsCell);
    }

    for (int i = 0; i < this.layoutCells.size(); i++) {
      DSTableCell laidCell = (DSTableCell)this.layoutCells.get(i);
      laidCell.setWidth(this.x - laidCell.getX());
      laidCell.setX(0);
      setStaticCellChildXY(laidCell, rowInfo, false);
    }

    this.layoutCells.clear();
    this.colIndex += 1;
  }

  /**
   * Builds the DSTableCell list for a row. It reuses open or carried cells and creates new ones,
   * lays out the content of cells that end in this row, and grows the row to fit them.
   */
  private List layoutCells(RowInfo rowInfo, JRecord record)
    throws UserException, JRScheduleException, DSException, JRStopEngineException
  {
    List dsCells = new ArrayList();

    Vector templateCells = this.templateInfo.getRelatedTableCells((JetRptTableRowObject)rowInfo.template);
    int i = 0;
    int j = 0;
    int k = 0;
    int m = 0;
    List cellIndexes = new ArrayList();

    for (int n = 0; n != templateCells.size(); n++) {
      JetRptTableCell cell = (JetRptTableCell)templateCells.get(n);

      // Cells that are suppressed when there are no records are left out.
      if ((!this.env.isNoRecord()) || (!this.env.isSuppressIfNoRecord(cell, record)))
      {
        // A replayed row before the cell's start index reuses a pending cell that an earlier
        // replayed row built.
        if ((this.activeRows.contains(rowInfo)) && (this.cellStartRow.containsKey(cell)) && (((Integer)this.cellStartRow.get(cell)).intValue() > this.activeRows.indexOf(rowInfo)))
        {
          if (this.pendingCells.containsKey(cell))
          {
            cellIndexes.add(Integer.valueOf(n));
            continue;
          }
        }
        else if (this.cellMap.containsKey(cell)) {
          DSTableCell openCell = (DSTableCell)this.cellMap.get(cell);

          if (this.finishedCells.contains(cell)) {
            if (this.horizontal) {
              openCell.setX(this.x);
            }
            else {
              openCell.setY(this.y);
            }

            dsCells.add(openCell);
            this.finishedCells.remove(cell);
          }
          cellIndexes.add(Integer.valueOf(n));
          continue;
        }

        DSTableCell newCell = new DSTableCell();
        // A new cell starts its column's span count again.
        this.rowSpans.set(cell.getXIndex(), Integer.valueOf(0));

        newCell.setTemplate(cell);
        if (record == null)
          newCell.setRecordIdx(-1);
        else {
          newCell.setRecordIdx(record.getRecordIndex());
        }
        newCell.setTemplateIndex((short)cell.getTemplateIndex());
        if (this.horizontal) {
          // When the row template has a nonzero x offset, cells are placed side by side from 0
          // using template sizes, so cells of widths 50 and 70 get x 0 and 50. Otherwise template
          // offsets are used.
          if (this.tempInfo.getTemX(rowInfo.template) != 0) {
            if (n == 0)
              j = 0;
            else {
              j += k;
            }
            k = this.tempInfo.getTemHeight(cell);
          }
          else {
            j = this.tempInfo.getTemY(cell);
          }
          newCell.setX(this.x);
          newCell.setY(j);
        }
        else {
          if (this.tempInfo.getTemX(rowInfo.template) != 0) {
            if (n == 0)
              i = 0;
            else {
              i += m;
            }
            m = this.tempInfo.getTemWidth(cell);
          }
          else {
            i = this.tempInfo.getTemX(cell);
          }
          newCell.setX(i);
          newCell.setY(this.y);
        }

        newCell.setGridX(this.tempInfo.getTemGridX(cell));
        newCell.setColSpan(this.tempInfo.getTemColSpan(cell));
        newCell.setRowSpan(this.tempInfo.getTemRowSpan(cell));
        newCell.setWidth(this.tempInfo.getTemWidth(cell));
        newCell.setHeight(this.tempInfo.getTemHeight(cell));

        if (this.groupNames.containsKey(cell)) {
          this.env.parseGroupNameFileds(cell, (List)this.groupNames.get(cell), rowInfo.groupInfo.group);
        }

        // A cell that continues into the next row stays open and is laid out when it finishes.
        if (isContinued(cell, rowInfo)) {
          if ((this.activeRows.contains(rowInfo)) && (this.cellStartRow.containsKey(cell)) && (((Integer)this.cellStartRow.get(cell)).intValue() > this.activeRows.indexOf(rowInfo)))
          {
            this.pendingCells.put(cell, newCell);
          }
          else
          {
            this.cellMap.put(cell, newCell);
          }
        } else {
          // A cell ending here is laid out now. Horizontally it gets the rest of the container
          // (AutoFit) or the row width; vertically it gets its possibly expanded width and the
          // height left on the page.
          int i1 = newCell.getWidth();
          int i2 = newCell.getHeight();
          if (this.horizontal) {
            if (hasAutoFitColumn(cell)) {
              i1 = this.spaceManager.getContainerWidth() - this.x - rightSpace();
            }
            else
            {
              i1 = rowInfo.width;
            }
          } else {
            if (this.autoExpands) {
              i1 = calcCellWidth(record, cell, rowInfo);
            }

            if ((this.layoutInfo != null) && (this.layoutInfo.isForDashBoardExport()))
            {
              i1 += totalOffset(cell);
            }
            i2 = this.spaceManager.getContainerHeight() - this.y - bottomSpace();
          }
          newLayout(record);

          int[] space = { 0, 0, i1, i2 };

          applyBorders(cell, space);
          this.layout.setAvailableSpace(space[0], space[1], space[2], space[3]);

          // layoutCell runs with closing set, without carrying and not at page end.
          newCell.setFinished(true);
          newCell.setRowSpan(1);
          layoutCell(rowInfo, record, false, false, true, newCell);

          this.layoutCells.add(newCell);
          adjustRowHeight(rowInfo, newCell);
        }

        dsCells.add(newCell);
      }
    }
    // Open cells ending here are closed only when the row is hidden or fits. Otherwise they stay
    // open for the row's retry on the next page.
    if ((this.env.isInvisible(rowInfo.template, this.parentLayout.getCurrentRecord())) || (this.env.isSuppressed(rowInfo.template, this.parentLayout.getCurrentRecord())) || ((this.rowBreaker.isAvailable(rowInfo)) && (this.groupBreaker.isAvailable(rowInfo))))
    {
      finishCells(cellIndexes, rowInfo);
    }
    return dsCells;
  }

  /**
   * Closes the cells listed by index in cellIndexes that stop continuing at this row, laying out
   * their content over the full extent from the cell's start to this row's end.
   */
  private void finishCells(List cellIndexes, RowInfo rowInfo)
    throws UserException, JRScheduleException, JRStopEngineException, DSException
  {
    Vector rowCells = this.templateInfo.getRelatedTableCells((JetRptTableRowObject)rowInfo.template);
    for (int i = 0; i < cellIndexes.size(); i++) {
      JetRptTableCell cell = (JetRptTableCell)rowCells.get(((Integer)cellIndexes.get(i)).intValue());

      if (isContinued(cell, rowInfo))
        continue;
      DSTableCell dsCell;
      boolean pending;
      if ((this.activeRows.contains(rowInfo)) && (this.cellStartRow.containsKey(cell)) && (((Integer)this.cellStartRow.get(cell)).intValue() > this.activeRows.indexOf(rowInfo)))
      {
        dsCell = (DSTableCell)this.pendingCells.get(cell);
        pending = true;
      }
      else
      {
        dsCell = (DSTableCell)this.cellMap.get(cell);
        pending = false;
      }

      // Content uses the record where the cell started, not this row's record.
      JRecord record = this.organize.getDataOperator().getRecord(dsCell.getRecordIdx());

      if ((!pending) && (this.cellLayouts.containsKey(cell))) {
        this.layout = ((LayoutManager)this.cellLayouts.get(cell));
      }
      else {
        newLayout(record);
      }

      int j = dsCell.getWidth();
      int k = dsCell.getHeight();
      if (this.horizontal) {
        // Available extent runs from the cell's start to the end of this row. A cell at y 40, with
        // cursor 100 and row height 30, gets 90.
        j = this.x + rowInfo.width - dsCell.getX();
      }
      else {
        k = this.y + rowInfo.height - dsCell.getY();

        if ((this.layoutInfo != null) && (this.layoutInfo.isForDashBoardExport()))
        {
          j += totalOffset(cell);
        }
      }

      int[] space = { 0, 0, j, k };

      applyBorders(cell, space);
      this.layout.setAvailableSpace(space[0], space[1], space[2], space[3]);
      // Content carried over from a page end resumes; otherwise the cell is laid out in full.
      if ((!pending) && (this.cellContainers.containsKey(cell))) {
        layoutCellContent(rowInfo, record, k, true, false, true, dsCell);
      }
      else {
        layoutCell(rowInfo, record, true, false, true, dsCell);
      }
      dsCell.setFinished(true);
    }
  }

  /**
   * A merged cell shows its merge parent's content when its own children are all hidden and its
   * span count equals the parent column's. It must also either span no group row, match the
   * parent's JoiningMerge, or belong to a group with one record.
   */
  private boolean isSameGroupCell(RowInfo rowInfo, JRecord record, JetRptTableCell cell)
  {
    if (this.mergeParents.containsKey(cell)) {
      JetRptTableCell mergeParent = (JetRptTableCell)this.mergeParents.get(cell);
      if ((allVisible(cell, record)) && (this.rowSpans.get(cell.getXIndex()) == this.rowSpans.get(mergeParent.getXIndex())) && ((!spansGroupRow(cell)) || (((Boolean)cell.getPropertyByName("JoiningMerge").getObject()).booleanValue() == ((Boolean)mergeParent.getPropertyByName("JoiningMerge").getObject()).booleanValue()) || (rowInfo.groupInfo.group.sizeOfRecords() == 1)))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Grows the row to the farthest child edge of the cell.
   */
  void adjustRowHeight(RowInfo rowInfo, DSTableCell dsCell)
  {
    Object child = null;
    Vector children = dsCell.getChildren();
    for (int i = 0; i < children.size(); i++) {
      child = (JRVisiableResult)children.get(i);

      if (this.horizontal) {
        rowInfo.width = (((JRVisiableResult)child).getWidth() + ((JRVisiableResult)child).getX() > rowInfo.width ? ((JRVisiableResult)child).getWidth() + ((JRVisiableResult)child).getX() : rowInfo.width);
      } else {
        rowInfo.height = (((JRVisiableResult)child).getHeight() + ((JRVisiableResult)child).getY() > rowInfo.height ? ((JRVisiableResult)child).getHeight() + ((JRVisiableResult)child).getY() : rowInfo.height);
      }

    }

    // At page start, outside cell mode, a row taller than the space left is cut to fit and an
    // error is logged. With container 800, y 20 and a bottom border of 2, a 900-high row becomes
    // 778.
    if ((!this.pageStart) || (this.cells)) {
      return;
    }
    if (this.horizontal) {
      if (rowInfo.width > this.spaceManager.getContainerWidth() - this.x - rightSpace())
      {
        rowInfo.width = (this.spaceManager.getContainerWidth() - this.x - rightSpace());
        if (JRLog.isError(3))
          JRLog.error(3, 3300045);
      }
    }
    else if (rowInfo.height > this.spaceManager.getContainerHeight() - this.y - bottomSpace())
    {
      rowInfo.height = (this.spaceManager.getContainerHeight() - this.y - bottomSpace());
      if (JRLog.isError(3))
        JRLog.error(3, 3300045);
    }
  }

  /**
   * Shifts the children with position 0 as a stacked block by the cell's vertical alignment. For
   * expanded cells it also moves them left according to the horizontal alignment.
   */
  void setStaticCellChildXY(DSTableCell dsCell, RowInfo rowInfo, boolean finished)
  {
    Vector children = dsCell.getChildren();
    Vector stacked = new Vector();
    int i = 0;
    for (int j = 0; j < children.size(); j++) {
      JRVisiableResult result = (JRVisiableResult)children.get(j);

      if (((Integer)((JRObjectTemplate)result.getTemplate()).getPropertyByName("position").getObject()).intValue() == 0)
      {
        i += result.getHeight();
        stacked.add(result);
      }
    }
    if (stacked.size() == 0) {
      return;
    }
    int k = 0;
    int m = dsCell.getHeight();

    int n = ((Integer)dsCell.getTemplate().getPropertyByName("VerticalAlignment").getObject()).intValue();

    switch (n) {
    case 0:
      // With cell height 100 and 40 stacked, value 0 shifts by 30, value 1 by 0, and value 2 by 60
      // less the bottom border.
      k = (m - i) / 2;
      break;
    case 1:
      k = 0;
      break;
    case 2:
      k = m - i - bottomSpace();
      break;
    default:
      break;
    }

    int i1 = ((Integer)dsCell.getTemplate().getPropertyByName("HorizontalAlignment").getObject()).intValue();

    for (int i3 = 0; i3 < stacked.size(); i3++) {
      JRVisiableResult result = (JRVisiableResult)stacked.get(i3);
      // For auto-expanded vertical cells laid out before closing, a width grown from 80 to 120
      // moves children 40 left for alignment 1 and 20 left for alignment 2.
      if ((!finished) && (this.autoExpands) && (!this.horizontal) && ((i1 == 1) || (i1 == 2)))
      {
        JetRptTableCell cell = (JetRptTableCell)dsCell.getTemplate();
        int i2 = this.tempInfo.getTemWidth(cell);
        int i4 = calcCellWidth(this.organize.getDataOperator().getRecord(dsCell.getRecordIdx()), cell, rowInfo);

        if (i4 > i2) {
          if (i1 == 1)
            result.setX(result.getX() - i4 + i2);
          else if (i1 == 2)
            result.setX(result.getX() - (i4 - i2) / 2);
        }
      }

      result.setY(result.getY() + k);
    }
  }

  String getAUL()
  {
    return ((TableGroupBreaker)this.groupBreaker).getAUL();
  }

  public int getStateCode() {
    return this.stateCode;
  }

  private int borderSize() {
    return ((Integer)this.table.borderWidth.getObject()).intValue();
  }

  /**
   * A side's border counts only when that side's setting is nonzero; it is then the table border
   * width.
   */
  private int topSpace() {
    return ((Integer)this.table.top.getObject()).intValue() == 0 ? 0 : borderSize();
  }

  private int leftSpace()
  {
    return ((Integer)this.table.left.getObject()).intValue() == 0 ? 0 : borderSize();
  }

  private int rightSpace()
  {
    return ((Integer)this.table.right.getObject()).intValue() == 0 ? 0 : borderSize();
  }

  private int bottomSpace()
  {
    return ((Integer)this.table.bottom.getObject()).intValue() == 0 ? 0 : borderSize();
  }

  /**
   * Whether the cell in row rowInfo goes on into row nextRow. This holds when the same
   * template cell sits in that row's column and it is JoiningMerge or spans rows not yet ended.
   */
  private boolean continuesInNextRow(JetRptTableCell cell, RowInfo rowInfo, RowInfo nextRow)
  {
    int i = this.templateInfo.getRowIndex((JetRptTableRowObject)rowInfo.template);
    int j = this.templateInfo.getRowIndex((JetRptTableRowObject)nextRow.template);

    JetRptTableCell nextCell = null;
    // A column past the next row's template gives no cell, so the cell stops.
    try {
      nextCell = this.templateInfo.getRelatedTableCell(j, cell.getXIndex());
    } catch (ArrayIndexOutOfBoundsException e) {
      if (JRLog.isTrace(2))
        JRLog.trace(2, e);
    }
    if (cell == nextCell) {
      if (((Boolean)cell.getPropertyByName("JoiningMerge").getObject()).booleanValue())
        return true;
      if (hasRowSpan(cell)) {
        // Row index of the span's last template row.
        int k = cell.getYIndex() + cell.getRowNum() - 1;

        JetRptTableRowObject rowObject = this.templateInfo.getRow(k);
        // The span stops at its last template row. For replayed rows it also stops when the next
        // row is not the next template row.
        if ((rowInfo.template == rowObject) || ((this.activeRows.contains(rowInfo)) && (i + 1 != j)))
        {
          return false;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Once organize has no more data, searches the buffered pendingItems from fromIndex for a row.
   * Otherwise it reads the next row ahead and ignores fromIndex.
   */
  private RowInfo fetchRow(int fromIndex) {
    RowInfo rowInfo = null;
    if (this.organize.noMoreData()) {
      for (int i = fromIndex; i < this.pendingItems.size(); i++) {
        if (!(this.pendingItems.get(i) instanceof RowInfo))
          continue;
        return (RowInfo)this.pendingItems.get(i);
      }
      return rowInfo;
    }
    Object item = fetchRowInfo();
    if (item != null) {
      rowInfo = (RowInfo)item;
    }
    return rowInfo;
  }

  /**
   * Reads until a RowInfo or the end of data, buffering every item read, group markers included.
   */
  private Object fetchRowInfo() {
    Object item = null;
    do {
      item = this.organize.getRowInfo();
      if (item != null)
        this.pendingItems.add(item);
    } while ((item != null) && (!(item instanceof RowInfo)));
    return item;
  }

  /**
   * The next row to come: the deferred item if it is a row, else the first buffered row, else one
   * read ahead.
   */
  private RowInfo findAnchorRow()
  {
    RowInfo rowInfo = null;
    if ((this.pendingItem != null) && ((this.pendingItem instanceof RowInfo))) {
      rowInfo = (RowInfo)this.pendingItem;
    } else {
      for (int i = 0; i < this.pendingItems.size(); i++) {
        Object item = this.pendingItems.get(i);
        if (!(item instanceof RowInfo))
          continue;
        rowInfo = (RowInfo)item;
        break;
      }
    }

    if (rowInfo == null) {
      Object nextItem = fetchRowInfo();
      if (nextItem != null) {
        rowInfo = (RowInfo)nextItem;
      }
    }
    return rowInfo;
  }

  /**
   * With no next row, the cell ends here.
   */
  private boolean shouldExpand(JetRptTableCell cell, RowInfo rowInfo, RowInfo nextRow) {
    if (nextRow == null)
      return false;
    return continuesInNextRow(cell, rowInfo, nextRow);
  }

  /**
   * Finds the row after rowInfo: the next replayed row, the next buffered row in batch mode,
   * or the next row to come.
   */
  private boolean isContinued(JetRptTableCell cell, RowInfo rowInfo)
  {
    RowInfo nextRow = null;
    if ((this.activeRows.contains(rowInfo)) && (this.activeRows.indexOf(rowInfo) + 1 < this.activeRows.size())) {
      nextRow = (RowInfo)this.activeRows.get(this.activeRows.indexOf(rowInfo) + 1);
    }
    else if (this.batchMode) {
      int i = this.pendingItems.indexOf(rowInfo) + 1;
      while ((i > 0) && (i < this.pendingItems.size())) {
        Object item = this.pendingItems.get(i++);
        if (!(item instanceof RowInfo))
          continue;
        nextRow = (RowInfo)item;
        break;
      }
      if (nextRow == null)
        nextRow = findAnchorRow();
    }
    else {
      nextRow = findAnchorRow();
    }

    return shouldExpand(cell, rowInfo, nextRow);
  }

  private boolean hasRowSpan(JetRptTableCell cell) {
    return cell.getRowNum() > 1;
  }

  /**
   * With AutoExpands, a single-column cell widens over the following cells in its row. It stops at
   * a cell whose column has an open span, that continues, or that has shown content; hidden
   * columns are skipped. A 60-wide cell followed by empty cells of 40 and 30, then a filled one,
   * expands to 130.
   */
  private int calcCellWidth(JRecord record, JetRptTableCell cell, RowInfo rowInfo)
  {
    int j = this.tempInfo.getTemWidth(cell);

    JetRptTableRowObject rowObject = (JetRptTableRowObject)rowInfo.template;
    Vector rowCells = this.templateInfo.getRelatedTableCells(rowObject);
    int i = rowCells.indexOf(cell) + 1;

    // Multi-column cells, the row's last cell and cells not found in the row keep their template
    // width.
    if ((i <= 0) || (i >= rowCells.size()) || (cell.getColNum() > 1)) {
      return j;
    }
    for (int k = i; k < rowCells.size(); k++) {
      JetRptTableCell rowCell = (JetRptTableCell)rowCells.get(k);
      int m = rowCell.getXIndex();
      if (this.hiddenColumns.contains(Integer.valueOf(m)))
      {
        continue;
      }
      if ((((Integer)this.rowSpans.get(m)).intValue() != 0) || (isContinued(rowCell, rowInfo)))
        return j;
      if ((!this.env.isInvisible(rowCell, record)) && (!this.env.isSuppressed(rowCell, record)))
      {
        if (!allVisible(rowCell, record)) {
          return j;
        }
        j += this.tempInfo.getTemWidth(rowCell);
      }
      else {
        j += this.tempInfo.getTemWidth(rowCell);
      }
    }

    return j;
  }

  /**
   * True when every child is invisible or suppressed for the record. Paragraphs count through
   * their replace-element objects, which are appended to a cloned list, and a paragraph holding
   * any other element gives false. Empty paragraphs are ignored.
   */
  private boolean allVisible(JetRptTableCell cell, JRecord record)
  {
    Vector children = (Vector)cell.getChildren().clone();

    for (int i = 0; i < children.size(); i++) {
      JRObjectTemplate template = (JRObjectTemplate)children.get(i);
      if (template.getObjectType() == 262178)
      {
        if (((Paragraph)template).getAllParagraphElements().size() == 0)
          continue;
        Vector elements = ((Paragraph)template).getAllParagraphElements();
        for (int j = 0; j < elements.size(); j++) {
          Object element = (JetRptObject)elements.elementAt(j);
          if ((element instanceof ReplaceElement)) {
            children.add(((ReplaceElement)element).getObject());
          }
          else
            return false;
        }

      }
      else if ((!this.env.isInvisible(template, record)) && (!this.env.isSuppressed(template, record)))
      {
        return false;
      }
    }

    return true;
  }

  /**
   * Decides on the first child that is not a paragraph: true when its Invisible or Suppressed is
   * set or bound at runtime. Paragraph elements are expanded as in allVisible; with no such child
   * the result is true unless a paragraph holds other elements.
   */
  private boolean hasHiddenChild(JetRptTableCell cell)
  {
    JRObjectTemplate template = null;

    Vector children = (Vector)cell.getChildren().clone();

    for (int i = 0; i < children.size(); i++) {
      template = (JRObjectTemplate)children.get(i);

      if (template.getObjectType() == 262178)
      {
        if (((Paragraph)template).getAllParagraphElements().size() == 0)
          continue;
        Vector elements = ((Paragraph)template).getAllParagraphElements();
        for (int j = 0; j < elements.size(); j++) {
          Object element = (JetRptObject)elements.elementAt(j);
          if ((element instanceof ReplaceElement)) {
            children.add(((ReplaceElement)element).getObject());
          } else {
            return false;
          }
        }
      } else {
        if ((!template.getPropertyByName("Invisible").isSetRuntimeChgBy()) && (!((Boolean)template.getPropertyByName("Invisible").getObject()).booleanValue()) && (!template.getPropertyByName("Suppressed").isSetRuntimeChgBy()) && (!((Boolean)template.getPropertyByName("Suppressed").getObject()).booleanValue())) {
          return false;
        }
        return true;
      }
    }

    return true;
  }

  /**
   * Collects group-name objects per cell across all template rows, from direct children and from
   * paragraph replace elements.
   */
  private void initGroupNames() {
    for (int i = 0; i < this.templateInfo.getRowNum(); i++) {
      JetRptTableRowObject rowObject = this.templateInfo.getRow(i);
      List children = rowObject.getChildren();
      for (int j = 0; j < children.size(); j++)
        collectGroupNames((JetRptTableCell)children.get(j));
    }
  }

  private void collectGroupNames(JetRptTableCell cell) {
    List children = cell.getChildren();
    for (int i = 0; i < children.size(); i++) {
      JRObjectTemplate child = (JRObjectTemplate)children.get(i);
      if (child.getObjectType() == 262178) {
        List elements = ((Paragraph)child).getAllParagraphElements();

        for (int j = 0; j < elements.size(); j++) {
          JetRptObject rptObject = (JetRptObject)elements.get(j);
          if ((rptObject instanceof ReplaceElement)) {
            JRObjectTemplate groupName = (JRObjectTemplate)((ReplaceElement)rptObject).getObject();
            if (!isGroupName(groupName))
              continue;
            List names = (List)this.groupNames.get(cell);
            if (names == null) {
              names = new ArrayList();
              this.groupNames.put(cell, names);
            }

            names.add(groupName);

            if ((spansGroupRow(cell)) && (!((Boolean)groupName.getPropertyByName("Repeat").getObject()).booleanValue()))
            {
              this.spanCells.add(cell);
            }
          }
        }
      } else if (isGroupName(child)) {
        List names = (List)this.groupNames.get(cell);
        if (names == null) {
          names = new ArrayList();
          this.groupNames.put(cell, names);
        }
        names.add(child);
        if ((spansGroupRow(cell)) && (!((Boolean)child.getPropertyByName("Repeat").getObject()).booleanValue()))
          this.spanCells.add(cell);
      }
    }
  }

  /**
   * True when the cell's rows include one of object type 16777217.
   */
  private boolean spansGroupRow(JetRptTableCell cell) {
    int i = cell.getYIndex() + cell.getRowNum();
    for (int j = cell.getYIndex(); j < i; j++)
      if (this.templateInfo.getRow(j).getObjectType() == 16777217)
        return true;
    return false;
  }

  /**
   * True when a flowing paragraph has a non-absolute LogicColumn 2 element, or an absolute object
   * has LogicColumn 2.
   */
  private boolean hasLogicColumns(JetRptTableCell cell)
  {
    List[] parts = splitChildren(cell);
    List flowing = parts[0];
    List absolute = parts[1];

    for (int i = 0; i < flowing.size(); i++) {
      if (getStaticLogicColumnChildren((JRObjectTemplate)flowing.get(i)) != null)
        return true;
    }
    for (int i = 0; i < absolute.size(); i++) {
      if (((Integer)((JRObjectTemplate)absolute.get(i)).getPropertyByName("LogicColumn").getObject()).intValue() == 2)
      {
        return true;
      }
    }
    return false;
  }

  /**
   * At page end, drops open cells not yet attached to a row. Outside cell mode, it then lays out
   * what fits of the rest, queues continuations, and sets each cell's extent to the page end.
   */
  private void finishColumns()
    throws UserException, JRScheduleException, DSException, JRStopEngineException
  {
    List finished = new ArrayList();

    Enumeration keys = this.cellMap.keys();
    while (keys.hasMoreElements()) {
      JetRptTableCell cell = (JetRptTableCell)keys.nextElement();

      if (((DSTableCell)this.cellMap.get(cell)).getParent() != null)
        finished.add(cell);
      else {
        this.cellMap.remove(cell);
      }
    }
    if (this.cells) {
      return;
    }
    for (int i = 0; i < finished.size(); i++) {
      JetRptTableCell finishedCell = (JetRptTableCell)finished.get(i);

      // updateCell puts the continuation in cellMap; this local variable still refers to the cell
      // shown on this page, which gets the final extent.
      DSTableCell dsCell = (DSTableCell)this.cellMap.get(finishedCell);
      updateCell(dsCell);
      if (this.horizontal) {
        dsCell.setWidth(this.x - dsCell.getX());
        dsCell.setX(0);
      } else {
        dsCell.setHeight(this.y - dsCell.getY());
        dsCell.setY(0);
      }
      setStaticCellChildXY(dsCell, this.lastRow, true);
    }
    // Span counts start over on the next page.
    Collections.fill(this.rowSpans, Integer.valueOf(0));
  }

  /**
   * Continuation cell for the next page, with template size and cross-axis offset; layoutCells
   * sets the flow offset when it places the cell.
   */
  private DSTableCell newDSCell(JetRptTableCell cell, int recordIndex)
  {
    DSTableCell dsCell = new DSTableCell();
    dsCell.setTemplate(cell);
    dsCell.setTemplateIndex((short)cell.getTemplateIndex());
    dsCell.setRecordIdx(recordIndex);
    dsCell.setGridX(this.tempInfo.getTemGridX(cell));
    dsCell.setColSpan(this.tempInfo.getTemColSpan(cell));
    dsCell.setWidth(this.tempInfo.getTemWidth(cell));
    dsCell.setHeight(this.tempInfo.getTemHeight(cell));
    if (this.horizontal)
      dsCell.setY(this.tempInfo.getTemY(cell));
    else {
      dsCell.setX(this.tempInfo.getTemX(cell));
    }
    return dsCell;
  }

  /**
   * Lays out the open cell up to the page end, installs a continuation in cellMap for the next
   * page, and lists the cell in finishedCells.
   */
  private void updateCell(DSTableCell dsCell) throws UserException, JRScheduleException, DSException, JRStopEngineException
  {
    JetRptTableCell cell = (JetRptTableCell)dsCell.getTemplate();
    int i = dsCell.getWidth();
    int j = dsCell.getHeight();
    if (this.horizontal) {
      i = this.x - dsCell.getX();
    }
    else {
      j = this.y - dsCell.getY();

      if ((this.layoutInfo != null) && (this.layoutInfo.isForDashBoardExport()))
      {
        i += totalOffset(cell);
      }
    }
    // Vertical Repeat cells are laid out once, with the height of the top page; later pages reuse
    // a copy of the saved result.
    if ((((Boolean)cell.getPropertyByName("Repeat").getObject()).booleanValue()) && (!this.horizontal)) {
      if (this.repeatCells.containsKey(cell)) {
        int n = cell.getXIndex();
        dsCell.setRowSpan(((Integer)this.rowSpans.get(n)).intValue());
        this.rowSpans.set(n, Integer.valueOf(0));
        DSTableCell repeatCopy = (DSTableCell)((DSTableCell)this.repeatCells.get(cell)).copyObject();

        this.cellMap.put(cell, repeatCopy);
        this.finishedCells.add(cell);
        return;
      }
      j = this.env.getPageHeightOfTopPage();
    }

    // An existing carry list means the content continues from an earlier page. Otherwise a fresh
    // list is made and the cell is laid out with carrying enabled.
    List containers = (List)this.cellContainers.get(cell);

    JRecord record = null;
    if (this.cellLayouts.containsKey(cell)) {
      this.layout = ((LayoutManager)this.cellLayouts.get(cell));
      record = this.layout.getCurrentRecord();
    }
    else {
      record = this.organize.getDataOperator().getRecord(dsCell.getRecordIdx());

      newLayout(record);
      this.cellLayouts.put(cell, this.layout);
    }

    int[] space = { 0, 0, i, j };

    applyBorders(cell, space);
    this.layout.setAvailableSpace(space[0], space[1], space[2], space[3]);

    if (containers != null) {
      layoutCellContent(this.lastRow, record, j, true, true, false, dsCell);
    }
    else {
      this.cellContainers.put(cell, new ArrayList());
      layoutCell(this.lastRow, record, true, true, false, dsCell);
    }
    int k = cell.getXIndex();
    dsCell.setRowSpan(((Integer)this.rowSpans.get(k)).intValue());
    DSTableCell nextCell;
    // Horizontal and plain vertical cells continue as fresh cells; a vertical Repeat cell keeps a
    // detached copy and shows a further copy. Plain cells add the height used, so 300 and then 250
    // leave 550.
    if (this.horizontal) {
      nextCell = newDSCell(cell, dsCell.getRecordIdx());

      this.cellMap.put(cell, nextCell);
    } else if (((Boolean)cell.getPropertyByName("Repeat").getObject()).booleanValue()) {
      nextCell = (DSTableCell)dsCell.copyObject();
      nextCell.setParent(null);
      this.repeatCells.put(cell, nextCell);
      DSTableCell copy = (DSTableCell)nextCell.copyObject();
      this.cellMap.put(cell, copy);
    } else {
      nextCell = newDSCell(cell, dsCell.getRecordIdx());

      int m = this.cellHeights.get(cell) == null ? 0 : ((Integer)this.cellHeights.get(cell)).intValue();

      this.cellHeights.put(cell, Integer.valueOf(m + j));
      this.cellMap.put(cell, nextCell);
    }
    this.finishedCells.add(cell);
  }

  /**
   * Places carried content for the current page. Paragraph creators and objects of type 71 resume
   * layout, splittable results give their next part, and anything unfinished stays in the carry
   * list.
   */
  private void layoutCellContent(RowInfo rowInfo, JRecord record, int availableHeight, boolean mayCarry, boolean atPageEnd, boolean closing, DSTableCell dsCell) throws UserException, JRScheduleException, JRStopEngineException, DSException
  {
    JetRptTableCell cell = (JetRptTableCell)dsCell.getTemplate();
    // Vertical Repeat cells place nothing here; their saved copy is shown instead.
    if (((Boolean)cell.getPropertyByName("Repeat").getObject()).booleanValue()) {
      if (this.horizontal)
        layoutCell(rowInfo, record, mayCarry, atPageEnd, closing, dsCell);
      return;
    }
    List containers = (List)this.cellContainers.get(cell);
    ArrayList unfinished = new ArrayList();
    for (int i = 0; i < containers.size(); i++) {
      Object content = containers.get(i);
      if ((content instanceof ContainerCreator)) {
        AbstractCreator creator = (AbstractCreator)content;
        JRObjectTemplate template = creator.getTemplate();
        if (template.getObjectType() == 262178) {
          int[] position = ((BasicFlowLayoutManager)this.layout).getContainerPosition(template);
          // A paragraph without a container position has no room yet and stays carried.
          if (position == null) {
            unfinished.add(creator);
          }
          else {
            creator.layoutManager.setAvailableSpace(position[0], position[1], position[2], position[3]);

            JRVisiableResult laidResult = creator.doLayout(false);

            if (closing) {
              ((ParagraphCreator)creator).setNeedFinished(true);
            }

            dsCell.add(laidResult);

            if ((hasLeftOffset(cell)) && (!this.horizontal) && (laidResult != null)) {
              laidResult.setX(laidResult.getX() - ((Integer)this.leftOffsets.get(cell)).intValue());
            }

            // A creator state of 3 keeps the creator carried for a later page.
            if (creator.getStateCode() == 3) {
              unfinished.add(content);
            }
          }
        }
        else if (template.getObjectType() == 71) {
          int n = ((Integer)this.cellHeights.get(cell)).intValue();
          // An object of type 71 is placed once its y falls within the used plus available height,
          // and is moved up by the used height: y 350 after 300 used lands at 50.
          if (template.y.getUnit() < n + availableHeight) {
            int k = template.y.getUnit() - n < 0 ? 0 : template.y.getUnit() - n;

            int m;
            // When the cell closes here (closing), the remaining content gets unlimited
            // height.
            if (closing)
              m = 2147483647;
            else {
              m = availableHeight;
            }
            creator.layoutManager.setAvailableSpace(template.x.getUnit(), k, this.layout.spaceManager.getContainerWidth(), m);

            JRVisiableResult laidResult = creator.doLayout(false);
            if (creator.getStateCode() == 3)
              unfinished.add(content);
            else {
              dsCell.add(laidResult);

              if ((hasLeftOffset(cell)) && (!this.horizontal) && (laidResult != null))
                laidResult.setX(laidResult.getX() - ((Integer)this.leftOffsets.get(cell)).intValue());
            }
          }
          else {
            unfinished.add(content);
          }
        }
      }
      else if ((content instanceof JRVisiableResult)) {
        JRVisiableResult carried = (JRVisiableResult)content;
        // Results whose object type has bit 0x100 set are treated as SplittableDSComponent. With
        // 300 consumed and availableHeight 200, those starting above y 500 belong to this page.
        if ((carried.getObjectType() & 0x100) == 256) {
          int j = ((Integer)this.cellHeights.get(cell)).intValue() + availableHeight;
          if (carried.getY() < j)
          {
            // Only a result that was never split before is moved up by the used height.
            if (((SplittableDSComponent)carried).getEndYOfLastPage() < 0) {
              carried.setY(carried.getY() - ((Integer)this.cellHeights.get(cell)).intValue());
            }

            JRVisiableResult pageResult = splitResult(carried, availableHeight, cell);
            dsCell.add(pageResult);

            if (hasLeftOffset(cell)) {
              pageResult.setX(carried.getX());
            }

            int i1 = ((SplittableDSComponent)carried).getEndYOfLastPage();

            // A split point inside the result keeps it carried for the next page.
            if ((i1 > 0) && (i1 < carried.getHeight()))
              unfinished.add(carried);
          }
          else {
            unfinished.add(carried);
          }
        }
      }
    }
    ((List)this.cellContainers.get(cell)).clear();
    ((List)this.cellContainers.get(cell)).addAll(unfinished);
  }

  /**
   * Marks statically invisible columns as hidden, then maps merged cells row by row, which needs
   * those columns.
   */
  private void initHiddenColumns()
  {
    int i = this.table.getColumNum();
    for (int j = 0; j < i; j++) {
      JetRptTableColumn column = this.table.getTableColumn(j);

      if ((column.getInvisible().isChangeByOther()) || 
        (!column.getInvisible().get()))
        continue;
      this.hiddenColumns.add(Integer.valueOf(j));
    }

    for (int j = 0; j < this.templateInfo.getRowNum(); j++)
      mapMergedCells(this.templateInfo.getRow(j));
  }

  /**
   * Walks neighbouring cells: hidden cells with logic-column content form a run, and the next cell
   * with a hidden child maps to the run's last cell. For adjacent cells A and B, both hidden with
   * logic content, followed by C with a hidden child, C maps to B.
   */
  private void mapMergedCells(JetRptTableRowObject rowObject)
  {
    ArrayList hiddenRun = new ArrayList();

    JetRptTableCell current = null;
    JetRptTableCell previous = null;
    List children = rowObject.getChildren();

    if (children.size() < 2) {
      return;
    }
    for (int i = 1; i < children.size(); i++)
    {
      previous = (JetRptTableCell)children.get(i - 1);
      current = (JetRptTableCell)children.get(i);

      if (isAdjacent(previous, current))
      {
        if (isHiddenCell(previous))
        {
          if (hasLogicColumns(previous)) {
            hiddenRun.add(previous);
          }
        }
        else
        {
          if ((hasHiddenChild(previous)) && (!hiddenRun.isEmpty())) {
            this.mergeParents.put(previous, hiddenRun.get(hiddenRun.size() - 1));
          }

          hiddenRun.clear();
        }
      }
      else
      {
        if ((!hiddenRun.isEmpty()) && (hasHiddenChild(previous))) {
          this.mergeParents.put(previous, hiddenRun.get(hiddenRun.size() - 1));
        }

        hiddenRun.clear();
      }
    }
    if ((!hiddenRun.isEmpty()) && (hasHiddenChild(current)))
      this.mergeParents.put(current, hiddenRun.get(hiddenRun.size() - 1));
  }

  /**
   * Same first row and same row count, with the left cell's span ending where the right one
   * starts.
   */
  private boolean isAdjacent(JetRptTableCell left, JetRptTableCell right)
  {
    return (left.getYIndex() == right.getYIndex()) && (left.getXIndex() + left.getColNum() == right.getXIndex()) && (left.getRowNum() == right.getRowNum());
  }

  /**
   * Lays out a cell's paragraphs, then its absolute objects. mayCarry marks a cell whose
   * content may carry to another page, atPageEnd a layout at page end, and closing a
   * cell that closes at this row.
   */
  private void layoutCell(RowInfo rowInfo, JRecord record, boolean mayCarry, boolean atPageEnd, boolean closing, DSTableCell dsCell)
    throws UserException, JRScheduleException, JRStopEngineException, DSException
  {
    JetRptTableCell cell = (JetRptTableCell)dsCell.getTemplate();

    // A cell that serves as a merge parent lays out nothing; its content appears in the cell
    // merged into it.
    if (this.mergeParents.containsValue(cell))
    {
      return;
    }
    if (isSameGroupCell(rowInfo, record, cell)) {
      cell = (JetRptTableCell)this.mergeParents.get(cell);
    }

    List[] parts = splitChildren(cell);
    List flowing = parts[0];
    List absolute = parts[1];

    layoutChildren(rowInfo, flowing, mayCarry, atPageEnd, closing, record, dsCell);
    layoutFields(rowInfo, absolute, mayCarry, atPageEnd, closing, record, dsCell);
  }

  /**
   * Lays out each flowing paragraph with a creator; paragraphs with no room are carried or cause a
   * break before this row.
   */
  private void layoutChildren(RowInfo rowInfo, List children, boolean mayCarry, boolean atPageEnd, boolean closing, JRecord record, DSTableCell dsCell)
    throws UserException, JRScheduleException, JRStopEngineException, DSException
  {
    JetRptTableCell cell = (JetRptTableCell)dsCell.getTemplate();
    JRObjectTemplate template = null;

    JetRptTableCell contentCell = cell;
    boolean merged = this.mergeParents.containsKey(cell);

    if (merged) {
      contentCell = (JetRptTableCell)this.mergeParents.get(cell);
    }

    for (int i = 0; i < children.size(); i++) {
      template = (JRObjectTemplate)children.get(i);

      // A merged cell keeps only paragraphs with LogicColumn 2 elements, and uses just those
      // elements.
      if ((merged) && 
        (getStaticLogicColumnChildren(template) == null))
      {
        continue;
      }

      if ((this.env.isSuppressed(template, record)) || (this.env.isDenyByCLS(this.table, template)))
      {
        continue;
      }
      AbstractCreator creator = CreatorFactory.getCreator(template, this.env);

      // Working on a clone lets group names be removed without touching the template.
      Vector elements = (Vector)((Paragraph)template).getAllParagraphElements().clone();
      if (merged) {
        elements = getStaticLogicColumnChildren(template);
      }
      // In group-spanning cells on new rows, group names already shown are dropped once past the
      // group's header rows; their first showing is recorded.
      if ((!this.activeRows.contains(rowInfo)) && (this.spanCells.contains(contentCell)))
      {
        if ((!this.horizontal) || (!this.cellContainers.containsKey(cell)) || (!((Boolean)cell.getPropertyByName("Repeat").getObject()).booleanValue()))
        {
          List groupChildren = getGroupNameChildren(template);
          if (groupChildren != null) {
            for (int j = 0; j < groupChildren.size(); j++) {
              JRObjectTemplate groupChild = (JRObjectTemplate)groupChildren.get(j);
              if ((this.groupRecords.containsKey(groupChild)) && (rowInfo.index > rowInfo.groupInfo.headerEnd)) {
                elements.remove(groupChild.getParent());
              }
              else
              {
                this.groupRecords.put(groupChild, Integer.valueOf(record.getRecordIndex()));
              }
            }
          }
        }
      }
      ((ParagraphCreator)creator).setTableCellChildren(elements);
      creator.init(this.layout);
      int m = 0;
      int[] space = { this.layout.spaceManager.getX(), this.layout.spaceManager.getY(), this.layout.spaceManager.getContainerWidth(), this.layout.spaceManager.getContainerHeight() };

      if (template.getObjectType() == 262178) {
        // A null position means the flow layout has no room for the paragraph.
        int[] position = ((BasicFlowLayoutManager)this.layout).getContainerPosition(template);
        if (position == null) {
          if (mayCarry) {
            // In horizontal mode such a paragraph is not carried.
            if (this.horizontal)
              continue;
            ((List)this.cellContainers.get(cell)).add(creator);
            continue;
          }

          // Without carrying, at page end and not closing, a paragraph that does not fit requests
          // a break before this row.
          if ((!this.pageStart) && (atPageEnd) && (!closing) && (!this.organize.getBreakIndexes().contains(Integer.valueOf(rowInfo.index)))) {
            this.organize.getBreakIndexes().add(Integer.valueOf(rowInfo.index));
          }

          continue;
        }

        creator.layoutManager.setAvailableSpace(position[0], position[1], position[2], position[3]);
      }

      JRVisiableResult result = creator.doLayout(this.cells);

      if (result != null) {
        dsCell.add(result);
        if ((hasLeftOffset(cell)) && (!this.horizontal)) {
          result.setX(result.getX() - ((Integer)this.leftOffsets.get(cell)).intValue());
        }

      }

      // Unfinished creators (state 3) are carried in vertical mode. Without carrying, at page end,
      // they request a break before this row.
      if (mayCarry) {
        if ((creator.getStateCode() == 3) && (!this.horizontal))
          ((List)this.cellContainers.get(cell)).add(creator);
      }
      else if ((!this.pageStart) && (atPageEnd) && (!closing) && (creator.getStateCode() == 3) && (!this.organize.getBreakIndexes().contains(Integer.valueOf(rowInfo.index))))
      {
        this.organize.getBreakIndexes().add(Integer.valueOf(rowInfo.index));
      }
    }
  }

  /**
   * Shrinks the available width and height in place by the border width for each drawn side. Width
   * 1 on all four sides turns 100 by 50 into 98 by 48.
   */
  private void applyBorders(JetRptTableCell cell, int[] space)
  {
    int i = ((Integer)cell.getPropertyByName("BorderWidth").getObject()).intValue();

    if (((Integer)cell.getPropertyByName("TopLine").getObject()).intValue() != 0) {
      space[3] -= i;
    }

    if (((Integer)cell.getPropertyByName("BottomLine").getObject()).intValue() != 0) {
      space[3] -= i;
    }

    if (((Integer)cell.getPropertyByName("LeftLine").getObject()).intValue() != 0) {
      space[2] -= i;
    }

    if (((Integer)cell.getPropertyByName("RightLine").getObject()).intValue() != 0) {
      space[2] -= i;
    }
  }

  /**
   * Lays out absolute objects and fields. Merged cells skip LogicColumn 1 objects, group names
   * follow the same skip rule as in layoutChildren, and hidden or denied objects are left out.
   */
  private void layoutFields(RowInfo rowInfo, List children, boolean mayCarry, boolean atPageEnd, boolean closing, JRecord record, DSTableCell dsCell) throws UserException, JRScheduleException, DSException, JRStopEngineException
  {
    JetRptTableCell cell = (JetRptTableCell)dsCell.getTemplate();
    boolean repeat = ((Boolean)cell.getPropertyByName("Repeat").getObject()).booleanValue();

    JetRptTableCell contentCell = cell;
    boolean merged = this.mergeParents.containsKey(cell);
    if (merged) {
      contentCell = (JetRptTableCell)this.mergeParents.get(cell);
    }
    JRObjectTemplate template = null;
    for (int i = 0; i < children.size(); i++) {
      template = (JRObjectTemplate)children.get(i);
      if ((merged) && (((Integer)template.getPropertyByName("LogicColumn").getObject()).intValue() == 1))
      {
        continue;
      }

      if ((!this.activeRows.contains(rowInfo)) && (this.spanCells.contains(contentCell)))
      {
        if ((!this.horizontal) || (!this.cellContainers.containsKey(cell)) || (!repeat))
        {
          if ((this.groupRecords.containsKey(template)) && (rowInfo.index > rowInfo.groupInfo.headerEnd)) {
            continue;
          }

          this.groupRecords.put(template, Integer.valueOf(record.getRecordIndex()));
        }
      }

      if ((!this.env.isSuppressed(template, record)) && (
        (!this.env.isNoRecord()) || (!this.env.isSuppressIfNoRecord(template, record))) && 
        (!this.env.isDenyByCLS(this.table, template)))
      {
        AbstractCreator creator;
        // Objects of type 1048577 get a form creator and a new form result instead of doLayout.
        if (template.getObjectType() == 1048577)
          creator = CreatorFactory.getFormCreator(this.env);
        else {
          creator = CreatorFactory.getCreator(template, this.env);
        }
        creator.init(this.layout);

        if ((creator instanceof ContainerCreator))
        {
          // Container creators get unlimited height (width in horizontal mode) when closing.
          // Fields are the exception: they get it only past page start and without carrying.
          int j;
          if (this.horizontal) {
            j = this.layout.spaceManager.getContainerWidth();

            if (closing) {
              if ((template instanceof JetRptField)) {
                if ((!this.pageStart) && (!mayCarry))
                  j = 2147483647;
              }
              else {
                j = 2147483647;
              }
            }
            creator.layoutManager.setAvailableSpace(template.x.getUnit(), template.y.getUnit(), j, this.layout.spaceManager.getContainerHeight());
          }
          else
          {
            j = this.layout.spaceManager.getContainerHeight();

            if (closing) {
              if ((template instanceof JetRptField)) {
                if ((!this.pageStart) && (!mayCarry))
                  j = 2147483647;
              }
              else {
                j = 2147483647;
              }
            }
            creator.layoutManager.setAvailableSpace(template.x.getUnit(), template.y.getUnit(), this.layout.spaceManager.getContainerWidth(), j);
          }

        }

        JRVisiableResult result = null;
        if ((template instanceof JetRptField)) {
          result = ((JFieldCreator)creator).doLayout(false);
        }
        else if (template.getObjectType() == 1048577) {
          result = ((FormCreator)creator).getNewDSForm((JetRptForm)template);

          result.setTemplate((JetRptForm)template);

          result.setTemplateIndex((short)template.getTemplateIndex());
        }
        else {
          result = creator.doLayout(this.cells);
        }

        if ((hasLeftOffset(cell)) && (!this.horizontal) && (result != null)) {
          result.setX(result.getX() - ((Integer)this.leftOffsets.get(cell)).intValue());
        }

        // While carrying vertically, splittable objects are cut at the page end, measured from the
        // cell top. With room 200, an object at 150 of height 100 adds its first part here and is
        // carried whole; one starting at or below 200 is carried entirely.
        if ((mayCarry) && (!repeat) && (!this.horizontal)) {
          if ((template.getObjectType() & 0x100) == 256) {
            int k = this.y - dsCell.getY();

            if (result.getY() < k)
            {
              if (result.getY() + result.getHeight() > k)
              {
                JRVisiableResult pageResult = splitResult(result, k, cell);

                if (pageResult != null) {
                  dsCell.add(pageResult);

                  if (hasLeftOffset(cell)) {
                    pageResult.setX(result.getX());
                  }
                }

                ((List)this.cellContainers.get(cell)).add(result);
              }
              else {
                dsCell.add(result);
              }
            }
            else {
              ((List)this.cellContainers.get(cell)).add(result);
            }
          }
          else if (template.getObjectType() == 71) {
            // Objects of type 71 whose creator is unfinished are carried as creators.
            if (creator.getStateCode() == 3)
              ((List)this.cellContainers.get(cell)).add(creator);
            else {
              dsCell.add(result);
            }
          }
          else {
            if (result == null)
              continue;
            dsCell.add(result);
          }

        }
        else if (result != null) {
          dsCell.add(result);
        }
      }
    }
  }

  // Splits a cell's children into flowing paragraphs and absolutely positioned objects.
  private List[] splitChildren(JetRptTableCell cell) {
    ArrayList flowing = new ArrayList();
    ArrayList absolute = new ArrayList();
    List children = cell.getChildren();

    int i = children.size();
    JRObjectTemplate template = null;
    for (int j = 0; j < i; j++) {
      template = (JRObjectTemplate)children.get(j);
      if (template.getObjectType() == 262178)
      {
        List elements = ((Paragraph)template).getAllParagraphElements();

        // A paragraph made only of absolute replace elements is left out of flowing, and its
        // elements go to absolute; an empty paragraph stays flowing. Absolute elements of mixed
        // paragraphs are listed in both.
        boolean allAbsolute = elements.size() != 0;

        for (int n = 0; n < elements.size(); n++) {
          JetRptObject rptObject = (JetRptObject)elements.get(n);
          if (((rptObject instanceof ReplaceElement)) && (FlowPropertyProcessor.isAbsolute((JRObjectTemplate)((ReplaceElement)rptObject).getObject())))
          {
            absolute.add(((ReplaceElement)rptObject).getObject());
          }
          else {
            allAbsolute = false;
          }
        }

        if (!allAbsolute)
          flowing.add(template);
      }
      else {
        absolute.add(template);
      }
    }

    return new List[] { flowing, absolute };
  }

  /**
   * Splits a splittable result at splitY and returns this page's part. The offset is relative to
   * the last split when one exists, otherwise to the result's top. A result at y 20 with height
   * 300 and splitY 150, never split, is split 130 into it.
   */
  private JRVisiableResult splitResult(JRVisiableResult result, int splitY, JetRptTableCell cell)
    throws UserException, DSException, JRStopEngineException, JRScheduleException
  {
    JRVisiableResult pageResult = result;
    if ((result instanceof SplittableDSComponent)) {
      SplittableDSComponent splittable = (SplittableDSComponent)result;

      int i = splittable.getEndYOfLastPage();

      // Split position on the page: after an earlier split it is the result's y plus the last
      // split plus splitY; otherwise it is splitY itself.
      int k = (i < 0 ? 0 : result.getY() + i) + splitY;

      boolean splitBefore = i != -1;

      // Splits when the result crosses that position or was split before; otherwise the result is
      // returned as it is.
      if ((result.getY() + result.getHeight() > k) || (splitBefore))
      {
        int j = splitBefore ? splitY : splitY - result.getY();

        splittable.split(this.pageNum, j, false);

        pageResult = splittable.getSplittedComponentInPage(this.pageNum);
      }
    }

    return pageResult;
  }

  /**
   * Returns the replace elements that flow and have LogicColumn 2, or null when there are none;
   * callers test for null.
   */
  Vector getStaticLogicColumnChildren(JRObjectTemplate template)
  {
    Vector elements = ((Paragraph)template).getAllParagraphElements();

    Vector found = null;
    for (int i = 0; i < elements.size(); i++) {
      JetRptObject rptObject = (JetRptObject)elements.elementAt(i);

      if (!(rptObject instanceof ReplaceElement))
        continue;
      JRObjectTemplate child = (JRObjectTemplate)((ReplaceElement)rptObject).getObject();

      if ((!FlowPropertyProcessor.isAbsolute(child)) && (((Integer)child.getPropertyByName("LogicColumn").getObject()).intValue() == 2))
      {
        if (found == null) {
          found = new Vector();
        }
        found.add(rptObject);
      }
    }

    return found;
  }

  /**
   * Flowing replace-element objects that are group names, or null when there are none.
   */
  private List getGroupNameChildren(JRObjectTemplate template)
  {
    List found = null;
    List elements = ((Paragraph)template).getAllParagraphElements();

    for (int i = 0; i < elements.size(); i++) {
      JetRptObject rptObject = (JetRptObject)elements.get(i);

      if (!(rptObject instanceof ReplaceElement))
        continue;
      JRObjectTemplate child = (JRObjectTemplate)((ReplaceElement)rptObject).getObject();

      if ((!FlowPropertyProcessor.isAbsolute(child)) && (isGroupName(child)))
      {
        if (found == null) {
          found = new Vector();
        }
        found.add(child);
      }
    }

    return found;
  }

  boolean isGroupName(JRObjectTemplate template)
  {
    if ((template.getObjectType() == 260) && (((JetRptSystemField)template).fieldType.intValue() == 9))
    {
      return true;
    }
    return false;
  }

  /**
   * True when every column the cell spans is hidden.
   */
  private boolean isHiddenCell(JetRptTableCell cell)
  {
    int i = cell.getColNum();
    int j = cell.getXIndex();
    for (int k = j; k < j + i; k++) {
      if (this.hiddenColumns.contains(Integer.valueOf(k)))
        continue;
      return false;
    }

    return true;
  }

  private void newLayout(JRecord record) {
    this.layout = new BasicFlowLayoutManager();
    this.layout.setEnv(this.env);
    this.layout.setCurrentRecord(record);
  }

  public boolean isIterateLastTime() {
    return this.iterateLast;
  }

  public void setIterateLastTime(boolean iterateLast) {
    this.iterateLast = iterateLast;
  }

  /**
   * Rows of the last group chain qualify, but rows of type 16777217 only when their record is the
   * last record.
   */
  private boolean isLastGroupRow(RowInfo rowInfo) {
    if (rowInfo.groupInfo.belongLastChain)
    {
      if (rowInfo.template.getObjectType() == 16777217) {
        return this.organize.getLastRecordIdx() == rowInfo.recordIndex;
      }

      return true;
    }

    return false;
  }

  /**
   * Collects the row plus buffered and newly read items, up to the closing marker (flag 1) of the
   * row's group template; new items are also buffered. If the data ends first, everything read is
   * returned.
   */
  private List collectRows(RowInfo rowInfo)
  {
    JetRptObject rptObject = rowInfo.groupInfo.template;
    ArrayList rows = new ArrayList();
    rows.add(rowInfo);
    for (int i = 0; i < this.pendingItems.size(); i++) {
      rows.add(this.pendingItems.get(i));
      if ((this.pendingItems.get(i) instanceof DSGroup)) {
        DSGroup group = (DSGroup)this.pendingItems.get(i);
        if ((group.getFlag() == 1) && (group.getTemplate() == rptObject)) {
          return rows;
        }
      }
    }
    for (Object item = this.organize.getRowInfo(); item != null; item = this.organize.getRowInfo()) {
      rows.add(item);
      this.pendingItems.add(item);
      if ((item instanceof DSGroup)) {
        DSGroup group = (DSGroup)item;
        if ((group.getFlag() == 1) && (group.getTemplate() == rptObject)) {
          return rows;
        }
      }
    }
    return rows;
  }

  private boolean allColumnsHidden()
  {
    return this.hiddenColumns.size() == this.columnCount;
  }

  /**
   * Must be set before the first createDSTable call, since initTable reads it.
   */
  public void setLayoutInfo(TableLayoutInfo layoutInfo)
  {
    this.layoutInfo = layoutInfo;
  }

  private void initKeyRows()
  {
    for (int i = 0; i < this.templateInfo.getRowNum(); i++) {
      JetRptTableRowObject rowObject = this.templateInfo.getRow(i);

      if (!hasKeyFormula(rowObject))
        continue;
      this.keyRows.add(rowObject);
    }
  }

  /**
   * A row is key when one of its formulas is named, ignoring case, as its invisible or suppressed
   * formula.
   */
  private boolean hasKeyFormula(JetRptTableRowObject rowObject)
  {
    if (this.organize.getDataOperator() == null) {
      return false;
    }
    List formulas = this.organize.getDataOperator().getFormulas(rowObject);

    if (formulas == null) {
      return false;
    }
    String invisibleFormula = rowObject.cFInvisible;
    String suppressedFormula = rowObject.cFSuppressed;

    if ((invisibleFormula == null) && (suppressedFormula == null)) {
      return false;
    }
    int i = formulas.size();
    for (int j = 0; j < i; j++) {
      JetRptFormula formula = (JetRptFormula)formulas.get(j);

      if (((invisibleFormula == null) || (!formula.name.get().equalsIgnoreCase(invisibleFormula))) && ((suppressedFormula == null) || (!formula.name.get().equalsIgnoreCase(suppressedFormula))))
        continue;
      return true;
    }

    return false;
  }

  private void calculateRows(List rows)
    throws JRStopEngineException
  {
    for (int i = 0; i < rows.size(); i++)
      if ((((RowInfo)rows.get(i)).template instanceof JetRptTableRowObject))
        calculateRow((RowInfo)rows.get(i));
  }

  /**
   * Each row is calculated at most once, through isCalculated.
   */
  private void calculateRow(RowInfo rowInfo)
    throws JRStopEngineException
  {
    if (rowInfo.isCalculated) {
      return;
    }
    this.organize.getDataOperator().calculate(rowInfo);
    rowInfo.isCalculated = true;
  }

  private boolean isKeyRow(RowInfo rowInfo)
  {
    return this.keyRows.contains(rowInfo.template);
  }

  /**
   * For dashboard export, records how far multi-column cells touching the display range reach into
   * columns outside it, taking the list's first and last entries as the range. With display
   * columns 2 to 4, a cell over columns 1 to 3 with column 1 at width 40 gets a left offset of 40.
   */
  private void initDisplayColumns()
  {
    int[] displayColumns = this.layoutInfo.getDisplayColumnIdx();

    if ((displayColumns == null) || (displayColumns.length == 0)) {
      return;
    }

    HashSet shownCells = new HashSet();
    for (int i = 0; i < displayColumns.length; i++) {
      int j = displayColumns[i];

      List columnCells = this.templateInfo.getRelatedTableCells(this.templateInfo.getColumn(j));
      for (int k = 0; k < columnCells.size(); k++) {
        shownCells.add((JetRptTableCell)columnCells.get(k));
      }
    }
    int[] widths = computeColumnWidths();

    int m = displayColumns[0];
    int n = displayColumns[(displayColumns.length - 1)];
    Iterator it = shownCells.iterator();
    while (it.hasNext()) {
      JetRptTableCell cell = (JetRptTableCell)it.next();
      int i1 = cell.getXIndex();
      int i2 = cell.getXIndex() + cell.getColNum() - 1;

      if (cell.getColNum() > 1) {
        int i3;
        if (i1 < m) {
          i3 = 0;
          for (int i4 = cell.getXIndex(); i4 < m; i4++)
            i3 += widths[i4];
          if (i3 > 0) {
            if (this.leftOffsets == null) {
              this.leftOffsets = new HashMap();
            }
            this.leftOffsets.put(cell, Integer.valueOf(i3));
          }
        }
        if (i2 > n) {
          i3 = 0;
          for (int i5 = n + 1; i5 <= i2; i5++)
            i3 += widths[i5];
          if (i3 > 0) {
            if (this.rightOffsets == null) {
              this.rightOffsets = new HashMap();
            }
            this.rightOffsets.put(cell, Integer.valueOf(i3));
          }
        }
      }
    }
  }

  private boolean hasLeftOffset(JetRptTableCell cell) {
    return (this.leftOffsets != null) && (this.leftOffsets.containsKey(cell));
  }

  private boolean hasRightOffset(JetRptTableCell cell) {
    return (this.rightOffsets != null) && (this.rightOffsets.containsKey(cell));
  }

  private int totalOffset(JetRptTableCell cell) {
    int i = 0;
    if (hasLeftOffset(cell)) {
      i += ((Integer)this.leftOffsets.get(cell)).intValue();
    }
    if (hasRightOffset(cell)) {
      i += ((Integer)this.rightOffsets.get(cell)).intValue();
    }
    return i;
  }

  /**
   * Widths for columns outside the display range come from layoutInfo in order of visible columns;
   * visible columns inside the range use up a slot without storing it. With 5 visible columns,
   * range 1 to 2 and widths a to e, columns 0, 3 and 4 get a, d and e.
   */
  private int[] computeColumnWidths()
  {
    int i = this.templateInfo.getColumnNum();
    int[] widths = new int[i];
    int[] columnsWidth = this.layoutInfo.getColumnsWidth();
    int[] displayColumns = this.layoutInfo.getDisplayColumnIdx();

    if ((columnsWidth == null) || (columnsWidth.length == 0) || (displayColumns == null) || (displayColumns.length == 0)) {
      return widths;
    }

    int j = displayColumns[0];
    int k = displayColumns[(displayColumns.length - 1)];

    int m = 0;
    for (int n = 0; n < i; n++) {
      boolean invisible = false;
      JetRptTableColumn column = this.templateInfo.getColumn(n);
      // Runtime-bound columns count as visible here.
      if (column.getInvisible().isChangeByOther())
        invisible = false;
      else {
        invisible = column.getInvisible().get();
      }
      if ((n >= j) && (n <= k)) {
        if (!invisible)
          m++;
      }
      else if (invisible) {
        widths[n] = 0;
      }
      else if (m >= columnsWidth.length)
      {
        // With too few widths, logs the column and returns what was filled so far.
        if (JRLog.isError(2)) {
          JRLog.error(2, 2300070, new Object[] { Integer.valueOf(n) });
        }
        return widths;
      }
      else {
        widths[n] = columnsWidth[(m++)];
      }

    }

    return widths;
  }

  private boolean isAnchored()
  {
    return this.anchored;
  }

  /**
   * True when the last visible row that fit was a fill-whole-page row.
   */
  private boolean isPendingBreak()
  {
    return (this.stopRow != null) && (this.pendingBreak == this.stopRow);
  }
}
