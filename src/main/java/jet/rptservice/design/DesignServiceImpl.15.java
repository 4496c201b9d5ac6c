package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.formula.FormulaInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptColAttr;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.DrillPathInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.util.GetValueTools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.InnerDrillPathInfo;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.util.ReportFormat;
import jet.util.ScheduleTools;

public class DesignServiceImpl implements DesignService {

    /**
     * Returns two lists: index 0 holds names resolving to formulas and index 1 names resolving to
     * DB fields. Names resolving to neither are dropped.
     */
    private List[] doAction(JetUUniverse universe, JetRptReport rpt, DataSet dataSet, Vector dataContainerResourceNames) {
        List[] retResult = new Vector[2];
        Vector formulaNames = new Vector();
        Vector dbFieldNames = new Vector();
        BLNode blNode = null;
        for (int i = 0; i < dataContainerResourceNames.size(); i++) {
            String columnOrName = (String) dataContainerResourceNames.elementAt(i);
            blNode = exportToPDF(universe, null, dataSet, columnOrName);
            if (blNode instanceof DataElementInfo) {
                JetUResourceEntity entity = doConvertDataContainerToBV(universe, rpt, dataSet, (DataElementInfo) blNode);
                if (entity instanceof JetUDBField) {
                    dbFieldNames.add(columnOrName);
                } else if (entity instanceof JetUFormulaInterface) {
                    formulaNames.add(columnOrName);
                }
            }
        }
        retResult[0] = formulaNames;
        retResult[1] = dbFieldNames;
        return retResult;
    }

    /**
     * Builds one DisplayName for a column, reading it as a business logic name when isBlColumnName
     * is set and as a resource name in the data source otherwise. Returns null when no entity
     * resolves, when a formula has no parse result or failed to parse, or when changeSpecialPath
     * is true.
     */
    private DisplayName doActionWithOutParamCheck(JetUUniverse universe,
                                                  DataSet dataSet, IDataContainer dataContainer,
                                                  String refMappingName, boolean isBlColumnName,
                                                  ReportViewCenter rvCenter, Hashtable formulaValueList) throws JRScheduleException {
        DisplayName displayNameInfo = new DisplayName();
        doGoTo(universe, dataSet, displayNameInfo);
        String mappingName = "";
        BLNode node = null;
        JetUResourceEntity resourceEntity = null;
        if (isBlColumnName) {
            displayNameInfo.setBlColumnName(refMappingName);
            node = exportToPDF(universe, rvCenter.getReportView(), dataSet, refMappingName);
            if (node != null && node instanceof DataElementInfo) {
                displayNameInfo.setBlDisplayName(((DataElementInfo) node).getDisplayName());
                mappingName = ((DataElementInfo) node).getRefMappingName();
                // The on-the-fly checks come before the element type checks, so a node matching
                // both gets type 6 or 7.
                if (node instanceof JetRptFlyFormula) {
                    displayNameInfo.setNameType(6);
                } else if (node instanceof JetRptFlyMeasure) {
                    displayNameInfo.setNameType(7);
                } else if (((DataElementInfo) node).getElementType() == 4) {
                    displayNameInfo.setNameType(3);
                } else if (((DataElementInfo) node).getElementType() == 5) {
                    displayNameInfo.setNameType(5);
                } else if (((DataElementInfo) node).getElementType() == 7) {
                    displayNameInfo.setNameType(4);
                }
                resourceEntity = doConvertDataContainerToBV(universe, rvCenter.getReportView(), dataSet, (DataElementInfo) node);
            }
            displayNameInfo.setNode(node);
        } else {
            // Here dataSet must not be null, since its data source name selects the database.
            mappingName = refMappingName;
            resourceEntity = universe.getDatabase(dataSet.getDataSourceName()).getResourceByName(mappingName);
        }
        if (resourceEntity != null)
            displayNameInfo.setOriginalMappingName(resourceEntity.getResourceName());
        // Upper-casing here must happen before setMappingName and doGoUp, since later lookups
        // compare this form, including the root container check in
        // getDisplayNameInfomationInComponent.
        if (mappingName != null) {
            mappingName = mappingName.toUpperCase();
        }

        displayNameInfo.setMappingName(mappingName);

        Vector dataFormatInfo = ObjectLogicFactory.getDataSetLogic().getDataFormat(resourceEntity, null);

        displayNameInfo.setDataFormat(dataFormatInfo);
        // The column attributes are copied onto displayNameInfo before the checks below, so they
        // are set even when this method then returns null.
        doGoUp(dataSet, dataContainer, mappingName, displayNameInfo, rvCenter, dataFormatInfo, formulaValueList);

        if (resourceEntity == null) {
            JRLog.error(3, 3215003, new CannotFindEntity(mappingName));
            return null;
        }
        if (resourceEntity instanceof JetUFormulaInterface) {
            FormulaInfo fi = ((JetUFormulaInterface) resourceEntity).getFormulaInfo();
            if (fi == null || !fi.parseOK) {
                return null;
            }
        }
        if (changeSpecialPath(resourceEntity))
            return null;

        int dataSqlType = doGoToDetail(resourceEntity);
        displayNameInfo.putResourceProperties(ObjectLogicFactory.getDataSetLogic().getResourceEntityStyleProperties(resourceEntity));

        displayNameInfo.setBaseSqlType(dataSqlType);
        int sqlType = dataSqlType;
        // A measure's aggregate function can change its result type, so the base type and the
        // effective type are stored separately.
        if (isBlColumnName && node instanceof MeasureInfo) {
            sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(((MeasureInfo) node).getAggFunction(), dataSqlType);
        }
        displayNameInfo.setSqlType(sqlType);
        // Resource names get their type from the entity class; the first matching check wins, so
        // the order of these branches matters for an entity matching several.
        if (!isBlColumnName) {
            if (resourceEntity instanceof JetUParameter) {
                displayNameInfo.setNameType(8);
            } else if (resourceEntity instanceof JetUDBField) {
                displayNameInfo.setNameType(0);
            } else if (resourceEntity instanceof JetUSummary) {
                displayNameInfo.setNameType(1);
            } else if (resourceEntity instanceof JetUFormula) {
                displayNameInfo.setNameType(2);
            }
        }
        return displayNameInfo;
    }

