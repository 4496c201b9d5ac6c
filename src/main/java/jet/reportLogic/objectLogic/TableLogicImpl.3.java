package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntKeyHashtable;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic
{
    private class TableRelatedData
    {
        private JetUUniverse universe;
        private DataSet dataSet;
        private DataSet otherDataSet;
        private IReport report;
        private JetRptNewTable table;
        private boolean dirty = false;
        private Vector fieldList = new Vector();
        private Vector tableCells = new Vector();

        TableRelatedData(JetUUniverse universe)
        {
            this.universe = universe;
        }
    }

    private class TableContents
    {
        Vector gpInfos = new Vector();//Group
        Vector detailInfos = new Vector();
        Vector fldInfos = new Vector();
        Vector hInfos = new Vector();
        Vector fInfos = new Vector();
        Vector gNameTitle = new Vector();
        int dcNum = 0;//the number of detail cells
        int ccNum = 0;//the number of cross cells
        int gcNum = 0;
        int scNum = 0;//the number of summary cells
        int tableType = 0;
        boolean hideDetail = false;
        boolean showGC = false;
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
            JetRptTableGroupColumn groupColumn = getAggFunc(table, -1, true, width, groupBy, i, false, false);
            // A group column stays hidden unless the group asks for it to be created.
            String hidden = "true";
            if (gInfo.isCreateGroupColumn()) {
                hidden = "false";
            }
            getGroupNameLocation(groupColumn, hidden, false);
        }
        for (int i = 0; i < contents.dcNum; i++) {
            getAdvOption(table, -1, true, width, 1, null, false, false);
        }
        for (int i = 0; i < contents.ccNum; i++) {
            getAdvOption(table, -1, true, width, 3, null, false, false);
        }
        for (int i = 0; i < contents.scNum; i++) {
            getAdvOption(table, -1, true, width, 2, null, false, false);
        }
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
            getColumnNum(trd, fi.getBLName(), fi.getFieldName(), fi.getDisplayName(), field, fi.getPropertyValues());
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
        getGroupNameContainer(field.width, String.valueOf(fi.getWidth()), false);
        getGroupNameContainer(field.height, String.valueOf(fi.getHeight()), false);
        getGroupNameContainer(field.x, String.valueOf(fi.getX()), false);
        getGroupNameContainer(field.y, String.valueOf(fi.getY()), false);
        bottom(field, fi.getPropertyValues(), false);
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
        Hashtable tfi = bold(ro);
        Vector instNames = borderWidth(fieldInfos);
        List list = booleanValue(ro, instNames);
        List list1 = new Vector();
        int lastIndex = -1;
        int xIndex;
        // New columns start at the column of the first element of list, or after the last column
        // when list is empty.
        if (list.size() > 0) {
            xIndex = getTitleAttachingPlace((JetObject)list.get(0)).getXIndex();
        } else {
            xIndex = table.getColumNum();
        }
        for (int i = 0; i < size; i++) {
            DisplayFieldInfo fi = (DisplayFieldInfo)fieldInfos.elementAt(i);
            // Title fields (type 9) and type 37 are never placed here. appandColumn and appandRow
            // skip them too.
            if (fi.getFieldType() == 9 || fi.getFieldType() == 37) {
                continue;
            }
            if (fi.getActionStatus() == 1) {
                // For a new field, prevX is the column of the nearest earlier existing field and
                // nextX that of the nearest later one. Either is -1 when there is none or when
                // that neighbour has no template field.
                int prevX = appandRow(fieldInfos, i - 1, tfi);
                int nextX = appandColumn(fieldInfos, i + 1, tfi);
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
                    addChild(trd.universe, dataSet, rpt, fi);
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
                    newCells.addAll(oper(table, null, xIndex, true, fi.getWidth(), 1, bindName, field, titleField, null, false));
                    int colIndex;
                    // An xIndex of -1 means the new column is taken to be the last one.
                    if (xIndex == -1) {
                        colIndex = table.getColumNum() - 1;
                    } else {
                        colIndex = xIndex;
                    }
                    JetRptTableColumn column = table.getTableColumn(colIndex);
                    newCells.addAll(getHeight(column));
                    if (hideEmptyColumn) {
                        // hidden only when no cell outside header, footer and detail has content
                        Vector cells = getIReportOf(column);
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
                            getGroupNameLocation(column, "true", false);
                        }
                    } else {
                        getGroupNameLocation(column, "false", false);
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
                    JetRptTableCell cell = getTitleAttachingPlace(field);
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
                        JetRptTableCell newCell = getTitleAttachingPlace(field);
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
                        List result = add(table, ro, list, list1, field, xIndex, instNames);
                        list = (List)result.get(0);
                        list1 = (List)result.get(1);
                        JetRptTableCell fieldCell = addAll(fi, tfi);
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
                        addHeaderInfo(field);
                    } else {
                        field.setDisplayName(fi.getDisplayName());
                        if (trd.dirty) {
                            JetRptTableCell cell = getTitleAttachingPlace(field);
                            // checkedCells limits the render type check to once per cell in each
                            // call.
                            if (cell != null && !checkedCells.contains(cell)) {
                                checkedCells.add(cell);
                                if (table.getTableColumn(cell.getXIndex()) instanceof JetRptTableDetailColumn) {
                                    checkRenderType(table, cell.getXIndex(), fi);
                                }
                            }
                        }
                        // When the info's sql type differs from the value getTitleObject returns,
                        // both the element and the field are refreshed.
                        if (fi.getSqlType() != getTitleObject(trd.universe, trd.report, trd.dataSet, field)) {
                            addElement(trd, fi);
                            addField(trd, field, fi);
                        }
                        if (!list1.contains(field)) {
                            List result = add(table, ro, list, list1, field, xIndex, instNames);
                            list = (List)result.get(0);
                            list1 = (List)result.get(1);
                            JetRptTableCell fieldCell = addAll(fi, tfi);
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
                JetRptTableCell cell = getTitleAttachingPlace((JetRptField)obj);
                if (cell instanceof JetRptTableCell) {
                    JetRptTableColumn column = table.getTableColumn(cell.getXIndex());
                    // Fields in group and summary columns are removed without marking their
                    // column.
                    if (!(column instanceof JetRptTableGroupColumn) && !(column instanceof JetRptTableSummaryColumn)) {
                        addHeaderInfo((JetRptField)obj);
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
                        addHeaderInfo((JetRptField)obj);
                    }
                }
            }
        }
        // The indexes are sorted ascending so that the loop below meets the highest first.
        Integer[] cols = (Integer[])emptiedCols.toArray(new Integer[0]);
        Arrays.sort(cols);
        // handled from the rightmost column to the left
        for (int k = cols.length - 1; k >= 0; k--) {
            JetRptTableColumn column = getHeaders(table, cols[k]);
            if (column != null) {
                // Only columns for which getHeaders returns a column are recorded in
                // trd.fieldList.
                trd.fieldList.add(column);
                trd.tableCells.addAll(getHeight(column));
            }
        }
    }

    private boolean isFieldOfBl(Object field)
    {
        return field instanceof JetRptDBField || field instanceof JetRptParameterField;
    }

    private List add(JetRptNewTable table, JetRptTableRowObject ro, List list, List list1, JetRptField field, int i, List list2)
    {
        List list3 = new ArrayList();
        list1.add(field);
        // list1.indexOf(field) is the field's place among fields already handled in this row. When
        // the field sits later in list, its cell's columns are moved by nmove. Example: cell at x
        // 5 spanning 2 columns with i = 3 gives cols {5, 6} and nmove 2.
        if (list.indexOf(field) > list1.indexOf(field)) {
            JetRptTableCell cell = getTitleAttachingPlace(field);
            int nmove = cell.getXIndex() - i;
            if (nmove > 0) {
                int[] cols = new int[cell.getColNum()];
                for (int tmpi = 0; tmpi < cell.getColNum(); tmpi++) {
                    cols[tmpi] = cell.getXIndex() + tmpi;
                }
                moveColumns(table, cols, nmove, true);
                // After the move the row order has changed, so list is rebuilt and list1 is
                // rebuilt with every field of the moved cell whose inst name is in list2.
                list = booleanValue(ro, list2);
                Vector fldList = blSortBy(cell, JetRptField.class);
                list1.remove(field);
                for (Iterator ite = fldList.iterator(); ite.hasNext();) {
                    field = (JetRptField)ite.next();
                    if (list2.contains(field.getInstNameDirectly())) {
                        list1.add(field);
                    }
                }
            }
        }

        // Both lists go back as a pair. Index 0 is the row list and index 1 the handled list, read
        // back in that order by the callers.
        list3.add(list);
        list3.add(list1);

        return list3;
    }

    private JetRptTableCell addAll(DisplayFieldInfo fi, Hashtable tfi)
    {
        JetRptField field = (JetRptField)tfi.get(fi.getInstName());
        if (field == null) {
            JRLog.trace(6, new Exception(fi.toString() + " .Template has no corresponding field."));
            return null;
        }
        return getTitleAttachingPlace(field);
    }

    private void addChild(JetUUniverse universe, DataSet dataSet, IReport rpt, DisplayFieldInfo fi)
    {
        if (universe == null || dataSet == null) return;
        Object[] pair = addFooterInfo(universe, dataSet, rpt, fi);
        backColor(fi, (JetUResourceEntity)pair[0], (String)pair[1]);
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
                addElement(trd, fi);
            }
        }

        // addField runs for every field that is not being replaced, even without a universe.
        if (!isFC) {
            addField(trd, field, fi);
        }
    }

    private void addElement(TableRelatedData trd, DisplayFieldInfo fi)
    {
        Object[] pair = addFooterInfo(trd.universe, trd.dataSet, trd.report, fi);
        append(fi, (JetUResourceEntity)pair[0], (String)pair[1]);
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
        bottom(field, fi.getPropertyValues(), true);
        applyStyle(trd.universe, trd.dataSet, field);
    }

    private Object[] addFooterInfo(JetUUniverse universe, DataSet dataSet, IReport rpt, DisplayFieldInfo fi)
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

    private void addGridCell(JetUUniverse universe, DataSet dataSet, IReport report, String fieldName, String fieldBLName, JetRptField pvtField)
    {
        if (universe == null || dataSet == null) return;
        String fieldDBName = fieldName;
        JetUResourceEntity field = null;
        // Unlike addFooterInfo, the function name stays null rather than "" when none is found.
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

    private JetObject addHeaderInfo(JetObject element)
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
        return nameToProperty(table, colNum, rowNum, component, false, null);
    }

    private int appandColumn(Vector fieldInfos, int index, Hashtable tfi)
    {
        // Stops at the first eligible info at or after index. It does not search further when that
        // info has no template field.
        for (int i = index; i < fieldInfos.size(); i++) {
            DisplayFieldInfo fInfo = (DisplayFieldInfo)fieldInfos.elementAt(i);
            if (fInfo.getFieldType() == 9 || fInfo.getFieldType() == 37 || fInfo.getActionStatus() == 1) {
                continue;
            }
            JetRptTableCell cell = addAll(fInfo, tfi);
            if (cell == null) {
                return -1;
            }
            return cell.getXIndex();//return xIndex
        }
        return -1;
    }

    private int appandRow(Vector fieldInfos, int index, Hashtable tfi)
    {
        // Walks backwards from index. An index of -1 returns -1 at once.
        for (int i = index; i >= 0; i--) {
            DisplayFieldInfo fInfo = (DisplayFieldInfo)fieldInfos.elementAt(i);
            if (fInfo.getFieldType() == 9 || fInfo.getFieldType() == 37 || fInfo.getActionStatus() == 1) {
                continue;
            }
            JetRptTableCell cell = addAll(fInfo, tfi);
            if (cell == null) {
                return -1;
            }
            return cell.getXIndex();//return xIndex
        }
        return -1;
    }
}
