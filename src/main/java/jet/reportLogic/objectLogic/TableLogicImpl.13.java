package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    private class TableRelatedData {

        private JetUUniverse universe;
        private DataSet dataSet;
        private DataSet otherDataSet;
        private IReport report;
        private JetRptNewTable table;
        private boolean dirty = false;
        private Vector fieldList = new Vector();
        private Vector tableCells = new Vector();

        TableRelatedData(JetUUniverse universe) {
            this.universe = universe;
        }
    }//end inner class

    /**
     * Pairs group header and footer children with the header and footer infos by position.
     * Children beyond the number of infos are skipped, and surplus infos are unused.
     */
    private Vector getParameterNameForSelectN(TableRelatedData data,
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
                    result.addAll(basicComponentLogic(data,
                            (JetRptTableGroupHeader) obj,
                            displayInfos));
                    headerIndex++;
                }
            } else if (obj instanceof JetRptTableGroupFooter) {
                if (footerIndex < footerInfos.size()) {
                    Vector displayInfos = ((FooterInfo) footerInfos.elementAt(footerIndex)).getDisplayInfos();
                    result.addAll(basicComponentLogic(data,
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
        private Vector footers = new Vector();
        private Vector details = new Vector();
        private JetRptTableDetail detail = null;
    }//end inner class

    /**
     * Collects the layout flags for the table into one status object.
     */
    private DefaultTableStatus getParent(JetRptNewTable table) {
        DefaultTableStatus status = new DefaultTableStatus();
        boolean detailRowsOk = true;
        boolean detailColumnsOk = true;
        Vector allRows = getTableDetailColumns(table.getAllRows());
        Vector tableDetailColumns = table.getTableDetailColumns();
        status.allRows = allRows;
        // footers receives the table's detail columns and details receives its group columns.
        // Whatever reads the status depends on this mapping.
        status.footers = tableDetailColumns;
        JetRptTableDetail detailRow = null;
        int i;
        // Stops at the first row for which getGroupNameRowLocation is false. That clears both
        // detail flags and records the row.
        for (i = 0; i < allRows.size(); i++) {
            detailRow = (JetRptTableDetail) allRows.elementAt(i);
            if (getGroupNameRowLocation(detailRow)) {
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
                if (!getGroupNameRowLocation(detailColumn)) {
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
            if (getGroupNameRowLocation(gc)) {
                continue;
            }
            createGroupColumn = false;
            break;
        }
        status.details = groupPanels;
        // Headers can only be combined when every group column passed the check above.
        if (createGroupColumn && getPresentationName(table.getGroupPanels(), detailColumnsOk, detailRowsOk)) {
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
    private boolean getPresentationName(Vector groups, boolean headerRow, boolean footerRow) {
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
            Vector headers = getSuppressed(group);  //获得这个分组属性的所有header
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
                // getGroupNameRowLocation and its footer pass, while outer groups need the header
                // to pass and the footer to fail.
                if (i == groups.size() - 1) {
                    if (getGroupNameRowLocation(header)) {
                        headerFlag = false;
                    } else if (!getGroupNameRowLocation(footer)) {
                        headerFlag = false;
                    }
                } else {
                    if (!getGroupNameRowLocation(header)) {
                        headerFlag = false;
                    } else if (getGroupNameRowLocation(footer)) {
                        headerFlag = false;
                    }
                }
            }
            if (footerFlag && !footerRow) {
                if (!getGroupNameRowLocation(header)) {
                    footerFlag = false;
                } else if (getGroupNameRowLocation(footer)) {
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
    private Vector getProperties(TableRelatedData data, Vector objects) {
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
            append(fi, ObjectLogicFactory.getDataSetLogic().getResourceEntity(data.universe,
                    report,
                    dataSet.getDataSourceName(),
                    dataSet.getQueryName(),
                    dataSet.getBlName(),
                    dataSet.getDataResourceType(),
                    dataName,
                    dataSet.getDataResourceType() != 0), aggFunction);

            JetRptField field = createField(fi);
            fields.put(data.table.getColumnIndex(AsummaryColumn), field);
        }

        Vector rowInfos = data.table.getAllRows();

        Vector properties = new Vector();
        for (int i = 0; i < objects.size(); i++) {
            JetRptObject obj = (JetRptObject) objects.elementAt(i);
            properties.addAll(getProperty(obj, fields, rowInfos));
        }
        return properties;
    }

    /**
     * Only tables and groups are handled; anything else yields null.
     */
    private Vector getProperty(JetRptObject obj, Hashtable fields, Vector rowInfos) {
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
                if (!getGroupNameRowLocation((JetRptTableRowObject) child)) {
                    props.add((JetRptTableRowObject) child);
                } else {
                    rows.add((JetRptTableRowObject) child);
                }
            } else if (child instanceof JetRptTableGroupHeader) {
                if (!getGroupNameRowLocation((JetRptTableRowObject) child)) {
                    headers.add((JetRptTableRowObject) child);
                }
            }
        }
        // Row choice by priority: footers that fail getGroupNameRowLocation (and all table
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
        Hashtable groupMap = getResourceName(table, tableInfo);
        DataSet dataSet = getUsedDataSet(table);
        DataSet curDs = tableInfo.getDataSet();
        TableRelatedData data = getOtherName(tableInfo.getUniverse(), table, dataSet, curDs);
        // The data is marked dirty only when the table environment is 1.
        data.dirty = (tableInfo.getTableEnv() == 1);
        getSelectStartPosition(data, table, table, tableInfo.getChildren(), groupMap);

        getObjectType(table, true);
        getOldSqlType(table, true);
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
                // branch. These equal the fallback label height and width used by getQueryName and
                // getPropertyValue.
                if (!groupInfo.isIndentGroupName()) {
                    indertDiff = 1037;
                }
                indentINFO = getQueryName(table, groupPanel, indentINFO.indent, indertDiff, indentINFO.indentDone, map);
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
                indentINFO = getPropertyValue(table, groupPanel, indentINFO.indent, indertDiff, indentINFO.indentDone, map);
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
                indentINFO = getQueryName(table, groupPanel, indentINFO.indent, indentDiff, indentINFO.indentDone, map);
            }
        } else {
            Vector groupPanelVec = table.getGroupPanels();
            IndentInfo indentINFO = new IndentInfo();
            indentINFO.indent = 0;
            for (int i = 0; i < groupPanelVec.size(); i++) {
                JetRptTableGroup groupPanel = (JetRptTableGroup) groupPanelVec.get(i);
                indentINFO = getPropertyValue(table, groupPanel, indentINFO.indent, indentDiff, indentINFO.indentDone, map);
            }
        }
        return map;
    }

    private class IndentInfo {

        private int indent = 0;
        private boolean indentDone = false;
    }//end inner class

    /**
     * Lays out group name labels down a vertical table, one group at a time. Each call gets the
     * running indent and returns it; the indent grows by indentDiff per group until the label
     * would overflow its cell. After that, every later group keeps the clamped indent.
     */
    private IndentInfo getPropertyValue(JetRptNewTable table, JetRptTableGroup groupPanel, int indent, int indentDiff, boolean indentDone, Hashtable map) {
        // A group whose first child is an inline header, or a negative step, passes the running
        // state through unchanged. That group neither moves nor adds to the indent.
        if (getRefClmIndex(groupPanel) || indentDiff < 0) {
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
            bckwidth = getPropertyValues(table, (JetRptTableCell) cellObj);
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
     * getGroupNameRowLocation is true. Example: XIndex 2 with ColNum 3 covers columns 2, 3 and 4.
     */
    private int getPropertyValues(JetRptNewTable table, JetRptTableCell cellObj) {
        int bckStartIndx = cellObj.getXIndex();
        int bckEndIndx = bckStartIndx + cellObj.getColNum() - 1;
        int bckwidth = 0;
        for (int i = bckStartIndx; i <= bckEndIndx; i++) {
            JetRptTableColumn col = table.getTableColumn(i);
            if (!getGroupNameRowLocation(col)) {
                bckwidth += col.getWidth().getUnit();
            }
        }
        return bckwidth;
    }

    /**
     * Horizontal counterpart of getPropertyValue: it measures and moves the label along Y using
     * its height (fallback 1037). It still compares against the cell's summed column widths and
     * writes the result to IndentX.
     */
    private IndentInfo getQueryName(JetRptNewTable table, JetRptTableGroup groupPanel, int indent, int indentDiff, boolean indentDone, Hashtable map) {
        if (getRefClmIndex(groupPanel) || indentDiff < 0) {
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
            bckwidth = getPropertyValues(table, (JetRptTableCell) cellObj);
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
    private boolean getRefClmIndex(JetRptTableGroup groupPanel) {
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
    private int getRefDataElement(TableInfo tableInfo) {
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
    private void getRefDataElementByBLQualifyName(JetRptTableCell cell, Vector newContainer) {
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

    private void getRefMappingName(JetRptNewTable table,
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
        getGroupNameContainer(table.height, String.valueOf(height), true);
        int width = tableInfo.getWidth();
        getGroupNameContainer(table.width, String.valueOf(width), true);
        boolean horizontal = tableInfo.isHorizontal();
        getGroupNameContainer(table.horizontal, String.valueOf(horizontal), true);
        boolean dataInherit = tableInfo.isInheritDataSet();
        getGroupNameContainer(table.dataInherit, String.valueOf(dataInherit), true);
    }

    private void getRefXIndex(JetRptNewTable table, IExpression iex) {
        setIExpression(table, iex);
    }

    private void getRelatedTableCells(JetRptNewTable table, JetRptTableRowObject rowObj, HeaderInfo rowInfo) {
        if (rowObj == null) {
            return;
        }
        if (rowInfo == null) {
            return;
        }

        // Zero or negative header sizes leave the current row size unchanged.
        int height = rowInfo.getHeight();
        if (height > 0) {
            getGroupNameContainer(rowObj.height, String.valueOf(height), true);
        }
        int width = rowInfo.getWidth();
        if (width > 0) {
            getGroupNameContainer(rowObj.width, String.valueOf(width), true);
        }
        bottom(rowObj, rowInfo.getPropertyValues(), true);

        JetRptObject parent = (JetRptObject) rowObj.getParent();
    }

    /**
     * Copies only keys the cell already has as properties. Keys the cell treats as key properties,
     * and properties accepted by fInfos, are never overwritten.
     */
    private void getRenderType(JetRptTableCell cell, Hashtable prop) {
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
            if (fInfos(prop1)) {
                continue;
            }
            if (objProps.containsKey(key)) {
                Object value = prop.get(key);
                getGroupNameContainer(prop1, value, true);
            }
        }
    }

    private void getResourceByName(JetRptNewTable table, JetRptTableRowObject rowObj, FooterInfo rowInfo) {
        if (rowObj == null) {
            return;
        }
        if (rowInfo == null) {
            return;
        }

        int height = rowInfo.getHeight();
        if (height > 0) {
            getGroupNameContainer(rowObj.height, String.valueOf(height), true);
        }
        int width = rowInfo.getWidth();
        if (width > 0) {
            getGroupNameContainer(rowObj.width, String.valueOf(width), true);
        }
        bottom(rowObj, rowInfo.getPropertyValues(), true);

        JetRptObject parent = (JetRptObject) rowObj.getParent();
    }

    private void getResourceEntity(TableRelatedData data, JetRptTableRowObject rowObj, DetailInfo detailInfo, int level) {
        if (rowObj == null) {
            return;
        }
        // Unlike header and footer rows, detail sizes are applied even when zero.
        int height = detailInfo.getHeight();
        getGroupNameContainer(rowObj.height, String.valueOf(height), true);
        int width = detailInfo.getWidth();
        getGroupNameContainer(rowObj.width, String.valueOf(width), true);
        bottom(rowObj, detailInfo.getPropertyValues(), true);
        applyDisplayInfos(data, rowObj, detailInfo.getDisplayInfos(), level, getGroupPanels(detailInfo.getPropertyValue("Invisible")));
    }

    /**
     * Only direct children are collected; nested groups are not.
     */
    private Vector getResourceEntityStyleProperties(JetRptObject object) {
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

    private Hashtable getResourceName(JetRptNewTable table, TableInfo tableInfo) {
        Vector groupInfos = getRowGroup(tableInfo.getChildren(), new Vector());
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
    private Vector getRowGroup(Vector children, Vector groupVec) {
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof GroupInfo) {
                GroupInfo groupInfo = (GroupInfo) child;
                groupVec.add((GroupInfo) child);
                //递归往下面检索
                getRowGroup(groupInfo.getChildren(), groupVec);
                break;
            }
        }
        return groupVec;
    }

}//end TableLogicImpl
