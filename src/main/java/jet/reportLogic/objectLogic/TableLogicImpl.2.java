package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowGroup;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

class TableLogicImpl
    extends DataContainerLogicImpl
    implements TableLogic
{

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
          fillRowCells(newtable, (JetRptTableRowObject)obj, startColumn, endColumn, hiddenWidth);
      }
  }

  private void applyCellOffsets(JetRptNewTable newtable, Vector cells, int offset)
  {
      // A null list or a single cell leaves everything unchanged.
      if(cells != null && cells.size() >= 2)
      {
          JetRptTableCell firstCell = (JetRptTableCell)cells.get(0);
          int minXIndex = firstCell.getXIndex();
          List formattings = getConditionalFormattingLogic(firstCell);
          // Finds the leftmost xIndex across all cells and collects every cell's conditional
          // formattings into the first cell's list. Only the size of that list is used afterwards.
          for(int l = 1; l < cells.size(); l++)
          {
              JetRptTableCell cell = (JetRptTableCell)cells.get(l);
              if(minXIndex > cell.getXIndex())
                  minXIndex = cell.getXIndex();
              List cellFormattings = getConditionalFormattingLogic(cell);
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
          // A detail without an "Invisible" property, or one for which getGroupPanels is false,
          // stops the scan.
          if(propvalueinfo == null || !getGroupPanels(propvalueinfo))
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
                  Vector columnCells = getIReportOf(jettablecolumn);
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

                  // getGroupNameLocation is called with "true" only when every cell of the column
                  // lies in a header, footer or detail row, or has no children.
                  if(k == columnCells.size())
                      getGroupNameLocation(jettablecolumn, "true", false);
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
          deleteGridColumn(newtable, ratio);
      }
      if(newtable.getRowNum() > 0 && !tableinfo.isHorizontal() && tableinfo.getHeight() > 0 && newtable.height.getUnit() > tableinfo.getHeight())
      {
          // Same inner ratio for height, using the top and bottom borders.
          float ratio = (float)(tableinfo.getHeight() - newtable.topBorderWidth.getUnit() - newtable.bottomBorderWidth.getUnit()) / (float)(newtable.height.getUnit() - newtable.topBorderWidth.getUnit() - newtable.bottomBorderWidth.getUnit());
          deleteGridRow(newtable, ratio);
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
              // Cells are merged only when a neighbour was found. The result of exportToDHTML is
              // taken from the left neighbour only; with only a right neighbour an empty table is
              // passed on.
              if(mergeCells.size() > 1)
              {
                  if(leftCell != null)
                      hashtable = exportToDHTML(leftCell);
                  JetRptTableCell mergedCell = newtable.getTableCell(merge(mergeCells));
                  getRenderType(mergedCell, hashtable);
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
                      hashtable = exportToDHTML(rowCell);
                  } else
                  if(!neighbourFound && rowCell.getYIndex() == nextIndex)
                  {
                      mergeCells.add(rowCell);
                      neighbourFound = true;
                      hashtable = exportToDHTML(rowCell);
                  }
              }

              // Unlike the group header merge, merge runs even when only the cell itself was
              // collected. An empty hashtable is then passed on.
              JetRptTableCell mergedCell = newtable.getTableCell(merge(mergeCells));
              getRenderType(mergedCell, hashtable);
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
      // Only sortBy and sortOrder are passed to clone; blSortBy is not.
      Vector sortProperties = new Vector();
      sortProperties.add(newtable.sortBy);
      sortProperties.add(newtable.sortOrder);
      clone(sortProperties);
  }

  /**
   * Horizontal orientation and the style are written after the generic property values have been
   * applied.
   */
  private void applyTableInfo(JetRptNewTable newtable, TableInfo tableinfo)
  {
      bottom(newtable, tableinfo.getPropertyValues(), false);
      getGroupNameContainer(newtable.horizontal, String.valueOf(tableinfo.isHorizontal()), true);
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
          jetrpttablerowobject = getChangeByObjectName(rptobject, 0, newtable.getDefaultRowHeight());
      else
      if(rptobject instanceof JetRptTableGroup)
          jetrpttablerowobject = getChangeByObjectName(rptobject, 3, newtable.getDefaultRowHeight());
      bottom(jetrpttablerowobject, headerinfo.getPropertyValues(), false);
      // The row's position in the getGroupFilters vector, together with the header height, is
      // handed to getGroupType. An absent row gives -1.
      int rowIndex = getGroupFilters(newtable).indexOf(jetrpttablerowobject);
      getGroupType(newtable, rowIndex, headerinfo.getHeight());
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

  /**
   * Any other object type gives a new empty vector, never null.
   */
  @Override
  public Vector getTableCells(JetRptObject rptobject)
  {
      if(rptobject instanceof JetRptTableColumn)
          return getHeight((JetRptTableColumn)rptobject);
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
          jetrpttablerowobject = getChangeByObjectName(rptobject, 1, newtable.getDefaultRowHeight());
      else
      if(rptobject instanceof JetRptTableGroup)
          jetrpttablerowobject = getChangeByObjectName(rptobject, 4, newtable.getDefaultRowHeight());
      bottom(jetrpttablerowobject, footerinfo.getPropertyValues(), false);
      int rowIndex = getGroupFilters(newtable).indexOf(jetrpttablerowobject);
      getGroupType(newtable, rowIndex, footerinfo.getHeight());
      addRow(relateddata, jetrpttablerowobject, footerinfo.getDisplayInfos(), tablecontents);
      return jetrpttablerowobject;
  }

  private void addDetailRow(TableRelatedData relateddata, JetRptObject rptobject, DetailInfo detailinfo, TableContents tablecontents)
  {
      JetRptNewTable newtable = relateddata.table;
      // Code 2 is used whatever the container's type.
      JetRptTableRowObject jetrpttablerowobject = getChangeByObjectName(rptobject, 2, newtable.getDefaultRowHeight());
      bottom(jetrpttablerowobject, detailinfo.getPropertyValues(), false);
      int rowIndex = getGroupFilters(newtable).indexOf(jetrpttablerowobject);
      getGroupType(newtable, rowIndex, detailinfo.getHeight());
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
      IntKeyHashtable infoMap = getDisplayInfoMap(displayInfos, horizontal);
      // Runs before the fields are placed because applyDisplayInfoGroup rewrites a negative
      // getRefClmIndex to gcNum on the same DisplayFieldInfo objects, and the branch tests below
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
              // Type 37 fields are built by createSystemField, which also receives the related
              // data.
              if(displayfieldinfo.getFieldType() == 37)
                  jetrptfield = createSystemField(relateddata, displayfieldinfo);
              else
                  jetrptfield = createField(displayfieldinfo);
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
                      getGroupNameContainer(jetrptfield.y, String.valueOf(0), false);
                  else
                      getGroupNameContainer(jetrptfield.x, String.valueOf(0), false);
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
                      getGroupNameContainer(jetrptfield.y, String.valueOf(maxBottom), false);
                  } else
                  {
                      getGroupNameContainer(jetrptfield.x, String.valueOf(maxRight), false);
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
   * Counters start at zero. addRowFields treats gcNum + dcNum + ccNum as the column count.
   */
  private class TableContents
  {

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


  private class TableRelatedData
  {

      private JetUUniverse SEDU;
      private DataSet dataSet;
      private DataSet otherDataSet;
      private IReport report;
      private JetRptNewTable table;
      private boolean dirty = false;
      private Vector fieldList = new Vector();
      private Vector tableCells = new Vector();

      /**
       * Only the universe is set here. table must be assigned before rows are added, because
       * addRow reads it.
       */
      TableRelatedData(JetUUniverse jetuuniverse)
      {
          SEDU = jetuuniverse;
      }
  }


}
