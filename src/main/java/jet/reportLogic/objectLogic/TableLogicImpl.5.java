package jet.reportLogic.objectLogic;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
    private static final int DATA_EVALUATION_SETTING_NAMES = 0;

    private class TableRelatedData {
        private JetUUniverse universe;
        private DataSet dataSet;
        private DataSet otherDataSet;
        private IReport report;
        private JetRptNewTable table;
        private boolean dirty = false;
        private java.util.Vector fieldList = new java.util.Vector();
        private java.util.Vector tableCells = new java.util.Vector();

        TableRelatedData(JetUUniverse universe) {
            this.universe = universe;
        }
    }

    private class TableContents {
        java.util.Vector gpInfos = new java.util.Vector();
        java.util.Vector detailInfos = new java.util.Vector();
        java.util.Vector fldInfos = new java.util.Vector();
        java.util.Vector hInfos = new java.util.Vector();
        java.util.Vector fInfos = new java.util.Vector();
        java.util.Vector gNameTitle = new java.util.Vector();
        int dcNum = 0;
        int ccNum = 0;
        int gcNum = 0;
        int scNum = 0;
        int tableType = 0;
        boolean hideDetail = false;
        boolean showGC = false;
    }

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
        createNormalValueInfo(sortedChildren, dInfos, gInfos, hInfos, fInfos);
        int i;
        for (i = 0; i < dInfos.size(); i++) {
            createDetail(trd, parent, (DetailInfo)dInfos.elementAt(i), expValue);
        }
        for (i = 0; i < gInfos.size(); i++) {
            GroupInfo gInfo = (GroupInfo)gInfos.elementAt(i);
            JetRptTableGroup jg = ccNum(bottomBorderWidth(), gInfo);
            createFieldInfo(parent, jg);
            // hInfos and fInfos run parallel to gInfos, so index i in each belongs to the same
            // group.
            java.util.Vector hi = (java.util.Vector)hInfos.elementAt(i);
            java.util.Vector fi = (java.util.Vector)fInfos.elementAt(i);
            for (int j = 0; j < hi.size(); j++) {
                HeaderInfo hdrInfo = (HeaderInfo)hi.elementAt(j);
                JetRptTableRowObject jo = createRowObject(trd, jg, hdrInfo, expValue);
                // Headers flagged vertical-to-detail become inline rows.
                if (hdrInfo.isVerticalToDetail()) {
                    jo.setInline(true);
                }
            }
            copyProperties(trd, table, jg, gInfo.getChildren(), expValue);
            for (int j = 0; j < fi.size(); j++) {
                createFooter(trd, jg, (FooterInfo)fi.elementAt(j), expValue);
            }
        }
    }

    /**
     * The row is refRow when one is given, otherwise the first row from getSuppressed. With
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
            suppressed = getSuppressed(jg);
            if (suppressed.size() == 0) {
                return sf;
            }
            jo = (JetRptTableRowObject)suppressed.elementAt(0);
        }
        // A table with no columns first gets one, so there is a cell to place the field in.
        if (table != null && table.getColumNum() == 0) {
            gcNum(table, -1, false, 3, null, false);
        }
        int xIndex = 0;
        // The field goes in the group's first column, or column 0 if the group has no columns.
        if (table != null && table.getTableGroupColumns(jg).size() > 0) {
            JetRptObject jt = (JetRptObject)table.getTableGroupColumns(jg).elementAt(0);
            xIndex = table.getColumnIndex(jt);
        }
        JetRptTableCell jc = getTableCell(table, table.getRowIndex(jo), xIndex);
        sf = getSystemField();
        if (dfInfo != null) {
            getColumnIndex(trd, jg, sf, dfInfo.getPropertyValues());
        } else {
            getColumnIndex(trd, jg, sf, null);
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

    private void createFieldInfo(JetRptObject parent, JetRptTableGroup jg) {
        if (parent instanceof JetRptNewTable) {
            // A table parent also passes the change object taken from its grid.
            basicComponentLogic.add((JetContainable)parent, jg, getChangeByObject(getTable(parent).getTableGrid()));
        } else {
            basicComponentLogic.add((JetContainable)parent, jg);
        }
    }

    /**
     * Entries that are neither details nor groups are dropped. Null header or footer lists become
     * empty vectors, so callers can index and loop without null checks.
     */
    private void createNormalValueInfo(java.util.Vector sortedChildren, java.util.Vector dInfos, java.util.Vector gInfos, java.util.Vector hInfos, java.util.Vector fInfos) {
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
    private JetRptTableDetail createParagraphObject(JetRptObject jc) {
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
        return createSimpleField(colNum, false);
    }

    private JetRptNewTable createSimpleField(int colNum, boolean horizontal) {
        // A negative count returns null. A count of 0 still builds a table with no columns.
        if (colNum < 0) {
            return null;
        }
        JetRptNewTable table = DATA_EVALUATION_SETTING_NAMES(horizontal);
        for (int i = 0; i < colNum; i++) {
            // Each column is added at position -1 with the table's default width.
            getAdvOption(table, -1, true, table.getDefaultColumnWidth(), 3, null, true, false);
        }
        getOldSqlType(table, false);
        SEDU(table);
        return table;
    }

    @Override
    public JetRptNewTable removeTable(JetRptNewTable table) {
        return (JetRptNewTable)basicComponentLogic.remove(table);
    }

    @Override
    public JetRptNewTable setHorizontal(JetRptNewTable table, boolean horizontal) {
        rotate(table);
        SEDU(table);
        return table;
    }

    private void rotate(JetRptNewTable table) {
        JetRptTableRowObject jo = null;
        java.util.Vector eachRowCells = null;
        int totalA = 0;
        int idx = 0;
        // This passes the negation of the current orientation as text, and the branch below reads
        // table.horizontal after this call, so the call must stay ahead of the if.
        getGroupNameContainer(table.horizontal, !table.horizontal.get() ? "" + true : "" + false, true);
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
                maxW = dbField(eachRowCells);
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
                        unit = createSystemField(children);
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
            createTabular(table, sHeight, sWidth);
        } else {
            int length, length1;
            int yIndex, xIndex, maxH;
            int childH = 0, leftO = 0, rowNum = table.getRowNum();
            int[] sWidth = new int[table.getColumNum()], sHeight = new int[rowNum];
            // This is the widest single column, measured before any sizes change. A wider cell
            // gets its children laid out in a row.
            int maxWidth = deepDupWithName(table);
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
                maxH = dcNum(hColumn);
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
            createTabular(table, sHeight, sWidth);
        }
        // These calls run only after createTabular has written every row height and column width.
        getObjectType(table, true);
        getOldSqlType(table, true);
        table.setDefaultCellWH(table.horizontal.get());
    }

    /**
     * This totals the heights of the children, expanding paragraphs by one level through Name_. An
     * empty vector gives 0.
     */
    private int createSystemField(java.util.Vector children) {
        int totalH = 0;
        for (int i = 0; i < children.size(); i++) {
            Object o = children.get(i);
            if (o instanceof JetRptParagraph) {
                java.util.Vector vector = Name_((JetRptParagraph)o);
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
                    java.util.Vector v = Name_((JetRptParagraph)o);
                    createTable(v, horizontal);
                } else if (o instanceof JRObjectTemplate) {
                    getGroupNameContainer(((JRObjectTemplate)o).x, "" + 0, true);
                    getGroupNameContainer(((JRObjectTemplate)o).y, "" + sumX, true);
                    sumX = sumX + ((JRObjectTemplate)o).height.getUnit();
                }
            } else {
                if (o instanceof JetRptParagraph) {
                    java.util.Vector v = Name_((JetRptParagraph)o);
                    createTable(v, horizontal);
                } else if (o instanceof JRObjectTemplate) {
                    getGroupNameContainer(((JRObjectTemplate)o).x, "" + sumX, true);
                    getGroupNameContainer(((JRObjectTemplate)o).y, "" + 0, true);
                    sumX = sumX + ((JRObjectTemplate)o).width.getUnit();
                }
            }
        }
    }

    // Applies the computed column widths and row heights, then resizes every cell to fit them
    private void createTabular(JetRptNewTable table, int[] height, int[] width) {
        for (int i = 0; i < width.length; i++) {
            getGroupNameContainer(table.getTableColumn(i).colWidth, "" + width[i], true);
        }
        java.util.Vector v = getGroupFilters(table);
        for (int i = 0; i < height.length; i++) {
            getGroupNameContainer(((JetRptTableRowObject)v.elementAt(i)).height, "" + height[i], true);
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
            getGroupNameContainer(jo.height, "" + totalH, true);
            int totalW = 0;
            for (int j = jo.getXIndex(); j < jo.getXIndex() + jo.getColNum(); j++) {
                totalW = totalW + table.getColumWidth(j).getUnit();
            }
            getGroupNameContainer(jo.width, "" + totalW, true);
            // Children are sized only after the cell itself is resized, so they are clamped to the
            // new size.
            createTextField(table, jo);
        }
    }

    private void createTextField(JetRptNewTable table, JetRptTableCell jo) {
        java.util.Vector children = jo.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetRptObject jt = (JetRptObject)children.elementAt(i);
            if (jt instanceof JetRptParagraph) {
                dataInherit(table, (JetRptParagraph)jt, jo.width.get(), jo.height.get());
            } else if (jt instanceof JRObjectTemplate) {
                dataSet(table, (JRObjectTemplate)jt, jo.width.getUnit(), jo.height.getUnit());
            }
        }
    }

    private void dataInherit(JetRptNewTable table, JetRptParagraph jt, int width, int height) {
        java.util.Vector v1 = jt.getChildren();
        for (int j = 0; j < v1.size(); j++) {
            JetRptObject jo = (JetRptObject)v1.elementAt(j);
            if (jo instanceof JRObjectTemplate) {
                dataSet(table, (JRObjectTemplate)jo, width, height);
            }
        }
    }

    /**
     * This only ever shrinks an element to fit the cell and never grows it. In a horizontal table
     * the axes are crossed: element height is checked against cell width, and element width
     * against cell height.
     */
    private void dataSet(JetRptNewTable table, JRObjectTemplate jte, int width, int height) {
        if (table.horizontal.get()) {
            if (jte.height.getUnit() > width) {
                getGroupNameContainer(jte.height, "" + width, true);
            }
            if (jte.width.getUnit() > height) {
                getGroupNameContainer(jte.width, "" + height, true);
            }
        } else {
            if (jte.height.getUnit() > height) {
                getGroupNameContainer(jte.height, "" + height, true);
            }
            if (jte.width.getUnit() > width) {
                getGroupNameContainer(jte.width, "" + width, true);
            }
        }
    }

    /**
     * This returns the widest cell in the row, or 0 for an empty row.
     */
    private int dbField(java.util.Vector data) {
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
    private int dcNum(java.util.Vector vector) {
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
    private int deepDupWithName(JetRptNewTable table) {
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
    private void deleteGridColumn(JetRptNewTable table, float rate) {
        for (int a = table.getColumNum() - 1; a >= 0; a--) {
            getObjectTemplate(table, a, (int)(rate * table.getColumWidth(a).getUnit()));
        }
    }

    /**
     * Row a of getGroupFilters is paired with getRowHeight(a), so both must list rows in the same
     * order.
     */
    private void deleteGridRow(JetRptNewTable table, float rate) {
        java.util.Vector v = getGroupFilters(table);
        for (int a = 0; a < v.size(); a++) {
            getHeaderInfos(table, (JetRptTableRowObject)v.elementAt(a), (int)(rate * table.getRowHeight(a).getUnit()));
        }
    }

    private void deleteParagraphReplaceElement(JetRptNewTable table, int num) {
        for (int a = table.getColumNum() - 1; a >= 0; a--) {
            getObjectTemplate(table, a, num);
        }
    }

    private void detailInfos(JetRptNewTable table, int num) {
        java.util.Vector v = getGroupFilters(table);
        for (int a = 0; a < v.size(); a++) {
            getHeaderInfos(table, (JetRptTableRowObject)v.elementAt(a), num);
        }
    }

    /**
     * The pick changes whenever either index is smaller than the current one's, so the result
     * leans top-left without being the minimum on both axes together. An empty vector returns
     * null.
     */
    private JetRptTableCell displayName(java.util.Vector vector) {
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
     * This mirrors displayName toward larger indexes. An empty vector returns null.
     */
    private JetRptTableCell doseCreateWithGroupName(java.util.Vector vector1) {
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
        JetRptTableRowObject jo = getBLNodeByQualifiedDisplayName(table, ref, rowIndex, num, graph, index);
        jo.setInline(true);
        JetRptTableRowObject rRow = table.getTableRowObj(rowIndex);
        if (rRow == null) {
            return null;
        }
        int rowNumber = 0;
        boolean horizontal = true;
        if (rRow != null) {
            java.util.Vector vector = getRowCells(rRow);
            rowNumber = error(vector);
        }
        // The orientation flag is always true on this path. rowNumber comes from the reference
        // row's cells, not from rowIndex.
        JetRptTableColumn jc = gNameTitle(table, rowNumber, horizontal, table.getDefaultColumnWidth());
        int columnIndex = table.getColumnIndex(jc);
        // The column index is read after the insert, so setRefXIndex points at the new column.
        format(table, columnIndex, table.getColumNum() - 1, 1);
        jo.setRefXIndex(columnIndex);
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            getBreakFieldName(tabular, rowNumber, horizontal);
            getInLineHeaders(table, null);
        }
        java.util.Vector cells = getRowCells(jo);
        merge(cells);
        // The row height follows the new column, after the panel cells are merged.
        adjustRowHeight(table, getHeight(jc));
        getOldSqlType(table, true);
        return jo;
    }

    @Override
    public JetRptTableRowObject insertInlinePanelRefCol(JetRptNewTable table, JetContainable ref, int rowIndex, int num, boolean graph, int index) {
        JetRptTableRowObject jo = getBasicComponentLogic(table, ref, rowIndex, num, graph, index);
        jo.setInline(true);
        int rowNumber = rowIndex;
        boolean horizontal = graph;
        // Here rowIndex is used directly as the position, and graph serves as the orientation
        // flag.
        JetRptTableColumn jc = gNameTitle(table, rowNumber, horizontal, table.getDefaultColumnWidth());
        int columnIndex = table.getColumnIndex(jc);
        format(table, columnIndex, table.getColumNum() - 1, 1);
        jo.setRefXIndex(columnIndex);
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            getBreakFieldName(tabular, rowNumber, horizontal);
            getInLineHeaders(table, null);
        }
        java.util.Vector cells = getRowCells(jo);
        merge(cells);
        adjustRowHeight(table, getHeight(jc));
        getOldSqlType(table, true);
        return jo;
    }

    /**
     * This runs the same steps as insertInlinePanel for an existing row, but leaves out the final
     * getOldSqlType call and returns the new column.
     */
    private JetRptTableColumn elementAt(JetRptNewTable table, JetRptTableRowObject jo, int formatIndex) {
        JetRptTableColumn jc = gNameTitle(table, formatIndex, true, table.getDefaultColumnWidth());
        int columnIndex = table.getColumnIndex(jc);
        format(table, columnIndex, table.getColumNum() - 1, 1);
        jo.setInline(true);
        jo.setRefXIndex(columnIndex);
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            getBreakFieldName(tabular, formatIndex, true);
            getInLineHeaders(table, null);
        }
        java.util.Vector vector = getRowCells(jo);
        merge(vector);
        adjustRowHeight(table, getHeight(jc));
        return jc;
    }

    /**
     * This returns the first group child, or null if there is none or the children vector is null.
     */
    private JetRptTableGroup elements(JetContainable parentContainer) {
        java.util.Vector children = parentContainer.getChildren();
        for (int a = 0; children != null && a < children.size(); a++) {
            Object el = children.elementAt(a);
            if (el instanceof JetRptTableGroup) {
                return (JetRptTableGroup)el;
            }
        }
        return null;
    }
}
