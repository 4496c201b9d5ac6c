package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.filter.JetFilterExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    // Moves a row object to a new parent and keeps the tabular row groups in the same order.
    private JetRptTableRowObject getObject(JetRptTableRowObject O, JetContainable newP, int index, boolean after) {
        JetRptNewTable table = getTable(O);
        int iOrgIndex = getGroupFilters(table).indexOf(O);
        JetRptTableRowObject object = null;
        object = (JetRptTableRowObject) basicComponentLogic.add(newP, basicComponentLogic.remove(O), index);
        int iNowIndex = getGroupFilters(table).indexOf(object);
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
            getInLineHeaders(table, null);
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
        int width = t.getColumWidth(nColumnIndex).getUnit();
        return width;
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
        getGroupNameContainer(column.colWidth, String.valueOf(nNewWidth), true);
        Vector v = getIReportOf(column);
        for (int i = 0; i < v.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) v.elementAt(i);
            // Every cell in the column is resized, and "flag" is passed on to say whether children
            // are included.
            getIndentX(t, cell, flag);
        }
        // The table width is recomputed after the column change so it matches the sum of the
        // column widths.
        getOldSqlType(t, true);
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

        getGroupNameContainer(column.colWidth, String.valueOf(nNewWidth), true);
        Vector v = getHeight(column);
        for (int i = 0; i < v.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) v.elementAt(i);
            getIndentX(table, cell, true);
        }
        return table;
    }

    @Override
    public int getTableRowHeight(JetRptNewTable t, int nRowIndex) {
        // An out-of-range row index throws from Vector.elementAt.
        return ((JetRptTableRowObject) getGroupFilters(t).elementAt(nRowIndex)).height.getUnit();
    }

    // Recomputes the table height from its row heights and borders.
    private void getObjectType(JetRptNewTable table, boolean flag) {
        int rowNum = table.getRowNum();
        int height = 0;
        for (int i = 0; i < rowNum; i++) {
            height += table.getRowHeight(i).getUnit();
        }
        // Which border pair counts toward the height depends on orientation. For example, rows of
        // 20 and 30 with borders 1 and 1 give 52.
        if (table.horizontal.booleanValue())
            height += getTableBorderWidth(table, 2) + getTableBorderWidth(table, 3);
        else
            height += getTableBorderWidth(table, 0) + getTableBorderWidth(table, 1);
        getGroupNameContainer(table.height, String.valueOf(height), flag);
    }

    // Recomputes the table width from its column widths and borders.
    private void getOldSqlType(JetRptNewTable table, boolean flag) {
        int columNum = table.getColumNum();
        int width = 0;
        for (int i = 0; i < columNum; i++) {
            width += table.getColumWidth(i).getUnit();
        }
        // This is the opposite border pair from the one getObjectType uses for the same
        // orientation.
        if (table.horizontal.booleanValue())
            width += getTableBorderWidth(table, 0) + getTableBorderWidth(table, 1);
        else
            width += getTableBorderWidth(table, 2) + getTableBorderWidth(table, 3);
        getGroupNameContainer(table.width, String.valueOf(width), flag);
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
        Vector v1 = getHeight(column1);
        Vector v2 = getHeight(column2);
        // Both columns need at least one cell and a regular shape (see getOperands), or the table
        // is returned untouched.
        if (v1.size() < 1 || !getOperands(v1, table.getRowNum()))
            return table;
        if (v2.size() < 1 || !getOperands(v2, table.getRowNum()))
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
        func(table, nColA, nColB);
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
            getInLineHeaders(table, null);
        }
        return table;
    }

    /**
     * A column is regular when its cells' row spans add up to exactly tableRowNum, and every row
     * index has the same total column span.
     */
    private boolean getOperands(Vector cells, int tableRowNum) {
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
        getGroupNameLocation(column, "true", true);
    }

    @Override
    public void showColumn(JetRptNewTable t, int nColumnIndex) {
        JetRptTableColumn column = t.getTableGrid().getTableColumn(nColumnIndex);
        if (column == null) {

            JRLog.trace(6, "showColumn...Wrong Coloumn Index" + nColumnIndex);
            return;
        }
        getGroupNameLocation(column, "false", true);
    }

    @Override
    public void hideColumns(JetRptNewTable t, int[] nColumnIndex) {
        // Bad indexes are traced and skipped, and the remaining columns are still hidden.
        for (int i = 0; i < nColumnIndex.length; i++) {
            JetRptTableColumn column = t.getTableColumn(nColumnIndex[i]);
            if (column == null) {
                JRLog.trace(6, "hideColumns...Wrong Coloumn Index at " + i + ":" + nColumnIndex[i]);
            } else {
                getGroupNameLocation(column, "true", true);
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
                getGroupNameLocation(column, "false", true);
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
            // getInLineHeaders can place them in the merged cell.
            for (int i = 0; i < v.size(); i++) {
                JetRptTableCell cell = (JetRptTableCell) v.elementAt(i);
                iv.addElement(cell.getId());
                summary.addAll(cell.getChildren());
            }
            nNewSpan = tabular.merge(iv, false);
            IntKeyHashtable ht = new IntKeyHashtable();
            ht.put(nNewSpan, summary);
            getInLineHeaders(table, ht);
        }
        // This stays -1 when the table has no tabular.
        return nNewSpan;

    }

    @Override
    public JetRptNewTable unMerge(JetRptTableCell cell) {
        JetRptNewTable table = getTable(cell);
        // The split runs first. ht is then read from the original cell and applied to every
        // resulting cell except the original one.
        int[] idArray = getOperator(table, cell);
        Hashtable ht = exportToDHTML(cell);
        for (int i = 0; i < idArray.length; i++) {
            if (idArray[i] == cell.getId())
                continue;
            getRenderType(table.getTableCell(idArray[i]), ht);
        }
        return table;
    }

    private int[] getOperator(JetRptNewTable table, JetRptTableCell cell) {
        // A cell covering one grid cell or fewer is not split and gives null.
        if (cell.getGridCellNum() <= 1)
            return null;
        int[] ret = null;
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            ret = tabular.split(cell.getId(), cell.getRowNum(), cell.getColNum());
            getInLineHeaders(table, null);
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
            containsKey(tableGroup);
        }

        getOperatorByName(res, tableGroup, set, newDefZeroName);

        return res;

    }

    private void getOperatorByName(JetRptNewTable res, JetRptTableGroup tableGroup, DataSet oldDS, String newDefZeroName) {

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
    private JetFilterExpression getOrderForString(JetRptDataContainer container) {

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
        JetRptTableRowObject row = t.getTableRowObj(nRowIndex);
        return row;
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

    /**
     * Holds the state shared by the steps of one format call.
     */
    private class TableRelatedData {

        private JetUUniverse universe = null;

        private DataSet newDataSet;
        private DataSet oldDataSet;

        private IReport report = null;

        private JetRptNewTable table = null;

        private boolean dirty = false;

        private Vector fieldList = new Vector();

        private Vector colCells = new Vector();

        TableRelatedData(JetUUniverse universe) {
            this.universe = universe;
        }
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

        TableRelatedData data = getOtherName(info.getUniverse(), table, getUsedDataSet(table), info.getDataSet());

        getX(info, data.report, table);

        getRefMappingName(table, info);

        if (info.getFilter() != null)
            getRefXIndex(table, info.getFilter());

        // The dirty flag is set only when the table environment is 1.
        data.dirty = (info.getTableEnv() == 1);



        if (info.getHeaderInfo() != null)
            getRelatedTableCells(table, table.getTableHeader(),
                      info.getHeaderInfo());


        if (info.getFooterInfo() != null)
            getResourceByName(table, table.getTableFooter(),
                    info.getFooterInfo());



        // Children are handled only after the header and footer, so the group map is built against
        // the updated table.
        if (info.getChildren() != null) {
            Hashtable groupmap = getResourceName(table, info);
            getRowHeight(data, table, table, info.getChildren(), groupmap, getRefDataElement(info));
        }

        if(info.getAdvOption() != null)
        {
            clearTitleObject(table, info.getAdvOption());
        }

        if(info.getSortInfos() != null)
        {
            applySortInfos(table, info.getSortInfos());
        }


        Vector paraObjects = getParagraphLogic(data, info);

        getTableCells(data.colCells, paraObjects);

        // Height and width are recomputed after all content changes and before the style is
        // applied, so the style sees the final size.
        getObjectType(table, true);
        getOldSqlType(table, true);

        applyStyle(table, data.colCells, true);

        return table;
    }

    private TableRelatedData getOtherName(JetUUniverse uni, JetRptNewTable table, DataSet oldDS, DataSet newDS) {

        TableRelatedData d = new TableRelatedData(uni);

        d.table = table;

        d.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);

        d.newDataSet = newDS;

        d.oldDataSet = getUsedDataSet(table);

        return d;
    }

    private Vector getParagraphLogic(TableRelatedData data, TableInfo info) {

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
                    getTableCells(cells, basicComponentLogic(data, (JetRptTableHeader) child, paraObjects));
                    headerIndex++;
                }
            } else if (child instanceof JetRptTableFooter) {
                if (footerIndex < FooterInfos.size()) {
                    Vector paraObjects = ((FooterInfo) FooterInfos.elementAt(footerIndex)).getDisplayInfos();
                    getTableCells(cells, basicComponentLogic(data, (JetRptTableFooter) child, paraObjects));
                    footerIndex++;
                }

            }
        }

        return cells;
    }



}
