package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IRptBody;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.validation.service.ResourceValidataionService;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.IActionEnvParameter;
import jet.reportLogic.service.InsertObjectService;
import jet.reportLogic.service.RemoveObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.TreeIterater;

public abstract class AbstractActionExecutor {
    private static CreateObjectService ALIGNMENT_HOR_STR_NAMES;
    protected static EditObjectService editService;
    private static InsertObjectService ALIGNMENT_VER_STR_NAMES;
    private static RemoveObjectService BLColumnName;


    protected ActionManagerForService am = null;
    protected IReportViewCenter rptViewCenter = null;
    protected Hashtable props = null;
    protected JetRptReport report = null;
    protected JetRptReport view = null;
    protected IActionEnvParameter actionEnvParam = null;

    /**
     * Holds the data set an object was first bound to next to the one in use; SEDU(DataSet)
     * replaces only the one in use.
     */
    private class DataSetInfo {
        // the data set the object was originally bound to
        private DataSet SEDU = null;
        // the data set currently in use
        private DataSet getDataResourceType = null;
        private Vector items = new Vector();

        private DataSetInfo(DataSet original) {
            SEDU = original;
            getDataResourceType = original;
        }

        private void SEDU(DataSet current) {
            this.getDataResourceType = current;
        }

        /**
         * False when no current data set exists; otherwise true for any nonzero resource type.
         */
        private boolean getDataResourceType() {
            return getDataResourceType == null ? false : getDataResourceType.getDataResourceType() != 0;
        }

    }

    /**
     * Defaults to an increasing container without automatic page reset.
     */
    private class IncreasingContainerInfo {
        boolean isIncContainer = true;
        boolean autoResetPage = false;
    }

    private Vector addType() throws JRScheduleException {
        String sourceGroupName = (String) props.get("source_group_header_name");
        String destGroupName = (String) props.get("destination_group_header_name");
        String direction = (String) props.get("direction");

        JetObject source = view.nameToObject(sourceGroupName);
        JetObject dest = view.nameToObject(destGroupName);

        JetRptGroupPanel gp1 = null;
        JetRptGroupPanel gp2 = null;

        if (source instanceof JetRptGroupHeaderPanel) {
            gp1 = (JetRptGroupPanel) source.getParent();
        }
        if (dest instanceof JetRptGroupHeaderPanel) {
            gp2 = (JetRptGroupPanel) dest.getParent();
        }

        // direction is parsed before the groups are checked, so a non-numeric value throws even
        // when the names do not resolve.
        int direct = Integer.parseInt(direction);

        Vector actions = null;

        // Returns null, not an empty vector, when either name does not resolve to a group header.
        if (gp1 != null && gp2 != null) {
            actions = editService.pivotGroups(am, report, gp1, gp2, direct, rptViewCenter);
        }

        return actions;
    }

    private Vector afterAction() throws JRScheduleException {
        String sourceGroupName = (String) props.get("source_group_header_name");
        String destGroupName = (String) props.get("destination_group_header_name");

        JetObject source = view.nameToObject(sourceGroupName);
        JetObject dest = view.nameToObject(destGroupName);

        JetRptTableGroup tg1 = null;
        JetRptTableGroup tg2 = null;

        if (source instanceof JetRptTableGroupHeader) {
            tg1 = (JetRptTableGroup) source.getParent();
        }
        if (dest instanceof JetRptTableGroupHeader) {
            tg2 = (JetRptTableGroup) dest.getParent();
        }

        Vector actions = null;

        // Returns null when either name does not resolve to a table group header; the table is
        // taken from the source group.
        if (tg1 != null && tg2 != null) {
            JetRptNewTable table = FontFace(tg1);
            actions = editService.pivotTableGroups(am, report, table, tg1, tg2, rptViewCenter);
        }

        return actions;
    }

