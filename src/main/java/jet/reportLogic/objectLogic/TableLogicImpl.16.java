package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.mode.common.RptRenderer;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    /**
     * Per-call context shared by the info builders below. A new instance is created for each
     * public request.
     */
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
    }

    /**
     * Defaults read from an existing table, with every flag true until getParent changes it.
     */
    private class DefaultTableStatus {
        private boolean headerOk = true;
        private boolean createGroupColumn = true;
        private boolean combineGroupHeader = true;
        private boolean detailColumnsOk = true;
        private Vector allRows = new Vector();
        private Vector footers = new Vector();
        private Vector details = new Vector();
        private JetRptTableDetail detail = null;
    }

    private void getTableEnv(JetRptNewTable table, JetRptTableColumn tc, String title, JetRptField field) {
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
        Vector fields = blSortBy(cell1, JetRptTextField.class);
        JetRptField tf = (fields.size() > 0) ? (JetRptField) fields.get(0) : null;
        if (tf == null) {
            tf = simpleComponentLogic.createSimpleField("", "", 9, 0);
            tf.position.set(Integer.valueOf(2));
            if (field != null) {
                bottom(tf, isAlignSummaryVertically(field), false);
            }
            addField(cell1, tf);
        }
        ((JetRptTextField) tf).text.set(title);
    }

    private String getTableFooter(JetUUniverse universe, DataSet dataSet, String resName, String refType, String defaultTitle) {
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
        return getValue(data, group, null);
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
        return getTemplateInfo(data, field);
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
            bottom(titleObj, newTemplate.getPropertyValues(), true);
            getGroupNameContainer(titleObj.text, newTemplate.getDisplayName(), true);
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
                bottom(titleObj, newTemplate.getPropertyValues(), false);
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

        tableInfo.setAdvOption(getTableHeader(table));
        // table sort info.
        tableInfo.setSortInfos(getTableHeaders(table));

        Vector childrenObjs = table.getChildren();
        int count = childrenObjs.size();

        // Children are visited in their stored order, so headers, footers, groups and details keep
        // the table's layout order inside TableInfo.
        for (int i = 0; i < count; i++) {
            JetRptObject tableChild = (JetRptObject) childrenObjs.elementAt(i);
            if (tableChild instanceof JetRptTableHeader) {
                HeaderInfo headerInfo = getTableGrid(data, (JetRptTableRowObject) tableChild);
                tableInfo.addHeaderInfo(headerInfo);
            } else if (tableChild instanceof JetRptTableFooter) {
                FooterInfo footerInfo = getTableGroup(data, (JetRptTableRowObject) tableChild);
                tableInfo.addFooterInfo(footerInfo);
            } else if (tableChild instanceof JetRptTableGroup) {
                // table group info.
                GroupInfo groupInfo = getValue(data, (JetRptTableGroup) tableChild, tableInfo);
                tableInfo.addChild(groupInfo);
            } else if (tableChild instanceof JetRptTableDetail) {
                DetailInfo detailInfo = getTableGroupColumns(data, (JetRptTableRowObject) tableChild);
                tableInfo.addChild(detailInfo);
            }
        }
        // table sytle.
        tableInfo.setStyle(table.styleFile.get());
        tableInfo.setStyleInherit(table.styleInherit.get());
        // table value type.
        tableInfo.setColumnInfos(getValueType(table));
        // group column/header defaults.
        getTableFooters(tableInfo, table);
        return tableInfo;
    }

    private void getTableFooters(TableInfo table, JetRptNewTable obj) {
        Vector groupInfos = table.getGroupInfos();
        DefaultTableStatus defaultStatus = null;
        for (int i = 0; i < groupInfos.size(); i++) {
            // The default status is computed at most once and only if there is at least one group.
            // Every group then gets the same two flags.
            if (defaultStatus == null) {
                defaultStatus = getParent(obj);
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
    private HeaderInfo getTableGrid(TableRelatedData data, JetRptTableRowObject row) {
        Vector fieldTemplates = new Vector();
        // prepare HeaderInfo object.
        HeaderInfo headerInfo = new HeaderInfo(fieldTemplates, row.width.getUnit(),
                row.height.getUnit());
        // get all display field information.
        getTabular(fieldTemplates, row, data);
        // set TitleTemplates to HeaderInfo which be used to report display.
        headerInfo.setDisplayInfos(fieldTemplates);
        getWidth(headerInfo, row);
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
    private FooterInfo getTableGroup(TableRelatedData data, JetRptTableRowObject row) {
        Vector summaryTemplates = new Vector();
        // prepare FooterInfo object.
        FooterInfo summaryInfo = new FooterInfo(summaryTemplates, row.width.getUnit(),
                row.height.getUnit());
        // get all display field information.
        getTabular(summaryTemplates, row, data);
        // set TitleTemplates to FooterInfo which be used to report display.
        summaryInfo.setDisplayInfos(summaryTemplates);
        // width
        getWidth(summaryInfo, row);
        return summaryInfo;
    }

    /**
     * Get a DetailInfo instance from a table detail row.
     *
     * @param data table related data.
     * @param row  table row object.
     * @return DetailInfo instance.
     */
    private DetailInfo getTableGroupColumns(TableRelatedData data, JetRptTableRowObject row) {
        Vector fieldTemplates = new Vector();
        // prepare DetailInfo object.
        DetailInfo detailInfo = new DetailInfo(fieldTemplates, row.width.getUnit(), row.height.getUnit(), false, false, false);
        // get all display field information.
        getTabular(fieldTemplates, row, data);
        // set TitleTemplates to DetailInfo which be used to report display.
        detailInfo.setDisplayInfos(fieldTemplates);
        // set width
        getWidth(detailInfo, row);
        return detailInfo;
    }

    private AdvanceOption getTableHeader(JetRptNewTable table) {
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
            return getTableHeaders((JetRptNewTable) sortContainer);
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
    private Vector getTableHeaders(JetRptNewTable table) {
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
    private AdvanceOption getTableRowObj(JetRptTableGroup group) {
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
    private SpecifieldOption getTableSummaryColumns(JetRptTableGroup group, TableInfo table) {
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
    private void getTabular(Vector list, JetRptTableRowObject tabular, TableRelatedData data) {
        getUsedDataSet(getBindDataContainer(tabular));

        Vector cells = getTableCells(tabular);
        for (int i = 0; i < cells.size(); i++) {
            Vector tcChildren = ((JetRptTableCell) cells.elementAt(i)).getChildren();
            for (int j = 0; j < tcChildren.size(); j++) {
                Object o = tcChildren.get(j);
                if (o instanceof JetRptParagraph) {
                    // Fields inside a paragraph are flattened into the same list as the cell's
                    // direct children, in cell order and then child order.
                    Vector children = getParagraphFields((JetRptParagraph) o);
                    // get field from paragraph
                    for (int k = 0; k < children.size(); k++) {
                        getTabularCell(list, data, (JetRptObject) children.get(k));
                    }
                } else {
                    if (o instanceof JetRptObject) {
                        getTabularCell(list, data, (JetRptObject) o);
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
    private void getTabularCell(Vector list, TableRelatedData data, JetRptObject field) {
        DisplayFieldInfo cmp;
        // Only report fields are collected. Fields whose object type is 4096 are skipped as well.
        if ((!(field instanceof JetRptField)) || (((JetRptField) field).getObjectType() == 4096)) {
            return;
        }
        cmp = getTemplateInfo(data, field);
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
    private DisplayFieldInfo getTemplateInfo(TableRelatedData data, JetRptObject field) {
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
            JetRptTableCell tableCell = getTitleAttachingPlace(field);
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
    private DisplayFieldInfo getTitle(JetUUniverse universe, IReport report, JetRptField field, DataSet dataSet) {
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
            getUnit(displayInfo, (JetRptDBField) field, dataSet, universe, report);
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
        DisplayFieldInfo displayInfo = getTitle(universe, report, component, dataSet);

        getUniverse(displayInfo, component);
        return displayInfo;
    }


    /**
     * Find the nearest table cell that contains the object.
     *
     * @param field report object.
     * @return the enclosing table cell, or null.
     */
    private JetRptTableCell getTitleAttachingPlace(JetObject field) {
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
    private int getTitleObject(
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

}
