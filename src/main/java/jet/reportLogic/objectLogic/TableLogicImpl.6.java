package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.naming.PropertyNames;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
    private JetRptTableRowObject getLastRow(JetRptNewTable table, JetContainable object) {
        Vector v1 = new Vector();
        JetRptTableGroup tg = getChildGroup(object);
        if (tg != null)
            v1 = getContainedObjects(tg);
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
     * With all false, only matching objects whose parent is object itself are kept. With all true,
     * every matching contained object is kept.
     */
    private Vector collectChildRows(JetContainable object, Class classContainer, boolean all) {
        Vector v1 = getContainedObjects((JetRptObject) object);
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
                    Vector relateObject = getRelatedObjects(tc);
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
            removeHeaderRow(table, emptyHeader);

        Vector v = new Vector();
        v.add(rTgHeader);
        // Style is applied only to the new header row.
        applyStyle(table, v, false);
        refreshLayout(table, true);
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
            tgGroupLocation = getGroupRowIndex(table, table.getTemplateInfo(), group);
        JetRptTableRowObject rtrn = insertGroupRow(table, group, tgGroupLocation, 3, false, table.getDefaultRowHeight());
        Vector tgCoumns = table.getTableGroupColumns(group);
        //for the column number >1.
        if (tgCoumns.size() > 1) {
            removeColumn(table, table.getColumnIndex(cGroup));
        } else {
            //deletes the objects of the column.
            for (int i = 0; i < objs.size(); i++)
                basicComponentLogic.remove((JetObject) objs.elementAt(i));

            setInvisible(cGroup, "true", true);
        }
        Vector fe = getRowTableCells(table, table.getRowIndex(rtrn)); // to find all related cells of the same row.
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
                    allRels = getParagraphObjects((JetRptParagraph) obj);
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

            updateMovedObjects(cObjs, false);
            applyProperties(new_cell, props);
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
                    Vector relateObject = getRelatedObjects(tc);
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
        JetRptTableGroupColumn tgColumn = (JetRptTableGroupColumn) insertGroupColumn(table, tgGroup, colIndex, true);
        Vector headers = tgGroup.getHeaders();
        int tgGroupLocation = mergeColumnCells(table, tgGroup, yIndex, tgColumn);

        applyStyle(table, table.getTableCells(tgColumn));

        //removes the header
        if (headers.size() == 1)
            setInvisible(tgHeader, "true", true);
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
                    allRels = getParagraphObjects((JetRptParagraph) obj);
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
            updateMovedObjects(objs, true);
            applyProperties(new_cell, props);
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
            Vector headRefs = getGroupHeaderRows(obj, false);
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
        Vector tableCells = getRelatedColumnCells(column);

        int colIndex = table.getColumnIndex(column);
        for (int i = 0; i < tableCells.size(); i++) {
            JetRptTableCell tc = (JetRptTableCell) tableCells.elementAt(i);

            Object r_cell = null;
            //only processes cells that overlap the rows of the group.
            if (tc.getYIndex() + tc.getRowNum() >= search_style && tc.getYIndex() <= tgGroupLocation) {
                if (tc.getYIndex() < search_style) {
                    // splitCell returns the part starting at search_style, so r_cell becomes the
                    // lower piece. A null result means nothing was split off, and the cell is
                    // skipped.
                    r_cell = splitCell(table, tc, search_style, true);
                    if (r_cell == null)
                        continue;
                    if (((JetRptTableCell) r_cell).getYIndex() + ((JetRptTableCell) r_cell).getRowNum() > tgGroupLocation)
                        splitCell(table, (JetRptTableCell) r_cell, tgGroupLocation, true);
                } else {
                    r_cell = tc;
                    if (tc.getYIndex() + tc.getRowNum() - 1 > tgGroupLocation)
                        splitCell(table, tc, tgGroupLocation, true);
                }
                // The part right of colIndex is cut off first. The split at colIndex then returns
                // the piece starting at colIndex, which is the one kept for merging. Reversing the
                // two splits would shift which piece r_cell holds.
                if (((JetRptTableCell) r_cell).getXIndex() + ((JetRptTableCell) r_cell).getColNum() - 1 > colIndex)
                    splitCell(table, (JetRptTableCell) r_cell, colIndex + 1, false);
                if (((JetRptTableCell) r_cell).getXIndex() < colIndex)
                    r_cell = splitCell(table, (JetRptTableCell) r_cell, colIndex, false);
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
                updateTabularRow(tabular, rIndex, true);
                updateInlineHeaders(table, null);
            }

            JetRptTableCell new_cell = table.getTableCell(merge(getRowCells(tgHeader)));
            if (new_cell != null) {
                for (int i = 0; i < objs.size(); i++) {
                    JetObject obj = (JetObject) objs.elementAt(i);
                    basicComponentLogic.add(new_cell, obj);
                }
                updateMovedObjects(objs, false);
                applyProperties(new_cell, props);
            }

            Vector fe = getRowTableCells(table, table.getRowIndex(tgHeader));
            applyIExpression(table, fe);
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
            setInvisible(tgHeader, "false", true);
            setPropertyValue(tgHeader.suppressedIfNoRecords, "false", true);
            setPropertyValue(tgHeader.exportToDHTML, "true", true);

            prepareInlineRow(table, tgGroupLocation);
            updateInlineHeaders(table, null);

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

                updateMovedObjects(objs, true);
                applyProperties(new_cell, props);
            }

        }
        refreshLayout(table, true);
        refreshBindings(table, true);
        return tgHeader;
    }

    @Override
    public JetRptTableRowObject removeInlinePanel(JetRptTableRowObject tgHeader) {
        JetRptNewTable table = getTable(tgHeader);
        if (!tgHeader.isInline()) {
            // A non-inline row is removed as an ordinary header row.
            return removeHeaderRow(table, tgHeader);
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
        setPropertyValue(tgColumn.colWidth, String.valueOf(width), false);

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
            JetRptTableGroup child = getChildGroup((JetRptTableGroup) con);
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
        return doInsertColumn(table, index, before, columnWidth, count, con, enableChecking, true);
    }
}