    private Vector am() throws JRScheduleException {
        String sourceGroupName = (String) props.get("source_group_name");
        String destGroupName = (String) props.get("destination_group_name");
        String ifUp = (String) props.get("if_up");

        // The casts run before the null check, so a name that resolves to a non-table-group object
        // throws ClassCastException instead of the 250004 error.
        JetRptTableGroup source = (JetRptTableGroup) view.nameToObject(sourceGroupName);
        JetRptTableGroup dest = (JetRptTableGroup) view.nameToObject(destGroupName);

        boolean up = Tools.parseBoolean(ifUp, false);

        // A true if_up selects 97; a missing or false value selects 96.
        int destPos = up ? 97 : 96;

        if (source == null || dest == null) {
            throw new JRScheduleException(250004, new String[]{sourceGroupName, destGroupName}, null);
        }
        JetRptNewTable table = FontFace(source);
        return editService.moveTableGroup(am,
                report,
                table,
                source,
                dest,
                destPos,
                rptViewCenter);
    }

    private Vector append() throws JRScheduleException, ActionException {
        String compName = (String) props.get("comp_name");
        String[] measureName = (String[]) props.get("measure_name");
        String position = (String) props.get("position_index");
        String column = (String) props.get("column_index");
        String row = (String) props.get("row_index");

        JetRptCTCrossTab crosstab = (JetRptCTCrossTab) view.nameToObject(compName);

        DataSetInfo dataSet = editChartAxisLinkToReportProperties(crosstab, false, true);
        DataSet original = dataSet.SEDU;
        DataSet currentDataSet = dataSet.getDataResourceType;

        if (!dataSet.getDataResourceType()) {
            throw new JRSInvalidParameterException(250004, new String[]{"BUSINESS LOGIC"}, null);
        }

        int pos = Integer.parseInt(position);
        CrosstableInfo crosstabInfo = ObjectLogicFactory.getCrosstabLogic().getCrosstableInfo(crosstab);
        int errorIdx1 = crosstabInfo.getColumnFldInfos().size();
        int errorIdx2 = crosstabInfo.getRowFldInfos().size();
        int colmIdx;
        int rowIdx;
        try {
            // A missing index defaults to the current header count; with 2 column infos, colmIdx
            // becomes 2.
            if (column == null) colmIdx = errorIdx1;
            else colmIdx = Integer.parseInt(column);

            if (row == null) rowIdx = errorIdx2;
            else rowIdx = Integer.parseInt(row);
        } catch (NumberFormatException e) {
            colmIdx = errorIdx1;
            rowIdx = errorIdx2;
        }

        Vector aggrInfos = null;

        // create CTSumFldInfo
        Vector sumFldInfos = new Vector();
        String[] displayName = null;
        String[] function = null;
        int[] use_type = null;

        if (measureName != null) {
            // Missing arrays are sized to measureName, so display name and function entries stay
            // null unless supplied. Shorter supplied arrays are guarded per index below.
            displayName = (String[]) props.get("display_name");
            if (displayName == null) {
                displayName = new String[measureName.length];
            }
            function = (String[]) props.get("function");
            if (function == null) {
                function = new String[measureName.length];
            }
            use_type = (int[]) props.get("use_type");
            if (use_type == null) {
                // Use type defaults to 1 for every measure when none is given.
                use_type = new int[measureName.length];
                for (int i = 0; i < measureName.length; i++) {
                    use_type[i] = 1;
                }
            }
            for (int i = 0; i < measureName.length; i++) {
                // create CTSumFldInfo and add it to be returned
                CTSumFldInfo sum = new CTSumFldInfo();
                sum.set_blColumnName(measureName[i]);
                if (i < displayName.length) {
                    sum.set_label(displayName[i]);
                }
                if (i < use_type.length) {
                    sum.setUseType(use_type[i]);
                } else {
                    sum.setUseType(1);
                }
                if (i < function.length) {
                    sum.set_aggFunc(function[i]);
                }

                // The lookup uses the current data set. The first name that does not resolve
                // aborts the whole insert, and the error lists all requested names.
                DataElementInfo aggrInfo = (DataElementInfo) bold(getUniverse(), currentDataSet, measureName[i]);
                if (aggrInfo == null)
                    throw new JRSInvalidParameterException(250004, new String[]{" MEASURE_NAME: " + Tools.toString(measureName)}, null);
                JetUResourceEntity theEntity = equals(currentDataSet, aggrInfo);

                Hashtable properties = null;
                // measures use their own aggregation function
                String aggrFunction = null;
                // Element type 5 is a MeasureInfo, so its own function overrides any function
                // passed in for it.
                if (aggrInfo.getElementType() == 5) {
                    aggrFunction = ((MeasureInfo) aggrInfo).getAggFunction();
                } else {
                    aggrFunction = sum.get_aggFunc();
                }
                String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(
                        theEntity,
                        aggrFunction);
                String vAlignment = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(
                        theEntity,
                        aggrFunction);
                String hAlignment = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(
                        theEntity,
                        aggrFunction);
                // Format and alignment defaults are computed but not attached; only the property
                // table goes on the info.
                properties = contains(theEntity, aggrFunction);

                // set attribute 'properties' of CTSumFldInfo
                sum.setProperties(properties);
                sumFldInfos.add(sum);
            }
        }
        // set increasing container
        IncreasingContainerInfo incContainer = editChartShowValueLinkToReportProperties();

        aggrInfos = editService.insertCTAggregations(
                actionEnvParam,
                crosstab,
                sumFldInfos,
                colmIdx,
                rowIdx,
                pos,
                incContainer.isIncContainer,
                incContainer.autoResetPage);

        // if data set is changed, then perform changeBoundData action
        JetObject insertedCrosstab = view.nameToObject(crosstab.getInstNameDirectly());
        IDataContainer dataContainer = containsKey(insertedCrosstab);
        applyCSS(dataContainer, dataSet);
        return aggrInfos;
    }

