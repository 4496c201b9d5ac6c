package jet.rptservice.design;

import chart.ChartDefinition;
import chart.properties.ChartPlatformProperties;
import com.mirevo.dataservice.expression.tuple.MultiLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.op.AndImpl;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.ireport.IDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.CreateParamFormActionBuilder;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.ParamFormInfo;
import jet.reportLogic.objectInfo.TransferChartDefinitionInfo;
import jet.reportLogic.objectInfo.TransferChartObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.IActionEnvParameter;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IChartShowValueInfo;
import jet.rptservice.api.IDrillFilter;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

public abstract class AbstractActionExecutor {
    /**
     * Static, so one edit service is shared by every executor instance.
     */
    protected static EditObjectService editService;
    protected ActionManagerForService am = null;
    protected IReportViewCenter rptViewCenter = null;
    protected Hashtable props = null;
    protected JetRptReport report = null;
    protected JetRptReport view = null;
    /**
     * Static and shared across instances, like editService.
     */
    private static InsertObjectService insertService = null;
    protected IActionEnvParameter actionEnvParam = null;

    /**
     * Drills the source component to the destination column or series and returns the resulting
     * change vector. Conditions on the destination are removed from the drill filter.
     */
    private Vector getBlName() throws ActionException, ConditionException, JRScheduleException {
        String name = (String) props.get("drill_source");
        String target = (String) props.get("drill_destination");
        String blTarget = (String) props.get("drill_destination1");

        // The && binds tighter than the ||, so this throws when both destinations are missing or
        // when the source name is missing; one destination alone is enough.
        if (target == null && blTarget == null || name == null) {
            throw new JRScheduleException(250004, new String[]{target, name}, null);
        }

        JetObject dataSource = view.nameToObject(name);
        if (dataSource == null) {
            throw new JRScheduleException(250004, new String[]{name}, null);
        }

        IDataContainer bdContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(dataSource);

        if (bdContainer == null)
            throw new JRScheduleException(250004, new String[]{name}, null);

        IExpression expression = ObjectLogicFactory.getDataContainerLogic().getDrillIExpression(bdContainer);
        IExpression compressedExpression = ExpressionToolKit.compressExpression(expression);

        IExpression multiLogicExp = null;
        int filterType = 0;
        boolean getCondition = false;
        // Only these two expression types are taken apart. For any other type filterType stays 0,
        // and the whole compressed expression becomes the filter.
        if (expression != null && (expression.expressionType() == 3149825 ||
                expression.expressionType() == 1314818)) {
            List expsAfterGet = new ArrayList<>();
            if (compressedExpression instanceof IMultiLogicExpression) {
                IMultiLogicExpression mle = (IMultiLogicExpression) compressedExpression;
                // Each condition whose variable names the drill destination is dropped and sets
                // filterType to 1, and the rest are kept. For charts the second destination is
                // also tried. Parts that are neither boolean nor variable expressions are dropped
                // silently.
                for (IExpression exp : mle.getExpressions()) {
                    if (exp instanceof IBooleanExpression) {
                        if (exp instanceof IBinaryConditionExpression) {
                            IBinaryConditionExpression bce = (IBinaryConditionExpression) exp;
                            IExpression exp1 = bce.getExpression1();
                            if (exp1 instanceof IVariableExpression) {
                                IVariableExpression bcExp = (IVariableExpression) exp1;
                                if (target != null && getBrowseFilter(target, bce, bcExp)) {
                                    filterType = 1;
                                }
                                else if (bdContainer instanceof JetRptChartPlatform) {
                                    if (blTarget != null && getBrowseFilter(blTarget, bce, bcExp)) {
                                        filterType = 1;
                                    }
                                    else {
                                        expsAfterGet.add(bce);
                                    }
                                }
                                else {
                                    expsAfterGet.add(bce);
                                }
                            }
                            else {
                                expsAfterGet.add(bce);
                            }
                        }
                        else {
                            expsAfterGet.add(exp);
                        }
                    }
                    else if (exp instanceof IVariableExpression) {
                        expsAfterGet.add(exp);
                    }
                }
                // The kept conditions are joined again with AND when there are two or more. A
                // single one is used as it is, and none leaves no filter at all.
                if (expsAfterGet.size() > 1) {
                    IExpression[] newExps =
                            (IExpression[]) (IExpression[]) expsAfterGet.toArray(new IExpression[0]);
                    multiLogicExp = new MultiLogicExpressionImpl(new AndImpl(), newExps);
                }
                else if (expsAfterGet.size() == 1) {
                    multiLogicExp = (IExpression) expsAfterGet.get(0);
                }
                else {
                    multiLogicExp = null;
                }
            }
            else if (compressedExpression instanceof IBinaryConditionExpression) {
                IBinaryConditionExpression bce = (IBinaryConditionExpression) compressedExpression;
                IExpression exp1 = bce.getExpression1();
                if (exp1 instanceof IVariableExpression) {
                    IVariableExpression bcExp = (IVariableExpression) exp1;
                    if (target != null) {
                        if (getBrowseFilter(target, bce, bcExp)) {
                            getCondition = true;
                        }
                    }
                    if (getCondition) {
                        filterType = 1;
                    }
                    else if (bdContainer instanceof JetRptChartPlatform) {
                        if (blTarget != null && getBrowseFilter(blTarget, bce, bcExp)) {
                            filterType = 1;
                        }
                    }
                }
                // A lone condition on the drill destination is removed entirely. If it did not
                // match, filterType stays 0 and the expression is kept whole below.
                if (filterType == 1) {
                    multiLogicExp = null;
                }
            }
        }

        IExpression filterExp = null;
        // With filterType 1 the filter is only what was kept, and it may be null. Otherwise it is
        // the full compressed expression, which may also be null.
        if (filterType == 1) {
            if (multiLogicExp != null) {
                filterExp = multiLogicExp;
            }
        }
        else {
            if (compressedExpression != null) {
                filterExp = compressedExpression;
            }
        }

        // Charts get both destinations, since either may drive the drill.
        if (bdContainer instanceof JetRptChartPlatform) {
            return doNavigate((JetRptChartPlatform) bdContainer, target, blTarget, filterExp, true);
        }
        else if (bdContainer instanceof JetRptNewTable || bdContainer instanceof JetRptSectionObject) {
            // Tables and sections drill on their nearest enclosing group panel, and the call fails
            // if there is none.
            JetRptGroupPanel panel = getBrowseFilters(dataSource);
            if (panel == null)
                throw new JRScheduleException(250004, new String[]{name}, null);
            else {
                DataSet ds = ReportTools.getDataSet((JetObject) bdContainer);
                String columnName = "";
                // Datasets not from the business layer use the destination name as the column
                // name. Otherwise the display name is looked up in the universe.
                if (!ds.fromBl()) {
                    columnName = target;
                }
                else {
                    columnName = ObjectLogicFactory.getDataSetLogic()
                            .getRefDataElement(getUniverse(), view, ds, target).getDisplayName();
                }
                return drillCTColumnToOther(
                        (JetObject) bdContainer, panel, "", target, columnName, filterExp, true, null);
            }
        }
        else {
            DataSet ds = ReportTools.getDataSet((JetObject) bdContainer);
            String columnName = "";
            if (!ds.fromBl()) {
                columnName = target;
            }
            else {
                columnName = ObjectLogicFactory.getDataSetLogic()
                        .getRefDataElement(getUniverse(), view, ds, target).getDisplayName();
            }
            return drillCTColumnToOther(
                    (JetObject) bdContainer, dataSource, "", target, columnName, filterExp, true, null);
        }
    }