    private JetUResourceEntity doConvertDataContainerInReport(JetUUniverse universe, JetRptReport rpt, QueryInfo availbaleQueryInfo, String referenceId, boolean alphabetic) {
        Scope scope = new Scope(rpt, universe, ScheduleTools.getAvailableQueryInfo(availbaleQueryInfo, universe));
        return scope.getResourceEntity(referenceId, alphabetic);
    }

    /**
     * The scope is limited to the query info that is available in the universe for this data set.
     */
    private JetUResourceEntity doConvertDataContainerToBV(JetUUniverse universe, JetRptReport report, DataSet dataSet, DataElementInfo dataElement) {
        Scope scope = new Scope(report, universe, ScheduleTools.getAvailableQueryInfo(dataSet.getQueryInfo(), universe));
        return doGoDown(scope, dataElement);
    }

    /**
     * A null element resolves to null without consulting the scope.
     */
    private JetUResourceEntity doGoDown(Scope scope, DataElementInfo deInfo) {
        if (deInfo == null)
            return null;
        return scope.getResourceEntity(deInfo);
    }

    /**
     * Only the query info is copied; a null data set leaves it unset.
     */
    private void doGoTo(JetUUniverse universe, DataSet dataSet, DisplayName displayNameInfo) {
        if (dataSet == null)
            return;
        displayNameInfo.setQueryInfo(dataSet.getQueryInfo());
    }

    private int doGoToDetail(JetUResourceEntity entity) {
        return ObjectLogicFactory.getDataSetLogic().getDataSqlType(entity);
    }

