package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.convert.CvJetExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.IActionEnvParameter;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IBusinessActionValueInfo;
import jet.rptservice.api.IBusinessValue;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;

/**
 * Shared base for the report actions. props carries the request parameters by key, view resolves
 * component names, and report, am and rptViewCenter are handed to the edit services.
 */
abstract public class AbstractActionExecutor
{
    
    /**
     * These services are static, so every executor instance uses the same ones.
     */
    private static InsertObjectService ALIGNMENT_VER_STR_NAMES;
    private static CreateObjectService ALIGNMENT_HOR_STR_NAMES;
    protected static EditObjectService editService;
    protected static EditObjectPropertyService editPropService;
    protected ActionParameter actionParam = null;
    protected ActionManagerForService am = null;
    protected IReportViewCenter rptViewCenter = null;
    protected Hashtable props = null;
    protected JetRptReport report = null;
    protected JetRptReport view = null;
    protected IActionEnvParameter actionEnvParam = null;

    private Vector editObjectsProperties(IActionEnvParameter actionEnvParam, Hashtable actionProps, Hashtable conditionList) throws ActionException
    {
        boolean bNull = false;
        if (conditionList == null)
        {
            bNull = true;
        }

        // Keys must be JetObject and values Hashtable, or the casts throw ClassCastException.
        Enumeration enume = actionProps.keys();
        Hashtable propList = new Hashtable();
        Hashtable actions;
        while (enume.hasMoreElements())
        {
            JetObject obj = (JetObject)enume.nextElement();
            actions = (Hashtable)actionProps.get(obj);
            // When no condition table is given, every object gets null conditions. An object
            // without an entry also gets null.
            propList.put(obj, depth(actions, bNull ? null : (Hashtable) conditionList.get(obj), null));
        }
        return editPropService.editObjectsProperties(actionEnvParam, propList);
    }

    private Vector changeRenderTypesAndProperties(IActionEnvParameter envParam, Hashtable renderTypes, Hashtable propsTable, Hashtable otherPropsTable) throws ActionException
    {
        Hashtable propList = new Hashtable();
        Hashtable otherPropList = new Hashtable();
        // A null table leaves its map empty rather than skipping the service call.
        if (propsTable != null)
        {
            Enumeration enume = propsTable.keys();
            while (enume.hasMoreElements())
            {
                JetObject obj = (JetObject)enume.nextElement();
                propList.put(obj, depth((Hashtable)propsTable.get(obj), null, null));
            }
        }
        if (otherPropsTable != null)
        {
            Enumeration enume = otherPropsTable.keys();
            while (enume.hasMoreElements())
            {
                JetObject obj = (JetObject)enume.nextElement();
                otherPropList.put(obj, depth((Hashtable)otherPropsTable.get(obj), null, null));
            }
        }
        // 使用当前实例的环境参数
        return editPropService.changeObjectsRenderTypesAndProperties(actionEnvParam, renderTypes, propList, otherPropList);
    }

    private Vector sortTable() throws JRScheduleException, ActionException
    {
        String compName = (String)props.get("comp_name");
        String[] fieldNames = (String[])props.get("field_name");
        String[] sortTypes = (String[])props.get("sort_type");
        JetRptNewTable table = (JetRptNewTable)view.nameToObject(compName);
        Hashtable propValues = new Hashtable();
        Hashtable changeFlags = new Hashtable();
        Vector sortFields = new Vector();
        Vector sortOrders = new Vector();
        // field_name and sort_type are paired by index, so sort_type must be at least as long as
        // field_name.
        for (int i = 0; i < fieldNames.length; i++)
        {
            sortFields.addElement(fieldNames[i]);
            sortOrders.addElement(sortTypes[i]);
        }
        if (fieldNames != null)
        {
            propValues.put(table.sortBy.getName(), sortFields);
            // A false flag marks each sort property as set by this action rather than changed by
            // other.
            changeFlags.put(table.sortBy.getName(), false);
            propValues.put(table.sortOrder.getName(), sortOrders);
            changeFlags.put(table.sortOrder.getName(), false);
        }
        return VerticalAlignment(actionEnvParam, table, propValues, changeFlags, false);
    }