    private boolean appliedParamCtrlDefAction(IDataContainer dataContainer,
                                     DataSet targetDataSet,
                                     DataSet originalDataSet) {
        // The same instance, including both being null, means no rebinding; this is checked before
        // the container's own data set is read.
        if (targetDataSet == originalDataSet) {
            return false;
        }
        // Rebinding is needed when the container is bound to a different data set, or to the same
        // one while it is a report body or its data set is not from business logic. A container
        // with no data set needs rebinding only when a target exists.
        DataSet dataSet = ReportTools.getDataSet((JetObject) dataContainer);
        if (dataSet != null) {
            if (targetDataSet != null) {
                if (targetDataSet != dataSet) {
                    return true;
                } else {
                    // In case dataContainer is an IRptBody
                    if (dataContainer instanceof IRptBody) {
                        return true;
                    }
                    if (!dataSet.fromBl()) {
                        return true;
                    }
                    return false;
                }
            } else
                return false;
        } else {
            if (targetDataSet == null) {
                return false;
            }
        }
        return true;
    }

    private Vector applyCSS(IDataContainer dataContainer, DataSetInfo dataSetInfo) throws ActionException {
        JetObject parent = (JetObject) ((JetObject) dataContainer).getParent();
        IDataContainer parentContainer = containsKey(parent);

        // The decision uses the parent's container, not the inserted object's own, so the object
        // is rebound only where the parent's binding differs from the current data set.
        boolean dataSetUnchanged = !appliedParamCtrlDefAction(parentContainer, dataSetInfo.getDataResourceType, dataSetInfo.SEDU);
        if (dataSetUnchanged) {
            return new Vector();
        }
        // Checked after the change test, so an unchanged data set returns an empty vector even
        // when the container is null.
        if (dataContainer == null || dataSetInfo.getDataResourceType == null) {
            return new Vector();
        }

        Hashtable dataProps = new Hashtable();
        dataProps.put("dataSet", dataSetInfo.getDataResourceType);
        // The new binding is explicit, so inheritance from the parent is turned off.
        dataProps.put("dataInherit", String.valueOf(false));
        return editService.changeBoundData(actionEnvParam, dataContainer, dataProps);
    }


