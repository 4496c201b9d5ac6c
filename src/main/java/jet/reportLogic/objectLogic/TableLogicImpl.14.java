package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    /**
     * Holds the result of getGroupBy. Only column is read here, and only when it is non-null.
     */
    private class RemoveObjectInfo {

        private JetObject object;

        private JetObject column;

    }

    /**
     * Holds the state for one table update. fieldList holds columns of unmatched group panels, and
     * tableCells gathers rows and cells of built groups. dirty decides whether
     * processStudioTableGroup runs on each group.
     */
    private class TableRelatedData {

        private JetUUniverse universe;

        private DataSet dataSet;

        private DataSet otherDataSet;

        private IReport report;

        private JetRptNewTable table;

        private boolean dirty;

        private Vector fieldList;

        private Vector tableCells;

        TableRelatedData(JetUUniverse universe) {
            this.fieldList = new Vector();
            this.tableCells = new Vector();
            this.universe = universe;
            this.dirty = false;
        }
    }

    /**
     * Rebuilds the table's groups from componentLogics in order. Unmatched panels are collected,
     * existing groups are matched, queued groups are built with newCreate 1, and then one
     * collected column is removed.
     */
    private void getRowHeight(TableRelatedData tableRelatedData,
            JetRptNewTable table, JetRptObject topSectionObjectLogic,
            Vector componentLogics, Hashtable newSelectedComponents, int blockOp) {
        // Must run before getRowIndex. It records the columns of group panels that no GroupInfo
        // maps to yet, and the walk below adds new mappings.
        getSelectType(tableRelatedData, newSelectedComponents);
        Hashtable calculationRelatedInfo = new Hashtable();
        Vector rowNumList = new Vector();
        getRowIndex(tableRelatedData, table, topSectionObjectLogic,
                componentLogics, newSelectedComponents,
                calculationRelatedInfo, rowNumList, blockOp);
        getShowSummaryColumn(tableRelatedData, calculationRelatedInfo,
                rowNumList);

        // Only the first collected column is removed. The removal is skipped when the table shows
        // one column or none.
        if (tableRelatedData.fieldList.size() > 0 &&
                table.getShowColumns().size() > 1) {
            removeColumn(table, table.getColumnIndex((JetRptObject) tableRelatedData.fieldList.get(0)));
        }

    }

    private void getRowIndex(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptObject topSectionObjectLogic, Vector componentLogics, Hashtable newSelectedComponents, Hashtable calculationRelatedInfo, Vector rowNumList, int blockOp) {
        Vector fieldList = new Vector();
        Vector componentTypes = new Vector();
        Vector filterInfos = new Vector();
        Vector headerInfo = new Vector();
        createNormalValueInfo(componentLogics, fieldList, componentTypes, filterInfos, headerInfo);
        getTableCell(tableRelatedData, topSectionObjectLogic, fieldList, blockOp);
        Vector paramInfos = getResourceEntityStyleProperties(topSectionObjectLogic);
        for (int i = 0; i < componentTypes.size(); i++) {
            GroupInfo fieldGroupLogic = (GroupInfo) componentTypes.elementAt(i);
            // The returned container also replaces topSectionObjectLogic for the remaining
            // siblings, not only for the recursive call. paramInfos stays the list taken from the
            // original container.
            topSectionObjectLogic = getRowInfo(tableRelatedData,
                    topSectionObjectLogic, fieldGroupLogic, paramInfos,
                    newSelectedComponents, calculationRelatedInfo, rowNumList);
            getRowIndex(tableRelatedData, table, topSectionObjectLogic,
                        fieldGroupLogic.getChildren(), newSelectedComponents,
                        calculationRelatedInfo, rowNumList, blockOp);
        }
    }

    /**
     * Resolves one GroupInfo against the template and returns the container its children are
     * resolved under. Status 1 counts as an add, since the trace text says any other status is not
     * an add. An add creates nothing here: the GroupInfo is only queued in calculationRelatedInfo
     * and rowNumList, and the container comes back unchanged. Any other status needs an existing
     * group in newSelectedComponents; without one the call traces and returns the container
     * unchanged.
     */
    private JetRptObject getRowInfo(TableRelatedData tableRelatedData, JetRptObject topSectionObjectLogic, GroupInfo fieldGroupLogic, Vector paramInfos, Hashtable newSelectedComponents, Hashtable calculationRelatedInfo, Vector rowNumList) {
        JetRptNewTable table = tableRelatedData.table;
        JetRptTableGroup dataTableGroup = null;
        JetRptTableGroup dataSqlTypeForGroupName = null;
        JetRptTableGroup topTableGroup = (JetRptTableGroup) newSelectedComponents.get(fieldGroupLogic);
        if (fieldGroupLogic.getActionStatus() != 1) {
            if (topTableGroup == null) {
                JRLog.trace(6, new Exception("GroupInfo operation is not to add, " +
                        fieldGroupLogic.toString() +
                        " .Template has no corresponding group."));
                return topSectionObjectLogic;
            }
            if (!paramInfos.contains(topTableGroup)) {
                Vector filterInfos = getRowNum(topTableGroup, fieldGroupLogic);
                JetRptTableGroup elements = null;
                GroupInfo topLogic = null;
                if (paramInfos.size() > 0) {
                    elements = (JetRptTableGroup) paramInfos.elements().nextElement();
                    topLogic = (GroupInfo) getSelectN(newSelectedComponents, elements);
                }
                if (elements != null) {
                    // filterInfos always holds at least fieldGroupLogic, so the loop below always
                    // overwrites this result; only the call's effect on the table is kept.
                    dataSqlTypeForGroupName = getDataSqlTypeForGroupName(table, topTableGroup, filterInfos.size(), elements, true, false);
                    JetRptTableGroup innerLogic = elements;
                    // Walks up from the first group in paramInfos once per chain entry, deepest
                    // entry first, so each GroupInfo maps to the ancestor at its own depth. With a
                    // chain [g, child], i=1 maps child to that group's parent and i=0 maps g to
                    // its grandparent.
                    for (int i = filterInfos.size() - 1; i >= 0; i--) {
                        GroupInfo fieldInstLogic = (GroupInfo) filterInfos.elementAt(i);
                        innerLogic = (JetRptTableGroup) innerLogic.getParent();
                        dataSqlTypeForGroupName = innerLogic;
                        newSelectedComponents.put(fieldInstLogic, dataSqlTypeForGroupName);
                    }
                    dataTableGroup = ccNum(dataSqlTypeForGroupName, fieldGroupLogic);
                    checkGroupNameProperties(tableRelatedData, dataTableGroup, fieldGroupLogic);
                }

            } else {
                getSumOnFieldName(topTableGroup);
                dataTableGroup = ccNum(topTableGroup, fieldGroupLogic);
                checkGroupNameProperties(tableRelatedData, dataTableGroup, fieldGroupLogic);

            }
            topSectionObjectLogic = dataTableGroup;
        } else {
            getComponentTitleInfo(fieldGroupLogic.getGroupFieldInfo());
            // A container holds at most one queued GroupInfo. When it already has one, the new
            // entry is keyed by the GroupInfo's parent instead. rowNumList keeps the insertion
            // order that the Hashtable lacks.
            if (calculationRelatedInfo.get(topSectionObjectLogic) != null) {
                calculationRelatedInfo.put(fieldGroupLogic.getParent(), fieldGroupLogic);
                rowNumList.add(fieldGroupLogic.getParent());
            } else {
                calculationRelatedInfo.put(topSectionObjectLogic, fieldGroupLogic);
                rowNumList.add(topSectionObjectLogic);
            }
        }
        return topSectionObjectLogic;
    }

    /**
     * Returns a chain that starts with fieldGroupLogic, so it is never empty. It then follows
     * first-child GroupInfos while their inst name matches the group from elements(topTableGroup).
     */
    private Vector getRowNum(JetRptTableGroup topTableGroup, GroupInfo fieldGroupLogic) {
        Vector childricInsts = new Vector();
        childricInsts.add(fieldGroupLogic);
        GroupInfo sectionObjectLogic = getSectionObjectLogic(fieldGroupLogic);
        while (sectionObjectLogic != null) {
            JetRptTableGroup elements = elements(topTableGroup);
            if (elements != null && length(sectionObjectLogic.getInstName(), elements.getInstNameDirectly())) {
                childricInsts.add(sectionObjectLogic);
                sectionObjectLogic = getSectionObjectLogic(sectionObjectLogic);
            } else {
                break;
            }
        }
        return childricInsts;
    }

    /**
     * Only the first GroupInfo child counts; returns null when there is none.
     */
    private GroupInfo getSectionObjectLogic(GroupInfo fieldInstLogic) {
        Vector componentLogics = fieldInstLogic.getChildren();
        for (int i = 0; i < componentLogics.size(); i++) {
            if (componentLogics.elementAt(i) instanceof GroupInfo) {
                return (GroupInfo) componentLogics.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Reverse lookup that returns the first key whose value equals object. Hashtable order is
     * unspecified, so when several keys share a value any one of them may come back. A Hashtable
     * holds no null values, so get(key) is never null here.
     */
    private Object getSelectN(Hashtable newSelectedComponents, Object object) {
        Enumeration keys = newSelectedComponents.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if (newSelectedComponents.get(key).equals(object)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Same sequence as getRowHeight. It walks only GroupInfo children and builds groups through
     * getShowColumns, which forces a group column and places name fields with getColNum.
     */
    private void getSelectStartPosition(TableRelatedData tableRelatedData, JetRptNewTable table, JetRptObject topSectionObjectLogic, Vector componentLogics, Hashtable newSelectedComponents) {
        getSelectType(tableRelatedData, newSelectedComponents);
        Hashtable calculationRelatedInfo = new Hashtable();
        Vector rowNumList = new Vector();
        getSimpleComponentLogic(tableRelatedData, topSectionObjectLogic, componentLogics, newSelectedComponents, calculationRelatedInfo, rowNumList);
        getShowColumns(tableRelatedData, calculationRelatedInfo, rowNumList);

        if (tableRelatedData.fieldList.size() > 0 &&
                table.getShowColumns().size() > 1) {
            removeColumn(table, table.getColumnIndex((JetRptObject) tableRelatedData.fieldList.get(0)));
        }
    }



    /**
     * For every group panel no GroupInfo maps to, adds the column getGroupBy reports to fieldList.
     * Panels are gathered into a separate list first, so getGroupBy never runs while the
     * getGroupPanels() iterator is open. Every panel is cast to JetRptTableGroup.
     */
    private void getSelectType(TableRelatedData tableRelatedData, Hashtable newSelectedComponents) {
        Vector associatedStatus = tableRelatedData.table.getGroupPanels();
        Vector groupStatus = new Vector();
        Iterator iterator = associatedStatus.iterator();
        while (iterator.hasNext()) {
            Object objectN = iterator.next();
            if (newSelectedComponents.containsValue(objectN)) {
                continue;
            }
            groupStatus.add(objectN);
        }
        iterator = groupStatus.iterator();
        while (iterator.hasNext()) {
            Object objectN = iterator.next();
            RemoveObjectInfo temp = null;
            temp = getGroupBy(tableRelatedData.table, (JetRptTableGroup) objectN, true);
            if (temp.column != null) {
                tableRelatedData.fieldList.add(temp.column);
            }
        }
    }

    /**
     * For each queued group, this forces a group column and builds the group with newCreate 0. It
     * then styles the group and collects its rows and cells.
     */
    private void getShowColumns(TableRelatedData tableRelatedData, Hashtable calculationRelatedInfo, Vector fieldInsts) {
        Vector groups = new Vector();
        for (int i = 0; i < fieldInsts.size(); i++) {
            Object object = fieldInsts.get(i);
            if (!(object instanceof JetRptObject)) {
                continue;
            }
            GroupInfo logic = (GroupInfo) calculationRelatedInfo.get(object);
            logic.setCreateGroupColumn(true);
            Vector headerInfos = logic.getHeaderInfos();
            // A queued group with no header or footer info gets one of height 1037, so
            // getSpecialFunction has a row to fit.
            if (headerInfos == null || headerInfos.size() == 0) {
                HeaderInfo headerInfo = new HeaderInfo(new Vector());
                headerInfo.setHeight(1037);
                logic.addHeaderInfo(headerInfo);
            }
            Vector footers = logic.getFooterInfos();
            if (footers == null || footers.size() == 0) {
                FooterInfo footerInfo = new FooterInfo(new Vector());
                footerInfo.setHeight(1037);
                logic.addFooterInfo(footerInfo);
            }

            JetRptTableGroup topTableGroup = getSimpleDescription(tableRelatedData,
                    (JetRptObject) object, logic, -1,
                    0);
            // Moves a child entry queued under this GroupInfo over to the group now built for it,
            // so the child is created inside that group.
            if (calculationRelatedInfo.get(logic) != null) {
                calculationRelatedInfo.put(topTableGroup, calculationRelatedInfo.get(logic));
            }
            // dirty is checked per group. Here it runs before styling, whereas
            // getShowSummaryColumn runs it after the list entry is replaced.
            if (tableRelatedData.dirty) {
                processStudioTableGroup(tableRelatedData.table, topTableGroup);
            }
            groups.add(topTableGroup);
            getProperties(tableRelatedData, groups);
            groups.clear();

            getTableCells(tableRelatedData.tableCells,
                    getSpecOption(tableRelatedData.table, topTableGroup, true));
            // The GroupInfo entry queued under this one is replaced by the group just built. That
            // entry sits later in the list, so the loop reaches it afterwards as a JetRptObject.
            // The re-keying above must happen first so that later lookup finds the child
            // GroupInfo.
            int index = fieldInsts.indexOf(logic);
            if (index != -1) {
                fieldInsts.remove(index);
                fieldInsts.add(index, topTableGroup);
            }
        }
    }

    private void getShowSummaryColumn(TableRelatedData tableRelatedData, Hashtable calculationRelatedInfo, Vector fieldInsts) {
        DataSet relatedDataSet = tableRelatedData.dataSet;
        Hashtable calculationField = new Hashtable();
        JetRptTableGroup lastGroup = null;
        Vector groups = new Vector();
        for (int i = 0; i < fieldInsts.size(); i++) {
            Object object = fieldInsts.get(i);
            if (!(object instanceof JetRptObject)) {
                continue;
            }
            GroupInfo logic = (GroupInfo) calculationRelatedInfo.get(object);
            JetRptTableGroup topTableGroup = getSimpleDescription(tableRelatedData,
                    (JetRptObject) object, logic, -1,
                    1);
            if (calculationRelatedInfo.get(logic) != null) {
                calculationRelatedInfo.put(topTableGroup, calculationRelatedInfo.get(logic));
            }

            // Groups whose name belongs in row location 1 are held back until every group is
            // built. Their name field is then placed in the first header row of the last group
            // built.
            if (logic.getGroupNameRowLocation() == 1 &&
                    logic.doseCreateWithGroupName()) {
                calculationField.put(topTableGroup, logic);
            } else {
                getParameterNameForSelectN(tableRelatedData, topTableGroup, logic);
                groups.add(topTableGroup);
                getProperties(tableRelatedData, groups);
                groups.clear();

                getTableCells(tableRelatedData.tableCells,
                        getSpecOption(tableRelatedData.table, topTableGroup, true));
            }
            lastGroup = topTableGroup;
            int index = fieldInsts.indexOf(logic);
            if (index != -1) {
                fieldInsts.remove(index);
                fieldInsts.add(index, topTableGroup);
            }
            if (tableRelatedData.dirty) {
                processStudioTableGroup(tableRelatedData.table, topTableGroup);
            }
        }
        JetRptTableRowObject headerInfo = null;
        if (lastGroup != null) {
            Vector headers = lastGroup.getHeaders();
            if (headers.size() > 0) {
                headerInfo = (JetRptTableRowObject) headers.elementAt(0);
            }
        }
        // Hashtable enumeration has no fixed order, so deferred groups are handled in any order.
        // headerInfo is null when no group was built or the last one has no header rows.
        Enumeration keys = calculationField.keys();
        while (keys.hasMoreElements()) {
            JetRptTableGroup group = (JetRptTableGroup) keys.nextElement();
            GroupInfo fieldGroupLogic = (GroupInfo) calculationField.get(group);
            int location = 0;
            // location 1 is used when the group has no group column of its own.
            if (!fieldGroupLogic.isCreateGroupColumn()) {
                location = 1;
            }
            createField(tableRelatedData, group,
                    fieldGroupLogic.getGroupFieldInfo(), headerInfo, location);
            getParameterNameForSelectN(tableRelatedData, group, fieldGroupLogic);
            groups.add(group);
            getProperties(tableRelatedData, groups);
            groups.clear();

            tableRelatedData.tableCells.addAll(getSpecOption(tableRelatedData.table,
                    group, true));
        }
    }

    /**
     * 获取简单的componentLogic
     */
    private void getSimpleComponentLogic(TableRelatedData tableRelatedData, JetRptObject topSectionObjectLogic, Vector componentLogics, Hashtable newSelectedComponents, Hashtable calculationRelatedInfo, Vector rowNumList) {
        // Only GroupInfo children are walked; other components are ignored on this path.
        Vector fieldGroupLogics = getSimpleComponentType(componentLogics);
        // 获取资源体项目的封装属性信息
        Vector paramInfos = getResourceEntityStyleProperties(topSectionObjectLogic);
        for (int i = 0; i < fieldGroupLogics.size(); i++) {
            GroupInfo fieldGroupLogic = (GroupInfo) fieldGroupLogics.elementAt(i);
            topSectionObjectLogic = getRowInfo(tableRelatedData, topSectionObjectLogic, fieldGroupLogic, paramInfos, newSelectedComponents, calculationRelatedInfo, rowNumList);
            getSimpleComponentLogic(tableRelatedData,
                    topSectionObjectLogic,
                    fieldGroupLogic.getChildren(),
                    newSelectedComponents,
                    calculationRelatedInfo, rowNumList);
        }
    }

    private Vector getSimpleComponentType(Vector componentLogics) {
        Vector fieldGroupLogics = new Vector();
        for (int i = 0; i < componentLogics.size(); i++) {
            Object object = componentLogics.elementAt(i);
            if (object instanceof GroupInfo) {
                fieldGroupLogics.add(object);
            }
        }
        return fieldGroupLogics;
    }

    private JetRptTableGroup getSimpleDescription(TableRelatedData tableRelatedData, JetRptObject topSectionObjectLogic, GroupInfo fieldLogic, int startPosX, int newCreate) {
        return getSortContainer(tableRelatedData, topSectionObjectLogic,
                fieldLogic, startPosX, true, newCreate);
    }

    private JetRptTableGroup getSortContainer(TableRelatedData tableRelatedData, JetRptObject topObject, GroupInfo fieldLogic, int startPosX, boolean doCreateGroupRow, int newCreate) {
        JetRptNewTable toutilTable = tableRelatedData.table;
        getSortInfos(toutilTable, topObject);
        JetRptTableGroup group = ccNum(getCurrentValue(topObject, fieldLogic.getGroupFieldName(), fieldLogic.getBLName()), fieldLogic);
        if (doCreateGroupRow) {
            getClass(toutilTable, group, startPosX,
                    fieldLogic.isCreateGroupColumn());
        }
        isDataRelative(fieldLogic, 0, 0, fieldLogic.doseCreateWithGroupName(), !fieldLogic.isCreateGroupColumn(), toutilTable.horizontal.get());
        getSpecialFunction(toutilTable, group, fieldLogic);
        Vector groupColumns = toutilTable.getTableGroupColumns(group);
        JetRptTableGroupColumn groupColumn = null;
        if (groupColumns != null && groupColumns.size() > 0) {
            groupColumn = (JetRptTableGroupColumn) groupColumns.get(0);
        }

        JetRptField groupNameField = null;
        // newCreate != 0 creates a new group-name field, except for row location 1, which
        // getShowSummaryColumn places itself once all groups exist. location 1 is used only for an
        // added group without a group column.
        if (newCreate != 0) {
            if (fieldLogic.getGroupNameRowLocation() != 1 && fieldLogic.doseCreateWithGroupName()) {
                int location = 0;
                if (!fieldLogic.isCreateGroupColumn() &&
                        fieldLogic.getActionStatus() == 1) {
                    location = 1;
                }

                groupNameField = createField(tableRelatedData, group, fieldLogic.getGroupFieldInfo(), (JetRptTableRowObject) fieldLogic.getFirstVisibleRow(), location);
            }
        } else {
            groupNameField = getColNum(tableRelatedData, group, (JetRptTableGroupColumn) groupColumn,
                fieldLogic.getGroupNameLocation(),
                    fieldLogic.getGroupFieldInfo(),
                fieldLogic.doseCreateWithGroupName());
        }
        if (groupColumn != null) {
            String formulaText = fieldLogic.getGroupFieldInfo().getDisplayName();
            // A blank or whitespace-only display name falls back to the field name.
            if (formulaText == null || formulaText.trim().length() == 0) {
                formulaText = fieldLogic.getGroupFieldInfo().getFieldName();
            }
            getTableEnv(toutilTable, groupColumn, formulaText, groupNameField);
        }
        return group;

    }

    /**
     * 得到对表类别并修改默认列宽
     */
    private void getSortInfos(JetRptNewTable table, JetObject container) {
        // Level 0 is the table itself; otherwise the level is one below the container group. Any
        // container other than the table must be a JetRptTableGroup.
        int level = 0;
        if (container.equals(table)) {
            level = 0;
        } else {
            level = ((JetRptTableGroup) container).getGroupLevel() + 1;
        }
        getDefaultColumnWidth(table, level, -1,
                1);
    }

    /**
     * Adds the column for group and returns it. A parentGroupLevel of 0 or more is passed straight
     * through as the position. Otherwise the position is taken from existing group columns.
     */
    private JetRptTableColumn getSortType(JetRptNewTable toutilTable, JetRptTableGroup group, int parentGroupLevel) {
        List matchContainers = getDefaultFormatForGroupName(group);
        JetObject matchContainer = null;
        if (matchContainers.size() > 0) {
            matchContainer = (JetObject) matchContainers.get(0);
        }
        // startIndex is the position of the last group column in the table's column list, or -1
        // when there is none.
        int startIndex = -1;
        Vector tableColumns = toutilTable.getTableColumns();
        Vector tableGroupColumns = toutilTable.getTableGroupColumns();
        if (tableGroupColumns.size() > 0) {
            startIndex = tableColumns.indexOf(tableGroupColumns.elementAt(tableGroupColumns.size() - 1));
        }
        JetRptTableColumn group_column = null;
        if (matchContainer instanceof JetRptTableGroup) {
            if (parentGroupLevel >= 0) {
                group_column = this.getAdvOption(toutilTable,
                        parentGroupLevel,
                        true,
                        toutilTable.getDefaultColumnWidth(), 0, group, false,
                        false);
            } else {
                Vector specialComponents = getSpecFunc(toutilTable, (JetRptTableGroup) matchContainer);
                JetRptObject valueObject = null;
                if (specialComponents.size() > 0) {
                    valueObject = (JetRptObject) specialComponents.elementAt(0);
                }
                // With no group column found up the chain, index 0 is used.
                int index = valueObject == null ? 0 :
                    toutilTable.getColumnIndex(valueObject);
                if (index >= 0) {
                    group_column = getAdvOption(toutilTable,
                                index, true,
                                toutilTable.getDefaultColumnWidth(), 0, group, false,
                            false);
                } else {
                    group_column = getAdvOption(toutilTable,
                            startIndex, false,
                            toutilTable.getDefaultColumnWidth(), 0, group, false,
                            false);

                }

                // Reorders group columns. The indexes run from the first found group column
                // through startIndex, plus one slot after it, and the new column goes at the front
                // of the column list. With index2=1, startIndex=3 and columns 1 to 3 all group
                // columns, this gives indexes [1,2,3,4] and columns [new, c1, c2, c3].
                specialComponents = getSpecFunc(toutilTable, (JetRptTableGroup) matchContainer);
                if (specialComponents.size() > 0) {
                    int index2 = tableColumns.indexOf((JetRptTableGroupColumn) specialComponents.elementAt(0));
                    IntVector columns = new IntVector();
                    Vector groupColumns = new Vector();
                    for (int i = index2; i <= startIndex; i++) {
                        if (tableColumns.elementAt(i) instanceof JetRptTableGroupColumn) {
                            columns.addElement(i);
                            groupColumns.add((JetRptTableGroupColumn) tableColumns.elementAt(i));
                        }
                    }
                    columns.addElement(startIndex + 1);
                    groupColumns.add(0, (JetRptTableGroupColumn) group_column);
                    getDataSet(toutilTable, columns, groupColumns);
                }
            }
        } else {
            if (parentGroupLevel >= 0) {
                group_column = getAdvOption(toutilTable,
                        parentGroupLevel, true,
                        toutilTable.getDefaultColumnWidth(), 0, group, false,
                        false);

            } else if (startIndex < 0) {
                group_column = getAdvOption(toutilTable, 0, true,
                        toutilTable.getDefaultColumnWidth(), 0, group, false,
                        false);

            } else {
                group_column = getAdvOption(toutilTable,
                        startIndex, false,
                        toutilTable.getDefaultColumnWidth(), 0, group, false,
                        false);
            }

        }
        return group_column;
    }

    /**
     * Returns group's own group columns or, when it has none, those of the first entry of
     * getDefaultFormatForGroupName(group). Returns the empty vector once that entry is not a
     * JetRptTableGroup.
     */
    private Vector getSpecFunc(JetRptNewTable toutilTable, JetRptTableGroup group) {
        Vector columns = toutilTable.getTableGroupColumns(group);
        while (columns.size() == 0) {
            JetObject matchContainer = null;
            if (getDefaultFormatForGroupName(group).size() > 0) {
                matchContainer = (JetObject) getDefaultFormatForGroupName(group).get(0);
            }
            if (matchContainer instanceof JetRptTableGroup) {
                columns = toutilTable.getTableGroupColumns((JetRptTableGroup) matchContainer);
            } else {
                return columns;
            }
        }
        return columns;
    }

    private void getSpecFuncDefaultFormat(JetRptNewTable toutilTable, JetRptTableGroup group, boolean includeRow) {
        Vector components = getSpecOption(toutilTable, group, includeRow);
        this.applyStyle(toutilTable, components);
    }

    /**
     * 取得参与修改风格的组件
     */
    private Vector getSpecOption(JetRptNewTable toutilTable, JetRptTableGroup group, boolean includeRow) {
        Vector values = new Vector();
        // A null child list is treated as empty.
        Vector children = group.getChildren() == null ? new Vector() : group.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof JetRptTableGroupHeader || child instanceof JetRptTableGroupFooter) {
                values.add(child);
            }

        }
        // includeRow adds the cells of the group's columns, each one only once.
        if (includeRow) {
            Vector groupColumns = toutilTable.getTableGroupColumns(group);
            Vector widthVector = new Vector();
            for (int i = 0; i < groupColumns.size(); i++) {
                widthVector = getHeight((JetRptTableGroupColumn) groupColumns.get(i));
                for (int k = 0; k < widthVector.size(); k++) {
                    Object obj = widthVector.elementAt(k);
                    if (!values.contains(obj)) {
                        values.add(obj);
                    }
                }
            }
        }
        return values;
    }


    /**
     * Fits header and footer rows to the infos. Existing rows are reused by index and missing ones
     * are created: new headers at index i, new footers after all children. Without a group column
     * the cells of a new row are merged. Only newly created rows are returned, footers included.
     */
    private Vector getSpecialFunction(JetRptNewTable toutilTable, JetRptTableGroup group, GroupInfo logic) {
        Vector headers = getSuppressed(group);
        Vector headerInfos = logic.getHeaderInfos();
        Vector headerList = new Vector();
        // 头单元设置
        for (int i = 0; i < headerInfos.size(); i++) {
            HeaderInfo info = (HeaderInfo) headerInfos.elementAt(i);
            Object desc = null;
            JetRptTableRowObject header = null;
            if (i >= headers.size()) {
                header = getDataContainer(toutilTable, group, i);
                headerList.add(header);
                if (!logic.isCreateGroupColumn()) {
                    this.mergeCells(toutilTable,
                                getRowCells(header));
                }
            } else {
                header = (JetRptTableRowObject) headers.elementAt(i);
            }
            getRelatedTableCells(toutilTable, header, info);
        }
        Vector footers = getTable(group);
        Vector footerInfos = logic.getFooterInfos();
        for (int i = 0; i < footerInfos.size(); i++) {
            FooterInfo info = (FooterInfo) footerInfos.elementAt(i);
            Object desc = null;
            JetRptTableRowObject footer = null;
            if (i >= footers.size()) {
                footer = getDataContainerLogic(toutilTable, group,
                        group.getChildren().size());
                headerList.add(footer);
                if (!logic.isCreateGroupColumn()) {
                    this.mergeCells(toutilTable, getRowCells(footer));
                }
            } else {
                footer = (JetRptTableRowObject) footers.elementAt(i);
            }
            getResourceByName(toutilTable, footer, info);
        }
        return headerList;
    }

    private void getSpecifieldDescs(JetRptNewTable toutilTable, JetRptTableGroup group, GroupInfo logic) {
        Vector headers = group.getHeaders();
        Vector headerInfos = logic.getHeaderInfos();
        // Pairs rows with infos by index up to the shorter list; extra rows or infos are left
        // untouched.
        for (int i = 0; i < headers.size(); i++) {
            if (i < headerInfos.size()) {
                this.getRelatedTableCells(toutilTable,
                        (JetRptTableRowObject) headers.get(i),
                        (HeaderInfo) headerInfos.get(i));
            }
        }
        Vector footers = group.getFooters();
        Vector footerInfos = logic.getFooterInfos();
        for (int i = 0; i < footers.size(); i++) {
            if (i < footerInfos.size()) {
                this.getResourceByName(toutilTable,
                        (JetRptTableRowObject) footers.get(i),
                        (FooterInfo) footerInfos.get(i));
            }
        }

    }

    /**
     * Matches a panel by group field name against groupBy.toUnitString(). With equal special
     * functions it needs a non-null inst name. With differing ones both inst names must be
     * non-null and equal. logic.getGroupFieldName() must not be null.
     */
    private boolean getSqlType(GroupInfo logic, JetRptGroupPanel groupSelect) {
        if (!logic.getGroupFieldName().equals(groupSelect.groupBy.toUnitString())) {
            return false;
        }
        if (!this.getStyle(logic.getSpecialFunction(),
                groupSelect.getSpecialFunction())) {
            if (logic.getInstName() == null) {
                return false;
            } else {
                if (logic.getInstName().equals(groupSelect.getInstName())) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        if (logic.getInstName() == null) {
            return false;
        }
        return true;
    }

    /**
     * Same field and special-function test as getSqlType, ignoring inst names.
     */
    private boolean getStringForOrder(GroupInfo logic, JetRptGroupPanel groupSelect) {
        if (!logic.getGroupFieldName().equals(groupSelect.groupBy.toUnitString())) {
            return false;
        }
        if (!this.getStyle(logic.getSpecialFunction(),
                groupSelect.getSpecialFunction())) {
            return false;
        }
        return true;
    }

    /**
     * Null-aware equality: two nulls match, and one null against a value does not.
     */
    private boolean getStyle(SpecialFunction style, SpecialFunction style1) {
        if (style == style1) {
            return true;
        }
        if (style == null || style1 == null) {
            return false;
        }
        return style.equals(style1);
    }

    /**
     * Null and blank count as the same empty value, so "  " matches null. Otherwise the strings
     * are compared ignoring case, and a non-blank value against null is false.
     */
    private boolean getStyleNameList(String first, String second) {
        if ((first == null || first.trim().length() == 0) &&
                (second == null || second.trim().length() == 0)) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.equalsIgnoreCase(second);
    }

    /**
     * Removes the group's filter children from basicComponentLogic. Every child must be a
     * JetRptObject.
     */
    private void getSumOnFieldName(JetRptTableGroup table) {
        Vector parts = table.getChildren();
        for (int i = 0; i < parts.size(); i++) {
            JetRptObject rptObjectN = (JetRptObject) parts.elementAt(i);
            if (rptObjectN instanceof JetRptGroupFilter) {
                basicComponentLogic.remove(rptObjectN);

            }
        }
    }

    /**
     * getSpecialFunction reads this result as the group's existing header rows, by index.
     */
    private Vector getSuppressed(JetRptTableGroup element) {
        return getTableBorderWidth(element,
                    true, false, false);
    }

}