    /**
     * Matches the name against the left variable first. The right side is checked only if the left
     * fails, and only when it is a variable expression. A null name never matches.
     */
    private boolean getBrowseFilter(String name, IBinaryConditionExpression bce, IVariableExpression bcExp)
            throws ConditionException {
        boolean getCondition = false;
        String binding = getBrowseSortContainer(bcExp);
        if (name != null) {
            if (name.equals(binding)) {
                getCondition = true;
            }
            else {
                IExpression exp2 = bce.getExpression2();
                if (exp2 instanceof IVariableExpression) {
                    String _binding = getBrowseSortContainer((IVariableExpression) exp2);
                    if (name.equals(_binding)) {
                        getCondition = true;
                    }
                }
            }
        }
        return getCondition;
    }

    /**
     * Walks up the parents to the nearest group panel that is not the report itself. It returns
     * null once the parent chain ends.
     */
    private JetRptGroupPanel getBrowseFilters(JetObject dataSource) {
        if (dataSource == null)
            return null;
        if (dataSource instanceof JetRptGroupPanel && !(dataSource instanceof JetRptReport)) {
            return (JetRptGroupPanel) dataSource;
        }
        else {
            return getBrowseFilters((JetObject) dataSource.getParent());
        }
    }

    /**
     * Expression types not listed here give null, and a null binding never equals a destination
     * name.
     */
    private String getBrowseSortContainer(IVariableExpression idcExp) throws ConditionException {
        String name = null;
        switch (idcExp.expressionType()) {
            case 32770:
                name = ((IConstant) idcExp).getName();
                break;
            case 32772:
                name = ((IFormula) idcExp).getName();
                break;
            case 32776:
                name = ((IParameter) idcExp).getName();
                break;
            case 32769:
                name = ((IReference) idcExp).getName();
                break;
            case 32784:
                name = ((IVariableList) idcExp).getName();
                break;
        }

        return name;
    }