    /**
     * Returns true if:
     * 1. The query of the old data set equals the given one.
     * 2. The data container is BlankDataContainer.
     * 3. The validation finds no errors.
     */
    private boolean autoResetPage(DataSet oldDataSet, IDataSourceInfo newDataSet, JetObject jetObject) {
        // The trace text is built only when level 6 tracing is on and an old data set exists.
        if (oldDataSet != null && JRLog.isTrace(6)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("oldDataset.getDataSourceName()--------------")
                    .append(oldDataSet.getDataSourceName())
                    .append("\noldDataset.getQueryName()------------")
                    .append(oldDataSet.getQueryName())
                    .append("\noldDataset.getBlName()-----")
                    .append(oldDataSet.getBlName())
                    .append("\ndatasetBlName" + newDataSet);
            JRLog.trace(6, buffer.toString());
        }
        // Evaluated in order and stopping at the first true, so validation runs only when the
        // query does not match and the container is not blank.
        return blColumnName(oldDataSet, newDataSet) ||
                ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(
                        ReportTools.getDataContainer(jetObject, true)) ||
                !beforeAction(jetObject, newDataSet);
    }

    // validation runs only in the report studio environment
    private boolean beforeAction(JetObject jetObject, IDataSourceInfo newDataSet) {
        // Outside action environment 1 this returns false, so no validation errors are reported.
        if (actionEnvParam.getActionEnv() == 1) {
            ResourceValidataionService validationService = new ResourceValidataionService();
            QueryInfoImpl queryInfo = null;
            // With no new data set, validation runs with a null query info.
            if (newDataSet != null) {
                queryInfo = new QueryInfoImpl("",
                        newDataSet.getDataSourceName(),
                        newDataSet.getQueryName(),
                        newDataSet.getBLName(),
                        newDataSet.getDataResourceType());
            }
            // True means the validation found at least one error.
            return validationService.validateObject(null, report, queryInfo, jetObject, true, true).size() > 0;
        }
        return false;
    }

    private boolean blColumnName(DataSet dataSet, IDataSourceInfo datasetInfo) {
        // Always false when there is no old data set.
        return dataSet != null && dataSet.getQueryInfo().isEquals(createBinaryConditionOp(dataSet.getCatalogName(), datasetInfo));
    }

    private String blOrderBy(JetUUniverse universe, DataSet dataSet, String qualifiedName) {
        String mappingName = null;
        BLNode refNode = bold(universe, dataSet, qualifiedName);
        if (refNode != null) {
            int nodeType = refNode.getElementType();
            // Only element types 7, 4 and 5 carry a mapping name; any other type, or an unresolved
            // name, yields null.
            if (nodeType == 7 || nodeType == 4 || nodeType == 5) {
                mappingName = ((DataElementInfo) refNode).getRefMappingName();
            }
        }
        return mappingName;
    }

    private BLNode bold(JetUUniverse universe, DataSet dataSet, String qualifiedName) {
        // Resolves against the given data set; booleanValue resolves against a query instead.
        Scope scope = new Scope(universe, view, dataSet);
        return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByQualifiedDisplayName(scope, qualifiedName);
    }

    private BLNode booleanValue(JetUUniverse universe, QueryInfo query, String qualifiedName) {
        Scope scope = new Scope(view, universe, query);
        return scope.getBLNodeByQualifiedDisplayName(qualifiedName);
    }