    private Vector setSectionTopN() throws JRScheduleException, ActionException
    {
        String compName = (String)props.get("comp_name");
        String selectType = (String)props.get("select_type");
        String startPosition = (String)props.get("start_position");
        String value = (String)props.get("value");
        JetRptSectionObject section = (JetRptSectionObject)view.nameToObject(compName);
        boolean notNumber = false;
        // The parse only checks the text; its result is dropped. Text outside int range, such as
        // "3000000000", also counts as not a number.
        if (value != null)
        {
            try
            {
                Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                notNumber = true;
            }
        }
        Hashtable propValues = new Hashtable();
        Hashtable changeFlags = new Hashtable();
        propValues.put(section.selectType.getName(), selectType);
        changeFlags.put(section.selectType.getName(), false);
        if (startPosition != null)
        {
            propValues.put(section.selectStartPosition.getName(), startPosition);
            // The start position keeps the change-by-other flag it already has, while select type
            // and N are set explicitly.
            changeFlags.put(section.selectStartPosition.getName(), section.selectStartPosition.isChangeByOther());
        }
        // A missing value is written as "-1". Non-numeric text keeps the current inspector value
        // and marks it changed by other. Numeric text such as "10" is stored as given.
        if (value == null)
        {
            propValues.put(section.selectN.getName(), "-1");
            changeFlags.put(section.selectN.getName(), false);
        }
        else if (notNumber)
        {
            propValues.put(section.selectN.getName(), section.selectN.getInspValue());
            changeFlags.put(section.selectN.getName(), true);
        }
        else
        {
            propValues.put(section.selectN.getName(), value);
            changeFlags.put(section.selectN.getName(), false);
        }
        return VerticalAlignment(actionEnvParam, section, propValues, changeFlags, false);
    }

    private Vector setTableTopN() throws JRScheduleException, ActionException
    {
        String compName = (String)props.get("comp_name");
        String selectType = (String)props.get("select_type");
        String startPosition = (String)props.get("start_position");
        String value = (String)props.get("value");
        JetRptNewTable table = (JetRptNewTable)view.nameToObject(compName);
        boolean notNumber = false;
        if (value != null)
        {
            try
            {
                Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                notNumber = true;
            }
        }
        Hashtable propValues = new Hashtable();
        Hashtable changeFlags = new Hashtable();
        propValues.put(table.selectType.getName(), selectType);
        changeFlags.put(table.selectType.getName(), false);
        if (startPosition != null)
        {
            propValues.put(table.selectStartPosition.getName(), startPosition);
            changeFlags.put(table.selectStartPosition.getName(), table.selectStartPosition.isChangeByOther());
        }
        if (value == null)
        {
            propValues.put(table.selectN.getName(), "-1");
            changeFlags.put(table.selectN.getName(), false);
        }
        else if (notNumber)
        {
            propValues.put(table.selectN.getName(), table.selectN.getInspValue());
            changeFlags.put(table.selectN.getName(), true);
        }
        else
        {
            propValues.put(table.selectN.getName(), value);
            changeFlags.put(table.selectN.getName(), false);
        }
        return VerticalAlignment(actionEnvParam, table, propValues, changeFlags, false);
    }

    private Vector setGroupPanelTopN() throws JRScheduleException, ActionException
    {
        String compName = (String)props.get("comp_name");
        String selectType = (String)props.get("select_type");
        String startPosition = (String)props.get("start_position");
        String value = (String)props.get("value");
        JetRptGroupPanel panel = (JetRptGroupPanel)view.nameToObject(compName);
        boolean notNumber = false;
        if (value != null)
        {
            try
            {
                Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                notNumber = true;
            }
        }
        Hashtable propValues = new Hashtable();
        Hashtable changeFlags = new Hashtable();
        propValues.put(panel.selectType.getName(), selectType);
        changeFlags.put(panel.selectType.getName(), false);
        if (startPosition != null)
        {
            propValues.put(panel.selectStartPosition.getName(), startPosition);
            changeFlags.put(panel.selectStartPosition.getName(), panel.selectStartPosition.isChangeByOther());
        }
        if (value == null)
        {
            propValues.put(panel.selectN.getName(), "-1");
            changeFlags.put(panel.selectN.getName(), false);
        }
        else if (notNumber)
        {
            propValues.put(panel.selectN.getName(), panel.selectN.getInspValue());
            changeFlags.put(panel.selectN.getName(), true);
        }
        else
        {
            propValues.put(panel.selectN.getName(), value);
            changeFlags.put(panel.selectN.getName(), false);
        }
        // Unlike the table and section versions, a group panel also has its group type set to "1".
        propValues.put(panel.groupType.getName(), String.valueOf(1));
        changeFlags.put(panel.groupType.getName(), false);
        return VerticalAlignment(actionEnvParam, panel, propValues, changeFlags, false);
    }