    /**
     * Builds the filter from the drill filters. A null value gives a single-condition test on the
     * reference, and any other value a binary test against a constant. Tests are chained to the
     * left, so three filters give ((f1 op f2) op f3). Null or empty input passes a null
     * expression.
     */
    private Vector getBuildInFilterCtrlContainer() throws JRScheduleException, ConditionException, ActionException {
        String name = (String) props.get("comp_name");
        IDrillFilter[] filters = (IDrillFilter[]) props.get("filter");

        JetObject obj = view.nameToObject(name);
        if (obj == null || !(obj instanceof IDataContainer)) {
            throw new JRScheduleException(250004, new String[]{name}, null);
        }

        if (ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(obj) == null) {
            throw new JRScheduleException(250004, new String[]{name}, null);
        }

        IExpressionFactory fac = ExpressionFactoryCreator.getIExpressionFactory();
        IOperatorFactory ops = ExpressionFactoryCreator.getIOperatorFactory();

        IExpression filterExp = null;
        if (filters != null) {
            for (IDrillFilter filter : filters) {
                IReference ref = fac.createReference(filter.getResourceName(), true);
                String sValue = filter.getValue();

                IBooleanExpression filterExp2 = null;

                if (sValue == null) {
                    //single condition
                    filterExp2 = fac.createSingleConditionExp(ops.createSingleConsitionOp(288358401), ref);
                }
                else {
                    IConstant operator2 = fac.createConstant(sValue);
                    filterExp2 = fac.createBinaryConditionExp(ops.createBinaryConditionOp(556793872), ref, operator2);
                }

                // A new operator is created on every pass, but it is only used from the second
                // filter on.
                IBinaryLogicOperator op = ops.createBinaryLogicOp(-2125463550);
                if (filterExp == null) {
                    filterExp = filterExp2;
                }
                else {
                    filterExp = fac.createBinaryLogicExp(op, (IBooleanExpression) filterExp, filterExp2);
                }

            }
        }

        return editService.setDataContainerFilter(
                am, report, obj, filterExp, true, rptViewCenter);
    }

    /**
     * Reworks a copy of the chart definition for new category, series or shown values. It then
     * formats the chart and, when drilling, applies the filter.
     */
    private Vector getCSSFileName(
            JetRptChartPlatform chart, IExpression filterExp, boolean isDrill,
            Hashtable props) throws ActionException, ConditionException, JRScheduleException {
        String targetCol = (String) props.get("drill_destination");
        String targetSeries = (String) props.get("drill_destination1");
        List<IChartShowValueInfo> showValuesInfo = (List<IChartShowValueInfo>) props.get("drill_destination2");

        // At least one of the three destination keys must be present.
        if (targetCol == null && targetSeries == null && showValuesInfo == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[]{"DRILL_DESTINATION"}, null);
        }
        // do the changes on a copy of the chart definition
        ChartDefinition chartDef = chart.getChartDefinition().getCopyInstance();
        Scope scope = new Scope(getUniverse(), view, ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(chart));
        boolean isFormatCate = false;
        boolean isFormatSers = false;
        boolean axisChanged = false;
        boolean dirRevered = false;
        String oldCol;
        //category
        if (targetCol != null) {
            // the group info is reformatted when the data type changes
            oldCol = chartDef.getCategory();
            // A data type change between the old and new column marks the category group info to
            // be reset in getCalculatedAutoDispType.
            if (Scope.getDataSqlType(scope.getResourceEntity(oldCol, true))
                    != Scope.getDataSqlType(scope.getResourceEntity(targetCol, true))) {
                isFormatCate = true;
                dirRevered = true;
            }
            chartDef.setCategory(targetCol);
        }