    /**
     * Insert CrossTab Headers Action: inserts several CTHeader rows or columns to
     * a CrossTab, depends on the parameter <b>if_row</b>
     */
    private Vector borderWidth() throws JRScheduleException, ActionException {
        // parse properties
        String compName = (String) props.get("comp_name");
        String[] dimensionNames = (String[]) props.get("dimension_names");
        String ifRow = (String) props.get("if_row");
        int position = Integer.parseInt((String) props.get("position_index"));

        // find CT object
        JetRptCTCrossTab crosstab = (JetRptCTCrossTab) view.nameToObject(compName);
        DataSetInfo dataSet = editChartAxisLinkToReportProperties(crosstab, false, true);
        DataSet originalDataSet = dataSet.SEDU;
        DataSet currentDataSet = dataSet.getDataResourceType;

        String[] displayNames = null;
        // When this is true, display names are an array of nulls of the same length; otherwise the
        // dimension names are also used as display names.
        boolean dataSourceType = dataSet.getDataResourceType();
        if (dataSourceType) {
            int len = dimensionNames.length;
            displayNames = new String[len];
        } else {
            displayNames = dimensionNames;
        }

        // refresh bound data
        JetObject insertedCrosstab = view.nameToObject(crosstab.getInstName());
        IDataContainer dataContainer = containsKey(insertedCrosstab);
        applyCSS(dataContainer, dataSet);

        // create CTHdFldInfo
        Vector ctHdFldInfos = new Vector();
        // Only the exact value "row" inserts rows; null or any other value inserts columns.
        boolean isHorizontal = (ifRow != null && ifRow.equals("row")) ? false : true;
        for (int i = 0; i < dimensionNames.length; i++) {
            CTHdFldInfo ctHdFldInfo;
            if (!isHorizontal) {
                ctHdFldInfo = new CTHdFldInfo(displayNames[i], false);
            } else {
                ctHdFldInfo = new CTHdFldInfo(displayNames[i], true);
            }

            // set _blColumnName
            ctHdFldInfo.set_blColumnName(dimensionNames[i]);

            // set properties
            JetUResourceEntity resourceEntity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(
                    getUniverse(),
                    view,
                    currentDataSet,
                    dimensionNames[i],
                    true);
            Hashtable properties = contains(resourceEntity, null);
            // Every default property is copied to the header info as a string value.
            Enumeration enume = properties.keys();
            while (enume.hasMoreElements()) {
                String key = (String) enume.nextElement();
                ctHdFldInfo.setProperty(key, (String) properties.get(key));
            }

            ctHdFldInfos.add(ctHdFldInfo);
        }

        Vector actions = null;

        // set increasing container
        IncreasingContainerInfo incContainer = editChartShowValueLinkToReportProperties();

        if (!isHorizontal) { // add row
            actions = editService.insertCTRows(
                    actionEnvParam,
                    crosstab,
                    ctHdFldInfos,
                    position,
                    incContainer.isIncContainer,
                    incContainer.autoResetPage);
        } else { // add column
            actions = editService.insertCTColumns(
                    actionEnvParam,
                    crosstab,
                    ctHdFldInfos,
                    position,
                    incContainer.isIncContainer,
                    incContainer.autoResetPage);
        }


        return actions;
    }

    private Vector build() throws JRScheduleException {
        String compName = (String) props.get("comp_name");
        String[] fieldNames = (String[]) props.get("field_names");
        JetObject object = view.nameToObject(compName);
        if (object == null) {
            throw new JRSInvalidParameterException(250004, new String[]{compName}, null);
        }
        Vector fields = new Vector();
        // Every field name must resolve inside the component. The first missing one throws before
        // anything is removed.
        for (int index = 0; index < fieldNames.length; index++) {
            JetRptField field = (JetRptField) object.nameToObject(fieldNames[index]);
            if (field == null) {
                throw new JRSInvalidParameterException(250004, new String[]{fieldNames[index]}, null);
            }
            fields.add(field);
        }

        return BLColumnName.removeObjects(actionEnvParam, fields);
    }