    private Vector getGroupPanelNames(IDataContainer container)
    {
        Vector names = new Vector();
        Vector groupPanels;
        // Sections list their group panels directly. Other containers are walked from their
        // children.
        if (container instanceof JetRptSectionObject)
        {
            groupPanels = ((JetRptSectionObject)container).getGroupPanels();
        }
        else
        {
            groupPanels = actionEnvParam((JetObject)container);
        }
        for (int i = 0; i < groupPanels.size(); i++)
        {
            // Names come back in the same order as the panels.
            names.add(((JetRptGroupPanel)groupPanels.elementAt(i)).getInstName());
        }
        return names;
    }

    /**
     * Only one path is walked. On meeting a page panel or a group panel, the walk moves into that
     * object's children and drops the rest of the current level. The result lists nested group
     * panels from outer to inner, and at most one panel per level is taken.
     */
    private Vector actionEnvParam(JetObject rootObj)
    {
        Vector envList = new Vector();
        Object tmp;
        Enumeration enume = rootObj.getChildren().elements();
        while (enume.hasMoreElements())
        {
            tmp = enume.nextElement();
            if (tmp instanceof JetRptSectionPagePanel)
            {
                enume = ((JetObject)tmp).getChildren().elements();
                continue;
            }
            if (tmp instanceof JetRptGroupPanel)
            {
                envList.addElement(tmp);
                enume = ((JetRptGroupPanel)tmp).getChildren().elements();
            }
        }
        return envList;
    }