        //series
        if (targetSeries != null) {
            // The same type check as for the category, but for the series it sets isFormatSers and
            // axisChanged.
            oldCol = chartDef.getSeries();
            if (Scope.getDataSqlType(scope.getResourceEntity(oldCol, true))
                    != Scope.getDataSqlType(scope.getResourceEntity(targetSeries, true))) {
                isFormatSers = true;
                axisChanged = true;
            }
            chartDef.setSeries(targetSeries);
        }

        if (showValuesInfo != null) {
            List chartValuesProperties = chartDef.getChartDatasetSequence();
            int pos;
            // The slot is read before removeType so that addType puts the type back in the same
            // place. Y2 entries use lastIndexOf and others use indexOf. A type not yet in the
            // sequence gives -1, which is passed on unchanged.
            for (int i = 0; i < showValuesInfo.size(); i++) {
                IChartShowValueInfo info = (IChartShowValueInfo) showValuesInfo.get(i);
                if (info.isRelyAxisY2())
                    pos = chartValuesProperties.lastIndexOf(info.getChartType());
                else pos = chartValuesProperties.indexOf(info.getChartType());

                if (JRLog.isTrace(6))
                    JRLog.trace(6, "sequencepos:  " + pos);

                chartDef.removeType(info.getChartType(), info.isRelyAxisY2());
                try {
                    chartDef.addType(info.getChartType(), info.getValues(), info.isRelyAxisY2(), pos);
                } catch (Exception e) {
                    throw new JRSInvalidParameterException(
                            250004, new String[]{Tools.toString(info)}, e);
                }

                // bullet charts also carry the data split sizes
                if (info.getChartType().equals("Bullet 2-D")) {
                    // The array must hold at least three sizes. They are joined with semicolons,
                    // so {10, 20, 30} becomes "10;20;30".
                    int[] dataSplitSizes = info.getDataSplitSize();
                    StringBuffer sb = new StringBuffer();
                    sb.append(dataSplitSizes[0]).append(";");
                    sb.append(dataSplitSizes[1]).append(";");
                    sb.append(dataSplitSizes[2]);
                    chartDef.setDataSplitSize(sb.toString());
                }
            }
        }
        //update chart
        String clearConditionStr = (String) props.get("clear_chart_showvalue_condition");

        TransferChartObjectInfo transChartObjectInfo =
                getCalculatedAutoDispType(getUniverse(), chart, chartDef, isFormatCate, dirRevered,
                        isFormatSers, axisChanged, Tools.parseBoolean(clearConditionStr, true));

        Vector chartReturn = editService.formatChart(actionEnvParam, chart, transChartObjectInfo);