    private void doGoUp(DataSet dataSet, IDataContainer dataContainer, String mappingName, DisplayName displayNameInfo,
                        ReportViewCenter rvCenter, List dataformat, Hashtable formulaValueList) throws JRScheduleException {
        Tools.logTrace(6, "DesignServiTools.logTraceolAttributeInfo()...");
        Vector colAttrs = null;
        // Attributes kept for this data container take precedence; the data set's own attributes
        // are used only when none are kept for the container.
        if (dataContainer != null && dataSet.hasDisplayName(dataContainer))
            colAttrs = dataSet.getResourceAttrs(dataContainer);
        else if (dataSet.hasDisplayName())
            colAttrs = dataSet.getResourceAttrs();
        JetRptColAttr colAttribute = null;
        for (int i = 0; colAttrs != null && i < colAttrs.size(); i++) {
            colAttribute = (JetRptColAttr) colAttrs.elementAt(i);
            // Names are matched ignoring case because mappingName has already been upper-cased by
            // the caller; only the first matching attribute is applied, as the loop breaks after
            // it.
            if (mappingName.compareToIgnoreCase(colAttribute.resourceName.get()) != 0)
                continue;

            String displayName;
            boolean canGoToByReportEngine = true;

            // When the display name is linked to another object, the text comes from the last
            // value that object produced in formulaValueList, looked up by its upper-cased name,
            // formatted with the first character format in the engine locale. With no values, a
            // null list or a non-character value, the display name stays null.
            if (colAttribute.displayName.isChangeByOther()) {
                JRptSetEngine engine = rvCenter.getReportViewEngine().getRptSetEngine();
                List formulaValues = null;
                if (formulaValueList != null) {
                    formulaValues = (Vector) formulaValueList.get(colAttribute.displayName.getChangeByObjectName().toUpperCase());
                }
                if (formulaValues != null && formulaValues.size() > 0) {
                    DbValue value = (DbValue) formulaValues.get(formulaValues.size() - 1);
                    Locale Locale = engine.getLocale();
                    Vector vCharFormat = ReportFormat.getMoreFormat(DbValue.CHAR_DESC);
                    // only character values (CHAR, VARCHAR, LONGVARCHAR) are formatted as display names
                    if (value.desc.getSqlType() == 1 || value.desc.getSqlType() == 12 || value.desc.getSqlType() == -1) {
                        displayName = ReportFormat.getOneFormat(value.desc.getSqlType(), (String) vCharFormat.get(0), Locale).format(value);
                    } else {
                        displayName = null;
                    }
                } else {
                    displayName = null;
                }
            } else {
                displayName = colAttribute.displayName.get();
            }
            displayNameInfo.setDisplayName(displayName);
            displayNameInfo.setCanSort(colAttribute.sort.get());
            displayNameInfo.setCanSearch(colAttribute.search.get());
            displayNameInfo.setCanFilter(colAttribute.filter.get());
            // Going to a target needs both the drill flag and a data set type other than 3.
            canGoToByReportEngine = colAttribute.drill.get() && (dataSet.getDatasetType() != 3);
            displayNameInfo.setCanGoto(canGoToByReportEngine);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "displayName: " + displayName + " setCanGoto: " + colAttribute.drill.get() + " && " + (dataSet.getDatasetType() != 3));
            }
            break;
        }
        Tools.logTrace(6, "End of DesignServiceImpl.setColAttributeInfo().");

    }

    @Override
    public DisplayNameInformation getDisplayNameInfomationInComponent(String rptSetId, String rptName,
                                                                      String componentName, String engineKeyword) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getDisplayNameInfomationInComponent()..., rptSetId: " + rptSetId + " rptName: " + rptName + " compName: " + componentName + " engineKeyword: " + engineKeyword);
        }

        ReportViewCenter rvCenter = contains(rptSetId, rptName);

        rvCenter = continueRunForFilterControl(rvCenter, engineKeyword);
        JetUUniverse universe = getAllRptDBFields(rvCenter);
        JetRptReport rpt = rvCenter.getReportView();
        String compName = componentName;
        JetObject jObject = rpt.nameToObject(compName);
        IDataContainer dataContainer = ReportTools.getDataContainer((JetRptObject) jObject, true);//从数据容器控件中获得数据容器
        DataContainerInfo dataContainerInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(universe, null, (JetObject) dataContainer, true, true, true);

        DataSet dataSet = ReportTools.getDataSet((JetRptObject) rvCenter.getReportView().nameToObject(compName));

        DisplayNameInformation ret = new DisplayNameInformation();
        DisplayName displayNameInfo = null;
        // A component without a data set gets an empty result, with no limit flag or alphabetic
        // order set.
        if (dataSet != null) {
            if (dataSet.hasDisplayName())
                ret.setActionLimitedByDisplayName(true);
            else
                ret.setActionLimitedByDisplayName(false);
            ret.setAlphabeticOrder(dataSet.isAlphabeticOrder());
        } else {
            //the component has no data set.
            return ret;
        }

        boolean isBlColumnName = dataSet.fromBl();

        // Requests both DB fields (key 0) and formulas (key 1) for the current container and its
        // children.
        int[] dataTypes = new int[]{0, 1};
        Hashtable dataContainerInfoList = doPropetyTransmission(universe, rvCenter, dataContainerInfo, dataTypes, isBlColumnName);
        Vector availableDbFields = (Vector) dataContainerInfoList.get(new Integer(0));
        Vector availableFormulas = (Vector) dataContainerInfoList.get(new Integer(1));
        JRptSetEngine reportSetEngine = rvCenter.getReportViewEngine().getRptSetEngine();

        // These names select whose values GetValueTools fetches; a data engine failure is rethrown
        // as JRScheduleException.
        Vector vNames = equals(dataSet);//对于选项设置了与其他报表字段联动的必须将其联动的字段通过该方法传入
        Hashtable formulaValueList = null;
        try {
            formulaValueList = GetValueTools.getFormulaValueList(reportSetEngine, dataSet, (String[]) vNames.toArray(new String[0]), 0, 1);
        } catch (DSException e) {
            throw new JRScheduleException(e);
        }
        Hashtable formulaList = ResourceTool.classfyFmlNames(universe, dataSet.getQueryInfo(), availableFormulas);
        Vector onTheFlyFmlNames = (Vector) formulaList.get(new Integer(104));
        List rootDCRefedMappingNames = dataContainerInfo.getDataContainerReferencedMappingFlds(true);

        // Results are added in a fixed order: DB fields, classified on-the-fly formula names,
        // report-level on-the-fly formulas, and for group panels only, break names.
        if (availableDbFields != null) {
            for (int i = 0; i < availableDbFields.size(); i++) {
                displayNameInfo = doActionWithOutParamCheck(universe, dataSet, dataContainer, (String) availableDbFields.elementAt(i), isBlColumnName, rvCenter, formulaValueList);
                if (displayNameInfo != null) {
                    ret.addDisplayName(displayNameInfo);
                    // A column the root container does not reference by its upper-cased mapping
                    // name is flagged as not being a data container resource.
                    if (!rootDCRefedMappingNames.contains(displayNameInfo.getMappingName()))
                        displayNameInfo.setIsDataContainerResource(false);
                }
            }
        }

        if (onTheFlyFmlNames != null) {
            for (int i = 0; i < onTheFlyFmlNames.size(); i++) {
                displayNameInfo = doActionWithOutParamCheck(universe, dataSet, dataContainer, (String) onTheFlyFmlNames.elementAt(i), isBlColumnName, rvCenter, formulaValueList);
                if (displayNameInfo != null) {
                    if (!rootDCRefedMappingNames.contains(displayNameInfo.getMappingName()))
                        displayNameInfo.setIsDataContainerResource(false);
                    ret.addDisplayName(displayNameInfo);
                }
            }
        }
        JetRptReport report = JetRptReport.getReport((JetObject) dataContainer);
        // Only report formulas that are on-the-fly (type 104) and pass getActionRst are listed,
        // under their qualified display name rather than the formatted one.
        List list = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(new Scope(universe, report, dataSet));
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (!(obj instanceof JetRptFlyFormula)) {
                continue;
            }
            JetRptFlyFormula rptFormula = (JetRptFlyFormula) obj;
            if (!getActionRst(universe, rvCenter.getReportView(), rptFormula.getQualifiedDisplayName(), true)) {
                continue;
            }
            JetUFormula jetUFormula = rptFormula.getJetUFormula();
            int type = ReportTools.getFormulaType(universe, dataSet.getDataSourceName(), jetUFormula);
            if (!(type == 104)) {
                continue;
            }
            displayNameInfo = doActionWithOutParamCheck(universe, dataSet, dataContainer, rptFormula.getQualifiedDisplayName(), isBlColumnName, rvCenter, formulaValueList);
            if (displayNameInfo != null) {
                displayNameInfo.setDisplayName(rptFormula.getQualifiedDisplayName());
            }
            ret.addDisplayName(displayNameInfo);
        }

        // A report panel is excluded even though it is checked as a group panel; break names are
        // always resolved as resource names, not BL names.
        if (jObject instanceof JetRptGroupPanel && !(jObject instanceof JetRptReportPanel)) {
            Hashtable invalidFormulas = checkOnTheFlyFormulaGrammar(universe, (JetRptDataSet) dataSet);
            String[] breakNames = checkBreakNameValidationInTemplate((JetRptGroupPanel) jObject, invalidFormulas);
            for (int i = 0; i < breakNames.length; i++) {
                ret.addDisplayName(doActionWithOutParamCheck(universe, dataSet, dataContainer, breakNames[i], false, rvCenter, formulaValueList));
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End ofDesignServiceImpl.getDisplayNameInfomationInComponent(), return: " + ret);
        }
        return ret;
    }

    private Hashtable doPropetyTransmission(JetUUniverse universe, ReportViewCenter rvCenter, DataContainerInfo dataContainerInfo, int[] typeList, boolean isBlColumnName) {
        Hashtable ret = elementAt(universe, rvCenter.getReportView(), dataContainerInfo, typeList, isBlColumnName);//当前容器需要显示的列
        drill(ret, universe, rvCenter, dataContainerInfo, typeList, isBlColumnName);//合并尚未处理过的容器及其孩子容器的列
        return ret;
    }

    private void drill(Hashtable parentList, JetUUniverse universe, ReportViewCenter rvCenter, DataContainerInfo dataContainerInfo, int[] typeList, boolean isBlColumnName) {
        // Only containers the view centre has not yet handled add their columns, but the recursion
        // still visits every child, so an already handled parent does not hide unhandled children.
        if (!rvCenter.containDataContainer(dataContainerInfo.getDataContainer().getInstNameDirectly())) {//如果还没有处理过
            Hashtable currentList = elementAt(universe, rvCenter.getReportView(), dataContainerInfo, typeList, isBlColumnName);//得到该数据容器中对应列的名字表
            for (int i = 0; i < typeList.length; i++) {//放入到parentList中
                Vector parentVector = (Vector) parentList.get(new Integer(typeList[i]));
                Vector currentVector = (Vector) currentList.get(new Integer(typeList[i]));
                // New names are appended only when missing, which keeps the merged list free of
                // duplicates. An empty or missing parent list is replaced by the child's vector
                // itself, so later merges go into that same vector.
                if (parentVector != null && parentVector.size() != 0) {
                    for (Iterator iter = currentVector.iterator(); iter.hasNext(); ) {
                        String currentObject = (String) iter.next();
                        if (!parentVector.contains(currentObject))
                            parentVector.add(currentObject);
                    }
                } else
                    parentList.put(new Integer(typeList[i]), currentVector);
            }
        }
        Vector vectorChild = dataContainerInfo.getChildren();
        for (int i = 0; i < vectorChild.size(); i++) {
            DataContainerInfo subDataContainerInfo = (DataContainerInfo) vectorChild.elementAt(i);
            drill(parentList, universe, rvCenter, subDataContainerInfo, typeList, isBlColumnName);
        }
    }

    /**
     * Returns a table keyed by type: 0 maps to DB field names and 1 maps to formula names, each
     * present only when that type is requested in typeList.
     */
    private Hashtable elementAt(JetUUniverse universe, JetRptReport rpt, DataContainerInfo dataContainerInfo, int[] typeList, boolean isBlColumnName) {
        Hashtable ret = new Hashtable();
        Hashtable retFieldsByBl = new Hashtable();
        if (isBlColumnName) {//数据集的字段是业务逻辑字段时，数据容器的字段同样按BL字段名字获得
            Vector blNames = dataContainerInfo.getBlColumnNames(false);
            for (int i = 0; i < blNames.size(); i++) {
                BLNode blColumnNode = exportToPDF(universe, rpt, dataContainerInfo.getDataSet(), (String) blNames.elementAt(i));
                if (blColumnNode != null && blColumnNode instanceof DataElementInfo) {
                    JetUResourceEntity jetEntity = this.doConvertDataContainerToBV(universe, rpt, dataContainerInfo.getDataSet(), (DataElementInfo) blColumnNode);
                    // When several BL names resolve to the same entity, only the first one is
                    // kept.
                    if (jetEntity != null && !retFieldsByBl.containsKey(jetEntity)) {
                        retFieldsByBl.put(jetEntity, (String) blNames.elementAt(i));
                    }
                }
            }
        }
        if (endsWith(typeList, 0)) {
            Vector dbFields = new Vector();
            if (isBlColumnName) {
                // Names come out in Hashtable key order, so the result does not follow the order
                // of the BL column names.
                for (Enumeration keys = retFieldsByBl.keys(); keys.hasMoreElements(); ) {
                    Object resEntity = keys.nextElement();
                    if (resEntity instanceof JetUDBField)
                        dbFields.add(retFieldsByBl.get(resEntity));
                }
            } else {
                // Without BL names the container's own fields come first and the data set's fields
                // follow, with no removal of repeats.
                dbFields = dataContainerInfo.getDbFields(false);
                dbFields.addAll(dataContainerInfo.getDataSetDbFields(false));
            }
            ret.put(new Integer(0), dbFields);
        }
        if (endsWith(typeList, 1)) {
            Vector formulas = new Vector();
            if (isBlColumnName) {
                for (Enumeration keys = retFieldsByBl.keys(); keys.hasMoreElements(); ) {
                    Object resEntity = keys.nextElement();
                    if (resEntity instanceof JetUFormulaInterface)
                        formulas.add(retFieldsByBl.get(resEntity));
                }
            } else {
                formulas = dataContainerInfo.getFmlNames(false);
                formulas.addAll(dataContainerInfo.getDataSetFmlNames(false));
            }
            ret.put(new Integer(1), formulas);
        }
        return ret;
    }

    /**
     * True when type occurs anywhere in typeList, whatever its position.
     */
    private boolean endsWith(int[] typeList, int type) {
        for (int i = 0; i < typeList.length; i++) {
            int currentType = typeList[i];
            if (currentType == type)
                return true;
        }
        return false;
    }

    /**
     * Collects each distinct name of an object that drives a display name, in first-seen order;
     * returns an empty vector when the data set has no column attributes.
     */
    private Vector equals(DataSet dataSet) {
        Vector colAttrSet = null;
        Vector retNames = new Vector(0);
        colAttrSet = dataSet.getResourceAttrs();
        JetRptColAttr colAttribute = null;
        for (int i = 0; colAttrSet != null && i < colAttrSet.size(); i++) {
            colAttribute = (JetRptColAttr) colAttrSet.elementAt(i);
            if (colAttribute.displayName.isChangeByOther()) {
                String name = colAttribute.displayName.getChangeByObjectName();
                if (!retNames.contains(name))
                    retNames.add(name);
            }
        }
        return retNames;
    }

    @Override
    public Hashtable getTableDisplayNameInfomationInComponent(String rptSetId, String rptName,
                                                              String componentName, String engineKeyword) throws JRScheduleException {
        Hashtable ret = new Hashtable();
        ReportViewCenter rvCenter = contains(rptSetId, rptName);

        rvCenter = continueRunForFilterControl(rvCenter, engineKeyword);
        JetRptReport report = rvCenter.getReportView();
        JetUUniverse universe = getAllRptDBFields(rvCenter);
        JetRptObject rptObj = (JetRptObject) report.nameToObject(componentName);
        IDataContainer dataContainer = ReportTools.getDataContainer(rptObj, true);//从数据容器控件中获得数据容器
        // Only new-style table containers yield results; any other component gives an empty table.
        if (!(dataContainer instanceof JetRptNewTable))
            return ret;
        DataSet tableUsedDataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
        boolean isBlColumnName;
        // Without a used data set the columns are read by their plain column names.
        if (tableUsedDataSet == null)
            isBlColumnName = false;
        else
            isBlColumnName = tableUsedDataSet.fromBl();
        Vector dncVector;
        Vector dbFieldList = ((JetRptNewTable) dataContainer).getAllDbField();
        for (int index = 0; index < dbFieldList.size(); index++) {
            JetRptDBField dbField = (JetRptDBField) dbFieldList.elementAt(index);
            JetRptTableCell dbCell = null;
            JetObject tmpCell = (JetObject) dbField.getParent();
            // A field inside a paragraph replace element sits two levels below its table cell;
            // fields not inside a table cell are skipped.
            if (tmpCell instanceof JetRptTableCell) {
                dbCell = (JetRptTableCell) tmpCell;
            } else if (tmpCell instanceof JetRptParaReplaceElement) {
                tmpCell = (JetObject) ((JetObject) tmpCell.getParent()).getParent();
                if (tmpCell instanceof JetRptTableCell)
                    dbCell = (JetRptTableCell) tmpCell;
            }
            if (dbCell != null) {
                String columnName;
                if (isBlColumnName)
                    columnName = dbField.blColumnName.get();
                else
                    columnName = dbField.columnName.get();
                // A cell spanning several columns registers the field under every column it
                // covers, for example xIndex 2 with colNum 3 fills keys 2, 3 and 4, so each key
                // holds one entry per field cell over that column.
                for (int i = dbCell.getXIndex(); i < dbCell.getXIndex() + dbCell.getColNum(); i++) {
                    dncVector = (Vector) ret.get(new Integer(i));
                    if (dncVector == null) {
                        dncVector = new Vector();
                        ret.put(new Integer(i), dncVector);
                    }
                    // No formula values are passed here, so display names linked to another object
                    // come out null.
                    dncVector.add(doActionWithOutParamCheck(universe, tableUsedDataSet, dataContainer, columnName, isBlColumnName, rvCenter, null));
                }
            }
        }
        return ret;
    }

    @Override
    public DrillPathInfo getDrillPathInfo(String rptSetId, String rptName,
                                          String engineKeyword, String dcName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.getDrillPathInfo()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " dcName: " + dcName);
        }

        ReportViewCenter rvCenter = contains(rptSetId, rptName);

        rvCenter = continueRunForFilterControl(rvCenter, engineKeyword);
        InnerDrillPathInfo drillPathInfo = rvCenter.getDrillPathInfo(dcName);
        // Null when the view centre has no drill path for dcName; otherwise the inner info is
        // wrapped in the API type.
        DrillPathInfo ret = drillPathInfo == null ? null : new DrillPathInfo(drillPathInfo);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.getDrillPathInfo(). return:\n" + ret);
        }
        return ret;
    }
}