    private Vector actionParam() throws ActionException, ConditionException, JRScheduleException
    {
        String compName = (String)props.get("comp_name");
        JetObject compObject = null;
        if (compName != null)
        {
            compObject = view.nameToObject(compName);
        }

        IBusinessActionValueInfo valueInfo = (IBusinessActionValueInfo)props.get("value_info");
        Vector result = null;
        boolean drillFlag = false;
        IExpression filterExp = null;
        IExpression[] tmpExps = null;
        if (valueInfo != null)
        {
            List mappingList = valueInfo.getValueList();
            mappingList = LinkToDetail(mappingList);
            JetObject tempObject = view.nameToObject(valueInfo.getObjectName());
            IDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(tempObject);
            if (dataContainer == null)
            {
                // Error 250004 is raised both when the object has no bound data container and when
                // its data set has no center.
                throw new JRScheduleException(
                        250004,
                        new String[]{valueInfo.getObjectName()},
                        null);
            }
            // From here on the bound data container is the target, not the object named by
            // comp_name. The value_info object only identifies where the drill came from.
            compObject = (JetObject) dataContainer;
            InfoCenterProvider provider = getActionInfoCenterProvider();
            DataSet dataSet = ReportTools.getDataSet(compObject);
            IDataSetCenter dataCenter = null;
            if (dataSet != null)
            {
                dataCenter = provider.getDataSetCenter(dataSet.getName());
            }
             if (dataCenter == null)
            {
                if (JRLog.isError(1))
                {
                    JRLog.error(1, "invalid component name: " + valueInfo.getObjectName());
                }
                throw new JRScheduleException(250004);
            }
            filterExp = this.addDefaultRecieveFilterMessage(mappingList, getUniverse(), dataSet.getQueryInfo());
            // 数据容器自身的钻取过滤条件
            IExpression defExp = new CvJetExpression().cvExpression(((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).getDrillJetFilterExpression(dataContainer));

            // 合并过滤条件
            if (defExp != null && filterExp != null)
            {
                tmpExps = add(defExp, filterExp);
                if (tmpExps.length > 0)
                    filterExp = ExpressionToolKit.buildAndExpression(tmpExps);
                else
                    filterExp = ExpressionToolKit.buildAndExpression(defExp, filterExp);
            }
            // drillFlag is true only when value_info was supplied, even if no filter expression
            // came out of it.
            drillFlag = true;
        }
        // 图表action的修改
        if (compObject instanceof JetRptChartPlatform)
            result = getCSSFileName((JetRptChartPlatform) compObject, filterExp,
                    drillFlag, props);
        else if (compObject instanceof JetRptNewTable || compObject instanceof JetRptSectionObject || compObject instanceof JetRptCTCrossTab)
        {
            result = addAll(compObject, filterExp, drillFlag, props);
        }
        else
            throw new JRSInvalidParameterException(
                    250004,
                    new String[] {" operating component:"
                            + compObject.getInstancePrefix() }, null);
        
        return result;
    }
    /**
     * 将两个表达式的子表达式合并为一个数组
     */
    private IExpression[] add(IExpression defExp,IExpression filterExp)
    {
    	IExpression[] oldObjExps = null;
        IExpression[] oldRscExps = null;
        if(defExp!=null && ExpressionToolKit.isMultiLogicExp(defExp.expressionType()))
        {
        	oldObjExps = ((IMultiLogicExpression)defExp).getExpressions();
        }
        else
        {
        	oldObjExps = new IExpression[]{defExp};
        }
        
        if(filterExp!=null && ExpressionToolKit.isMultiLogicExp(filterExp.expressionType()))
        {
        	oldRscExps = ((IMultiLogicExpression)filterExp).getExpressions();
        }
        else
        {
        	oldRscExps = new IExpression[]{filterExp};
        }
        IExpression[] expressions = new IExpression[(oldObjExps == null ? 0 : oldObjExps.length) + (oldRscExps == null ? 0: oldRscExps.length)];
        if (oldObjExps != null)
        {
            for (int i = 0; i < oldObjExps.length; i++)
            {
                expressions[i] = oldObjExps[i];
            }
        }
        if (oldRscExps != null)
        {
            for (int i = 0; i < oldRscExps.length; i++)
            {
                expressions[i + (oldObjExps == null ? 0 : oldObjExps.length)] = oldRscExps[i];
            }
        }
        return expressions;
	}


	private Vector addAll(JetObject currentRptObject, IExpression exp, boolean hasExp, Hashtable actionParam) throws ActionException, ConditionException, JRScheduleException
    {
        // 从钻取源对象钻取到目标字段
        String openRow = (String) actionParam.get("drill_source");
        String createRow = (String) actionParam.get("drill_destination");
        Vector result = null;
        JetObject compObject = this.view.nameToObject(openRow);
        // Only group panels, crosstab header and aggregate fields, and table group or detail
        // columns can be drill sources. Any other object is rejected with its name.
        if ((compObject instanceof JetRptGroupPanel)
                || (compObject instanceof JetRptCTHdDBField)
                || (compObject instanceof JetRptTableGroupColumn)
                || (compObject instanceof JetRptTableDetailColumn)
                || (compObject instanceof JetRptCTAggField))
        {
            String openRowName = null;
            String createRowFullName = createRow;
            DataSet dataSet = ReportTools.getDataSet(currentRptObject);
            boolean isBl = dataSet.fromBl();
            // For a data set built on a business view, the destination is resolved to its display
            // name. Otherwise the raw destination name is used.
            if (!isBl)
            {
                createRowFullName = createRow;
            }
            else
            {
                createRowFullName = ObjectLogicFactory.getDataSetLogic()
                        .getRefDataElement(getUniverse(), this.view, dataSet,
                                createRow).getDisplayName();
            }
            result = drillCTColumnToOther(currentRptObject, compObject,
                    openRowName, createRow, createRowFullName, exp, hasExp,
                    dataSet);
        }
        else
            throw new JRSInvalidParameterException(
                    250004,
                    new String[] { openRow }, null);

        return result;
    }
    

    private Vector addDataSets() throws ConditionException, JRScheduleException
    {

        IBusinessActionValueInfo valueInfo = (IBusinessActionValueInfo)props.get("value_info");
        List mappingList = valueInfo.getValueList();
        List filterList = LinkToDetail(mappingList);
        JetObject compObject = view.nameToObject(valueInfo.getObjectName());
        InfoCenterProvider provider = getActionInfoCenterProvider();
        DataSet dataSet = ReportTools.getDataSet(compObject);
        IDataSetCenter dataCenter = null;
        if (dataSet != null)
        {
            dataCenter = provider.getDataSetCenter(dataSet.getName());
        }
         if (dataCenter == null)
        {
            if (JRLog.isError(1))
            {
                JRLog.error(1, "invalid component name: " + valueInfo.getObjectName());
            }
            throw new JRScheduleException(250004);
        }
           // The filter is built against the query info of the data set held by the center, not
           // the one found on the component.
           DataSet dataSet_ = dataCenter.getDataSet();
            if (dataSet_ == null)
            {
                if (JRLog.isError(1))
                {
                    JRLog.error(1, "dataset is null: " + valueInfo.getObjectName());
                }
                throw new JRScheduleException(250004);
            }
        IExpression filterExp = this.addDefaultRecieveFilterMessage(filterList, getUniverse(), dataSet_.getQueryInfo());

        // Group keys and values come from the full mapping list, while the filter uses the list
        // returned by LinkToDetail.
        String[] gpKeys = new String[mappingList.size()];
        String[] gpValues = new String[mappingList.size()];
        for (int i = 0; i < mappingList.size(); i++)
        {
            IBusinessValue bValue = (IBusinessValue)mappingList.get(i);
            gpKeys[i] = bValue.getMappingName();
            gpValues[i] = bValue.getQualifyName();
        }
        // 寻找Group容器
        JetObject groupContainer = compObject;
        // This climbs parents until it reaches a group panel or a crosstab. compObject must sit
        // inside one of these, since the loop has no other exit.
        while (true)
        {
            if (groupContainer instanceof JetRptGroupPanel)
                break;
            if (groupContainer instanceof JetRptCTCrossTab)
                break;
            groupContainer = (JetObject) groupContainer.getParent();
        }
        String[] drillTitles = new String[0];
        return editService.drillToDetail(am, report,
                                         groupContainer,
                                         drillTitles,
                                         gpKeys,
                                         gpValues,
                                         filterExp,
                                         rptViewCenter);

    }

    private IExpression addDefaultRecieveFilterMessage(List valueList, JetUUniverse universe, QueryInfo queryInfo) throws ConditionException, JRScheduleException
    {
        // A null or empty value list yields null, which callers treat as no received filter.
        if ((valueList != null) && (valueList.size() > 0))
        {
            IExpression expression = ReportTools.getExpression(null, valueList, universe,
                                                               queryInfo.getDatasourceName(),
                                                               queryInfo.getQueryName(),
                                                               queryInfo.getBLName(),
                                                               queryInfo.getDataResoureType() != 0);
            return expression;
        }
        return null;
    }

    private Vector addElement() throws JRScheduleException
    {
        String compName = (String)props.get("comp_name");
        Vector dimensions = (Vector)props.get("dimensions");
        String posInd = (String)props.get("position_index");
        String orient = (String)props.get("if_row");
        // position_index must hold int text.
        int pos = Integer.parseInt(posInd);
        JetObject compObj = view.nameToObject(compName);
        // 0: 行, 1: 列
        int type = 0;
        // if_row must be present. "column", in any case, means columns, and every other value
        // means rows.
        if (orient.equalsIgnoreCase("column"))
        {
            type = 1;
        }
        Vector retVect = null;
        // With no dimensions nothing is changed and null is returned.
        if (dimensions.size() > 0)
        {
            int[] dims = new int[dimensions.size()];
            for (int i = 0; i < dimensions.size(); i++)
            {
                // Every named dimension must be a crosstab header field. Its depth identifies it
                // to the move calls.
                dims[i] = ((JetRptCTHdDBField)view.nameToObject((String)dimensions.elementAt(i))).depth.get();
            }
            JetRptCTHdDBField elemObj = (JetRptCTHdDBField)view.nameToObject((String)dimensions.elementAt(0));
            // The first dimension decides the operation. A column header moved among columns, or a
            // row header among rows, is a plain move. A header moved to the other axis is pivoted
            // by name instead.
            if ((elemObj.isXheader.get()) && (type == 1))
            {
                retVect = editService.moveCTColumns(actionEnvParam, compObj,
                                                    dims, pos);
            }
            else if ((!elemObj.isXheader.get() && (type == 0)))
            {
                retVect = editService.moveCTRows(actionEnvParam, compObj, dims,
                                                 pos);

            }
            else
            {
                retVect = editService.pivotCTColumns(actionEnvParam, compObj,
                                                     (String[])dimensions.toArray(new String[1]),
                                                     pos);
            }
        }
        return retVect;
    }


    private Vector addGroupPanel() throws JRScheduleException
    {
        String compName = (String)props.get("comp_name");
        JetObject compObj = view.nameToObject(compName);
        return editService.pivotCT(actionEnvParam, compObj);
    }


    private Vector addRemoveRscContext() throws ActionException
    {
        String compName = (String)props.get("comp_name");
        String start = (String)props.get("from_index");
        String end = (String)props.get("to_index");
        String isBefore = (String)props.get("is_before");
        JetRptNewTable compObj = (JetRptNewTable)view.nameToObject(compName);
        // from_index and to_index must be present and hold int text, or Integer.parseInt throws
        // NumberFormatException. is_before must be present as well.
        int source = Integer.parseInt(start);
        int target = Integer.parseInt(end);
        int[] sources = new int[1];
        sources[0] = source;
        // Direction 98 is used when the target is at or after the source, and 99 when it is before
        // it.
        int direction = 98;
        // The offset counts how far the column moves, and is_before adjusts it by one. For
        // example, moving from 2 to 5 gives 2 with is_before "true" and 3 with "false". Moving
        // from 5 to 2 gives direction 99 and 3 with "true", or 2 with "false". Any is_before value
        // other than "false" counts as true.
        int offset = target - source;
        if (offset < 0)
        {
            direction = 99;
            offset = -offset;
            if (isBefore.equalsIgnoreCase("false"))
            {
                offset--;
            }
        }
        else
        {
            if (!isBefore.equalsIgnoreCase("false"))
            {
                offset--;
            }
        }
        return editService.moveTableColumns(am, report, compObj,
                                            sources, offset, direction,
                                            rptViewCenter);
    }

    private Vector groupBy() throws JRScheduleException, ActionException
    {
        String compName = (String)props.get("group_name");
        String byFiledName = (String)props.get("field_name");
        String valueGroup = (String)props.get("if_up");
        // 存在dhtml_view时字段名作为业务视图名使用
        String fromView = (String)props.get("dhtml_view");
        JetObject compObj = view.nameToObject(compName);
        Vector retVect = null;

        String byName = null;
        String blName = null;
        if (fromView != null)
        {
            blName = byFiledName;
        }
        else
        {
            byName = byFiledName;
        }

        // Components that are neither table groups nor group panels leave the result null.
        if (compObj instanceof JetRptTableGroup)
        {
            JetRptNewTable rt = FontFace(compObj);
            JetRptTableGroup group = (JetRptTableGroup)compObj;
            int direction = 99;
            // if_up must be present for a table group or a group panel. "false", in any case,
            // picks direction 98 for a table group and insertGroupPanel for a group panel. Any
            // other value picks 99 or addGroupPanel.
            if (valueGroup.equalsIgnoreCase("false"))
            {
                direction = 98;
            }

            TableGroupParamsInfo param = new TableGroupParamsInfo(getUniverse(),report,rt);
            param.setBlName(blName);
            param.setByName(byName);
            param.setCreateGC(true);
            param.setDirection(direction);
            param.setGcRefLocation(-1);
            param.setGcRefLocDirection(98);
            param.setIndentSize(-1);
            param.setRefGroup(group);
            param.setGpNameLocation(0);
            retVect = editService.insertTableGroup(am,param,false,false,rptViewCenter);
        }
        else if (compObj instanceof JetRptGroupPanel)
        {
            JetRptGroupPanel group = (JetRptGroupPanel)compObj;
            JetRptGroupPanel panel = (JetRptGroupPanel)ALIGNMENT_HOR_STR_NAMES.createGroupPanel(blName,
                                                                                      byName,
                                                                                      true,
                                                                                      true,
                                                                                      true,
                                                                                      null);
            if (valueGroup.equalsIgnoreCase("false"))
            {
                retVect = ALIGNMENT_VER_STR_NAMES.insertGroupPanel(am, report,
                                                         group, panel, -1,
                                                         rptViewCenter);
            }
            else
            {
                retVect = ALIGNMENT_VER_STR_NAMES.addGroupPanel(am, report,
                                                      group, panel, -1,
                                                      rptViewCenter);
            }
        }
        return retVect;
    }

}