        // The filter is applied only when drilling, and its result vector is merged into the
        // chart's result.
        if (isDrill) {
            Vector colFilterReturn = editService.setDataContainerFilter(
                    am, report, chart, filterExp, true, rptViewCenter);
            if (colFilterReturn != null)
                mergeChartFilters(chartReturn, colFilterReturn);
        }
        return chartReturn;
    }

    /**
     * Puts the edited definition into the chart's transfer info but keeps the chart's current
     * category, series and motion group info. Group settings are cleared only on the sides whose
     * data type changed.
     */
    private TransferChartObjectInfo getCalculatedAutoDispType(
            JetUUniverse universe, JetRptChartPlatform chart, ChartDefinition chartDef,
            boolean isFormatCate, boolean dirRevered, boolean isFormatSers, boolean axisChanged,
            boolean isCleanClue) {
        TransferChartObjectInfo info =
                ObjectLogicFactory.getChartComponentLogic().getTransferChartObjectInfo(
                        universe, chart, true);
        TransferChartDefinitionInfo cdInfo = new TransferChartDefinitionInfo(chartDef);
        cdInfo.setCategoryGroupInfo(info.getTransferChartDefintionInfo().getCateogryGroupInfo());
        cdInfo.setSeriesGroupInfo(info.getTransferChartDefintionInfo().getSeriesGroupInfo());
        cdInfo.setMotionGroupInfo(info.getTransferChartDefintionInfo().getMotionGroupInfo());
        info.setTransferChartDefintionInfo(cdInfo);

        if (isFormatCate || dirRevered) {
            TransferChartDefinitionInfo cdInfo2 = info.getTransferChartDefintionInfo();
            GroupInfo gi = cdInfo2.getCateogryGroupInfo();
            getCatalogName(gi);
            cdInfo2.setCategoryGroupInfo(gi);
        }

        if (isFormatSers || axisChanged) {
            TransferChartDefinitionInfo cdInfo2 = info.getTransferChartDefintionInfo();
            GroupInfo gi = cdInfo2.getSeriesGroupInfo();
            getCatalogName(gi);
            cdInfo2.setSeriesGroupInfo(gi);
        }
        ChartPlatformProperties cpProperties = (ChartPlatformProperties)
                info.getChartObjectProps();

        // Value properties are emptied only when requested and only if they exist.
        if (cpProperties.getChartValProperties() != null) {
            if (isCleanClue)
                cpProperties.getChartValProperties().setChartValProperties(
                        new Vector<>());
        }
        return info;
    }

    /**
     * Resets the special function and the specified descriptions, which tolerates a null group
     * info.
     */
    private void getCatalogName(GroupInfo gi) {
        if (gi != null) {
            gi.setSpecialFunction(null);
            if (gi.getSpecOption() != null)
                gi.getSpecOption().setSpecifieldDescs(null);
        }
    }

    /**
     * Inserts a parameter form into the named container. Per-parameter default maps are cleared
     * before the form is built.
     */
    private Vector getCategory() throws ActionException, JRScheduleException {
        String containerName = (String) props.get("parent_container");
        ParamFormInfo pfInfo = (ParamFormInfo) props.get("object_info");
        String sx = (String) props.get("x");
        String sy = (String) props.get("y");
        JetObject parContainer = view.nameToObject(containerName);
        if (parContainer == null || !(parContainer instanceof JetContainable)) {
            throw new JRSInvalidParameterException();
        }
        else {
            int x = 0;
            int y = 0;
            // Bad or missing coordinates fall back to 0. If only y fails, x keeps its parsed
            // value.
            try {
                x = Integer.parseInt(sx);
                y = Integer.parseInt(sy);
            } catch (NumberFormatException ne) {
            }


            IncreasingContainerInfo incContainerInfo = editChartShowValueLinkToReportProperties();
            InsertingInfo insertingInfo = editChartLegendLinkToReportProperties(parContainer);


            JetUUniverse universe = getUniverse();
            List paramNames = (List<String>) pfInfo.getParamOrder();
            Map prj = (Map) pfInfo.getParamToProperties();
            // A missing property map starts empty, so every parameter gets a fresh defaults entry.
            if (prj == null) {
                //make defaults
                prj = new HashMap();
            }
            Map _paramToDataSet = pfInfo.getParamToDataSourceMap();

            // Parameters with no dataset mapping, or not found in the universe, are skipped and
            // keep their existing entry in prj.
            for (String _paramName : (List<String>) paramNames) {
                String ds = (String) _paramToDataSet.get(_paramName);
                if (ds == null) {
                    continue;
                }
                JetUDatabase db = universe.getDatabase(ds);
                JetUResourceEntity _param = db == null ? null : db.getResourceByName(_paramName);
                if (_param == null) {
                    continue;
                }
                Map defaults = (Map) prj.get(_paramName);
                if (defaults == null) {
                    defaults = new HashMap();
                }

                clearStack(defaults, _param, null);
                prj.put(_paramName, defaults);
            }
            pfInfo.setParameterPropeties(prj);
            CreateParamFormActionBuilder builder = new CreateParamFormActionBuilder(pfInfo);
            Vector v = builder.build().doAction();
            // The first element of the action result is the top component that gets inserted.
            JetObject topComp = (JetObject) v.elementAt(0);
            // Flow insertion replaces through single-entry vectors that are matched by position,
            // and x and y are not used there. Otherwise the component is placed at the index and
            // coordinates.
            if (insertingInfo.isFlowAction) {
                Vector containers = new Vector();
                containers.add(parContainer);
                Vector objects = new Vector();
                objects.add(topComp);
                Vector offsets = new Vector();
                offsets.add(insertingInfo.offset);
                Vector lineTypes = new Vector();
                lineTypes.add(insertingInfo.lineType);
                return insertService.replaceObjectsInDifferentParents(actionEnvParam,
                        containers,
                        objects,
                        offsets,
                        lineTypes,
                        false,
                        incContainerInfo.isIncContainer);
            }
            else {
                return insertService.insertOtherObject(
                        actionEnvParam, parContainer, topComp,
                        insertingInfo.index, x, y, false, incContainerInfo.isIncContainer);
            }
        }
    }

    private class InsertingInfo{
        boolean isFlowAction = false;
        int index, offset, lineType;
    }

    /**
     * By default the container grows to fit.
     */
    private class IncreasingContainerInfo{
        boolean isIncContainer = true;
        boolean autoResetPage = false;
    }

}