    private Vector buildAndExpression() throws JRScheduleException, ActionException {
        String compName = (String) props.get("comp_name");
        String groupName = (String) props.get("group_name");
        String groupPanelName = (String) props.get("group_panel_name");
        String ifUp = (String) props.get("if_up");
        String verticalToDetail = (String) props.get("vertical_to_detail");
        String indentGroupName = (String) props.get("indent_group_name");
        String indentSize = (String) props.get("indent_size");
        String createGroupColumn = (String) props.get("create_group_column");
        String groupColumnReferenceIndex = (String) props.get("group_column_reference_index");
        String groupColumnReferenceDirectionIfBefore = (String) props.get("group_column_reference_direction_if_before");
        String groupNameLocation = (String) props.get("group_name_location");

        // A missing flag means no group column; a present but unparsable value counts as true.
        boolean createGC = createGroupColumn == null ? false : Tools.parseBoolean(createGroupColumn, true);
        // The reference index defaults to -1 and the group name location to 0; present values must
        // be numeric.
        int gcReferIdx = groupColumnReferenceIndex == null ?
                -1 : Integer.parseInt(groupColumnReferenceIndex);
        boolean gcRefLocationIsBefore = groupColumnReferenceDirectionIfBefore == null ?
                true : Tools.parseBoolean(groupColumnReferenceDirectionIfBefore, true);
        int groupNameLoc = groupNameLocation == null ?
                0 : Integer.parseInt(groupNameLocation);

        JetRptNewTable table = (JetRptNewTable) view.nameToObject(compName);
        DataSetInfo dataSet = editChartAxisLinkToReportProperties(table, false, true);
        DataSet originalDataSet = dataSet.SEDU;
        DataSet currentDataSet = dataSet.getDataResourceType;

        String bl = null;
        String by = null;
        // With this flag set, the group is passed as a business-logic name with an empty by-name;
        // otherwise it is passed as a by-name and bl stays null.
        if (dataSet.getDataResourceType()) {
            by = "";
            bl = groupName;
        } else {
            by = groupName;
        }

        // refresh bound data
        applyCSS(table, dataSet);

        JetRptTableGroup refGroup = null;
        // Direction stays 98 unless a reference group is named. In that case if_up must be
        // present, and "true" in any case selects 99.
        int direction = 98;
        if (groupPanelName != null) {
            refGroup = (JetRptTableGroup) view.nameToObject(groupPanelName);
            direction = ifUp.equalsIgnoreCase("true") ? 99 : 98;
        }
        boolean indentGroup = Tools.parseBoolean(indentGroupName, false);
        // 6000 is used unless indent_group_name parses as true.
        int indentValue = 6000;
        // indent_size is required even when indenting is off.
        if (indentSize == null) {
            throw new JRSInvalidParameterException();
        }
        if (indentGroup) {
            indentValue = Integer.parseInt(indentSize);
        }


        String displayName = (String) props.get("display_name");
        // A blank display name falls back to the referenced element's display name, or to "" when
        // the name does not resolve.
        if (displayName == null || displayName.trim().length() == 0) {
            BLNode refNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(getUniverse(), view, currentDataSet, groupName);
            if (refNode != null) {
                displayName = refNode.getDisplayName();
            } else {
                displayName = "";
            }
        }

        TableGroupParamsInfo params = new TableGroupParamsInfo(getUniverse(), report, table);
        params.setGcTitleName(displayName);
        params.setBlName(bl);
        params.setByName(by);
        params.setCreateGC(createGC);
        params.setDirection(direction);
        params.setGcRefLocation(gcReferIdx);
        // True places the group column reference with 99, false with 98.
        if (gcRefLocationIsBefore)
            params.setGcRefLocDirection(99);
        else
            params.setGcRefLocDirection(98);
        params.setIndentSize(indentValue);
        params.setRefGroup(refGroup);
        params.setGpNameLocation(groupNameLoc);
        if (actionEnvParam.getActionEnv() == 1) {
            params.setStudioEnv(true);
        } else {
            params.setStudioEnv(false);
        }

        IncreasingContainerInfo incContainer = editChartShowValueLinkToReportProperties();

        Vector actions = null;
        actions = editService.insertTableGroup(am,
                params,
                incContainer.isIncContainer,
                incContainer.autoResetPage, rptViewCenter);
        return actions;
    }

    private Vector canRedo() throws JRScheduleException, ActionException {
        String compName = (String) props.get("comp_name");
        String groupName = (String) props.get("group_name");
        String headerName = (String) props.get("header_name");
        String ifUp = (String) props.get("if_up");
        String indentGroupName = (String) props.get("indent_group_name");
        String indentSize = (String) props.get("indent_size");

        JetRptSectionObject so = (JetRptSectionObject) view.nameToObject(compName);
        DataSetInfo dataSet = editChartAxisLinkToReportProperties(so, false, true);
        DataSet originalDataSet = dataSet.SEDU;
        DataSet currentDataSet = dataSet.getDataResourceType;

        String bl = null;
        String by = null;
        if (dataSet.getDataResourceType())
            by = groupName;
        else
            bl = groupName;

        // refresh bound data
        applyCSS(so, dataSet);

        JetRptGroupPanel refGroup = null;
        if (headerName != null) {
            JetObject header = view.nameToObject(headerName);
            if (header instanceof JetRptGroupHeaderPanel) {
                refGroup = (JetRptGroupPanel) header.getParent();
            }
        }
        JetRptGroupPanel gp = (JetRptGroupPanel) ALIGNMENT_HOR_STR_NAMES.createGroupPanel(
                by, bl, true, true, true, null);
        boolean indentGroup = Tools.parseBoolean(indentGroupName, false);
        // indent_size is parsed before the flag is checked, so it must be numeric even when
        // indenting is off; 6000 replaces it when the flag is false.
        int indentValue = Integer.parseInt(indentSize);
        if (!indentGroup) {
            indentValue = 6000;
        }

        Vector actions = null;
        // Without a reference group, the panel goes into the first container from
        // actionEnvParam(so), falling back to cellId(so). Nothing is inserted, and null is
        // returned, when neither yields one.
        if (refGroup == null) {
            JetObject insertContainer = null;
            Vector containers = actionEnvParam(so);
            if (containers.size() > 0)
                insertContainer = (JetObject) containers.elementAt(0);
            else
                insertContainer = cellId(so);

            if (insertContainer != null) {
                actions = ALIGNMENT_VER_STR_NAMES.insertGroupPanel(am,
                        report,
                        insertContainer,
                        gp, indentValue, rptViewCenter);
            }
        } else {
            // With if_up the panel is inserted at the reference group itself; otherwise it goes
            // into the first group or detail panel found inside that group.
            if (Tools.parseBoolean(ifUp, false)) {
                actions = ALIGNMENT_VER_STR_NAMES.insertGroupPanel(am,
                        report,
                        refGroup,
                        gp, indentValue, rptViewCenter);
            } else {
                JetObject container = canUndo(refGroup);
                if (container != null) {
                    actions = ALIGNMENT_VER_STR_NAMES.insertGroupPanel(am,
                            report,
                            container,
                            gp, indentValue, rptViewCenter);
                }
            }
        }
        return actions;
    }

    private JetRptField canReplaceLegendResource(JetRptGroupPanel groupPanel) {
        JetObject child = null;
        TreeIterater iterater = new TreeIterater(groupPanel, false);
        // Returns the first system or database field in tree iteration order, or null when the
        // panel has none.
        while ((child = (JetObject) iterater.next()) != null) {
            if (child instanceof JetRptSystemField || child instanceof JetRptDBField)
                return (JetRptField) child;
        }
        return null;
    }

    private JetObject canUndo(JetContainable parent) {
        Vector children = parent.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetObject child = (JetObject) children.elementAt(i);
            // Searches children in order. The first section page panel ends the search, so a null
            // result from inside it is returned without checking later siblings.
            if (child instanceof JetRptGroupPanel ||
                    child instanceof JetRptDetailPanel)
                return child;
            else if (child instanceof JetRptSectionPagePanel) {
                return canUndo((JetContainable) child);
            }
        }
        return null;
    }

}
